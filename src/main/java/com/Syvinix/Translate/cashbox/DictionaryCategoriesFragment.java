/*
 * Shows the dictionary's categories as an expandable list, one card per category with its
 * sub-categories inside. onCreateView picks the language, then starts LoadCategoriesTask, which
 * opens the word database off the main thread and loads the categories for that language.
 * onPostExecute passes them to showCategories, which wraps a CategoryAdapter in a fade-in adapter.
 * Title rows either toggle their sub-category list or, when a category has no sections, open
 * WordListActivity directly; sub-category rows always open it. The task, the adapter and the click
 * handlers share languageId, restoreSelection and selectedCategoryId, and setSelectionState uses
 * them to reopen a saved category.
 */
package com.Syvinix.Translate.cashbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.DictionarySearchActivity;
import com.Syvinix.Translate.activities.WordListActivity;
import com.Syvinix.Translate.model2.Catalog;
import com.Syvinix.Translate.model2.Section;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.WordDatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment containing all the dictionary items
 */
public class DictionaryCategoriesFragment extends Fragment {

    /**
     * Indexed by row position in getTitleView; any position past the end uses index 10. For
     * example, position 15 gets index 10 and so cat_11, the same drawable that index 11 holds.
     */
    static int[] categoryIcons = {
            R.drawable.cat_1,
            R.drawable.cat_2,
            R.drawable.cat_3,
            R.drawable.cat_4,
            R.drawable.cat_5,
            R.drawable.cat_6,
            R.drawable.cat_7,
            R.drawable.cat_8,
            R.drawable.cat_9,
            R.drawable.cat_10,
            R.drawable.cat_11,
            R.drawable.cat_11

    };

    /**
     * The background task and click handlers read it when they run.
     */
    private int languageId = 1;
    /**
     * Fetched inside the background task each time categories load; it is not set before the first
     * load.
     */
    private WordDatabaseHelper database;
    /**
     * Replaced on every showCategories call; the expand/collapse listener reads whichever adapter
     * is current.
     */
    private CategoryAdapter adapter;
    private ListView listView;
    private View rootView;
    /**
     * Read from the arguments in onCreateView, which calls setHasOptionsMenu afterwards, so the
     * menu is built once this is known.
     */
    private boolean searchable;
    /**
     * When true, onCreateView keeps the languageId given to setSelectionState, and getTitleView
     * expands the category whose description matches selectedCategoryId.
     */
    private boolean restoreSelection =false;
    /**
     * Compared as text against Catalog.description, so 4 matches a description of "4". Both
     * listeners set it to -1 once the user expands or collapses a row. A value of 10 makes
     * onPostExecute leave the list position alone.
     */
    private int selectedCategoryId;

