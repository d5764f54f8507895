/*
 * Gson bean for a product: annotated fields take capitalised JSON keys, and the Attributes and
 * Notes lists bind by field name.
 */
package com.lormerix.library.webserviceBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

	/**
	 * Starts empty, so it stays non-null when the JSON has no Name key.
	 */
	@SerializedName("Name")
	public String name = "";

	@SerializedName("PartNumber")
	public String partNumber;
	
	@SerializedName("ProductType")
	public String productType;

	/**
	 * Bound from "EngineeringNumber".
	 */
	@SerializedName("EngineeringNumber")
	public String EngNumber;

	@SerializedName("ShortDescription")
	public String shortDescription;

	@SerializedName("Status")
	public String status;

	@SerializedName("Priority")
	public String priority;

	/**
	 * The register item id is stored as productId.
	 */
	@SerializedName("PrimaryRegisterItemId")
	public String productId;
	
	@SerializedName("LastUpdateDate")
	public String lastUpdated;

	public List<AttributtesArray> Attributes;

	public List<NotesArray> Notes;
}
