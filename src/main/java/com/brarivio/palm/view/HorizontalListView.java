package com.brarivio.palm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：适配器的行从左到右排列，可拖动、快速滑动，点击行回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private int mMaxX;// 最大滚动距离
	private float mDownX, mLastX;
	private boolean mDragging;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Every row is built once, up front, and kept as a child; rows are not recycled while
		// scrolling.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams p = child.getLayoutParams();
			if (p == null) {
				p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// Adding in layout avoids a layout pass per row; the single requestLayout below covers
			// them all.
			addViewInLayout(child, -1, p, true);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams p = child.getLayoutParams();
			// A row with a fixed width gets exactly that width. Wrap or match rows are measured
			// unconstrained, so their natural width sets the scroll range.
			int childWidthSpec = p.width >= 0 ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, verticalPadding, p.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Example: AT_MOST 100, tallest row 80, padding 10 gives 90; a tallest row of 95 would be
		// capped at 100.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight + verticalPadding;
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: rows end at x=600, right padding 0, view width 400, so the maximum scroll is
		// 200. Content narrower than the view gives 0.
		mMaxX = Math.max(0, x + getPaddingRight() - (r - l));
		// Pulls the scroll back in range when the content has shrunk.
		scrollTo(Math.min(getScrollX(), mMaxX), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Keeps each fling frame within the same 0 to mMaxX range as dragging.
			scrollTo(Math.max(0, Math.min(mScroller.getCurrX(), mMaxX)), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTouch(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			trackMove(ev);
		}
		// Once the slop is crossed, the gesture is taken from the rows so they stop getting it.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				trackMove(ev);
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				// Velocity is negated because a finger moving right must decrease scrollX.
				mScroller.fling(getScrollX(), 0, (int) -mVelocityTracker.getXVelocity(), 0, 0, mMaxX, 0, 0);
				postInvalidateOnAnimation();
			} else {
				// 点击：找到手指下的行
				int x = (int) ev.getX() + getScrollX();
				// Only x needs the scroll offset; this view never scrolls vertically.
				int y = (int) ev.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Returning true keeps the rest of the gesture coming even when no row consumed
		// ACTION_DOWN.
		return true;
	}

	private void startTouch(MotionEvent ev) {
		// A new touch stops any running fling at its current position.
		mScroller.forceFinished(true);
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
		mDownX = mLastX = ev.getX();
		mDragging = false;
	}

	private void trackMove(MotionEvent ev) {
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		float x = ev.getX();
		if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
			mDragging = true;
			// Resetting the last x here keeps the content from jumping by the slop distance.
			mLastX = x;
			// Stops a vertical parent such as a ScrollView from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mDragging) {
			scrollTo(Math.max(0, Math.min(getScrollX() + (int) (mLastX - x), mMaxX)), 0);
			mLastX = x;
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
