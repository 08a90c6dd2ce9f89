/*
 * Lets the user confirm a map position and returns a map snapshot with its coordinates to the
 * caller. A position comes either from the caller's "SharedLatLong" extra, parsed in onCreate when
 * "isBookingDetail" is set, or from LocationFinder fixes. Both pass through updateLocation, which
 * stores latLng and starts one AddressLookupTask whose onPostExecute draws the marker and moves
 * the camera. Markers and camera moves need the GoogleMap requested in setupMapLayout, and
 * snapshots also need that map fully loaded. Every exit sets result code 100: saving sends the
 * image path and latLongText, while back and home send "null" for both.
 */
package com.Syvinix.Translate.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.LatLngAddress;
import com.Syvinix.Translate.utils.LocationFinder;
import com.Syvinix.Translate.utils.NetworkMonitor;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AddPositionActivity extends AppCompatActivity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  LatLng latLng;
  Location lastLocation;
  private GoogleApiClient googleApiClient;
  String fullAddress, region, locality;
  Context context;
  public NetworkMonitor connectionMonitor;
  LocationFinder locationHelper = null;
  /**
   * Holds the text "null" until updateLocation runs; moveCameraToLocation checks for that text
   * before using latLng.
   */
  private String strLatitude = "null";
  private String strLongitude = "null";
  private MapView mapView;
  GoogleMap googleMap;
  Bitmap mapBitmap;
  /**
   * Set by the map's loaded callback; saveMapSnapshot will not take a snapshot until it is true.
   */
  boolean mapReady = false;
  /**
   * basePath comes from the "path" extra and is joined to "Locations/" as-is, so it must end with
   * its own separator; latLongText is what is returned under "LatLong".
   */
  String basePath = "", latLongText = "";

  /**
   * Set by updateLocation and never cleared in this class, so only the first position gets an
   * address lookup; onStop cancels it while it runs.
   */
  AsyncTask<Void, Void, String> geocodeTask = null;
  private OnMapReadyCallback mapReadyCallback;

  RelativeLayout loaderView;
  boolean isBookingDetail = false;
  /**
   * Raw coordinate text from the caller; while it is not "null" and isBookingDetail is set,
   * locationListener ignores device fixes.
   */
  String sharedLatLong = "null";

  public AddPositionActivity() {
    // Built but not passed on to any location client.
    LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setInterval(5000L);
    locationRequest.setFastestInterval(16L);
    locationRequest.setPriority(100);
  }

  /** Clears the map and adds a marker at latLng, titled with the address once it is known. */
  private void addMarker() {
    GoogleMap map = googleMap;

    if (map != null) {
      // Clearing first keeps at most one marker on the map, since each lookup result or reset adds
      // a new one.
      map.clear();

      // All three parts come from AddressLookupTask; region is null when the geocoder's address
      // has no third line, which sends the marker to the untitled branch below.
      if (fullAddress != null && locality != null && region != null) {
        MarkerOptions m = new MarkerOptions();
        m.position(latLng);
        m.title(locality + ", " + region);
        m.snippet(fullAddress);
        m.infoWindowAnchor(0.2f, 0.0f);
        m.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.current_place_search));
        Marker marker = map.addMarker(m);
        // Drags are handled by the MarkerDragListener installed in onMapReady.
        marker.setDraggable(true);
      } else {
        MarkerOptions m = new MarkerOptions();
        m.position(latLng);
        m.infoWindowAnchor(0.2f, 0.0f);
        m.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.current_place_search));
        Marker marker = map.addMarker(m);
        marker.setDraggable(true);
      }
    }
  }

  /** Looks up the main container and requests the map. */
  private void setupMapLayout() {
    RelativeLayout mainContainer = findViewById(R.id.main_container);

    requestMapAsync();
  }

  /** Create Google API client. */
  private void buildGoogleApiClient() {

    // Built once and kept across pauses; onPause only disconnects it, and onResume reconnects the
    // same client.
    if (googleApiClient == null) {
      GoogleApiClient.Builder mBuilder = new GoogleApiClient.Builder(this);
      mBuilder.addApi(LocationServices.API);
      mBuilder.addConnectionCallbacks(this);
      mBuilder.addOnConnectionFailedListener(this);
      googleApiClient = mBuilder.build();
    }
  }

  /** Set the user interface options for the map. */
  private void configureMapUi() {
    googleMap.getUiSettings().setZoomControlsEnabled(true);
    googleMap.getUiSettings().setCompassEnabled(false);
    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    googleMap.getUiSettings().setZoomGesturesEnabled(true);
    // Panning by gesture is off, so the view moves only through camera updates such as
    // moveCameraToLocation.
    googleMap.getUiSettings().setScrollGesturesEnabled(false);
    googleMap.getUiSettings().setRotateGesturesEnabled(true);
  }

  /**
   * Initiate an asynchronous request to the map so that we get told when the map is ready to be
   * used.
   */
  private void requestMapAsync() {
    // onResume calls setupMapLayout every time, so this guard stops repeat requests: the callback
    // field marks a request in flight and googleMap marks one already answered.
    if ((mapReadyCallback != null) || (googleMap != null)) {
      // Request already submitted
      return;
    }

    mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
          googleMap = map;
          mapReadyCallback = null;
          // mapReady becomes true only once the map has finished loading, which comes after this
          // callback.
          googleMap.setOnMapLoadedCallback(() -> mapReady = true);
          configureMapUi();
          googleMap.setOnMarkerDragListener(new MarkerDragListener(AddPositionActivity.this));
        }
      };

    mapView.getMapAsync(mapReadyCallback);
  }

  /** Locks the screen to portrait, except on API level 26. */
  private void lockOrientation() {
    if (Build.VERSION.SDK_INT != 26)
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /** Stores the location and starts the address lookup if none has been started yet. */
  void updateLocation(Location loc) {
    try {
      strLatitude = loc.getLatitude() + "";
      strLongitude = loc.getLongitude() + "";
      latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
      // With FORMAT_DEGREES each part is in decimal degrees, so a fix at 52.5, 13.4 gives "52.5#
      // 13.4"; the "#" branch in onCreate parses that shape back.
      latLongText =
          Location.convert(loc.getLatitude(), Location.FORMAT_DEGREES)
              + "# "
              + Location.convert(loc.getLongitude(), Location.FORMAT_DEGREES);
      if (latLng != null) {
        // Only the first call starts a lookup; later positions update latLng without redrawing the
        // marker.
        if (geocodeTask == null) {
          geocodeTask = new AddressLookupTask().execute();
        }
      }
    } catch (Exception e) {
      // Any failure, such as a null loc before the first assignment, is only logged.
      Log.e("Exception", e + " ");
      e.printStackTrace();
    }

    if (AppUtils.logEnabled) {
      Log.e("strLatitude_", strLatitude + " ");
      Log.e("strLongitude_", strLongitude + " ");
    }
  }

  /**
   * Searches the locations directory for the most recently modified file.
   *
   * @return oldFile, or null if the directory is empty
   */
  public File findLatestFile() {
    File[] files = new File(getLocationsDirectory()).listFiles();
    File oldFile = null;
    //If this pathname does not denote a directory, then listFiles() returns null.
    if (files.length != 0) {
      oldFile = files[0];

      // The comparison is strict, so when two files share a timestamp the one listed first is
      // kept.
      for (int i = 1; i < files.length; i++) {
        if (oldFile.lastModified() < files[i].lastModified()) {
          oldFile = files[i];
        }
      }
    }
    return oldFile;
  }

  public String getLocationsDirectory() {
    return basePath + "Locations/";
  }

  void startLocationUpdates() {
    locationHelper = new LocationFinder();
    // Fixes arrive in locationListener, where isBookingDetail decides whether they are used.
    locationHelper.start(context, locationListener);
  }

  public LocationFinder.LocationCallback locationListener =
      new LocationFinder.LocationCallback() {
        @Override
        public void onLocationReceived(Location loc) {
          if (loc != null) {
            // With a caller-supplied position, the device fix is dropped so that the caller's
            // coordinates are kept.
            if (isBookingDetail && !sharedLatLong.equals("null")) {

            } else {
              updateLocation(loc);
            }
          } else {
            // A null fix falls back to lastLocation from onConnected, if the fused client has
            // supplied one.
            if (lastLocation != null) {
              if (isBookingDetail && !sharedLatLong.equals("null")) {

              } else {
                updateLocation(lastLocation);
              }
            }
          }
        }
      };

  public void saveMapSnapshot() {
    // mapReady is set only after the map has loaded, so this check also covers a map that has not
    // arrived yet.
    if (mapReady) {
      GoogleMap.SnapshotReadyCallback snapshotReadyCallback =
          new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(
                Bitmap snapshot) {
              mapBitmap = snapshot;

              try {

                if (!new File(getLocationsDirectory()).exists())
                  new File(getLocationsDirectory()).mkdirs();

                // Each save gets a new name stamped to the millisecond, so earlier snapshots stay
                // in the directory.
                FileOutputStream outputStream =
                    new FileOutputStream(getLocationsDirectory()
                            + System.currentTimeMillis()
                            + "_mapLocation.png");

                mapBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();

                Intent mIntent = new Intent();
                // The path is that of the newest file in the directory, normally the one just
                // closed.
                mIntent.putExtra("Image", findLatestFile().getAbsolutePath());
                mIntent.putExtra("LatLong", latLongText);
                // The cancel paths use the same code 100, so callers tell a save apart by the
                // extras, which are "null" on cancel.
                setResult(100, mIntent);
                finish();
              } catch (Exception e) {
                // On failure the activity stays open and no result is set here.
                e.printStackTrace();
              }
            }
          };

      googleMap.snapshot(snapshotReadyCallback);
    } else {
      // The map has not loaded yet; the message depends on whether a network is available.
      if (NetworkUtils.isNetworkAvailable()) {
        Toast.makeText(context, getResources().getString(R.string.map_loading_wait), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(context, getResources().getString(R.string.curreny_no_internet_header), Toast.LENGTH_LONG).show();
      }
    }
  }

  public class AddressLookupTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... urls) {
      String strAdd = "";
      // Runs off the UI thread and writes fullAddress, locality and region directly; onPostExecute
      // reads them back on the UI thread.
      Geocoder geocoder = new Geocoder(context, Locale.getDefault());
      List<Address> addresses = null;
      try {
        addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      if (addresses != null && addresses.size() > 0) {

        fullAddress = addresses.get(0).getAddressLine(0);

        // Falls back to the second address line when no locality is set; region is always the
        // third line.
        if (addresses.get(0).getLocality() != null) {
          locality = addresses.get(0).getLocality();
        } else {
          locality = addresses.get(0).getAddressLine(1);
        }

        region = addresses.get(0).getAddressLine(2);
      } else {

        // With no geocoder result, LatLngAddress fetches the parts from the coordinate strings
        // instead.
        LatLngAddress latLngAddress = new LatLngAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
        latLngAddress.fetchAddress();
        fullAddress = latLngAddress.getStreet() + " " + latLngAddress.getSublocality();
        locality = latLngAddress.getLocality();
        region = latLngAddress.getCountry();
      }

      // Always empty; onPostExecute works from the fields, not from this value.
      return strAdd;
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
      // The loader covers the map while the lookup runs and is hidden again in onPostExecute.
      loaderView.setVisibility(View.VISIBLE);
      loaderView.bringToFront();
    }

    @Override
    protected void onPostExecute(String strAdd) {
      loaderView.setVisibility(View.GONE);
      addMarker();
      moveCameraToLocation();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    lockOrientation();
    NetworkUtils.setContext(AddPositionActivity.this);
    // Initialises the maps library before MapView or CameraUpdateFactory are used.
    MapsInitializer.initialize(getApplicationContext());
    context = this;
    connectionMonitor = new NetworkMonitor();
    connectionMonitor.addHandler(connectionHandler, 1);
    connectionMonitor.register(this);
    setTheme(R.style.AppTheme);
    setContentView(R.layout.map_for_position_screen);
    // The intent must carry extras, although each key in them is optional.
    Bundle bundle = getIntent().getExtras();

    if (bundle.containsKey("path")) {
      basePath = bundle.getString("path");
    }
    if (bundle.containsKey("SharedLatLong")) {
      sharedLatLong = bundle.getString("SharedLatLong");
    }
    if (bundle.containsKey("isBookingDetail")) {
      isBookingDetail = bundle.getBoolean("isBookingDetail");
    } else {
      isBookingDetail = false;
    }
    loaderView = findViewById(R.id.loader_view);
    loaderView.setVisibility(View.GONE);
    LocationPermissionHelper.requestPermission(this);

    mapView = findViewById(R.id.mapView);
    // MapView needs this lifecycle call before setupMapLayout asks it for the map.
    mapView.onCreate(savedInstanceState);
    Toolbar toolbar = findViewById(R.id.toolbar_map_for_position);
    setSupportActionBar(toolbar);
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.add_gps_map_screen);

    setupMapLayout();

    // A caller's position is accepted in two shapes, told apart by whether it contains "#".
    if (isBookingDetail && !sharedLatLong.equals("null") && !sharedLatLong.equals("")) {
      String[] latlng = sharedLatLong.split("#");
      // No "#" means the comma-space form: "52.5, 13.4" splits on the space into "52.5," and
      // "13.4". The comma turns into a dot and the last character is cut, giving 52.5.
      if (latlng.length <= 1) {
        String[] latlng1 = sharedLatLong.split(" ");
        String lat = latlng1[0].trim().replaceAll(",", ".");
        lat = lat.substring(0, latlng1[0].length() - 1);
        String lng = latlng1[1].trim().replaceAll(",", ".");
        latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        Location mLocation = new Location("custom");
        mLocation.setLatitude(Double.parseDouble(lat));
        mLocation.setLongitude(Double.parseDouble(lng));
        updateLocation(mLocation);
      } else {
        // The "#" form written by updateLocation: "52.5# 13.4" gives 52.5 and 13.4 after trimming
        // and turning any commas into dots.
        latLng = new LatLng(Double.parseDouble(latlng[0].trim().replaceAll(",", ".")), Double.parseDouble(latlng[1].trim().replaceAll(",", ".")));
        Location mLocation = new Location("custom");
        mLocation.setLatitude(Double.parseDouble(latlng[0].trim().replaceAll(",", ".")));
        mLocation.setLongitude(Double.parseDouble(latlng[1].trim().replaceAll(",", ".")));
        updateLocation(mLocation);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_single_check, menu);
    return true;
  }

  @Override
  public void onDestroy() {
    if (connectionMonitor != null) {
      connectionMonitor.unregister();
    }
    mapView.onDestroy();

    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  /** Respond to task bar/menu items. */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.toolbar_check:

        // Saves only once the map has loaded; otherwise a toast explains the wait.
        saveMapSnapshot();
        return true;
      case android.R.id.home:
        Intent mIntent = new Intent();
        mIntent.putExtra("Image", "null");
        mIntent.putExtra("LatLong", "null");
        setResult(100, mIntent);
        finish();
        return true;
      default:
        // Invoke the superclass to handle it
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    mapView.onPause();
    // Disconnected here and reconnected in onResume, so onConnected refreshes lastLocation on each
    // resume.
    if (googleApiClient != null) googleApiClient.disconnect();

    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    LocationPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
  }

  @Override
  protected void onResume() {
    mapView.onResume();

    super.onResume();
    // Repeat calls are ignored by requestMapAsync once a request has gone out.
    setupMapLayout();

    buildGoogleApiClient();
    googleApiClient.connect();

  }

  @Override
  public void onStop() {
    if (geocodeTask != null && geocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
      // A cancelled task skips onPostExecute, so no marker is drawn and the loader is not hidden.
      geocodeTask.cancel(true);
    }
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    Intent mIntent = new Intent();
    mIntent.putExtra("Image", "null");
    mIntent.putExtra("LatLong", "null");
    setResult(100, mIntent);
    finish();
  }

  void moveCameraToLocation() {
    // Skipped until updateLocation has run at least once; zoom 17 shows the area close around
    // latLng.
    if (!strLatitude.equals("null") && !strLongitude.equals("null")) {
      CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 17);
      try {
        googleMap.animateCamera(cu);
      } catch (IllegalStateException e) {
        // The map is not laid out yet: move the camera once layout is done.
        View mapView = findViewById(R.id.mapView);
        // Waits for the next layout pass, then moves the camera without animation.
        if (mapView.getViewTreeObserver().isAlive()) {
          mapView
              .getViewTreeObserver()
              .addOnGlobalLayoutListener(
                  new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi") // We check which build version we are using.
                    @Override
                    public void onGlobalLayout() {
                      if (AppUtils.logEnabled) Log.e("mapView", "onGlobalLayout");
                      // The listener removes itself so that the move happens only once; the older
                      // method name is used below API 16.
                      if (Build.VERSION.SDK_INT < 16) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                      } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                      }
                      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    }
                  });
        }
      }
    }
  }

  void resetToDefaultLocation() {
    // Marks 0,0 without moving the camera or changing strLatitude and strLongitude.
    latLng = new LatLng(0, 0);
    addMarker();
  }

  @Override
  public void onConnected(Bundle bundle) {
    // Either fine or coarse permission is enough to read the last fix.
    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED)
        && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED)) {
      Log.e("GPS onConnected", "Location Permission not granted");
      return;
    }
    // Stored for locationListener, which falls back to it on a null fix; the value may itself be
    // null.
    lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
  }

  @Override
  public void onConnectionSuspended(int i) {}

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {}

  @SuppressLint("HandlerLeak")
  public Handler connectionHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          // Each message rereads the monitor's current state; NOT_CONNECTED and UNKNOWN both show
          // the same no-internet toast.
          NetworkMonitor.ConnectionState connectionState = connectionMonitor.getState();
          connectionMonitor.getReason();
          if (connectionState.equals(NetworkMonitor.ConnectionState.CONNECTED)) {
            Log.e("CONNECTED", "CONNECTED");
          }
          if (connectionState.equals(NetworkMonitor.ConnectionState.NOT_CONNECTED)) {
            Toast.makeText(AddPositionActivity.this, getResources().getString(R.string.curreny_no_internet_header), Toast.LENGTH_LONG).show();

            Log.e("NOT_CONNECTED", "NOT_CONNECTED");
          }
          if (connectionState.equals(NetworkMonitor.ConnectionState.UNKNOWN)) {
            Toast.makeText(AddPositionActivity.this, getResources().getString(R.string.curreny_no_internet_header), Toast.LENGTH_LONG).show();

            Log.e("UNKNOWN", "UNKNOWN");
          }
        }
      };
}
