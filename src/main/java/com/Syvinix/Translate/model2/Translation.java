/*
 * Serializable pair of source and target strings, both starting empty, with a getter only for
 * source.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class Translation implements Serializable
{
    public String source = "";
    public String target = "";

    public String getSource(){return  source;}
    public void setTarget(String value){target = value;}
    public void setSource(String value){source = value;}
}
