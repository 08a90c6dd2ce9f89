/*
 * Label and kind strings with start and end indexes, with no checks between them.
 */
package com.Syvinix.Translate.model2;

public class Token
{
    public String label;
    public int startIndex;
    public int endIndex;
    public String kind;
}
