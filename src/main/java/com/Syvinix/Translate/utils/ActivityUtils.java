package com.Syvinix.Translate.utils;

/**
 * The screens' entry to NetworkUtils: setContext hands the current activity to the network checks
 * and the settings dialogs.
 */
public class ActivityUtils extends NetworkUtils {
}
