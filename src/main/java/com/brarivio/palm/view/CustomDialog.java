/*
 * A dialog whose layout is picked from a DialogType when onCreate first runs. The caller sets
 * text, button labels, an image URL or an extra view through setters before the dialog is first
 * shown, and onCreate then copies those fields into the inflated views. Both buttons report to an
 * ICustomDialogListener, which then dismisses the dialog. Images load through a FinalBitmapUtil
 * that the three-argument constructor creates, or that setImage creates on first use.
 */
package com.brarivio.palm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.util.FinalBitmapUtil;

/**
 * 自定义dialog，可设置内容，左边按钮文字和右边按钮文字，加载视图等几种类型的dialog
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	/**
	 * TYPE_ONE keeps only the left button, TYPE_THREE shows only an image, TYPE_FOUR shows text
	 * plus an icon without buttons, and TYPE_SPECIAL inflates a separate layout. TYPE_TWO takes
	 * none of these branches, so both buttons and the text stay visible.
	 */
	public enum DialogType {
		TYPE_ONE, TYPE_TWO, TYPE_THREE,TYPE_FOUR, TYPE_SPECIAL
	}

	private final int TYPE_ONE = 1;
	private final int TYPE_TWO = 2;
	private final int TYPE_THREE = 3;
	private final int TYPE_SPECIAL = 4;
	private LinearLayout dia_view, dia_bottom;
	private ImageView image;
	private ImageView image_icon;
	private DialogType type;
	private Button dia_bt_left, dia_bt_right;
	private Context mContext;
	/**
	 * Empty content leaves the layout's text untouched. A non-empty content forces the text view
	 * visible, even over other branches.
	 */
	private String content = "", url = "";
	private String leftbt = "确定", rightbt = "取消";
	private TextView dia_tv;
	private View contentView;
	private ICustomDialogListener dialoglistener;
	/**
	 * Stays null for every constructor except the three-argument one, until setImage creates it.
	 */
	private FinalBitmapUtil finalBitmap;

	public CustomDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Sets the listener but not the image loader. Without a listener, the buttons do nothing and
	 * never dismiss.
	 */
	public CustomDialog(Context c, int theme, DialogType type,
			ICustomDialogListener dialoglistener) {
		this(c, theme);
		this.mContext = c;
		this.type = type;
		this.dialoglistener = dialoglistener;

	}

	/**
	 * No listener is set, so button clicks neither notify nor close the dialog.
	 */
	public CustomDialog(Context c, int theme, DialogType type) {
		this(c, theme);
		this.mContext = c;
		this.type = type;
		initImageUtil();
	}

	public CustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The cast requires mContext, which every constructor sets, to be an Activity.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		// Width is divided before it is multiplied: 1080/5*4 gives 864, and 1079/5*4 gives 215*4,
		// which is 860.
		int width = display.getWidth();

		// This branch reads only content, leftbt and rightbt, so the url and contentView fields
		// have no effect on TYPE_SPECIAL.
		if (type == DialogType.TYPE_SPECIAL) {
			View v = inflater.inflate(R.layout.layout_special_dialog, null);
			setContentView(v,
					new LinearLayout.LayoutParams(width / 5 * 4,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView special_content = (TextView) v
					.findViewById(R.id.dia_special_tv);
			special_content.setText(content);
			Button special_left = (Button) v
					.findViewById(R.id.dia_special_left);
			special_left.setText(leftbt);
			special_left.setOnClickListener(this);
			Button special_right = (Button) v
					.findViewById(R.id.dia_special_right);
			special_right.setText(rightbt);
			special_right.setOnClickListener(this);
		} else {
			View v = inflater.inflate(R.layout.layout_custom_dialog, null);
			setContentView(v,
					new LinearLayout.LayoutParams(width / 5 * 4,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// These lookups search the content view just set, so they must come after
			// setContentView.
			dia_view = (LinearLayout) findViewById(R.id.dia_view);
			dia_bottom = (LinearLayout) findViewById(R.id.dia_bottom);
			dia_bt_left = (Button) findViewById(R.id.dia_bt_left);
			dia_bt_right = (Button) findViewById(R.id.dia_bt_right);
			image = (ImageView) findViewById(R.id.dia_imageview);
			image_icon = (ImageView) findViewById(R.id.dia_imageview_icon);
			dia_bt_left.setText(leftbt);
			dia_bt_right.setText(rightbt);
			dia_tv = (TextView) findViewById(R.id.dia_tv);
			dia_bt_left.setOnClickListener(this);
			dia_bt_right.setOnClickListener(this);
			// TYPE_ONE hides the right button so only the left one remains.
			if (type == DialogType.TYPE_ONE) {
				dia_bt_right.setVisibility(View.GONE);
			} else if (type == DialogType.TYPE_THREE) {
				dia_tv.setVisibility(View.GONE);
				dia_bottom.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				setImage(image, url);
			} 
			else if (type == DialogType.TYPE_FOUR) {
				dia_bottom.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				dia_tv.setVisibility(View.VISIBLE);
				image_icon.setVisibility(View.VISIBLE);
			}
			// Added beneath whatever branch ran, so a custom view can sit alongside the image or
			// icon types.
			if (contentView != null) {
				dia_tv.setVisibility(View.GONE);
				dia_view.addView(contentView);
			}
			// Runs last, so non-empty content reappears even when TYPE_THREE or contentView hid
			// it.
			if (!"".equals(content)) {
				dia_tv.setVisibility(View.VISIBLE);
				dia_tv.setText(content);
			}
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageView(String url) {
		this.url = url;
	}

	public void setView(View view) {
		this.contentView = view;
	}

	/**
	 * The special and standard buttons map to the same two callbacks. Dismissal happens only when
	 * a listener exists.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dia_bt_left:
			if (this.dialoglistener != null) {
				this.dialoglistener.onDialogBtOne();
				this.dismiss();
			}
			break;
		case R.id.dia_bt_right:
			if (this.dialoglistener != null) {
				this.dialoglistener.onDialogBtTwo();
				this.dismiss();
			}
			break;
		case R.id.dia_special_left:
			if (this.dialoglistener != null) {
				this.dialoglistener.onDialogBtOne();
				this.dismiss();
			}
			break;
		case R.id.dia_special_right:
			if (this.dialoglistener != null) {
				this.dialoglistener.onDialogBtTwo();
				this.dismiss();
			}
			break;
		}
	}

	/**
	 * Takes effect only if called before the first show, because onCreate copies the labels only
	 * once.
	 */
	public void setBtString(String left, String right) {
		this.leftbt = left;
		this.rightbt = right;
	}

	/**
	 * Window attributes are set only when the dialog is not yet visible. An OutOfMemoryError
	 * during show, for example from a large image, is caught and the dialog is dismissed.
	 */
	@Override
	public void show() {
		try {
			if (!isShowing()) {
				WindowManager.LayoutParams layoutParams = this.getWindow()
						.getAttributes();
				layoutParams.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
				layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.dimAmount = 0.0f; // 背景不变暗
				this.getWindow().setAttributes(layoutParams);
			}
			super.show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			this.dismiss();
		}
	}

	/**
	 * The loader is built from the application instance rather than this dialog's context.
	 */
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.load_image_item);
		finalBitmap.configLoadfailImage(R.drawable.load_image_item);
		// 40 * 1024 * 1024 equals 41943040 bytes.
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024); // 内存缓存40MB
		finalBitmap.configRecycleImmediately(true); // 回收池中无用的图片
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024); // sd卡缓存30MB
	}

	/**
	 * Creates the loader on first use for constructors that skip it. A null url leaves the view
	 * without an image.
	 */
	protected void setImage(View imageV, String url) {
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	}
}
