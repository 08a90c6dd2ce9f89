/*
 * Covers the signal lexicon: the category list, expanding a category to open a flag's detail
 * screen, a sub-category of sound signals, the flag search and a localised title. Tests open the
 * Signals entry through LexiconTabTest.open, reach each new screen through TestApp.next and read
 * TextViews by id through the text helper. The field ids are used as they stand.
 */
package com.Syvinix.Translate.lexicon;

import static com.Syvinix.Translate.lexicon.LexiconTabTest.expand;
import static com.Syvinix.Translate.TestApp.next;
import static com.Syvinix.Translate.lexicon.LexiconTabTest.idle;
import static com.Syvinix.Translate.lexicon.LexiconTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.FlagDetailsActivity;
import com.Syvinix.Translate.activities.FlagSearchActivity;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.activities.SignalSubCatScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SignalFlagsTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signalCategoriesOpenFlagsSubCategoriesAndDetails() {
        MainActivity main = open(LexiconItem.Signals);
        assertEquals("Signals", main.getTitle().toString());
        ListView list = main.findViewById(R.id.activity_mylist_listview);
        // The signal list holds 5 categories.
        assertEquals(5, list.getAdapter().getCount());

        ImageView icon = list.getChildAt(0).findViewById(R.id.cat_icons);
        assertEquals(R.drawable.icon_signalflag, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Expanding category 0 shows a grid of 3 flags; the flag at index 1 opens the C detail,
        // where all five text fields are filled.
        GridView flags = expand(list, 0).findViewById(R.id.Items_grid);
        assertEquals(3, flags.getAdapter().getCount());
        shadowOf(flags).performItemClick(1);
        FlagDetailsActivity flag = next(main, FlagDetailsActivity.class);
        assertEquals("C", text(flag, R.id.tv_buchstabe));
        assertEquals("Charlie", text(flag, R.id.tv_sprechfunk));
        assertEquals("Affirmative.", text(flag, R.id.tv_bedeutung_als_einflaggensignal));
        assertEquals("-.-.", text(flag, R.id.tv_morsecode));
        assertEquals("The position of the next mark has been changed.", text(flag, R.id.tv_bedeutung_als_regattazeichen));
        // Flag 0 has no regatta meaning, so its detail screen hides that title.
        shadowOf(flags).performItemClick(0);
        flag = next(main, FlagDetailsActivity.class);
        assertEquals(View.GONE, flag.findViewById(R.id.tv_bedeutung_als_regattazeichen_title).getVisibility());

        View sound = expand(list, 4);
        // The sound category's card content wraps a single container whose children are the
        // sub-category entries, 2 in all.
        ViewGroup subCategories = (ViewGroup) ((ViewGroup) sound.findViewById(R.id.activity_expandablelistitem_card_content)).getChildAt(0);
        assertEquals(2, subCategories.getChildCount());
        subCategories.getChildAt(0).performClick();
        SignalSubCatScreen subCategory = next(main, SignalSubCatScreen.class);
        assertEquals("Manoeuvring signals", text(subCategory, R.id.cat_title));
        GridView signals = subCategory.findViewById(R.id.Items_grid);
        assertEquals(2, signals.getAdapter().getCount());
        shadowOf(signals).performItemClick(1);
        FlagDetailsActivity signal = next(subCategory, FlagDetailsActivity.class);
        // A sub-category signal shows only the plain description and hides the complex description
        // block.
        assertEquals(View.GONE, signal.findViewById(R.id.rl_complexdsc).getVisibility());
        assertEquals("I am altering my course to port.", text(signal, R.id.flag_details_dsc));
    }

    @Test
    public void flagSearchFindsByNameOrDescription() {
        MainActivity main = open(LexiconItem.Signals);
        shadowOf(main).clickMenuItem(R.id.toolbar_search);
        FlagSearchActivity search = next(main, FlagSearchActivity.class);
        SearchView field = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.action_search).getActionView();
        ListView hits = search.findViewById(R.id.list_search_id);
        field.setQuery("BLAST", true);
        idle();
        // BLAST yields 3 hits; the later query affirm yields only 1, the flag whose meaning reads
        // Affirmative., so a search also matches the description text.
        assertEquals(3, hits.getAdapter().getCount());
        field.setQuery("affirm", true);
        idle();
        assertEquals(1, hits.getAdapter().getCount());
        shadowOf(hits).populateItems();
        hits.getChildAt(0).performClick();
        // Tapping a hit finishes the search screen and opens that flag's detail.
        assertTrue(search.isFinishing());
        assertEquals("Charlie", text(next(search, FlagDetailsActivity.class), R.id.tv_sprechfunk));
    }

    @Test
    @Config(qualifiers = "el-rGR")
    public void signalsFollowTheDevicesLanguage() {
        ListView list = open(LexiconItem.Signals).findViewById(R.id.activity_mylist_listview);
        // The el-rGR qualifier switches the device language, and the first category's title is
        // shown in Greek.
        assertEquals("Σημαίες σημάτων", ((TextView) list.getChildAt(0).findViewById(R.id.cat_title)).getText().toString());
    }
}
