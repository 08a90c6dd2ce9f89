package com.Syvinix.Translate.cashclose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

/** Shared steps of the cash box tests: a fresh app state, stored boxes and the cash box tab. */
class CashClose {
    /** A fresh install, offline, whose background work runs at once. */
    static void reset() throws Exception {
        TestApp.fresh();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static CashBoxDbHelper db() {
        return CashBoxDbHelper.getInstance(RuntimeEnvironment.getApplication(), null, null);
    }

    /** A euro box saved as the new-box form saves it; returns its id. */
    static String box(String name, String amount, String skipper, String... participants) throws Exception {
        db().prepareDatabase(RuntimeEnvironment.getApplication());
        HashMap<Integer, String> names = new HashMap<>();
        for (int i = 0; i < participants.length; i++) {
            names.put(i, participants[i]);
        }
        return db().insertCashBox(name, amount, "1", skipper, names, RuntimeEnvironment.getApplication().getString(R.string.Grundbetrag),
                NetworkUtils.firstBookingKey, CurrencyConverter.getInstance().getCurrencies(RuntimeEnvironment.getApplication()));
    }

    /** A booking saved as the booking form saves it: a top-up ("deposit") or an expense from a template. */
    static void book(String boxId, boolean payment, String name, double value, String date) {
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
        cv.put("booking_locale_type", payment ? NetworkUtils.depositKey : NetworkUtils.defaultBookingKey + "_2");
        db().insertBooking(cv, db().getParticipants(boxId), null, false, box);
    }

    /** The rates file a fetch caches. */
    static File ratesFile() {
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + RuntimeEnvironment.getApplication().getPackageName(),
                NetworkUtils.currencyRatesFile);
    }

    static void close(String boxId) {
        ContentValues inactive = new ContentValues();
        inactive.put("is_active", false);
        db().updateCashBox(inactive, "cash_box_id=?", new String[]{boxId});
    }

    /** MainActivity with the cash box tab selected. */
    static MainActivity openCashBoxTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.cashbox_menu_item);
        idle();
        return main;
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the overview's row at position. */
    static void tapBox(MainActivity main, int position) {
        RecyclerView list = shown(main).getView().findViewById(R.id.lv_cashbox_overview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The activity that from started last, created with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
