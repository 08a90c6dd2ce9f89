/*
 * Opens the main activity at its more tab with the test server reached and the network marked
 * available, and checks that its four entries carry the expected titles and each one replaces the
 * content frame with its own fragment. openMore, open and shown are shared by the other tests in
 * this package, which reach their screens the same way.
 */
package com.Syvinix.Translate.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.cashbox.FeedbackFragment;
import com.Syvinix.Translate.cashbox.ImpressumFragment;
import com.Syvinix.Translate.cashbox.StoreFinderFragment;
import com.Syvinix.Translate.productfeed.ProductFeedFragment;
import com.Syvinix.Translate.server.TestServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /** The app at its more tab. */
    static MainActivity openMore() throws Exception {
        // The test server is obtained and the app reset before the activity is built, so the first
        // screen starts from fresh state.
        TestServer.get();
        TestApp.fresh();
        TestApp.network(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.more_menu_item);
        // Selecting the tab posts a fragment transaction; idling the main looper runs it before
        // the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen that the more tab's entry opens. */
    static Fragment open(MainActivity activity, int entry) {
        RecyclerView entries = activity.findViewById(R.id.fragment_more__recycler);
        entries.findViewHolderForAdapterPosition(entry).itemView.performClick();
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // shown idles the looper first, so the fragment returned is the one a just-committed
        // transaction placed in content_frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void itsFourEntriesOpenTheirScreens() throws Exception {
        MainActivity activity = openMore();
        RecyclerView entries = activity.findViewById(R.id.fragment_more__recycler);
        List<Class<?>> screens = List.of(StoreFinderFragment.class, ProductFeedFragment.class, ImpressumFragment.class, FeedbackFragment.class);
        List<String> titles = List.of("Store finder", "Offers", "Imprint", "Feedback");
        for (int i = 0; i < 4; i++) {
            TextView title = entries.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_item_more__title);
            assertEquals(titles.get(i), title.getText().toString());
            assertEquals(screens.get(i), open(activity, i).getClass());
            // Popping the back stack returns to the more tab; the list is looked up again so the
            // next pass never uses a view from before the screen changed.
            activity.getSupportFragmentManager().popBackStack();
            shown(activity);
            entries = activity.findViewById(R.id.fragment_more__recycler);
        }
    }
}
