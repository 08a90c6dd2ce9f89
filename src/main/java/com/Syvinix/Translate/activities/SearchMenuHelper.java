/*
 * Inflates a static search menu into an activity's options menu, wires its SearchView to the
 * activity's searchable configuration and a query listener, and expands it at once. Collapsing the
 * search view finishes the hosting activity, so the screen lives only as long as the search is
 * open. Callers use attach(); no reference to the instance is kept except through the listener it
 * installs.
 */
package com.Syvinix.Translate.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.Syvinix.Translate.R;

public class SearchMenuHelper {
    private final Activity activity;
    private final SearchManager searchManager;
    private MenuItem searchMenuItem;

    /**
     * The order matters: inflateMenu sets searchMenuItem, which bindSearchView and
     * expandSearchView both dereference.
     */
    private SearchMenuHelper(Activity activity, Menu menu, SearchView.OnQueryTextListener queryTextListener) {
        this.activity = activity;

        searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

        inflateMenu(activity, menu);
        bindSearchView(activity, queryTextListener);
        expandSearchView();
    }

    private MenuItem.OnActionExpandListener createExpandListener() {
        return new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // finishing activity while collapsing search view
                activity.finish();

                // Returning false blocks the collapse itself, since the activity is already
                // finishing.
                return false;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // Allows the expansion to proceed.
                return true;
            }
        };
    }

    static void attach(Activity activity, Menu menu, SearchView.OnQueryTextListener queryTextListener) {
        new SearchMenuHelper(activity, menu, queryTextListener);
    }

    private void inflateMenu(Activity activity, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_search_static, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
    }

    private void expandSearchView() {
        searchMenuItem.expandActionView();
        // The listener is installed after expanding, so the initial expandActionView does not pass
        // through it.
        searchMenuItem.setOnActionExpandListener(createExpandListener());
    }

    private void bindSearchView(Activity activity, SearchView.OnQueryTextListener queryTextListener) {
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(queryTextListener);
    }
}
