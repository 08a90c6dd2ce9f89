/*
 * Shows a swipeable sequence of image pages for one item, picked by the intent extras parentPos
 * and Index, which select a toolbar title from a category string array and a page string array.
 * Each page entry is split on '#': the first part names a vector drawable shown in the pager, and
 * the second is a caption shown below it, or hidden when it is the text "null". A toolbar info
 * button toggles a bottom-anchored dialog showing a language-specific drawable. A NetworkMonitor
 * registered in onCreate delivers state messages that are only logged, and onDestroy unregisters
 * it, releases the view tree and resets a stored preference.
 */
package com.Syvinix.Translate.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CirclePageIndicator;
import com.Syvinix.Translate.utils.NetworkMonitor;
import com.Syvinix.Translate.utils.NetworkMonitor.ConnectionState;

import java.util.Locale;
import java.util.Objects;

public class NodeBoardDetailScreen extends AppCompatActivity {

	ViewPager pager;
	CirclePageIndicator pageIndicator;
	ViewPager.OnPageChangeListener pageListener;
	String[] pages;
	NodePagerAdapter adapter;

	String[] cat0Names,cat1Names,cat2Names,cat3Names,cat4Names,cat5Names,cat6Names,cat7Names;

    /**
     * Handles every message from the network monitor by reading the monitor's current state and
     * logging which of its three states it is; the message content itself is not read.
     */
    @SuppressLint("HandlerLeak")

