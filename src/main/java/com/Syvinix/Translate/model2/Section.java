/*
 * Titled, identified group of items; addItem recreates the list if the public field was nulled,
 * then appends.
 */
package com.Syvinix.Translate.model2;

import java.util.ArrayList;

public class Section
{
    public String id = "";
    public String title = "";
    public ArrayList<Item> items = new ArrayList<Item>();

    public void addItem(Item item)
    {
        if(items == null)
        {
            items = new ArrayList<Item>();
        }

        items.add(item);
    }
}
