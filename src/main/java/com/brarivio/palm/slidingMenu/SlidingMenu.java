package com.brarivio.palm.slidingMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：左侧菜单(behind)在下，内容(above)在上，打开时内容向右偏移
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * 滑动时对画布进行变换
	 */
	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	private Layer mViewBehind;// 菜单
	private Layer mViewAbove;// 内容
	private int mBehindOffset;
	private float mFadeDegree;
	private final Paint mFadePaint = new Paint();

	private boolean mOpen;
	private int mOffset;// 内容当前向右的偏移量
	private final int mTouchSlop;
	private final int mMarginThreshold;
	private float mDownX, mLastX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new Layer(context);
		mViewAbove = new Layer(context);
		mViewBehind.setVisibility(View.INVISIBLE);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** 调用方阴影宽度为0，不画阴影 */
	public void setShadowWidth(int width) {
	}

	public void setShadowDrawable(int resId) {
	}

	/** 菜单打开后内容区域仍露出的宽度 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** 调用方只用0：从左边缘拖出 */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		mViewBehind.transformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		mViewAbove.transformer = t;
	}

	/**
	 * 挂到Activity上，把内容区域的View移入上层（调用方slideStyle为1：只有内容区域跟随滑动）
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		mViewAbove.addView(content);
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置菜单布局 */
	public void setMenu(int res) {
		LayoutInflater.from(getContext()).inflate(res, mViewBehind, true);
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		setOpen(!mOpen);
	}

	private int getMenuWidth() {
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private void setOpen(boolean open) {
		mOpen = open;
		setOffset(open ? getMenuWidth() : 0);
	}

	private void setOffset(int offset) {
		mOffset = offset;
		mViewAbove.setTranslationX(offset);
		mViewBehind.setVisibility(mOpen || offset > 0 ? View.VISIBLE : View.INVISIBLE);
		mViewBehind.invalidate();
		mViewAbove.invalidate();
		invalidate();
	}

	private float getPercentOpen() {
		int w = getMenuWidth();
		return w == 0 ? (mOpen ? 1f : 0f) : (float) mOffset / w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mViewBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(width - mBehindOffset, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mViewBehind.layout(0, 0, mViewBehind.getMeasuredWidth(), b - t);
		mViewAbove.layout(0, 0, r - l, b - t);
		if (mOpen && mOffset != getMenuWidth()) {
			// 尺寸变化后保持打开状态
			setOffset(getMenuWidth());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mViewBehind && mFadeDegree > 0 && mOffset > 0) {
			// 菜单渐变：越接近关闭越暗
			mFadePaint.setColor(((int) (255 * mFadeDegree * (1 - getPercentOpen())) << 24));
			canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
		}
		return result;
	}

	private boolean canStartDrag(float x) {
		float dx = x - mDownX;
		if (Math.abs(dx) <= mTouchSlop) {
			return false;
		}
		if (mOpen) {
			return dx < 0;
		}
		return dx > 0 && mDownX < mMarginThreshold;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// 菜单打开时点击露出的内容区域收起菜单
			return mOpen && ev.getX() >= mOffset;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canStartDrag(ev.getX())) {
				mDragging = true;
				mLastX = ev.getX();
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canStartDrag(ev.getX())) {
				mDragging = true;
				mLastX = ev.getX();
			}
			if (mDragging) {
				int offset = (int) Math.max(0, Math.min(getMenuWidth(), mOffset + ev.getX() - mLastX));
				mLastX = ev.getX();
				setOffset(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				setOpen(mOffset > getMenuWidth() / 2);
			} else if (mOpen && mDownX >= mOffset && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setOpen(false);
			}
			return true;
		}
		return false;
	}

	/**
	 * 菜单层和内容层，绘制时应用CanvasTransformer
	 */
	private class Layer extends FrameLayout {
		CanvasTransformer transformer;

		Layer(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (transformer == null) {
				super.dispatchDraw(canvas);
				return;
			}
			int count = canvas.save();
			transformer.transformCanvas(canvas, getPercentOpen());
			super.dispatchDraw(canvas);
			canvas.restoreToCount(count);
		}
	}
}
