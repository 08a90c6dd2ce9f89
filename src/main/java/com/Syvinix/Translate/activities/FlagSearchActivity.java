/*
 * Searches the flags loaded by FlagCategory.loadFlags and lists the matches each time the user
 * submits a query. SearchMenuHelper connects queryListener to the options menu. Each submit runs
 * filterFlags and passes the result to SearchResultAdapter, which starts empty. Tapping a result
 * opens FlagDetailsActivity with that flag and finishes this screen.
 */
package com.Syvinix.Translate.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.FlagCategory;
import com.Syvinix.Translate.utils.AppUtils;

import java.util.ArrayList;

public class FlagSearchActivity extends AppCompatActivity{

	ArrayList<FlagCategory.Flag> flags;

	private Toolbar toolbar;

	SearchResultAdapter resultAdapter;

	/**
	 * The results change only on submit; typing alone does nothing. An empty query clears the
	 * list. Any exception during filtering is caught and ignored, so the earlier results stay on
	 * screen.
	 */
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {


			try {

				System.out.println(query);
				if (query == null || query.length() == 0) {
					resultAdapter.updateItems(new ArrayList<FlagCategory.Flag>());
				} else {
					ArrayList<FlagCategory.Flag> flags = filterFlags(query);
					resultAdapter.updateItems(flags);
				}
			} catch (Exception e) {
			}
			return false;
		}
	};

	private void setupList(){

		ListView listView = (ListView)findViewById(R.id.list_search_id);
		resultAdapter = new SearchResultAdapter(this, new ArrayList<FlagCategory.Flag>());
		listView.setAdapter(resultAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int DROPDOWN_LAYOUT_ID = R.layout.nodeboard_search_screen;
		setContentView(DROPDOWN_LAYOUT_ID);

		lockOrientation();

		flags = FlagCategory.loadFlags(this);


		setupList();

		toolbar = (Toolbar) findViewById(R.id.toolbar_node_search);
		setSupportActionBar(toolbar);

	}

	private void lockOrientation() {

		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SearchMenuHelper.attach(this, menu, queryListener);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Keeps, in load order, every flag whose name or description contains the query, ignoring
	 * case; the query "ab" matches the name "Cab". Each flag needs a non-null name and
	 * description, because both are lower-cased.
	 */
	public ArrayList<FlagCategory.Flag> filterFlags(String filterStr) {
		ArrayList<FlagCategory.Flag> filteredList = new ArrayList<>();

		for (int i = 0; i < flags.size(); i++) {
			FlagCategory.Flag item = flags.get(i);
			if (item.name.toLowerCase().contains(filterStr.toLowerCase()) || item.description.toLowerCase().contains(filterStr.toLowerCase()) ){
				filteredList.add(flags.get(i));
			}
		}

		return filteredList;
	}

	private class SearchResultAdapter extends BaseAdapter{

		ArrayList<FlagCategory.Flag> items = new ArrayList<>();

		/**
		 * Keeps the given list itself and turns a null list into an empty one. The context
		 * argument is not stored.
		 */
		public SearchResultAdapter(Context context, ArrayList<FlagCategory.Flag> items) {
			this.items = items != null ? items : new ArrayList<>();
		}

		/**
		 * Copies the items into a new list, so later changes to the caller's list don't appear
		 * until the next update.
		 */
		public void updateItems(ArrayList<FlagCategory.Flag> items){
			ArrayList<FlagCategory.Flag> newItems = items != null ? items : new ArrayList<>();

			this.items = new ArrayList<>();
			this.items.addAll(newItems);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the flag.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A reused row is filled again in full, including a new click listener for the current
			// flag.
			if(convertView == null){

				LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.flag_search_suggestions_list_item, null);
			}

			final FlagCategory.Flag flag = this.items.get(position);

			TextView tv_title = (TextView)convertView.findViewById(R.id.tv_flag_search_suggestions_title);
			TextView tv_description = (TextView)convertView.findViewById(R.id.tv_flag_search_suggestions_dsc);
			ImageView iv_flag_img = (ImageView) convertView.findViewById(R.id.iv_flag_search_suggestions_img);

			tv_title.setText(flag.name);
			tv_description.setText(flag.description);

			iv_flag_img.setImageDrawable(VectorDrawableCompat.create(getResources(), AppUtils.getDrawableId(FlagSearchActivity.this, flag.icon), null));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(FlagSearchActivity.this,FlagDetailsActivity.class);
					intent.putExtra("flageDetailedData", flag);
					intent.putExtra("title", flag.label);
					startActivity(intent);

					// Because this screen finishes, back from the details screen skips the search
					// screen.
					finish();
				}
			});

			return convertView;
		}
	}
}
