/*
 * Hosts one content child between a header bar above it and a footer bar below it, both added in
 * the constructor. Dragging down when the content is at its top pulls out the header, and dragging
 * up at its bottom pulls out the footer. A drag is turned into a scroll of this layout through
 * mOffset. Releasing past the bar's threshold starts a refresh or load and calls its listener. The
 * setRefreshing and setLoading calls hold a bar open until the caller clears the state.
 */
package com.brarivio.palm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局：内容（唯一的子View）到顶时下拉露出头部并刷新，到底时上拉露出底部并加载更多。
 * pull2refresh / pull2load 控制是否允许两种操作。
 */
public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	/** 是否允许下拉刷新 */
	public boolean pull2refresh;
	/** 是否允许上拉加载更多 */
	public boolean pull2load;

	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	private final LinearLayout mHeader, mFooter;
	private final TextView mHeaderText, mFooterText;
	private final ProgressBar mHeaderProgress, mFooterProgress;
	private final String pullDownLabel = "下拉刷新", releaseDownLabel = "松开立即刷新", refreshingLabel = "正在刷新...";
	private final String pullUpLabel = "上拉加载更多", releaseUpLabel = "松开立即加载", loadingLabel = "正在加载...";

	private boolean mRefreshing, mLoading;
	/**
	 * setOffset scrolls by the negative of this value. A positive offset therefore moves the
	 * content down and uncovers the header, which is laid out just above the top edge.
	 */
	private int mOffset;// >0 头部被拉出的高度，<0 底部被拉出的高度
	private int mDragDirection;// 1 下拉，-1 上拉，0 未拖动
	private float mDownY;
	private final int mTouchSlop;
	/**
	 * The 48dp floor for the release threshold, which also sets each bar's padding to a quarter of
	 * it.
	 */
	private final int mMinThreshold;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMinThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		// Header and footer become the first two children, before any content child from XML.
		// getTarget skips them to find the content.
		mHeader = makeBar(context, mHeaderProgress, mHeaderText, pullDownLabel);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		mFooter = makeBar(context, mFooterProgress, mFooterText, pullUpLabel);
	}

	private LinearLayout makeBar(Context context, ProgressBar progress, TextView text, String label) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		bar.setBackgroundColor(0xFFEEEEEE);
		int pad = mMinThreshold / 4;
		bar.setPadding(pad, pad, pad, pad);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		text.setTextColor(0xFF666666);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setText(label);
		text.setPadding(pad, 0, 0, 0);
		bar.addView(text);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	/** 代码触发刷新：显示刷新状态并回调 onRefresh */
	public void customStartRefresh() {
		setRefreshing(true);
		// Needs a refresh listener to have been set, since it is called without a check.
		mRefreshListener.onRefresh();
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderText.setText(refreshing ? refreshingLabel : pullDownLabel);
		// While a finger is dragging, resetOffset does nothing, so the bar stays under the finger
		// until release.
		resetOffset();
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterText.setText(loading ? loadingLabel : pullUpLabel);
		resetOffset();
	}

	private void resetOffset() {
		if (mDragDirection == 0) {
			// When idle, refreshing holds the header fully open, loading holds the footer open,
			// and otherwise both are closed. Refreshing wins if both are set.
			setOffset(mRefreshing ? mHeader.getMeasuredHeight() : mLoading ? -mFooter.getMeasuredHeight() : 0);
		}
	}

	private void setOffset(int offset) {
		mOffset = offset;
		// Example: offset 60 gives scrollY -60, which brings the header's bottom 60px into view
		// above the content.
		scrollTo(0, -offset);
	}

	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeader && child != mFooter) {
				return child;
			}
		}
		return null;
	}

	private int getThreshold(View bar) {
		// A pull must reach at least the bar's own height and never less than 48dp before release
		// triggers the action.
		return Math.max(bar.getMeasuredHeight(), mMinThreshold);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The bars are measured with an unspecified height so they wrap their contents. The
		// content is forced to exactly this layout's size.
		mHeader.measure(exactWidth, unspecified);
		mFooter.measure(exactWidth, unspecified);
		// Expects exactly one content child; with none, getTarget returns null.
		getTarget().measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// The header sits just above the visible area and the footer just below it, so both stay
		// hidden until the layout scrolls.
		mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
		getTarget().layout(0, 0, width, height);
		mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
		// This re-applies the open state once bars have real heights. A setRefreshing call made
		// before the first measure used a height of 0.
		resetOffset();
	}

	/** 按下后判断是否开始拖动：内容到顶才能下拉，到底才能上拉 */
	private boolean checkDrag(float y) {
		// Once a direction is chosen it holds until the next down or up event, even if the finger
		// moves back.
		if (mDragDirection != 0) {
			return true;
		}
		View target = getTarget();
		// No new drag can start while a refresh or load is running.
		if (mRefreshing || mLoading) {
			return false;
		}
		float dy = y - mDownY;
		// canScrollVertically(-1) being false means the content is at its top. A downward move
		// past the touch slop there starts a pull-to-refresh, if enabled.
		if (dy > mTouchSlop && pull2refresh && !target.canScrollVertically(-1)) {
			mDragDirection = 1;
		} else if (dy < -mTouchSlop && pull2load && !target.canScrollVertically(1)) {
			mDragDirection = -1;
		}
		return mDragDirection != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragDirection = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Child views receive the down event and small moves. The stream is taken over only
			// once checkDrag picks a direction.
			return checkDrag(ev.getY());
		default:
			return false;
		}
	}

	private void dragTo(float y) {
		// 阻尼：拉出的距离为手指移动距离的一半
		int offset = (int) ((y - mDownY) / 2);
		if (mDragDirection > 0) {
			// Each direction is clamped at zero, so a downward drag reversed past its start never
			// uncovers the footer.
			setOffset(Math.max(offset, 0));
			// The label switches to the release text once the pull reaches the threshold, and back
			// if the finger retreats.
			mHeaderText.setText(mOffset >= getThreshold(mHeader) ? releaseDownLabel : pullDownLabel);
		} else {
			setOffset(Math.min(offset, 0));
			mFooterText.setText(-mOffset >= getThreshold(mFooter) ? releaseUpLabel : pullUpLabel);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragDirection = 0;
			// Returning true for the down event keeps later moves coming here when no child
			// consumed the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkDrag(ev.getY())) {
				dragTo(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The direction is saved because it is cleared below, but the branches still need it
			// after dragTo has applied the final finger position.
			int direction = mDragDirection;
			if (direction != 0) {
				dragTo(ev.getY());
			}
			mDragDirection = 0;
			// Only a real lift can trigger an action; a cancel always falls through to the reset
			// branch.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (direction > 0 && release && mOffset >= getThreshold(mHeader)) {
				// setRefreshing inside this call runs resetOffset with the direction already
				// cleared, so the header snaps to exactly its own height.
				customStartRefresh();
			} else if (direction < 0 && release && -mOffset >= getThreshold(mFooter)) {
				setLoading(true);
				// Needs a load listener to have been set.
				mLoadListener.onLoad();
			} else {
				// The labels are restored because dragTo may have left the release text showing.
				mHeaderText.setText(mRefreshing ? refreshingLabel : pullDownLabel);
				mFooterText.setText(mLoading ? loadingLabel : pullUpLabel);
				resetOffset();
			}
			return true;
		}
		return true;
	}
}
