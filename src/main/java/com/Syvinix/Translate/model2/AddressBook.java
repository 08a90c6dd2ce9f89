/*
 * Groups a header key/value pair with a list of addresses; both fields stay null until assigned.
 */
package com.Syvinix.Translate.model2;

import java.util.ArrayList;

public class AddressBook
{
    public TextPair header;
    public ArrayList<Address2> addresses;
}
