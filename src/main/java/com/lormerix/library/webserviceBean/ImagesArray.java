/*
 * Image entry read from "FileType" and "Path"; Category.Images holds these.
 */
package com.lormerix.library.webserviceBean;

import com.google.gson.annotations.SerializedName;

public class ImagesArray {
	@SerializedName("FileType")
	public String fileType;

	@SerializedName("Path")
	public String path;
}
