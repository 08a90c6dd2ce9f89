/*
 * Covers where the cash box exchange rates come from and how the details screen reacts to them.
 * Rates live in the currency table read through rate(). They change either by hand on
 * UpdateExchangeRateActivity, reached from the edit screen, or through a fetch the details run
 * when the network is up, which also writes the rates file and the fetch-mode preference. Offline
 * with no file, or with a file that is too old, the details show a dialog that leads to setting
 * rates by hand. Each test stores a 300 box first and reads the converted total back.
 */
package com.Syvinix.Translate.cashclose;

import static com.Syvinix.Translate.TestApp.idle;
import static com.Syvinix.Translate.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.EditCashboxActivity;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.activities.UpdateExchangeRateActivity;
import com.Syvinix.Translate.cashbox.CashBoxTestSupport;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.server.TestServer;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.FileDeleter;
import com.Syvinix.Translate.utils.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Exchange rates: set by hand, fetched on the details screen, and the dialogs when they can't be. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRatesTest extends CashBoxTestSupport {
    @Before
    public void storeTheBox() throws Exception {
        box("Baltic", "300", "", "Anna", "Ben");
    }

    private static double rate(String shortcode) {
        // Matches on getMemo, the short code, and returns getAmount, the stored rate; a code that
        // isn't found fails the test.
        for (Receipt currency : db().getCurrencies()) {
            if (currency.getMemo().equals(shortcode)) {
                return currency.getAmount();
            }
        }
        throw new AssertionError(shortcode);
    }

    private MainActivity openBox() {
        MainActivity main = openCashBoxTab();
        tapBox(0);
        return main;
    }

    @Test
    public void aRateSetByHandIsSavedAndTheNextConversionUsesIt() {
        MainActivity main = openBox();
        shadowOf(main).clickMenuItem(R.id.toolbar_edit);
        EditCashboxActivity edit = next(main, EditCashboxActivity.class);
        edit.findViewById(R.id.btn_settings).performClick();
        UpdateExchangeRateActivity rates = next(edit, UpdateExchangeRateActivity.class);
        ListView list = rates.findViewById(R.id.lv_currencies);
        EditText danishKrone = list.getAdapter().getView(1, null, list).findViewById(R.id.currency_value);
        assertEquals("7.4462", danishKrone.getText().toString());
        // Typed with a decimal comma and checked below as 8.0, so a comma is accepted as the
        // separator.
        danishKrone.setText("8,0");
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.currency_value)).setText("0"); // the euro: stored as 0.1, read back as its own 1
        shadowOf(rates).clickMenuItem(R.id.toolbar_check);
        idle();
        assertTrue(rates.isFinishing());
        assertEquals(8.0, rate("DKK"), 0);
        // Saving rates by hand switches the fetch preference to manual mode.
        assertEquals(AppUtils.manualMode, PreferenceManager.getDefaultSharedPreferences(rates).getString(AppUtils.currencyFetchKey, null));

        // Reopened so the details read the saved rate: 300 × 8.0 = 2,400.00.
        main = openBox();
        ((Spinner) main.findViewById(R.id.cash_box_curreny_spinner)).setSelection(1); // Dkr
        idle();
        assertEquals("2,400.00Dkr", text(root(main), R.id.cash_box_total));
    }

    @Test
    public void theDetailsFetchTheRatesWhenOnline() throws Exception {
        // Starts the local rates server before anything fetches.
        TestServer.get();
        MainActivity main = openCashBoxTab();
        // The network is switched on only after the tab opens and before the tap, so the fetch
        // happens when the details open.
        TestApp.network(true);
        tapBox(0);

        assertEquals(7.4604, rate("DKK"), 0); // the rates server's, not the bundled 7.4462
        assertEquals(36.412, rate("TRY"), 0);
        assertTrue(ratesFile().exists());
        assertEquals(AppUtils.automaticMode, PreferenceManager.getDefaultSharedPreferences(main).getString(AppUtils.currencyFetchKey, null));
        ((Spinner) main.findViewById(R.id.cash_box_curreny_spinner)).setSelection(1);
        idle();
        // 300 × 7.4604 = 2,238.12, using the fetched rate.
        assertEquals("2,238.12Dkr", text(root(main), R.id.cash_box_total));
    }

    @Test
    public void offlineTheDetailsOfferTheRatesByHand() throws Exception {
        // Offline and with no cached rates file, the details show the no-network dialog.
        MainActivity main = openBox(); // no rates fetched yet
        Dialog noNetwork = ShadowDialog.getLatestDialog();
        assertTrue(noNetwork.isShowing());
        noNetwork.findViewById(R.id.Manual_search).performClick();
        // Manual search starts a request for a result with code 452, the same code main checks
        // when the editor returns.
        assertEquals(452, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // An empty JSON cache is written and then backdated by 73 hours; with a file present, the
        // update reminder appears in place of the no-network dialog.
        new FileDeleter(main).writeFile(NetworkUtils.currencyRatesFile, "{}");
        ratesFile().setLastModified(System.currentTimeMillis() - 73 * 3600_000L);
        main = openBox();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        reminder.findViewById(R.id.Update).performClick();
        // The reminder's update button starts the edit screen directly, not for a result.
        assertEquals(EditCashboxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
