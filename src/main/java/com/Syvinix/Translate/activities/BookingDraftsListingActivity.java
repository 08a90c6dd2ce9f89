/*
 * Shows the stored booking drafts in a drag-sortable list that the user can reorder, select and
 * delete, and lets them add new named drafts. Drafts come from CashBoxDbHelper once in initViews
 * and live in the DraftAdapter's list. Drops reorder that list, and the enabled flag of each
 * FilterState serves as its selection mark. Toolbar edit mode shows checkboxes and drag handles
 * and a selected-count view. The database is rewritten from the adapter's list only when
 * reloadDrafts runs, which happens on delete and on leaving edit mode.
 */
package com.Syvinix.Translate.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.FilterState;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Objects;

public class BookingDraftsListingActivity extends AppCompatActivity {

    DraftAdapter adapter;
    private DragSortController floatViewManager;
    DragSortListView listView;

    /**
     * True while a ReloadDraftsTask is running, between its onPreExecute and onPostExecute.
     */
    boolean loading;

    RelativeLayout loaderView;
    TextView selectedCountView;

    /**
     * Read by getView to show or hide the checkbox and drag handle, and by the name click
     * listener.
     */
    boolean editMode = false;
    /**
     * Names for built-in drafts, indexed by a draft's sort order in getView.
     */
    String[] defaultDraftNames;

    /**
     * Assigned in onCreateOptionsMenu, so they are null until the menu has been created.
     */
    MenuItem editMenuItem, deleteMenuItem;

