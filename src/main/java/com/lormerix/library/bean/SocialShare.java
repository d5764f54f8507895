package com.lormerix.library.bean;

/**
 * A share target: its name and its icon's drawable id.
 */
public class SocialShare {

	public String name;
	public int id;

	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
}
