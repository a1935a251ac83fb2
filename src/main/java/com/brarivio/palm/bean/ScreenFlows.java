/*
 * Maps the screen-flows root element through XStream annotations. version is an attribute, the
 * global settings sit inside one global-settings element, and each screen-flow child becomes one
 * ScreenFlow.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias("screen-flows")
public class ScreenFlows {
	@XStreamAsAttribute
	private String version;
	@XStreamAlias("global-settings")
	private ArrayList<GlobalSetting> globalSettings;
	/**
	 * Implicit, so several screen-flow elements can repeat directly under the root.
	 */
	@XStreamImplicit(itemFieldName = "screen-flow")
	private ArrayList<ScreenFlow> screenFlow;

	public ScreenFlows() {
	}

	/**
	 * Stores the given lists as they are, so later changes made by the caller show up here.
	 */
	public ScreenFlows(String version, ArrayList<GlobalSetting> globalSettings, ArrayList<ScreenFlow> screenFlow) {
		super();
		this.version = version;
		this.globalSettings = globalSettings;
		this.screenFlow = screenFlow;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList<GlobalSetting> getGlobalSettings() {
		return globalSettings;
	}

	public void setGlobalSettings(ArrayList<GlobalSetting> globalSettings) {
		this.globalSettings = globalSettings;
	}

	public ArrayList<ScreenFlow> getScreenFlow() {
		return screenFlow;
	}

	public void setScreenFlow(ArrayList<ScreenFlow> screenFlow) {
		this.screenFlow = screenFlow;
	}

}
