/*
 * Fills a spinner with string rows from a fixed array. For the "BookingDraft" list type, each row
 * shows only the part of its entry before the last underscore. getView and getDropDownView share
 * createItemView; the dropdown adds padding on all sides.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Syvinix.Translate.R;

public class StringSpinnerAdapter extends ArrayAdapter<String> {
	LayoutInflater inflater;
	String[]       items;
	String         listType;
	private Context context;

	public StringSpinnerAdapter(Context _context, int resourceId, String[] _items, String _listType) {
		// The array goes to ArrayAdapter, so its count and items come from it, while the row views
		// come from createItemView.
		super(_context, resourceId, _items);
		this.context = _context;
		this.items = _items;
		this.inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.listType = _listType;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View itemView = createItemView(position, convertView, parent);
		// Dropdown rows get 10 pixels of padding on every side; the closed spinner view keeps the
		// layout's own padding.
		itemView.setPadding(10, 10, 10, 10);
		return itemView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent);
	}

	public View createItemView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.simple_spinner_item, parent, false);
		TextView txt = (TextView) v.findViewById(R.id.text1);
		// equals is called on listType, so a null list type throws here.
		if (this.listType.equals("BookingDraft")) {
			String token = items[position];
			// "a_b_2" shows as "a_b". An entry with no underscore makes lastIndexOf return -1, and
			// substring then throws StringIndexOutOfBoundsException.
			txt.setText(token.substring(0, token.lastIndexOf("_")));
		}
		else {
			txt.setText(items[position]);
		}

		return v;
	}
}
