/*
 * Public counters under a label; every count starts at zero.
 */
package com.Syvinix.Translate.model2;

public class Tally
{
	public String label;
	public int total;
	public int done;
	public int pending;
	public int skipped;
	public int failed;
}
