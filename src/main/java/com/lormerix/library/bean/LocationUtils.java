/*
 * Plain holder of one located place: lookup status, coordinates, address parts, country and
 * province in long and short form, and an operator name, all as strings.
 */
package com.lormerix.library.bean;

/**
 * A located place. Latitude and longitude are kept as text.
 */
public class LocationUtils {

	/**
	 * Status of the lookup as text; the class never checks it.
	 */
	private String status;
	/**
	 * A caller needing a number parses this itself, e.g. with Double.parseDouble, which throws on
	 * null.
	 */
	private String latitude;
	private String longitude;
	private String address;
	private String formattedAddress;
	private String country;
	/**
	 * Short form of the country, kept apart from country and not derived from it.
	 */
	private String countryShortName;
	private String province;
	private String provinceAbbreviation;
	private String operatorName;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getFormattedAddress() {
		return formattedAddress;
	}
	public void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCountryShortName() {
		return countryShortName;
	}
	public void setCountryShortName(String countryShortName) {
		this.countryShortName = countryShortName;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setProvinceAbbreviation(String provinceAbbreviation) {
		this.provinceAbbreviation = provinceAbbreviation;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
}
