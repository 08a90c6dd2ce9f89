/*
 * Hosts a DictionaryCategoriesFragment in the content frame and points it at the language and
 * category from the intent's language_id and catID extras, each defaulting to 1. onCreate builds
 * and shows the fragment. An intent later delivered to the running activity through onNewIntent
 * updates that same fragment and reloads it, rather than creating a new one.
 */
package com.Syvinix.Translate.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.cashbox.DictionaryCategoriesFragment;

public class DictionaryMainCategoriesActivity extends AppCompatActivity {
    DictionaryCategoriesFragment categoryFragment;

    // Setup the layout and data for this Activity
    public void showSearchResults(Intent intent) {
        //handle intent extras
        if (categoryFragment == null) {
            categoryFragment = DictionaryCategoriesFragment.newInstance(false);
        }
        int languageId = intent.getIntExtra("language_id", 1);
        int catID = intent.getIntExtra("catID", 1);

        categoryFragment.setSelectionState(true, languageId, catID);
        // Fragment Transaction
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(R.id.content_frame, categoryFragment);
        manager.commit();

    }

    private void fixOrientation() {
        // Portrait only, except on API 26
        if ( Build.VERSION.SDK_INT !=Build.VERSION_CODES.O ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    public void refreshResults(Intent intent) {
        // Does nothing when no fragment exists yet. Otherwise it updates the selection and
        // reloads; for example, a new intent carrying language_id 3 and catID 7 switches the
        // fragment to those ids.
        if (categoryFragment != null) {
            int languageId = intent.getIntExtra("language_id", 1);
            int catID = intent.getIntExtra("catID", 1);

            Log.e("language_id",languageId+" ");
            Log.e("catID",catID+" ");

            categoryFragment.setSelectionState(true, languageId,catID);
            categoryFragment.reloadData();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        fixOrientation();
        this.setContentView(R.layout.activity_search_result);
        showSearchResults(getIntent());
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onNewIntent (Intent intent) {
        refreshResults(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
