/*
 * Holds one dealer location in private fields with getters and setters, matching the fields of
 * Locations except that Parts is a single string rather than a list. Field names are capitalised
 * like the JSON keys that Locations binds with @SerializedName. Every getter returns null until
 * the matching setter has been called.
 */
package com.lormerix.library.dealerlocator.bean;

import java.util.List;

public class DealerLocationJsonBean {
	private String Address;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return City;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		// The setter's parameter is lower-case while the field is capitalised, so the field is
		// written through this.
		this.City = city;
	}

	private String City;
	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	private String Description;

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String Distance) {
		this.Distance = Distance;
	}

	private String Distance;

	public String getFax() {
		return Fax;
	}

	public void setFax(String Fax) {
		this.Fax = Fax;
	}

	private String Fax;

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String Latitude) {
		this.Latitude = Latitude;
	}

	private String Latitude;

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String Longitude) {
		this.Longitude = Longitude;
	}

	private String Longitude;

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	private String Name;

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	private String Phone;

	public String getPostalCode() {
		return PostalCode;
	}

	public void setPostalCode(String PostalCode) {
		this.PostalCode = PostalCode;
	}

	private String PostalCode;

	public String getState() {
		return State;
	}

	public void setState(String State) {
		this.State = State;
	}

	private String State;

	private String Url;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}

	/**
	 * @return the manager
	 */
	public String getManager() {
		return Manager;
	}

	/**
	 * @param manager
	 *            the manager to set
	 */
	public void setManager(String manager) {
		this.Manager = manager;
	}

	private String Manager;

	public List<ContextResult> getContextResult() {
		return ContextResult;
	}

	/**
	 * The field shares its name with the ContextResult type, and Java resolves each by context, so
	 * List<ContextResult> still names the class. The setter stores the list reference it is given.
	 */
	public void setContextResult(List<ContextResult> ContextResult) {
		this.ContextResult = ContextResult;
	}

	private List<ContextResult> ContextResult;

	/**
	 * Unlike the List<Parts> in Locations, parts are held here as one string.
	 */
	public String getParts() {
		return Parts;
	}

	public void setParts(String Parts) {
		this.Parts = Parts;
	}

	private String Parts;
}
