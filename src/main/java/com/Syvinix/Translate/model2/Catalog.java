/*
 * Serializable catalog made of a name, a description and an ordered list of sections that
 * addSection appends to.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;
import java.util.ArrayList;

public class Catalog implements Serializable
{
    public String name = "";
    public String description = "";
    public ArrayList<Section> sections = new ArrayList<Section>();

    /**
     * Recreates the list first if the public field was set to null, then appends; duplicates are
     * kept.
     */
    public void addSection(Section section)
    {
        if(sections == null)
        {
            sections = new ArrayList<Section>();
        }
        sections.add(section);
    }
}
