/*
 * Tests the offers and imprint screens reached from the more tab. The offers feed comes from the
 * test server: it fills a two-column grid whose tapped item opens its link, and while the server
 * is stopped an error screen shows instead, whose retry button loads the feed once the server is
 * back. The imprint test runs with a German locale and walks the screen's three segments: the
 * imprint and terms texts with their clickable links, then the licence list whose rows open a
 * custom tab. waitFor polls and idles the main looper because the feed arrives asynchronously.
 */
package com.Syvinix.Translate.more;

import static com.Syvinix.Translate.more.StoreFinderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OffersAndImprintTest {
    @Test
    public void showsTheOffersInTwoColumnsAndOpensATappedOne() throws Exception {
        MainActivity activity = MoreTest.openMore();
        MoreTest.open(activity, 1);
        RecyclerView grid = activity.findViewById(R.id.fragment_product_feed__recycler);
        // Waits for position 3 as well, since the fourth item's holder exists only once the grid
        // has laid it out.
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.findViewHolderForAdapterPosition(3) != null);
        assertEquals(activity.getString(R.string.Nautic_offers), activity.getTitle().toString());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rettungsweste 150N", ((TextView) first.findViewById(R.id.list_item_product_feed__title)).getText().toString());
        // The comma is swapped for a dot so the price check passes whatever decimal separator the
        // locale gives.
        assertEquals("89.90", ((TextView) first.findViewById(R.id.list_item_product_feed__price)).getText().toString().replace(',', '.'));

        first.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/products/1001", link.getDataString());
    }

    @Test
    public void showsAnErrorWithRetryWhileTheFeedFails() throws Exception {
        MainActivity activity = MoreTest.openMore();
        // With the server stopped the feed request fails; the finally block gets the server back
        // even when an assertion fails, so later tests still find it running.
        TestServer.stop();
        try {
            MoreTest.open(activity, 1);
            View error = activity.findViewById(R.id.error_screen);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.fragment_product_feed__recycler).getVisibility());
        } finally {
            TestServer.get();
        }
        // Retry runs after the server is back, so the grid reappears with its four items and the
        // error screen is hidden.
        activity.findViewById(R.id.retry_button).performClick();
        RecyclerView grid = activity.findViewById(R.id.fragment_product_feed__recycler);
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.error_screen).getVisibility());
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    /**
     * Finds the first occurrence of the link text and clicks the first ClickableSpan covering it;
     * the text must be present and covered by a span, or the array access throws.
     */
    static void clickLink(TextView text, String link) {
        Spannable spans = (Spannable) text.getText();
        int at = spans.toString().indexOf(link);
        spans.getSpans(at, at + link.length(), ClickableSpan.class)[0].onClick(text);
    }

    @Test
    @Config(qualifiers = "de-rDE") // a German device: the app takes its language
    public void showsTheImprintInTheAppsLanguageWithItsLinksAndTheLicences() throws Exception {
        MainActivity activity = MoreTest.openMore();
        MoreTest.open(activity, 2);
        TextView html = activity.findViewById(R.id.html_text);
        assertTrue(html.getText().toString().startsWith("Über diese App"));
        clickLink(html, "+49 (000) 000 000 00");
        // The phone link is expected as a tel URI with the plus sign and the spaces
        // percent-encoded.
        assertEquals("tel:%2B49%20(000)%20000%20000%2000", shadowOf(activity).getNextStartedActivity().getDataString());
        clickLink(html, "hello@developer.example");
        // The mail link's started intent wraps the mail intent in EXTRA_INTENT, and the address is
        // read from that inner intent's EXTRA_EMAIL.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        clickLink(html, "https://www.developer.example");
        assertEquals("https://www.developer.example", shadowOf(activity).getNextStartedActivity().getDataString());

        ((RadioButton) activity.findViewById(R.id.segmentButton1)).setChecked(true);
        assertTrue(html.getText().toString().startsWith("Nutzungsbedingungen und Datenschutz"));
        clickLink(html, "https://www.publisher.example/datenschutz");
        assertEquals("https://www.publisher.example/datenschutz", shadowOf(activity).getNextStartedActivity().getDataString());

        ((RadioButton) activity.findViewById(R.id.segmentButton2)).setChecked(true);
        // Switching to the third segment posts work; idling lets the html text hide and the
        // licence list fill with its 15 entries.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, html.getVisibility());
        RecyclerView licences = activity.findViewById(R.id.fragment_third_party__recyclerView);
        assertEquals(15, licences.getAdapter().getItemCount());
        licences.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // The session extra shows the link was started as a custom tab, not a plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertTrue(tab.getDataString().startsWith("https://"));
    }
}
