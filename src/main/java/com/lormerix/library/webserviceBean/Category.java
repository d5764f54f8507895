/*
 * Gson bean for a category: annotated fields map capitalised JSON keys, PrimaryRegisterItemId
 * going to nodeId, while the four lists bind by their own field names.
 */
package com.lormerix.library.webserviceBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

	@SerializedName("Name")
	public String name;
	
	@SerializedName("Status")
	public String status;

	@SerializedName("Priority")
	public String priority;

	@SerializedName("PrimaryRegisterItemId")
	public String nodeId;

	@SerializedName("LastUpdateDate")
	public String lastUpdated;

	public List<AttributtesArray> Attributes;

	public List<NotesArray> Notes;

	public List<DescriptionArray> Description;

	public List<ImagesArray> Images;

}
