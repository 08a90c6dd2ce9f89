/*
 * Both lookups go to the local server. The place lookup's matches are read from the static list in
 * GeocodeXmlHandler, and the reverse lookup's result is read from the LatLngAddress it fills.
 */
package com.Syvinix.Translate.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Syvinix.Translate.geocode.GeocodeXmlHandler;
import com.Syvinix.Translate.utils.GeocodeHelper;
import com.Syvinix.Translate.utils.LatLngAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store finder's geocoding where nothing matches (StoreFinderTest finds Kiel both ways): no
 * coordinates for an unknown place, and no address for a position far from any place.
 */
@RunWith(RobolectricTestRunner.class)
public class GeocodeTest {
    @Test
    public void findsNothingForAnUnknownPlaceOrAPositionFarFromAny() throws Exception {
        TestServer.get();
        // The list is static and outlives a single lookup, so it is emptied first. Otherwise
        // places from an earlier lookup would fail the emptiness check.
        GeocodeXmlHandler.results.clear();
        GeocodeHelper.geocodeAddress("Atlantis");
        assertTrue(GeocodeXmlHandler.results.isEmpty());

        LatLngAddress address = new LatLngAddress("56.0", "3.0"); // the North Sea
        address.fetchAddress();
        // A position with no match leaves locality and country as empty strings, not null.
        assertEquals("", address.getLocality());
        assertEquals("", address.getCountry());
    }
}
