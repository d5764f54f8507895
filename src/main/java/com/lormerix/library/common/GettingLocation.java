/*
 * Callback receiving a location fix together with a screen name.
 */
package com.lormerix.library.common;

import android.location.Location;

public interface GettingLocation
{
	void onAfterGettingLocation(Location oLocation, String strScreen);
}
