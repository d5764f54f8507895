/*
 * Wrapper for a status string, a list of DealerLocationJsonBean entries, and a found flag.
 */
package com.lormerix.library.dealerlocator.bean;

import java.util.List;

public class JsonDealerLocBean {
	public String Status;
	public List<DealerLocationJsonBean> AlLocations;
	public boolean HasLocations;
}
