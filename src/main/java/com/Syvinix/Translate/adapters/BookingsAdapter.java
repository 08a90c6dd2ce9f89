/*
 * Renders each booking of a cash box as a list row showing a title, date, signed and coloured
 * amount, and an optional participant name, and opens a details screen when the row is tapped.
 * getView picks the title from the booking's status and the localized resources, converts the
 * amount when the cash box's two currency ids differ, and dims unpaid rows behind a
 * locale-specific overlay image. The currency list is held in a field that getView may replace
 * while rendering, so later rows read whichever list the previous conversion loaded.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BookingsDetailsActivity;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.LocaleResources;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class BookingsAdapter extends BaseAdapter{
	Context context;
	ArrayList<Booking> bookings=new ArrayList<Booking>();
	ArrayList<Receipt> currencies=new ArrayList<Receipt>();
	/**
	 * Shared loader instance, used only to draw the unpaid-booking overlay into the row's
	 * ImageView.
	 */
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	ArrayList<Waypoint> participants;
	Order cashBox;
	protected com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	String[] defaultDrafts;
	/**
	 * Static and rewritten by getView on every converted expense or payment row, so it holds the
	 * folder of the most recently rendered booking.
	 */
	public static String dataPath="";

	public BookingsAdapter(Context context,ArrayList<Booking> bookings,ArrayList<Waypoint> participants,Order cashBox,ArrayList<Receipt> currencies) {
		this.context=context;
		this.bookings=bookings;
		this.participants=participants;
		this.cashBox=cashBox;
		this.currencies=currencies;
		// Overlay images show a transparent drawable while loading, on an empty URI and on
		// failure, are never cached in memory or on disk, and decode as RGB_565.
		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder=new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.white_transparent);
		builder.showImageForEmptyUri(R.drawable.white_transparent);
		builder.showImageOnFail(R.drawable.white_transparent);
		builder.cacheInMemory(false);
		builder.cacheOnDisk(false);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		displayOptions = builder.build();
		// Fallback titles for default bookings, indexed by the numeric suffix of the booking
		// status.
		defaultDrafts = context.getResources().getStringArray(
				R.array.default_booking_drafts);
	}
	public String getDataPath() {
		// Per-package folder on external storage; getView appends the cash box and data subfolders
		// that hold a serialized currency list.
		return Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/";
	}

	@Override
	public int getCount() {
		return bookings.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Booking, so callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Recycles convertView when the list supplies one, so every view property set below must
		// be reset for each branch.
		if (v == null) {
			LayoutInflater vi=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.last_booking_list_item, null);
		}
		final Booking booking=bookings.get(position);
		ImageView inactive=(ImageView)v.findViewById(R.id.inActiveBooking);
		// Reset first because a recycled row may still show the overlay from an unpaid booking.
		inactive.setVisibility(View.INVISIBLE);
		TextView title=(TextView)v.findViewById(R.id.booking_list_item_title);
		TextView date=(TextView)v.findViewById(R.id.booking_list_item_date);
		TextView price=(TextView)v.findViewById(R.id.booking_list_item_price);
		TextView participantName=(TextView)v.findViewById(R.id.booking_list_item_participant_name);
		
		// Selected bookings always show their own subject; otherwise the status decides the title.
		if(booking.isSelected()){
			title.setText(""+booking.getSubject());
		}else{
			if(booking.getStatus().equals(NetworkUtils.firstBookingKey)){
				title.setText(""+context.getResources().getString(R.string.Grundbetrag));
			}else if(booking.getStatus().equals(NetworkUtils.depositKey)){
				String temptitle=booking.getSubject();
				// Keeps the subject's text before its first space and appends the localized
				// 'increase' word.
				title.setText(""+temptitle.substring(0,temptitle.indexOf(" "))+" "+context.getResources().getString(R.string.increase));
			}else if(booking.getStatus().contains(NetworkUtils.defaultBookingKey)){
				String tempTitle=booking.getStatus();
				// Takes the text after the last underscore, e.g. a status ending in _2 shows
				// defaultDrafts[2] when at least three drafts exist, and the subject when the
				// suffix is -1 or past the array's end.
				String lastKey=tempTitle.substring(tempTitle.lastIndexOf("_")+1,tempTitle.length());
				if(lastKey.equals("-1")){
					title.setText(""+booking.getSubject());
				}else{
					int currentKey=Integer.valueOf(lastKey);
					if(currentKey>=defaultDrafts.length)
						title.setText(""+booking.getSubject());
					else{
						title.setText(""+defaultDrafts[Integer.valueOf(lastKey)]);
					}
				}
			}
			else{
				title.setText(""+booking.getSubject());
			}
		}	
		date.setText(""+booking.getDate());
		double textValue=booking.getAmount();
		String currencyTitle=" ";
		// Count and level are compared as currency ids; when they differ the amount is converted
		// and labelled with the level currency's title.
		if(cashBox.getCount()!=cashBox.getLevel()){
			if(booking.getCurrency().equalsIgnoreCase(Booking.typeExpense)
					||booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment)
					||booking.getCurrency().equalsIgnoreCase(Booking.typePayment)){
				// Expense and payment bookings may carry their own currency snapshot under
				// cashbox_<quantity>/data_<typeId>; other types always use the converter's list.
				dataPath = getDataPath() + "cashbox_"
						+ booking.getQuantity() + File.separator + "data_"
						+ booking.getTypeId() + File.separator;
				File currencyFile = new File(dataPath
						+ NetworkUtils.currencyDataFile);
				if (!currencyFile.exists()) {
					currencies=CurrencyConverter.getInstance().getCurrencies(context);
				}else{
					// Sizes the buffer to the file length and reads it in one call; read errors
					// are only logged before deserialization runs.
					int size = (int) currencyFile.length();
					byte[] byteArray = new byte[size];
					try {
						BufferedInputStream buffer = new BufferedInputStream(
								new FileInputStream(currencyFile));
						buffer.read(byteArray, 0, byteArray.length);
						buffer.close();
					} catch (FileNotFoundException e) {
						Log.e("FileNotFoundException", e.toString());
					} catch (IOException e) {
						Log.e("IOException", e.toString());
					}
					currencies=(ArrayList<Receipt>) ObjectSerializer
							.deserialize(byteArray);
				}
			}else{
				currencies =CurrencyConverter.getInstance().getCurrencies(context);
			}
			Receipt currentCashBox=null;
			Receipt provCashBox=null;			
			// Finds the receipts whose ids match the count and level; the title gets the level
			// currency appended after the leading space.
			for(Receipt reciept:currencies){
				if(cashBox.getCount()==reciept.getId())
				{
					currentCashBox=reciept;
				}
				if(cashBox.getLevel()==reciept.getId()){
					currencyTitle+=reciept.getTitle();
					provCashBox=reciept;
				}
			}
			textValue=CurrencyConverter.convert(currentCashBox, provCashBox, textValue);
		}else{
			// Without conversion the amount stays as stored and the title comes from the receipt
			// matching the count id.
			for(Receipt reciept:currencies){
				if(cashBox.getCount()==reciept.getId())
				{
					currencyTitle+=reciept.getTitle();
				}
			}
		}
		price.setText(""+String.format(AppUtils.amountFormat,textValue));
		// Payments, and participant-paid expenses on selected bookings, show in green without a
		// sign; every other booking gets a '- ' prefix and red.
		if(booking.getCurrency().equalsIgnoreCase(Booking.typePayment)){
			price.setText(String.format(AppUtils.amountFormat,textValue)+currencyTitle);
			price.setTextColor(context.getResources().getColor(R.color.text_green));
		}else if(booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment) && booking.isSelected()){
			price.setText(String.format(AppUtils.amountFormat,textValue)+currencyTitle);
			price.setTextColor(context.getResources().getColor(R.color.text_green));
		}else{
			price.setText("- "+String.format(AppUtils.amountFormat,textValue)+currencyTitle);						
			price.setTextColor(context.getResources().getColor(R.color.text_red));
		}
		// The participant name line appears only for the same selected participant-paid expense
		// case and is hidden otherwise so recycled rows do not keep it.
		if(booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment) && booking.isSelected()){
			participantName.setVisibility(View.VISIBLE);
			participantName.setText(""+booking.getTitle());
		}else{
			participantName.setVisibility(View.GONE);
		}
		if(booking.isPaid()){
			inactive.setVisibility(View.INVISIBLE);
			title.setAlpha(1);
			date.setAlpha(1);
			price.setAlpha(1);
			participantName.setAlpha(1);
		}else{
			int locale;
			// A language stored in preferences wins over the device locale when choosing the
			// overlay drawable.
			SharedPreferences prefs= context.getApplicationContext().getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE);
			String storedLocale = prefs.getString(AppUtils.selectedLocaleKey, null);
			//Old language
			if(storedLocale!=null){
				locale=LocaleResources.stencilForLocale(storedLocale);
			}else{
				//Refrerence for device Language
				Locale deviceLocale = Locale.getDefault();
				Locale.setDefault(deviceLocale);
				String deviceLocaleString = deviceLocale.toString();
				locale=LocaleResources.stencilForLocale(deviceLocaleString);
			}
			inactive.setVisibility(View.VISIBLE);
			imageLoader.displayImage("drawable://" +locale, inactive,displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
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
				public void onProgressUpdate(String imageUri, View view,
						int current, int total) {
				}
			});
			// Unpaid rows are dimmed to half opacity, and the paid branch restores full opacity
			// for recycled views.
			title.setAlpha((float) 0.5);
			date.setAlpha((float) 0.5);
			price.setAlpha((float) 0.5);
			participantName.setAlpha((float) 0.5);
		}
		// The booking captured for this position is sent together with the whole participant list
		// and the cash box as extras.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent aIntent=new Intent(context,BookingsDetailsActivity.class);
				aIntent.putExtra("aBookings", booking);
				aIntent.putExtra("participantData", participants);
				aIntent.putExtra("selectedCashBox", cashBox);
				context.startActivity(aIntent);
			}
		});
		return v;
	}

}
