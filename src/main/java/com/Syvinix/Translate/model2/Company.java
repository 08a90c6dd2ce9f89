/*
 * Serializable record of one company that CompanyParser fills. It holds an address, service
 * descriptions, contact details, opening hours and a boolean flag, plus distance and coordinates
 * that default to 0.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;
import java.util.ArrayList;

public class Company implements Serializable
{

    public String name = "";
    public ArrayList<String> services = new ArrayList<String>();
    public String street = "";
    public String city = "";
    public String zip = "";
    public ContactInfo contact = new ContactInfo();
    public OpeningHours openingHours = new OpeningHours();
    public boolean nautic = false;

    /**
     * CompanyParser sorts companies by this value in ascending order.
     */
    public double distance = 0;
    public double latitude = 0;
    public double longitude = 0;


}
