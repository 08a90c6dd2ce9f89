/*
 * Starts MainActivity against the local server and reads back the store list it saved, rather than
 * what is on screen. The list comes from the file AllGermanStore.txt in the activity's files
 * directory and is turned back into an ArrayList of Company by ObjectSerializer. The test then
 * checks the store count and the first store's name, city, latitude, phone and services.
 */
package com.Syvinix.Translate.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.model2.Company;
import com.Syvinix.Translate.utils.ObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** MainActivity's start loads every store from the store API and keeps them for the store finder. */
@RunWith(RobolectricTestRunner.class)
public class StoreLoadTest {
    @Test
    public void startKeepsTheStoresOfTheStoreApi() throws Exception {
        TestServer.get();
        // AsyncTask background work then runs on the calling thread, so the store load has
        // finished by the time setup() returns. The idle below runs what it posted to the main
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApp.network(false); // the store load runs offline too
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        @SuppressWarnings("unchecked")
        ArrayList<Company> stores = (ArrayList<Company>) ObjectSerializer.deserialize(
                Files.readAllBytes(Paths.get(activity.getFilesDirectoryPath() + "AllGermanStore.txt")));
        assertEquals(9, stores.size());
        Company first = stores.get(0);
        assertEquals("Marina Nord", first.name);
        assertEquals("Kiel", first.city);
        // A delta of 1e-9 makes this an exact check of the served coordinate.
        assertEquals(54.3265, first.latitude, 1e-9);
        assertEquals("+49 431 0000101", first.contact.phone);
        assertEquals("[Gas refill, Repair service]", first.services.toString());
    }
}
