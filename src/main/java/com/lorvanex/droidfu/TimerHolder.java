package com.lorvanex.droidfu;

import java.util.Timer;

/**
 * Holds a global {@link Timer} instance in a static field.
 */
class TimerHolder
{
    /**
     * The daemon thread does not keep the process alive. One timer is shared by all users.
     */
    static Timer timer = new Timer(true /* run as daemon */);
}
