/*
 * Draws a thin horizontal bar with the percentage label riding at the progress point: the reached
 * part in blue to the left of the label and the unreached part in grey to the right. onMeasure
 * sizes the height to fit the taller of the bar and the text. onDraw clamps the label so it never
 * runs past the right edge. Once it is clamped, the grey part is no longer drawn.
 */
package com.brarivio.palm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 带百分比数字的横向进度条：已完成部分、数字、未完成部分排成一行
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private static final int REACHED_COLOR = 0xFF2D8CF0;
	private static final int UNREACHED_COLOR = 0xFFD3D6DA;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Both are pixel sizes fixed in the constructor: a 2dp stroke for the bar, and a 6dp gap split
	 * evenly on the two sides of the label.
	 */
	private final int mBarHeight, mTextOffset;

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mBarHeight = dp(2);
		mTextOffset = dp(6);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textHeight = (int) (mPaint.descent() - mPaint.ascent());
		// The height fits whichever is taller, the bar stroke or one line of 10sp text, plus
		// vertical padding; the width is taken from the spec as given.
		int height = getPaddingTop() + getPaddingBottom() + Math.max(mBarHeight, textHeight);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// The max > 0 check avoids dividing by zero, and min(1) keeps progress above max from
		// pushing the ratio past 100%.
		float ratio = getMax() > 0 ? Math.min(1f, getProgress() * 1.0f / getMax()) : 0;
		// The cast truncates, so a ratio of 0.999 shows as 99% rather than 100%.
		String text = (int) (ratio * 100) + "%";
		float textWidth = mPaint.measureText(text);
		float progressX = realWidth * ratio;
		boolean full = false;
		// Example: realWidth 300, textWidth 24, ratio 0.5 gives progressX 150, which fits. Ratio
		// 1.0 gives 300 + 24 > 300, so the label moves to 276 and the grey part is skipped.
		if (progressX + textWidth > realWidth) {
			progressX = realWidth - textWidth;
			full = true;
		}
		canvas.save();
		// Moving the origin to the left padding and the vertical centre lets every line below be
		// drawn at y = 0.
		canvas.translate(getPaddingLeft(), getHeight() / 2);
		mPaint.setStrokeWidth(mBarHeight);
		mPaint.setColor(REACHED_COLOR);
		float endX = progressX - mTextOffset / 2f;
		// The blue segment stops half a gap short of the label, and is skipped when progress is
		// too small to leave any length.
		if (endX > 0) {
			canvas.drawLine(0, 0, endX, 0, mPaint);
		}
		// Shifting the baseline by -(descent + ascent) / 2 centres the glyphs vertically on the
		// bar's line.
		canvas.drawText(text, progressX, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		if (!full) {
			mPaint.setColor(UNREACHED_COLOR);
			// The grey part starts half a gap after the label's right edge. Example: 150 + 3 + 24
			// = 177 when the gap is 6px.
			canvas.drawLine(progressX + mTextOffset / 2f + textWidth, 0, realWidth, 0, mPaint);
		}
		canvas.restore();
	}
}
