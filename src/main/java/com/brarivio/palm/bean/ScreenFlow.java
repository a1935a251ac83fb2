/*
 * Maps one screen-flow XML element through XStream annotations, which take effect only once
 * XStream processes this class. name and desc become attributes, each group-images child fills the
 * list, and addition-image and tips are nested elements.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias("screen-flow")
public class ScreenFlow {
	/**
	 * Implicit, so group-images elements sit directly inside screen-flow, with no wrapping list
	 * element.
	 */
	@XStreamImplicit(itemFieldName = "group-images")
	private ArrayList<GroupImages> groupsImages;
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private String desc;
	@XStreamAlias("addition-image")
	private AdditionImage additionImage;
	/**
	 * Without an implicit mark, the tips list is written inside its own tips element.
	 */
	private ArrayList<ScreenTip> tips;

	public AdditionImage getAdditionImage() {
		return additionImage;
	}

	public void setAdditionImage(AdditionImage additionImage) {
		this.additionImage = additionImage;
	}

	public ArrayList<GroupImages> getGroupsImages() {
		return groupsImages;
	}

	public void setGroupsImages(ArrayList<GroupImages> groupsImages) {
		this.groupsImages = groupsImages;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<ScreenTip> getTips() {
		return tips;
	}

	public void setTips(ArrayList<ScreenTip> tips) {
		this.tips = tips;
	}

}
