/*
 * Hosts a CashboxDetailsFragment in a blank layout, passing it the intent's cashBoxID extra as an
 * argument, and enables the toolbar's up button.
 */
package com.Syvinix.Translate.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.cashbox.CashboxDetailsFragment;

public final class CashBoxMainDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);


        Bundle args = new Bundle();
        // Concatenating with an empty string turns a missing extra into the text "null" rather
        // than null.
        args.putString("cashBoxID", "" + getIntent().getStringExtra("cashBoxID"));
        Fragment cashBox = new CashboxDetailsFragment();
        cashBox.setArguments(args);


        // Added only on first creation, because after recreation the fragment manager restores the
        // earlier fragment and the one built above goes unused.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content, cashBox);
            ft.commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_activity_blank);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