    /**
     * These five settings are passed unchanged to the DragSortController in
     * createFloatViewManager.
     */
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    public int dragStartMode = 0;
    public boolean removeEnabled = false;
    public int removeMode = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_draft_listing);

        // Loaded before initViews, because the adapter's getView indexes into this array.
        defaultDraftNames = getResources().getStringArray(R.array.default_booking_drafts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_booking_draft_list);

        setSupportActionBar(toolbar);
        // Throws if the activity has no action bar after setting the toolbar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.booking_templates);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_booking_draft, menu);

        editMenuItem = menu.findItem(R.id.toolbar_edit);
        deleteMenuItem = menu.findItem(R.id.toolbar_delete);

        return true;
    }

    /**
     * Handles the toolbar click events.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.toolbar_edit) {

            enterEditMode();
            return true;
        } else if (itemId == R.id.toolbar_delete) {

            // Collapsing fires the listener from createActionExpandListener, which calls
            // exitEditMode. Selections are therefore cleared even when deleteSelected only showed
            // the all-selected warning.
            deleteSelected();
            editMenuItem.collapseActionView();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }
    /**
     * Moves the dragged item by removing it and reinserting it at the drop index. For example,
     * dragging from 0 to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D]. The new order is not
     * saved until reloadDrafts runs.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                FilterState item = adapter.getItem(from);
                adapter.removeItem(item);
                adapter.insertItem(item, to);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        listView = (DragSortListView) findViewById(R.id.dslv_booking_drafts);

        ArrayList<FilterState> arrayDrafts = loadDrafts();
        adapter = new DraftAdapter(this, arrayDrafts);

        // The controller serves as both float view manager and touch listener, so drags start from
        // the view with the drag_handle id.
        floatViewManager = createFloatViewManager(listView);
        listView.setDropListener(dropListener);
        listView.setFloatViewManager(floatViewManager);
        listView.setOnTouchListener(floatViewManager);
        listView.setDragEnabled(dragEnabled);

        listView.setAdapter(adapter);
        loaderView = (RelativeLayout) findViewById(R.id.loader_view);
        View fab = findViewById(R.id.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddDraft();
            }
        });
    }

    /**
     * Does nothing when no draft is checked, and refuses when every draft is checked so that at
     * least one remains. With three drafts, checking three shows the warning, while checking two
     * removes them and saves the rest.
     */
    private void deleteSelected() {

        int selectedCount = countSelected();

        if (selectedCount > 0) {

            if (selectedCount >= adapter.getCount()) {
                AppUtils.showMessageDialog(this, getString(R.string.allDelBookingDraftWarning));
            } else {

                // Cleared before removal so that the notify in removeSelected redraws the rows
                // without checkboxes.
                editMode = false;
                adapter.removeSelected();
                reloadDrafts();
            }
        }
    }

    private void openAddDraft() {
        Intent intent = new Intent(this, AddNewBookingDraft.class);
        // Sends the current count, which is the index a new draft takes when it is appended.
        intent.putExtra("order", adapter.getCount());
        // This request code is matched in onActivityResult.
        startActivityForResult(intent, 16567);
    }

    private void exitEditMode() {

        deleteMenuItem.setVisible(false);
        editMode = false;

        adapter.clearSelections();
        reloadDrafts();
    }

    /**
     * styleActionView runs first because it assigns selectedCountView, which updateSelectedCount
     * writes to. The collapse listener is set before expanding so that collapsing by back or by
     * delete reaches exitEditMode.
     */
    private void enterEditMode() {

        styleActionView(editMenuItem);

        editMenuItem.setOnActionExpandListener(createActionExpandListener());

        editMode = true;

        adapter.notifyDataSetChanged();
        updateSelectedCount();

        editMenuItem.expandActionView();
        deleteMenuItem.setVisible(true);
    }


    private MenuItem.OnActionExpandListener createActionExpandListener() {

        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                exitEditMode();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        };
    }

    private ArrayList<FilterState> loadDrafts() {

        Context ctx = this;

        CashBoxDbHelper cashBoxDb = CashBoxDbHelper.getInstance(ctx, null, null);
        return cashBoxDb.getBookingDrafts();
    }

    /**
     * Casts the action view to TextView, so the edit item's action view must be a TextView.
     */
    private void styleActionView(MenuItem item) {
        selectedCountView = (TextView) item.getActionView();
        selectedCountView.setTextSize(20);
        selectedCountView.setTextColor(getResources().getColor(R.color.white));
    }

    public DragSortController createFloatViewManager(DragSortListView view) {
        DragSortController controller = new DragSortController(view);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }


    /**
     * Despite its name, this writes the adapter's current list to the database rather than reading
     * from it.
     */
    protected void reloadDrafts() {
        new ReloadDraftsTask().execute();
    }


    // Replaces the stored drafts with the adapter's current list in the background.
    public class ReloadDraftsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            Context ctx = BookingDraftsListingActivity.this;

            CashBoxDbHelper cashBoxDb = CashBoxDbHelper.getInstance(ctx, null, null);

            // Clears the stored drafts before inserting, so the stored order becomes the adapter's
            // current order.
            cashBoxDb.clearBookingDrafts();
            cashBoxDb.insertBookingDrafts(adapter.getItems());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            loaderView.setVisibility(View.GONE);
            loading = false;
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            // Brought to front so the overlay draws above the list while saving.
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
            loading = true;
            super.onPreExecute();
        }
    }


    /**
     * Keeps the very list passed to its constructor, so every add, move or removal changes the
     * list that ReloadDraftsTask later saves.
     */
    public class DraftAdapter extends BaseAdapter {

        ArrayList<FilterState> items = new ArrayList<>();

        Context context;

        /**
         * The parameter named items is the Context, and tagArray is the draft list.
         */
        public DraftAdapter(Context items, ArrayList<FilterState> tagArray) {

            context = items;
            this.items = tagArray;
        }

        /**
         * Null drafts are ignored.
         */
        public void addItem(FilterState draft) {
            if (draft != null) {
                items.add(draft);
                notifyDataSetChanged();
            }
        }

        public ArrayList<FilterState> getItems() {
            return items;
        }

        @Override
        public FilterState getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so a draft's id changes when it is moved.
            return position;
        }

        void insertItem(FilterState item, int position) {
            items.add(position, item);
            notifyDataSetChanged();
        }

        /**
         * Does not notify the list view, because the drop listener follows it with insertItem,
         * which does.
         */
        void removeItem(FilterState item) {
            items.remove(item);
        }

        protected void removeSelected() {

            // Walks backwards so that removing index i does not shift items still to be checked.
            // For example, in [A*,B*,C] index 1 is removed and then index 0, leaving [C].
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isEnabled()) {
                    items.remove(i);
                }
            }

            notifyDataSetChanged();
        }

        public void clearSelections() {
            for(int i = 0; i < items.size(); i++){
                items.get(i).setEnabled(false);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {

                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = vi.inflate(R.layout.list_item_booking_draft, null);
            }


            // Rows are recycled, so the text, listeners and visibility are all reset on every bind
            // for the current position.
            FilterState item = items.get(position);

            TextView mText;
            mText = (TextView) v.findViewById(R.id.tv_booking_draft_name);

            // A sort order other than -1 marks a built-in draft, whose name is taken from
            // defaultDraftNames by index. -1 marks a user-named draft that shows its label.
            if (item.getSortOrder() != -1) {
                mText.setText("" + defaultDraftNames[item.getSortOrder()]);
            } else {
                mText.setText("" + item.getLabel());
            }

            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_booking_draft);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the checkbox state in the item's enabled flag, then refreshes the
                    // counter.
                    items.get(position).setEnabled(checkBox.isChecked());
                    updateSelectedCount();
                }
            });

            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name toggles the box only in edit mode. performClick also runs
                    // the checkbox listener above.
                    if(editMode){
                        checkBox.performClick();
                    }
                }
            });

            // Set after the listener, because setChecked does not fire an OnClickListener, so
            // rebinding does not alter any flags.
            checkBox.setChecked(item.isEnabled());

            ImageView imageDrawable = (ImageView) v.findViewById(R.id.drag_handle);


            if (editMode) {
                imageDrawable.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                v.setClickable(false);
            } else {
                imageDrawable.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                v.setClickable(true);
            }

            return v;
        }
    }

    /**
     * Counts drafts whose enabled flag is set, which marks them as checked.
     */
    public int countSelected() {
        int selected = 0;

        ArrayList<FilterState> items = adapter.getItems();

        for (FilterState occ : items) {
            if (occ.isEnabled()) {
                selected++;
            }
        }

        return selected;
    }

    public void updateSelectedCount(){

        if(adapter != null) {
            int selectedCount = countSelected();
            // For example, two checked drafts show "2 " followed by the selected string.
            selectedCountView.setText(selectedCount + " " + getString(R.string.selected));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so any returned intent that carries the name extra adds
        // a draft.
        if(requestCode == 16567 && data != null
                && data.hasExtra("bookingDraftName") && adapter != null){

            String name = data.getStringExtra("bookingDraftName");
            FilterState item = new FilterState();
            item.setLabel(name);
            // -1 makes getView show the typed label instead of a built-in name.
            item.setSortOrder(-1);
            // Receives the current count, which is the same value sent as the order extra.
            item.checkValue(adapter.getCount());
            // Appended to the adapter only; it is written to the database the next time
            // reloadDrafts runs.
            adapter.addItem(item);
        }

    }
}
