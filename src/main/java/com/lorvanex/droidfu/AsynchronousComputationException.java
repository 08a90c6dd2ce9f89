package com.lorvanex.droidfu;

/**
 * An exception that describes an asynchronous computation which has failed.
 */
@SuppressWarnings("serial")
public class AsynchronousComputationException extends ComputationException
{
    
}
