/*
 * Checks what starting MainActivity leaves behind: image loader initialised, Crashlytics
 * collection off, an old cash box database dropped, and a toolbar with four tabs. Further tests
 * cover switching tabs, keeping the language setting from the device locale, fetching rates from
 * the local server, returning to the overview after a closed cash box, and the service that
 * launches the activity. start() builds the activity through setup() and drains the main looper,
 * so posted work has run before any assertion. shown() reads whichever fragment currently sits in
 * content_frame.
 */
package com.Syvinix.Translate.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;

import java.time.Duration;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.CustomIntentService;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.cashbox.CashBoxOverviewFragment;
import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.Syvinix.Translate.lexicon.LexiconFragment;
import com.Syvinix.Translate.more.MoreFragment;
import com.Syvinix.Translate.server.TestServer;
import com.Syvinix.Translate.utils.AppUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: MainApplication, then MainActivity as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so each start sees the state TestApp.fresh() leaves and not
        // state left by an earlier test.
        TestApp.fresh();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() takes the activity through create, start, resume and visible. Idling then runs
        // the messages those steps posted, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startShowsTheLogbookBelowTheToolbarWithFourTabs() {
        // An empty database file is created first, so that the assertion below can show the start
        // deleted it.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("cashbox.sqlite"), null).close();

        MainActivity activity = start();

        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        assertFalse("an outdated cash box database is dropped", context.getDatabasePath("cashbox.sqlite").exists());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.main_toolbar).isShown());
        assertEquals("Logbook", ((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle().toString());
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.menu_nav_bar)).getMenu();
        assertEquals(4, tabs.size());
        assertTrue(shown(activity) instanceof LogbookFragment);
    }

    @Test
    public void eachTabShowsItsScreenAndClearsTheBackStack() {
        MainActivity activity = start();
        BottomNavigationView navigation = activity.findViewById(R.id.menu_nav_bar);
        // The three arrays are parallel: selecting items[i] must show screens[i] under the title
        // titles[i].
        int[] items = {R.id.lexicon_menu_item, R.id.cashbox_menu_item, R.id.logbook_menu_item, R.id.more_menu_item};
        Class<?>[] screens = {LexiconFragment.class, CashBoxOverviewFragment.class, LogbookFragment.class, MoreFragment.class};
        int[] titles = {R.string.menu_title_lexicon, R.string.cash_overview, R.string.logbook, R.string.menu_title_more};
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (int i = 0; i < items.length; i++) {
            // A blank fragment is pushed onto the back stack before each tab is selected. The zero
            // count below then proves that selecting a tab empties the stack, rather than finding
            // it already empty.
            fragments.beginTransaction().replace(R.id.content_frame, new Fragment()).addToBackStack(null).commit();
            shadowOf(Looper.getMainLooper()).idle();

            navigation.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(screens[i], shown(activity).getClass());
            assertEquals(0, fragments.getBackStackEntryCount());
            assertEquals(activity.getString(titles[i]), ((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle().toString());
        }
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void aSupportedDeviceLanguageIsKept() {
        start();
        assertEquals("pt", context.getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE)
                .getString(AppUtils.selectedLocaleKey, null));
    }

    @Test
    @Config(qualifiers = "ja")
    public void anyOtherDeviceLanguageBecomesEnglish() {
        start();
        assertEquals("en", context.getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE)
                .getString(AppUtils.selectedLocaleKey, null));
    }

    @Test
    public void ratesAreFetchedIntoTheCashBoxDatabaseWhenOnline() throws Exception {
        TestServer.get();
        // The server must be running and the network reported as on before start(), because the
        // rate fetch happens during the start.
        TestApp.network(true);
        start();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("cashbox.sqlite").getPath(), null, 0);
             Cursor rate = db.rawQuery("SELECT currency_rate FROM currency WHERE currency_shortcode = ?", new String[]{"DKK"})) {
            assertTrue(rate.moveToFirst());
            // Matching the server's value shows that the fetched rate replaced the one in the
            // shipped table.
            assertEquals("the server's rate, not the shipped one", 7.4604, rate.getDouble(0), 1e-9);
        }
    }

    @Test
    public void closingACashBoxShowsTheOverviewAgain() {
        MainActivity activity = start();
        activity.onActivityResult(452, Activity.RESULT_OK, null);
        // A plain idle() would run only messages that are due now. idleFor also advances the
        // clock, running messages posted with a delay of up to 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(activity) instanceof CashBoxOverviewFragment);
    }

    @Test
    public void theServiceStartsMainActivity() {
        CustomIntentService service = Robolectric.buildService(CustomIntentService.class).create().get();
        // IntentService declares onHandleIntent protected, so the test calls it by reflection with
        // an empty intent.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        // getNextStartedActivity gives the next intent recorded by startActivity, or null if none
        // was started, which the assertNotNull below catches.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
