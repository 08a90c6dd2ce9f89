/*
 * Holds the shared steps for reaching the lexicon tab and working its lists, and a test that each
 * lexicon entry opens its own fragment. open builds MainActivity with AsyncTasks run inline and
 * the network off, switches the bottom bar to the lexicon tab and can tap one entry. tap, row and
 * expand idle the main looper after each click, and map adapter positions onto the child views
 * that are shown. The sibling tests import these helpers statically.
 */
package com.Syvinix.Translate.lexicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.cashbox.DictionaryCategoriesFragment;
import com.Syvinix.Translate.cashbox.KnotCategoryFragment;
import com.Syvinix.Translate.cashbox.SignalFlagFragment;
import com.Syvinix.Translate.unitConverter.UnitConverterFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LexiconTabTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, picks the lexicon tab and, unless null, taps the entry. */
    static MainActivity open(LexiconItem item) {
        // Running each task inline on the calling thread fills the category lists before open
        // returns, so later assertions do not wait on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the category lists load in a task
        TestApp.network(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.lexicon_menu_item);
        idle();
        if (item != null) {
            // Looks up the lexicon recycler by id and taps the entry's view holder, so the enum's
            // ordinal must match the adapter position.
            tap((RecyclerView) main.findViewById(R.id.fragment_lexicon__recycler), item.ordinal());
        }
        return main;
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The row view of an expandable category list, wherever the list has scrolled. */
    static View row(ListView list, int position) {
        // getChildAt indexes only the child views shown, so the adapter position is shifted by the
        // first visible position; for example, position 3 with position 1 first visible is child
        // 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a category's title, which expands it; returns its row. */
    static View expand(ListView list, int position) {
        row(list, position).findViewById(R.id.ll_main_view).performClick();
        idle();
        // Looks the row up again after idling, since the list can rebind its child views when the
        // row expands.
        return row(list, position);
    }

    @Test
    public void lexiconTabOpensKnotsSignalsDictionaryAndConverter() {
        MainActivity main = open(null);
        assertEquals("Lexicon", main.getTitle().toString());
        RecyclerView list = main.findViewById(R.id.fragment_lexicon__recycler);
        // The tab shows 4 entries, one for each LexiconItem value.
        assertEquals(4, list.getAdapter().getItemCount());

        // Listed in the ordinal order of LexiconItem, so screens[item.ordinal()] is the fragment
        // that entry should open.
        Class<?>[] screens = {KnotCategoryFragment.class, SignalFlagFragment.class,
                DictionaryCategoriesFragment.class, UnitConverterFragment.class};
        for (LexiconItem item : LexiconItem.values()) {
            // Finds the recycler again on every pass, since popping the back stack rebuilds the
            // lexicon fragment's views.
            tap((RecyclerView) main.findViewById(R.id.fragment_lexicon__recycler), item.ordinal());
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertTrue(item + " opens " + shown, screens[item.ordinal()].isInstance(shown));
            // Pops the opened fragment at once and idles, so the lexicon list is shown again
            // before the next tap.
            main.getSupportFragmentManager().popBackStackImmediate();
            idle();
        }
    }
}
