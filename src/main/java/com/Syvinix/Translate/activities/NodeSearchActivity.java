/*
 * Lets the user search node category and subcategory labels and jump to the matching screen.
 * onCreate loads nine string arrays into categories: the first holds the main categories and each
 * of the others holds one subcategory list. Submitting a query through queryListener runs search,
 * which turns every case-insensitive substring hit into a Token, and ResultAdapter lists those
 * tokens. Tapping a row opens the screen for that main category or subcategory, passing the
 * token's indices as extras, and then closes this screen.
 */
package com.Syvinix.Translate.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Token;

import java.util.ArrayList;

public class NodeSearchActivity extends AppCompatActivity {

	/**
	 * Index 0 holds the main category labels and index n + 1 holds the labels under main category
	 * n; search depends on this layout when it computes startIndex.
	 */
	ArrayList<String[]> categories;
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(final String query) {
			try {
				if (query == null || query.length() == 0) {
					resultAdapter.setItems(new ArrayList<>());
				} else {
					resultAdapter.setItems(search(query));
				}
			} catch (Exception ignored) {
			}
			// Returning false leaves the SearchView to carry out its default submit handling after
			// the results are set.
			return false;
		}

		@Override
		public boolean onQueryTextChange(final String newText) {
			// Typing alone never searches; the results change only on submit.
			return false;
		}
	};
	ResultAdapter resultAdapter;
	private Toolbar toolbar;

	private void setupList() {
		ListView listView = findViewById(R.id.list_search_id);
		resultAdapter = new ResultAdapter(
				this, new ArrayList<>());
		listView.setAdapter(resultAdapter);
	}

	private void lockPortrait() {
		// Fixed orientation is not requested on Android 8.0 (API 26)
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Walks every label of every array in order, so the results stay grouped by array. Both sides
	 * are lowercased with the default locale before the substring test, and no match gives an
	 * empty list.
	 */
	public ArrayList<Token> search(String query) {

		ArrayList<Token> tokens = new ArrayList<>();

		for (int i = 0; i < categories.size(); i++) {
			String[] catArray = categories.get(i);
			for (int j = 0; j < catArray.length; j++) {
				if (catArray[j].toLowerCase().contains(query.toLowerCase())) {
					Token token = new Token();
					token.label = catArray[j];
					// For example, a hit at j = 4 in categories[0] becomes kind "main" with
					// startIndex 4 and endIndex 4. A hit at j = 2 in categories[3] becomes kind
					// "sub" with startIndex 2, its parent category, and endIndex 2.
					token.startIndex = i - 1;
					token.kind = "sub";
					if (token.startIndex == -1) {
						token.startIndex = j;
						token.kind = "main";
					}
					token.endIndex = j;
					tokens.add(token);
				}
			}
		}

		return tokens;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nodeboard_search_screen);
		lockPortrait();

		// The main array must be added first and cat0 to cat7 after it, because search maps array
		// i to parent category i - 1.
		categories = new ArrayList<>();
		categories.add(getResources().getStringArray(R.array.nodes_category_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat0_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat1_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat2_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat3_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat4_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat5_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat6_array));
		categories.add(getResources().getStringArray(R.array.nodes_cat7_array));

		setupList();
		toolbar = findViewById(R.id.toolbar_node_search);

		setSupportActionBar(toolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// queryListener is handed to SearchMenuHelper.attach along with the menu; nothing else in
		// this class registers it.
		SearchMenuHelper.attach(this, menu, queryListener);
		return super.onCreateOptionsMenu(menu);
	}

	private class ResultAdapter extends BaseAdapter {

		Context context;
		ArrayList<Token> items = new ArrayList<>();

		public ResultAdapter(Context context, ArrayList<Token> items) {
			if (items == null) {
				items = new ArrayList<>();
			}
			this.context = context;
			this.items = items;
		}

		/**
		 * Main tokens open NodesMainCategoriesActivity with fromSearchScreen set, and sub tokens
		 * open NodeBoardDetailScreen. Both carry parentPos (startIndex) and Index (endIndex).
		 */
		protected void openItem(Token token) {
			Intent intent = null;
			if (token.kind.equals("main")) {
				intent = new Intent(context, NodesMainCategoriesActivity.class);
				intent.putExtra("fromSearchScreen", true);
				intent.putExtra("parentPos", token.startIndex);
				intent.putExtra("Index", token.endIndex);
				startIntent(intent);
			} else {
				intent = new Intent(context, NodeBoardDetailScreen.class);
				intent.putExtra("parentPos", token.startIndex);
				intent.putExtra("Index", token.endIndex);
				startIntent(intent);
			}
		}

		public void startIntent(Intent intent) {
			context.startActivity(intent);
		}

		public void setItems(ArrayList<Token> items) {
			if (items == null) {
				items = new ArrayList<>();
			}
			// Copies into a fresh list so later changes to the caller's list don't alter the rows;
			// passing null clears the list.
			this.items = new ArrayList<>();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nodeboard_search_suggestions_list_item, null);
			}

			final Token token = items.get(position);

			TextView titleTV = convertView.findViewById(R.id.tv_node_search_suggestions_title);

			titleTV.setText(token.label);

			// Both branches set the typeface because a recycled row may still carry the style of
			// its previous token.
			if (token.kind.equals("main")) {
				titleTV.setTypeface(null, Typeface.BOLD);
			} else {
				titleTV.setTypeface(null, Typeface.NORMAL);
			}
			// The listener is replaced on every bind so a recycled row opens its current token.
			// finish() closes the search screen once the new activity has been started.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openItem(token);
					finish();
				}
			});

			return convertView;

		}

	}
}
