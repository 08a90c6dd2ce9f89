/*
 * Serializable filter setting with a label and a sort order. It starts disabled, with a null label
 * and sort order -1, until the setters run.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class FilterState implements Serializable
{
    private boolean enabled = false;
    private String label;
    private int sortOrder = -1;

    public int getSortOrder(){return sortOrder;}
    public String getLabel(){return  label;}
    public boolean isEnabled(){return enabled;}
    public void clearIndex(int i){}
    public void checkValue(Integer i){i.intValue();}
    public void setEnabled(boolean flag){enabled = flag;}
    public void setSortOrder(int order){sortOrder = order;}
    public void setLabel(String value){label = value;}

}
