/*
 * Shows stores on a Google map and in two lists. Stores come from three sources: a full download
 * at startup, searches by typed place or device location, and service and category filters chosen
 * on FiltersScreen. onCreate creates the shared store lists and starts loading the services asset.
 * onCreateView builds the views and listeners and calls onDrawerClosed, which after a delay starts
 * AllStoresLoadTask and the async map setup. StoreSearchTask fills searchResults with near and far
 * lists; its onPostExecute copies them into primaryStores and secondaryStores and calls
 * showStores, which fills the lists and redraws markers through refreshMapStores. markerStoreIndex
 * and mapStores link each marker back to its store for the detail screen.
 */
package com.Syvinix.Translate.cashbox;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.FiltersScreen;
import com.Syvinix.Translate.activities.StoreFinderStoreDetailScreen;
import com.Syvinix.Translate.adapters.StoreFinderAdapter;
import com.Syvinix.Translate.geocode.GeocodeClient;
import com.Syvinix.Translate.geocode.GeocodeXmlHandler;
import com.Syvinix.Translate.network.HttpRequester;
import com.Syvinix.Translate.permissions.PermissionCheckStore;
import com.Syvinix.Translate.model2.Company;
import com.Syvinix.Translate.model2.CompanyParser;
import com.Syvinix.Translate.model2.Link;
import com.Syvinix.Translate.util.PermissionDialog;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.GeocodeHelper;
import com.Syvinix.Translate.utils.LatLngAddress;
import com.Syvinix.Translate.utils.LocaleResources;
import com.Syvinix.Translate.utils.LocationFinder;
import com.Syvinix.Translate.utils.LocationStatusMonitor;
import com.Syvinix.Translate.utils.NetworkMonitor;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the UI, the fragment is the Google API client's connection and failure callback
 * and a LocationListener; the LocationListener methods only log.
 */
