/*
 * Plain holder for one address: two word fields, a city and a zip, all starting as empty strings.
 */
package com.Syvinix.Translate.model2;

public class Address2
{
    public String leftWord = "";
    public String rightWord = "";
    public String city = "";
    public String zip = "";
}
