/*
 * Renders each booking as a list row showing its title, date, price and passenger name, and dims
 * unpaid bookings under a locale-specific stencil image. getView picks the title from the
 * booking's selected flag and status, then chooses a currency list: rates saved under a
 * per-cashbox folder, or the CurrencyConverter list. It converts the amount from the base currency
 * to the selected one and, unless the passenger is flagged, divides it by the participant count.
 * The shared currencies field and the static dataPath are rewritten while rows are drawn, so each
 * row sees what the previous conversion left there.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.LocaleResources;
import com.Syvinix.Translate.utils.ObjectSerializer;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter over a caller-supplied booking list; the list is kept by reference, so changes to it
 * show after notifyDataSetChanged.
 */
public class LastBookingAdapter extends BaseAdapter {
    /**
     * Shared Universal Image Loader singleton that puts the stencil image into unpaid rows.
     */
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    Context context;
    ArrayList<Booking> bookings = new ArrayList<Booking>();
    ArrayList<Receipt> currencies = new ArrayList<Receipt>();
    private Waypoint passenger;
    private int participantCount;
    /**
     * Currency the prices are shown in; null means amounts stay in the base currency.
     */
    private Receipt selectedCurrency;
    /**
     * Its getCount() value is matched against currency ids, so it works as the base currency id.
     */
    private Order settings;
    ArrayList<Waypoint> passengers;
    /**
     * Static, so every adapter instance shares the cashbox folder last built in getView.
     */
    public static String dataPath = "";
    String[] defaultBookingDrafts;

    /**
     * Builds the app's folder under external storage, e.g. "<storage>/Android/data/<package>/",
     * which the per-cashbox currency paths are appended to.
     */
    public String getAppDataDirectory() {
        return Environment.getExternalStorageDirectory() + "/Android/data/"
                + context.getPackageName() + "/";
    }

