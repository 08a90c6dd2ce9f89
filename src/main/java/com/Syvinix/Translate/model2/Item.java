/*
 * Serializable label/value pair of strings, both starting empty.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class Item implements Serializable
{
    public String label = "";
    public String value = "";
}
