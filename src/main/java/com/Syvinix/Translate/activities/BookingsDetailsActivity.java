/*
 * Shows one booking's details, lets the user attach a photo and a map location to it, shows its
 * amount in any loaded currency, and can cancel it. onCreate reads the Booking, an optional Order
 * and the participant list from the launching Intent, builds per-booking storage folders and a
 * preference key from the booking's ids, then fills the views, loads the newest stored photo and
 * location image, and starts a background task that fills the currency spinner. Photo capture runs
 * as a chain of activity results: an options screen picks camera or gallery, and the chosen source
 * returns an image. That image is scaled, turned upright from its EXIF orientation, written into
 * the booking's Images folder and shown. The location screen returns an image path and a
 * coordinate string, which is saved in default shared preferences so it survives restarts.
 */
package com.Syvinix.Translate.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.CurrencySpinnerAdapter;
import com.Syvinix.Translate.adapters.SpinnerHeaderAdapter;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Most state lives in package-private fields filled in onCreate, and initViews, the click
 * listeners and onActivityResult all read them. So booking, prefs, prefKey and the static paths
 * must be set before any of those run.
 */
public class BookingsDetailsActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used wherever a Context is needed for resources, system
     * services and intents.
     */
    Context context;
    /**
     * Participant list from the "participantData" extra, handed unchanged to the database helper
     * when the booking is cancelled.
     */
    ArrayList<Waypoint> participants;
    Spinner currencySpinner;
    TextView amountView;
    TextView coordinatesView;
    ImageView photoView, gpsView;
    /**
     * Draft names from R.array.default_booking_drafts, indexed by the numeric suffix of a
     * default-booking status.
     */
    String[] defaultDrafts;
    /**
     * Holds the camera target file while the camera runs. When the result arrives it is
     * overwritten with the final path in the Images folder, so it is meaningful only between
     * launchImagePicker and the matching result.
     */
    private String tempImagePath = "";
    /**
     * Pixel height applied to the photo and location tiles; zero until initViews computes it.
     */
    private int thumbnailSize = 0;
    RelativeLayout lockView;
    /**
     * Shared-preference key for this booking's saved coordinates: "data_" plus the booking's type
     * id.
     */
    String prefKey = "";
    private Button closeButton;
    RelativeLayout photoLayout;
    RelativeLayout locationLayout;

    /**
     * Process-wide loader instance; every displayImage call here uses the displayOptions built in
     * onCreate.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * Platform release string, read in onCreate before getStorageBasePath uses it. Any release
     * containing "4.4." switches both storage roots.
     */
    String osRelease;

    /**
     * Static, so each new instance of this activity overwrites it. Holds the booking's own folder
     * with a trailing separator, to which "Images/" and "Locations/" are appended.
     */
    public static String dataPath = "";
    /**
     * Static like dataPath; the folder where the camera writes temp.jpg before the image is
     * re-encoded into dataPath.
     */
    public static String tempPath = "";

    /**
     * Asks before cancelling. Only the positive button cancels the booking in the database and
     * closes the screen, and setCancelable(false) means back or an outside touch cannot dismiss
     * the dialog, so one of the two buttons must be chosen.
     */
    protected void showCloseConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setMessage(
                R.string.closeBookingAlert)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.Stornieren,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                closeBooking();
                                finish();
                            }
                        })
                .setNegativeButton(
                        R.string.abort,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertD = builder.create();
        alertD.show();
    }

    /**
     * Starts the source chosen on the options screen: 1 opens the camera with request code 12, and
     * 2 opens a content picker for any image with request code 14. Any other value, including the
     * -1 default, does nothing.
     */
    private void launchImagePicker(int selectedOption) {

        if (selectedOption == 1) {
            File docsFolder = new File(dataPath + "Images/");
            // The Images folder is created now because the result handlers write the final file
            // straight into it.
            docsFolder.mkdirs();

            File imgFolder = new File(tempPath);
            imgFolder.mkdirs();

            // The camera always writes to the same temp.jpg, so each capture overwrites the
            // previous temporary file; only the copy made in onActivityResult is kept.
            File image = new File(imgFolder, "temp.jpg");
            tempImagePath = image.getPath();

            if (AppUtils.logEnabled)
                Log.v("onOptionsItemSelected", " : file path : " + image.getPath());

            // A content URI from the authority made of the package name plus ".fileprovider" is
            // handed to the camera as its output target. That authority string must match the
            // provider declared for the app.
            Uri uriSavedImage = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", image);
            if (AppUtils.logEnabled)
                Log.v("onOptionsItemSelected", ": Uri : " + uriSavedImage);

            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

            startActivityForResult(intent, 12);
        } else if (selectedOption == 2) {
            File docsFolder = new File(dataPath + "Images/");
            docsFolder.mkdirs();
            Intent figureIntent = new Intent(Intent.ACTION_GET_CONTENT);
            figureIntent.setType("image/*");
            startActivityForResult(figureIntent, 14);
        }
    }

    /**
     * Decodes newFile at reduced size, turns it upright from its EXIF orientation tag and writes
     * it as a quality-100 JPEG to desFile. Every error, including running out of memory, is only
     * printed, so on failure desFile may not be written while the caller still uses its path.
     */
    private void rotateAndSaveImage (File newFile, File desFile) {
        try {
            Bitmap cameraImage = decodeScaledFile(newFile);
            if (cameraImage != null) {
                // The orientation is read from the original file because the decoded Bitmap
                // carries no EXIF data.
                ExifInterface exif = new ExifInterface(newFile.getPath());
                // read the orientation from the EXIF data
                String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

                float rotationDegreeAmount = exifOrientationToDegrees(rotationAmount);
                Bitmap rotatedBitmap = null;

                // rotateBitmap returns null for a zero angle, so the unrotated image is used
                // directly in that case.
                if (rotationDegreeAmount != 0) {
                    rotatedBitmap = rotateBitmap(cameraImage, rotationDegreeAmount);
                } else {
                    rotatedBitmap = cameraImage;
                }

                FileOutputStream out = new FileOutputStream(desFile);
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // Recycled after writing because this Bitmap is never shown; the display reloads
                // the file through the image loader.
                rotatedBitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an image from a content URI so it holds at most about MAX_IMAGE_SIZE pixels, keeping
     * the aspect ratio; smaller images are decoded as they are. Returns null on an I/O error. Same
     * algorithm as decodeScaledFile, but reads through the content resolver.
     */
    private Bitmap decodeScaledUri (Uri uri) {
        try {
            int MAX_IMAGE_SIZE = 1200000;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, which
            // is why the stream is closed and reopened for the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            in.close();

            int scale = 1;
            // Finds the smallest integer factor whose square brings the pixel count down to
            // MAX_IMAGE_SIZE or below. For 3000 by 2000 (6,000,000 pixels), scale 2 gives
            // 1,500,000, still above; scale 3 gives about 666,667, so the loop stops at 3.
            while ((opts.outWidth * opts.outHeight * (1 / Math.pow(scale, 2))) > MAX_IMAGE_SIZE) {
                scale++;
            }
            if (AppUtils.logEnabled)
                Log.d("getBitmap", "scale = " + scale + ", orig-width: " + opts.outWidth + ", orig-height: " + opts.outHeight);
            Bitmap resultBitmap = null;
            in = getContentResolver().openInputStream(uri);
            if (scale > 1) {
                // Stepping back one factor keeps the sampled image above the target, so the exact
                // resize that follows only ever shrinks. In the example inSampleSize becomes 2,
                // giving about 1500 by 1000.
                scale--;
                // scale to max possible inSampleSize that still yields an image larger than target
                opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
                resultBitmap = BitmapFactory.decodeStream(in, null, opts);

                // resize to desired dimensions
                int height = resultBitmap.getHeight();
                int width = resultBitmap.getWidth();
                if (AppUtils.logEnabled)
                    Log.d("getBitmap", "1th scale operation dimenions - width: " + width + ", height: " + height);

                // Solves width times height equal to MAX_IMAGE_SIZE at the sampled aspect ratio.
                // For 1500 by 1000, y is the square root of 1,200,000 / 1.5, about 894, and x is
                // 894 / 1000 * 1500, about 1341, so the result is 1341 by 894.
                double y = Math.sqrt(MAX_IMAGE_SIZE / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap, (int) x,
                        (int) y, true);
                // The intermediate sampled bitmap is released at once, since only the resized copy
                // is returned.
                resultBitmap.recycle();

                resultBitmap = scaledBitmap;

                System.gc();
            } else {
                // At scale 1 the image already fits, so it is decoded at full size with default
                // options.
                resultBitmap = BitmapFactory.decodeStream(in);
            }
            in.close();

            if (AppUtils.logEnabled)
                Log.d("getBitmap",
                        "bitmap size - width: " + resultBitmap.getWidth() + ", height: " + resultBitmap.getHeight());
            return resultBitmap;
        } catch (IOException e) {
            if (AppUtils.logEnabled)
                Log.e("getBitmap", e.getMessage(), e);
            return null;
        }
    }


    /**
     * File counterpart of decodeScaledUri, used by the camera path. It does the same two-pass
     * sampling and exact resize to about MAX_IMAGE_SIZE pixels, and returns null on an I/O error.
     */
    private Bitmap decodeScaledFile (File newFile) {
        try {
            int MAX_IMAGE_SIZE = 1200000;
            InputStream in = new FileInputStream(newFile);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            in.close();

            int scale = 1;
            // A 4000 by 3000 photo (12,000,000 pixels) is still above the limit at scale 3, about
            // 1,333,333, and stops at scale 4 with 750,000. So sampling below requests 3.
            while ((opts.outWidth * opts.outHeight * (1 / Math.pow(scale, 2))) > MAX_IMAGE_SIZE) {
                scale++;
            }
            if (AppUtils.logEnabled)
                Log.d("getBitmap", "scale = " + scale + ", orig-width: " + opts.outWidth + ", orig-height: " + opts.outHeight);
            Bitmap resultBitmap = null;
            in = new FileInputStream(newFile);
            if (scale > 1) {
                scale--;
                // scale to max possible inSampleSize that still yields an image larger than target
                opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
                resultBitmap = BitmapFactory.decodeStream(in, null, opts);

                // resize to desired dimensions
                int height = resultBitmap.getHeight();
                int width = resultBitmap.getWidth();
                if (AppUtils.logEnabled)
                    Log.d("getBitmap", "1th scale operation dimenions - width: " + width + ", height: " + height);

                double y = Math.sqrt(MAX_IMAGE_SIZE / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap, (int) x,
                        (int) y, true);
                resultBitmap.recycle();

                resultBitmap = scaledBitmap;

                System.gc();
            } else {
                resultBitmap = BitmapFactory.decodeStream(in);
            }
            in.close();

            if (AppUtils.logEnabled)
                Log.d("getBitmap",
                        "bitmap size - width: " + resultBitmap.getWidth() + ", height: " + resultBitmap.getHeight());
            return resultBitmap;
        } catch (IOException e) {
            if (AppUtils.logEnabled)
                Log.e("getBitmap", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Binds the views and fills them from booking, the saved coordinates and the screen size, then
     * installs the click and selection listeners. It needs prefs, prefKey, defaultDrafts and
     * booking already set and the support action bar installed, which onCreate does before calling
     * it.
     */
    private void initViews() {

        currencySpinner = findViewById(R.id.base_currency);
        amountView = findViewById(R.id.einzahlungsbetrag);
        lockView = findViewById(R.id.Lock_view);
        closeButton = findViewById(R.id.btn_close_cashbox);
        gpsView = findViewById(R.id.add_gps_img);
        photoView = findViewById(R.id.add_photo_img);
        photoLayout = findViewById(R.id.rl1);
        locationLayout = findViewById(R.id.rl2);

        // The saved position is read just below. The text "null" marks "no position", and every
        // later check of savedLatLong relies on that marker.
        coordinatesView = findViewById(R.id.coordinates);

//      getting coordinates
        savedLatLong = prefs.getString(prefKey, "null");

        // set date
        ((TextView) findViewById(R.id.date)).setText(booking.getDate());

        TextView nameView=(TextView) findViewById(R.id.name);
        TextView descView=(TextView) findViewById(R.id.desc);

        // set draft type name

        String resultText = "";


        // The title text depends on the status. The first-booking key shows a fixed label; the
        // deposit key shows the subject's text up to its first space, followed by an "increase"
        // label; statuses containing the default-booking key take a draft index after the last
        // underscore.
        if (booking.getStatus().equals(NetworkUtils.firstBookingKey)) {
            resultText += "" + context.getResources().getString(R.string.Grundbetrag);
        } else if (booking.getStatus().equals(NetworkUtils.depositKey)) {
            String name = booking.getSubject();
            String date = name.substring(0, name.indexOf(" "));
            resultText += "" + date + " " + context.getResources().getString(R.string.increase);
        } else if (booking.getStatus().contains(NetworkUtils.defaultBookingKey)) {
            String type = booking.getStatus();
            // For a status ending in "_3" this yields "3", which selects defaultDrafts[3] if the
            // array is long enough. "-1" or an index past the end falls back to the subject.
            String strIndex = type.substring(type.lastIndexOf("_") + 1, type.length());

            if (strIndex.equals("-1")) {
                resultText += "" + booking.getSubject();
            } else {
                int index = Integer.valueOf(strIndex);
                if (index >= defaultDrafts.length) {
                    resultText += "" + booking.getSubject();
                } else {
                    resultText += "" + defaultDrafts[Integer.valueOf(strIndex)];
                }
            }

        } else {
            resultText += "" + booking.getSubject();
        }
        nameView.setText(resultText);
        // A note stored as the text "null", in any letter case, counts as empty.
        if (booking.getNote() != null && !booking.getNote().equalsIgnoreCase("null"))
            descView.setText("" + booking.getNote());
        else
            descView.setText("");
        // check if booking is closed

        if (!booking.isPaid()) {
            // An unpaid booking is treated as cancelled: the title gets the cancelled suffix and
            // the close button is hidden, while a paid booking shows the button.
            String name = nameView.getText().toString();
            name += " (" + getResources().getString(R.string.storniert) + ")";
            getSupportActionBar().setTitle(name);

            closeButton.setBackgroundResource(R.drawable.btn_inactive);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            getSupportActionBar().setTitle(nameView.getText().toString());

            closeButton.setBackgroundResource(R.drawable.btn_default_transp);
            closeButton.setVisibility(View.VISIBLE);
        }

        // Tiles are a third of the screen width: on a 1080-pixel display, 1080 / 2 = 540, and 540
        // / 1.5 = 360 pixels.
        thumbnailSize = (int) ((((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2) / 1.5);

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty photo tile starts the source-choice chain through the options screen
                // (code 109). Once an image is shown, the tap opens the gallery on the newest
                // photo instead.
                if (photoView.getDrawable() == null) {

                    ensureDirectories();
                    startActivityForResult(new Intent(BookingsDetailsActivity.this, OptionsMenu.class), 109);

                } else {
                    openImageGallery();
                }
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ensureDirectories();
                // SHARED LATLONG CHECK
                if (savedLatLong.equals("null")) {
                    // If the field holds the no-position marker, for instance after a location
                    // result carried "null", the stored value is re-read. The location screen then
                    // still receives the last saved position.
                    savedLatLong = prefs.getString(prefKey, "null");
                }
                // The location screen only opens when NetworkUtils reports a connection; otherwise
                // the tap does nothing.
                if (NetworkUtils.checkNetwork(BookingsDetailsActivity.this)) {
                    Intent intent = new Intent(BookingsDetailsActivity.this, AddPositionActivity.class);
                    intent.putExtra("path", dataPath);
                    intent.putExtra("isBookingDetail", true);
                    intent.putExtra("SharedLatLong", savedLatLong);
                    startActivityForResult(intent, 100);
                }
            }
        });

        if (savedLatLong.equals("null")) {
            coordinatesView.setVisibility(View.INVISIBLE);
        } else {
            coordinatesView.setVisibility(View.VISIBLE);
            coordinatesView.bringToFront();
            // Coordinates are stored with "#" between the parts and shown with a comma instead.
            coordinatesView.setText(savedLatLong.replaceAll("#", ","));
        }

        photoLayout.getLayoutParams().height = thumbnailSize;
        locationLayout.getLayoutParams().height = thumbnailSize;
        gpsView.getLayoutParams().height = thumbnailSize;
        photoView.getLayoutParams().height = thumbnailSize;

        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                showCloseConfirmation();

            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {


// for hidden spinner text
                if (selectedItemView == null) {
                    // The header adapter can report a selection with no item view, which is
                    // ignored.
                    return;
                }
                // Position 0 is the header row added by SpinnerHeaderAdapter, so the list index is
                // the position minus one.
                if (position == 0) {
                    return; // don't allow first option row (hidden as prompt)

                } else {
                    selectedCurrency = currencies.get(position - 1);
                    updateAmountDisplay();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

    }

    /**
     * Shows the most recently modified file from the Images folder in the photo tile and from the
     * Locations folder in the location tile. A missing or empty folder leaves that tile untouched,
     * and older files in those folders are kept but never shown.
     */
    private void loadMediaImages() {
        if (AppUtils.logEnabled)
            Log.v("loadMedia", "Load media from : " + dataPath);

        // load image
        String imgPath = "";
        File folder = new File(dataPath + "Images/");
        if (folder != null && folder.exists()) {

            // find latest
            File file = findLatestFile(folder.getAbsolutePath());
            if (file != null) {

                imgPath = file.getAbsolutePath();
            }
        }

        // load gps data
        String gpsImgPath = "";
        folder = new File(dataPath + "Locations/");
        if (folder != null && folder.exists()) {

            // find latest
            File file = findLatestFile(folder.getAbsolutePath());

            if (file != null) {

                gpsImgPath = file.getAbsolutePath();
            }
        }

        // at this point we got the image name / path

        if (!gpsImgPath.equals("")) {

            // The listeners are all empty, so a failed load only shows the failure drawable set in
            // displayOptions.
            imageLoader.displayImage("file://" + gpsImgPath, gpsView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted (String s, View view) {

                }

                @Override
                public void onLoadingFailed (String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                }

                @Override
                public void onLoadingComplete (String s, View view, Bitmap bitmap) {

                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate (String s, View view, int i, int i1) {

                }
            });

        }

        if (!imgPath.equals("")) {
            imageLoader.displayImage("file://" + imgPath, photoView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted (String s, View view) {

                }

                @Override
                public void onLoadingFailed (String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                }

                @Override
                public void onLoadingComplete (String s, View view, Bitmap bitmap) {

                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate (String s, View view, int i, int i1) {

                }
            });
        }
    }

    /**
     * Requests portrait on every API level except 26; on level 26 the orientation is left as
     * declared.
     */
    private void lockOrientation () {

        if (Build.VERSION.SDK_INT != 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Fills currencies in the background and binds them to the spinner on the UI thread. For the
     * two expense booking types it first tries the serialized list cached in the booking's data
     * folder, and stops there if that yields a non-empty list. Every other case, and a failed
     * cache read, asks CurrencyConverter instead.
     */
    public class LoadCurrenciesTask extends AsyncTask<Void, Void, String> {

        boolean loadFailed = false; // set when the cached currencies could not be loaded

        public LoadCurrenciesTask () {
            loadFailed = false;
        }

        protected String doInBackground (Void... arg0) {

            // try to load from cache
            if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpense) ||
                    booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment)) {
                // The cache is read only when the in-memory list exists and is empty. If the list
                // already holds entries, loadFailed stays false and the existing list is kept.
                if (currencies != null && currencies.size() == 0) {

                    // try to load from file
                    File file = new File(dataPath + NetworkUtils.currencyDataFile);
                    if (file.exists()) {
                        // read from file
                        loadFailed = false; // cache is loaded
                        // The whole file is read into one array sized from its length, then
                        // deserialized as an ArrayList of Receipt.
                        int size = (int) file.length();
                        byte[] bytes = new byte[size];
                        try {
                            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                            buf.read(bytes, 0, bytes.length);
                            buf.close();
                        } catch (FileNotFoundException e) {
                            Log.e("FileNotFoundException", e.toString());
                            loadFailed = true;
                        } catch (IOException e) {
                            Log.e("IOException", e.toString());
                            loadFailed = true;
                        }
                        currencies = (ArrayList<Receipt>) ObjectSerializer.deserialize(bytes);
                        if (currencies == null || currencies.size() == 0) {
                            // currencies are not loaded
                            loadFailed = true;
                        }
                    } else {
                        loadFailed = true;
                    }
                }

                if (!loadFailed)
                    return ""; // cache is loaded, successful
            }

            // Reached for non-expense bookings and whenever the cache read failed; the list
            // returned here replaces the field.
            currencies = CurrencyConverter.getInstance().getCurrencies(context);

            return "";

        }

        @Override
        protected void onPostExecute (final String result) {

            // set currencies for spinner
            if (currencies != null && currencies.size() > 0) {
                CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(BookingsDetailsActivity.this, R.layout.currency_spinner_list_item, currencies);
                currencySpinner.setPrompt(getResources().getString(R.string.base_currency));
                // Wrapping the adapter inserts a header row at position 0, which is why every
                // selection below uses i + 1.
                currencySpinner.setAdapter(new SpinnerHeaderAdapter(adapter, R.layout.spinner_row_nothing_selected_base_currency, BookingsDetailsActivity.this));
                for (int i = 0; i < currencies.size(); i++) {
                    // A booking whose balance is not -1 preselects the currency whose id equals
                    // its position; otherwise the one whose id equals its discount. If several ids
                    // match, the last one wins.
                    if (booking.getBalance() != -1) {
                        if (booking.getPosition() == currencies.get(i).getId()) {
                            selectedCurrency = currencies.get(i);
                            currencySpinner.setSelection(i + 1);
                        }
                    } else if (booking.getDiscount() == currencies.get(i).getId()) {
                        selectedCurrency = currencies.get(i);
                        currencySpinner.setSelection(i + 1);
                    }
                }
                // Renders the amount for whichever currency the loop selected.
                updateAmountDisplay();
            }

        }
    }

    /**
     * Creates the booking's data folder and the temporary camera folder if missing. It runs before
     * the options and location screens open, so both folders exist when their results arrive.
     */
    public void ensureDirectories () {
        // set remaining items
        File file = new File(dataPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(tempPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the entry in path with the newest modification time, or null for an empty folder.
     * Subfolders are compared like files. On a tie the entry listed first is kept, and listFiles
     * guarantees no order.
     */
    public File findLatestFile (String path) {

        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles.length != 0) {
            File newestFile = listOfFiles[0];
            for (int i = 1; i < listOfFiles.length; i++) {
                if (newestFile.lastModified() < listOfFiles[i].lastModified()) {
                    newestFile = listOfFiles[i];
                }
            }
            return newestFile;
        }
        return null;
    }

    /**
     * Opens ImageGallery with the newest photo's absolute path, or an empty string when the Images
     * folder is missing or empty.
     */
    public void openImageGallery () {
        if (AppUtils.logEnabled)
            Log.v("loadMedia", "Load media from : " + dataPath);

        // load image
        String imgPath = "";
        File folder = new File(dataPath + "Images/");
        if (folder != null && folder.exists()) {

            // find latest
            File file = findLatestFile(folder.getAbsolutePath());
            if (file != null) {

                imgPath = file.getAbsolutePath();
            }
        }

        Intent intent = new Intent(context, ImageGallery.class);
        intent.putExtra("imagePath", imgPath);

        startActivity(intent);

    }

    /**
     * Used for cancelled bookings: hides lockView and freezes the currency choice. The photo and
     * location tiles are disabled only while empty, so an attached photo or position can still be
     * opened.
     */
    public void disableInputs () {

        lockView.setVisibility(View.GONE);
        currencySpinner.setEnabled(false);
        if (photoView.getDrawable() == null) {
            photoLayout.setEnabled(false);
        }
        if (savedLatLong.equals("null")) {
            locationLayout.setEnabled(false);
        }
    }

    /**
     * Delegates cancelling this booking and its participants to the database helper singleton.
     */
    protected void closeBooking () {
        CashBoxDbHelper.getInstance(this, null, null).cancelBooking(booking, participants);
    }

    /**
     * Returns a new bitmap rotated clockwise by angle with filtering, leaving source untouched. An
     * angle of 0 returns null, which is why callers check the angle first.
     */
    public Bitmap rotateBitmap (Bitmap source, float angle) {
        Bitmap retVal = null;
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(angle);
            retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } else {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Maps the EXIF orientation tag text to a clockwise rotation: "6" to 90, "3" to 180 and "8" to
     * 270. Any other value, including null for an absent tag, gives 0.
     */
    public float exifOrientationToDegrees (String exifOrientation) {
        if ("6".equals(exifOrientation)) {
            return 90;
        } else if ("3".equals(exifOrientation)) {
            return 180;
        } else if ("8".equals(exifOrientation)) {
            return 270;
        }
        return 0;
    }

    /**
     * The currency currently chosen in the spinner. It is null until one is preselected or picked,
     * and updateAmountDisplay dereferences it directly.
     */
    Receipt selectedCurrency = null;
    /**
     * Starts empty so LoadCurrenciesTask tries the cache first; it is later replaced by the loaded
     * list, whose order matches the spinner rows shifted by one.
     */
    ArrayList<Receipt> currencies = new ArrayList<Receipt>();
    /**
     * Latitude and longitude joined with "#", or the text "null" when no position is known.
     */
    String savedLatLong = "null";
    SharedPreferences prefs;
    /**
     * The booking from the "aBookings" extra. Nearly every method reads it, so the activity
     * depends on that extra being present.
     */
    Booking booking;
    /**
     * Stays null when no "selectedCashBox" extra is given, and onCreate then skips the
     * closed-cash-box restrictions.
     */
    private Order cashBox = null;

    /**
     * Colors only the amount part: green for payment bookings, otherwise red with a "- " prefix,
     * so "12.50 EUR" becomes "- 12.50 EUR". msg is appended after the colored span and keeps the
     * default color, because an exclusive-exclusive span does not grow over appended text.
     */
    public SpannableStringBuilder buildAmountText (String amountValue, String msg) {
        int color;

        //Set color for currency amount
        if (booking.getCurrency().equalsIgnoreCase(Booking.typePayment)) {
            color = getResources().getColor(R.color.text_green);

        } else {
            color = getResources().getColor(R.color.text_red);
            amountValue = "- " + amountValue;
        }

        //Converts into SpannableStringBuilder
        SpannableStringBuilder str = new SpannableStringBuilder(amountValue);
        str.setSpan(new ForegroundColorSpan(color), 0, amountValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.append(msg);
        return str;
    }

    /**
     * Writes the amount, in the selected currency, to amountView. With a balance other than -1,
     * the balance is taken as being in the position currency, and the original amount with the
     * discount currency's title is added in parentheses. Otherwise the amount is taken as being in
     * the discount currency. CurrencyConverter converts whenever the selected currency differs
     * from that source.
     */
    public void updateAmountDisplay () {
        String currencyName = selectedCurrency.getTitle();
        String msg = "";
        if (booking.getBalance() != -1) {

            // Collects the title of the currency whose id equals the discount, for the note in
            // parentheses. If none matches, the note holds the formatted amount followed only by a
            // space.
            for (int k = 0; k < currencies.size(); k++) {
                if (booking.getDiscount() == currencies.get(k).getId()) {
                    msg += currencies.get(k).getTitle();
                }
            }

            msg = " (" + String.format(AppUtils.amountFormat, booking.getAmount()) + " " + msg + ")";

            // Same currency as the balance: no conversion, just the formatted balance followed by
            // the title.
            if (selectedCurrency.getId() == booking.getPosition()) {
                currencyName = String.format(AppUtils.amountFormat, booking.getBalance()) +
                        " " + currencyName;

                amountView.setText(buildAmountText(currencyName, msg));
            } else {
                Receipt selected = null;
                // Finds the source currency by id; if ids repeat, the last match wins.
                for (int i = 0; i < currencies.size(); i++) {

                    if (booking.getPosition() == currencies.get(i).getId()) {
                        selected = currencies.get(i);
                    }
                }
                // Converts the balance from the position currency into the selected one; the
                // formatted result replaces the plain balance in the text.
                Double value = CurrencyConverter.convert(selected, selectedCurrency, booking.getBalance());
                currencyName = String.format(AppUtils.amountFormat, value) +
                        " " + currencyName;

                amountView.setText(buildAmountText(currencyName, msg));

            }

        } else {

            // Without a balance, the amount is shown directly when the selected currency is the
            // discount currency, and converted from it otherwise. No note in parentheses is added.
            if (selectedCurrency.getId() == booking.getDiscount()) {
                currencyName = String.format(AppUtils.amountFormat, booking.getAmount()) +
                        " " + currencyName;

                amountView.setText(buildAmountText(currencyName, ""));
            } else {
                Receipt selected = null;
                for (int i = 0; i < currencies.size(); i++) {

                    if (booking.getDiscount() == currencies.get(i).getId()) {
                        selected = currencies.get(i);
                    }
                }
                Double value = CurrencyConverter.convert(selected, selectedCurrency, booking.getAmount());
                currencyName = String.format(AppUtils.amountFormat, value) +
                        " " + currencyName;

                amountView.setText(buildAmountText(currencyName, ""));
            }

        }

    }

    /**
     * Chooses the storage root. Release strings containing "4.4.", such as "4.4.2", use a "Nautic"
     * folder at the top of external storage; all others use the app's folder under Android/data.
     * osRelease must be set first.
     */
    public String getStorageBasePath () {
        String result;
        if (osRelease.contains("4.4.")) {
            result = Environment.getExternalStorageDirectory() + "/" + "Nautic" + "/";
        } else {
            result = Environment.getExternalStorageDirectory()
                    + "/Android/data/"
                    + getPackageName()
                    + "/";
        }

        return result;
    }

    /**
     * Handles four request codes: 12 for camera capture, 14 for gallery pick, 100 for the location
     * screen and 109 for the options screen. The first two are handled in the switch whatever the
     * intent holds; the last two are read from the returned intent afterwards, and only when it is
     * non-null.
     */
    @Override
    public void onActivityResult (final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("BookingsDetailsActivity", "onActivityResult");

        switch (requestCode) {

            case 12:
                if (AppUtils.logEnabled)
                    Log.v("onActivityResult", "Take picture done : On Activity Result : " + resultCode + " :intent " + intent);
                if (intent != null && AppUtils.logEnabled)
                    Log.v("onActivityResult", "URI : " + intent.toURI() + ": " + intent.getExtras());

                if (resultCode == Activity.RESULT_OK) {
                    try {

                        // The capture sits in temp.jpg. It is re-encoded under a timestamped name
                        // in Images, so every capture gets its own file and loadMediaImages finds
                        // the newest.
                        File oldImage = new File(tempImagePath);
                        tempImagePath = dataPath + "Images/" + System.currentTimeMillis() + "_img.jpg";

                        if (AppUtils.logEnabled)
                            Log.v("onActivityResult", "Orginal file : " + oldImage.getPath() + ":" + dataPath + "Images/");

                        File newImage = new File(tempImagePath);

                        if (AppUtils.logEnabled)
                            Log.v("onActivityResult", "Orginal file : " + oldImage.getPath() + ":" + newImage.getPath());

                        // rotate the picture and save it under the new name
                        rotateAndSaveImage(oldImage, newImage);
                        if (AppUtils.logEnabled)
                            Log.v("onActivityResult", "File is renamed :: ");

                        Log.e("strFilePath_", "" + tempImagePath);

                        // Displays the new file. If rotateAndSaveImage failed, the file may be
                        // missing and the loader shows its failure drawable.
                        imageLoader.displayImage("file://" + tempImagePath, photoView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted (String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed (String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete (String s, View view, Bitmap bitmap) {

                            }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate (String s, View view, int i, int i1) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = intent.getData();
                    if (AppUtils.logEnabled)
                        Log.e("selectedImage", "" + selectedImage);
                    try {
                        // Two streams are opened on the same URI: decodeScaledUri reads its own,
                        // while source is copied byte for byte below.
                        InputStream source = getContentResolver().openInputStream(selectedImage);
                        Bitmap yourSelectedImage = decodeScaledUri(selectedImage);

                        File newImage = new File(dataPath + "Images/", System.currentTimeMillis() + "_img.jpg");
                        newImage.createNewFile();
                        // copy the source so its EXIF data can be read
                        FileOutputStream copy = new FileOutputStream(newImage);
                        // The raw bytes are copied first because ExifInterface is built from a
                        // file path here, and only the original data still carries the orientation
                        // tag.
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = source.read(buffer)) > 0) {
                            copy.write(buffer, 0, length);
                        }
                        copy.close();
                        source.close();
                        String strFilePath_ = newImage.getPath();

                        ExifInterface exif = new ExifInterface(strFilePath_);
                        // read the orientation from the EXIF data
                        String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                        float rotationDegreeAmount = exifOrientationToDegrees(rotationAmount);
                        Bitmap rotatedBitmap = null;

                        if (rotationDegreeAmount != 0) {
                            rotatedBitmap = rotateBitmap(yourSelectedImage, rotationDegreeAmount);
                        } else {
                            rotatedBitmap = yourSelectedImage;
                        }

                        if (AppUtils.logEnabled)
                            Log.v("onActivityResult", ": on select picture: path is : " + strFilePath_);

                        // The same file is then overwritten with the scaled, upright JPEG, so the
                        // raw copy exists only until this point.
                        FileOutputStream out = new FileOutputStream(newImage);
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        rotatedBitmap.recycle();

                        Log.e("path", "" + strFilePath_);

                        // load the image into the UI
                        imageLoader.displayImage("file://" + strFilePath_, photoView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted (String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed (String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete (String s, View view, Bitmap bitmap) {

                            }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate (String s, View view, int i, int i1) {

                            }
                        });

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }

        if (intent != null) {

            if (requestCode == 100) {

                // The location screen returns its image path as "Image" and the coordinates as
                // "LatLong". The tile and the preference are updated only when both differ from
                // the text "null".
                String path = intent.getStringExtra("Image");
                savedLatLong = intent.getStringExtra("LatLong");
                if (!path.equals("null") && !savedLatLong.equals("null")) {

                    coordinatesView.setText(savedLatLong.replaceAll("#", ","));
                    coordinatesView.setVisibility(View.VISIBLE);
                    coordinatesView.bringToFront();
                    // Stored under prefKey so initViews shows the position on the next visit;
                    // commit writes synchronously.
                    SharedPreferences.Editor preferenceEditor = prefs.edit();
                    preferenceEditor.putString(prefKey, savedLatLong);
                    preferenceEditor.commit();
                    Log.e("path", "" + path);
                    imageLoader.displayImage("file://" + path, gpsView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted (String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed (String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete (String s, View view, Bitmap bitmap) {

                        }
                    }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate (String s, View view, int i, int i1) {

                        }
                    });
                }
            } else if (requestCode == 109) {
                // Forwards the choice from the options screen to launchImagePicker. An absent
                // extra gives -1, so nothing starts.
                launchImagePicker(intent.getIntExtra("SelectedOption", -1));
            }

        }
    }

    /**
     * Order matters here. Orientation is locked and the layout set before views are bound, and the
     * booking is read before the paths and prefKey are built from its quantity and type id. The
     * toolbar is installed before initViews sets its title, and the views exist before
     * loadMediaImages, disableInputs and the currency task touch them.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockOrientation();

        NetworkUtils.setContext(this);
        context = this;

        this.defaultDrafts = this.getResources().getStringArray(R.array.default_booking_drafts);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // setTheme is called before setContentView so the layout inflates with AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.booking_detail_screen);

        Bundle extras = getIntent().getExtras();

        osRelease = android.os.Build.VERSION.RELEASE;
        Log.e("OSVersion: ", "OSVersion: " + osRelease);

        if (extras.containsKey("aBookings")) {
            booking = (Booking) extras.getSerializable("aBookings");
        }

        if (extras.containsKey("selectedCashBox")) {
            cashBox = (Order) extras.getSerializable("selectedCashBox");
        }

        participants = (ArrayList<Waypoint>) getIntent().getSerializableExtra("participantData");

        // Each booking gets its own folder: quantity 7 and type id 42 give the root plus
        // "cashbox_7/data_42/".
        dataPath = getStorageBasePath()
                + "cashbox_"
                + booking.getQuantity()
                + File.separator
                + "data_"
                + booking.getTypeId() + File.separator;

        // Temporary camera files go to a separate tree, whose layout also depends on the "4.4."
        // release check.
        if (osRelease.contains("4.4.")) {
            tempPath = Environment.getExternalStorageDirectory()
                    + File.separator
                    + "tempfiles"
                    + File.separator
                    + "temp_"
                    + booking.getQuantity()
                    + File.separator
                    + "data_"
                    + booking.getTypeId()
                    + File.separator;
        } else {
            tempPath = Environment.getExternalStorageDirectory()
                    + File.separator
                    + "NTU"
                    + File.separator
                    + "cashbox_"
                    + booking.getQuantity() + File.separator
                    + "data_" + booking.getTypeId()
                    + File.separator;
        }

        prefKey = "data_" + booking.getTypeId();

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        // A transparent placeholder is shown while loading, and a missing URI or a failed decode
        // shows the no-image drawable. Images are cached in memory and on disk, turned from their
        // EXIF orientation, decoded as RGB_565 and faded in over 1000 ms.
        builder.showImageOnLoading(R.drawable.white_transparent);
        builder.showImageForEmptyUri(R.drawable.noimagefound);
        builder.showImageOnFail(R.drawable.noimagefound);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000));
        displayOptions = builder.build();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_booking_detail));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
        loadMediaImages();

        // An unpaid booking counts as cancelled, so its inputs are locked.
        if (!booking.isPaid()) {
            disableInputs();
        }
        // Runs after initViews because onPostExecute fills currencySpinner.
        new LoadCurrenciesTask().execute();


        //If Menu Cash box is closed, then disable Edit Booking details UI

        if (cashBox != null && !cashBox.isUrgent()) {
            // For a cash box whose isUrgent is false, editing is hidden: the close button
            // disappears, and empty photo or location tiles are removed entirely while filled ones
            // stay viewable.
            closeButton.setVisibility(View.INVISIBLE);
            if (photoView.getDrawable() == null) {
                photoLayout.setVisibility(View.GONE);
            }
            if (savedLatLong.equals("null")) {
                locationLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