	public Handler networkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ConnectionState _state = networkMonitor.getState();
			networkMonitor.getReason();
			if (_state.equals(ConnectionState.CONNECTED)) {
				Log.e("mNetworkHandler", "State: CONNECTED");

			}
			if (_state.equals(ConnectionState.NOT_CONNECTED)) {
				Log.e("mNetworkHandler", "State: NOT_CONNECTED");

			}
			if (_state.equals(ConnectionState.UNKNOWN)) {
				Log.e("mNetworkHandler", "State: UNKNOWN");

			}
		}
	};

	/**
	 * Maps a locale string to a drawable name by substring checks in a fixed order, so the first
	 * match wins: "de_DE" gives "tut_nodes_de", "el_GR" gives "tut_nodes_gr", and null or an
	 * unmatched string gives "tut_nodes". Because contains is used, a match can come from anywhere
	 * in the string, not only from its language part.
	 */
	public static String resolveTutorialPrefix(String language) {
		String recentLang = "tut_nodes";
		if (language != null) {
			if (language.contains("de")) {
				recentLang = "tut_nodes_de";
			} else if (language.contains("en")) {
				recentLang = "tut_nodes_en";
			} else if (language.contains("fr")) {
				recentLang = "tut_nodes_fr";
			} else if (language.contains("nl")) {
				recentLang = "tut_nodes_nl";
			} else if (language.contains("da")) {
				recentLang = "tut_nodes_da";
			} else if (language.contains("es")) {
				recentLang = "tut_nodes_es";
			} else if (language.contains("it")) {
				recentLang = "tut_nodes_it";
			} else if (language.contains("pt")) {
				recentLang = "tut_nodes_pt";
			} else if (language.contains("tr")) {
				recentLang = "tut_nodes_tr";
			} else if (language.contains("el")) {
				recentLang = "tut_nodes_gr";
			}
		}
		return recentLang;
	}
	/*
	 * Returns the pager position that lies the given offset away from the
	 * current page.
	 */
	private int offsetFromCurrent(int offset) {
		// Adds the offset to the current pager position, so with the pager on page 3 an offset of
		// -1 gives 2 and +1 gives 4.
		return offset + pager.getCurrentItem();
	}

	/**
	 * Assigned in onCreate before initPager runs. initPager reads it, and onDestroy writes to it.
	 */
	SharedPreferences prefs;
	 String title= "";
	 int index=0;
	 int navHeight = 0;

	RelativeLayout descLayout;
	TextView descText;
	/**
	 * Connects the pager, adapter and indicator. It must run after pages, descText, descLayout,
	 * both arrows, context and prefs are set, because the listener and the adapter read them. The
	 * page listener is registered on the indicator, not on the pager.
	 */
	private void initPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);

		pager.setOffscreenPageLimit(0);

		pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each entry must have the form "drawable#caption", because p[1] is read without a
				// length check.
				final String[] p = pages[position].split("#");

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The literal caption "null" marks a page without a caption; both the text
						// and its surrounding layout are made invisible.
						if(p[1].equals("null")){
							descText.setText("null");
							descText.setVisibility(View.INVISIBLE);
							
							descLayout.setVisibility(View.INVISIBLE);
						}else{
							descText.setText(p[1]);
							descText.setVisibility(View.VISIBLE);
							// While descHidden is true, only the text is made visible and the
							// surrounding layout keeps whatever visibility it had.
							if(!descHidden){
							descLayout.setVisibility(View.VISIBLE);
							}	
						}
					}
				});
				
				// All three branches set both arrows to invisible, so the arrows stay hidden on
				// the first, last and middle pages alike.
				if(position==0){
					arrowLeft.setVisibility(View.INVISIBLE);
					arrowRight.setVisibility(View.INVISIBLE);
				}else{
					 if(position==adapter.getCount()-1){
						 arrowLeft.setVisibility(View.INVISIBLE);
						 arrowRight.setVisibility(View.INVISIBLE);
					 }else{
						 arrowLeft.setVisibility(View.INVISIBLE);
							arrowRight.setVisibility(View.INVISIBLE);
					 }
				}
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float pct, int len) {

			}
		};

		// Uses the activity's context field, which onCreate assigns before it calls initPager.
		adapter = new NodePagerAdapter(this.context);
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(0);
		
		pageIndicator.setViewPager(pager);
		pageIndicator.setCurrentItem(0);
		pageIndicator.setOnPageChangeListener(pageListener);
		// Called directly so that the caption of the first page is applied before any swipe
		// happens.
		pageListener.onPageSelected(0);
		
		// Reloads savedState from prefs, with "not_exists" when the key is absent.
		savedState = prefs.getString(AppUtils.useMicrophoneKey, "not_exists");
		savedState.equals("not_exists");
	}
	/**
	 * Builds one page view per entry of pages. getItemPosition returns POSITION_NONE, so a
	 * data-set change makes the pager recreate every page instead of keeping the existing views.
	 */
	private class NodePagerAdapter extends PagerAdapter {
		Context context;

		public NodePagerAdapter(Context context) {
			this.context = context;
			Resources res = this.context.getResources();
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.node_board_pager_view, null);
			// The page view is added here. destroyItem removes the same object, and isViewFromObject
			// compares by identity, so the view must be returned as the key.
			container.addView(v);

			ImageView imageView =v.findViewById(R.id.item_image);
			
			String arr[] = pages[position].split("#");

			// The part before '#' is a drawable name, resolved to an id through
			// AppUtils.getDrawableId and loaded as a vector drawable.
			Drawable dr1 = VectorDrawableCompat.create(context.getResources(), AppUtils.getDrawableId(context, arr[0]),null);

			imageView.setImageDrawable(dr1);

			
			 	final ProgressBar  prograssBar = v.findViewById(R.id.
			 	prograss_bar);
			   	// The image is set synchronously from resources, so the progress bar is hidden
			   	// straight away.
			   	prograssBar.setVisibility(View.GONE);
			   	
			   	imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						
					}
				});
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns the whole raw entry, including the caption after '#', not only the drawable
			// name.
			final String p = pages[position];
			return p;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public NetworkMonitor networkMonitor;

	Context context;

	/**
	 * Works depth-first: it clears each view's background drawable callback, recurses into the
	 * children, then removes the children. AdapterView is excluded from child removal because it
	 * rejects removeAllViews, but its own background callback is still cleared.
	 */
	private void releaseViews(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseViews(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public String getLanguageFolder() {
		String recentLang = "";
		// Prefers the locale saved under selectedLocaleKey in languagePrefsFile.
		String recentLocale = getApplicationContext()
				.getSharedPreferences(AppUtils.languagePrefsFile,Context.MODE_PRIVATE)
				.getString(AppUtils.selectedLocaleKey, null);
		if (recentLocale != null) {
			recentLang = resolveTutorialPrefix(recentLocale);
		} else {
			// With no saved locale, it falls back to the default locale's string; for example
			// "fr_FR" gives "tut_nodes_fr". Setting the default to the same value leaves it
			// unchanged.
			Locale systemLocale = Locale.getDefault();
			Locale.setDefault(systemLocale);
			String lang = systemLocale.toString();
			recentLang = resolveTutorialPrefix(lang);
		}
		Log.e("mImage", "mImage: " + recentLang);
		return recentLang;
	}
	
	 Dialog infoDialog;
	 /**
	  * Acts as a toggle. If the dialog is already showing, the call only dismisses it and returns;
	  * otherwise it builds a new translucent, title-less dialog anchored at the bottom of the
	  * screen.
	  */
	 void showInfoDialog() {
			if (infoDialog != null) {
				if (infoDialog.isShowing()) {
					infoDialog.dismiss();
					return;
				}
			}

			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			Resources r = context.getResources();
			int px = display.getHeight();
			Log.e("nav_loc", ""+navLocation[1]);
			Log.e("NavHeight", ""+navHeight);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogLayout = inflater.inflate(R.layout.node_info_dialoge, null);
			infoDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infoDialog.setContentView(dialogLayout);

			ImageView image = (ImageView) infoDialog.findViewById(R.id.item_image);
			// Looks the drawable up by name in this package; getIdentifier returns 0 when no
			// drawable of that name exists.
			int x = r.getIdentifier(context.getPackageName() + ":drawable/" + getLanguageFolder(), null, null);
			image.setImageResource(x);

			// The height is the display height minus navLocation[1] minus navHeight. For example,
			// on a 1920-pixel display with both values at 0, the height is 1920.
			infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,px-navLocation[1]-navHeight);
			infoDialog.getWindow().setFlags(32, 32);
			infoDialog.getWindow().setGravity(Gravity.BOTTOM);
			infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			infoDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
			infoDialog.setCanceledOnTouchOutside(true);
			infoDialog.setCancelable(true);
			infoDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			// Returns true for every key, so each key press is consumed here. Back dismisses the
			// dialog, and every other key is swallowed.
			infoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						infoDialog.dismiss();
					}
					return true;
				}
			});

			// Cancelling, by an outside touch or otherwise, also calls dismiss on the dialog
			// field.
			infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					infoDialog.dismiss();

				}
			});

			infoDialog.show();
		}
	  
   
	
	boolean configChanging = false;
	/**
	 * Dismisses a showing dialog because its height was computed from the display at open time,
	 * then marks the configuration as changing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		configChanging = true;
		Log.e("onConfigurationChanged", "onConfigurationChanged");
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Holds the last value read for useMicrophoneKey, or "not_exists" when the key is missing.
	 */
	String savedState = "not_exists";
	
	ImageView arrowLeft,arrowRight;
	/**
	 * A two-element array created in onCreate; showInfoDialog reads index 1 as a vertical offset
	 * when sizing the dialog.
	 */
	int[] navLocation ;
	int parentPos=0;
	boolean descHidden= false;

	/**
	 * Order matters here: context, the name arrays, prefs, pages and the views must all exist
	 * before initPager, and the toolbar title is set last from the title chosen below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.node_board_detail_screen);

		NetworkUtils.setContext(this);
		context = this;

		 cat0Names = getResources().getStringArray(R.array.nodes_cat0_array);
		 cat1Names = getResources().getStringArray(R.array.nodes_cat1_array);
		 cat2Names = getResources().getStringArray(R.array.nodes_cat2_array);
		 cat3Names = getResources().getStringArray(R.array.nodes_cat3_array);
		 cat4Names = getResources().getStringArray(R.array.nodes_cat4_array);
		 cat5Names = getResources().getStringArray(R.array.nodes_cat5_array);
		 cat6Names = getResources().getStringArray(R.array.nodes_cat6_array);
		 cat7Names = getResources().getStringArray(R.array.nodes_cat7_array);

		networkMonitor = new NetworkMonitor();
		// The monitor posts to networkHandler, which reads the monitor back through the
		// networkMonitor field, so the field is assigned before registering.
		networkMonitor.addHandler(this.networkHandler, 1);
		networkMonitor.register(this.context);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		savedState = prefs.getString(AppUtils.useMicrophoneKey, "not_exists");
		
		 RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.buttons_rl);

		 descLayout  = (RelativeLayout) findViewById(R.id.desc_rl);
		 
		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		options.showImageOnLoading(R.drawable.white_transparent);
		options.showImageForEmptyUri(R.drawable.noimagefound);
		options.showImageOnFail(R.drawable.noimagefound);
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		options.considerExifParams(true);
		options.bitmapConfig(Bitmap.Config.RGB_565);
		options.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500));
		options.build();

		 // The launching intent must carry extras, because the bundle is used without a null
		 // check. A missing key leaves parentPos or index at 0.
		 Bundle bundle = getIntent().getExtras();
		 if(bundle.containsKey("parentPos")){
			 parentPos = bundle.getInt("parentPos");
		 }
		 if(bundle.containsKey("Index")){
			 index = bundle.getInt("Index");
		 }
		 
		 // parentPos selects one of the category name arrays 0 to 7, and index selects both the
		 // title and the page array. Only the listed pairs assign pages, so callers must pass one
		 // of them, because the adapter reads pages.length; for example, parentPos 3 with index 5
		 // loads the NodeBoard_stopper pages.
		 if(parentPos ==0){
			 title = cat0Names[index];
			 
			 if(index ==0){
				 pages = getResources().getStringArray(R.array.NodeBoard_achter);
			 }else if(index ==1){
				 pages = getResources().getStringArray(R.array.NodeBoard_affenfaust);
			 }
			 
		 }else if(parentPos ==1){
			 
			 title = cat1Names[index];
			 if(index ==0){
				 pages = getResources().getStringArray(R.array.NodeBoard_kreuz);
			 }else if(index ==1){
				 pages = getResources().getStringArray(R.array.NodeBoard_schot);
			 }else if(index ==2){
				 pages = getResources().getStringArray(R.array.NodeBoard_doppelschot);
			 }

		 }else if(parentPos ==2){
			 title = cat2Names[index];
				if(index==0){
					pages = getResources().getStringArray(R.array.NodeBoard_palstek);
				}else if(index==1){
					pages = getResources().getStringArray(R.array.NodeBoard_Doppelter_Palstek);
				}else if(index==2){
					pages = getResources().getStringArray(R.array.NodeBoard_Schmetterlingsknoten);
				}
		 }else if(parentPos ==3){
			 title = cat3Names[index];
				if(index==0){
					pages = getResources().getStringArray(R.array.NodeBoard_Roringstek_mit_halbem_Schlag);
				}else if(index==1){
					pages = getResources().getStringArray(R.array.NodeBoard_webelein);
				}else if(index==2){
					pages = getResources().getStringArray(R.array.NodeBoard_rundtoern);
				}else if(index==3){
					pages = getResources().getStringArray(R.array.NodeBoard_klampe);
				}else if(index==4){
					pages = getResources().getStringArray(R.array.NodeBoard_Pfostenstek);
				}else if(index==5){
					pages = getResources().getStringArray(R.array.NodeBoard_stopper);
				}
		 }else if(parentPos ==4){
			 title = cat4Names[index];
			  if(index ==0){
				 pages = getResources().getStringArray(R.array.NodeBoard_Lange_Trompete);
			 }
			 
		 }else if(parentPos ==5){
			 title = cat5Names[index];
			 if(index ==0){
				 pages = getResources().getStringArray(R.array.NodeBoard_Feuerwehr_Bunsch);
			 }else if(index ==1){
				 pages = getResources().getStringArray(R.array.NodeBoard_marlschlag);
			 }
			 
		 }else if(parentPos ==6){
			 title = cat6Names[index];
			 if(index ==0){
				 pages = getResources().getStringArray(R.array.NodeBoard_takling);
			 }
			 
		 }else if(parentPos ==7){
			 title = cat7Names[index];
			 if(index ==0){
				 pages = getResources().getStringArray(R.array.NodeBoard_augspleib);
			 }else if(index ==1){
				 pages = getResources().getStringArray(R.array.NodeBoard_augspleib_hohl);
			 }
			 
		 }
		 
		
		 // Both entries start at 0, so showInfoDialog subtracts nothing for the navigation offset
		 // unless they are filled in.
		 navLocation = new int[2];
		 arrowLeft  = (ImageView)findViewById(R.id.arrow_left);
		 arrowLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The null check guards clicks that arrive before initPager has assigned the
					// pager.
					if(pager != null)
		    			pager.setCurrentItem(offsetFromCurrent(-1), true);
				}
			});
		  arrowRight  = (ImageView)findViewById(R.id.arrow_right);
		  arrowRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pager != null)
	    			pager.setCurrentItem(offsetFromCurrent(1), true);
				
			}
		});

		descText  = (TextView)findViewById(R.id.desc_txt);
		
			// The arrows start hidden; onPageSelected(0) in initPager keeps them that way.
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
			initPager();
			Toolbar toolbar = findViewById(R.id.toolbar_node_detail);
			setSupportActionBar(toolbar);
			// setSupportActionBar has just installed the toolbar, so the action bar returned here
			// is expected to be non-null.
			Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(title);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu_single_info, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.toolbar_info:
			showInfoDialog();
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.e("onDestroy", "NodeBoardDetailScreen");
		releaseViews(findViewById(R.id.parent));
		if (networkMonitor != null) {
			networkMonitor.unregister();
		}
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppUtils.useMicrophoneKey, "not_exists");
        editor.commit();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
			infoDialog = null;
		}
		super.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
