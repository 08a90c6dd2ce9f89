/*
 * Serializable order record holding an id, name, totals, state flags, a rank and a level, and
 * lists of bookings and waypoints, with value-based equality.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class Order implements Serializable
{
    private int orderId;
    private String name;
    private double total;
    private int count;
    private boolean urgent;
    private boolean locked = false;
    public boolean expanded = false;
    private int level;
    private int rank;
    private ArrayList<Booking> bookings = new ArrayList<Booking>();
    private ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();



    public  int getOrderId(){return orderId;}
    public  String getName(){return name;}
    public double getTotal(){return total;}
    public  int getCount(){return count;}
    public boolean isUrgent(){return urgent;}

    /**
     * Equal only to another object of exactly class Order, so subclasses never match, and only
     * when every field is equal, including both lists and expanded. Totals are compared with
     * Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean isEqual = false;
        if(this == o)
            return  true;
        if(o != null && Order.class == o.getClass())
        {
            Order p = (Order) o;
            isEqual = orderId == p.orderId
                    && Double.compare(p.total, total) == 0 &&
                    urgent == p.urgent && rank == p.rank &&
                    count == p.count && level == p.level && locked == p.locked
                    &&
                    name.equals(p.name) &&
                    Objects.equals(bookings, p.bookings) &&
                    Objects.equals(waypoints, p.waypoints) && (expanded == p.expanded);
        }
        return isEqual;


    }



    public int getRank(){return rank;}
    public int getLevel(){return level;}
    public boolean isLocked(){return locked;}

    /**
     * Covers the same fields as equals except expanded, so orders that differ only there share a
     * hash while being unequal, which the hashCode contract allows.
     */
    @Override
    public int hashCode() {

        return Objects.hash(
                orderId,
                name,
                total,
                urgent,
                rank,
                count,
                level,
                bookings,
                waypoints,
                locked
        );
    }

    public void setOrderId(int value){orderId = value;}
    public void setName(String value){name = value;}
    public void setTotal(double value){total = value;}
    /**
     * Also copies the count into level, so setLevel must come after setCount to keep a different
     * level. Example: setLevel(5) followed by setCount(2) leaves level at 2.
     */
    public void setCount(int value){count = value; setLevel(value );}
    /**
     * Only the text "1" sets urgent, and any other text clears it; value must not be null.
     */
    public void setUrgent(String value){urgent = value.equalsIgnoreCase("1");}
    public void setLocked(boolean value){locked = value;}
    public void setRank(int value){rank = value;}
    public void setLevel(int value){level = value;}
}
