/*
 * Covers the knot board from the lexicon tab: opening a category grid, opening a knot's step pager
 * and opening the tutorial dialog. Each test opens the board through LexiconTabTest.open and
 * reaches each new screen through TestApp.next. tutorialShown opens the info menu item and reports
 * which drawable the dialog image was built from, so the tests can check which language's tutorial
 * is shown.
 */
package com.Syvinix.Translate.lexicon;

import static com.Syvinix.Translate.lexicon.LexiconTabTest.expand;
import static com.Syvinix.Translate.TestApp.next;
import static com.Syvinix.Translate.lexicon.LexiconTabTest.idle;
import static com.Syvinix.Translate.lexicon.LexiconTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.activities.NodeBoardDetailScreen;
import com.Syvinix.Translate.activities.NodeSearchActivity;
import com.Syvinix.Translate.activities.NodesMainCategoriesActivity;
import com.Syvinix.Translate.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KnotsTest {

    /**
     * Returns the resource id the dialog's item_image drawable was created from, which identifies
     * the tutorial image without comparing bitmaps.
     */
    private static int tutorialShown(NodeBoardDetailScreen detail) {
        shadowOf(detail).clickMenuItem(R.id.toolbar_info);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.item_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void knotBoardOpensAKnotsStepsAndTutorial() {
        MainActivity main = open(LexiconItem.KnotBoard);
        assertEquals("Knots", main.getTitle().toString());
        ListView list = main.findViewById(R.id.activity_mylist_listview);
        // The board lists 8 knot categories.
        assertEquals(8, list.getAdapter().getCount());

        // Expands the category at position 2; its grid holds 3 knots, and the one at index 1 opens
        // the Double bowline detail.
        GridView grid = expand(list, 2).findViewById(R.id.Items_grid);
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);

        NodeBoardDetailScreen detail = next(main, NodeBoardDetailScreen.class);
        assertEquals("Double bowline", detail.getSupportActionBar().getTitle().toString());
        ViewPager pager = detail.findViewById(R.id.pager);
        // The knot has 2 step pages, and the first page's description is shown when the detail
        // opens.
        assertEquals(2, pager.getAdapter().getCount());
        TextView description = detail.findViewById(R.id.desc_txt);
        assertEquals("Make two small eyes in the standing part.", description.getText().toString());
        pager.setCurrentItem(1);
        idle();
        // Moving to the second page hides the description block.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.desc_rl).getVisibility());

        // With no language stored, the English tutorial drawable is shown.
        assertEquals(R.drawable.tut_nodes_en, tutorialShown(detail));
    }

    @Test
    public void knotSearchOpensTheFoundCategoryOrKnot() {
        MainActivity main = open(LexiconItem.KnotBoard);
        shadowOf(main).clickMenuItem(R.id.toolbar_search);
        NodeSearchActivity search = next(main, NodeSearchActivity.class);
        SearchView field = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.action_search).getActionView();
        field.setQuery("hitch", true);
        idle();

        ListView hits = search.findViewById(R.id.list_search_id);
        // The query hitch yields 6 hits, and the first of them is the category heading Hitches,
        // shown in bold to set it apart from the knot hits.
        assertEquals(6, hits.getAdapter().getCount());
        // Creates the row views so that getChildAt can return the first hit.
        shadowOf(hits).populateItems();
        TextView first = (TextView) hits.getChildAt(0);
        assertEquals("Hitches", first.getText().toString());
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        // Tapping the heading opens the category list with that category, at row 3, already
        // expanded.
        first.performClick();

        NodesMainCategoriesActivity category = next(search, NodesMainCategoriesActivity.class);
        ListView list = category.findViewById(R.id.activity_mylist_listview);
        View row = LexiconTabTest.row(list, 3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.activity_expandablelistitem_card_content).getVisibility());
        GridView grid = row.findViewById(R.id.Items_grid);
        assertEquals(6, grid.getAdapter().getCount());
        // Index 5 in the expanded grid is Rolling hitch, so the tap opens that knot's detail.
        shadowOf(grid).performItemClick(5);
        assertEquals("Rolling hitch", next(category, NodeBoardDetailScreen.class).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void tutorialFollowsTheChosenLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the preference at once, so the stored el_GR locale is in place when the
        // detail screen is built on the next line.
        context.getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE).edit()
                .putString(AppUtils.selectedLocaleKey, "el_GR").commit();
        NodeBoardDetailScreen detail = Robolectric.buildActivity(NodeBoardDetailScreen.class,
                new Intent(context, NodeBoardDetailScreen.class).putExtra("parentPos", 7).putExtra("Index", 1)).setup().get();
        // With the el_GR locale stored, the Greek tutorial drawable is shown instead of the
        // English one.
        assertEquals(R.drawable.tut_nodes_gr, tutorialShown(detail));
    }
}
