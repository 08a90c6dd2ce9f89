package com.lorvanex.droidfu;

/**
 * An exception indicating that a computation failed.
 */
@SuppressWarnings("serial")
public class ComputationException extends RuntimeException
{}
