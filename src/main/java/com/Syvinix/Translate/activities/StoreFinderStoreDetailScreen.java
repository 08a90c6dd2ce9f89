/*
 * Shows one store passed in the launching intent's extras: its name, address, phone number and
 * opening hours, plus a map with a single pin for the store. onCreate reads the store, fills the
 * text views, wires the call, contact, save-contact and directions rows, and forwards onCreate to
 * the MapView. A timer in onResume calls initMap, and once the map callback fires it sets up the
 * map controls and adds the marker. From then on, sliding-panel events and taps on the map move
 * the camera through moveCameraToStore. Fixes from LocationFinder and from two LocationManager
 * listeners all go to locationCallback, which stores the coordinates as text; openDirections needs
 * those coordinates before it can build the maps URL.
 */
package com.Syvinix.Translate.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Company;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.LocationFinder;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.SlidingUpPanelLayoutMian;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * InflateParams is suppressed because populateTimings inflates its rows with a null parent before
 * adding them to the container.
 */
@SuppressLint("InflateParams")
public class StoreFinderStoreDetailScreen extends AppCompatActivity {

    private MapView mapView;
    /**
     * Stays null until the getMapAsync callback in initMap runs. showStoreMarker,
     * configureMapControls and moveCameraToStore use it directly, so they may only run after that
     * callback.
     */
    private GoogleMap googleMap;
    /**
     * Read from the "STORE_DATA" extra and null if that key is absent. The UI paths check it, but
     * populateTimings and saveContact read it directly and so require a non-null store.
     */
    Company storeData;
    /**
     * Fetched lazily by startLocationUpdates; onDestroy unregisters both listeners only when it
     * has been set.
     */
    LocationManager locationManager;
    /**
     * Holds a fixed default from onCreate until moveCameraToStore overwrites it with the marker's
     * position.
     */
    LatLng storeLatLng = null;
    int mapWidth;
    /**
     * Refreshed on every layout pass of the MapView. A quarter of this height is the vertical
     * camera offset used in moveCameraToStore.
     */
    int mapHeight = 0;
    /**
     * Non-null only while a getMapAsync request is pending. Together with googleMap it stops
     * initMap and ensureMapReady from requesting the map twice.
     */
    private OnMapReadyCallback mapReadyCallback;
    /**
     * Empty until locationCallback receives the first fix; openDirections treats an empty value as
     * no fix yet.
     */
    private String latitudeText = "";
    private String longitudeText = "";
    /**
     * Marker-to-index table. It holds at most one entry because showStoreMarker clears it before
     * adding. onDestroy sets it to null, which makes later moveCameraToStore calls return at once.
     */
    private HashMap<Marker, Integer> storeMarkers;
    SlidingUpPanelLayoutMian slidingPanel;
    RelativeLayout panelRelativeLayout;
    Context context;
    /**
     * Non-null only when fine location permission was granted in onCreate or openDirections
     * created it; openDirections also asks it whether any provider is enabled.
     */
    LocationFinder locationHelper = null;// the location helper object
    RelativeLayout callRow;
    RelativeLayout contactRow;
    RelativeLayout saveContactRow;
    RelativeLayout directionsRow;
    TextView midTitle;
    TextView midDesc;
    /**
     * Both flags are rewritten by each startLocationUpdates call. If isProviderEnabled throws, a
     * flag keeps its previous value, which starts as false.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    TextView callStoresText;

    /**
     * Walks the view tree depth-first, detaching each background drawable's callback and then
     * emptying each container. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException.
     */
    private void unbindViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        // Children are visited before removeAllViews so that every descendant's background is
        // detached while it is still reachable.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindViews(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Uses the same guard as initMap, so when onResume calls it right after initMap it returns
     * without doing anything.
     */
    private void ensureMapReady() {
        if (googleMap != null || mapReadyCallback != null)
            return;

        initMap();
    }

