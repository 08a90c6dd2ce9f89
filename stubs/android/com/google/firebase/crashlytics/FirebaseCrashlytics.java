/*
 * Stand-in for Firebase Crashlytics, a crash-reporting service. Nothing on this host initialises
 * FirebaseApp, so the real getInstance() throws. This one only keeps the collection switch.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The switch is kept in memory only; the real one is saved across app runs.
        collectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
