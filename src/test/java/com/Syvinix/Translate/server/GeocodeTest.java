package com.Syvinix.Translate.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Syvinix.Translate.geocode.GeocodeXmlHandler;
import com.Syvinix.Translate.utils.GeocodeHelper;
import com.Syvinix.Translate.utils.LatLngAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store finder's geocoding: a typed place to coordinates, and the device's position to an address. */
@RunWith(RobolectricTestRunner.class)
public class GeocodeTest {
    @Before
    public void startServer() throws Exception {
        TestServer.get();
    }

    @Test
    public void findsThePlaceOfAnAddress() {
        GeocodeXmlHandler.results.clear();
        GeocodeHelper.geocodeAddress("Kiel");
        assertEquals(1, GeocodeXmlHandler.results.size());
        assertArrayEquals(new String[]{"54.3233", "10.1228"}, GeocodeXmlHandler.results.get(0).get(0));

        GeocodeHelper.geocodeAddress("Atlantis");
        assertTrue(GeocodeXmlHandler.results.isEmpty());
    }

    @Test
    public void findsTheAddressOfThePosition() {
        LatLngAddress address = new LatLngAddress("54.33", "10.13");
        address.fetchAddress();
        assertEquals("Kaistrasse", address.getStreet());
        assertEquals("Kiel", address.getLocality());
        assertEquals("Germany", address.getCountry());

        address = new LatLngAddress("56.0", "3.0"); // the North Sea, far from any place
        address.fetchAddress();
        assertEquals("", address.getLocality());
        assertEquals("", address.getCountry());
    }
}
