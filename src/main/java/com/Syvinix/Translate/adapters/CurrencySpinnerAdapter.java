/*
 * Fills a spinner with currency rows built from a list of Receipt objects. Each row shows the code
 * with the title in brackets, plus a flag drawable looked up by name. getView and getDropDownView
 * share createItemView; the dropdown adds vertical padding.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Receipt;

import java.util.ArrayList;

public class CurrencySpinnerAdapter extends ArrayAdapter<String> {
	public Resources resources;
	ArrayList<Receipt> currencies = new ArrayList<>();
	LayoutInflater inflater;
	private Context context;

	public CurrencySpinnerAdapter(Context _context, int resourceId, ArrayList<Receipt> _items) {
		// No items are handed to ArrayAdapter, so its own list stays empty and getCount is
		// overridden to report the Receipt list instead.
		super(_context,resourceId);
		this.context = _context;
		this.resources = _context.getResources();
		currencies = _items;
		this.inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return currencies.size();

	}

	public int getViewTypeCount() {
		return 1;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View itemView = createItemView(position, convertView, parent);
		// The dropdown rows get 10 pixels of padding at top and bottom only; the closed spinner
		// view has none.
		itemView.setPadding(0, 10, 0, 10);
		return itemView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent);
	}

	public View createItemView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView.
		View v = inflater.inflate(R.layout.currency_spinner_list_item, parent, false);
		TextView txt = (TextView) v.findViewById(R.id.text1);
		ImageView flag = (ImageView) v.findViewById(R.id.flag);
		Receipt rec = currencies.get(position);
		// For example, a receipt with code C and title T shows as "C (T)".
		txt.setText(rec.getCode() + " (" + rec.getTitle() + ")");
		// The drawable is resolved at runtime from the receipt's label as a resource name in this
		// app's package. getIdentifier returns 0 when no drawable has that name.
		flag.setImageResource(resources.getIdentifier(context.getPackageName()+":drawable/"+rec.getLabel(), null,null));

		return v;
	}

}
