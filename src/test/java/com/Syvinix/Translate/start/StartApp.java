/*
 * Starts MainActivity with the local server up and the network on, and prints what the first
 * screen shows instead of asserting anything. After draining the main looper it prints the toolbar
 * title, the bottom navigation tabs with the checked one in brackets, the class of the fragment in
 * content_frame, and then every visible non-empty text under that frame. print walks the view tree
 * depth first and skips a hidden view together with all of its children.
 */
package com.Syvinix.Translate.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.server.TestServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its launcher does, under Robolectric, and prints what the first screen
 * shows: `mvn -B test -Dtest=StartApp` (README). The local server stand-in answers its calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestServer.get();
        // The network is reported as on, so the start makes its server calls.
        TestApp.network(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.menu_nav_bar)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++) {
            // Example: tabs A, B and C with B checked print as " A [B] C".
            items.append(tabs.getItem(i).isChecked() ? " [" : " ").append(tabs.getItem(i).getTitle())
                    .append(tabs.getItem(i).isChecked() ? "]" : "");
        }
        System.out.println("Bottom navigation:" + items);
        System.out.println("Screen: " + activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getClass().getSimpleName());
        print(activity.findViewById(R.id.content_frame), "  ");
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is cut off here.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped. The indent is passed unchanged at every depth, so the output is
        // a flat list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
