/*
 * Serializable holder of one text per weekday and special day. Every field starts as the empty
 * string, so an entry the parser never sets is never null.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

/**
 * A store's opening hours as CompanyParser reads them from "opening_general_short". An empty
 * string means the store gives no hours for that entry.
 */
public class OpeningHours implements Serializable
{

    public String monday = "";
    public String tuesday = "";
    public String wednesday = "";
    public String thursday = "";
    public String friday = "";
    public String saturday = "";
    public String christmas = "";
    public String christmasSaturday = "";
    public String newYearsEve = "";
    public String motoFri = "";
    public String motoSat = "";

}
