/*
 * Shows one flag subcategory received through the intent, with its name as a heading and its flags
 * in a grid. Tapping a flag opens FlagDetailsActivity with that flag and with the incoming "title"
 * extra passed on. The toolbar opens flag search without a transition, and its up arrow closes the
 * screen.
 */
package com.Syvinix.Translate.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.ImageTextGridAdapter;
import com.Syvinix.Translate.model2.FlagCategory;
import com.Syvinix.Translate.utils.ExpandableHeightGridView;

import java.util.Objects;

public class SignalSubCatScreen extends AppCompatActivity {
    FlagCategory.FlagSubCategory subCatItem;
    private SignalSubCatScreen activity;
    String catName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.signal_sub_cat_screen);
        subCatItem = (FlagCategory.FlagSubCategory) getIntent().getSerializableExtra("subCatItem"); //TODO: right way to send serializable objects as extra ?
        catName = (String) getIntent().getSerializableExtra("catName");
        // This runs before the toolbar is set up, but it only uses views from the layout inflated
        // just above.
        populateItems();
        Toolbar toolbar = findViewById(R.id.toolbar_signal_sub);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.signal);
    }

    private void populateItems() {
        TextView tv = findViewById(R.id.cat_title);
        // Without a "subCatItem" extra, the heading and grid are left as the layout defines them
        // and no click listener is set.
        if (subCatItem != null) {
            tv.setText("" + subCatItem.name);
            final ExpandableHeightGridView grid = findViewById(R.id.Items_grid);
            grid.setAdapter(new ImageTextGridAdapter(activity, R.layout.flag_row_grid, grid, false, subCatItem.flags));
            grid.setExpanded(true);
            grid.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent(SignalSubCatScreen.this, FlagDetailsActivity.class);
                // The position indexes the same flags list the adapter was given, so the tapped
                // cell and the sent flag match; the key must be spelled exactly as the detail
                // screen reads it.
                intent.putExtra("flageDetailedData", subCatItem.flags.get(position));
                // The title is forwarded from this screen's own intent and is null if it was never
                // supplied.
                intent.putExtra("title", getIntent().getStringExtra("title"));
                startActivity(intent);
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.toolbar_search:
                startActivity(new Intent(this, FlagSearchActivity.class));
                // Passing zero for both animations opens the search screen with no transition.
                overridePendingTransition(0, 0);
                return true;
            case android.R.id.home:
                // The home item is the up arrow enabled in onCreate, and finishing returns to the
                // previous screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