public class StoreFinderFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * The two values setListMode compares against. expandedMode (0) shows the empty-filters panel
     * sized to the lower part of the screen; collapsedMode (1) hides it with zero size. Both are
     * static and not final, so assigning them anywhere changes what setListMode tests for every
     * instance.
     */
    public static int expandedMode = 0;
    public static int collapsedMode = 1;
    /**
     * Set from getActivity() in onCreate and used afterwards as the Context for adapters, dialogs,
     * asset reads and geocoding, and cast to Activity inside the timer tasks so they can post to
     * the UI thread.
     */
    Context context;
    /**
     * Holds the latest StoreSearchTask started by the localize button, a suggestion click, the
     * Enter key or the Done action; onActivityResult cancels it before starting another, and
     * onStop cancels it while it is running.
     */
    AsyncTask<Void, Void, String> searchTask;
    AsyncTask<Void, Void, String> allStoresTask;
    AsyncTask<Void, Void, String> filterTask;
    View parentView;
    private View nearByLine;
    TextView searchTitle;
    ListView storesList;
    private ListView nearStoresList;
    View divider;
    private TextView nearByResultsText;
    StoreFinderAdapter storesAdapter;
    StoreFinderAdapter nearStoresAdapter;
    EditText searchEdit;
    RelativeLayout searchResultsLayout;
    ListView searchResultsList;
    RelativeLayout emptyStoresLayout;
    RelativeLayout emptyFiltersLayout;
    RelativeLayout dummyView;
    TextView emptyStoresText;
    TextView emptyFiltersText;
    ImageView localizeButton;
    ImageView clearButton;
    /**
     * Filled by StoreSearchTask.doInBackground; onPostExecute reads the list at nearIndex (0) as
     * the primary stores and the one at farIndex (1) as the secondary stores. onCreate replaces
     * this instance before any task runs.
     */
    ArrayList<ArrayList<Company>> searchResults = new ArrayList<ArrayList<Company>>();
    LinearLayout listContainer;
    private GoogleMap map;
    /**
     * Maps each marker currently on the map to the position of its store in mapStores. The
     * info-window click uses this to find the store, and fitMapBounds uses the keys to build the
     * camera bounds. It is cleared every time the markers are redrawn.
     */
    private HashMap<Marker, Integer> markerStoreIndex;
    /**
     * Stores in the order their markers were added, read by index from the info-window click
     * listener; updateMapMarkers and refreshMapStores rebuild it together with markerStoreIndex.
     */
    ArrayList<Company> mapStores;
    View rootView;
    public NetworkMonitor mNetworkMonitor;
    public LocationStatusMonitor mGpsMonitor;
    /**
     * Counts calls to onDrawerClosed; only the call that raises it to 1 schedules the store
     * download and map setup, so later calls only log.
     */
    int drawerCloseCount = 0;
    /**
     * Written by CitySearchThread on a background thread and copied into searchAdapter on the main
     * thread by searchResultHandler.
     */
    private ArrayList<String> mSearchSuggestions = new ArrayList<String>();
    Timer timer;
    private CitySearchThread mSearchThread = null;
    /**
     * Cooperative stop flag for suggestion loading: onTextChanged sets it true and interrupts the
     * old thread, then resets it to false just before starting the next one; CitySearchThread and
     * loadCitySuggestions throw out of their work when they see it true.
     */
    private boolean stopSearch = false;
    /**
     * True when the location status monitor or the onResume provider check reports a usable
     * provider; the localize button only starts a location search when it is true and shows the
     * GPS dialog otherwise.
     */
    public boolean gpsConnected = false;
    Location mLastLocation;
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient googleApiClient;
    LocationFinder locationHelper = null;
    /**
     * Latest coordinates as decimal strings, written by onConnected and locationCallback and
     * mirrored into latitude and longitude. Until a location arrives they stay empty, and
     * StoreSearchTask's Double.parseDouble call then ends in its NumberFormatException catch.
     */
    private String strLatitude = "";
    private String strLongitude = "";
    String latitude = "";
    String longitude = "";
    /**
     * Maintained by the global layout listener in onCreateView; attachKeyboardHider only hides the
     * keyboard on touch while this is true.
     */
    public boolean keyboardVisible = false;
    /**
     * Set by the localize button and cleared when StoreSearchTask.onPostExecute runs while
     * attached; loadCitySuggestions returns at once while it is true, so text set during that
     * search does not trigger suggestion downloads.
     */
    public boolean searchInProgress = false;
    /**
     * References to lists inside searchResults, assigned in StoreSearchTask.onPostExecute.
     * showStores may append the secondary stores into the primary list and sort it, and
     * showEmptyResults clears both in place.
     */
    ArrayList<Company> primaryStores = null;
    ArrayList<Company> secondaryStores = null;
    /**
     * The full or filtered store set from AllStoresLoadTask or FilteredSearchTask. It is cleared
     * and refilled in place on the background thread and drawn by updateMapMarkers.
     */
    ArrayList<Company> allStores;
    /**
     * The search result stores drawn by refreshMapStores: the primary list followed by the
     * secondary list.
     */
    ArrayList<Company> visibleStores;
    /**
     * True from StoreSearchTask.onPreExecute until onPostExecute (when attached) or onCancelled;
     * while true the filter menu item does nothing.
     */
    boolean searchRunning = false;
    /**
     * Current filters returned by FiltersScreen, empty when none is set. They are passed to every
     * search and filter task, sent back to FiltersScreen, and used to pick the filter-specific
     * empty message.
     */
    String serviceFilter = "";
    String categoryFilter = "";
    /**
     * Set by FilteredSearchTask.onCancelled. If FiltersScreen then returns the same filters,
     * onActivityResult starts the filter task again instead of ignoring the result.
     */
    boolean filterPending = false;
    /**
     * Links parsed from the services asset by ServicesLoadTask and passed to FiltersScreen as
     * "servicesData"; it stays null until that task has finished.
     */
    ArrayList<Link> services;
    /**
     * Positions in searchResults: the list at nearIndex becomes primaryStores and the one at
     * farIndex becomes secondaryStores.
     */
    private int nearIndex = 0;
    private int farIndex = 1;
    /**
     * Records that the current search uses the device location. onActivityResult reads it to rerun
     * the search in location mode after the filters change; it is cleared when a search ends with
     * no results or the user declines the nearby-stores dialog.
     */
    boolean localizeSearchPending = false;
    /**
     * Set after a filter task returns no stores; the keyboard listener then hides the
     * empty-filters panel while the keyboard is up and shows it again when the keyboard closes.
     */
    boolean noResults = false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the toolbar_filter item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_single_filter, menu);


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds one Link from a service object, with the JSON "title" going into url and "db_name"
     * into title. A key that is missing or JSON null leaves that field unset. For example
     * {"title":"Wash","db_name":"wash_db"} gives url "Wash" and title "wash_db".
     */
    public static Link parseService(JSONObject j) throws JSONException {
        Link s = new Link();
        if (!j.isNull("title")) {
            s.url = j.getString("title");
        }
        if (!j.isNull("db_name")) {
            s.title = j.getString("db_name");
        }
        return s;
    }

    /**
     * Chooses the services asset for the language saved in the language preferences, or for the
     * default locale's string form when none is saved, appends ".txt" and decodes the bytes as
     * UTF-8. Any IOException, such as a missing asset, makes it return null. It uses both
     * getActivity() and context, so it needs the fragment attached and onCreate to have run.
     */
    public String readServicesFromAssets() {
        String json = null;
        try {
            SharedPreferences languagePrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE);
            String languageKey = languagePrefs.getString(AppUtils.selectedLocaleKey, null);
            String filename;
            if (languageKey != null) {
                filename = LocaleResources.servicesJsonForLocale(languageKey);
            } else {
                Locale locale = Locale.getDefault();
                Locale.setDefault(locale);
                filename = LocaleResources.servicesJsonForLocale(locale.toString());
            }
            InputStream is = context.getAssets().open(filename + ".txt");
            // The buffer is sized from available() and filled by a single read before the stream
            // is closed.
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

    /**
     * Turns a JSON array into Links in array order. A null response gives an empty list. On a
     * JSONException the stack trace is printed and whatever was parsed before the failure is
     * returned, so an unparsable array yields an empty list.
     */
    public static ArrayList<Link> parseServices(String response) {
        ArrayList<Link> list = new ArrayList<Link>();

        if (response != null) {
            try {
                JSONArray json = new JSONArray(response);

                for (int i = 0; i < json.length(); i++) {
                    Link o = parseService(json.getJSONObject(i));
                    list.add(o);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Looks up the list, header and empty-state views in rootView, so it must run after inflation.
     * It sets the starting state: nearby header and line hidden, main list visible, both empty
     * layouts gone.
     */
    private void findViews() {

        storesList = (ListView) rootView.findViewById(R.id.stores_list);
        divider = rootView.findViewById(R.id.line_view_red);
        nearStoresList = (ListView) rootView.findViewById(R.id.stores_near_list);
        nearByResultsText = (TextView) rootView.findViewById(R.id.near_by_results);
        emptyStoresText = (TextView) rootView.findViewById(R.id.epmty_stores_list_text);
        emptyFiltersText = (TextView) rootView.findViewById(R.id.epmty_stores_list_text_filters);
        searchTitle = (TextView) rootView.findViewById(R.id.search_title);
        nearByLine = rootView.findViewById(R.id.line_near_by_results);

        nearByResultsText.setVisibility(View.GONE);
        nearByLine.setVisibility(View.GONE);
        storesList.setVisibility(View.VISIBLE);

        emptyStoresLayout = (RelativeLayout) rootView.findViewById(R.id.epmty_stores_list);
        emptyStoresLayout.setVisibility(View.GONE);

        emptyFiltersLayout = (RelativeLayout) rootView.findViewById(R.id.epmty_stores_list_filters);
        emptyFiltersLayout.setVisibility(View.GONE);

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void initMap() {
        // Skipped when the fragment is detached or has no view, because this is reached from a
        // delayed timer. Once the async callback has set map, later calls do nothing.
        if (isAdded() && getView() != null) {
            if (map == null) {
                ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(googleMap -> {
                    map = googleMap;

                    googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this));

                    googleMap.setOnInfoWindowClickListener(m -> {
                        // Each addMarker call in this class is followed by putting that marker
                        // into markerStoreIndex, and this lookup depends on that. The index
                        // selects the Company from mapStores that is sent to the detail screen as
                        // "STORE_DATA".
                        int mIndex = markerStoreIndex.get(m);
                        Intent intent = new Intent(getActivity(), StoreFinderStoreDetailScreen.class);
                        intent.putExtra("STORE_DATA", mapStores.get(mIndex));

                        startActivity(intent);
                    });


                    // enableMyLocation can return early without a location permission, but markers
                    // are still drawn either way.
                    enableMyLocation();
                    // Stores loaded before the map was ready are drawn now.
                    refreshMap();
                });

            }
        }
    }

    /**
     * Builds the client only once, with the location API and this fragment as the connection and
     * failure callbacks. onResume connects it each time and onDestroy disconnects it.
     */
    private void buildGoogleApiClient() {
        if (googleApiClient == null) {
            GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(getActivity());
            googleApiClientBuilder.addApi(LocationServices.API);
            googleApiClientBuilder.addConnectionCallbacks(this);
            googleApiClientBuilder.addOnConnectionFailedListener(this);

            googleApiClient = googleApiClientBuilder.build();
        }
    }

    /**
     * When neither fine nor coarse location is granted, checkLocationPermission runs, and it
     * returns false in that case, so the my-location layer and UI settings are skipped until a
     * later call. With only coarse granted, the check is skipped and setup goes ahead. The result
     * is the blue location dot and all gestures on, with the built-in zoom, compass and location
     * buttons off.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!checkLocationPermission()) {
                return;
            }
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
    }

    /**
     * Builds a new adapter over secondaryStores on every call; both flags are false here, whereas
     * the primary adapter in showStores passes !localize as its first flag.
     */
    private void showNearStores() {
        nearStoresAdapter = new StoreFinderAdapter(context, secondaryStores, false, false);
        nearStoresList.setAdapter(nearStoresAdapter);
    }

    /**
     * Redraws the map from allStores: it removes all markers and index entries first, then adds
     * one marker per store with its name as title and city as snippet. It does nothing before the
     * map is ready, and when allStores is empty it leaves the map blank.
     */
    private void updateMapMarkers() {
        if (map != null) {
            map.clear();
            markerStoreIndex.clear();
            if (allStores != null && allStores.size() > 0) {
                mapStores.clear();
                for (int i = 0; i < allStores.size(); i++) {
                    Company store = allStores.get(i);
                    mapStores.add(store);
                    // Stores with the nautic flag get a separate pin drawable.
                    int pinId = store.nautic ? R.drawable.ic_map_pin_nautic : R.drawable.ic_map_pin;
                    LatLng latlng = new LatLng(store.latitude, store.longitude);
                    GoogleMap currentMap = map;

                    MarkerOptions marker = new MarkerOptions().position(latlng).title(store.name).snippet(store.city).icon(BitmapDescriptorFactory
                            .fromResource(pinId));
                    Marker m = currentMap.addMarker(marker);
                    // indexOf returns the first equal entry in mapStores, which is i for a store
                    // not already added earlier in this loop.
                    markerStoreIndex.put(m, mapStores.indexOf(store));
                }
            }
        }
    }

    /**
     * Both branches add primary and then secondary, so visibleStores has the same order whatever
     * nearLocation is.
     */
    private void refreshMapStores(boolean nearLocation) {

        // visibleStores is rebuilt from scratch on every call, with nulls skipped.
        visibleStores.clear();
        if (nearLocation) {
            if (primaryStores != null) {
                visibleStores.addAll(primaryStores);
            }
            if (secondaryStores != null) {
                visibleStores.addAll(secondaryStores);
            }

        } else {
            if (primaryStores != null) {
                visibleStores.addAll(primaryStores);
            }
            if (secondaryStores != null) {
                visibleStores.addAll(secondaryStores);
            }
        }

        // Cleared even when the map is not ready; fitMapBounds below then finds no markers and
        // leaves the camera alone.
        markerStoreIndex.clear();

        if (map != null) {
            map.clear();
            markerStoreIndex.clear();
            ArrayList<Company> stores = visibleStores;
            if (stores != null && stores.size() > 0) {
                mapStores.clear();
                // Same marker building as updateMapMarkers, but over the search results, so the
                // all-stores markers are replaced by the visible search results.
                for (int i = 0; i < stores.size(); i++) {
                    Company store = stores.get(i);
                    mapStores.add(store);
                    int pinId = store.nautic ? R.drawable.ic_map_pin_nautic : R.drawable.ic_map_pin;
                    LatLng latlng = new LatLng(store.latitude, store.longitude);
                    GoogleMap currentMap = map;

                    MarkerOptions marker = new MarkerOptions().position(latlng).title(store.name).snippet(store.city).icon(BitmapDescriptorFactory
                            .fromResource(pinId));
                    Marker m = currentMap.addMarker(marker);
                    markerStoreIndex.put(m, mapStores.indexOf(store));
                }
            }
        }


        // Moves the camera to enclose the markers just added.
        fitMapBounds();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it returns false after
     * one of three actions: a system permission request with request code 322 when a rationale
     * should be shown, the explanation dialog when PermissionCheckStore.markPermissionChecked
     * returns true, or a plain system request. Callers treat false as "try again later".
     */
    private boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        322);
                return false;
            } else {
                if (PermissionCheckStore.markPermissionChecked(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionDialog.showPermissionDialog(getActivity(),
                            getString(R.string.gps_permission_explanation));
                    return false;
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            322);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("onConnectionFailed", "onConnectionFailed called");
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Called before inflation, but its work runs 800 ms later on the UI thread, after this
        // method has returned the view, so initMap there finds a view.
        onDrawerClosed();

        rootView = inflater.inflate(R.layout.store_finder_main_screen, null);

        // Both monitors deliver state changes to the handlers declared below; onPause unregisters
        // them.
        mNetworkMonitor = new NetworkMonitor();
        mNetworkMonitor.addHandler(mNetworkHandler, 1);
        mNetworkMonitor.register(getActivity());

        mGpsMonitor = new LocationStatusMonitor();
        mGpsMonitor.registerHandler(mGpsHandler, 1);
        mGpsMonitor.register(getActivity());

        parentView = rootView.findViewById(R.id.parent);

        // Walks the whole view tree from the parent view; views given their own touch listener
        // later in this method, such as searchResultsList, replace the one set there.
        attachKeyboardHider(rootView.findViewById(R.id.parent));

        dummyView = (RelativeLayout) rootView.findViewById(R.id.dummy_view);
        dummyView.setVisibility(View.GONE);

        findViews();

        listContainer = (LinearLayout) rootView.findViewById(R.id.ln_list_view);

        // Estimates the keyboard height as the root view's height minus the visible window frame.
        // For example, a 1920 px root and a visible frame from 0 to 1100 gives 820, so the
        // keyboard counts as shown. A difference of exactly 100 matches neither branch and leaves
        // the flag unchanged.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        parentView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = parentView.getRootView().getHeight();

                        int keypadHeight = screenHeight - (r.bottom - r.top);

                        if (keypadHeight > 100) {
                            keyboardVisible = true;

                            // The empty-filters panel only toggles with the keyboard after a
                            // filter returned nothing.
                            if (noResults) {
                                emptyFiltersLayout.setVisibility(View.GONE);
                            }

                        }

                        if (keypadHeight < 100) {
                            keyboardVisible = false;

                            if (noResults) {
                                emptyFiltersLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });


        clearButton = (ImageView) rootView.findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which hides the
                // suggestions and the clear button and refills the default items.
                searchEdit.setText("");
            }
        });

        localizeButton = (ImageView) rootView.findViewById(R.id.localize_btn);
        localizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // A location search needs network access and AppUtils.enabled false. Its query
                // starts empty because StoreSearchTask replaces it with the city found by reverse
                // geocoding.
                if (NetworkUtils.checkNetwork(getActivity()) && !AppUtils.enabled) {
                    if (gpsConnected) {
                        searchInProgress = true;
                        localizeSearchPending = true;
                        searchTask = new StoreSearchTask("", true, serviceFilter, categoryFilter).execute();
                    } else {
                        NetworkUtils.showGpsDialog(getActivity());
                    }
                }
            }
        });

        searchEdit = (EditText) rootView
                .findViewById(R.id.search_txt_id);

        searchEdit.addTextChangedListener(searchTextWatcher);

        // searchAdapter is created here, although the field is declared further down; it holds the
        // suggestion strings shown in searchResultsList.
        searchAdapter = new ArrayAdapter<String>(context,
                R.layout.storefinder_searchresult, R.id.store_search_txt_id);

        searchResultsLayout = (RelativeLayout) rootView
                .findViewById(R.id.list_search_rl);
        searchResultsList = (ListView) rootView
                .findViewById(R.id.list_search_id);
        // Returns false so that scrolling and item clicks still reach the list after the keyboard
        // is hidden.
        searchResultsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        searchResultsLayout.setVisibility(View.GONE);

        searchResultsList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // setText fires the text watcher, which shows the suggestion layout again
                        // and starts a suggestion thread, so the layout is hidden explicitly
                        // afterwards.
                        String strInput = searchAdapter.getItem(position);
                        searchEdit.setText(strInput);

                        hideKeyboard();
                        Log.e("input", strInput);
                        searchResultsLayout.setVisibility(View.GONE);
                        if (NetworkUtils.checkNetwork(getActivity()) && !AppUtils.enabled) {
                            searchTask = new StoreSearchTask(strInput, false, serviceFilter, categoryFilter).execute();
                        }
                    }
                });
        searchResultsList.setAdapter(searchAdapter);

        setupEmptyHook();

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int currentKeyCode, KeyEvent keyEvent) {
                Log.e("setOnKeyListener", "setOnKeyListener");
                // Acts only on the key-down event with non-blank text and returns true to consume
                // it. Blank text falls through to return false, so the Enter key is then handled
                // normally.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && currentKeyCode == KeyEvent.KEYCODE_ENTER) {

                    if (searchEdit.getText().toString().trim().length() > 0) {
                        searchResultsLayout.setVisibility(View.GONE);

                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                searchEdit.getWindowToken(), 0);

                        String strInput = searchEdit.getText().toString().trim();


                        if (NetworkUtils.checkNetwork(getActivity()) && !AppUtils.enabled) {   // on internet connection
                            searchTask = new StoreSearchTask(strInput, false, serviceFilter, categoryFilter).execute();
                        }

                        return true;
                    }
                }
                return false;
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masks the action bits out of actionId; only the Done action with non-blank text
                // starts a search and returns true.
                int result = actionId & EditorInfo.IME_MASK_ACTION;
                switch (result) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (searchEdit.getText().toString().trim().length() > 0) {
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    searchEdit.getWindowToken(), 0);

                            String strInput = searchEdit.getText().toString().trim();

                            if (NetworkUtils.checkNetwork(getActivity()) && !AppUtils.enabled) {   // on internet connection
                                searchTask = new StoreSearchTask(strInput, false, serviceFilter, categoryFilter).execute();
                            }
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        getActivity().setTitle(R.string.storefinder_storeDetail_topbar);

        return rootView;
    }

    /**
     * Reads and parses the services asset off the main thread and assigns services from the
     * background thread; the pre- and post-execute steps do nothing, so nothing is shown to the
     * user when loading fails.
     */
    public class ServicesLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            String servicesData = readServicesFromAssets();

            if (servicesData != null) {
                if (AppUtils.logEnabled) {
                    Log.e("response", servicesData);
                }

                services = parseServices(servicesData);

            } else {
                if (AppUtils.logEnabled) {
                    Log.e("response", "null servicesData");
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String th) {
        }

    }

    private void setupEmptyHook() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("HandlerLeak")
    public Handler mNetworkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final NetworkMonitor.ConnectionState mState = mNetworkMonitor
                    .getState();
            mNetworkMonitor.getReason();

            if (mState.equals(NetworkMonitor.ConnectionState.CONNECTED)) {
                Log.e("CONNECTED", "CONNECTED");
            }
            if (mState.equals(NetworkMonitor.ConnectionState.NOT_CONNECTED)) {
                Toast.makeText(
                        getActivity(),
                        getActivity().getResources().getString(
                                R.string.curreny_no_internet_header),
                        Toast.LENGTH_LONG).show();
                Log.e("NOT_CONNECTED", "NOT_CONNECTED");
            }
            if (mState.equals(NetworkMonitor.ConnectionState.UNKNOWN)) {
                Toast.makeText(
                        getActivity(),
                        getActivity().getResources().getString(
                                R.string.curreny_no_internet_header),
                        Toast.LENGTH_LONG).show();
                Log.e("UNKNOWN", "UNKNOWN");
            }

        }
    };

    @SuppressLint("HandlerLeak")
    public Handler mGpsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Enum<?> mState = mGpsMonitor.getStatus();

            if (AppUtils.logEnabled) {
                Log.e("mGpskHandler", "mGpskHandler Changed");
            }
            if (AppUtils.logEnabled) {
                Log.e("mState", mState.toString());
            }

            if (mState.equals(LocationStatusMonitor.ConnectionState.CONNECTED)) {
                gpsConnected = true;
            }
            if (mState.equals(LocationStatusMonitor.ConnectionState.NOT_CONNECTED)) {

                gpsConnected = false;
            }
            if (mState.equals(NetworkMonitor.ConnectionState.UNKNOWN)) {
                gpsConnected = false;
            }

        }
    };

    public LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
        @Override
        public void onLocationReceived(Location location) {
            // A null location is ignored; otherwise both coordinate string pairs are updated the
            // same way onConnected does it.
            if (location != null) {
                try {
                    strLatitude = "" + location.getLatitude();
                    strLongitude = "" + location.getLongitude();

                    Log.e("strLatitude_", strLatitude + " ");
                    Log.e("strLongitude_", strLongitude + " ");

                    latitude = strLatitude;
                    longitude = strLongitude;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onPause() {
        // Unregisters the monitors that onCreateView registered; the Timers created in
        // fitMapBounds, onDrawerClosed and onResume are local variables, and this cancel does not
        // reach them.
        if (mNetworkMonitor != null) {
            mNetworkMonitor.unregister();
        }
        if (mGpsMonitor != null) {
            mGpsMonitor.unregister();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("LoadAllStoresCheck")) {
            savedInstanceState.getBoolean("LoadAllStoresCheck");
        }
    }

    /**
     * Builds bounds enclosing every marker in markerStoreIndex and makes a camera update with 20
     * density-scaled pixels of padding. The animation runs 500 ms later, posted from a Timer
     * thread to the UI thread through context. It does nothing when there are no markers.
     */
    void fitMapBounds() {

        if (markerStoreIndex != null && markerStoreIndex.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Map.Entry<Marker, Integer> entry : markerStoreIndex
                    .entrySet()) {
                builder = builder.include(entry.getKey().getPosition());
            }

            final LatLngBounds bounds = builder.build();

            final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds,
                    (int) AppUtils.scaleByDensity(20.0F));

            try {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context)
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        map.animateCamera(update);
                                        Log.e("Animate Cam",
                                                "Animate Cam: Called");
                                    }
                                });
                    }
                }, 500);

            } catch (IllegalStateException ex) {
                // When scheduling throws IllegalStateException, the camera move waits for the map
                // view's next global layout and uses a fixed padding of 50.
                final View view = (MapView) rootView
                        .findViewById(R.id.mapView);

                if (view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    Log.e("mapView", "onGlobalLayout");
                                    // Below API 16 only the older removeGlobalOnLayoutListener
                                    // name exists; removing the listener makes the camera move
                                    // happen once.
                                    if (Build.VERSION.SDK_INT < 16) {
                                        view.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(
                                                        this);
                                    } else {
                                        view.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(
                                                        this);
                                    }

                                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                                            50));
                                }
                            });
                }
            }
        }
    }

    private ArrayAdapter<String> searchAdapter;
    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    private Handler searchResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            searchAdapter.clear();

            if (mSearchSuggestions != null)
                for (int i = 0; i < mSearchSuggestions.size(); i++) {
                    try {
                        searchAdapter.add(mSearchSuggestions.get(i));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            searchAdapter.notifyDataSetChanged();
        }
    };

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Returns early only when there is no network and AppUtils.enabled is true at the same
            // time; in every other case the suggestion handling below runs.
            if (!NetworkUtils.checkNetwork(getActivity()) && AppUtils.enabled) {
                return;
            }

            try {

                String strSearch = s.toString();

                if (strSearch.length() == 0) {
                    searchResultsLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    searchResultsLayout.setVisibility(View.VISIBLE);
                    searchResultsLayout.bringToFront();
                    clearButton.setVisibility(View.VISIBLE);
                }

                // Any running suggestion thread is flagged and interrupted before a new one
                // starts, so that suggestions for older text are abandoned.
                if (mSearchThread != null) {
                    stopSearch = true;
                    mSearchThread.interrupt();
                    mSearchThread = null;
                }

                // Empty text shows defaultSearchItems in reverse order; for example a list of "a",
                // "b", "c" appears as c, b, a.
                if (strSearch == null || strSearch.length() == 0) {
                    searchAdapter.clear();
                    for (int i = defaultSearchItems.size() - 1; i >= 0; i--) {
                        searchAdapter.add(defaultSearchItems.get(i));
                    }

                    searchAdapter.notifyDataSetChanged();
                    return;
                } else {
                    // mSearchSuggestions is cleared and stopSearch reset before the new thread
                    // starts, so loadCitySuggestions fills an empty list.
                    mSearchThread = new CitySearchThread(s.toString());
                    mSearchSuggestions.clear();
                    stopSearch = false;
                    mSearchThread.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    };

    /**
     * Default entries shown in reverse order when the search text is empty.
     */
    private ArrayList<String> defaultSearchItems = new ArrayList<String>();

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    public void attachKeyboardHider(View rootView2) {
        // Set up touch listener for non-text box views to hide keyboard.

        if (!(rootView2 instanceof EditText)) {
            rootView2.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // KeyEvent.ACTION_DOWN and MotionEvent.ACTION_DOWN are both 0, so this matches
                    // the start of a touch.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyboardVisible) {
                            if (searchEdit != null) {

                                searchEdit.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) context
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(
                                                searchEdit.getWindowToken(), 0);
                                    }
                                }, 30);

                            }
                        }

                    }
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (rootView2 instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView2).getChildCount(); i++) {
                View innerView = ((ViewGroup) rootView2).getChildAt(i);
                attachKeyboardHider(innerView);
            }
        }
    }

    /**
     * Redraws the allStores markers; updateMapMarkers already does nothing without a map, and the
     * check keeps fitMapBounds from running before the map is ready as well.
     */
    public void refreshMap() {
        updateMapMarkers();
        if (map != null) {
            fitMapBounds();
        }
    }

    void showStores(boolean localize, String locLocation) {
        emptyStoresLayout.setVisibility(View.GONE);
        searchTitle.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        // A location search uses the nearby heading alone as the title. A text search uses the
        // search heading followed by the place name. The nearby-results header includes the place
        // name in both cases.
        if (localize) {
            searchTitle
                    .setText(getString(R.string.store_finder_heading_city_nearby_search));
            nearByResultsText
                    .setText(getString(R.string.store_finder_heading_city_nearby_search)
                            + " " + locLocation);
        } else {
            searchTitle.setText(getString(R.string.store_finder_heading_city_search)
                    + " " + locLocation);
            nearByResultsText
                    .setText(getString(R.string.store_finder_heading_city_nearby_search)
                            + " " + locLocation);
        }

        listContainer.setVisibility(View.VISIBLE);
        listContainer.bringToFront();

        // When both lists have stores, a location search merges the secondary stores into the
        // primary list (unless they are all already there) and sorts it by distance, hiding the
        // separate nearby section. For example A(2.0) and B(5.0) plus C(3.5) gives A, C, B. A text
        // search keeps the two lists apart and shows the nearby section.
        if (primaryStores != null && primaryStores.size() > 0) {
            if (secondaryStores != null
                    && secondaryStores.size() > 0) {
                if (localize) {
                    if (!primaryStores
                            .containsAll(secondaryStores)) {
                        primaryStores
                                .addAll(secondaryStores);
                    }

                    Collections.sort(primaryStores,
                            new DistanceComparator());

                    nearStoresList.setVisibility(View.GONE);
                    nearByResultsText.setVisibility(View.GONE);
                    nearByLine.setVisibility(View.GONE);

                } else {
                    nearStoresList.setVisibility(View.VISIBLE);

                    showNearStores();
                    nearByResultsText.setVisibility(View.VISIBLE);
                    nearByLine.setVisibility(View.VISIBLE);
                }

            }

            storesList.setVisibility(View.VISIBLE);
            storesList.bringToFront();
            storesAdapter = new StoreFinderAdapter(context,
                    primaryStores, !localize, false);
            storesList.setAdapter(storesAdapter);
        } else if (secondaryStores != null) {
            storesList.setVisibility(View.GONE);
            nearStoresList.setVisibility(View.VISIBLE);
            nearByResultsText.setVisibility(View.VISIBLE);
            nearByLine.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            showNearStores();

        }

        // With no stores at all, both lists are hidden and the empty layout appears, with the
        // filter message when a service or category filter is active and the generic no-result
        // text otherwise.
        if (primaryStores == null || primaryStores.size() == 0) {
            if (secondaryStores == null
                    || secondaryStores.size() == 0) {
                nearStoresList.setVisibility(View.GONE);
                nearByResultsText.setVisibility(View.GONE);
                nearByLine.setVisibility(View.GONE);

                storesList.setVisibility(View.GONE);
                if (serviceFilter.length() > 0
                        || categoryFilter.length() > 0) {
                    emptyStoresText
                            .setText(R.string.filters_empty_text);
                } else {
                    emptyStoresText
                            .setText(getString(R.string.no_result_found));
                }
                emptyStoresLayout.setVisibility(View.VISIBLE);
                searchTitle.setVisibility(View.GONE);
            }
        }

        // An empty primary list always hides the title, the main list and the divider, including
        // the divider that the secondary-only branch had just made visible.
        if (primaryStores == null || primaryStores.size() == 0) {
            searchTitle.setVisibility(View.GONE);
            storesList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // Hides any empty-filters panel left over from an earlier filter result.
        setListMode(collapsedMode);

        // The map switches from the all-stores markers to the search results.
        refreshMapStores(localize);

        // Runs last, after every adapter and visibility change, so the measured heights match the
        // final content.
        updateListLayout();
    }

    /**
     * Sizes both lists to the height of their content after their adapters change.
     */
    private void updateListLayout() {
        AppUtils.setListViewHeightToContent(storesList);
        AppUtils.setListViewHeightToContent(nearStoresList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.toolbar_filter) {

            // The filter screen cannot be opened while a StoreSearchTask is running.
            if (searchRunning) {
                return true;
            }

            // Cancelling the running filter task triggers its onCancelled, which sets
            // filterPending, so returning from FiltersScreen with unchanged filters starts it
            // again.
            if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                {
                    filterTask.cancel(true);
                }
            }
            Intent FiltersScreen = new Intent(getActivity(), FiltersScreen.class);

            // services is still null if ServicesLoadTask has not finished yet.
            FiltersScreen.putExtra("servicesData", services);
            FiltersScreen.putExtra("output_services", serviceFilter);
            FiltersScreen.putExtra("output_category", categoryFilter);
            // Request code 152 is the one that onActivityResult handles.
            startActivityForResult(
                    FiltersScreen,
                    152);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the connect call in onResume.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        super.onDestroy();
    }

    /**
     * Logs every call, but only the first call in this instance's life schedules the work. After
     * 800 ms a Timer thread posts to the UI thread, which, if the fragment is still attached,
     * initializes Maps, starts AllStoresLoadTask with map refresh enabled, and requests the map.
     * The download and the map callback can finish in either order, and each of them draws the
     * markers.
     */
    public void onDrawerClosed() {
        Log.e("DRAWER", "Drawer closed - " + drawerCloseCount);
        drawerCloseCount++;
        if (drawerCloseCount <= 1) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context)
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (getActivity() != null) {
                                        MapsInitializer.initialize(getActivity()
                                                .getApplicationContext());
                                        allStoresTask = new AllStoresLoadTask(true)
                                                .execute();
                                        initMap();
                                    }
                                }
                            });
                }
            }, 800);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // The request code and grant results go to LocationPermissionHelper.handleResult together
        // with this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.handleResult(this, requestCode, grantResults);
    }

    /**
     * Asks LocationPermissionHelper for a location, then builds the API client if needed and
     * connects it; onConnected reads the last location once the connection succeeds.
     */
    @Override
    public void onResume() {
        LocationPermissionHelper.requestLocation(this);
        buildGoogleApiClient();
        googleApiClient.connect();

        Timer timer = new Timer();
        // After one second, on a Timer thread, it asks mGpsHandler to re-read the monitor and then
        // sets gpsConnected from LocationManager: true when either the GPS or the network provider
        // is enabled. For example, GPS off and network on gives true. Exceptions, such as
        // getActivity() returning null after detaching, are only logged.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {

                    mGpsHandler.sendEmptyMessage(1);

                    boolean gps_enabled = false;
                    boolean network_enabled = false;
                    LocationManager lm = (LocationManager) getActivity().getSystemService(
                            Context.LOCATION_SERVICE);

                    gps_enabled = lm
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);

                    network_enabled = lm
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    if (!gps_enabled && !network_enabled) {
                        gpsConnected = false;
                    } else {
                        gpsConnected = true;
                    }

                } catch (Exception ex) {

                    Log.e("Exception", ex.toString() + " ");

                }
            }
        }, 1000);

        super.onResume();
    }

    /**
     * Starts a LocationFinder that reports through locationCallback; it needs context, which
     * onCreate sets.
     */
    void initLocationHelper() {
        locationHelper = new LocationFinder();
        locationHelper.start(this.context, locationCallback);
    }

    @Override
    public void onStop() {
        // cancel(true) interrupts the running background work, and the task's onCancelled runs
        // instead of onPostExecute; for FilteredSearchTask that sets filterPending.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }

        if (allStoresTask != null
                && allStoresTask.getStatus() == AsyncTask.Status.RUNNING) {
            allStoresTask.cancel(true);
        }

        if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING) {
            filterTask.cancel(true);
        }

        super.onStop();
    }

    /**
     * Serializes the list with ObjectSerializer and writes the bytes to AllGermanStore.txt in
     * getDataDirectory(), creating the directories first. The FileOutputStream is not in append
     * mode, so each call replaces the file. Write failures are only logged. It is called from
     * AllStoresLoadTask's background thread.
     */
    public void saveStoresToFile(ArrayList<Company> allstore) {
        byte[] data = ObjectSerializer.serialize(allstore);
        File file = new File(getDataDirectory());

        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(getDataDirectory() + "AllGermanStore.txt");
        file.exists();

        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(getDataDirectory()
                            + "AllGermanStore.txt"));
            bos.write(data);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.toString());

        } catch (IOException e) {
            Log.e("IOException", e.toString());

        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        Log.e("onConnectionSuspended", "onConnectionSuspended called");
    }

    @Override
    public void onLocationChanged(Location arg0) {
        Log.e("onLocationChanged", "onLocationChanged called");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e("onProviderDisabled", "onProviderDisabled called");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e("onProviderEnabled", "onProviderEnabled called");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e("onStatusChanged", "onStatusChanged called");
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Without fine or coarse location permission it returns before reading any location.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Log.e("onConnected", "Location Permission not granted");
            return;
        }
        Log.e("onConnected", "onConnected called");

        // The fused provider may have no last location, in which case the stored coordinates keep
        // their earlier values.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (mLastLocation != null) {

            try {

                strLatitude = String.valueOf(mLastLocation.getLatitude());
                strLongitude = String.valueOf(mLastLocation.getLongitude());

                Log.e("strLatitude_", "" + (strLatitude + " "));
                Log.e("strLongitude_", "" + (strLongitude + " "));

                latitude = strLatitude;
                longitude = strLongitude;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Expanded mode gives the empty-filters panel the full display width and the display height
     * divided by 2.6, anchored to the bottom, and brings it to the front. For example, a 1920 px
     * tall display gives 738 px. Collapsed mode gives it zero size and hides it. Any other value
     * changes nothing.
     */
    public void setListMode(int mode) {

        if (mode == expandedMode) {

            @SuppressWarnings("deprecation")
            WindowManager wm = (WindowManager) getActivity().getSystemService(
                    Context.WINDOW_SERVICE);

            int displayWidth = 0;
            int displayHeight = 0;

            // Above FROYO the deprecated getWidth/getHeight are used, otherwise getSize; both
            // branches divide the height by 2.6.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                displayWidth = wm.getDefaultDisplay().getWidth();

                displayHeight = (int) (wm.getDefaultDisplay().getHeight() / 2.6);
            } else {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                displayWidth = size.x;

                displayHeight = (int) (size.y / 2.6);
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    displayWidth, displayHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            emptyFiltersLayout.setLayoutParams(lp);
            emptyFiltersLayout.setVisibility(View.VISIBLE);
            emptyFiltersLayout.bringToFront();

        } else if (mode == collapsedMode) {

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    0, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            emptyFiltersLayout.setLayoutParams(lp);

            emptyFiltersLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the path from the external storage root, the app's package name and "/files/Data/".
     * It ends with a slash so that file names can be appended directly.
     */
    public String getDataDirectory() {
        return Environment.getExternalStorageDirectory() + "/Android/data/"
                + getActivity().getPackageName()
                + "/files/Data/";
    }

    /**
     * Loads all stores, saves them to a file and shows them on the map.
     */
    public class AllStoresLoadTask extends AsyncTask<Void, Void, String> {

        String url = NetworkUtils.subsidiariesUrl;

        /**
         * Controls only whether onPostExecute redraws the map; the progress dialog in onPreExecute
         * is shown whatever its value.
         */
        boolean showDialog = false;
        private ProgressDialog progressDialog;


        public AllStoresLoadTask(boolean flag) {
            showDialog = flag;
        }

        @Override
        protected void onPreExecute() {
            // An indeterminate progress dialog, dismissed in onPostExecute or onCancelled.
            progressDialog = ProgressDialog.show(context,
                    context.getString(R.string.please_wait),
                    context.getString(R.string.loading), true);
        }

        @Override
        protected String doInBackground(Void... params) {

            // allStores is created in onCreate. A null response leaves it and the saved file
            // unchanged; otherwise it is cleared, refilled in place and saved from this background
            // thread.
            if (allStores != null) {
                String response = GeocodeClient.fetch(url);

                if (response != null) {
                    if (AppUtils.logEnabled) {
                        Log.v("response baseUrl", response.toString());
                    }

                    allStores.clear();
                    allStores.addAll(CompanyParser.parseAll(response));
                    saveStoresToFile(allStores);

                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String th) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The map is only redrawn while the fragment still has its view.
            if (isAdded() && getView() != null && showDialog) {

                refreshMap();

            }
        }

        @Override
        protected void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

    }

    /**
     * Orders stores by ascending distance, for example 1.2 before 3.0. A NaN distance fails both
     * comparisons and so compares equal to any other value.
     */
    public static class DistanceComparator implements
            Comparator<Company> {

        @Override
        public int compare(Company arg0,
                           Company arg1) {
            double x1 = arg0.distance;
            double x2 = arg1.distance;
            if (x1 < x2) {
                return -1;
            } else if (x1 > x2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("StorefinderMainFragment", "onActivityResult");

        // A result without data, such as leaving the filter screen with no result, is ignored.
        if (data != null) {
            switch (requestCode) {
                case 152:
                    String temp_output_services = data.getExtras().getString("output_services");
                    String temp_output_category = data.getExtras().getString("output_category");

                    Log.e("query", "MMN:  temp_output_services " + temp_output_services + " output_category " + categoryFilter);

                    // Unchanged filters (compared ignoring case) only restart a filter task that
                    // was cancelled earlier. Changed filters are stored and the current search is
                    // cancelled. If the search box has text and the network is up, the text search
                    // is repeated in its previous mode; otherwise FilteredSearchTask reloads all
                    // stores with the new filters.
                    if (temp_output_services.equalsIgnoreCase(serviceFilter)
                            && temp_output_category.equalsIgnoreCase(categoryFilter)) {
                        if (filterPending) {
                            filterPending = false;
                            filterTask = new FilteredSearchTask(true, temp_output_services, temp_output_category).execute();
                        }
                    } else {
                        serviceFilter = temp_output_services;
                        categoryFilter = temp_output_category;

                        String strInput = searchEdit.getText().toString().trim();

                        if (searchTask != null) {
                            searchTask.cancel(true);
                        }

                        if (NetworkUtils.checkNetwork(getActivity()) && !AppUtils.enabled && strInput.length() > 0) {   // on internet connection
                            if (localizeSearchPending) {
                                searchTask = new StoreSearchTask(strInput, true, serviceFilter, categoryFilter).execute();
                            } else {
                                searchTask = new StoreSearchTask(strInput, false, serviceFilter, categoryFilter).execute();
                            }
                        } else {
                            filterTask = new FilteredSearchTask(true, serviceFilter, categoryFilter).execute();
                        }
                    }

                    break;
            }

        }
    }

    /**
     * Fetches the store list filtered by service and category and replaces allStores with the
     * result. onPostExecute then shows the empty-filters panel or collapses it, and redraws the
     * markers.
     */
    public class FilteredSearchTask extends AsyncTask<Void, Void, String> {

        String baseUrl = NetworkUtils.subsidiariesUrl;

        boolean showResults = false;
        String serviceName = "";
        String categoryName = "";

        public FilteredSearchTask(boolean flag, String service, String category) {
            showResults = flag;
            serviceName = service;
            categoryName = category;
        }

        @Override
        protected void onPreExecute() {
            // Clears both flags before the request, so an earlier cancellation or empty result
            // does not carry over.
            filterPending = false;
            noResults = false;

        }

        @Override
        protected String doInBackground(Void... params) {

            // Spaces become %20, and the parts are joined with a comma when both are set. For
            // example "Car Wash" and "Shop" give "Car%20Wash,Shop". With neither set, the query
            // value is empty.
            if (serviceName != null && serviceName.length() > 0) {
                serviceName = serviceName.replaceAll(" ", "%20");
            }

            if (categoryName != null && categoryName.length() > 0) {
                categoryName = categoryName.replaceAll(" ", "%20");
            }

            String service_categoryName = "";

            if (serviceName != null && serviceName.length() > 0
                    && categoryName != null && categoryName.length() > 0) {
                service_categoryName = serviceName + "," + categoryName;
            } else if (serviceName != null && serviceName.length() > 0) {
                service_categoryName = serviceName;
            } else if (categoryName != null && categoryName.length() > 0) {
                service_categoryName = categoryName;
            }

            Log.e("Filters:", "" + service_categoryName);

            Log.e("URL:", "" + baseUrl + "?service=" + service_categoryName);

            String response = GeocodeClient.fetch(baseUrl + "?service="
                    + service_categoryName);

            // A null response leaves allStores as it was, so the markers drawn afterwards are the
            // earlier ones.
            if (response != null) {
                if (AppUtils.logEnabled) {
                    Log.v("response baseUrl", response.toString());
                }

                allStores.clear();
                allStores.addAll(CompanyParser.parseAll(response));
            }

            return "";
        }

        @Override
        protected void onPostExecute(String th) {

            if (isAdded() && getView() != null && showResults) {
                // An empty result shows the filter message or the generic no-result text in the
                // expanded panel and sets noResults, which the keyboard listener reads.
                if (allStores == null || allStores.size() == 0) {
                    if (serviceFilter.length() > 0
                            || categoryFilter.length() > 0) {
                        emptyFiltersText
                                .setText(R.string.filters_empty_text);
                    } else {
                        emptyFiltersText
                                .setText(getString(R.string.no_result_found));
                    }

                    setListMode(expandedMode);

                    noResults = true;
                } else {
                    noResults = false;
                    setListMode(collapsedMode);
                }

                refreshMap();

            }
        }

        @Override
        protected void onCancelled() {
            // Marks the filter as still owed, so onActivityResult reruns it when the same filters
            // come back.
            filterPending = true;
            noResults = false;
            super.onCancelled();
        }

    }

    /**
     * Searches stores near a place, either the typed text or the device location. It makes one
     * request by name and one by position, plus a wider request by position when both first result
     * lists are empty, and fills searchResults for onPostExecute.
     */
    public class StoreSearchTask extends AsyncTask<Void, Void, String> {
        private String strSearch = "";

        /**
         * The two slots start as null and are replaced by the first geocoded coordinate pair when
         * geocoding succeeds.
         */
        String[] coords = new String[2];
        String baseUrl = NetworkUtils.searchByNameUrl;
        String baseUrl_Location = NetworkUtils.searchByPositionUrl;
        String address;
        String city;
        String region;

        boolean useUserLocation = false;
        boolean locationExceptionHappened = false;

        String serviceName = "";
        String categoryName = "";

        public StoreSearchTask(String query, boolean referenceLocationFlag, String service, String category) {
            strSearch = query;

            locationExceptionHappened = false;


            useUserLocation = referenceLocationFlag;
            serviceName = service;
            categoryName = category;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Cleared on the background thread before any request, so a search that fails early
            // leaves it empty, and onPostExecute then shows the empty state.
            searchResults.clear();

            if (useUserLocation) {
                Geocoder geocoder;
                List<Address> listAddresses = null;
                geocoder = new Geocoder(context, Locale.getDefault());

                try {
                    listAddresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (listAddresses != null && listAddresses.size() > 0) {
                    address = listAddresses.get(0).getAddressLine(0);
                    if (listAddresses.get(0).getLocality() != null) {
                        city = listAddresses.get(0).getLocality();
                    } else {
                        city = listAddresses.get(0).getAddressLine(1);
                    }
                    region = listAddresses.get(0).getAddressLine(2);
                } else {
                    LatLngAddress latLngAddress = new LatLngAddress(latitude, longitude);
                    latLngAddress.fetchAddress();

                    address = latLngAddress.getStreet() + " " + latLngAddress.getSublocality();
                    city = latLngAddress.getLocality();
                    region = latLngAddress.getCountry();
                }

                // Without a usable address and city, a wait toast is posted to the UI thread and
                // the task stops after updating the search box. Otherwise the city becomes the
                // query used in the URL and in the heading.
                if ((address == null || city == null) || (address.equals("") && city.equals(""))) {
                    // Toasts need the UI thread
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(
                                        activity,
                                        activity.getResources().getString(
                                                R.string.location_wait),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    locationExceptionHappened = true;
                } else {
                    strSearch = city;
                }

                // The box shows "address , city" when either part is non-empty. For searches
                // started by the localize button, searchInProgress is already true, so the
                // suggestion thread that this setText triggers returns without fetching.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (address != null && city != null && (!address.equals("") || !city.equals(""))) {
                                searchEdit.setText(address + " , " + city);
                            }
                        }
                    });
                }

                if (locationExceptionHappened) {
                    return "";
                }

            }

            // GeocodeXmlHandler.results is static and shared, so it is cleared before
            // geocodeAddress refills it; only the first coordinate pair of the first result is
            // used.
            GeocodeXmlHandler.results.clear();
            GeocodeHelper.geocodeAddress(strSearch);

            if (GeocodeXmlHandler.results.size() > 0) {
                // Get the first set of coordinates
                coords = GeocodeXmlHandler.results.get(0).get(0);

                if (AppUtils.logEnabled) {
                    Log.v("url", baseUrl + latitude + "/" + longitude + strSearch.replaceAll(" ", "_") + ".json");
                }
            }

            // Builds the filter path suffix. The service gets a leading slash, and the category is
            // joined with a comma after a service or with a slash on its own, with spaces as %20.
            // For example "Car Wash" and "Shop" give "/Car%20Wash,Shop". One specific category
            // value is swapped for a fixed path value.
            if (serviceName != null && serviceName.length() > 0) {
                serviceName = "/" + serviceName;
                serviceName = serviceName.replaceAll(" ", "%20");
            }

            if (categoryName != null && categoryName.length() > 0) {
                if (serviceName != null && serviceName.length() > 0) {
                    categoryName = "," + categoryName;
                } else {
                    categoryName = "/" + categoryName;
                }

                categoryName = categoryName.replaceAll(" ", "%20");
                if (categoryName.contains("NAUTIC/Bootszubeh\ufffdr")) {
                    categoryName = categoryName.replaceAll("NAUTIC/Bootszubeh\ufffdr", "nauticboot");
                }

            }

            // A location search uses the stored device coordinates; a text search uses the
            // geocoded ones.
            String strLatitude_;
            if (useUserLocation) {
                strLatitude_ = latitude;
            } else {
                strLatitude_ = coords[0];
            }
            String strLongitude_;
            if (useUserLocation) {
                strLongitude_ = longitude;
            } else {
                strLongitude_ = coords[1];
            }

            // Name search URL: base, latitude, longitude, the query with spaces turned into
            // underscores, the filter suffix and ".json". For example 48.1, 11.5 and "New Town"
            // with no filters give base + "48.1/11.5/New_Town.json".
            String response = GeocodeClient.fetch(baseUrl + strLatitude_ + "/"
                    + strLongitude_ + "/" + strSearch.replaceAll(" ", "_")
                    + serviceName + categoryName + ".json");

            if (response != null) {
                if (AppUtils.logEnabled) {
                    Log.v("response", response.toString());
                }

                // Runs only when the name search returned something; the position request uses the
                // segment "80", and CompanyParser.parseWithFavorites combines both responses into
                // the lists that nearIndex and farIndex read.
                String response_in10km = GeocodeClient.fetch(baseUrl_Location + strLatitude_ + "/"
                        + strLongitude_ + "/" + "80" + serviceName + categoryName + ".json");

                searchResults.clear();

                searchResults.addAll(CompanyParser.parseWithFavorites(response, response_in10km));

                // When both lists are empty, a position request with the segment "1000" is made.
                // Its parsed stores are inserted at index 1, shifting the earlier far list to
                // index 2, so farIndex now reads the new list.
                if (searchResults.get(nearIndex).size() == 0 && searchResults.get(farIndex).size() == 0) {
                    Log.e("do search in 1000km", "MMN true");
                    String response_in1000km = GeocodeClient.fetch(baseUrl_Location + strLatitude_ + "/"
                            + strLongitude_ + "/" + "1000" + serviceName + categoryName + ".json");

                    Log.e("do search in 1000km", baseUrl_Location + strLatitude_ + "/"
                            + strLongitude_ + "/" + "1000" + serviceName + categoryName + ".json");

                    // This local list shadows the secondaryStores field and only goes into
                    // searchResults.
                    ArrayList<Company> secondaryStores = CompanyParser.parseNearest(response_in1000km);
                    searchResults.add(1, secondaryStores);
                }
            }

            return "";
        }

        @Override
        protected void onPreExecute() {

            // Marks the search as running, which blocks the filter menu, and collapses any
            // empty-filters panel before results arrive.
            locationExceptionHappened = false;
            searchRunning = true;
            setListMode(collapsedMode);

        }

        @Override
        protected void onPostExecute(String th) {

            // The suggestion layout is hidden even when the fragment has lost its view.
            searchResultsLayout.setVisibility(View.GONE);

            if (isAdded() && getView() != null) {

                if (searchResults.size() > 0) {
                    // Near stores found: shown at once. Only far stores found: a dialog asks
                    // first, showing them on yes and just closing on no. Neither found: the empty
                    // state is shown. In the last two outcomes, declining or finding nothing also
                    // clears localizeSearchPending.
                    if (searchResults.get(nearIndex).size() > 0) {
                        primaryStores = searchResults.get(nearIndex);
                        secondaryStores = searchResults.get(farIndex);

                        showStores(useUserLocation, strSearch);
                    } else if (searchResults.get(farIndex).size() > 0) {
                        primaryStores = searchResults.get(nearIndex);
                        secondaryStores = searchResults.get(farIndex);
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.storefinder_nearby_stores_dialoge);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(
                                        getResources()
                                                .getColor(
                                                        R.color.transparent)));
                        dialog.getWindow().getDecorView()
                                .setBackgroundResource(android.R.color.transparent);

                        Button dialog_yes = (Button) dialog.findViewById(R.id.ja);
                        dialog_yes
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                        showStores(useUserLocation, strSearch);
                                    }
                                });
                        Button dialog_no = (Button) dialog.findViewById(R.id.nein);
                        dialog_no
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();

                                        if (localizeSearchPending) {
                                            localizeSearchPending = false;
                                        }
                                    }
                                });

                        dialog.show();

                    } else {

                        showEmptyResults(useUserLocation);

                        if (localizeSearchPending) {
                            localizeSearchPending = false;
                        }
                    }
                } else {
                    showEmptyResults(useUserLocation);
                    if (localizeSearchPending) {
                        localizeSearchPending = false;
                    }
                }

                // Both flags are cleared only when the fragment was still attached with a view.
                searchInProgress = false;
                searchRunning = false;
            }
        }

        @Override
        protected void onCancelled() {
            // Re-enables the filter menu after a cancellation.
            searchRunning = false;
            super.onCancelled();
        }
    }

    /**
     * Creates missing lists, then empties both in place, which also empties the searchResults
     * lists they refer to, and renders the empty state through showStores with no place name.
     */
    public void showEmptyResults(boolean fromwhere) {
        if (primaryStores == null) {
            primaryStores = new ArrayList<Company>();
        }
        if (secondaryStores == null) {
            secondaryStores = new ArrayList<Company>();
        }
        primaryStores.clear();
        secondaryStores.clear();
        showStores(fromwhere, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkUtils.setContext(getActivity());
        // context is set here, before onCreateView and before any task that uses it.
        context = getActivity();

        ServicesLoadTask servicesOnBackground = new ServicesLoadTask();
        // Runs on the thread pool, so loading the services does not queue behind tasks started
        // with execute(), which share the serial executor.
        servicesOnBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // The shared lists and the marker index are created before any view, map callback or task
        // can touch them.
        mapStores = new ArrayList<Company>();
        markerStoreIndex = new HashMap<Marker, Integer>();
        searchResults = new ArrayList<ArrayList<Company>>();
        allStores = new ArrayList<Company>();
        visibleStores = new ArrayList<Company>();

        // Without this call, onCreateOptionsMenu and the filter item would never be used.
        setHasOptionsMenu(true);

    }

    /**
     * Uses searchEdit's window token, so it must only be called after onCreateView has created the
     * view.
     */
    protected void hideKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Loads suggestions for one query off the main thread and posts message 0 to
     * searchResultHandler unless stopSearch was set meanwhile. The thrown exceptions only end the
     * run and print a stack trace.
     */
    private final class CitySearchThread extends Thread {
        private String query = "";

        public CitySearchThread(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            try {
                if (stopSearch) {
                    throw new Exception("Thread requires to stop");
                }

                loadCitySuggestions(query.toString());

                if (!stopSearch) {
                    searchResultHandler.sendEmptyMessage(0);
                } else {
                    throw new Exception("Thread requires to stop");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads suggestionsUrl + query + ".json", removes newlines and parses a JSON array, adding
     * each object's non-empty "city" value. For example [{"city":"A"},{"city":""}] adds just "A".
     * Any failure, including a null download, unparsable JSON or a missing "city" key, ends in the
     * silent catch; the thread then still posts whatever was collected.
     */
    private void loadCitySuggestions(String query) {
        try {

            // Returns without fetching while a location search is running.
            if (searchInProgress) {
                return;
            }

            String str = null;

            str = new HttpRequester().download(NetworkUtils.suggestionsUrl
                    + query + ".json");

            if (str != null) {

                if (AppUtils.logEnabled) {
                    Log.v("hello", "aaa");
                    Log.v("str", str + "");
                }
            }

            if (stopSearch) {
                throw new Exception("Thread requires to stop");
            }

            str = str.replaceAll("\n", "");

            JSONArray json = null;
            try {
                json = new JSONArray(str);
            } catch (JSONException e) {
            }

            int size = json.length();

            // The list is cleared again only when the array has entries; an empty array leaves it
            // as onTextChanged left it, already cleared.
            if (size > 0) {
                mSearchSuggestions.clear();
            }

            for (int i = 0; i < size; i++) {

                // Checked before each entry, so a newer keystroke stops parsing midway.
                if (stopSearch) {
                    throw new Exception("Thread requires to stop");
                }

                JSONObject obj = json.getJSONObject(i);
                String value = "";
                String city = obj.getString("city");

                if (city.length() > 0) {
                    value += city;
                }

                if (value.length() > 0) {
                    mSearchSuggestions.add(value);
                }

            }
        } catch (Exception e) {
        }

    }

}
