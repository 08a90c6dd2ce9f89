package com.Syvinix.Translate.cashbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the cash box screens the way the app does, from MainActivity's cash box tab. */
public abstract class CashBoxTestSupport {
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void freshInstall() throws Exception {
        TestApp.fresh();
        // Background work runs at once, its results on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** MainActivity with the cash box tab selected. */
    protected MainActivity openCashBoxTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((BottomNavigationView) main.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.cashbox_menu_item);
        idle();
        return main;
    }

    /** Back from a screen that the tab's screens started: MainActivity resumes. */
    protected void backToMain() {
        mainController.pause().resume();
        idle();
    }

    protected Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The activity the given one started last, created with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static View root(Activity screen) {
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
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a view and its children, in order, joined by "|". */
    static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list on the pager's page whose adapter has the given type. */
    static ListView list(View root, Class<?> adapterType) {
        ViewPager pager = root.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ListView && adapterType.isInstance(((ListView) child).getAdapter())) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no list of " + adapterType.getSimpleName());
    }
}
