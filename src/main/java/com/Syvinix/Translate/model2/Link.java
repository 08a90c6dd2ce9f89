/*
 * Serializable url and title pair, both null until assigned.
 */
package com.Syvinix.Translate.model2;

import java.io.Serializable;

public class Link implements Serializable {

	public String url=null;
	public String title=null;
}
