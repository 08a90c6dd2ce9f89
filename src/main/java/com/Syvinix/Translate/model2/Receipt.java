/*
 * Serializable bean for a receipt: a label, a numeric id, a code, an amount, a memo and a title,
 * each behind a plain getter and setter. Text fields stay null and numbers stay zero until set.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class Receipt implements Serializable
{
    private String label;
    private int id;
    private String code;
    private double amount;
    private String memo;
    private String title;

    public String getLabel(){return label;}
    public int getId(){return id;}
    public String getCode(){return code;}
    public double getAmount(){return amount;}
    public String getMemo(){return memo;}
    public String getTitle(){return title;}
    public void setLabel(String value){label = value;}
    public void setId(int value){id = value;}
    public void setCode(String value){code = value;}
    public void setAmount(double value){amount = value;}
    public void setMemo(String value){memo = value;}
    public void setTitle(String value){title = value;}
}
