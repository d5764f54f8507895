/*
 * Declares one no-argument update callback for observer implementations.
 */
package com.bosch.gotoapp;

public interface Observer {

	public void update();
}
