/*
 * Serializable route point with a position, an order, a distance, a label and a flagged state,
 * behind plain getters and setters.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class Waypoint implements Serializable
{
    private int position;
    private int order;
    private double distance;
    private String label;
    private boolean flagged = false;

    public  int getPosition(){return position;}
    public double getDistance(){return distance;}
    public int getOrder(){return order;}
    public String getLabel(){return  label;}
    public boolean isFlagged(){return  flagged;}
    public void setPosition(int value){position = value;}
    public void setDistance(double value){distance = value;}
    public void setOrder(int value){order = value;}
    public void setLabel(String value){label = value;}
    /**
     * Only the text "1" marks the waypoint flagged, and any other text clears it; value must not
     * be null.
     */
    public void setFlagged(String value){flagged = value.equalsIgnoreCase("1");}
}
