/*
 * Describes one product group: its id, its title, a display style code and a Y flag for paging. It
 * is Serializable so it can travel inside ProductGroupPageout.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 产品分组。
 */
public class ProductGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private int groupId;// 分组ID
	private String title;// 分组标题
	private String groupStyle;// 分组风格 FOCS GRID LIST SCRL
	/**
	 * Only the literal Y marks the group as pageable, so any other value, including null, means no
	 * paging.
	 */
	private String pageout;// Y 为可分页

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGroupStyle() {
		return groupStyle;
	}

	public void setGroupStyle(String groupStyle) {
		this.groupStyle = groupStyle;
	}

	public String getPageout() {
		return pageout;
	}

	public void setPageout(String pageout) {
		this.pageout = pageout;
	}

}
