/*
 * Serializable fax, phone and email strings, each starting empty.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class ContactInfo  implements Serializable
{
    public String fax = "";
    public String phone = "";
    public String email = "";
}
