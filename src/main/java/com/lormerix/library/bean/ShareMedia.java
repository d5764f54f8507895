package com.lormerix.library.bean;

import java.io.Serializable;

/**
 * A link to share or open, with its text. Serializable, as it travels in intents.
 */
public class ShareMedia implements Serializable {

	private String text;
	private String url;
	private boolean video;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isVideo() {
		return video;
	}
	public void setVideo(boolean video) {
		this.video = video;
	}
}
