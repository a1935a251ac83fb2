/*
 * Paints one hollow circle per page of a ViewFlow and a filled circle at the current position. The
 * filled circle moves smoothly as ViewFlow reports scroll offsets, and jumps when a page switch
 * completes. The page count comes from the ViewFlow, so nothing is drawn or sized until
 * setViewFlow is called.
 */
package com.brarivio.palm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每页一个圆点，当前页的圆点跟随滚动移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final float radius;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private float currentPos;// 当前页（可带小数，表示滚动中）

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4dp in pixels. Circle centres sit 3 radii apart, leaving a gap of one
		// radius between neighbouring circles.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		// 当前页实心白点，其他页半透明白圈
		mPaintActive.setColor(0xFFFFFFFF);
		mPaintInactive.setColor(0x88FFFFFF);
		mPaintInactive.setStyle(Paint.Style.STROKE);
		mPaintInactive.setStrokeWidth(radius / 3);
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float left = getPaddingLeft() + radius;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * radius, cy, radius, mPaintInactive);
		}
		// currentPos can be far beyond the page count when the adapter is effectively endless, so
		// it is wrapped. Example: count 3 and currentPos 4.3 give 1.3; a negative remainder is
		// shifted back into range.
		float pos = currentPos % count;
		if (pos < 0) {
			pos += count;
		}
		// Positions between the last dot and the first are snapped to one of them. Example: with
		// count 3, pos 2.7 is past 2.5 and becomes 0, while 2.3 stays at 2.
		if (pos > count - 1) {
			// 从最后一页滚回第一页
			pos = pos > count - 0.5f ? 0 : count - 1;
		}
		canvas.drawCircle(left + pos * 3 * radius, cy, radius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width is one diameter plus 3 radii for each extra dot, plus padding; the +1 makes up
		// for the int truncation.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius + Math.max(count - 1, 0) * 3 * radius) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		currentPos = view.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
		if (viewFlow.getWidth() > 0) {
			// l arrives measured from adapter page 0, so dividing by the page width gives a
			// fractional page number. Example: 2500 / 1000 = 2.5.
			currentPos = (float) l / viewFlow.getWidth();
			invalidate();
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPos = position;
		invalidate();
	}
}
