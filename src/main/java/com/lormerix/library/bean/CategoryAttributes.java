package com.lormerix.library.bean;

/**
 * One attribute (type and text) of a catalogue node.
 */
public class CategoryAttributes {

	private int nodeId;
	private String type;
	private String text;

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