    /**
     * Runs only from the map-ready callback. It replaces anything on the map with one pin, using
     * the nautic icon when the store is flagged nautic. The info window is anchored at the pin's
     * top centre (0.5, 0.0), and the camera animates to zoom 13.
     */
    private void showStoreMarker() {
        googleMap.clear();
        storeMarkers.clear();

        if (storeData != null) {
            LatLng loc = new LatLng(storeData.latitude, storeData.longitude);
            int resMarker = storeData.nautic ? R.drawable.ic_map_pin_nautic : R.drawable.ic_map_pin;

            MarkerOptions opt = new MarkerOptions();
            opt.position(loc);
            opt.title(storeData.name);
            opt.snippet(storeData.city);
            opt.infoWindowAnchor(0.5f, 0.0f);
            opt.icon(BitmapDescriptorFactory.fromResource(resMarker));
            Marker marker = googleMap.addMarker(opt);
            // The value 0 is never read; moveCameraToStore uses only the keys.
            storeMarkers.put(marker, 0);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 13.0f));
        }
    }

    /**
     * The my-location layer is enabled when either fine or coarse permission is granted. With
     * neither permission it stays off, because calling setMyLocationEnabled without a location
     * permission throws a SecurityException.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Must run after onCreate has found panelRelativeLayout and assigned context, since it
     * registers a layout listener on that layout and the timer below casts context to Activity.
     */
    private void setupSlidingPanel() {
        slidingPanel = findViewById(R.id.sliding_layout);

        slidingPanel.setShadowDrawable(null);
        // The anchor point is a fraction of the panel's travel: 0.1 anchors it at a tenth of the
        // way up.
        slidingPanel.setAnchorPoint(0.1f);
        slidingPanel.setSlidingEnabled(true);
        slidingPanel.setEnableDragViewTouchEvents(true);

        // The tag under R.string.initial records "true" until the panel first reaches its anchored
        // state.
        slidingPanel.setTag(R.string.initial, "true");

        Timer startTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };
        startTimer.schedule(task, 500);

        // Resizes the collapsed panel on every layout pass, so it always shows exactly the height
        // of panel_rl even after its text changes.
        panelRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                slidingPanel.setPanelHeight(panelRelativeLayout.getHeight());
            }
        });

        // Collapsing animates back to the store at zoom 16 (mode 1). Expanding or anchoring only
        // zooms to 14 and shifts the view by a quarter of the map height (mode 0), without
        // recentering.
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayoutMian.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                if (AppUtils.logEnabled) Log.i("SlidingUpPanelLayout", "onPanelCollapsed");
                moveCameraToStore(16, 1);
            }

            @Override
            public void onPanelExpanded(View panel) {
                if (AppUtils.logEnabled) Log.i("SlidingUpPanelLayout", "onPanelExpanded");
                moveCameraToStore(14, 0);
            }

            @Override
            public void onPanelAnchored(View panel) {
                if (AppUtils.logEnabled) Log.i("SlidingUpPanelLayout", "onPanelAnchored");
                moveCameraToStore(14, 0);
                // getTag returns an Object, so equals compares it with the string; only the first
                // anchoring flips the flag to "false".
                if (slidingPanel.getTag(R.string.initial).equals("true")) {
                    slidingPanel.setTag(R.string.initial, "false");
                }
            }
        });

    }

    /**
     * Returns true only when a TelephonyManager exists and the SIM reports SIM_STATE_READY; the
     * call button uses this to choose between opening the dialer and showing a toast.
     */
    private boolean isSimReady() {
        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr != null && tMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Requires googleMap to be set. Scroll gestures are off so the map cannot be panned away from
     * the store, while zoom and rotate stay available; the built-in my-location button is hidden
     * even when the layer is on.
     */
    private void configureMapControls() {
        enableMyLocation();

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
    }

    /**
     * Builds the callback only once. It looks up the MapView by id again, finding the same view
     * that onCreate stored in the field.
     */
    private void initMap() {
        if (null != mapReadyCallback || null != googleMap) {
            return;
        }

        mapReadyCallback = googleMap -> {
            this.googleMap = googleMap;
            // Clearing the pending callback leaves googleMap alone as the guard that stops initMap
            // from asking again.
            this.mapReadyCallback = null;
            // A tap on the map collapses the panel, which in turn runs onPanelCollapsed and
            // animates the camera back to the store.
            this.googleMap.setOnMapClickListener(latLng -> slidingPanel.collapsePanel());

            configureMapControls();
            showStoreMarker();
        };

        MapView mapView = findViewById(R.id.mapView);
        mapView.getMapAsync(mapReadyCallback);
    }

    void showCallDialog() {
        // The dialog shows the call_store_dialoge layout on a transparent window and decor view,
        // so only the layout's own background is visible.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.call_store_dialoge);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);


        TextView number = (TextView) dialog.findViewById(R.id.number);
        Button callContact = (Button) dialog.findViewById(R.id.call_contact);
        Button  saveContact = (Button) dialog.findViewById(R.id.save_contact);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        if (storeData != null) {
            number.setText(storeData.contact.phone);
        }

        callContact.setOnClickListener(v -> {
            // Without a ready SIM the toast is shown and the dialog stays open, because dismiss is
            // called only in the else branch.
            if (!isSimReady()) {
                Toast.makeText(this, getResources().getString(R.string.phone_call_not_supported), Toast.LENGTH_LONG).show();
            } else {
                if (storeData != null) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and needs no call
                        // permission. Any exception, for example when no app handles the intent,
                        // shows the same toast as a missing SIM.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + storeData.contact.phone));
                        startActivity(callIntent);
                    } catch (Exception se) {
                        Toast.makeText(this, getResources().getString(R.string.phone_call_not_supported), Toast.LENGTH_LONG).show();

                    }
                }
                dialog.dismiss();
            }
        });

        // saveContact reads storeData directly, so this button needs a non-null store.
        saveContact.setOnClickListener(v -> {
            saveContact();
            dialog.dismiss();
        });

        cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Whichever provider reports first wins: each listener passes its fix to locationCallback and
     * then unregisters both listeners, so only one fix is taken per startLocationUpdates call.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.e("locationListenerGps", "onLocationChanged");

            locationCallback.onLocationReceived(location);

            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Mirror of gpsListener for the network provider; it also unregisters gpsListener after the
     * first fix.
     */
    LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.e("locationListenerNetwork", "onLocationChanged");

            locationCallback.onLocationReceived(location);

            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Updates are requested with 0 ms and 0 m limits so the first fix arrives as soon as possible.
     * Callers in this class invoke it only after fine location permission is granted.
     */
    void startLocationUpdates() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // Exceptions are swallowed so that one provider failing does not stop the other from being
        // checked.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }

        // With both providers off nothing is requested, and no fix will arrive from these
        // listeners.
        if (!gpsEnabled && !networkEnabled) {
            return;
        }

        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }

        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * The caller must ensure storeData is non-null; the directions row checks it. Missing fine
     * location permission, or a disabled provider once the location helper runs, shows the GPS
     * dialog instead of opening directions.
     */
    public void openDirections() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || (locationHelper != null && !locationHelper.isAnyProviderEnabled())) {
            NetworkUtils.showGpsDialog(this);
            return;
        }

        // Empty coordinate strings mean no fix has arrived yet. A LocationFinder is started only
        // when none exists, as when permission came after onCreate, provider updates are
        // requested, and the user is asked to wait and tap again.
        if (latitudeText == null || latitudeText.length() == 0 || longitudeText == null || longitudeText.length() == 0) {
            if (locationHelper == null) {
                locationHelper = new LocationFinder();
                locationHelper.start(this, locationCallback);
            }
            startLocationUpdates();
            Toast.makeText(this, getString(R.string.location_wait), Toast.LENGTH_SHORT).show();
            return;
        }

        // it always start from current location
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(
                        "http://maps.google.com/maps?saddr="
                                + latitudeText + "," + longitudeText + "+&daddr=" + storeData.latitude + "," + storeData.longitude));
        // With latitudeText "48.1", longitudeText "11.5" and a store at 52.5, 13.4, the URL ends
        // in "saddr=48.1,11.5+&daddr=52.5,13.4"; whichever app resolves ACTION_VIEW for it opens
        // the route.
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_finder_stores_detail_screen);
        //extracting bundle
        Bundle extras = getIntent().getExtras();
        // getExtras is called without a null check, so the launching intent must carry extras;
        // without "STORE_DATA" the store stays null.
        if (extras.containsKey("STORE_DATA")) {
            storeData = (Company) extras.getSerializable("STORE_DATA");
        }

        NetworkUtils.setContext(this);
        // context has to be set here, before setupSlidingPanel and LocationFinder.start run,
        // because both use it.
        context = this;
        // The table must exist before the map callback runs showStoreMarker, which clears it.
        storeMarkers = new HashMap<Marker, Integer>();
        storeLatLng = new LatLng(53.556866, 9.99462199);


        PreferenceManager.getDefaultSharedPreferences(this);

        panelRelativeLayout = findViewById(R.id.panel_rl);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_storeFinder);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists; the up
        // arrow is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.find_a_retail_center);


        // Starting location updates this early, when permission is already granted, gives a fix
        // time to arrive before the user taps the directions row.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            locationHelper = new LocationFinder();
            locationHelper.start(context, locationCallback);
            startLocationUpdates();
        }

        setupSlidingPanel();

        // MapsInitializer runs on the UI thread one second after onCreate.
        Timer initTimer = new Timer();
        TimerTask taskx = new TimerTask() {
            @Override
            public void run() {
                StoreFinderStoreDetailScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getApplicationContext() != null)
                            MapsInitializer.initialize(getApplicationContext());
                    }
                });
            }
        };
        initTimer.schedule(taskx, 1000);


        callStoresText = findViewById(R.id.call_stores_txt);
        if (storeData != null) {
            // Appending "" turns the phone value into a String for setText.
            callStoresText.setText(storeData.contact.phone + "");
        }

        // row_3 opens the call dialog, row_4 opens KontactScreen, row_5 saves the contact and
        // row_6 opens directions.
        callRow = findViewById(R.id.row_3);
        contactRow = findViewById(R.id.row_4);
        saveContactRow = findViewById(R.id.row_5);
        directionsRow = findViewById(R.id.row_6);
        midTitle = findViewById(R.id.mid_title);
        midDesc = findViewById(R.id.mid_desc);

        LinearLayout timingLayout = (LinearLayout) findViewById(R.id.mid_timings);
        // populateTimings reads the opening hours directly, so storeData must be non-null here.
        populateTimings(timingLayout);

        saveContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });

        callRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StoreFinderStoreDetailScreen.this, KontactScreen.class);
                // The same Company is passed on under the same "STORE_DATA" key that this screen
                // reads.
                i.putExtra("STORE_DATA", storeData);
                startActivity(i);
            }
        });

        directionsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check gives openDirections the non-null store it needs.
                if (storeData != null) {
                    openDirections();
                }
            }
        });

        if (storeData != null) {
            midTitle.setText(storeData.name);
            // Street "Main St 1", zip "12345" and city "Town" give the two lines "Main St 1" and
            // "12345 Town".
            String desc = storeData.street + "\n" + storeData.zip + " " + storeData.city;
            midDesc.setText(desc);
        }


        mapView = findViewById(R.id.mapView);

        // MapView needs its host's lifecycle calls forwarded, starting with onCreate and the saved
        // state; onResume, onPause and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);

        // The listener is never removed, so mapWidth and mapHeight track the latest size for the
        // camera offsets.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mapWidth = mapView.getWidth();
                        mapHeight = mapView.getHeight();
                    }
                }
        );

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The view tree is unbound before the MapView is destroyed. The listeners are removed so
        // no fix is delivered after destruction, and nulling the marker table makes any pending
        // moveCameraToStore call return early.
        unbindViews(findViewById(R.id.parent));
        mapView.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
        if (storeMarkers != null) {
            storeMarkers.clear();
            storeMarkers = null;
        }

        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen, returning to whatever screen started
                // it.
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Each resume forwards to the MapView and schedules a fresh one-second Timer.
     */
    public void onResume() {
        super.onResume();
        mapView.onResume();

        Timer startTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                StoreFinderStoreDetailScreen.this.runOnUiThread(() -> {
                    // On the first resume the map callback has not run yet, so moveCameraToStore
                    // finds no marker and returns. On later resumes the camera moves straight to
                    // the store at zoom 16, with the quarter-height offset.
                    initMap();
                    ensureMapReady();
                    moveCameraToStore(16, 2);
                });
            }
        };
        startTimer.schedule(task, 1000);

        Log.d("OnResume", "StoreFinderSotreDetailFragment");
    }

    /**
     * Opens the contacts app's insert screen. EXTRA_FORCE_CREATE asks for a new contact rather
     * than an edit of an existing one. The address is sent as "street, zip city" of the work type,
     * and the phone number of the mobile type.
     */
    public void saveContact() {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);

        intent.putExtra(ContactsContract.Intents.Insert.NAME,
                storeData.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                storeData.contact.phone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL,
                storeData.contact.email);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, storeData.street + ", " +
                storeData.zip + " " +
                storeData.city);
        // StructuredPostal.CITY is a data column name passed here as an extra key next to the
        // combined postal string.
        intent.putExtra(ContactsContract.CommonDataKinds.StructuredPostal.CITY, storeData.city);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);

        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        startActivity(intent);
    }

    @SuppressLint("InflateParams")
    public void populateTimings(LinearLayout mainContainer) {
        // A non-empty Monday-to-Saturday value wins. It fills one row, hides the second line and
        // returns, so no other timing row is added. equals("") needs every compared field to be
        // non-null.
        if (!storeData.openingHours.motoSat.equals("")) {
            View tView = getLayoutInflater().inflate(R.layout.store_timing_sub, null);
            TextView day1 = tView.findViewById(R.id.day_1);
            day1.setText(getResources().getString(R.string.Monday_to_Saturday) + "");
            TextView daytiming1 = tView.findViewById(R.id.day_timing_1);
            daytiming1.setText(storeData.openingHours.motoSat + "");
            TextView day2 = tView.findViewById(R.id.day_2);
            day2.setVisibility(View.GONE);
            TextView daytiming2 = tView.findViewById(R.id.day_timing_2);
            daytiming2.setVisibility(View.GONE);

            mainContainer.addView(tView);
            return;
        }
        // The Monday-to-Friday row uses saturday for its second line. With neither combined timing
        // set, all six daily timings are shown.
        if (!storeData.openingHours.motoFri.equals("")) {
            View tView = getLayoutInflater().inflate(R.layout.store_timing_sub, null);

            TextView day1 = tView.findViewById(R.id.day_1);
            day1.setText(getResources().getString(R.string.Monday_to_Friday) + "");
            TextView daytiming1 = tView.findViewById(R.id.day_timing_1);
            daytiming1.setText(storeData.openingHours.motoFri + "");
            TextView daytiming2 = tView.findViewById(R.id.day_timing_2);
            daytiming2.setText(storeData.openingHours.saturday);

            mainContainer.addView(tView);
        } else {
            // The full layout has six fixed day rows, filled in order from Monday to Saturday.
            View tView = getLayoutInflater().inflate(R.layout.store_timing_full, null);

            TextView daytiming1 = tView.findViewById(R.id.day_timing_1);
            daytiming1.setText(storeData.openingHours.monday + "");
            TextView daytiming2 = tView.findViewById(R.id.day_timing_2);
            daytiming2.setText(storeData.openingHours.tuesday + "");

            TextView daytiming3 = tView.findViewById(R.id.day_timing_3);
            daytiming3.setText(storeData.openingHours.wednesday + "");
            TextView daytiming4 = tView.findViewById(R.id.day_timing_4);
            daytiming4.setText(storeData.openingHours.thursday + "");

            TextView daytiming5 = tView.findViewById(R.id.day_timing_5);
            daytiming5.setText(storeData.openingHours.friday + "");
            TextView daytiming6 = tView.findViewById(R.id.day_timing_6);
            daytiming6.setText(storeData.openingHours.saturday + "");

            mainContainer.addView(tView);
        }
    }

    // mode 0 zooms and shifts the view, mode 2 animates to the store, any other mode moves to it directly
    void moveCameraToStore(int zoomVal, int dummyZoom) {
        // Returns until the map callback has added the marker, and again after onDestroy has
        // nulled the table.
        if (storeMarkers == null || storeMarkers.size() <= 0) return;

        Set<Map.Entry<Marker, Integer>> entrySet = storeMarkers.entrySet();
        for (Map.Entry<Marker, Integer> entry : entrySet) {
            // The loop leaves the last entry's position in storeLatLng; with the single marker
            // this is the store.
            storeLatLng = entry.getKey().getPosition();
        }
        if (dummyZoom == 0) {
            // Mode 0 keeps the current centre. A map 1200 px high, for example, scrolls by (1,
            // 300).
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomVal));
            googleMap.moveCamera(CameraUpdateFactory.scrollBy(1, mapHeight / 4));
            return;
        }
        if (dummyZoom == 2) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(storeLatLng, zoomVal);
            // If the immediate move throws IllegalStateException, a one-time layout listener
            // retries after the next layout pass.
            try {
                googleMap.moveCamera(cameraUpdate);
                googleMap.moveCamera(CameraUpdateFactory.scrollBy(1, mapHeight / 4));
            } catch (IllegalStateException e) {

                final View mapContainer = (MapView) findViewById(R.id.mapView);
                if (mapContainer.getViewTreeObserver().isAlive()) {
                    mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            if (AppUtils.logEnabled) Log.e("mapView", "onGlobalLayout");

                            // remove listener for avoiding multiple calls
                            // here you have to change the method for removing the
                            // listener for apps with API level < 16 (see below)
                            if (Build.VERSION.SDK_INT < 16) {
                                mapContainer.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            } else {
                                mapContainer.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }

                            // The deferred move recenters and zooms but leaves out the
                            // quarter-height offset of the direct path.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(storeLatLng, zoomVal));

                        }
                    });
                }
            }
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(storeLatLng, zoomVal);
        try {
            // Any mode other than 0 or 2 animates to the store at the given zoom and applies no
            // offset.
            googleMap.animateCamera(cameraUpdate);
        } catch (IllegalStateException e) {
            final View mapContainer = (MapView) findViewById(R.id.mapView);
            if (mapContainer.getViewTreeObserver().isAlive()) {
                mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        Log.e("mapView", "onGlobalLayout");

                        // remove listener for avoiding multiple calls
                        // here you have to change the method for removing the
                        // listener for apps with API level < 16 (see below)
                        if (Build.VERSION.SDK_INT < 16) {
                            mapContainer.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            mapContainer.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }

                        // The fallback moves without animation, once, after the listener has
                        // removed itself.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(storeLatLng, zoomVal));

                    }
                });
            }
        }
    }

    /**
     * Shared sink for LocationFinder and both provider listeners. Each non-null fix replaces the
     * stored text, for example 48.137 becomes "48.137", while a null location leaves the previous
     * values in place.
     */
    public LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
        @Override
        public void onLocationReceived(Location location) {
            if (location != null) {
                try {
                    latitudeText = location.getLatitude() + "";
                    longitudeText = location.getLongitude() + "";

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("strLatitude_", latitudeText + " ");
                Log.e("strLongitude_", longitudeText + " ");
            }
        }
    };
}
