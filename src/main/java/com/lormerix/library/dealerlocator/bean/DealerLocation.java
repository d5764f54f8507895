/*
 * Gson target for a dealer-location reply: a status string, a flag saying whether any locations
 * were found, and the list of Locations.
 */
package com.lormerix.library.dealerlocator.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealerLocation {

	@SerializedName("Status")
	public String Status;

	@SerializedName("HasLocations")
	public boolean HasLocations;

	public List<Locations> Locations;
}
