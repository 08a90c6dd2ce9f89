/*
 * Exercises the dictionary screens against the app's database: the category list on the lexicon
 * tab and on DictionaryMainCategoriesActivity, the two-language word list in WordListActivity, and
 * DictionarySearchActivity. Static helpers open these screens and turn rows into text, joining the
 * left and right words with "|" so that one assert checks a whole pair. Each screen is reached the
 * way the app reaches it: a click queues an intent and next() starts it. The main looper is idled
 * after actions whose results arrive later.
 */
package com.Syvinix.Translate.dictionary;

import static com.Syvinix.Translate.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.DictionaryMainCategoriesActivity;
import com.Syvinix.Translate.activities.DictionarySearchActivity;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.activities.WordListActivity;
import com.Syvinix.Translate.lexicon.LexiconItem;
import com.Syvinix.Translate.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Before
    public void setUp() throws Exception {
        // Background tasks run in place; each test starts with a fresh helper for its own app.
        TestApp.fresh();
    }

    /** The title row and, when expanded, the content rows of the category at a position. */
    static View row(ListView list, int position) {
        // A null convertView makes a fresh row, so an expanded card's contents appear exactly as
        // the adapter builds them for that position.
        return list.getAdapter().getView(position, null, list);
    }

    /** The app at lexicon tab, dictionary, offline (the device's language is English). */
    static MainActivity openDictionaryTab() throws Exception {
        TestServer.get(); // the start loads the store list
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.lexicon_menu_item);
        // Lets the work queued by the tab switch finish, so the lexicon recycler has its rows
        // before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = main.findViewById(R.id.fragment_lexicon__recycler);
        // The row position is LexiconItem.Dictionary's ordinal, so the recycler must list its
        // items in the enum's order.
        items.findViewHolderForAdapterPosition(LexiconItem.Dictionary.ordinal()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The category screen as a search hit opens it: English, category 1 chosen. */
    static Activity openCategories() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictionaryMainCategoriesActivity.class);
        // These are the extras a search hit sends, and catID makes that category's card open
        // already expanded.
        intent.putExtra("language_id", 2).putExtra("fromSearchScreen", true).putExtra("catID", 1);
        Activity activity = Robolectric.buildActivity(DictionaryMainCategoriesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String pair(ExpandableListView list, int group, int child) {
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        // Joined as "left|right", for example "bow|Bug".
        return ((TextView) row.findViewById(R.id.leftWord)).getText() + "|" + ((TextView) row.findViewById(R.id.rightWord)).getText();
    }

    static String header(ExpandableListView list, int group) {
        View row = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        return ((TextView) row.findViewById(R.id.leftHeading)).getText() + "|" + ((TextView) row.findViewById(R.id.rightHeading)).getText();
    }

    @Test
    public void categoriesComeFromTheDatabaseWithTheChosenOneOpen() throws Exception {
        ListView tab = openDictionaryTab().findViewById(R.id.activity_mylist_listview);
        // Boat is at 0 and Weather at 1, and Boat's card on the tab stays closed because nothing
        // chose it.
        assertEquals(2, tab.getAdapter().getCount());
        assertEquals("Weather", ((TextView) row(tab, 1).findViewById(R.id.cat_title)).getText().toString());
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.activity_expandablelistitem_card_content).getVisibility());

        Activity activity = openCategories();
        ListView list = activity.findViewById(R.id.activity_mylist_listview);
        View boat = row(list, 0);
        assertEquals("Boat", ((TextView) boat.findViewById(R.id.cat_title)).getText().toString());
        ViewGroup content = boat.findViewById(R.id.activity_expandablelistitem_card_content);
        // Boat is open here because catID 1 came in with the intent.
        assertEquals(View.VISIBLE, content.getVisibility());
        // The card's first child holds one view per sub-category, Hull at 0 and Rigging at 1.
        ViewGroup subCategories = (ViewGroup) content.getChildAt(0);
        assertEquals("Rigging", ((TextView) subCategories.getChildAt(1).findViewById(R.id.sub_cat_title)).getText().toString());

        subCategories.getChildAt(1).performClick();
        Intent words = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordListActivity.class.getName(), words.getComponent().getClassName());
        // The ids travel as strings, Boat's 1 and Rigging's 2, and isLoadSubSubCat tells the word
        // list that Rigging has a further level.
        assertEquals("1", words.getStringExtra("catID"));
        assertEquals("2", words.getStringExtra("subCatID"));
        assertTrue(words.getBooleanExtra("isLoadSubSubCat", false));

        View weather = row(list, 1);
        assertEquals("Weather", ((TextView) weather.findViewById(R.id.cat_title)).getText().toString());
        weather.findViewById(R.id.ll_main_view).performClick();
        // Weather has no sub-categories, so its card itself opens the word list, and subCatID
        // carries the literal string "NULL".
        assertEquals("NULL", shadowOf(activity).getNextStartedActivity().getStringExtra("subCatID"));
    }

    @Test
    public void wordListPairsTwoLanguagesAndKeepsTheRightOne() {
        Activity categories = openCategories();
        ViewGroup subCategories = (ViewGroup) ((ViewGroup) row(categories.findViewById(R.id.activity_mylist_listview), 0)
                .findViewById(R.id.activity_expandablelistitem_card_content)).getChildAt(0);
        subCategories.getChildAt(0).performClick(); // Hull
        // next() starts the word list from the intent that the Hull click queued.
        WordListActivity words = next(categories, WordListActivity.class);
        ExpandableListView list = words.findViewById(R.id.word_list);
        assertEquals("English", ((TextView) words.findViewById(R.id.leftLanguage)).getText().toString());
        assertEquals("German", ((TextView) words.findViewById(R.id.rightLanguage)).getText().toString());
        // Group headers pair the sub-category's names and child rows pair the words, English on
        // the left and German on the right.
        assertEquals("Hull|Rumpf", header(list, 0));
        assertEquals("bow|Bug", pair(list, 0, 0));
        assertEquals("stern|Heck", pair(list, 0, 1));

        // Tapping the right-hand language opens a chooser dialog, where item 2 is French.
        words.findViewById(R.id.rl_rightLanguage).performClick();
        ListView languages = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
        shadowOf(languages).performItemClick(2); // French
        // The list reloads through the looper, after which the same row reads in French.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bow|proue", pair(list, 0, 0));

        // The right-hand language is kept for the next list, here the sub-sub-categories of Rigging.
        subCategories.getChildAt(1).performClick();
        // Rigging's list opens with French still on the right, and its sub-sub-categories form two
        // groups with Sails first.
        ExpandableListView rigging = next(categories, WordListActivity.class).findViewById(R.id.word_list);
        assertEquals(2, rigging.getExpandableListAdapter().getGroupCount());
        assertEquals("Sails|Voiles", header(rigging, 0));
        assertEquals("jib|foc", pair(rigging, 0, 1));
        assertEquals("sheet|écoute", pair(rigging, 1, 0));

        // The toolbar's search button starts the search screen from the word list too.
        words.findViewById(R.id.toolbar_search).performClick();
        assertEquals(DictionarySearchActivity.class.getName(), shadowOf(words).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsPrefixesInEveryLanguageAndOpensTheHit() throws Exception {
        MainActivity main = openDictionaryTab();
        shadowOf(main).clickMenuItem(R.id.toolbar_search);
        DictionarySearchActivity search = next(main, DictionarySearchActivity.class);
        Toolbar toolbar = search.findViewById(R.id.toolbar_dictionary_search);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        ListView hits = search.findViewById(R.id.list_search_id);

        // Submitting "fo" lists matching words from every language at once, in the order shown.
        searchView.setQuery("fo", true);
        assertEquals("foc Fock fog fok fok foque", labels(hits));
        row(hits, 2).performClick(); // fog, English
        // Opening a word hit finishes the search screen and starts a word list for that hit's
        // category.
        assertTrue(search.isFinishing());
        ExpandableListView list = next(search, WordListActivity.class).findViewById(R.id.word_list);
        assertEquals("Weather|Wetter", header(list, 0));
        assertEquals("fog|Nebel", pair(list, 0, 0));

        searchView.setQuery("Boa", true);
        row(hits, 0).performClick(); // the category Boat, which has sub-categories
        // A category hit opens the category screen rather than a word list, with the same extras
        // that openCategories sends.
        Intent category = shadowOf(search).getNextStartedActivity();
        assertEquals(DictionaryMainCategoriesActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("catID", 0));
        assertEquals(2, category.getIntExtra("language_id", 0));

        // A hit in another language opens its own category screen; the tab keeps its language.
        searchView.setQuery("bro", true);
        row(hits, 0).performClick(); // Brod, Croatian
        // language_id 11 comes from the hit, not from the tab.
        assertEquals(11, next(search, DictionaryMainCategoriesActivity.class).getIntent().getIntExtra("language_id", 0));
        ListView tab = main.findViewById(R.id.activity_mylist_listview);
        // Clicking the header expands Boat, and a fresh row is then built to reach the expanded
        // content.
        row(tab, 0).findViewById(R.id.ll_main_view).performClick(); // Boat
        ((ViewGroup) ((ViewGroup) row(tab, 0).findViewById(R.id.activity_expandablelistitem_card_content))
                .getChildAt(0)).getChildAt(0).performClick(); // Hull
        // Still 2, because opening the Croatian hit left the tab's own language unchanged.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("language_id", 0));
    }

    static String labels(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles are joined by single spaces, so one string holds every hit in list order.
            text.append(i > 0 ? " " : "").append(((TextView) row(list, i).findViewById(R.id.tv_dic_seearch_suggestions_title)).getText());
        }
        return text.toString();
    }
}
