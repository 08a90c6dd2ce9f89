/*
 * Searches the word database from a toolbar search view and lists the matching Tally rows, each
 * with a flag and a styled title. Submitting a query replaces the adapter's items with the results
 * of WordDatabaseHelper.searchWords. Tapping a row opens the category screen or the word list,
 * depending on which ids the row carries, and then closes this search screen. The helper is
 * obtained in onCreate before the list is set up, because the adapter's click handling queries it.
 */
package com.Syvinix.Translate.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Tally;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.WordDatabaseHelper;

import java.util.ArrayList;

public class DictionarySearchActivity extends AppCompatActivity {

    DictionarySearchActivity.SuggestionAdapter suggestionAdapter;
    WordDatabaseHelper dictionaryRepository;
    private Toolbar toolbar;

    /**
     * Shows search results as list rows. The Tally fields serve as ids: skipped is sent as
     * language_id, total as catID, done as subCatID, failed as subSubCatID and pending as wordID.
     */
    private class SuggestionAdapter extends BaseAdapter {
        ArrayList<Tally> items = new ArrayList<>();
        Context context;

        public SuggestionAdapter(Context context, ArrayList<Tally> items) {
            super();
            // A null list is replaced by an empty one, so getCount and getView never see null.
            if(items == null) {
                items = new ArrayList<>();
            }
            this.context = context;
            this.items = items;
        }

        protected void onItemClicked(Tally item) {
            // The branches are checked in order and the first match wins. A row with only total
            // set is a category: if getSubcategoryIds(total, skipped) returns any ids, the
            // category screen opens with an int catID; otherwise the word list opens with catID as
            // a string and subCatID set to the text NULL. Rows that also set done, or done and
            // failed, open the word list for that subcategory or sub-subcategory. For example,
            // total=5, done=12, failed=0, pending=0 matches the second branch and sends catID "5"
            // and subCatID "12".
            if (item.total != 0 && item.done == 0 && item.failed == 0 && item.pending == 0) {
                // check if any sub cats are present, if not then take them to wordlist page
                ArrayList<Integer> temp = dictionaryRepository.getSubcategoryIds(item.total, item.skipped);
                // if there are no subcats to show then launch into words list
                if (temp != null && temp.size() > 0) {
                    Intent intent = new Intent(context, DictionaryMainCategoriesActivity.class);
                    intent.putExtra("language_id", item.skipped);
                    intent.putExtra("fromSearchScreen", true);
                    intent.putExtra("catID", item.total);
                    launchIntent(intent);
                } else { // launch word list
                    {
                        Intent intent = new Intent(context, WordListActivity.class);
                        intent.putExtra("language_id", item.skipped);
                        intent.putExtra("fromSearchScreen", true);
                        intent.putExtra("catID", "" + item.total);
                        intent.putExtra("subCatID", "NULL"); // since we only have catID we will mark the subcat as NULL to indicate no subcat
                        launchIntent(intent);
                    }
                }

            } else if (item.total != 0 && item.done != 0 && item.failed == 0 && item.pending == 0) {
                Intent intent = new Intent(context, WordListActivity.class);
                intent.putExtra("language_id", item.skipped);
                intent.putExtra("fromSearchScreen", true);
                intent.putExtra("catID", "" + item.total);
                intent.putExtra("subCatID", "" + item.done);
                launchIntent(intent);
            } else if (item.total != 0 && item.done != 0 && item.failed != 0 && item.pending == 0) {
                Intent intent = new Intent(context, WordListActivity.class);
                intent.putExtra("language_id", item.skipped);
                intent.putExtra("fromSearchScreen", true);
                intent.putExtra("catID", "" + item.total);
                intent.putExtra("subCatID", "" + item.done);
                intent.putExtra("subSubCatID", "" + item.failed);
                launchIntent(intent);
            } else if (item.pending != 0) {
                Intent intent = new Intent(context, WordListActivity.class);
                intent.putExtra("language_id", item.skipped);
                intent.putExtra("fromSearchScreen", true);
                intent.putExtra("wordID", item.pending);
                launchIntent(intent);
            }
        }
        public void launchIntent(Intent intent) {
            context.startActivity(intent);
        }

        /**
         * Null becomes an empty list, and notifyDataSetChanged makes the ListView redraw with the
         * new rows.
         */
        public void setItems(ArrayList<Tally> vals) {
            if(vals==null) {
                vals = new ArrayList<>();
            }
            items = vals;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Tally at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A row view is inflated only when the ListView has none to recycle.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.dictionary_search_suggestions_list_item, null);
            }
            final Tally item = items.get(position);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.tv_dic_seearch_suggestions_title);
            ImageView flagImg = (ImageView) convertView.findViewById(R.id.img_dic_seearch_suggestions_flag);

            txtTitle.setText(item.label);
            flagImg.setImageResource(AppUtils.getFlagDrawable(item.skipped));
            // The title style mirrors onItemClicked's branches: bold for a category, bold italic
            // for a subcategory, italic for a sub-subcategory and normal for a single word. A row
            // matching no branch keeps whatever style its recycled view last had.
            if (item.total != 0 && item.done == 0 && item.failed == 0 && item.pending == 0) {
                txtTitle.setTypeface(null, Typeface.BOLD);
            } else if (item.total != 0 && item.done != 0 && item.failed == 0 && item.pending == 0) {
                txtTitle.setTypeface(null, Typeface.BOLD_ITALIC);

            } else if (item.total != 0 && item.done != 0 && item.failed != 0 && item.pending == 0) {
                txtTitle.setTypeface(null, Typeface.ITALIC);

            } else if (item.pending != 0) {
                txtTitle.setTypeface(null, Typeface.NORMAL);
            }
            // The listener is set on every bind so a recycled view opens its current item; the
            // search screen finishes after each tap.
            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClicked(item);
                    DictionarySearchActivity.this.finish();
                }
            });
            return convertView;
        }
    }

    private void setupList(){
        ListView resultsListView = findViewById(R.id.list_search_id);
        suggestionAdapter = new DictionarySearchActivity.SuggestionAdapter(this, new ArrayList<>());
        resultsListView.setAdapter(suggestionAdapter);
    }

    private void fixOrientation() {
        // Portrait only, except on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_search_screen);
        fixOrientation();
        dictionaryRepository = WordDatabaseHelper.getInstance(this, null,null, 1);
        setupList();
        toolbar = (Toolbar) findViewById(R.id.toolbar_dictionary_search);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // SearchMenuHelper attaches the search view to the menu with queryListener, which already
        // exists because it is built as a field initializer.
        SearchMenuHelper.attach(this, menu, queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * onQueryTextSubmit clears the list for null or empty text and otherwise shows the repository
     * search results. onQueryTextChange does nothing; both return false.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String queryText) {
            // Any exception from the search is swallowed, and the list keeps its previous rows.
            try {
                if (queryText==null || queryText.length()==0){
                    suggestionAdapter.setItems(new ArrayList<>());
                } else {
                    suggestionAdapter.setItems(dictionaryRepository.searchWords(queryText));
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

}
