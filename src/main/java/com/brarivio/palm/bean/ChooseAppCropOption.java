/*
 * Public fields pair a Drawable icon and CharSequence title with an Intent, used directly without
 * accessors.
 */
package com.brarivio.palm.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ChooseAppCropOption {
	public Drawable icon;
	public CharSequence title;
	public Intent appIntent;

}
