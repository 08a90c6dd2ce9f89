/*
 * Spinner adapter over a list of Itinerary items. It shows each item's name in a
 * simple_spinner_item layout, both for the closed spinner and its drop-down, and uses the
 * itinerary's id as the item id. Views are recycled through a ViewHolder stored in each view's
 * tag.
 */
package com.Syvinix.Translate.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Itinerary;

import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {
    /**
     * Null until setItems is called, so getCount reports 0 and the spinner asks for no views.
     */
    private List<Itinerary> items;

    @Override
    public Itinerary getItem(int pos){
        // Positions at or past the end return null instead of throwing.
        if(items.size() > pos) {
            return items.get(pos);
        }
        else
        {
            return null;
        }
    }

    public void setItems(List<Itinerary> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int pos) {
        // Item ids come from the itinerary's own id.
        return items.get(pos).getId();
    }

    public class ViewHolder {
        private TextView label = null;

    }


    @Override
    public View getView(int position, View view, ViewGroup container) {
        String name = getItem(position).getName();

        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // A view is inflated only when no recycled view is supplied; otherwise the holder in its
        // tag gives the label without another findViewById.
        if( view == null ){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.simple_spinner_item, container, false);

            holder.label = (TextView)view.findViewById(R.id.text1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        if(name != null) {
            holder.label.setText(name);
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup container) {
        // Mirrors getView, so drop-down rows use the same layout and recycling as the closed
        // spinner.
        String name = getItem(position).getName();
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        if( view == null ){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.simple_spinner_item, container, false);

            holder.label = (TextView)view.findViewById(R.id.text1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        if(name != null) {
            holder.label.setText(name);
        }
        return view;
    }

}
