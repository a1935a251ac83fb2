/*
 * Horizontal pager that keeps only the current page and up to mSideBuffer pages on each side as
 * children, laid side by side at one page width each. A drag moves the scroll position directly.
 * On release, or when the auto-flow timer fires, snapToScreen animates to a buffer slot via
 * mScrollStep. When that animation ends, postViewSwitched shifts the window by recycling views at
 * one end and loading adapter views at the other. It then rescrolls so the same page stays in
 * view. The indicator is told of every scroll and every completed switch.
 */
package com.brarivio.palm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向翻页的轮播控件：只加载当前页和两侧各 sideBuffer 页，适配器可以是无限循环的（getCount 为 Integer.MAX_VALUE），
 * 调用方从中间位置开始（setSelection）。可定时自动翻页，并通知 FlowIndicator。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 翻页完成时回调
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view 当前显示的View
		 * @param position 当前View在适配器中的位置
		 */
		public void onSwitched(View view, int position);
	}

	/**
	 * A velocity in pixels per second, since computeCurrentVelocity is called with 1000.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Holds the loaded views in page order, matching the child order. Slot i shows adapter
	 * position mCurrentAdapterIndex - mCurrentBufferIndex + i and is laid out at i times the
	 * width.
	 */
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Removed views are handed back to the adapter as convertView the next time a page loads.
	 */
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();
	private int mCurrentBufferIndex;// 当前页在已加载View中的下标
	private int mCurrentAdapterIndex;// 当前页在适配器中的位置
	private int mSideBuffer = 2;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	/**
	 * The buffer slot an animated snap is heading to, or INVALID_SCREEN when none is under way.
	 * Auto-flow and onLayout leave the scroll alone while it is set.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	private long timeSpan;// 自动翻页间隔
	private boolean autoFlow;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 当前页两侧各保留的页数；循环轮播时调用方传入图片数量，指示器据此画出点数 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/** 指示器显示的页数 */
	public int getViewsCount() {
		// Example: an endless adapter with count Integer.MAX_VALUE and mSideBuffer 5 gives 5 dots.
		return Math.min(mAdapter.getCount(), mSideBuffer);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator reads the selection and, through getViewsCount, the adapter right away, so
		// setAdapter must be called first.
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/** 开始定时自动翻到下一页；离开窗口时暂停，回到窗口时继续 */
	public void startAutoFlowTimer() {
		autoFlow = true;
		// Any pending run is removed first so repeated calls do not stack several timers.
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, timeSpan);
	}

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// A tick is skipped while touched or mid-animation, but it always reposts itself, so
			// the timer runs until the view is detached.
			if (mTouchState == TOUCH_STATE_REST && mNextScreen == INVALID_SCREEN && !mLoadedViews.isEmpty()) {
				// snapToScreen clamps the slot, so on the last loaded page of a finite adapter it
				// snaps in place and the page does not change.
				snapToScreen(mCurrentBufferIndex + 1);
			}
			postDelayed(this, timeSpan);
		}
	};

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// The Scroller is stepped by reposting this runnable about every 16ms rather than
			// through computeScroll.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postDelayed(this, 16);
			} else if (mNextScreen != INVALID_SCREEN) {
				// The target is clamped again in case the buffer changed during the animation.
				// Example: finishing at slot 3 from slot 2 calls postViewSwitched(1).
				int target = Math.max(0, Math.min(mNextScreen, mLoadedViews.size() - 1));
				mNextScreen = INVALID_SCREEN;
				postViewSwitched(target - mCurrentBufferIndex);
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the timer is cancelled. autoFlow stays true, so onAttachedToWindow restarts it.
		removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Every new adapter starts at position 0; an endless adapter needs a later setSelection to
		// start near its middle.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/** 跳到指定位置，重新加载两侧的缓冲页 */
	@Override
	public void setSelection(int position) {
		// Any running snap is dropped without switching pages, since the whole buffer is rebuilt
		// below.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		while (!mLoadedViews.isEmpty()) {
			recycleView(mLoadedViews.removeFirst());
		}
		if (mAdapter.getCount() == 0) {
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
			return;
		}
		// Example: count 10 and mSideBuffer 2. Position 0 loads 0..2 with buffer index 0; position
		// 5 loads 3..7 with buffer index 2.
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		View currentView = makeAndAddView(position, true);
		mLoadedViews.addLast(currentView);
		for (int offset = 1; offset <= mSideBuffer; offset++) {
			int leftIndex = position - offset;
			int rightIndex = position + offset;
			if (leftIndex >= 0) {
				mLoadedViews.addFirst(makeAndAddView(leftIndex, false));
			}
			if (rightIndex < mAdapter.getCount()) {
				mLoadedViews.addLast(makeAndAddView(rightIndex, true));
			}
		}
		mCurrentBufferIndex = mLoadedViews.indexOf(currentView);
		mCurrentAdapterIndex = position;
		requestLayout();
		// getWidth is 0 before the first layout; onLayout then scrolls to the same slot once the
		// width is known.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(currentView, mCurrentAdapterIndex);
		}
	}

	private View makeAndAddView(int position, boolean addToEnd) {
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.removeFirst();
		View child = mAdapter.getView(position, convertView, this);
		LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout with preventRequestLayout true avoids a layout pass per child; callers
		// request a single layout afterwards. Index -1 appends and 0 prepends, so child order
		// follows mLoadedViews.
		addViewInLayout(child, addToEnd ? -1 : 0, p, true);
		return child;
	}

	private void recycleView(View v) {
		removeViewInLayout(v);
		mRecycledViews.add(v);
	}

	/** 滚动结束后移动缓冲区：回收一端的页，在另一端加载新页 */
	private void postViewSwitched(int steps) {
		if (steps == 0) {
			return;
		}
		int direction = steps > 0 ? 1 : -1;
		// Moves one page per iteration so the window is trimmed and refilled evenly whatever the
		// step count.
		for (int i = 0; i != steps; i += direction) {
			mCurrentAdapterIndex += direction;
			mCurrentBufferIndex += direction;
			if (direction > 0) {
				// Example: mSideBuffer 2, loaded positions 3..7 at slot 2 (position 5). One step
				// forward reaches slot 3, so position 3 is recycled and the slot becomes 2.
				// Position 8 is then appended if the adapter has it.
				if (mCurrentBufferIndex > mSideBuffer) {
					recycleView(mLoadedViews.removeFirst());
					mCurrentBufferIndex--;
				}
				int next = mCurrentAdapterIndex + mSideBuffer;
				if (mLoadedViews.size() - 1 - mCurrentBufferIndex < mSideBuffer && next < mAdapter.getCount()) {
					mLoadedViews.addLast(makeAndAddView(next, true));
				}
			} else {
				if (mLoadedViews.size() - 1 - mCurrentBufferIndex > mSideBuffer) {
					recycleView(mLoadedViews.removeLast());
				}
				int prev = mCurrentAdapterIndex - mSideBuffer;
				if (mCurrentBufferIndex < mSideBuffer && prev >= 0) {
					mLoadedViews.addFirst(makeAndAddView(prev, false));
					// Prepending shifts every slot right by one, so the buffer index moves with
					// it.
					mCurrentBufferIndex++;
				}
			}
		}
		requestLayout();
		// The children have shifted by whole pages, so rescrolling to the new slot keeps the same
		// page on screen without a visible jump.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(mLoadedViews.get(mCurrentBufferIndex), mCurrentAdapterIndex);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is 2ms per pixel, capped at 500ms. Example: 1080px gives 500ms and 100px
		// gives 200ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 500));
		removeCallbacks(mScrollStep);
		post(mScrollStep);
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page. Example: scrollX 700 and width 1080 give (700 + 540) / 1080
		// = 1.
		snapToScreen(width == 0 ? mCurrentBufferIndex : (getScrollX() + width / 2) / width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets the full width. With an exact height the children must fill it;
			// otherwise they follow their own height layout params.
			int childHeightSpec = heightMode == MeasureSpec.EXACTLY
					? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, heightSize) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			childLeft += childWidth;
		}
		// The scroll is reset only when idle, so a layout pass does not fight a drag or a running
		// snap.
		if (mTouchState == TOUCH_STATE_REST && mNextScreen == INVALID_SCREEN) {
			scrollTo(mCurrentBufferIndex * (r - l), 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成相对适配器第0页的滚动位置
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTouch(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			trackMove(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mTouchState = TOUCH_STATE_REST;
		}
		// The pager takes the gesture from its children once a horizontal move passes the slop, or
		// when a touch lands mid-animation.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackMove(ev);
			return true;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				trackMove(ev);
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, which goes to the previous
				// page, but only if one is loaded.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			endTouch();
			return true;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
		mLastMotionX = ev.getX();
		if (!mScroller.isFinished()) {
			// 正在滚动时按下，停在当前位置继续拖动
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			mNextScreen = INVALID_SCREEN;
			mTouchState = TOUCH_STATE_SCROLLING;
		} else {
			mTouchState = TOUCH_STATE_REST;
		}
	}

	private void trackMove(MotionEvent ev) {
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		float x = ev.getX();
		// The first move past the slop resets the last X so the page does not jump by the slop
		// distance. It also stops the parent from intercepting the rest of the gesture.
		if (mTouchState == TOUCH_STATE_REST && Math.abs(x - mLastMotionX) > mTouchSlop) {
			mTouchState = TOUCH_STATE_SCROLLING;
			mLastMotionX = x;
			removeCallbacks(mScrollStep);
			mNextScreen = INVALID_SCREEN;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mTouchState == TOUCH_STATE_SCROLLING) {
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxScroll = Math.max(0, (mLoadedViews.size() - 1) * getWidth());
			// The scroll is clamped between the first and last loaded page, so a drag cannot
			// reveal empty space.
			scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
		}
	}

	private void endTouch() {
		mTouchState = TOUCH_STATE_REST;
		if (mVelocityTracker != null) {
			// The tracker is returned to its pool here and a new one is obtained on the next down.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
