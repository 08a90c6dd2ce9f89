/*
 * Shows a KnotCategoryFragment whose selection comes from the intent's parentPos and Index extras,
 * both 0 when absent. onCreate builds and attaches the fragment. When the running instance later
 * receives a new intent, onNewIntent only updates the selection of the existing fragment and does
 * not replace it.
 */
package com.Syvinix.Translate.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.cashbox.KnotCategoryFragment;

public class NodesMainCategoriesActivity extends AppCompatActivity {

	KnotCategoryFragment fragment;

	private void lockPortrait() {
		// Fixed orientation is not requested on Android 8.0 (API 26)
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void showFragment(Intent intent) {

		if (fragment == null) {
			fragment = new KnotCategoryFragment();
		}
		int parentPos = intent.getIntExtra("parentPos", 0);
		int Index = intent.getIntExtra("Index", 0);
		// The selection is set before the transaction is committed. An existing fragment instance
		// is reused rather than recreated.
		fragment.setSelectionState(true, parentPos, Index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.commit();
	}

	public void updateFragment(Intent intent) {

		// Does nothing until showFragment has created the fragment.
		if (fragment != null) {
			int parentPos = intent.getIntExtra("parentPos", 0);
			int Index = intent.getIntExtra("Index", 0);
			fragment.setSelectionState(true, parentPos, Index);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme runs before setContentView so that the inflated views use AppTheme.
		setTheme(R.style.AppTheme);
		lockPortrait();

		setContentView(R.layout.activity_search_result);

		showFragment(getIntent());
		Toolbar toolbar = findViewById(R.id.toolbar_search);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		updateFragment(intent);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
