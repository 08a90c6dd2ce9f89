/*
 * Shows knot categories as an expandable card list in which at most one card is open, each card
 * holding a grid of knot images that opens a detail screen. onCreate fills three parallel
 * per-category lists from resources, and it must run before onCreateView starts
 * LoadCategoriesTask. That task wraps each category name in a Translation and hands the list to
 * populateList on the main thread. populateList wraps CategoryAdapter in a fade-in decorator and
 * updates a title row's arrow and circle as its card opens or closes. selectedParentPos is shared
 * state: title taps and setSelectionState write it, and each grid tap reads it.
 */
package com.Syvinix.Translate.cashbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.NodeBoardDetailScreen;
import com.Syvinix.Translate.activities.NodeSearchActivity;
import com.Syvinix.Translate.adapters.ImageGridAdapter;
import com.Syvinix.Translate.model2.Translation;
import com.Syvinix.Translate.utils.ExpandableHeightGridView;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists knot categories. The title row (getTitleView) and grid (getContentView) of row i come from the parallel
 * per-category arrays filled in onCreate.
 */
public class KnotCategoryFragment extends Fragment {
	/**
	 * Category titles from resources; the array's length sets how many rows LoadCategoriesTask
	 * creates.
	 */
	String categoryNames[];
	/**
	 * Entry i holds the item names for the grid of category i; onCreate adds 8 entries.
	 */
	ArrayList<String[]> categoryItemNames;
	/**
	 * Entry i holds the drawable ids for category i's grid and pairs with entry i of
	 * categoryItemNames.
	 */
	ArrayList<int[]> categoryIcons;
	private ListView listView;
	private CategoryAdapter categoryAdapter;
	/**
	 * Row position to open automatically when that row's title view is built; -1 means none. It is
	 * reset to -1 after use, so the row is toggled only once.
	 */
	private int pendingSelection = -1;
	/**
	 * pendingSelection takes effect only while this is true.
	 */
	private boolean restoreState = false;
	/**
	 * Category row sent as parentPos with each grid tap; title taps and setSelectionState set it.
	 */
	int selectedParentPos = -1;
	/**
	 * Index 0 is the collapsed arrow and index 1 the expanded one.
	 */
	static int arrowIcons[] = new int[] {R.drawable.ic_arrow_right, R.drawable.ic_arrow_down};
	private View rootView;

    /**
     * Called because onCreate calls setHasOptionsMenu(true); it adds the search item that
     * onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_single_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nodes_main_screen_new, null);
        listView = (ListView) rootView.findViewById(R.id.activity_mylist_listview);
        listView.setDivider(null);
        // Relies on categoryNames from onCreate; the list has no adapter until onPostExecute calls
        // populateList.
        new LoadCategoriesTask().execute();
        getActivity().setTitle(R.string.node_boards);
        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.toolbar_search:
                Intent i = new Intent(getActivity(), NodeSearchActivity.class);
                startActivity(i);
                // Passing 0 for both animations turns off the transition into the search screen.
                getActivity().overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Must be called before the rows are built for the restore to apply. getTitleView compares
     * childPos with each category row position, not with a grid item, and opens the matching row
     * once.
     */
    public void setSelectionState(boolean restoreState, int parentPos, int childPos) {
        this.restoreState = restoreState;
        this.selectedParentPos = parentPos;
        this.pendingSelection = childPos;
    }
	/**
	 * Turns categoryNames into Translation items off the main thread. onPreExecute, doInBackground
	 * and onPostExecute run in that order, so the list exists before it is filled and is complete
	 * when populateList receives it.
	 */
	public class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {

		ArrayList<Translation> categories;

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < categoryNames.length; i++) {
				Translation group = new Translation();
				// Target holds the row index as text, e.g. "3" for the fourth category; source
				// holds the title that getTitleView shows.
				group.setTarget(String.valueOf(i));
				group.setSource(categoryNames[i]);
				categories.add(group);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			populateList(categories);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			categories = new ArrayList<Translation>();
			super.onPreExecute();
		}

	}

	public void populateList(ArrayList<Translation> categories) {
		categoryAdapter = new CategoryAdapter(getActivity(), categories);
		com.nhaarman.listviewanimations.BaseAdapterDecorator animCatAdapter = new AlphaInAnimationAdapter(categoryAdapter);
		animCatAdapter.setAbsListView(listView);
		listView.setAdapter(animCatAdapter);
		// At most one card is open at a time, so opening a card collapses the one opened before
		// it.
		categoryAdapter.setLimit(1);
		categoryAdapter.setExpandCollapseListener(new com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter.ExpandCollapseListener() {
			@Override
			public void onItemExpanded(int position) {
				try {
					// For the row that has just opened, shows the circle, switches to the down
					// arrow and scrolls to the row after 300 ms.
					final View view = categoryAdapter.getTitleView(position);
					view.findViewById(R.id.ll_main_view);
					view.findViewById(R.id.cat_circle).setVisibility(View.VISIBLE);
					view.findViewById(R.id.cat_icons).setBackgroundResource(arrowIcons[1]);
					final int pos = position;
					view.postDelayed(new Runnable()  {
						@Override
						public void run() {
							listView.setSelection(pos);
						};
					}, 300);


				} catch (Exception e) {
					// Any exception while updating the row is logged, and the row keeps its
					// previous look.
					Log.e("Exception1", "ExceptionException");
				}
			}

			@Override
			public void onItemCollapsed(int position) {
				try {
					// The circle is hidden at once, but the arrow returns to the right only after
					// 300 ms.
					final View view = categoryAdapter.getTitleView(position);
					view.postDelayed(new Runnable()  {
						@Override
						public void run() {
							view.findViewById(R.id.ll_main_view);
							view.findViewById(R.id.cat_icons).setBackgroundResource(arrowIcons[0]);
						};
					}, 300);
					view.findViewById(R.id.cat_circle).setVisibility(View.INVISIBLE);

				} catch (Exception e) {
					Log.e("Exception2", "ExceptionExceptionExceptionException");
				}
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		NetworkUtils.setContext(getActivity());
		// Row i shows categoryNames[i], so the two lists below need an entry for every i or
		// getContentView fails for that row.
		categoryNames = getResources().getStringArray(R.array.nodes_category_array);
		categoryItemNames = new ArrayList<String[]>();
		categoryIcons = new ArrayList<int[]>();
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat0_array));
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat1_array));
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat2_array));
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat3_array));
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat4_array));
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat5_array));
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat6_array));
		categoryItemNames.add(getResources().getStringArray(R.array.nodes_cat7_array));

		// Icon arrays follow the same category order as nodes_cat0_array to nodes_cat7_array, and
		// each grid gets the names and ids at the same index.
		categoryIcons.add(new int[]{R.drawable.figure_of_eight_knot_04, R.drawable.monkey_s_fist_12});
		categoryIcons.add(new int[]{R.drawable.reef_knot_05, R.drawable.sheet_bend_05, R.drawable.double_sheet_bend_04});
		categoryIcons.add(new int[]{R.drawable.bowline_04, R.drawable.double_bowline_06, R.drawable.schmetterling5});
		categoryIcons.add(new int[]{R.drawable.anchor_ring_with_two_half_hitches_06, R.drawable.clove_hitch_05,
				R.drawable.round_turn_with_two_half_hitches_06, R.drawable.securing_to_a_cleat_04, R.drawable.post_plug_07,
				R.drawable.rolling_hitch_07});
		categoryIcons.add(new int[]{R.drawable.sheepshank_07});
		categoryIcons.add(new int[]{R.drawable.firemans_s_chair_knot_07, R.drawable.marling_hitch_04});
		categoryIcons.add(new int[]{R.drawable.simple_whipping_09});
		categoryIcons.add(new int[]{R.drawable.eye_splice_in_machine_laid_cordage_15, R.drawable.nb_002_eye_splice_in_hollow_braided_cordage_13});
        // Without this call, the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
	}


    /**
     * Expandable card adapter over the Translation list. Title views show the category name and
     * arrow, and content views show that category's grid. Both are inflated anew on each call, and
     * convertView is not reused.
     */
    private class CategoryAdapter extends com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter<Translation> {
		private List<Translation> items;
		private final Context context;

		private CategoryAdapter(Context context, List<Translation> items) {
			super(context, R.layout.activity_expandablelistitem_card, R.id.activity_expandablelistitem_card_title,
					R.id.activity_expandablelistitem_card_content, items);
			this.items = items;
			this.context = context;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getTitleView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View catView = inflater.inflate(R.layout.dic_cat_title, null);
			TextView title = (TextView) catView.findViewById(R.id.cat_title);
			title.setText(items.get(position).getSource());
			ImageView icon = (ImageView) catView.findViewById(R.id.cat_icons);
			// Every rebuilt row starts with the right arrow; onItemExpanded sets the down arrow.
			icon.setBackgroundResource(arrowIcons[0]);
			catView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedParentPos is written before isExpanded runs, so a grid tapped afterwards
					// sends this row as its parent.
					boolean isExpanded = isExpanded(getOuter().selectedParentPos = position);
					toggle(position);
					// isExpanded was read before toggle, so false means this tap opened the card
					// and the list scrolls to it. For example, tapping closed row 4 sets
					// selectedParentPos to 4 and scrolls to row 4.
					if (!isExpanded) {
						listView.setSelection(position);
					}

				}
			});

			// Restores a saved selection: when the row being built equals pendingSelection, it is
			// opened and the list scrolls to it after 200 ms.
			if (pendingSelection != -1 && restoreState) {
				if (pendingSelection == position) {
					toggle(position);
					pendingSelection = -1;
					listView.postDelayed(new Runnable()  {
						@Override
						public void run() {
							listView.setSelection(position);
						};
					}, 200);
				}
			}
 
			// The circle follows the current expanded state, because a row can be rebuilt while it
			// is open.
			if (isExpanded(position)) {
				catView.findViewById(R.id.ll_main_view);
				catView.findViewById(R.id.cat_circle).setVisibility(View.VISIBLE);

			} else { 
				catView.findViewById(R.id.ll_main_view);
				catView.findViewById(R.id.cat_circle).setVisibility(View.INVISIBLE);

			}
			return catView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getContentView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid = inflater.inflate(R.layout.node_cat_grid, null);
			// Both arrays come from index position of the parallel lists, so category 3 shows the
			// nodes_cat3_array names with the six icons that onCreate adds fourth.
			String imageNames[] = categoryItemNames.get(position);
			final int iconIds[] = categoryIcons.get(position);
			ExpandableHeightGridView gridView = (ExpandableHeightGridView) grid.findViewById(R.id.Items_grid);
			ImageGridAdapter adapter = new ImageGridAdapter(getActivity(), R.layout.node_board_row_grid, gridView, false,
					iconIds, imageNames);
			gridView.setAdapter(adapter);
			gridView.setExpanded(true);

	         gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					adapter.getNumColumns();
				}

			});
  
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent i = new Intent(getActivity(), NodeBoardDetailScreen.class);
					// parentPos is the last row tapped or restored, not this grid's own position;
					// with one card open the two agree after a tap. For example, tapping the third
					// image under row 2 sends parentPos 2 and Index 2.
					i.putExtra("parentPos", selectedParentPos);
					i.putExtra("Index", position);
					startActivity(i);
				}
			});
			return grid;
		}

		/**
		 * Gives the click listener the fragment so it can write selectedParentPos.
		 */
		final KnotCategoryFragment getOuter() {
			return KnotCategoryFragment.this;
		}
	}
}
