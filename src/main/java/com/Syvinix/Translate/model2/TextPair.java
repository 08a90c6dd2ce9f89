/*
 * Key and value strings, both starting empty.
 */
package com.Syvinix.Translate.model2;

public class TextPair
{
    public String key = "";
    public String value = "";
}
