/*
 * Maps one named photo-group category to its titled GroupImage lists, so the configuration nests
 * as GroupImages, then GroupImage, then Image.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一类照片分组（主要 / 其他 / 补传），来自流程配置的 group-images 元素。
 */
public class GroupImages implements Serializable {
	private static final long serialVersionUID = 1L;
	@XStreamAsAttribute
	private String name;// 分组类型名
	/**
	 * Each group-image child element is collected here directly, without a wrapping collection
	 * element in the XML.
	 */
	@XStreamImplicit(itemFieldName = "group-image")
	private ArrayList<GroupImage> groupImage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<GroupImage> getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(ArrayList<GroupImage> groupImage) {
		this.groupImage = groupImage;
	}

}
