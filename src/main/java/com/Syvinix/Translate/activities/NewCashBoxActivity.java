/*
 * Shows the add-cashbox fragment under a toolbar titled with the new-cashbox header, with the Up
 * button enabled.
 */
package com.Syvinix.Translate.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.cashbox.AddCashboxFragment;

/**
 * Shows the AddCashboxFragment as the UI to add a new CashBox.
 */
public final class NewCashBoxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank);

        // Adds the fragment only on first creation; after re-creation the fragment manager
        // restores the existing one, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, new AddCashboxFragment());
            fragmentTransaction.commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_activity_blank);

        // The toolbar must become the action bar before getSupportActionBar can return it for the
        // Up button setup below.
        setSupportActionBar(toolbar);
        setTitle(R.string.New_cashbox_header);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            throw new NullPointerException();
        }
    }

}
