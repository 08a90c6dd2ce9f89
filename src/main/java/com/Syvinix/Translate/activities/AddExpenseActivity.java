package com.Syvinix.Translate.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.CurrencySpinnerAdapter;
import com.Syvinix.Translate.adapters.SpinnerHeaderAdapter;
import com.Syvinix.Translate.adapters.StringSpinnerAdapter;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.FilterState;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.ExifRotator;
import com.Syvinix.Translate.utils.FileDeleter;
import com.Syvinix.Translate.utils.LocationStatusMonitor;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Play services callbacks and the LocationListener methods only move the gpsConnected flag:
 * connect with a known last location sets it, while suspend, failure and a disabled provider clear
 * it. The other listener methods are left empty.
 */
public class AddExpenseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    EditText etBookingValue, etBookingDescription;
    Button btnSaveCashBox;
    SharedPreferences preferences;
    Context context;

    private CashBoxDbHelper dbHelper;
    /**
     * Null until LoadCurrenciesTask has run. The currency spinner puts a header row at position 0,
     * so spinner position n maps to currencies.get(n - 1).
     */
    ArrayList<Receipt> currencies;
    /**
     * Set either by the preselection in LoadCurrenciesTask or by a spinner pick. While it is null,
     * validateInput refuses to save, and saveBooking relies on that.
     */
    Receipt selectedCurrency = null;
    Spinner currencySpinner;
    SwitchCompat gpsSwitch;
    /**
     * Read from the "selectedCashBox" extra. getOrderId names the folders, and getCount is
     * compared with currency ids as the cash box's own currency.
     */
    Order cashBox;
    /**
     * Replaced in onCreate by the "participantData" extra. Its order matches
     * buildParticipantNames, so participant spinner position n maps to index n - 1.
     */
    ArrayList<Waypoint> participants = new ArrayList<>();
    Waypoint selectedParticipant;
    Spinner draftSpinner, participantSpinner;
    TextView tvPhotoChange;
    /**
     * draftNames holds "name_sortOrder" strings from buildDraftNames. draftKey is the text after
     * the last underscore of the chosen entry, and draftName is the shown text, or the fixed
     * payment title in payment mode.
     */
    String[] draftNames, defaultDraftNames;
    String draftName = "", draftKey = "";
    String bookingType = Booking.typeExpense;
    boolean isExpenseByParticipant = false, isPayment = false;
    /**
     * One more than the last booking row stored in preferences, so a stored "41" gives 42. That
     * number names the folders data_42 and the preference key "data_42".
     */
    int dataCounter = 0;
    RelativeLayout rowPhoto;
    ImageView ivBookingImage;
    String osVersion;
    /**
     * The accelerometer rotation setting as captured when the photo row was tapped. On 4.4 release
     * strings it is written back after the camera or picker returns.
     */
    boolean autoRotationEnabled = false;
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    com.nostra13.universalimageloader.core.DisplayImageOptions displayImageOptions;
    private GoogleApiClient googleApiClient;
    Location lastLocation;
    /**
     * Static, so every instance in the process reads the folders set by the latest onCreate.
     */
    public static String cashBoxPath = "", tempPath = "";
    /**
     * Before the camera starts, this holds the temp capture file. After a successful capture it is
     * replaced by the final image path under cashBoxPath/Images.
     */
    private String photoPath = "";
    String dataKey = "";
    /**
     * Written from the main-thread handler, the timer thread and the Play services callbacks, and
     * read by both GPS switch listeners.
     */
    public boolean gpsConnected = false;
    public LocationStatusMonitor locationStatusMonitor;

    /**
     * The intent must carry a non-null "selectedCashBox", because its id is used right away to
     * build the paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.add_expense_screen);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_add_expense);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        defaultDraftNames = getResources().getStringArray(R.array.default_booking_drafts);
        tvPhotoChange = (TextView) findViewById(R.id.tv_foto_change);
        this.context = this;
        osVersion = Build.VERSION.RELEASE;
        Log.e("OSVersion: ", "OSVersion: " + osVersion);
        NetworkUtils.setContext(this);
        locationStatusMonitor = new LocationStatusMonitor();
        // handleMessage ignores the message it receives and rereads the monitor status, so any
        // message posted to gpsHandler refreshes gpsConnected.
        locationStatusMonitor.registerHandler(gpsHandler, 1);
        locationStatusMonitor.register(this);
        participants = (ArrayList<Waypoint>) getIntent().getSerializableExtra("participantData");
        cashBox = (Order) getIntent().getSerializableExtra("selectedCashBox");
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder
                .showImageOnLoading(R.drawable.white_transparent)
                .showImageForEmptyUri(R.drawable.noimagefound)
                .showImageOnFail(R.drawable.noimagefound)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000));
        displayImageOptions = builder.build();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default "0" makes the first booking use data_1. A stored value that is not an
        // integer throws here.
        dataCounter = Integer.valueOf(preferences.getString(AppUtils.lastBookingRowKey, "0"));
        dataCounter++;
        isExpenseByParticipant = getIntent().getBooleanExtra("isExpenseByParticipant", false);
        isPayment = getIntent().getBooleanExtra("isPayment", false);
        // With order id 7 and counter 42, this gives the root path plus "cashbox_7/data_42/". The
        // trailing separator lets later code append "Images/" or a file name directly.
        cashBoxPath = getCashBoxRootPath() + "cashbox_" + cashBox.getOrderId() +
                File.separator + "data_" + dataCounter + File.separator;
        // On release strings containing "4.4." the temp folder sits under "tempfiles" with a
        // "temp_" prefix, otherwise under "NTU" with a "cashbox_" prefix. Both end in the same
        // data_N folder name.
        if (osVersion.contains("4.4.")) {
            tempPath = Environment.getExternalStorageDirectory() + File.separator + "tempfiles" +
                    File.separator + "temp_" + cashBox.getOrderId() +
                    File.separator + "data_" + dataCounter + File.separator;
        } else {
            tempPath = Environment.getExternalStorageDirectory() + File.separator + "NTU" +
                    File.separator + "cashbox_" + cashBox.getOrderId() +
                    File.separator + "data_" + dataCounter + File.separator;
        }
        dataKey = "data_" + dataCounter;
        // Both folders are created up front, so the camera and the picker have somewhere to write.
        // onBackPressed removes both again.
        File ff = new File(cashBoxPath);
        if (!ff.exists()) ff.mkdirs();
        File ff2 = new File(tempPath);
        if (!ff2.exists()) ff2.mkdirs();
        initViews();
        // Until onPostExecute runs, the currency spinner has no adapter and selectedCurrency stays
        // null, so saving is refused.
        new LoadCurrenciesTask().execute();
    }

    /**
     * Pairs with the register call in onCreate, so the monitor stops posting to gpsHandler once
     * the activity is gone.
     */
    @Override
    public void onDestroy() {
        locationStatusMonitor.unregister();
        super.onDestroy();
    }

    /**
     * The client is built once and reconnected on every resume, which pairs with the disconnect in
     * onPause. After 200 ms the timer first posts to gpsHandler, which applies the monitor status
     * on the main thread. The timer thread itself sets gpsConnected to true when either the GPS or
     * the network provider is enabled, and to false only when both are off.
     */
    @Override
    protected void onResume() {
        buildGoogleApiClient();
        googleApiClient.connect();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                gpsHandler.sendEmptyMessage(1);
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        !locationManager.isProviderEnabled(
                                LocationManager.NETWORK_PROVIDER))
                    gpsConnected = false;
                else gpsConnected = true;
            }
        }, 200);
        super.onResume();
    }

    /**
     * The null check covers a pause before any resume has built the client.
     */
    @Override
    public void onPause() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onPause();
    }

    /**
     * CONNECTED sets the flag and NOT_CONNECTED clears it. UNKNOWN leaves the last value in place.
     */
    @SuppressLint("HandlerLeak")
    public Handler gpsHandler = new Handler() {
        @Override
        public void handleMessage(Message mMessage) {
            Enum mState = locationStatusMonitor.getStatus();
            if (AppUtils.logEnabled) Log.e("mGpskHandler", "mGpskHandler Changed");
            if (AppUtils.logEnabled) Log.e("mState", mState.toString());
            if (mState.equals(LocationStatusMonitor.ConnectionState.CONNECTED)) gpsConnected = true;
            if (mState.equals(LocationStatusMonitor.ConnectionState.NOT_CONNECTED))
                gpsConnected = false;
            if (mState.equals(LocationStatusMonitor.ConnectionState.UNKNOWN)) ;
        }
    };

    /**
     * Builds the client only once. Later resumes reuse it, so this activity is never added twice
     * as a callback or listener.
     */
    private void buildGoogleApiClient() {
        if (googleApiClient == null) {
            GoogleApiClient.Builder b = new GoogleApiClient.Builder(this);
            b.addApi(LocationServices.API);
            b.addConnectionCallbacks(this);
            b.addOnConnectionFailedListener(this);
            googleApiClient = b.build();
        }
    }

    /**
     * Needs either fine or coarse location permission. Only a non-null last known location sets
     * gpsConnected; a null location leaves the flag as it was.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                Log.e("GPS onConnected", "onConnected");
                gpsConnected = true;
            }
        } else {
            Log.e("GPS onConnected", "Location Permission not granted");
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {
        gpsConnected = false;
        Log.e("GPS onProviderDisabled", "onProviderDisabled");
    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onLocationChanged(Location l) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    /**
     * Clearing the flag makes the GPS switch refuse to turn on until a later connection or monitor
     * update sets it again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        gpsConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        gpsConnected = false;
        Log.e("GPS onConnectionFailed", "onConnectionFailed");
    }

    /**
     * Reads the drafts through the shared CashBoxDbHelper instance; the result feeds
     * buildDraftNames.
     */
    private ArrayList<FilterState> loadBookingDrafts() {
        CashBoxDbHelper mCashBoxDbHelper = CashBoxDbHelper.getInstance(this, null, null);
        return mCashBoxDbHelper.getBookingDrafts();
    }

    /**
     * Each entry ends in "_" plus the sort order, which the draft spinner listener reads back as
     * draftKey. A sort order other than -1 picks the localized default name at that index, so it
     * must stay below defaultDraftNames.length; -1 uses the stored label. For example, default
     * name D at index 2 gives "D_2" (key "2"), and a custom label L gives "L_-1" (key "-1"). The
     * array is also kept in draftNames for that listener.
     */
    public String[] buildDraftNames(ArrayList<FilterState> allBookingsList) {
        draftNames = new String[allBookingsList.size()];
        FilterState mFilterState;
        for (int i = 0; i < allBookingsList.size(); i++) {
            mFilterState = allBookingsList.get(i);
            if (mFilterState.getSortOrder() != -1) {
                draftNames[i] = defaultDraftNames[mFilterState.getSortOrder()] + "_" +
                        mFilterState.getSortOrder();
            } else
                draftNames[i] = allBookingsList.get(i).getLabel() + "_" +
                        (-1);
        }
        return draftNames;
    }

    /**
     * Flagged entries get the localized skipper word in parentheses after their label. The array
     * keeps the list order, so spinner positions map back to participants.
     */
    public String[] buildParticipantNames(ArrayList<Waypoint> participant) {
        String[] allDraftNames;
        allDraftNames = new String[participant.size()];
        String skipper = "";
        for (int i = 0; i < participant.size(); i++) {
            if (participant.get(i).isFlagged())
                skipper = " (" + getString(R.string.skipper) + ")";
            else skipper = "";
            allDraftNames[i] = participant.get(i).getLabel() + skipper;
        }
        return allDraftNames;
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so it also discards this entry's folders
     * and position.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A zero angle returns null rather than the input, which is why both callers only call it
     * after checking for a nonzero angle. createBitmap with the matrix sizes the result to the
     * rotated bounds, so 90 or 270 degrees swaps width and height.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float orientation) {
        Bitmap rotated;
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(orientation);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } else {
            rotated = null;
        }
        return rotated;
    }

    /**
     * Runs "rm -r" through Runtime.exec and reads the command's output into the log. exit_status
     * becomes 0 once the command started and its output was read without an IOException; the
     * process's own exit code is never checked.
     */
    void deleteFolder(String path) {
        Log.e("folderPath: ", "" + path);
        int exit_status = 1;// non zero is error;
        int execStatus = 1;
        Process p = null;

        try {
            p = Runtime.getRuntime().exec("rm -r " + path);
            execStatus = 0;
        } catch (IOException e) {

        }
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

        StringBuilder sb = new StringBuilder();
        String s = null;
        try {
            while ((s = stdInput.readLine()) != null) {
                sb.append(s);
            }
            exit_status = execStatus;
        } catch (IOException e) {

        }
        Log.e("command: ", sb.toString() + ":deleting: rm -r " + path);
        // fall back to deleting in Java when the shell command failed
        if (exit_status != 0) new FileDeleter(AddExpenseActivity.this).delete(new File(path));
    }

    @Override
    public void onBackPressed() {
        // Removes this entry's folders, including any photo, and its position, because nothing
        // was saved.
        deleteFolder(cashBoxPath);
        deleteFolder(tempPath);
        // commit writes synchronously, so the position key for this data number is gone before the
        // activity closes.
        preferences.edit().remove(dataKey).commit();
        super.onBackPressed();
    }

    /**
     * Four request codes arrive here: 12 for the camera capture and 14 for the image picker (both
     * from openImageSource), 100 for AddPositionActivity, and 109 for the OptionsMenu choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        android.util.Log.e("AddExpenseActivity", "onActivityResult");
        // On 4.4 release strings the photo row turned auto-rotation off. It is switched back on
        // only if it was on when the row was tapped.
        if (osVersion.contains("4.4.") && (requestCode == 12 ||
                requestCode == 14) && autoRotationEnabled)
            setAutoRotation(this, true);
        if (requestCode == 12) {
            if (AppUtils.logEnabled)
                Log.v("onActivityResult", "Take picture done : On Activity Result : " +
                        resultCode + " :intent " + data);
            if (data != null && AppUtils.logEnabled)
                Log.v("onActivityResult", "URI : " + data.toURI() + ": " + data.getExtras());
            if (resultCode == RESULT_OK) {
                try {
                    // The temp capture file has to be taken before photoPath is reassigned,
                    // because photoPath is then reused for the final image path.
                    File orFile = new File(photoPath);
                    // The final name is the current time in milliseconds plus "_img.jpg" inside
                    // this entry's Images folder, so repeated photos do not overwrite each other.
                    photoPath = cashBoxPath + "Images/" +
                            System.currentTimeMillis() + "_img.jpg";
                    if (AppUtils.logEnabled)
                        Log.v("onActivityResult", "Orginal file : " + orFile.getPath() +
                                ":" + cashBoxPath + "Images/");
                    File photofile = new File(photoPath);
                    if (AppUtils.logEnabled)
                        Log.v("onActivityResult", "Orginal file : " + orFile.getPath() +
                                ":" + photofile.getPath());
                    // Writes a scaled and rotated copy to the final path. The temp capture in
                    // tempPath is left in place and only removed with the folder.
                    rotateAndSaveImage(orFile, photofile);
                    if (AppUtils.logEnabled)
                        Log.v("onActivityResult", "File is renamed :: ");
                    Log.e("strFilePath_", "" + photoPath);
                    imageLoader.displayImage("file://" + photoPath, ivBookingImage, displayImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        }
                    }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });
                    // After a photo is stored, the row label switches to the change-photo text.
                    tvPhotoChange.setText(getString(R.string.change_photo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            if (AppUtils.logEnabled) Log.e("selectedImage", "" + selectedImage);
            InputStream imageStream = null;
            try {
                // This stream is only used for the raw copy in the non-4.4 branch.
                // decodeScaledBitmap opens its own streams.
                imageStream = getContentResolver().openInputStream(selectedImage);
                Bitmap bitmap = decodeScaledBitmap(selectedImage);
                File file = new File(cashBoxPath + "Images/",
                        System.currentTimeMillis() + "_img.jpg");
                file.createNewFile();
                String imagePath = file.getPath();
                // On 4.4 release strings the rotation comes from the MediaStore orientation column
                // via ExifRotator. Otherwise the original bytes are first copied into the target
                // file, so ExifInterface can read the EXIF tag from a real file path.
                if (osVersion.contains("4.4.")) {
                    int orientation = readImageOrientation(this, selectedImage);
                    Log.e("Orientation", "Orientation = " + orientation);
                    bitmap = ExifRotator.rotateBitmap(orientation, bitmap);
                } else {
                    FileOutputStream raw = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = imageStream.read(buf)) != -1) raw.write(buf, 0, n);
                    raw.close();
                    imageStream.close();
                    ExifInterface exif = new ExifInterface(imagePath);
                    String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    float orientationScale = exifToDegrees(orientation);
                    if (orientationScale != 0) {
                        bitmap = rotateBitmap(bitmap, orientationScale);
                    }
                }
                if (AppUtils.logEnabled)
                    Log.v("onActivityResult", ": on select picture: path is : " +
                            imagePath);
                // This overwrites the raw copy with the scaled, upright JPEG at quality 100.
                // Bitmap.compress writes no EXIF, so the saved file carries no orientation tag and
                // is not turned again when displayed.
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // The bitmap is released once written, because only the file is used for display.
                bitmap.recycle();
                Log.e("path", "" + imagePath);
                imageLoader.displayImage("file://" + imagePath, ivBookingImage, displayImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    }
                }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                });
                tvPhotoChange.setText(getString(R.string.change_photo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data != null) {
            if (requestCode == 100) {
                // AddPositionActivity reports no position by returning the literal string "null"
                // in both extras, which turns the switch off. Any other result stores LatLong
                // under this entry's dataKey and leaves the switch on.
                String filePathGps = data.getStringExtra("Image");
                String LatLong = data.getStringExtra("LatLong");
                if (filePathGps.equals("null") && LatLong.equals("null")) {
                    gpsSwitch.setChecked(false);
                } else {
                    SharedPreferences.Editor prefenecseEditor;
                    prefenecseEditor = preferences.edit();
                    prefenecseEditor.putString(dataKey, LatLong);
                    prefenecseEditor.commit();
                    gpsSwitch.setChecked(true);
                }
            } else if (requestCode == 109) {
                // A missing option defaults to -1, and openImageSource then does nothing.
                int option = data.getIntExtra("SelectedOption", -1);
                openImageSource(option);
            }
        }
    }

    /**
     * Option 1 makes the camera write full size into tempPath/temp.jpg through a FileProvider Uri
     * whose authority is the package name plus ".fileprovider", and photoPath remembers that file
     * for request 12. Option 2 opens a picker for any image type under request 14. Both options
     * create the Images folder first, so the result handler can save there. Any other option does
     * nothing.
     */
    private void openImageSource(int option) {
        if (option == 1) { // CAMERA
            File f = new File(cashBoxPath + "Images/");
            f.mkdirs();
            File dir = new File(tempPath);
            dir.mkdirs();
            File file = new File(dir, "temp.jpg");
            photoPath = file.getPath();
            if (AppUtils.logEnabled) Log.v("onOptionsItemSelected", " : file path : " + file.getPath());
            Uri outputFileUri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() +
                            ".fileprovider", file);
            if (AppUtils.logEnabled) Log.v("onOptionsItemSelected", ": Uri : " + outputFileUri);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, 12);
        } else if (option == 2) {
            File f = new File(cashBoxPath + "Images/");
            f.mkdirs();
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 14);
        }
    }

    /**
     * The orientation is read from the original file, because the decoded and scaled bitmap
     * carries no EXIF. If decoding fails, nothing is written. OutOfMemoryError is caught on its
     * own because it is an Error, not an Exception.
     */
    private void rotateAndSaveImage(File orFile, File photofile) {
        FileOutputStream fos;
        try {
            Bitmap bitmap = decodeScaledFile(orFile);
            if (bitmap != null) {
                ExifInterface exif = new ExifInterface(orFile.getPath());
                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                float orientationScale = exifToDegrees(orientation);
                if (orientationScale != 0) {
                    bitmap = rotateBitmap(bitmap, orientationScale);
                }
            }
            if (bitmap != null) {
                fos = new FileOutputStream(photofile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Expects validateInput to have passed, so the value text is non-empty and selectedCurrency is
     * set. A comma decimal separator is turned into a dot, so "12,50" parses as 12.5.
     */
    protected void saveBooking() {
        double bookingValueCashBoxCurrency;
        double bookingValue = Double.parseDouble(etBookingValue.getText().toString().trim().replaceAll("\\,", "\\."));
        ContentValues cv = new ContentValues();
        // When the chosen currency is not the cash box currency, the original id and amount go
        // into the booking-currency columns, and bookingValue is replaced by its converted amount.
        // Later columns then always hold the cash box currency.
        if (cashBox.getCount() != selectedCurrency.getId()) {
            cv.put("currency_id_in_booking_currency", selectedCurrency.getId());
            cv.put("value_in_booking_currency", bookingValue);
            Receipt selectedCashBoxCurrency = null;
            if (currencies != null && currencies.size() > 0) {
                CurrencySpinnerAdapter mCurrencySpinnerAdapter = new CurrencySpinnerAdapter(AddExpenseActivity.this,
                        R.layout.currency_spinner_list_item, currencies);
                currencySpinner.setPrompt(getResources().getString(R.string.currency));
                currencySpinner.setAdapter(new SpinnerHeaderAdapter(mCurrencySpinnerAdapter,
                        R.layout.spinner_row_nothing_selected_booking_currency, AddExpenseActivity.this));
                // Looks up the cash box currency in the list by id; if several match, the last one
                // wins.
                for (int i = 0; i < currencies.size(); i++) {
                    if (cashBox.getCount() == currencies.get(i).getId()) {
                        selectedCashBoxCurrency = currencies.get(i);
                    }
                }
                bookingValueCashBoxCurrency = CurrencyConverter.convert(selectedCurrency, selectedCashBoxCurrency, bookingValue);
                bookingValue = bookingValueCashBoxCurrency;
            }
        }
        // Both name columns get draftName, which is either the chosen draft's text or the fixed
        // payment title.
        cv.put("booking_name", draftName);
        cv.put("booking_draft_name", draftName);
        cv.put("booking_type", bookingType);
        cv.put("is_active", true);
        cv.put("currency_id", cashBox.getCount());
        // The participant columns are only written in participant mode, where validateInput
        // guarantees that selectedParticipant is set.
        if (isExpenseByParticipant) {
            cv.put("participant_name", selectedParticipant.getLabel());
            cv.put("participant_id", selectedParticipant.getOrder());
        }
        cv.put("cash_box_id", cashBox.getOrderId());
        // An empty description leaves the column unset instead of storing an empty string.
        if (etBookingDescription.getText().length() > 0)
            cv.put("booking_dsc", etBookingDescription.getText().toString());
        cv.put("bookings_value", bookingValue);
        // The date is stored as two-digit day, two-digit month and four-digit year, separated by
        // dots, in US locale so the digits do not depend on the device language.
        Calendar cal = Calendar.getInstance(Locale.US);
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String formattedDate = df.format(cal.getTime());
        cv.put("date", formattedDate);
        // Payments are tagged with the deposit key. Other bookings get the default booking key
        // plus "_" and the draft suffix, so draft key "2" gives the default key followed by "_2".
        if (isPayment) {
            cv.put("booking_locale_type", NetworkUtils.depositKey);
        } else
            cv.put("booking_locale_type", NetworkUtils.defaultBookingKey + "_" + draftKey);
        CashBoxDbHelper mCashBoxDbHelper = CashBoxDbHelper.getInstance(this, null, null);
        // The returned row string becomes the next lastBookingRowKey, which the next onCreate
        // increments to number its folders.
        String lastBookingRow = mCashBoxDbHelper.insertBooking(cv, participants,
                selectedParticipant, isExpenseByParticipant, cashBox);
        SharedPreferences.Editor prefenecseEditor = preferences.edit();
        prefenecseEditor.putString(AppUtils.lastBookingRowKey, lastBookingRow);
        prefenecseEditor.commit();
        saveCurrencies(currencies);
        AppUtils.hideKeyboard(context, etBookingValue);
        // Finishing without deleting anything keeps the photo, the currency file and the stored
        // position, unlike onBackPressed.
        this.finish();
    }

    /**
     * Serializes the whole list and overwrites the currency data file inside this booking's data
     * folder. That folder was created in onCreate, while this call only ensures the root exists.
     * Write errors are logged and otherwise ignored.
     */
    public void saveCurrencies(ArrayList<Receipt> currencies) {
        byte[] serializedCurrencies = ObjectSerializer.serialize(currencies);
        File ff = new File(getCashBoxRootPath());
        if (!ff.exists()) ff.mkdirs();
        File fout = new File(cashBoxPath + NetworkUtils.currencyDataFile);
        BufferedOutputStream bos = null;
        fout.exists();
        try {
            bos = new BufferedOutputStream(new FileOutputStream(cashBoxPath +
                    NetworkUtils.currencyDataFile));
            bos.write(serializedCurrencies);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        }
    }

    /**
     * Maps the EXIF orientation tag strings "6", "3" and "8" to 90, 180 and 270 degrees. A null
     * tag or any other value, mirrored ones included, gives 0, which callers treat as no rotation.
     */
    public float exifToDegrees(String attribute) {
        float degree = 0;
        if (attribute == null)
            return 0;
        if (attribute.equals("6"))
            degree = 90;
        else if (attribute.equals("3"))
            degree = 180;
        else if (attribute.equals("8"))
            degree = 270;
        else degree = 0;
        return degree;
    }

    /**
     * Must run after onCreate has read the cash box and the mode flags, because the participant
     * and payment setups depend on them.
     */
    private void initViews() {
        rowPhoto = (RelativeLayout) findViewById(R.id.row7);
        rowPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The setting is captured before it is turned off on 4.4 release strings, so
                // onActivityResult can restore the user's own choice.
                autoRotationEnabled = isAutoRotationEnabled(AddExpenseActivity.this);
                if (osVersion.contains("4.4."))
                    setAutoRotation(AddExpenseActivity.this, false);
                startActivityForResult(new Intent(AddExpenseActivity.this, OptionsMenu.class),
                        109);
            }
        });
        ivBookingImage = (ImageView) findViewById(R.id.iv_add_booking_image);
        gpsSwitch = (SwitchCompat) findViewById(R.id.gps_switch);
        // On a click with no GPS, the switch is forced back off and the GPS dialog is shown.
        // Failing the network check also turns it off.
        gpsSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkNetworkPrompt(AddExpenseActivity.this, true)) {
                    if (!gpsConnected) {
                        ((SwitchCompat) v).setChecked(false);
                        NetworkUtils.showGpsDialog(AddExpenseActivity.this);
                    } else {
                        if (((SwitchCompat) v).isChecked()) {
                            Intent intent = new Intent(AddExpenseActivity.this, AddPositionActivity.class);
                            intent.putExtra("path", cashBoxPath);
                        }
                    }
                } else
                    gpsSwitch.setChecked(false);
            }
        });
        // Turning the switch on with network and GPS available opens AddPositionActivity with this
        // entry's folder under request 100. Forcing it off here calls this listener again with the
        // switch unchecked, where only the network check runs.
        gpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean arg1) {
                if (NetworkUtils.checkNetworkPrompt(AddExpenseActivity.this, false)) {
                    if (!gpsConnected)
                        gpsSwitch.setChecked(false);
                    else {
                        if (gpsSwitch.isChecked()) {
                            Intent intent = new Intent(AddExpenseActivity.this, AddPositionActivity.class);
                            intent.putExtra("path", cashBoxPath);
                            startActivityForResult(intent, 100);
                        }
                    }
                } else
                    gpsSwitch.setChecked(false);
            }
        });
        etBookingValue = (EditText) findViewById(R.id.et_booking_value);
        etBookingDescription = (EditText) findViewById(R.id.et_booking_dsc);
        btnSaveCashBox = (Button) findViewById(R.id.btn_save_cashbox);
        currencySpinner = (Spinner) findViewById(R.id.sp_booking_currency);
        // Position 0 is the header row and a null view means no rendered item; both are ignored,
        // so selectedCurrency keeps its previous value.
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                if (view == null) return;
                if (arg2 == 0) return;
                selectedCurrency = currencies.get(arg2 - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        btnSaveCashBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (validateInput())
                    saveBooking();
            }
        });
        // The draft spinner is always set up. If both extras are true, participant mode wins and
        // payment mode is skipped.
        setupDraftSpinner();
        if (isExpenseByParticipant) {
            setupParticipantMode();
        } else if (isPayment) {
            setupPaymentMode();
        }
    }

    /**
     * Shows the participant row and fills its spinner, with a header row in front. A pick at
     * position n selects participants.get(n - 1), and position 0 leaves selectedParticipant
     * unchanged.
     */
    private void setupParticipantMode() {
        bookingType = Booking.typeExpenseByPattiment;
        getSupportActionBar().setTitle(getString(R.string.ExpenseByParticipant));
        RelativeLayout rowParticipantName = (RelativeLayout) findViewById(R.id.row0);
        rowParticipantName.setVisibility(View.VISIBLE);
        participantSpinner = (Spinner) findViewById(R.id.sp_booking_participant_name);
        participantSpinner.setPrompt(getResources().getString(R.string.participant));
        StringSpinnerAdapter personAdapter = new StringSpinnerAdapter(this,
                R.layout.simple_spinner_item, buildParticipantNames(participants),
                "Participant");
        personAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        participantSpinner.setAdapter(new SpinnerHeaderAdapter(personAdapter,
                R.layout.spinner_row_nothing_selected_booking_partciments, this));
        participantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                if (view == null) return;
                if (arg2 == 0) return;
                selectedParticipant = participants.get(arg2 - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * The draft row is hidden, so draftName is fixed here to the cash box rank, a dot and the
     * localized increase word. That lets validateInput pass without a draft choice.
     */
    private void setupPaymentMode() {
        getSupportActionBar().setTitle(R.string.payment);
        bookingType = Booking.typePayment;
        RelativeLayout rowDraftName = (RelativeLayout) findViewById(R.id.row3);
        rowDraftName.setVisibility(View.GONE);
        RelativeLayout rowPayment = (RelativeLayout) findViewById(R.id.row31);
        rowPayment.setVisibility(View.VISIBLE);
        rowPayment = (RelativeLayout) findViewById(R.id.row32);
        rowPayment.setVisibility(View.VISIBLE);
        TextView tvPaymentName = (TextView) findViewById(R.id.tv_payment_name);
        draftName = cashBox.getRank() + ". " + getString(R.string.increase);
        tvPaymentName.setText(draftName);
    }

    /**
     * Writing Settings.System needs the write-settings permission. Whatever the branch writes to
     * ACCELEROMETER_ROTATION, the last putInt sets it to mode. When rotation was on, the branch
     * also sets USER_ROTATION to the current display rotation, so locking keeps the screen as it
     * is.
     */
    public static void setAutoRotation(Context context, boolean mode) {
        Log.e("rotationFromSettings", mode + " ");
        try {
            int rot = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (rot == 1) {
                WindowManager mWindowManager = (WindowManager) context.
                        getSystemService(Context.WINDOW_SERVICE);
                int orientation = mWindowManager.getDefaultDisplay().getRotation();
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.USER_ROTATION, orientation);
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
            } else {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);
            }
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, mode ? 1 : 0);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing setting counts as disabled.
     */
    private boolean isAutoRotationEnabled(Context context) {
        boolean flag = false;
        try {
            flag = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * The title set here is replaced by the participant and payment setups, which run afterwards.
     * A draft pick takes draftKey from the suffix of draftNames[position - 1] and draftName from
     * the text shown in the row, so the two stay tied to the same entry.
     */
    private void setupDraftSpinner() {
        getSupportActionBar().setTitle(getString(R.string.addExpense1));
        draftSpinner = (Spinner) findViewById(R.id.sp_booking_draft);
        //setting up draft spinner
        StringSpinnerAdapter mDraftAdapter = new StringSpinnerAdapter(this,
                R.layout.simple_spinner_item, buildDraftNames(loadBookingDrafts()),
                "BookingDraft");
        mDraftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        draftSpinner.setAdapter(new SpinnerHeaderAdapter(mDraftAdapter,
                R.layout.spinner_row_nothing_selected_booking_draft, this));
        draftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                if (view == null) return;
                if (arg2 == 0) return;
                TextView textView = (TextView) view.findViewById(R.id.text1);
                draftKey = draftNames[arg2 - 1];
                draftKey = draftKey.substring(draftKey.lastIndexOf("_") + 1, draftKey.length());
                draftName = textView.getText().toString();
                SpannableString from_untranslated = new SpannableString(Html.fromHtml("" +
                        "<font color='#000000'>" + draftName + "</font>"));
                from_untranslated.setSpan(new RelativeSizeSpan(1.05f), 0, from_untranslated.length(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        draftSpinner.setSelection(-1);
    }

    /**
     * Saving needs a value, a draft name, a selected currency and, in participant mode, a
     * participant. Otherwise each missing item adds its localized message line, and the joined
     * text is shown as a short toast.
     */
    protected boolean validateInput() {
        if (etBookingValue.getText().length() > 0 && draftName.length() > 0
                && (!isExpenseByParticipant || selectedParticipant != null)
                && selectedCurrency != null)
            return true;
        String message = "";
        if (isExpenseByParticipant && selectedParticipant == null) {
            message += getString(R.string.emptyParticimentName) + "\n";
        }
        if (etBookingValue.getText().length() == 0) {
            message += getString(R.string.emptyBookingValue) + "\n";
        }
        if (selectedCurrency == null) {
            message += getString(R.string.emptyBookingCurrency) + "\n";
        }
        if (draftName.length() == 0) {
            message += getString(R.string.emptyBookingDraftsName) + "\n";
        }
        if (message.length() > 2) message = message.substring(0, message.length() - 2);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * doInBackground loads the list on a worker thread and closes the helper. onPostExecute runs
     * on the main thread, installs the adapter behind a header row and preselects the cash box
     * currency. A match at list index 3 becomes spinner position 4.
     */
    public class LoadCurrenciesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            dbHelper = CashBoxDbHelper.getInstance(context, null, null);
            currencies = dbHelper.getCurrencies();
            dbHelper.close();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (currencies != null && currencies.size() > 0) {
                CurrencySpinnerAdapter mCurrencySpinnerAdapter = new CurrencySpinnerAdapter(AddExpenseActivity.this,
                        R.layout.currency_spinner_list_item, currencies);
                currencySpinner.setPrompt(getResources().getString(R.string.currency));
                currencySpinner.setAdapter(new SpinnerHeaderAdapter(mCurrencySpinnerAdapter,
                        R.layout.spinner_row_nothing_selected_booking_currency, AddExpenseActivity.this));
                for (int i = 0; i < currencies.size(); i++) {
                    if (cashBox.getCount() == currencies.get(i).getId()) {
                        selectedCurrency = currencies.get(i);
                        currencySpinner.setSelection(i + 1);
                    }
                }
            }
        }
    }

    /**
     * Returns the orientation column, in degrees, of the first row for the Uri, or 0 when the
     * query gives no cursor.
     */
    public static int readImageOrientation(Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor == null) return 0;
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndex(filePathColumn[1]));
    }

    /**
     * Decodes in two passes because the first, bounds-only pass uses up the stream. The loop finds
     * the smallest integer scale that brings the area to at most 1.2 million pixels, and
     * decrementing it keeps the sampled image at or above that size. For 4000x3000 (12M), scale
     * reaches 4 (0.75M) and is decoded at 3. The exact resize then targets an area of 1.2 million
     * at the same aspect ratio, so 4:3 gives y = sqrt(900000) ≈ 948 and x ≈ 1264. Images already
     * within 1.2 million pixels are decoded unscaled, and an IOException returns null.
     */
    private Bitmap decodeScaledBitmap(Uri selectedImage) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();
            final int origWidth = o.outWidth;
            final int origHeight = o.outHeight;
            int scale = 1;
            // keep the decoded image at roughly 1.2 megapixels
            while (origWidth * origHeight * (1 / Math.pow(scale, 2)) > 1.2E06) {
                scale++;
            }
            if (AppUtils.logEnabled)
                Log.d("getBitmap", "scale = " + scale + ", orig-width: " + origWidth + ", orig-height: " + origHeight);
            Bitmap resizedBitmap = null;
            inputStream = getContentResolver().openInputStream(selectedImage);
            if (scale > 1) {
                scale--;
                o = new BitmapFactory.Options();
                o.inSampleSize = scale;
                resizedBitmap = BitmapFactory.decodeStream(inputStream, null, o);
                int height = resizedBitmap.getHeight();
                int width = resizedBitmap.getWidth();
                if (AppUtils.logEnabled)
                    Log.d("getBitmap", "1th scale operation dimenions - width: " + width + ", height: " + height);
                double y = Math.sqrt(1.2E06 / (((double) width) / height));
                double x = (y / height) * width;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) x,
                        (int) y, true);
                resizedBitmap.recycle();
                resizedBitmap = scaledBitmap;
                System.gc();
            } else {
                resizedBitmap = BitmapFactory.decodeStream(inputStream);
            }
            inputStream.close();
            if (AppUtils.logEnabled)
                Log.d("getBitmap", "bitmap size - width: " + resizedBitmap.getWidth() +
                        ", height: " + resizedBitmap.getHeight());
            return resizedBitmap;
        } catch (IOException e) {
            if (AppUtils.logEnabled)
                Log.e("getBitmap", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Applies the same two-pass scaling as decodeScaledBitmap to a camera file read from disk.
     * Callers receive null on an IOException.
     */
    private Bitmap decodeScaledFile(File orFile) {
        try {
            FileInputStream inputStream = new FileInputStream(orFile);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();
            final int origWidth = o.outWidth;
            final int origHeight = o.outHeight;
            int scale = 1;
            // keep the decoded image at roughly 1.2 megapixels
            while (origWidth * origHeight * (1 / Math.pow(scale, 2)) > 1.2E06) {
                scale++;
            }
            if (AppUtils.logEnabled)
                Log.d("getBitmap", "scale = " + scale + ", orig-width: " + origWidth +
                        ", orig-height: " + origHeight);
            Bitmap resizedBitmap;
            inputStream = new FileInputStream(orFile);
            if (scale > 1) {
                scale--;
                o = new BitmapFactory.Options();
                o.inSampleSize = scale;
                resizedBitmap = BitmapFactory.decodeStream(inputStream, null, o);
                int height = resizedBitmap.getHeight();
                int width = resizedBitmap.getWidth();
                if (AppUtils.logEnabled)
                    Log.d("getBitmap", "1th scale operation dimenions - width: " +
                            width + ", height: " + height);
                double y = Math.sqrt(1.2E06 / (((double) width) / height));
                double x = (y / height) * width;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) x,
                        (int) y, true);
                resizedBitmap.recycle();
                resizedBitmap = scaledBitmap;
                System.gc();
            } else {
                resizedBitmap = BitmapFactory.decodeStream(inputStream);
            }
            inputStream.close();
            if (AppUtils.logEnabled)
                Log.d("getBitmap", "bitmap size - width: " + resizedBitmap.getWidth() + ", height: " + resizedBitmap.getHeight());
            return resizedBitmap;
        } catch (IOException e) {
            if (AppUtils.logEnabled)
                Log.e("getBitmap", e.getMessage(), e);
            return null;
        }
    }

    /**
     * On release strings containing "4.4." the root is a Nautic folder at the top of external
     * storage; otherwise it is the app's own folder under Android/data. Both paths end in a slash,
     * so onCreate can append "cashbox_" directly.
     */
    public String getCashBoxRootPath() {
        String cashboxpath;
        if (osVersion.contains("4.4.")) {
            cashboxpath = Environment.getExternalStorageDirectory() + "/Nautic/";
        } else {
            cashboxpath = Environment.getExternalStorageDirectory() + "/Android/data/" +
                    getPackageName() + "/";
        }
        return cashboxpath;
    }
}
