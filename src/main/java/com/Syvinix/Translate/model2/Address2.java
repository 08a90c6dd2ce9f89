package com.Syvinix.Translate.model2;

/**
 * All address fields default to empty strings rather than null.
 */
public class Address2
{
    public String name = "";
    public String street = "";
    public String city = "";
    public String zip = "";
}
