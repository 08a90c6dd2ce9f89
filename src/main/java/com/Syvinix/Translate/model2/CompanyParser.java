/*
 * Turns JSON array responses into Company lists. Each entry point skips entries without usable
 * latitude and longitude (hasCoordinates) and builds each Company with parseCompany. parseNearest
 * and parseWithFavorites also sort by distance with DistanceComparator. parseNearest keeps only
 * the closest match, parseAll keeps every valid entry in input order, and parseWithFavorites
 * returns two sorted lists, the second holding favorites whose id is absent from the first. A JSON
 * error is logged, and the result holds whatever was parsed before it.
 */
package com.Syvinix.Translate.model2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyParser
{
    /**
     * Returns at most one company, the one with the smallest distance. A JSONException stops the
     * loop, but companies parsed before it still compete. A null or empty response gives an empty
     * list.
     */
    public static ArrayList<Company> parseNearest(String response)
    {
        ArrayList<Company> results = new ArrayList<Company>();

        if(response != null)
        {
            try
            {
                JSONArray array = new JSONArray(response);
                for(int i=0; i < array.length(); i++)
                {
                    JSONObject jObject = array.getJSONObject(i);

                    if(hasCoordinates(jObject))
                    {
                        results.add(parseCompany(jObject));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Example: distances 3.2, 0.5 and 1.7 sort to 0.5, 1.7, 3.2, and only the 0.5 company
        // survives the trim below.
        Collections.sort(results, new DistanceComparator());

//        Keep only the nearest result
        if(results.size() >= 1)
        {
            Company company = results.get(0);

            results.clear();
            results.add(company);
        }

        return results;
    }

    /**
     * True only when both keys exist, neither is JSON null, and neither value's text is "null" in
     * any letter case.
     */
    private static boolean hasCoordinates(JSONObject jObject) throws JSONException
    {
        return ( !jObject.isNull("latitude") &&
                jObject.getString("latitude") != null &&
                !jObject.getString("latitude").equalsIgnoreCase("null") &&
                !jObject.isNull("longitude") &&
                jObject.getString("longitude") != null &&
                !jObject.getString("longitude").equalsIgnoreCase("null") );
    }

    /**
     * Copies each field only when its key is present and not null, so absent keys keep Company's
     * defaults. An unreadable distance, latitude or longitude falls back to 0. Other type
     * mismatches throw JSONException to the caller, including a services entry without a
     * description.
     */
    public static Company parseCompany(JSONObject jObject) throws JSONException
    {
        Company company = new Company();

        if(!jObject.isNull("id")) {
            jObject.getInt("id");
        }

        if(!jObject.isNull("company_name")) {
            company.name = jObject.getString("company_name");
        }

        if(!jObject.isNull("street")) {
            company.street = jObject.getString("street");
        }

        if(!jObject.isNull("city")) {
            company.city = jObject.getString("city");
        }

        if(!jObject.isNull("zip")) {
            company.zip = jObject.getString("zip");
        }

        if(!jObject.isNull("nautic")) {
            company.nautic = jObject.getBoolean("nautic");
        }

        try
        {
            if(!jObject.isNull("distance")) {
                company.distance = jObject.getDouble("distance");
            }
        }
        catch (Exception e)
        {
            // A distance of 0 sorts ahead of every positive distance, so such a company wins in
            // parseNearest.
            company.distance = 0;
        }


        try
        {
            if(!jObject.isNull("latitude")) {
                company.latitude = jObject.getDouble("latitude");
            }
        }
        catch (Exception e)
        {
            company.latitude = 0;
        }

        try
        {
            if(!jObject.isNull("longitude")) {
                company.longitude = jObject.getDouble("longitude");
            }
        }
        catch (Exception e)
        {
            company.longitude = 0;
        }


        // Replaces the default OpeningHours with a new object; day keys missing from the nested
        // object keep that new object's defaults.
        if(!jObject.isNull("opening_general_short")) {
            JSONObject openingGeneralShort = jObject.getJSONObject("opening_general_short");
            OpeningHours hours = new OpeningHours();

            if(!openingGeneralShort.isNull("mo")) {
                hours.monday = openingGeneralShort.getString("mo");
            }

            if(!openingGeneralShort.isNull("tue")) {
                hours.tuesday = openingGeneralShort.getString("tue");
            }


            if(!openingGeneralShort.isNull("wed")) {
                hours.wednesday = openingGeneralShort.getString("wed");
            }

            if(!openingGeneralShort.isNull("thu")) {
                hours.thursday = openingGeneralShort.getString("thu");
            }


            if(!openingGeneralShort.isNull("fri")) {
                hours.friday = openingGeneralShort.getString("fri");
            }

            if(!openingGeneralShort.isNull("sat")) {
                hours.saturday = openingGeneralShort.getString("sat");
            }

            if(!openingGeneralShort.isNull("xmas_sat")) {
                hours.christmasSaturday = openingGeneralShort.getString("xmas_sat");
            }


            if(!openingGeneralShort.isNull("xmas")) {
                hours.christmas = openingGeneralShort.getString("xmas");
            }

            if(!openingGeneralShort.isNull("nye")) {
                hours.newYearsEve = openingGeneralShort.getString("nye");
            }


            if(!openingGeneralShort.isNull("motofri")) {
                hours.motoFri = openingGeneralShort.getString("motofri");
            }

            if(!openingGeneralShort.isNull("motosat")) {
                hours.motoSat = openingGeneralShort.getString("motosat");
            }


            company.openingHours = hours;
        }

        // The same rule applies here: a new ContactInfo replaces the default, and only the keys
        // that are present overwrite its empty strings.
        if(!jObject.isNull("contact_general"))
        {
            JSONObject contactGeneral = jObject.getJSONObject("contact_general");
            ContactInfo contact = new ContactInfo();

            if(!contactGeneral.isNull("fax")) {
                contact.fax = contactGeneral.getString("fax");
            }

            if(!contactGeneral.isNull("phone")) {
                contact.phone = contactGeneral.getString("phone");
            }

            if(!contactGeneral.isNull("email")) {
                contact.email = contactGeneral.getString("email");
            }

            company.contact = contact;
        }

        // Each services element must be an object with a description; the descriptions are
        // appended in array order.
        if(!jObject.isNull("services")) {
            JSONArray services = jObject.getJSONArray("services");

            for(int s = 0; s < services.length(); s++)
            {
                String serviceDesc = services.getJSONObject(s).getString("description");
                company.services.add(serviceDesc);
            }
        }


        return company;
    }

    /**
     * Unlike parseNearest, catches errors per element, so one malformed entry is skipped and the
     * rest still load. The list is not sorted. Only a response that does not parse as an array
     * ends with an empty list.
     */
    public static ArrayList<Company> parseAll(String response)
    {
        ArrayList<Company> results = new ArrayList<Company>();

        if(response != null)
        {
            try
            {
                JSONArray array = new JSONArray(response);
                for(int i=0; i < array.length(); i++)
                {
                    try
                    {
                        JSONObject jObject = array.getJSONObject(i);
                        if(hasCoordinates(jObject)) {
                            results.add(parseCompany(jObject));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return results;
    }

    /**
     * Index 0 holds the main companies and index 1 the favorites; both are sorted by distance and
     * both are present even when empty. Favorites are read only when response is non-null,
     * favorites without an id are skipped, and one JSONException stops both loops. Example: main
     * ids 4 and 9 with favorites 9 and 12, all with coordinates, leave only 12 in the favorites
     * list.
     */
    public static ArrayList<ArrayList<Company>> parseWithFavorites(String response, String favoritesResponse)
    {
        ArrayList<ArrayList<Company>> results = new ArrayList<ArrayList<Company>>();

        ArrayList<Company> companies = new ArrayList<Company>();
        ArrayList<Company> favorites = new ArrayList<Company>();
        ArrayList<Integer> companiesIds = new ArrayList<Integer>();

        if(response != null)
        {
            try
            {
                JSONArray array = new JSONArray(response);
                for(int i=0; i < array.length(); i++)
                {
                    JSONObject jObject = array.getJSONObject(i);

                    if(hasCoordinates(jObject))
                    {
                        companies.add(parseCompany(jObject));
                        // Only companies that passed hasCoordinates contribute ids, so a favorite
                        // matching a main entry without coordinates can still appear.
                        if(!jObject.isNull("id")) {
                            companiesIds.add(jObject.getInt("id"));
                        }

                    }
                }

                if(favoritesResponse != null)
                {
                    JSONArray favArray = new JSONArray(favoritesResponse);
                    for(int i=0; i < favArray.length(); i++)
                    {
                        JSONObject jObject = favArray.getJSONObject(i);

                        if(!jObject.isNull("id")) {
                            if(!companiesIds.contains(jObject.getInt("id")))
                            {
                                if(hasCoordinates(jObject))
                                {
                                    favorites.add(parseCompany(jObject));
                                }
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        Collections.sort(companies, new DistanceComparator());
        Collections.sort(favorites, new DistanceComparator());

        results.add(companies);
        results.add(favorites);

        return results;
    }

    /**
     * Orders companies by ascending distance and returns 0 for equal distances; because
     * Collections.sort is stable, ties keep their input order.
     */
    public static class DistanceComparator  implements  Comparator<Company>
    {
        public int compare(Company a, Company b)
        {
            int returnVal = 0;

            double d1 = a.distance;
            double d2 = b.distance;

            if(d1 < d2) {
                returnVal = -1;
            } else if(d1 > d2) {
                returnVal = 1;
            } else {
                returnVal = 0;
            }
            return returnVal;
        }
    }

}
