/*
 * Maps an XML element that has a title attribute and repeated image children onto one titled list
 * of Image objects. It is Serializable, so a group can be serialized together with its images.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 带标题的一组照片。
 */
public class GroupImage implements Serializable {
	private static final long serialVersionUID = 1L;
	@XStreamAsAttribute
	private String title;// 标题
	/**
	 * Implicit collection: the image elements sit directly under this element, with no wrapping
	 * list element in the XML.
	 */
	@XStreamImplicit(itemFieldName = "image")
	private ArrayList<Image> image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Image> getImage() {
		return image;
	}

	public void setImage(ArrayList<Image> image) {
		this.image = image;
	}

}
