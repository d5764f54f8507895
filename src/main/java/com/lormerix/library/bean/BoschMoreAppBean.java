/*
 * Plain holder of one app in the more-apps list with its node id, name, description, link and icon
 * name, each stored as given with no checks.
 */
package com.lormerix.library.bean;

/**
 * One entry of the more-apps list.
 */
public class BoschMoreAppBean {

	private int nodeid;
	private String appName;
	private String appDesc;
	private String appLink;
	/**
	 * The icon is held by name as text, not as an image.
	 */
	private String appimageIconName;

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppDesc() {
		return appDesc;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public String getAppLink() {
		return appLink;
	}
	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}
	public String getAppimageIconName() {
		return appimageIconName;
	}
	public void setAppimageIconName(String appimageIconName) {
		this.appimageIconName = appimageIconName;
	}
}
