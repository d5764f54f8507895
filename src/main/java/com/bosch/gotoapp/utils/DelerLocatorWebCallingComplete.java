/*
 * Callback contract: implementers receive a DealerLocation through onSyncComplete.
 */
package com.bosch.gotoapp.utils;

import com.lormerix.library.dealerlocator.bean.DealerLocation;

public interface DelerLocatorWebCallingComplete {

	public void onSyncComplete(DealerLocation locater);
}
