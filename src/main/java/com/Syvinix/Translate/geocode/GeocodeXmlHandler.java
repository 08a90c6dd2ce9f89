package com.Syvinix.Translate.geocode;

import android.util.Log;

import com.Syvinix.Translate.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects latitude and longitude pairs from a geocode XML response while a SAX parser walks it.
 * The start of GeocodeResponse clears the shared results and resets the index. A status element
 * ending with text OK enables capture. Each location start then creates a fresh map and a two-slot
 * array, lat and lng fill slots 0 and 1, and the location end files the array under the running
 * index and appends the map to results.
 */
public class GeocodeXmlHandler extends DefaultHandler{

	private boolean inLocation = false;
	/**
	 * Set on every start tag and cleared by the first characters call or by any end tag, so text
	 * holds the first chunk after the latest start tag and otherwise keeps its previous value.
	 */
	Boolean expectingText = false;
	String text = null;
	String[] coordinates;
	boolean statusOk = false;
	HashMap<Integer, String[]> locationMap;
	int locationIndex;
	/**
	 * Static, so every handler instance and every parse share this one list.
	 */
	public static ArrayList<HashMap<Integer, String[]>> results = new ArrayList<HashMap<Integer, String[]>>();

	@Override
	public void characters(char[] ch, int start, int length) {
		if (expectingText) {
			String s = new String(ch, start, length);
			text = s;
			expectingText = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (AppUtils.logEnabled){
			Log.v("endElement", text);
		}

		expectingText = false;


		// status has to close before a location starts, because the location checks in
		// startElement and endElement need statusOk to be true.
		if (localName.equals("status") && text.equals("OK")) {
			statusOk = true;
			System.out.println(text);
		}

		if (localName.equalsIgnoreCase("lat") && statusOk && inLocation) {
			if (AppUtils.logEnabled){
				Log.v("curenVelue", text);
			}
			coordinates[0] = text;
			System.out.println(coordinates[0]);
		} 
		else if (localName.equalsIgnoreCase("lng") && statusOk && inLocation) {
			if (AppUtils.logEnabled){
				Log.v("curenVelue", text);
			}
			coordinates[1] = text;
			System.out.println(coordinates[1]);
		} 
		else if (localName.equalsIgnoreCase("location") && statusOk && inLocation) {
			if (AppUtils.logEnabled){
				Log.e("Server LatLng", coordinates[0]+"\n"+coordinates[1]);
			}
			// Each map holds one entry; the first location is stored under key 0, the second under
			// key 1, and so on.
			locationMap.put(locationIndex, coordinates);
			results.add(locationMap);
			inLocation = false;
		}

	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {


		expectingText = true;

		if (localName.equals("GeocodeResponse")) {
			results.clear();
			// Starts at -1 so the first location's increment gives index 0.
			locationIndex = -1;
		}

		if (localName.equals("location") && statusOk) {
			inLocation = true;

			if (AppUtils.logEnabled){
				Log.e("Server LatLng", text);
			}

			locationMap = new HashMap<Integer, String[]>();
			coordinates = new String[2];
			locationIndex++;
		}
	}


}
