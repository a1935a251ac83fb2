/*
 * Immutable pair of a menu title and an icon resource id, set once in the constructor and exposed
 * only through getters.
 */
package com.brarivio.palm.bean;

/**
 * 账户菜单中的一项：标题和图标。
 */
public class ListItem {
	private String mTitle;// 标题
	private int mIconRes;// 图标资源ID

	public ListItem(String title, int iconRes) {
		this.mTitle = title;
		this.mIconRes = iconRes;
	}

	public String getmTitle() {
		return mTitle;
	}

	public int getmIconRes() {
		return mIconRes;
	}

}
