/*
 * Shows signal flag categories as an expandable card list with at most one card open. onCreateView
 * loads the categories synchronously with FlagCategory.loadCategories and passes them to
 * populateList, which wraps FlagCategoryAdapter in a fade-in decorator. For each card, the adapter
 * builds a list of sub-category rows when the category has any, and otherwise a grid of its flags.
 * Tapping a row opens SignalSubCatScreen, and tapping a flag opens FlagDetailsActivity. Both
 * screens receive a title chosen from the category's icon name.
 */
package com.Syvinix.Translate.cashbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.FlagDetailsActivity;
import com.Syvinix.Translate.activities.FlagSearchActivity;
import com.Syvinix.Translate.activities.SignalSubCatScreen;
import com.Syvinix.Translate.adapters.ImageTextGridAdapter;
import com.Syvinix.Translate.model2.FlagCategory;
import com.Syvinix.Translate.utils.ExpandableHeightGridView;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignalFlagFragment extends Fragment{
   private View rootView;
   private ListView listView;
   /**
    * Row position to open when its title row is built, used only while restoreState is true; -1
    * means none.
    */
   private int pendingPosition = -1;
   private boolean restoreState = false;
   /**
    * Position of the last tapped title row, written in the title click listener.
    */
   int parentPos;
   ArrayList<FlagCategory> flags;
   private FlagCategoryAdapter adapter;

   /**
    * Builds the grid for a category without sub-categories. The tapped grid position indexes
    * flagItems, so the grid order must match the list given to ImageTextGridAdapter.
    */
   private View createFlagGrid(final Context context, int position, ArrayList<FlagCategory.Flag> flagItems, final FlagCategory category) {
	   
       LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View grid = inflater.inflate(R.layout.flag_cat_grid, null);
       ExpandableHeightGridView gridView = (ExpandableHeightGridView) grid.findViewById(R.id.Items_grid);
       boolean isFlag = false;
       ImageTextGridAdapter adapter = new ImageTextGridAdapter(getActivity(), R.layout.flag_row_grid, gridView, isFlag, flagItems);
       gridView.setAdapter(adapter);
       gridView.setExpanded(true);
       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View v,
                                   int position, long id) {
        	   
        	   String title = getString(R.string.signal);
        	   // The title defaults to the signal string and switches to the flag string when the
        	   // category's icon name contains any of these four markers.
        	   if (category.icon.contains("signalflag") || category.icon.contains("regattaflag") || 
		        		   category.icon.contains("numberflag") || category.icon.contains("icon_antwort"))
		        	   title = getString(R.string.flag);

               Intent i = new Intent(getActivity(), FlagDetailsActivity.class);
               // The Flag goes through the intent's Serializable overload, so the cast throws
               // unless the object is Serializable at runtime.
               i.putExtra("flageDetailedData", (Serializable) flagItems.get(position));
               i.putExtra("title", title);

               startActivity(i);
           }
       });
       return grid;
   }

   /**
    * Builds a vertical stack with one row per sub-category inside the dic_cat_list container,
    * whose root must be a ViewGroup for addView. getContentView calls this only when the list is
    * non-empty.
    */
   private View createSubCategoryView(final Context context,
	                                  int position, final FlagCategory category) {
       LayoutInflater li = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

       View dic_cat_list = li.inflate(R.layout.dic_cat_list, null);
       ArrayList<FlagCategory.FlagSubCategory> subCat_Items = category.subCategories;
       for (int i = 0; i < subCat_Items.size(); i++) {
    	   
           LayoutInflater inflater = (LayoutInflater) context
                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

           View subCat_list_item = inflater.inflate(
                   R.layout.sub_cat_list_item, null);
           TextView title = (TextView) subCat_list_item
                   .findViewById(R.id.sub_cat_title);
           // The name is trimmed only for display; the intent still carries the sub-category
           // object itself.
           String tit = subCat_Items.get(i).name.trim();
           title.setText(tit);
           // Final copy of i, so each listener opens the sub-category its row was built for.
           final int pos = i;
           subCat_list_item.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
            	   
            	   // Same title rule as in the flag grid.
            	   String title = getString(R.string.signal);
            	   if (category.icon.contains("signalflag") || category.icon.contains("regattaflag") || 
      		        		   category.icon.contains("numberflag") || category.icon.contains("icon_antwort"))
      		        	   title = getString(R.string.flag);

                   Intent i = new Intent(context,
                           SignalSubCatScreen.class);
                   i.putExtra("catName", category.name);
                   i.putExtra("title", title);
                   i.putExtra("subCatItem", category.subCategories.get(pos));
                   startActivity(i);

               }
           });
           ((ViewGroup) dic_cat_list).addView(subCat_list_item);
       }

       return dic_cat_list;
   }
   public SignalFlagFragment() {
       // Required empty public constructor
   }
   /**
    * Called because onCreate calls setHasOptionsMenu(true).
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       inflater.inflate(R.menu.menu_single_search, menu);
       super.onCreateOptionsMenu(menu, inflater);
   }

   @SuppressLint("InflateParams")
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflate the layout for this fragment
       rootView = inflater.inflate(R.layout.nodes_main_screen_new, null);
       listView = (ListView) rootView.findViewById(R.id.activity_mylist_listview);
       listView.setDivider(null);
       // Loaded on the main thread each time the view is created, so the list is complete before
       // populateList runs.
       flags = FlagCategory.loadCategories(getActivity());
       populateList(flags);
       getActivity().setTitle(R.string.signals);
       return rootView;

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       int id = item.getItemId();
       switch (id) {
           case R.id.toolbar_search:
               Intent i = new Intent(getActivity(), FlagSearchActivity.class);
               startActivity(i);
               // Passing 0 for both animations turns off the transition into the search screen.
               getActivity().overridePendingTransition(0, 0);
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }

   }

   public void populateList(ArrayList<FlagCategory> categories) {
       adapter = new FlagCategoryAdapter(getActivity(), categories);
       com.nhaarman.listviewanimations.BaseAdapterDecorator animCatAdapter = new AlphaInAnimationAdapter(adapter);
       animCatAdapter.setAbsListView(listView);

       listView.setAdapter(animCatAdapter);
       // At most one card is open; opening another collapses the one opened earlier.
       adapter.setLimit(1);
       adapter.setExpandCollapseListener(new com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter.ExpandCollapseListener() {
           @Override
           public void onItemExpanded(int position) {
               try {
                   final View view = adapter.getTitleView(position);
                   final int pos = position;
                   // Scrolls to the opened row 300 ms after it opens and again 100 ms later, at
                   // 400 ms. Any exception is swallowed without logging.
                   view.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           view.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   listView.setSelection(pos);
                               }
                           }, 100);
                           listView.setSelection(pos);
                       }
                   }, 300);
               } catch (Exception e) {

               }
           }

           @Override
           public void onItemCollapsed(int position) {

           }

       });
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState){
       super.onCreate(savedInstanceState);
       NetworkUtils.setContext(getActivity());
       setHasOptionsMenu(true);
   }
   /**
    * The content view depends on the category: sub-category rows when there are any, otherwise the
    * flag grid. Title and content views are inflated anew on each call.
    */
   private class FlagCategoryAdapter extends com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter<FlagCategory> {
	   private final Context context;
	   private List<FlagCategory> items;
	   private FlagCategoryAdapter(Context context, List<FlagCategory> items) {
	       super(context, R.layout.activity_expandablelistitem_card, R.id.activity_expandablelistitem_card_title,
	               R.id.activity_expandablelistitem_card_content, items);
	       this.items = items;
	       this.context = context;
	   }
	   
       @Override
       public View getContentView(int position, View convertView, ViewGroup parent) {
   		// A null or empty subCategories list falls through to the grid of flags.
   		if (items.get(position).subCategories != null && items.get(position).subCategories.size() > 0)
           		return createSubCategoryView(context, position, items.get(position));
           else
   		        return createFlagGrid(context, position, items.get(position).flags, items.get(position));
       }

       @SuppressLint("InflateParams")
       @Override
       public View getTitleView(final int position, View convertView, ViewGroup parent) {
           LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           View catView = inflater.inflate(R.layout.dic_cat_title, null);
           TextView title = (TextView) catView.findViewById(R.id.cat_title);
           title.setText(items.get(position).name);
           // The category's icon name is turned into a drawable id; any failure leaves the
           // layout's default image.
           try {
	           ImageView icon = (ImageView) catView.findViewById(R.id.cat_icons);
	           icon.setImageResource(com.Syvinix.Translate.utils.AppUtils.getDrawableId(context, items.get(position).icon));
           } catch (Exception e) {

           }
           catView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // parentPos is written before isExpanded runs.
                   boolean isExpanded = isExpanded(getOuter().parentPos = position);
                   toggle(position);
                   // isExpanded holds the state from before toggle, so the list scrolls only when
                   // this tap opens the card.
                   if (!isExpanded) {
                       listView.setSelection(position);
                   }

               }
           });
           
           // When restoreState is true and this row equals pendingPosition, the row is opened
           // once, pendingPosition is cleared and the list scrolls to it after 200 ms.
           if (pendingPosition != -1 && restoreState) {
           	if (pendingPosition == position) {
                   toggle(position);
                   pendingPosition = -1;
                   listView.postDelayed(new Runnable()  {
                       @Override
                       public void run() {
                           listView.setSelection(position);
                       };
                   }, 200);
           	}
           }
           return catView;
       }
	   
	   /**
	    * Lets the click listener write parentPos on the fragment.
	    */
	   final SignalFlagFragment getOuter() {
           return SignalFlagFragment.this;
       }	
   }
}
