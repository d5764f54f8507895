package com.bosch.gotoapp;

/*
 * Subject as Interface 
 */
public interface Subject {

	
	/*
	 * Method for register as 
	 * 
	 * @param o as Observer  
	 */ 
	public void registerObserver(Observer o);
	/*
	 * Method to notify all Registered Observer 
	 */
	public void notifyObservers();

}
