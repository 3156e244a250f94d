/*
 * Holds no state, and signIn has an empty body.
 */
package com.valdador;

public class SumoGooglePlayHelper {

	
	public SumoGooglePlayHelper(){
	}
	
	public void signIn()
	{
		
	}
}
