/*
 * Checks that JsonFetchTask.fetchJson, run against the local test server, returns the rates and
 * rewrites the cached rates file even when an earlier fetch already left one behind.
 */
package com.Syvinix.Translate.cashclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.Syvinix.Translate.server.TestServer;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.FileDeleter;
import com.Syvinix.Translate.utils.JsonFetchTask;
import com.Syvinix.Translate.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatesFetchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyFetchRefreshesTheCachedRates() throws Exception {
        TestServer.get();
        FileDeleter files = new FileDeleter(context);
        // A file is already present, as after an earlier fetch, so the test shows that it is
        // overwritten rather than kept.
        files.writeFile(NetworkUtils.currencyRatesFile, "{\"query\":{}}"); // an earlier fetch's file

        JSONObject rates = JsonFetchTask.fetchJson(AppUtils.currencyRatesUrl, context);

        assertNotNull(rates);
        assertEquals(8, rates.getJSONObject("query").getInt("count"));
        // Both sides go through JSONObject.toString, so the comparison ignores how the file spaced
        // its JSON.
        assertEquals(rates.toString(), new JSONObject(files.readContents(NetworkUtils.currencyRatesFile)).toString());
    }
}
