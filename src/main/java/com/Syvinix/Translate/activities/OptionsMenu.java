/*
 * Presents three tappable options over a transparent window and reports the choice to the activity
 * that started it. onClick puts SelectedOption (1 for takefoto, 2 for pickfoto, 5 for exit) into a
 * result intent, sets result code 109 and finishes. Leaving with back sets no result data.
 */
package com.Syvinix.Translate.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Syvinix.Translate.R;

public class OptionsMenu extends Activity implements View.OnClickListener {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// A view without one of these three ids falls through: no result is set and the screen
		// stays open.
		switch (v.getId()) {
			case R.id.takefoto:
				intent.putExtra("SelectedOption", 1);
				setResult(109, intent);
				finish();
				break;
			case R.id.pickfoto:
				intent.putExtra("SelectedOption", 2);
				setResult(109, intent);
				finish();
				break;
			case R.id.exit:
				intent.putExtra("SelectedOption", 5);
				setResult(109, intent);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
				.setBackgroundDrawable(new ColorDrawable(R.color.transparent));
		this.getWindow().getDecorView()
				.setBackgroundResource(android.R.color.transparent);
		setContentView(R.layout.options_menu);
		TextView optNew = (TextView) findViewById(R.id.takefoto);
		TextView optOpen = (TextView) findViewById(R.id.pickfoto);
		TextView optExit = (TextView) findViewById(R.id.exit);
		optNew.setOnClickListener(this);
		optOpen.setOnClickListener(this);
		optExit.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
