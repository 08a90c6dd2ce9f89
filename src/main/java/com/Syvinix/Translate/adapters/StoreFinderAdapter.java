/*
 * Shows store locations in a list with name, HTML-rendered street, an optional distance in
 * kilometres and a nautic logo, and opens a detail screen when a row is tapped. The tapped Company
 * is passed to that screen in the intent under "STORE_DATA".
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.StoreFinderStoreDetailScreen;
import com.Syvinix.Translate.model2.Company;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StoreFinderAdapter extends BaseAdapter {
    Context context;
    ArrayList<Company> storeLocations = new ArrayList<Company>();
    /**
     * When true the distance label is hidden, for example when no distances are known.
     */
    boolean hideDistance = false;

    public StoreFinderAdapter(Context context,
                              ArrayList<Company> storeLocations,
                              boolean hideDistance, boolean showNatic) {
        this.context = context;
        this.storeLocations = storeLocations;
        this.hideDistance = hideDistance;

    }

    @Override
    public int getCount() {
        return storeLocations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Company.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // Recycled rows are reused as they are; every field below is set again so no stale data
        // remains.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.storefinder_list, null);
        }
        // Final so the click listener can capture this row's Company.
        final Company aCompany = storeLocations.get(position);

        TextView placeName = (TextView) v.findViewById(R.id.place_name);
        TextView placeAddress = (TextView) v
                .findViewById(R.id.place_address);
        TextView distanceText = (TextView) v.findViewById(R.id.distance);

        placeName.setText(aCompany.name);
        // The street is parsed as HTML, so tags in it are rendered rather than shown as text.
        placeAddress.setText(Html.fromHtml(aCompany.street));

        ImageView naticLogo = (ImageView) v.findViewById(R.id.nautic_logo);

        if (hideDistance) {
            distanceText.setVisibility(View.INVISIBLE);
        } else {
            // "#.##" keeps at most two decimals and drops trailing zeros: 3.456 becomes "3.46 km"
            // and then "3,46 km"; 5.0 becomes "5 km".
            DecimalFormat df = new DecimalFormat("#.##");
            distanceText.setVisibility(View.VISIBLE);
            String distValue = df.format(aCompany.distance) + " km";
            if (distValue.contains(".")) {
                distValue = distValue.replace(".", ",");
            }
            distanceText.setText(distValue);
        }
        naticLogo.setVisibility(aCompany.nautic ? View.VISIBLE
                : View.INVISIBLE);

        // A new listener is set on each bind, replacing the one a recycled row held, so the tap
        // always opens the row's current store.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itn2 = new Intent(context,
                        StoreFinderStoreDetailScreen.class);
                // putExtra needs Company to be Serializable or Parcelable for the detail screen to
                // read it back.
                itn2.putExtra("STORE_DATA", aCompany);
                context.startActivity(itn2);
            }
        });

        return v;
    }

}
