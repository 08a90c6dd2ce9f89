/*
 * Shows each participant of a cash box as a row with name, balance and a marker for flagged
 * participants, opening a participant details screen on tap. The constructor counts the
 * participants that are not flagged, and that count travels with the tap extras. Balances come
 * from computeShare, which converts the participant's stored amount when the cash box's count and
 * level currency ids differ, while the currency title is taken from the list passed to the
 * constructor.
 */
package com.Syvinix.Translate.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.ParticipantDetailsActivity;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CurrencyConverter;

import java.util.ArrayList;

public class ParticipantsAdapter extends BaseAdapter {
	Context context;
	ArrayList<Waypoint> participants = new ArrayList<Waypoint>();
	/**
	 * Number of non-flagged participants, e.g. three participants with one flagged gives 2; a null
	 * list instead leaves an empty list with a count of 1.
	 */
	private int participantCount = 0;
	private ArrayList<Booking> bookings;
	ArrayList<Receipt> currencies = new ArrayList<Receipt>();
	private Order cashBox;

	public ParticipantsAdapter(Context context, ArrayList<Waypoint> participants,
			ArrayList<Booking> bookings, Order cashBox,ArrayList<Receipt> currencies) {
		this.context = context;
		this.cashBox=cashBox;
		this.currencies=currencies;
		if(participants==null){
			participants=new ArrayList<Waypoint>();
			participantCount++;
		}
		this.participants = participants;
		this.bookings = bookings;
		for (Waypoint waypoint : participants) {
			if(!waypoint.isFlagged())
				participantCount++;
		}
	}
	/**
	 * @param position
	 * @return Double balance of the participant, converted to the selected cashbox currency when it differs
	 */
	public Double computeShare(int position){
		// The participant's distance value is used as its balance in the count currency.
		Waypoint waypoint=participants.get(position);
		double sum=waypoint.getDistance();
		if(cashBox.getCount()!=cashBox.getLevel()){
			// Fetches a fresh currency list from the converter rather than using the field given
			// to the constructor.
			ArrayList<Receipt> currencies = CurrencyConverter.getInstance().getCurrencies(context);
			Receipt currentCashBox=null;
			Receipt provCashBox=null;
			String currencyTitle=" ";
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
			// Converts between the receipts matching the count and level ids.
			return CurrencyConverter.convert(currentCashBox, provCashBox, sum);
		}else{
			return sum;
		}		
	}

	@Override
	public int getCount() {
		return participants.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.participant_list_item, null);
		}
		final Waypoint participant = participants.get(position);
		TextView title = (TextView) v
				.findViewById(R.id.participant_list_item_title);
		TextView price = (TextView) v
				.findViewById(R.id.participant_list_item_price);
		TextView skipper = (TextView) v
				.findViewById(R.id.participant_list_item_is_skipper);
		title.setText("" + participant.getLabel());
		double textValue = participant.getDistance();
		String currencyTitle=" ";
		// When the currencies differ the label uses the level currency and the amount is
		// converted; otherwise the count currency labels the unconverted amount.
		if (cashBox.getCount() != cashBox.getLevel()) {
			for (Receipt reciept : currencies) {
				if (cashBox.getLevel() == reciept.getId()) {
					currencyTitle += reciept.getTitle();
				}
			}
			textValue = computeShare(position);
		} else {
			for (Receipt reciept : currencies) {
				if (cashBox.getCount() == reciept.getId()) {
					currencyTitle += reciept.getTitle();
				}
			}
		}
		price.setText("" + textValue);
		// Zero and positive balances are green; negative ones are red.
		if (textValue >= 0) {
			price.setText(String.format(
					AppUtils.amountFormat,textValue)+currencyTitle);
			price.setTextColor(context.getResources().getColor(
					R.color.text_green));
		} else {
			// Every minus in the formatted amount gets a space after it, so negative balances read
			// with the same '- ' prefix as bookings.
			price.setText((""+String.format(AppUtils.amountFormat,textValue))
							.replace("-", "- ")+currencyTitle);
			price.setTextColor(context.getResources()
					.getColor(R.color.text_red));
		}

		// Set in both directions because rows are recycled.
		skipper.setVisibility(participant.isFlagged() ? View.VISIBLE
				: View.GONE);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ParticipantDetailsActivity.class);
				intent.putExtra("aParticipant", participant);
				intent.putExtra("bookingData", bookings);
				intent.putExtra("numberOfPartcipant", participantCount);
				intent.putExtra("selectedCashBox", cashBox);
				intent.putExtra("participantData", participants);
				context.startActivity(intent);
			}
		});
		return v;
	}
}
