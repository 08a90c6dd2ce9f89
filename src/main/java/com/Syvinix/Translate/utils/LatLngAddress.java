/*
 * Reverse-geocodes a stored latitude and longitude into address parts by fetching the maps geocode
 * JSON for them and copying named components into string fields. fetchAddress must run before the
 * getters mean anything; until then, or after a failed lookup, they return empty strings.
 */
package com.Syvinix.Translate.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatLngAddress {

	String latitude, longitude;
	private String street = "";
	private String sublocality = "";
	private String locality = "";
	private String state = "";
	private String country = "";
	private String county = "";
	private String postalCode = "";

	public LatLngAddress(String lat, String lng) {
		this.latitude = lat;
		this.longitude = lng;
	}

	/**
	 * Fields are cleared first so values from an earlier call never survive a lookup that fails or
	 * returns fewer components.
	 */
	public void fetchAddress() {
		street = "";
		sublocality = "";
		locality = "";
		state = "";
		country = "";
		county = "";
		postalCode = "";

		try {
			JSONObject j = JsonFetcher.fetchJson(NetworkUtils.local("http://maps.googleapis.com/maps/api/geocode/json?latlng=") + latitude
					+ "," + longitude + "&sensor=true");
			// If fetchJson returned null this throws, the catch below logs it, and every field
			// stays empty.
			String status = j.getString("status");

			if (status.equalsIgnoreCase("OK")) {

				JSONArray results = j.getJSONArray("results");
				int i = 0;
				// only the first result is read
				do {
					JSONObject r = results.getJSONObject(i);

					JSONArray typesArray = r.getJSONArray("address_components");
					for (int j1 = 0; j1 < typesArray.length(); j1++) {
						JSONObject tempObj = typesArray.getJSONObject(j1);

						String longName = tempObj.getString("long_name");

						JSONArray typeArray = tempObj.getJSONArray("types");
						// Only the first type of each component decides which field it fills.
						String type = typeArray.getString(0);

						if (!(TextUtils.isEmpty(longName)) || !(longName.equals(null)) || (longName.length() > 0)
								|| (longName != "")) {
							if (type.equalsIgnoreCase("street_number")) {
								// Street is built from two components in order: street_number "12"
								// sets "12 ", then route "Main St" appends, giving "12 Main St"; a
								// street_number arriving after route would overwrite the route.
								street = longName + " ";
							} else if (type.equalsIgnoreCase("route")) {
								street = street + longName;
							} else if (type.equalsIgnoreCase("sublocality")) {
								sublocality = longName;
							} else if (type.equalsIgnoreCase("locality")) {
								locality = longName;

							}

							else if (type.equalsIgnoreCase("administrative_area_level_2")) {
								county = longName;

							}

							else if (type.equalsIgnoreCase("administrative_area_level_1")) {
								state = longName;

							} else if (type.equalsIgnoreCase("country")) {

								country = longName;
							} else if (type.equalsIgnoreCase("postal_code")) {
								postalCode = longName;
							}
						}
					}

					break;
				} while (i < 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getStreet() {
		return street;
	}

	public String getSublocality() {
		return sublocality;
	}

	public String getLocality() {
		return locality;
	}

	public String getCountry() {
		return country;
	}

}
