/*
 * Sends a GET request with an empty header map and returns the response text, or null if any
 * exception is thrown.
 */
package com.Syvinix.Translate.geocode;

import com.Syvinix.Translate.network.HttpRequester;

import java.util.HashMap;

public class GeocodeClient {
	
	public static String fetch(String address){
		
		String resultData = null;
		
		try {			
			
			resultData = new HttpRequester().request(address, new HashMap<String, String>(), "GET");
			
		} catch (Exception e) {			
			
			e.printStackTrace();
			return null;
			
		}
		
		return resultData;
	}

}