    public LastBookingAdapter(Context context,
                              ArrayList<Booking> bookings, Waypoint passenger,
                              int participantCount, Order settings,
                              Receipt selectedCurrency,
                              ArrayList<Receipt> currencies,
                              ArrayList<Waypoint> passengers) {
        this.context = context;
        this.bookings = bookings;
        this.passenger = passenger;
        this.participantCount = participantCount;
        this.selectedCurrency = selectedCurrency;
        this.settings = settings;
        this.currencies = currencies;
        this.passengers = passengers;

        // Localized titles for default bookings; getView indexes this array with the number at the
        // end of the booking status.
        defaultBookingDrafts = context.getResources().getStringArray(R.array.default_booking_drafts);

        // The stencil is a bundled drawable, so every placeholder is transparent, both caches are
        // off and RGB_565 halves the memory per pixel.
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.white_transparent);
        builder.showImageForEmptyUri(R.drawable.white_transparent);
        builder.showImageOnFail(R.drawable.white_transparent);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        imageOptions = builder.build();

    }

    /**
     * Redrawing makes getView run the conversion again for every visible row with the new target
     * currency.
     */
    public void setSelectedCurrency(Receipt selectedCurr) {
        selectedCurrency = selectedCurr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookings.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the Booking; callers must look the booking up themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // Views are recycled, so every widget state set below must be reset on each call.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.last_booking_list_item, null);
        }

        final Booking curBooking = bookings.get(position);
        RelativeLayout parentView = (RelativeLayout) v
                .findViewById(R.id.parentView);

        final TextView titleText = (TextView) v
                .findViewById(R.id.booking_list_item_title);

        TextView dateText = (TextView) v
                .findViewById(R.id.booking_list_item_date);
        TextView priceText = (TextView) v
                .findViewById(R.id.booking_list_item_price);

        TextView passName = (TextView) v
                .findViewById(R.id.booking_list_item_participant_name);

        ImageView activeImage = (ImageView) v.findViewById(R.id.inActiveBooking);

        // Reset first because a recycled row may still show the stencil from an unpaid booking.
        activeImage.setVisibility(View.INVISIBLE);

        // The selected flag is tested before the status, so a selected booking always shows its
        // raw subject.
        if (curBooking.isSelected()) {

            titleText.setText( "" + curBooking.getSubject());
        }else if (curBooking.getStatus().equals(NetworkUtils.firstBookingKey)) {
            titleText.setText("" + context.getResources().getString(R.string.Grundbetrag));
        } else if (curBooking.getStatus().equals(NetworkUtils.depositKey)) {
            // Expects the subject to contain a space; only the text before the first space is
            // kept, then the localized increase word is added.
            String bookintText = curBooking.getSubject();
            bookintText = bookintText.substring(0, bookintText.indexOf(" "));
            titleText.setText(bookintText + " "
                    + context.getResources().getString(R.string.increase));
        } else if (curBooking.getStatus().contains(NetworkUtils.defaultBookingKey)) {
            // The suffix after the last "_" is the index of the localized default draft
            String defBooking = curBooking.getStatus();
            defBooking = defBooking.substring(defBooking.lastIndexOf("_") + 1,defBooking.length());
            Log.e("Locale_info", "" + defBooking);
            Log.e("BookingLocaleType", "" + curBooking.getStatus());
            // "-1" or an index past the end of the drafts array falls back to the subject; a
            // status ending in "_2" with three drafts shows the third draft. A non-numeric suffix
            // makes Integer.valueOf throw.
            if (defBooking.equals("-1")) {
                titleText.setText( "" + curBooking.getSubject());
            } else if(Integer.valueOf(defBooking) >= defaultBookingDrafts.length) {
                titleText.setText( "" + curBooking.getSubject());
            }else {
                titleText.setText( "" + defaultBookingDrafts[Integer.valueOf(defBooking)]);
            }
        } else {
            titleText.setText("" + curBooking.getSubject());
        }
        dateText.setText("" + curBooking.getDate());

        double price = curBooking.getAmount();

        String originCurrency = " ";
        // Conversion runs only when a target currency is chosen and it differs from the base id;
        // otherwise the amount is shown unchanged with the base currency's title.
        if (selectedCurrency != null
                && settings.getCount() != selectedCurrency.getId()) {

            // Only expense, expense-by-participant and payment bookings look for saved rates;
            // other types always use the CurrencyConverter list.
            if (curBooking.getCurrency().equalsIgnoreCase(Booking.typeExpense) || curBooking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment) || curBooking.getCurrency().equalsIgnoreCase(Booking.typePayment)){
                // Use the currency rates stored with this cashbox, if present
                dataPath = getAppDataDirectory() + "cashbox_" + curBooking.getQuantity()
                        + File.separator + "data_" + curBooking.getTypeId()
                        + File.separator + "";

                Log.e("PRIVATE_DATA_PATH", dataPath + " ");

                File privatePath = new File(dataPath
                        + NetworkUtils.currencyDataFile);

                // File.length() is 0 for a missing file, so the buffer is empty in that case and
                // is only read when the file exists.
                long privateCurrencyFileSize = (int) privatePath.length();
                byte[] privatebytes = new byte[(int) privateCurrencyFileSize];

                if (privatePath.exists()) {
                    try {
                        BufferedInputStream buf = new BufferedInputStream(
                                new FileInputStream(privatePath));

                        buf.read(privatebytes, 0, privatebytes.length);
                        buf.close();
                    } catch (FileNotFoundException e) {

                        Log.e("FileNotFoundException", "" + e.toString());
                    } catch (IOException e) {

                        Log.e("IOException", "" + e.toString());
                    }
                    // Overwrites the shared currencies field, so later rows and the no-conversion
                    // branch search whichever list was loaded last.
                    currencies = (ArrayList<Receipt>) ObjectSerializer
                            .deserialize(privatebytes);
                } else {
                    currencies = CurrencyConverter
                            .getInstance().getCurrencies(context);
                }
            }else {
                currencies = CurrencyConverter.getInstance().getCurrencies(context);
            }
            Receipt from = null, to = null;
            // from is the base currency and to the selected one; the leading space in
            // originCurrency separates the title from the number.
            for (Receipt curr : currencies) {
                if (settings.getCount() == curr.getId()) {
                    from = curr;
                }

                if (selectedCurrency.getId() == curr.getId()) {
                    to = curr;
                    originCurrency = originCurrency + curr.getTitle();
                }
            }
            price = CurrencyConverter.convert(from, to, price);
        } else {

            for (Receipt curr : currencies) {

                if (settings.getCount() == curr.getId()) {
                    originCurrency = originCurrency + curr.getTitle();
                }
            }
        }

        // A flagged passenger or a selected booking shows the full amount in green; every other
        // row shows one participant's share.
        if (passenger.isFlagged()) {
            priceText.setText(String.format(AppUtils.amountFormat, price)
                    + originCurrency);

            priceText.setTextColor(context.getResources().getColor(
                    R.color.text_green));
        } else if (curBooking.isSelected()) {
            priceText.setText(String.format(AppUtils.amountFormat, price)
                    + originCurrency);

            priceText.setTextColor(context.getResources().getColor(
                    R.color.text_green));
        } else {
            // A 90.0 amount with 3 participants gives 30.0; with 0 participants the double
            // division gives Infinity, or NaN for a zero amount, rather than throwing.
            double value = price / participantCount;

            // Default text for booking types not matched below, with no currency title.
            priceText.setText("" + String.format(AppUtils.amountFormat, value));
            if (curBooking.getCurrency().equalsIgnoreCase(Booking.typePayment)) {
                priceText
                        .setText(String.format(AppUtils.amountFormat, value)
                                + originCurrency);
                priceText.setTextColor(context.getResources().getColor(
                        R.color.text_green));
            } else if (curBooking.getCurrency().equalsIgnoreCase(Booking.typeExpense)) {
                priceText.setText("- "
                        + String.format(AppUtils.amountFormat, value)
                        + originCurrency);
                priceText.setTextColor(context.getResources().getColor(
                        R.color.text_red));
            } else if (curBooking.getCurrency().equalsIgnoreCase(
                    Booking.typeExpenseByPattiment)) {
                // The description holding this passenger's order number means they paid, so the
                // row shows what others owe: 90 minus a 30 share shows "- 60".
                if (curBooking.getDescription().equalsIgnoreCase(
                        "" + passenger.getOrder())) {

                    if (selectedCurrency != null
                            && settings.getCount() != selectedCurrency
                            .getId()) {
                        // Starts again from the raw amount because price was already converted
                        // above; converting it again gives the same value so it can be compared
                        // with the share.
                        double price1 = curBooking.getAmount();

                        Receipt from = null, to = null;
                        for (Receipt curr : currencies) {
                            if (settings.getCount() == curr.getId()) {
                                from = curr;
                            }

                            if (selectedCurrency.getId() == curr
                                    .getId()) {
                                to = curr;

                            }
                        }
                        double netValue = CurrencyConverter
                                .convert(from, to, price1);

                        priceText
                                .setText("- "
                                        + String.format(
                                        AppUtils.amountFormat,
                                        netValue - value)
                                        + originCurrency);
                        priceText.setTextColor(context
                                .getResources().getColor(
                                        R.color.text_red));
                    } else {
                        priceText.setText("- "
                                + String.format(AppUtils.amountFormat,
                                curBooking.getAmount() - value)
                                + originCurrency);
                        priceText.setTextColor(context
                                .getResources().getColor(
                                        R.color.text_red));
                    }
                    Log.e("value", value + " ");
                    Log.e("aBookings", curBooking.getAmount() + " ");
                } else {

                    priceText.setText("- "
                            + String.format(AppUtils.amountFormat, value)
                            + originCurrency);
                    priceText.setTextColor(context.getResources().getColor(
                            R.color.text_red));
                }
            }
        }

        passName.setText("" + passenger.getLabel());
        passName.setVisibility(View.VISIBLE);

        v.setClickable(false);

        // Paid bookings stay fully opaque with no stencil; unpaid ones get the stencil and half
        // opacity.
        if (curBooking.isPaid()) {
            activeImage.setVisibility(View.INVISIBLE);
            titleText.setAlpha(1f);
            dateText.setAlpha(1f);
            priceText.setAlpha(1f);
            passName.setAlpha(1f);

        } else {
            // A language saved in the app's preferences wins; otherwise the device default locale
            // string, such as "de_DE", picks the stencil resource.
            String lang = context.getApplicationContext()
                    .getSharedPreferences(AppUtils.languagePrefsFile,
                            Context.MODE_PRIVATE)
                    .getString(AppUtils.selectedLocaleKey, null);
            int resid;
            if (lang != null) {
                resid = LocaleResources.stencilForLocale(lang);
            } else {
                Locale locale = Locale.getDefault();
                Locale.setDefault(locale);
                resid = LocaleResources.stencilForLocale(locale.toString());
            }

            activeImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage("drawable://" + resid, activeImage, imageOptions,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {

                        }
                    }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                      int total) {

                        }
                    });

            titleText.setAlpha(0.5f);
            dateText.setAlpha(0.5f);
            priceText.setAlpha(0.5f);
            passName.setAlpha(0.5f);

        }

        parentView.setBackgroundColor((curBooking.isPaid() ? context
                .getResources().getColor(R.color.white) : context.getResources()
                .getColor(R.color.white)));

        return v;
    }

}
