/*
 * Serializable bean for one booking entry, holding amounts, quantity, discount, flags, dates and
 * text fields behind plain getters and setters. It also exposes three static string keys for
 * booking kinds. Most fields keep their Java defaults until a setter runs.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class Booking implements Serializable
{
    public static String typePayment = "booking_type_payment";
    public static String typeExpense = "booking_type_expense";
    public static String typeExpenseByPattiment = "booking_type_expense_by_pattiment";

    private boolean paid;
    private boolean selected;
    private int typeId;
    private int position;
    private double discount;
    private double amount;
    private int quantity;
    private String currency;
    private String description;
    private  String note;
    /**
     * Starts at -1 and keeps that value until setBalance is called.
     */
    private double balance = -1;
    private String title;
    /**
     * Starts empty, unlike the other text fields, which stay null until set.
     */
    private  String subject = "";
    private  String status;
    private String bookingRef;
    private String date;


    public  Booking()
    {
        selected = false;
    }
    /**
     * Only the text "1" marks the booking paid, and any other string clears the flag; value must
     * not be null.
     */
    public void setPaid(String value){paid = value.equalsIgnoreCase("1");}
    public void setSelected(boolean value){ selected = value;}
    public  void setDescription(String value){description = value;}
    public  void setTitle(String value){ title = value;}
    public void setBalance(double value){balance = value;}
    public String getSubject(){return  subject;}
    public String getStatus(){return status;}
    public String getDate(){return date;}
    public String getCurrency(){return  currency;}
    public int getTypeId(){return  typeId;}
    public double getAmount(){return amount;}
    public int getQuantity(){return quantity;}
    public double getDiscount(){return discount;}
    public int getPosition(){return position;}
    public String getNote(){return note;}
    public boolean isPaid(){return paid;}
    public boolean isSelected(){return selected;}
    public String getDescription(){return  description;}
    /**
     * Returns an empty string rather than null when no title has been set, so callers can use the
     * result directly.
     */
    public String getTitle(){ return title == null ? "" : title;}
    public double getBalance(){return balance;}
    public void setBookingRef(String value){bookingRef = value;}
    public void setSubject(String value){subject = value;}
    public void setStatus(String value){status = value;}
    public void setDate(String value){date = value;}
    public void setCurrency(String value){currency = value;}
    public void setTypeId(int value){typeId = value;}
    public void setAmount(double value){amount = value;}
    public void setQuantity(int value){quantity= value;}
    public void setDiscount(double value){discount = value;}
    public void setPosition(int value){position = value;}
    public void setNote(String value){note = value;}
}
