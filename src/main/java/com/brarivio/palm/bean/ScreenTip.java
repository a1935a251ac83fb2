/*
 * Holds one tip element, with desc and tipCode mapped to XML attributes. When ScreenTipConverter
 * is registered, tipContent comes from the element's text, not from a child element.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("tip")
public class ScreenTip {
	@XStreamAsAttribute
	private String desc;
	@XStreamAsAttribute
	private String tipCode;
	private String tipContent;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTipCode() {
		return tipCode;
	}

	public void setTipCode(String tipCode) {
		this.tipCode = tipCode;
	}

	public String getTipContent() {
		return tipContent;
	}

	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

}
