/*
 * Shows one signal flag, passed as a Serializable extra under "flageDetailedData". It either shows
 * the letter, radio word, meaning, Morse and regatta meaning, or a single description line.
 * onCreate binds the views before showFlag fills them, and onNewIntent runs showFlag again when a
 * new intent reaches this activity. The search item opens FlagSearchActivity, whose rows start
 * this activity again with the chosen flag.
 */
package com.Syvinix.Translate.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.FlagCategory;
import com.Syvinix.Translate.utils.AppUtils;

import java.util.Objects;

public class FlagDetailsActivity extends AppCompatActivity{

	FlagCategory.Flag flagData;

	ImageView flagImage;

	TextView letterText;
	TextView radioText;
	TextView signalMeaningText;
	TextView morseText;
	TextView regattaMeaningText;
	TextView regattaTitleText;
	TextView descriptionText;
	RelativeLayout simpleDescLayout;
	RelativeLayout complexDescLayout;

	private void bindViews() {

		simpleDescLayout = (RelativeLayout) findViewById(R.id.rl_simpledsc);
		complexDescLayout = (RelativeLayout) findViewById(R.id.rl_complexdsc);

		descriptionText = (TextView) findViewById(R.id.flag_details_dsc);
		flagImage = (ImageView) findViewById(R.id.flag_details_img);
		letterText = (TextView) findViewById(R.id.tv_buchstabe);
		radioText = (TextView) findViewById(R.id.tv_sprechfunk);
		signalMeaningText = (TextView) findViewById(R.id.tv_bedeutung_als_einflaggensignal);
		morseText = (TextView) findViewById(R.id.tv_morsecode);
		regattaMeaningText = (TextView) findViewById(R.id.tv_bedeutung_als_regattazeichen);
		regattaTitleText = (TextView) findViewById(R.id.tv_bedeutung_als_regattazeichen_title);
	}

	/**
	 * A null flag leaves the screen unchanged. When details exist, the detailed layout is shown
	 * and the simple one hidden, and the reverse when they don't. The simple text is the trimmed
	 * description, or the trimmed name when the description is null or blank.
	 */
	private void showFlag(final FlagCategory.Flag flag) {
		if(flag != null) {
			VectorDrawableCompat drawable = VectorDrawableCompat.create(
					getResources(),
					AppUtils.getDrawableId(this, flag.icon), null);
			flagImage.setImageDrawable(drawable);

			if(flag.details != null) {
				simpleDescLayout.setVisibility(View.GONE);
				complexDescLayout.setVisibility(View.VISIBLE);
				// Appending an empty string turns each value into text, so a null field shows as
				// the word null.
				letterText.setText(flag.details.letter+"");
				radioText.setText(flag.details.radio+"");
				signalMeaningText.setText(flag.details.description+"");
				morseText.setText(flag.details.morse+"");
				// When there is no regatta meaning, both its value and its title are hidden.
				if(flag.details.regatta != null && !flag.details.regatta.isEmpty()){
					regattaMeaningText.setText(flag.details.regatta+"");
				}else{
					regattaMeaningText.setVisibility(View.GONE);
					regattaTitleText.setVisibility(View.GONE);
				}
			}else {
				simpleDescLayout.setVisibility(View.VISIBLE);
				complexDescLayout.setVisibility(View.GONE);
				if(flag.description != null && flag.description.trim().length() > 0) {
					descriptionText.setText(flag.description.trim());
				}else{
					descriptionText.setText(flag.name.trim());
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int DROPDOWN_LAYOUT_ID = R.layout.signal_flag_details_screen;
		setContentView(DROPDOWN_LAYOUT_ID);

		lockOrientation();

		flagData = (FlagCategory.Flag)getIntent().getSerializableExtra("flageDetailedData");

		bindViews();

		showFlag(flagData);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_signal_flag);
		setSupportActionBar(toolbar);

		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		toolbar.setTitle(R.string.signal);
	}

	/**
	 * Locks the screen to portrait on every API level except 26 (Build.VERSION_CODES.O).
	 */
	private void lockOrientation() {

		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_single_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:{
				finish();
				return true;
			}

			case R.id.toolbar_search:{

				// Opens the search screen with the transition animations turned off.
				Intent intent= new Intent(FlagDetailsActivity.this, FlagSearchActivity.class);
				startActivity(intent);
				// disable default transition effects
				overridePendingTransition(0, 0);
				return true;
			}

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// A null intent keeps the flag already shown. Otherwise the extra replaces it, and a
		// missing extra makes it null, so showFlag does nothing.
		if(intent != null){
			flagData = (FlagCategory.Flag)intent.getSerializableExtra("flageDetailedData");
		}

		showFlag(flagData);
		super.onNewIntent(intent);
	}

}
