/*
 * Callback pair for the dialog's two buttons; implementers must supply both methods even for a
 * dialog that shows only one button.
 */
package com.brarivio.palm.listener;

/**
 * CustomDialog按钮监听：左（或唯一）按钮 onDialogBtOne，右按钮 onDialogBtTwo
 */
public interface ICustomDialogListener {

	void onDialogBtOne();

	void onDialogBtTwo();
}
