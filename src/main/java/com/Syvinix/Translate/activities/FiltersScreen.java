/*
 * Lets the user pick services and categories on two ViewPager pages and hands the choice back as
 * comma-joined strings in the activity result. onCreate reads the service list and the earlier
 * filters from the intent extras. When no services arrived, ServicesLoadTask reads a
 * locale-specific asset off the UI thread and parses it with parseServices, and only then does
 * setupTabs run. FiltersPagerAdapter turns the Link list into parallel name and key arrays and
 * re-checks the earlier choices, and returnResult reads the checked rows back and joins them. Back
 * and the toolbar check both return a result; the home arrow finishes without one.
 */
package com.Syvinix.Translate.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Link;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.PagerSlidingTabStrip;
import com.Syvinix.Translate.utils.LocaleResources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FiltersScreen extends AppCompatActivity{

	PagerSlidingTabStrip tabStrip;
	ViewPager pager;

	ListView servicesList;
	ListView categoryList;
	ArrayAdapter<String> servicesAdapter;
	ArrayAdapter<String> categoryAdapter;
	String[] serviceNames;
	String[] serviceKeys;
	String[] categoryNames;
	String[] categoryApiData;
	ArrayList<String> selectedServices;
	ArrayList<String> selectedCategories;
	private Context activityContext;
	RelativeLayout loaderView;

	int screenWidth = 0;
	ArrayList<Link> servicesData;

	/**
	 * Comma-joined keys that are passed in and handed back. onCreate splits them into
	 * selectedServices and selectedCategories, and returnResult rebuilds them from the checked
	 * rows.
	 */
	String servicesFilter = "";
	String categoryFilter = "";

	/**
	 * Copies the JSON "title" field into url and "db_name" into title. A missing or JSON-null
	 * field leaves that member at the value a new Link starts with. FiltersPagerAdapter later
	 * shows url as the row text and uses title as the key that goes into the filter.
	 */
	public static Link parseService(JSONObject json) throws JSONException {

		Link value = new Link();
		if (!json.isNull("title")) {
			value.url = json.getString("title");
		}

		if (!json.isNull("db_name")) {
			value.title = json.getString("db_name");
		}

		return value;
	}

	/**
	 * Parses a JSON array of objects into Links, in array order. A null string gives an empty
	 * list. A parse error stops the loop and returns the Links parsed so far, so a failure on the
	 * third element returns two.
	 */
	public static ArrayList<Link> parseServices(String json) {

		ArrayList<Link> retval = new ArrayList<>();

		if (json != null) {
			try {

				JSONArray arrMain = new JSONArray(json);
				for (int i = 0; i < arrMain.length(); ++i) {
					Link value = parseService(arrMain.getJSONObject(i));
					retval.add(value);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return retval;
	}

	/**
	 * Builds both filter strings from the checked rows, puts them in the result intent and
	 * finishes. Each filter is reset to empty first, so a list whose page was never built yields
	 * an empty string for that filter.
	 */
	public void returnResult() {

		servicesFilter = "";
		categoryFilter = "";

		if (servicesList != null) {
			// The array can hold rows that were unchecked again, stored with the value false, so
			// only true entries are kept. Positions index the parallel serviceKeys array.
			SparseBooleanArray positions = servicesList.getCheckedItemPositions();
			selectedServices.clear();
			for (int i = 0; i < positions.size(); i++) {
				int position = positions.keyAt(i);
				boolean value = positions.valueAt(i);
				if (value) {
					selectedServices.add(serviceKeys[position]);
				}
			}

			// Joins the keys with commas and no trailing separator: keys "a" and "b" give "a,b".
			for (int i = 0; i < selectedServices.size(); i++) {
				if (i == 0) {
					servicesFilter += selectedServices.get(i);
				} else {
					servicesFilter += "," + selectedServices.get(i);
				}
			}

			Log.e("output_services", "" + servicesFilter);
		}

		if (categoryList != null) {
			SparseBooleanArray positions = categoryList.getCheckedItemPositions();
			selectedCategories.clear();
			for (int i = 0; i < positions.size(); i++) {
				int position = positions.keyAt(i);
				boolean value = positions.valueAt(i);
				if (value) {
					selectedCategories.add(categoryApiData[position]);
				}
			}

			for (int i = 0; i < selectedCategories.size(); i++) {
				if (i == 0) {
					categoryFilter += selectedCategories.get(i);
				} else {
					categoryFilter += "," + selectedCategories.get(i);
				}
			}

			Log.e("output_category", "" + categoryFilter);
		}

		// The joined string equals this literal only when it is the single checked key, and in
		// that case the services filter is sent back empty.
		if (servicesFilter.equals("Alle Services")) {
			servicesFilter = "";
		}

		Intent i = new Intent();
		i.putExtra("output_services", servicesFilter);
		i.putExtra("output_category", categoryFilter);
		// The caller receives result code 152 together with the two extras.
		setResult(152, i);
		finish();

	}

	/**
	 * Back sends the current selection as a result instead of cancelling.
	 */
	@Override
	public void onBackPressed() {
		returnResult();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Loads the services asset when the intent supplied no services. The loader overlay is shown
	 * while it runs.
	 */
	public class ServicesLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Runs on a worker thread and writes servicesData directly. setupTabs, which reads
			// that field through the adapter, runs only later in onPostExecute. When the content
			// is null, servicesData keeps its earlier value. The empty string returned here is not
			// used.
			String content = loadServicesText();
			if (content != null) {
				if (AppUtils.logEnabled)Log.e("response", content);
				servicesData = parseServices(content);
			} else {
				if (AppUtils.logEnabled) Log.e("response", "null servicesData");
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			loaderView.setVisibility(View.VISIBLE);
			loaderView.bringToFront();
		}

		/**
		 * runs on the UI thread after doInBackground(Params...). The specified
		 * result is the value returned by doInBackground(Params...).
		 */
		@Override
		protected void onPostExecute(String result) {
			// Builds the tabs whether or not loading succeeded.
			loaderView.setVisibility(View.GONE);
			setupTabs();
		}

	}

	/**
	 * Must run after servicesData is settled, because constructing FiltersPagerAdapter fills the
	 * name and key arrays from it.
	 */
	public void setupTabs() {

		// Initialize the ViewPager and set an adapter
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FiltersPagerAdapter(activityContext));

		// Bind the tabs to the ViewPager
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		// Converts 4 dp to pixels for the gap between pages; at a density of 2.0 that is 8 px.
		pager.setPageMargin(pageMargin);

		// Gives the tab strip the screen width measured in onCreate.
		tabStrip.setViewPager(pager, screenWidth);

		tabStrip.setIndicatorColor(activityContext.getResources().getColor(R.color.filter_tab_divider_color));
		tabStrip.setTextColor(activityContext.getResources().getColor(R.color.filter_tab_textcolor));
		tabStrip.setBackgroundColor(activityContext.getResources().getColor(R.color.filter_tab_bg));
	}

	/**
	 * Chooses the asset from the saved locale key, or from the default Locale's toString when no
	 * key is saved, maps that through LocaleResources.servicesJsonForLocale and opens the name
	 * plus ".txt". Reads the stream into a buffer sized by available() with one read, decodes it
	 * as UTF-8, and returns null on any IOException.
	 */
	public String loadServicesText() {

		String json = null;
		try {
			String prefs = activityContext.getApplicationContext()
					.getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE)
					.getString(AppUtils.selectedLocaleKey, null);

			final String servicesFile;
			if(prefs != null)	{
				servicesFile = LocaleResources.servicesJsonForLocale(prefs);
			} else { //no saved value
				Locale defaultLocale = Locale.getDefault();
				Locale.setDefault(defaultLocale);
				servicesFile = LocaleResources.servicesJsonForLocale(defaultLocale.toString());
			}

			InputStream is = activityContext.getAssets().open(servicesFile + ".txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.filter_screen);

		loaderView = (RelativeLayout) findViewById(R.id.loader_view);
		loaderView.setVisibility(View.GONE);

		selectedServices = new ArrayList<>();
		selectedCategories = new ArrayList<>();

		activityContext = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_filter_stores);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.filter);

		Display display = ((Activity) activityContext).getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		final int width = display.getWidth();
		screenWidth = width;

		// The intent must carry extras. servicesData may be absent, but both filter strings must
		// be present, because equals is called on them below.
		this.servicesData = (ArrayList<Link>) this.getIntent().getExtras().get("servicesData");
		servicesFilter = this.getIntent().getExtras().getString("output_services");
		categoryFilter = this.getIntent().getExtras().getString("output_category");

		// An empty filter means nothing is preselected. Otherwise "a,b" becomes the entries a and
		// b, which instantiateItem matches against the keys.
		if (!servicesFilter.equals("")) {
			String[] datas = servicesFilter.split(",");
			selectedServices.clear();
			for (int i = 0; i < datas.length; i++) {
				selectedServices.add(datas[i]);
			}
		}

		if (!categoryFilter.equals("")) {
			String[] datas = categoryFilter.split(",");
			selectedCategories.clear();
			for (int i = 0; i < datas.length; i++) {
				selectedCategories.add(datas[i]);
			}
		}

		// A missing or empty list starts the asset load, and the tabs are then built in
		// onPostExecute instead of here.
		if (this.servicesData == null || (servicesData != null && servicesData.size() <= 0)) {

			ServicesLoadTask task = new ServicesLoadTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			setupTabs();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_single_check, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		// The home arrow finishes without setting a result, unlike back and the check item.
		case android.R.id.home: {
			this.finish();
			return true;
		}

		case R.id.toolbar_check: {
			returnResult();
			return true;
		}

		default: {

			return super.onOptionsItemSelected(item);
		}
		}
	}


	public class FiltersPagerAdapter extends PagerAdapter {

		/**
		 * Holds two tabs, services and then category; getCount and getPageTitle both read this
		 * array.
		 */
		private final String[] tabTitles = new String[] { getResources().getString(R.string.services),
				activityContext.getResources().getString(R.string.category) };
		Context context;

		/**
		 * Fills the service arrays from servicesData only while both are still null, so a later
		 * adapter reuses the first arrays. serviceNames and serviceKeys are parallel: row i shows
		 * url i and stands for key title i. The two category resource arrays are paired by index
		 * in the same way and need equal lengths.
		 */
		FiltersPagerAdapter(Context context) {
			this.context = context;

			if (serviceNames == null && serviceKeys == null) {

				if (servicesData != null) {
					serviceNames = new String[servicesData.size()];
					serviceKeys = new String[servicesData.size()];

					for (int i = 0; i < servicesData.size(); i++) {
						serviceNames[i] = servicesData.get(i).url;
						serviceKeys[i] = servicesData.get(i).title;
					}
				}
			}

			if (categoryNames == null && categoryApiData == null) {
				categoryNames = getResources().getStringArray(R.array.category_array);
				categoryApiData = getResources().getStringArray(R.array.category_array_api_data);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {

			View view = null;

			switch (position) {

			case 0: {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.filter_dialog_lists, null);
				servicesList = (ListView) view.findViewById(R.id.list);

				servicesAdapter = new ArrayAdapter<String>(context, R.layout.filter_list_item_multiple_choice,
						serviceNames);

				servicesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				servicesList.setAdapter(servicesAdapter);

				// Row 0 starts checked when no services filter was given.
				if (servicesFilter.equals("")) {
					servicesList.setItemChecked(0, true);
				}

				servicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == 0) {
							for (int index = 0; index < serviceNames.length; index++) {
								if (index == 0) {
									servicesList.setItemChecked(index, true);
								} else {
									servicesList.setItemChecked(index, false);
								}
							}
						} else {
							servicesList.setItemChecked(0, false);
						}
					}
				});

				Log.e("selectedItems", "" + selectedServices.size());
				// Restores the earlier selection by checking each row whose key is in
				// selectedServices. Selected keys that match no current row are ignored.
				if (selectedServices != null && selectedServices.size() > 0) {
					for (int i = 0; i < serviceKeys.length; i++) {
						if (selectedServices.contains(serviceKeys[i])) {
							servicesList.setItemChecked(i, true);
						}
					}
				}

			}
				break;

			case 1: {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.filter_dialog_lists, null);
				categoryList = (ListView) view.findViewById(R.id.list);

				categoryAdapter = new ArrayAdapter<String>(context, R.layout.filter_list_item_multiple_choice,
						categoryNames);

				categoryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				categoryList.setAdapter(categoryAdapter);

				Log.e("selectedItems", "" + selectedCategories.size());
				if (selectedCategories != null && selectedCategories.size() > 0) {
					// Restores the categories the same way, matching on the API values rather than
					// the displayed names.
					for (int i = 0; i < categoryApiData.length; i++) {
						if (selectedCategories.contains(categoryApiData[i])) {
							categoryList.setItemChecked(i, true);
						}
					}
				}

			}
				break;

			default: {
				break;
			}
			}

			((ViewPager) container).addView(view, 0);

			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// Identifies a page by the same view object that instantiateItem returned.
			return (view == ((View) arg1));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
