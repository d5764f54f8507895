package com.bosch.gotoapp.utils;

/**
 * Interface to send the call back to the activity related to the finish event of cart service call
 * 
 */
public interface OnCartFinishListener {

	/**
	 * call back method to notify the activity that the cart service call has finished
	 */
	void setOnCartFinishListener();
}
