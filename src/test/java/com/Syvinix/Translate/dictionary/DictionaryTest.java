package com.Syvinix.Translate.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.DictionaryMainCategoriesActivity;
import com.Syvinix.Translate.activities.WordListActivity;
import com.Syvinix.Translate.utils.WordDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Before
    public void setUp() throws Exception {
        // Background tasks run in place; each test starts with a fresh helper for its own app.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field instance = WordDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The title row and, when expanded, the content rows of the category at a position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void categoriesComeFromTheDatabaseWithTheChosenOneOpen() {
        Intent intent = new Intent().putExtra("language_id", 2).putExtra("catID", 1);
        Activity activity = Robolectric.buildActivity(DictionaryMainCategoriesActivity.class,
                intent.setClassName("com.Syvinix.Translate", DictionaryMainCategoriesActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.activity_mylist_listview);
        assertEquals(2, list.getAdapter().getCount());
        View boat = row(list, 0);
        assertEquals("Boat", ((TextView) boat.findViewById(R.id.cat_title)).getText().toString());
        ViewGroup content = boat.findViewById(R.id.activity_expandablelistitem_card_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        ViewGroup subCategories = (ViewGroup) content.getChildAt(0);
        assertEquals("Rigging", ((TextView) subCategories.getChildAt(1).findViewById(R.id.sub_cat_title)).getText().toString());

        subCategories.getChildAt(1).performClick();
        Intent words = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordListActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("1", words.getStringExtra("catID"));
        assertEquals("2", words.getStringExtra("subCatID"));
        assertTrue(words.getBooleanExtra("isLoadSubSubCat", false));

        View weather = row(list, 1);
        assertEquals("Weather", ((TextView) weather.findViewById(R.id.cat_title)).getText().toString());
        weather.findViewById(R.id.ll_main_view).performClick();
        assertEquals("NULL", shadowOf(activity).getNextStartedActivity().getStringExtra("subCatID"));
    }
}
