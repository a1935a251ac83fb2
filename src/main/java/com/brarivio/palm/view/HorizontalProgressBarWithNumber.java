package com.brarivio.palm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.brarivio.palm.R;

/**
 * 带百分比数字的横向进度条：已完成部分、数字、未完成部分排成一行
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private static final int VISIBLE = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mReachedColor, mUnreachedColor, mTextColor;
	private int mReachedHeight, mUnreachedHeight, mTextOffset;
	private float mTextSize;
	private boolean mTextVisible;

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
		mReachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, 0xFF2D8CF0);
		mUnreachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, 0xFFD3D6DA);
		mTextColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, 0xFF2D8CF0);
		mReachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, dp(2));
		mUnreachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, dp(2));
		mTextOffset = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, dp(6));
		mTextSize = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		mTextVisible = a.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, VISIBLE) == VISIBLE;
		a.recycle();
		mPaint.setTextSize(mTextSize);
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textHeight = mTextVisible ? (int) (mPaint.descent() - mPaint.ascent()) : 0;
		int height = getPaddingTop() + getPaddingBottom() + Math.max(Math.max(mReachedHeight, mUnreachedHeight), textHeight);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float ratio = getMax() > 0 ? Math.min(1f, getProgress() * 1.0f / getMax()) : 0;
		String text = (int) (ratio * 100) + "%";
		float textWidth = mTextVisible ? mPaint.measureText(text) : 0;
		float textOffset = mTextVisible ? mTextOffset : 0;
		float progressX = realWidth * ratio;
		boolean full = false;
		if (progressX + textWidth > realWidth) {
			progressX = realWidth - textWidth;
			full = true;
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getHeight() / 2);
		float endX = progressX - textOffset / 2;
		if (endX > 0) {
			mPaint.setColor(mReachedColor);
			mPaint.setStrokeWidth(mReachedHeight);
			canvas.drawLine(0, 0, endX, 0, mPaint);
		}
		if (mTextVisible) {
			mPaint.setColor(mTextColor);
			canvas.drawText(text, progressX, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
		if (!full) {
			mPaint.setColor(mUnreachedColor);
			mPaint.setStrokeWidth(mUnreachedHeight);
			canvas.drawLine(progressX + textOffset / 2 + textWidth, 0, realWidth, 0, mPaint);
		}
		canvas.restore();
	}
}
