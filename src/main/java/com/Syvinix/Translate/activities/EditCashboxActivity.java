/*
 * Lets the user rename a cash box, change its base currency or close it, and stores the result
 * through CashBoxDbHelper. onCreate reads the box, participants and bookings from the launching
 * intent and builds the views. It then runs CurrencyLoadTask, which loads currencies off the main
 * thread, fills the spinner and preselects the box's current currency. Saving from the toolbar
 * check and closing from the confirmation dialog both go through updateCashbox, which converts
 * stored amounts when the chosen currency differs from the box's. Rate JSON reaching ratesCallback
 * is written to the currency table by RateUpdateTask on a worker thread, after which the
 * last-updated label is refreshed from the rates file's modification time.
 */
package com.Syvinix.Translate.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.CurrencySpinnerAdapter;
import com.Syvinix.Translate.adapters.SpinnerHeaderAdapter;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.JsonCallback;
import com.Syvinix.Translate.utils.JsonFetchTask;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCashboxActivity extends AppCompatActivity {

	private RelativeLayout loaderView;
	private CashBoxDbHelper database;
	/**
	 * Hands received JSON to startRateUpdate, so parsing and database writes run on a
	 * RateUpdateTask worker thread rather than inside the callback.
	 */
	final JsonCallback ratesCallback = new JsonCallback() {
		@Override
		public void onResult(JSONObject ratesJson) {
			startRateUpdate(ratesJson);
		}
	};
	RateUpdateTask rateUpdateTask;
	TextView lastUpdatedLabel;
	Date lastUpdated;
	RelativeLayout row;
	private EditText nameField;
	private Button updateRatesButton;
	private Button settingsButton;
	private Button draftsButton;
	private Toolbar toolbar;
	public Context context;
	Order selectedCashBox;
	ArrayList<Waypoint> participants;
	ArrayList<Booking> bookings;
	Spinner baseCurrencySpinner;
	ArrayList<Receipt> currencies;
	SharedPreferences preferences;
	/**
	 * Holds the spinner's chosen currency; updateCashbox compares it with the box's current
	 * currency id to decide whether to convert amounts.
	 */
	Receipt baseCurrency = null;
	private Button closeButton;

	/**
	 * A new task is created per call because an AsyncTask instance can be executed only once.
	 */
	private void startRateUpdate(JSONObject ratesJson) {

		rateUpdateTask = new RateUpdateTask(ratesJson);
		rateUpdateTask.execute();
	}

	/**
	 * Depends on selectedCashBox and preferences already being set, which onCreate does before
	 * calling this.
	 */
	private void initViews() {

		row = findViewById(R.id.row2);
		row.setVisibility(View.INVISIBLE);
		lastUpdatedLabel = findViewById(R.id.tv_last_update_time);
		loaderView = findViewById(R.id.loader_view);
		loaderView.setVisibility(View.GONE);
		nameField = findViewById(R.id.kassenname);
		nameField.setText(selectedCashBox.getName());
		draftsButton = findViewById(R.id.btn_edit_booking_drafts);
		draftsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent bookingDraftIntent = new Intent(EditCashboxActivity.this,
					BookingDraftsListingActivity.class);
				startActivity(bookingDraftIntent);
			}
		});
		final String dataFilePath = getDataFilePath();
		File file = new File(dataFilePath);
		// The label shows the rates file's modification time, formatted as dd.MM.yyyy HH:mm and
		// substituted for the @# placeholder in the string resource; with no file the label is
		// hidden.
		if (file.exists()) {
			lastUpdated = new Date(file.lastModified());
			String timeStr = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
				.format(lastUpdated);
			String labelText = getResources().getString(R.string.last_updated_string)
				.replace("@#", timeStr);
			lastUpdatedLabel.setText(labelText);
			lastUpdatedLabel.setVisibility(View.VISIBLE);
		} else {
			lastUpdatedLabel.setVisibility(View.GONE);
		}
		settingsButton = findViewById(R.id.btn_settings);
		updateRatesButton = findViewById(R.id.btn_update_curreny_rates);
		String mode = preferences.getString(AppUtils.currencyFetchKey, AppUtils.manualMode);
		if (mode.equalsIgnoreCase(AppUtils.manualMode)) {
			updateRatesButton.setVisibility(View.GONE);
		} else {
			updateRatesButton.setVisibility(View.GONE);
		}
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(EditCashboxActivity.this, UpdateExchangeRateActivity.class));
			}
		});
		updateRatesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a network the loader overlay is shown and raised above sibling views;
				// without one a long toast reports that there is no internet.
				if (NetworkUtils.isNetworkAvailable()) {
					new JsonFetchTask(EditCashboxActivity.this.context, ratesCallback);
					final String requestUrl = AppUtils.currencyRatesUrl;
					loaderView.setVisibility(View.VISIBLE);
					loaderView.bringToFront();
				} else {
					Toast.makeText(EditCashboxActivity.this.context,
						EditCashboxActivity.this.context.getResources()
							.getString(R.string.curreny_no_internet_header),
						Toast.LENGTH_LONG).show();
				}
			}
		});
		closeButton = findViewById(R.id.btn_close_cashbox);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmClose();
			}
		});
		baseCurrencySpinner = findViewById(R.id.base_currency);
		baseCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Skips callbacks without a row view and position 0, the header row added by
				// SpinnerHeaderAdapter. Real currencies start at position 1, so position 3 maps to
				// currencies.get(2).
				if (view == null) {
					return;
				}
				if (position == 0) {
					return;
				}
				baseCurrency = currencies.get(position - 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Builds the path from the external storage root, the package name and the rates file name. It
	 * reads context, so it works only after onCreate has set that field.
	 */
	public String getDataFilePath() {
		return Environment.getExternalStorageDirectory() + "/Android/data/"
			+ context.getPackageName() + "/" + NetworkUtils.currencyRatesFile;

	}

	/**
	 * An empty name shows a toast and keeps the activity open; otherwise the keyboard is hidden,
	 * the box is saved without finalising and the activity finishes.
	 */
	public void saveCashbox() {
		if (nameField.getText()
			.length() > 0) {
			AppUtils.hideKeyboard(context, nameField);
			updateCashbox(false);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.emptyChashBoxName),
				Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * onPreExecute shows the loader, doInBackground writes the rates on a worker thread, and
	 * onPostExecute, back on the main thread, refreshes the label and hides the loader.
	 */
	public class RateUpdateTask extends android.os.AsyncTask<Void, Void, String> {

		private JSONObject ratesJson;

		public RateUpdateTask(JSONObject json) {
			this.ratesJson = json;
		}

		@Override
		protected String doInBackground(Void... params) {
			updateExchangeRates(ratesJson);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Reads the file time again after the write, so the label matches the file that exists
			// now.
			final File file = new File(getDataFilePath());
			if (file.exists()) {
				lastUpdated = new Date(file.lastModified());
				String timeStr = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
					.format(lastUpdated);
				String labelText = getResources().getString(R.string.last_updated_string)
					.replace("@#", timeStr);
				lastUpdatedLabel.setText(labelText);
				lastUpdatedLabel.setVisibility(View.VISIBLE);
			} else {
				lastUpdatedLabel.setVisibility(View.GONE);
			}
			loaderView.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			loaderView.setVisibility(View.VISIBLE);
			loaderView.bringToFront();
		}
	}

	/**
	 * Expects JSON shaped as query.results.rate, an array whose entries carry Rate and Name. For
	 * an entry named "EUR/USD" with Rate "1.1", the row whose currency_shortcode is USD gets
	 * currency_rate 1.1. Null or empty JSON changes nothing, and the database is still closed.
	 */
	public void updateExchangeRates(JSONObject json) {

		database = CashBoxDbHelper.getInstance(this, null, null);
		try {
			database.prepareDatabase(this);
		} catch (IOException mIOException) {
			// An IOException from preparing the database is rethrown as an Error, which ends the
			// update.
			throw new Error("Unable to create database");
		}
		if (json != null && json.length() > 0) {
			try {
				JSONObject query = json.getJSONObject("query");
				JSONObject results = query.getJSONObject("results");
				JSONArray rateArray = results.getJSONArray("rate");
				for (int i = 0; i < rateArray.length(); i++) {
					// This inner try means a malformed rate entry skips only that entry and keeps
					// the rest.
					try {
						JSONObject jsonObject = rateArray.getJSONObject(i);
						jsonObject.get("Rate");
						ContentValues values = new ContentValues();
						values.put("currency_rate",
							Double.parseDouble(jsonObject.get("Rate")
								.toString()));
						// The shortcode is the part after the first slash; a Name without a slash
						// throws ArrayIndexOutOfBoundsException, which the catch below turns into
						// skipping that entry.
						String key = (jsonObject.get("Name")
							.toString()).split("/")[1];
						String where = "currency_shortcode=?";
						database.updateCurrency(values, where, new String[]{key});
						Log.e("calculateExchangeRate: ",
							"Shortcode:" + key + ", answer: " + jsonObject.get("Rate")
								.toString());
					} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
						Log.e("Exception: ", "" + e.getStackTrace());
					}
				}
			} catch (JSONException e) {
				// A missing query, results or rate key abandons every entry, but execution still
				// reaches the close below.
				e.printStackTrace();
			}
		}

		database.close();
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap, so the user must choose conclude
	 * or abort.
	 */
	protected void confirmClose() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		AppUtils.hideKeyboard(context, nameField);
		alertDialogBuilder.setMessage(R.string.closeCashBoxAlert)
			.setCancelable(false)
			.setPositiveButton(R.string.conclude, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Concluding saves the box as inactive, returns RESULT_OK and stores 1 under
					// the finalise preference before finishing. An empty name only shows a toast
					// and the activity stays open.
					if (nameField.getText()
						.length() > 0) {
						updateCashbox(true);
						setResult(RESULT_OK);
						AppUtils.savePreferenceInt("finalise", 1, EditCashboxActivity.this);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
							getString(R.string.emptyChashBoxName), Toast.LENGTH_SHORT)
							.show();
					}
				}
			})
			.setNegativeButton(R.string.abort, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		alertDialogBuilder.create().show();
	}

	/**
	 * Always writes the name from the field; currency fields change only when a different currency
	 * was chosen, and is_active is set to false only when finalised is true. The row is matched by
	 * the box's order id.
	 */
	protected void updateCashbox(boolean finalised) {

		CashBoxDbHelper database = CashBoxDbHelper.getInstance(this, null, null);
		ContentValues values = new ContentValues();
		// getCount() is compared with currency ids, so it acts as the box's current currency id.
		// baseCurrency stays null until CurrencyLoadTask finds a match or the user picks a
		// currency; until then the box keeps its currency.
		if (baseCurrency != null && baseCurrency.getId() != selectedCashBox.getCount()) {
			values.put("currency_id", baseCurrency.getId());
			Receipt oldCurrency = null, newCurrency = null;
			// Both Receipt objects are looked up by id in the loaded currency list; if no entry
			// matches an id, that variable stays null.
			for (Receipt currency : currencies) {
				if (selectedCashBox.getCount() == currency.getId()) {
					oldCurrency = currency;
				}
				if (baseCurrency.getId() == currency.getId()) {
					newCurrency = currency;
				}
			}
			// Participants and bookings are converted before the box total, and the converted
			// total is stored with the new currency_id in the same update.
			database.convertCurrency(participants, bookings, oldCurrency, newCurrency);
			values.put("cash_box_value", CurrencyConverter.convert(oldCurrency, newCurrency, selectedCashBox.getTotal()));
		}
		values.put("cash_box_name", nameField.getText()
			.toString());
		if (finalised) {
			values.put("is_active", false);
		}
		String where = "cash_box_id=?";
		database.updateCashBox(values, where, new String[]{
			selectedCashBox.getOrderId() + ""
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with it.
		setTheme(R.style.AppTheme);
		setContentView(R.layout.fr_edit_cashbox);
		Animation languageAnim = AnimationUtils.loadAnimation(this, R.anim.map_zoom_in_no_delay);
		languageAnim.setFillAfter(true);
		// NetworkUtils gets the context before the rates button's listener can call
		// isNetworkAvailable.
		NetworkUtils.setContext(EditCashboxActivity.this);
		this.context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(
			EditCashboxActivity.this);
		// These extras are cast without checks, so the keys and types must match what the
		// launching activity puts in the intent.
		selectedCashBox = (Order) getIntent().getSerializableExtra("selectedCashBox");
		participants = (ArrayList<Waypoint>) getIntent().getSerializableExtra("participantData");
		bookings = (ArrayList<Booking>) getIntent().getSerializableExtra("bookingData");
		initViews();
		toolbar = findViewById(R.id.toolbar_cashbox_edit);
		toolbar.setTitle(R.string.edit_cashbox);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		// Started last, once the spinner exists, because onPostExecute fills it.
		new CurrencyLoadTask().execute();
	}

	/**
	 * Reads currencies on a worker thread and fills the spinner on the main thread, assigning the
	 * shared currencies field that the spinner listener and updateCashbox read later.
	 */
	public class CurrencyLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {

			database = CashBoxDbHelper.getInstance(context, null, null);
			currencies = database.getCurrencies();
			database.close();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if (currencies != null && currencies.size() > 0) {
				CurrencySpinnerAdapter currencySPinnerAdapter = new CurrencySpinnerAdapter(
					EditCashboxActivity.this, R.layout.currency_spinner_list_item,
					currencies);
				baseCurrencySpinner.setPrompt(getResources().getString(R.string.base_currency));
				baseCurrencySpinner.setAdapter(new SpinnerHeaderAdapter(currencySPinnerAdapter,
					R.layout.spinner_row_nothing_selected_base_currency, EditCashboxActivity.this));
				// The index is shifted by one for the header row. A box whose currency id matches
				// the entry at index 2 selects position 3, and baseCurrency is set so an untouched
				// spinner leads to no conversion.
				for (int j = 0; j < currencies.size(); j++) {
					if (selectedCashBox.getCount() == currencies.get(j).getId()) {
						baseCurrency = currencies.get(j);
						baseCurrencySpinner.setSelection(j + 1);
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_single_check, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Home finishes without saving; the check item saves via saveCashbox, which finishes only
		// when the name is not empty.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.toolbar_check:
				saveCashbox();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {

		// The fetch mode is read again on every resume, this time with an empty string as default
		// rather than the manualMode default used in initViews.
		String mode = preferences.getString(AppUtils.currencyFetchKey, "");
		if (mode.equalsIgnoreCase(AppUtils.manualMode)) {
			updateRatesButton.setVisibility(View.GONE);
		} else {
			updateRatesButton.setVisibility(View.GONE);
		}
		super.onResume();
	}
}
