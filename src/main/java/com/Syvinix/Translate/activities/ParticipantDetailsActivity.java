/*
 * Shows one participant's bookings and total in a chosen currency. onCreate reads the participant,
 * participant list, bookings and selected Order from intent extras, keeps only the bookings
 * relevant to this participant, builds dataPath and starts LoadDataTask. The task fills currencies
 * from a serialized file under dataPath, or else from CurrencyConverter, and only then calls
 * populateViews to build both spinners, the total and LastBookingAdapter. cashBox.getCount() is
 * compared with currency ids as the base currency, and cashBox.getLevel() holds the id of the
 * currency chosen for display.
 */
package com.Syvinix.Translate.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.CurrencySpinnerAdapter;
import com.Syvinix.Translate.adapters.LastBookingAdapter;
import com.Syvinix.Translate.adapters.SpinnerHeaderAdapter;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class ParticipantDetailsActivity extends AppCompatActivity {

	/**
	 * Static, so it is shared by every instance; onCreate sets it before LoadDataTask reads it.
	 */
	public static String dataPath = "";
	LastBookingAdapter detailsAdapter;
	Context context;
	Waypoint participant;
	Order cashBox;
	ArrayList<Booking> bookings;
	private Spinner currencySpinner;
	private ListView detailsList;
	private Spinner baseCurrencySpinner;
	private ArrayList<Waypoint> participants;
	/**
	 * Stays null if no currency id equals cashBox.getCount().
	 */
	Receipt selectedCurrency = null;
	int participantCount = 1;
	/**
	 * Starts empty, which is the condition LoadDataTask checks before it reads the file.
	 */
	ArrayList<Receipt> currencies = new ArrayList<>();

	private void populateViews() {
		getSupportActionBar().setTitle(participant.getLabel());
		((TextView) findViewById(R.id.name)).setText(participant.getLabel());
		final TextView totalView = findViewById(R.id.user_total);
		totalView.setText(""
				+ String.format(AppUtils.amountFormat, participant.getDistance()));
		currencySpinner = findViewById(R.id.cash_box_curreny_spinner);
		String[] symbols = new String[currencies.size()];
		for (int i = 0; i < currencies.size(); i++) {
			symbols[i] = currencies.get(i).getTitle();

		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				this, R.layout.curreny_symbol_spinner_title, symbols);
		adapter.setDropDownViewResource(R.layout.curreny_symbol_spinner_item);
		currencySpinner.setAdapter(adapter);
		// Selects the currency whose id equals the base id; if several match, the last one wins.
		for (int i = 0; i < currencies.size(); i++) {
			if (cashBox.getCount() == currencies.get(i).getId()) {
				selectedCurrency = currencies.get(i);
				currencySpinner.setSelection(i);
			}
		}
		// Choosing a currency stores its id as the cash box level and refreshes the adapter and
		// the total. For the base currency the participant's own distance is shown with the
		// currency title; otherwise the value from calculateTotal is shown.
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				if (view != null && cashBox != null) {

					selectedCurrency = currencies.get(position);
					cashBox.setLevel(currencies.get(position).getId());
					// detailsAdapter is created below, after this listener is registered, so a
					// callback that arrives first only records the selection and the level.
					if (detailsAdapter != null) {
						detailsAdapter.setSelectedCurrency(selectedCurrency);
						if (cashBox.getCount() == selectedCurrency.getId()) {
							totalView.setText(""
									+ String.format(AppUtils.amountFormat,
									participant.getDistance())
									+ selectedCurrency.getTitle());
						} else {
							Receipt oldCurrency = null;
							Receipt newCurrency = null;
							for (Receipt currency : currencies) {
								if (cashBox.getCount() == currency.getId()) {
									oldCurrency = currency;
								}
								if (selectedCurrency.getId() == currency.getId()) {
									newCurrency = currency;
								}
							}

							CurrencyConverter.convert(
									oldCurrency, newCurrency,
									participant.getDistance());

							totalView.setText(""
									+ String.format(AppUtils.amountFormat,
									calculateTotal())
									+ selectedCurrency.getTitle());
						}

					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		detailsList = findViewById(R.id.details_list);
		detailsAdapter = new LastBookingAdapter(context, bookings,
				participant, participantCount, cashBox, selectedCurrency, currencies, participants);
		detailsList.setAdapter(detailsAdapter);
		currencySpinner.setVisibility(View.VISIBLE);
		// Touching this spinner opens baseCurrencySpinner instead and consumes the event, so this
		// spinner's own dropdown never opens. Choices come back through baseCurrencySpinner's
		// listener.
		currencySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				baseCurrencySpinner.performClick();
				return true;
			}
		});
		setupBaseCurrencySpinner();
	}

	private void setupBaseCurrencySpinner() {
		CurrencySpinnerAdapter cs = new CurrencySpinnerAdapter(
				ParticipantDetailsActivity.this, R.layout.currency_spinner_list_item,
				currencies);
		baseCurrencySpinner.setPrompt(getResources()
				.getString(R.string.base_currency));
		// Positions in baseCurrencySpinner are one higher than in currencySpinner because a
		// nothing-selected row comes first. So currency i is selected at i + 1 here: the first
		// currency is position 1 there and position 0 in currencySpinner.
		baseCurrencySpinner.setAdapter(
				new SpinnerHeaderAdapter(cs, R.layout.spinner_row_nothing_selected_base_currency, this));
		for (int i = 0; i < currencies.size(); i++) {
			if (cashBox.getCount() == currencies.get(i).getId()) {
				selectedCurrency = currencies.get(i);
				baseCurrencySpinner.setSelection(i + 1);
				currencySpinner.setSelection(i);
			}
		}
	}

	private void lockPortrait() {
		// Fixed orientation is not requested on Android 8.0 (API 26)
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Returns the distance unchanged when the level equals the base id. Otherwise it looks up both
	 * ids in CurrencyConverter's own list, not in currencies, and converts from base to level.
	 */
	public Double calculateTotal() {
		Double total = participant.getDistance();
		//convertion
		if (cashBox.getCount() != cashBox.getLevel()) {
			Receipt oldCurrency = null;
			Receipt newCurrency = null;
			String key = " ";

			for (Receipt currency : CurrencyConverter.getInstance().getCurrencies(context)) {
				if (cashBox.getCount() == currency.getId()) {
					oldCurrency = currency;
				}
				if (cashBox.getLevel() == currency.getId()) {
					key = key + currency.getTitle();
					newCurrency = currency;
				}
			}

			total = CurrencyConverter.convert(
					oldCurrency, newCurrency, total);
		}
		Log.e("Total ", "" + total);
		return total;
	}

	public String getDataPath() {
		// Ends with a slash, so the paths in onCreate can append directly to it.
		return Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName() + "/";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lockPortrait();

		setContentView(R.layout.participant_detail_screen);

		context = this;

		Toolbar toolbar = findViewById(R.id.toolbar_participant_detail);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle extras = getIntent().getExtras();

		if (extras.containsKey("aParticipant")) {
			participant = (Waypoint) extras.getSerializable("aParticipant");
		}
		participants = (ArrayList<Waypoint>) getIntent().getSerializableExtra("participantData");


		bookings = (ArrayList<Booking>) getIntent().getSerializableExtra("bookingData");
		cashBox = (Order) getIntent().getSerializableExtra("selectedCashBox");

		// For example, position 2 and order 5 give .../cashbox_2/skipper_data_5/ for a flagged
		// participant and .../cashbox_2/participant_data_5/ otherwise.
		if (participant.isFlagged()) {
			dataPath = getDataPath() + "cashbox_" + participant.getPosition()
					+ File.separator + "skipper_data_" + participant.getOrder() + File.separator;
		} else {
			dataPath = getDataPath() + "cashbox_" + participant.getPosition()
					+ File.separator + "participant_data_" + participant.getOrder()
					+ File.separator;
		}

		Log.e("PRIVATE_DATA_PATH", dataPath + " ");

		baseCurrencySpinner = findViewById(R.id.cash_box_curreny_spinner_temp);

		// Defaults to 1 when the extra is absent; the value is passed on to LastBookingAdapter.
		participantCount = getIntent().getIntExtra("numberOfPartcipant", 1);

		baseCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				if (view != null && cashBox != null) {
					// Maps back to currencySpinner by subtracting the leading row; when the
					// position changes, currencySpinner's listener then runs.
					currencySpinner.setSelection(position - 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// A flagged participant keeps only paid bookings whose currency matches
		// Booking.typeExpenseByPattiment and whose description equals the participant's order
		// number, both compared ignoring case.
		if (participant.isFlagged()) {
			// The loop reads the original list while removing from a copy, so the indexes stay
			// valid.
			ArrayList<Booking> payments = new ArrayList<>(
					bookings);
			for (int i = 0; i < bookings.size(); i++) {
				if (bookings.get(i).getCurrency()
						.equalsIgnoreCase(Booking.typeExpenseByPattiment)
						&& bookings.get(i).getDescription()
						.equalsIgnoreCase(participant.getOrder() + "")
						&& bookings.get(i).isPaid()) {

				} else {
					payments.remove(bookings.get(i));
				}
			}
			bookings = new ArrayList<>(payments);
		} else {
			// Any other participant keeps every booking except selected ones whose title differs
			// from the participant's label, ignoring case.
			ArrayList<Booking> payments = new ArrayList<>(
					bookings);
			for (int i = 0; i < bookings.size(); i++) {
				if (bookings.get(i).isSelected()
						&& !(participant.getLabel()
						.equalsIgnoreCase(bookings.get(i)
								.getTitle()))) {
					payments.remove(bookings.get(i));
				}
			}
			bookings = new ArrayList<>(payments);
		}
		// populateViews runs only after this task finishes, because the spinners need the loaded
		// currencies.
		new LoadDataTask().execute();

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

	public class LoadDataTask extends AsyncTask<Void, Void, String> {

		boolean failed = false;

		public LoadDataTask() {
			failed = false;
		}

		@Override
		protected String doInBackground(Void... params) {

			// The file is read only while currencies is still empty; its whole length goes into
			// one buffer that is then deserialized.
			if (currencies != null && currencies.size() == 0) {
				File currencyfile = new File(dataPath
						+ NetworkUtils.currencyDataFile);
				if (currencyfile.exists()) {
					failed = false;
					int size = (int) currencyfile.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf;
						buf = new BufferedInputStream(new FileInputStream(
								currencyfile));
						buf.read(bytes, 0, bytes.length);
						buf.close();
					} catch (FileNotFoundException e) {
						Log.e("FileNotFoundException", e.toString());
						failed = true;
					} catch (IOException e) {
						Log.e("IOException", e.toString());
						failed = true;
					}
					currencies = (ArrayList<Receipt>) ObjectSerializer.deserialize(bytes);
					if (currencies != null && currencies.size() != 0) {

					} else {
						failed = true;
					}
				} else {
					failed = true;
				}
			}

			// A missing file, a read error, or a null or empty result all fall back to
			// CurrencyConverter's currency list.
			if (failed) {
				currencies = CurrencyConverter.getInstance().getCurrencies(context);
			}

			return "";
		}

		/**
		 * Runs on the UI thread, which populateViews needs because it touches views.
		 */
		@Override
		protected void onPostExecute(String currency) {
			populateViews();
		}

	}
}