    /**
     * Stores the flag in the arguments Bundle, which onCreateView needs; building the fragment any
     * other way makes requireNonNull there throw.
     */
    public static DictionaryCategoriesFragment newInstance(boolean searchable) {

        DictionaryCategoriesFragment f = new DictionaryCategoriesFragment();
        Bundle args = new Bundle();
        args.putBoolean("searchable", searchable);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search action appears only for instances created with searchable true.
        if (searchable) {
            inflater.inflate(R.menu.menu_single_search, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from a container are not applied to the root.
        rootView = inflater.inflate(R.layout.fr_dictionary_main_categories, null);
        if(!restoreSelection) {
            // Skipped when restoring, so a language set through setSelectionState is not
            // overwritten by the app setting.
            languageId = AppUtils.getLanguageId(requireActivity());
        }

        listView = (ListView) rootView.findViewById(R.id.activity_mylist_listview);
        listView.setDivider(null);
        // Throws NullPointerException if the fragment was created without arguments.
        searchable = Objects.requireNonNull(getArguments()).getBoolean("searchable");

        // Runs asynchronously; listView is assigned first because onPostExecute puts the adapter
        // on it.
        LoadCategoriesTask catTask = new LoadCategoriesTask();
        catTask.execute();

         /*
            signal that we have options menu
             */
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.dictionary);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Opens the search screen with no enter or exit animation; any other item goes to the
            // superclass.
            case R.id.toolbar_search:
                Intent intent = new Intent(getActivity(), DictionarySearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the list until showCategories shows it again, and loads with whatever languageId is
     * current.
     */
    public void reloadData() {
        listView.setVisibility(View.GONE);
        LoadCategoriesTask catTask = new LoadCategoriesTask();
        catTask.execute();
    }

    /**
     * Must run before onCreateView for the language to take effect.
     */
    public void setSelectionState(boolean isRestoreSelection, int languageId, int selectedCategoryId) {
        this.restoreSelection=isRestoreSelection;
        this.languageId= languageId;
        this.selectedCategoryId=selectedCategoryId;

    }

    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the main thread, where the
     * list is filled.
     */
    public class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Catalog> loadedCategories;
        String text = "";

        protected Void doInBackground(Void... params) {
            database = WordDatabaseHelper.getInstance(getActivity(), null, null, 1);
            try {
                database.ensureDatabase(getActivity());
            } catch (IOException e) {
                // An IOException from ensureDatabase ends the load with an Error instead of
                // returning categories.
                throw new Error("Unable to create database");
            }

            // The id is passed as a string, so 1 becomes "1".
            loadedCategories = database.loadCategories(languageId + "");
            return null;
        }

        /**
         * Fills the list and, unless selectedCategoryId is 10, scrolls to the first row after any
         * header.
         */
        protected void onPostExecute(Void result) {
            showCategories(loadedCategories);
            if(selectedCategoryId!=10)
            listView.setSelectionAfterHeaderView();
            super.onPostExecute(result);
        }
    }


    public void showCategories(ArrayList<Catalog> catalogs) {

        Log.e("showData", " showData");
        adapter = new CategoryAdapter(getActivity(), catalogs);
        // The animation adapter must be given the list view before it is set as the list's
        // adapter.
        BaseAdapterDecorator animatatoin = new AlphaInAnimationAdapter(adapter);
        animatatoin.setAbsListView(listView);
        listView.setAdapter(animatatoin);
        // Under the library's limit rule, at most one category stays expanded; expanding another
        // collapses the earlier one.
        adapter.setLimit(1);
        // Both callbacks clear selectedCategoryId and set cat_circle: onItemExpanded makes it visible, onItemCollapsed makes
        // it invisible. Any exception while finding the row view is ignored, leaving the indicator
        // unchanged.
        adapter.setExpandCollapseListener(new com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter.ExpandCollapseListener() {
            @Override
            public void onItemExpanded(int position) {
                try{
                    selectedCategoryId = -1;
                    View container = adapter.getTitleView(position);

                    View list_main_view = container.findViewById(R.id.ll_main_view);
                    View expandableView = container.findViewById(R.id.cat_circle);
                    expandableView.setVisibility(View.VISIBLE);

                }catch(Exception e){

                }


            }


            @Override
            public void onItemCollapsed(final int position) {
                try {
                    selectedCategoryId = -1;
                    final View container = adapter.getTitleView(position);
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View list_main_view = container.findViewById(R.id.ll_main_view);
                        }
                    },300);
                    View expandableView = container.findViewById(R.id.cat_circle);
                    expandableView.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }
        });
        // Shows the list that reloadData hid.
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * getContentView builds the sub-category rows for a category and getTitleView builds its title row. Both inflate a
     * fresh view each time and ignore convertView.
     */
    private class CategoryAdapter extends com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter<Catalog> {
        private final Context context;
        /**
         * Same list handed to the superclass, so positions here match the rows it manages.
         */
        private List<Catalog> categories;

        private CategoryAdapter(Context context, List<Catalog> datas) {
            // Passes the card layout and the ids of its title and content slots, where the library
            // puts getTitleView and getContentView results.
            super(context, R.layout.activity_expandablelistitem_card, R.id.activity_expandablelistitem_card_title, R.id.activity_expandablelistitem_card_content, datas);
            this.categories = datas;
            this.context = context;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getContentView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Sub-category rows are added to this container in section order; a category with no
            // sections yields an empty container.
            View vie = vi.inflate(R.layout.dic_cat_list, null);

            ArrayList<Section> subCategories = categories.get(position).sections;

            for (int j = 0; j < subCategories.size(); j++) {

                View v = vi.inflate(R.layout.sub_cat_list_item, null);
                TextView subCatName = (TextView) v.findViewById(R.id.sub_cat_title);
                subCatName.setText(subCategories.get(j).id);
                // Final copy of the loop index, so each row's listener refers to its own section.
                final int sub_cat_j = j;

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sections with items open the word list with those items and
                        // isLoadSubSubCat set; otherwise only language, category description and
                        // section title are sent.
                        if (categories.get(position).sections.get(sub_cat_j).items.size() > 0) {
                            Intent intent = new Intent(context, WordListActivity.class);
                            intent.putExtra("language_id", languageId);
                            intent.putExtra("catID", categories.get(position).description);
                            intent.putExtra("subCatID", categories.get(position).sections.get(sub_cat_j).title);
                            intent.putExtra("isLoadSubSubCat", true);
                            intent.putExtra("subsubCategoryInfos", categories.get(position).sections.get(sub_cat_j).items);
                            launchIntent(intent);
                        } else {
                            Intent intent = new Intent(context, WordListActivity.class);
                            intent.putExtra("language_id", languageId);
                            intent.putExtra("catID", categories.get(position).description);
                            intent.putExtra("subCatID", categories.get(position).sections.get(sub_cat_j).title);
                            launchIntent(intent);
                        }
                    }
                });
                ((ViewGroup) vie).addView(v);

            }
            return vie;
        }

        /**
         * Starts the activity through the adapter's context, the activity that was current when
         * showCategories ran.
         */
        public void launchIntent(Intent intent) {
            context.startActivity(intent);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getTitleView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vie = vi.inflate(R.layout.dic_cat_title, null);

            TextView adapterText = (TextView) vie.findViewById(R.id.cat_title);
            adapterText.setText(categories.get(position).name);

            // For example, position 3 uses categoryIcons[3], and position 12 falls back to
            // categoryIcons[10].
            if (position < categoryIcons.length) {
                ImageView categoryImage = (ImageView) vie.findViewById(R.id.cat_icons);
                categoryImage.setBackgroundResource(categoryIcons[position]);
            } else {
                ImageView categoryImage = (ImageView) vie.findViewById(R.id.cat_icons);
                categoryImage.setBackgroundResource(categoryIcons[10]);
            }

            vie.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Categories with sections toggle open or shut; those without open the word
                    // list at once, with the string "NULL" as sub-category id.
                    if (categories.get(position).sections.size() > 0) {
                        // Captured before toggle(position) runs, so it reflects the state before this
                        // click.
                        boolean isExpanded = isExpanded(position);
                        toggle(position);


                        // Scrolls only when opening, bringing the expanded card to the top.
                        if (!isExpanded)
                            listView.setSelection(position);

                        Log.e("", "Selected Pos: " + position);


                    } else {
                        Intent intent = new Intent(context, WordListActivity.class);
                        intent.putExtra("language_id", languageId);
                        intent.putExtra("catID", categories.get(position).description);
                        intent.putExtra("subCatID", "NULL");
                        launchIntent(intent);
                    }
                }
            });

            // The saved id is compared as text, case-insensitively, to the category's description.
            if (restoreSelection && categories.get(position).description.equalsIgnoreCase(selectedCategoryId + "")) {
                Log.e("selcetedCatID", " " + selectedCategoryId);
                // Guarded so a rebind of the same row does not call toggle again once isExpanded(position)
                // reports true.
                if (!isExpanded(position))
                    toggle(position) ;
                // The scroll to the restored row happens 200 ms later rather than during this
                // bind.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(position);
                        Log.e("", "Selected Pos: " + position);

                    }
                },200);

            }
            // Every title view is freshly inflated, so cat_circle must be set from isExpanded(position)
            // each time.
            if (isExpanded(position)) {

                View list_main_view = vie.findViewById(R.id.ll_main_view);
                View expandableView = vie.findViewById(R.id.cat_circle);
                expandableView.setVisibility(View.VISIBLE);

            } else {
                View list_main_view = vie.findViewById(R.id.ll_main_view);
                View expandableView = vie.findViewById(R.id.cat_circle);
                expandableView.setVisibility(View.INVISIBLE);
            }
            return vie;
        }


    }
}
