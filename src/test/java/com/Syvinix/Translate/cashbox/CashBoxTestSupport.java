/*
 * Builds the cash box state the UI tests run against and drives MainActivity to the screens that
 * show it. The static helpers write boxes, bookings and the closed flag straight through the
 * CashBoxDbHelper singleton, so a test seeds the database first and only then opens the tab, whose
 * screens read what was stored. openCashBoxTab fills the main and mainController fields that
 * backToMain, shownFragment and tapBox rely on, so it must run before them. The other helpers find
 * views, fill inputs, flatten rows to text and lay out lists so their rows exist without a real
 * screen.
 */
package com.Syvinix.Translate.cashbox;

import static com.Syvinix.Translate.TestApp.idle;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Starts the cash box screens the way the app does, from MainActivity's cash box tab, on stored boxes. */
public abstract class CashBoxTestSupport {
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void freshInstall() throws Exception {
        TestApp.fresh();
    }

    protected static CashBoxDbHelper db() {
        // Every helper goes through this one singleton, so the rows that box and book write are
        // the ones the screens read afterwards.
        return CashBoxDbHelper.getInstance(RuntimeEnvironment.getApplication(), null, null);
    }

    /** A euro box saved as the new-box form saves it; returns its id. */
    protected static String box(String name, String amount, String skipper, String... participants) throws Exception {
        // Prepared before each insert, because box may be the first call after a fresh install.
        db().prepareDatabase(RuntimeEnvironment.getApplication());
        // Participants are keyed by argument index, so box("A", "300", "Sam", "Anna", "Ben")
        // stores Anna under 0 and Ben under 1.
        HashMap<Integer, String> names = new HashMap<>();
        for (int i = 0; i < participants.length; i++) {
            names.put(i, participants[i]);
        }
        return db().insertCashBox(name, amount, "1", skipper, names, RuntimeEnvironment.getApplication().getString(R.string.Grundbetrag),
                NetworkUtils.firstBookingKey, CurrencyConverter.getInstance().getCurrencies(RuntimeEnvironment.getApplication()));
    }

    /** A booking saved as the booking form saves it: a top-up ("deposit") or an expense from a template. */
    protected static void book(String boxId, boolean payment, String name, double value, String date) {
        // The stored box supplies both the currency value and the id written with the booking, so
        // the booking follows the box's own currency.
        Order box = db().getCashBox(boxId);
        ContentValues cv = new ContentValues();
        cv.put("booking_name", name);
        cv.put("booking_draft_name", name);
        cv.put("booking_type", payment ? "booking_type_payment" : "booking_type_expense");
        cv.put("is_active", true);
        cv.put("currency_id", box.getCount());
        cv.put("cash_box_id", box.getOrderId());
        cv.put("bookings_value", value);
        cv.put("date", date);
        // Payments are keyed as deposits, and expenses get the default booking key with "_2"
        // appended.
        cv.put("booking_locale_type", payment ? NetworkUtils.depositKey : NetworkUtils.defaultBookingKey + "_2");
        // insertBooking receives the participant list read fresh for this box, together with the
        // box row read above.
        db().insertBooking(cv, db().getParticipants(boxId), null, false, box);
    }

    protected static void close(String boxId) {
        ContentValues inactive = new ContentValues();
        inactive.put("is_active", false);
        // Only is_active changes, so the overview still lists the box, now as closed, and tapping
        // it opens the closed details screen.
        db().updateCashBox(inactive, "cash_box_id=?", new String[]{boxId});
    }

    /** The rates file a fetch caches. */
    protected static File ratesFile() {
        // The package's external data folder, so a test can check that the cache exists or age it
        // with setLastModified.
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + RuntimeEnvironment.getApplication().getPackageName(),
                NetworkUtils.currencyRatesFile);
    }

    /** MainActivity with the cash box tab selected. */
    protected MainActivity openCashBoxTab() {
        // setup() takes the activity through create, start and resume, as on a launch; the
        // controller is kept so backToMain can pause and resume it.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((BottomNavigationView) main.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.cashbox_menu_item);
        // Lets the work queued by the tab switch run before a test looks at the shown fragment.
        idle();
        return main;
    }

    /** Back from a screen that the tab's screens started: MainActivity resumes. */
    protected void backToMain() {
        // Pausing and then resuming is what happens when a started screen closes, so
        // MainActivity's resume logic runs again and can show changed data.
        mainController.pause().resume();
        idle();
    }

    protected Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the overview's row at position. */
    protected void tapBox(int position) {
        // Throws a NullPointerException if the shown fragment isn't the overview or no row exists
        // at position.
        row((RecyclerView) shownFragment().getView().findViewById(R.id.lv_cashbox_overview), position).performClick();
        idle();
    }

    protected static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static View root(android.app.Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void choose(View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        // A spinner's selection callback arrives through the looper, so idling lets the screen
        // react before the test reads it.
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a view and its children, in order, joined by "|". */
    static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped together with their children, so hidden parts never
        // appear in the joined text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is itself a TextView, so it is excluded explicitly: input fields add nothing,
        // only labels and shown values.
        if (view instanceof TextView && !(view instanceof EditText)) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The rows of a list, each as its texts. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, whatever
            // the list has on screen.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at a fixed 1080 by 1920 first; without that, findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list on the pager's page whose adapter has the given type. */
    static ListView list(View root, Class<?> adapterType) {
        ViewPager pager = root.findViewById(R.id.pager);
        // A ViewPager holds only the pages it has created as children, so a list on a page not yet
        // created is not found and ends in the AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ListView && adapterType.isInstance(((ListView) child).getAdapter())) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no list of " + adapterType.getSimpleName());
    }
}
