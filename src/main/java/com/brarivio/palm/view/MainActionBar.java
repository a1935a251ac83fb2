/*
 * Title bar that inflates its own layout and exposes the left icon, title, right icon and phone
 * icon for setup. A single click listener is shared by the three icons, so the caller tells them
 * apart by view id. The visibility setters only show or hide the right-hand icons and the left
 * icon.
 */
package com.brarivio.palm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.R;

/**
 * 标题栏：左按钮、标题、右按钮、电话按钮；点击以各自的id（acition_bar_left等）交给同一个监听器
 */
public class MainActionBar extends LinearLayout {

	private ImageView left;
	private TextView title;
	private ImageView right;
	private ImageView telNoRight;

	public MainActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this LinearLayout itself, so the four views must exist in it
		// under these ids or the casts below fail.
		inflate(context, R.layout.layout_action_bar, this);
		left = (ImageView) findViewById(R.id.acition_bar_left);
		title = (TextView) findViewById(R.id.acition_bar_title);
		right = (ImageView) findViewById(R.id.acition_bar_right);
		telNoRight = (ImageView) findViewById(R.id.acition_bar_Tel_No_right);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setLeftIcon(int resId) {
		left.setImageResource(resId);
	}

	public void setRightIcon(int resId) {
		right.setImageResource(resId);
	}

	/**
	 * The same listener goes on the three icons but not on the title, so title taps are not
	 * reported.
	 */
	public void setActionBarOnClickListener(View.OnClickListener listener) {
		left.setOnClickListener(listener);
		right.setOnClickListener(listener);
		telNoRight.setOnClickListener(listener);
	}

	public void setLeftGone() {
		left.setVisibility(View.GONE);
	}

	public void setRightGone() {
		right.setVisibility(View.GONE);
	}

	public void setRightVisible() {
		right.setVisibility(View.VISIBLE);
	}

	/**
	 * The phone icon has only a show method here, so its starting visibility comes from the
	 * inflated layout.
	 */
	public void setTelNoRightVisible() {
		telNoRight.setVisibility(View.VISIBLE);
	}
}
