package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter and puts a header row at position 0, shifting every wrapped position up
 * by one. The header view comes from viewLayout, the drop-down header from dropDownLayout, or an
 * empty View when none was given. Data-set observers, stable ids and emptiness are delegated to
 * the wrapped adapter so its change notifications reach the spinner directly.
 */
public class SpinnerHeaderAdapter implements SpinnerAdapter, ListAdapter {
    
    protected SpinnerAdapter wrappedAdapter;
    protected Context context;
    protected LayoutInflater inflater;
    protected int viewLayout, dropDownLayout;
    
    public SpinnerHeaderAdapter(SpinnerAdapter wrappedAdapter, int viewLayout, int dropDownLayout, Context context) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        this.viewLayout = viewLayout;
        this.dropDownLayout = dropDownLayout;
        inflater = LayoutInflater.from(context);
    }
    
    public SpinnerHeaderAdapter(SpinnerAdapter wrappedAdapter, int viewLayout, Context context) {
        // Uses -1 as the marker for having no drop-down header layout.
        this (wrappedAdapter, viewLayout, -1, context);
    }
 
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }
 
    @Override
    public int getCount() {
        int actualCount = wrappedAdapter.getCount();
        // The header is only added when there is data, e.g. 3 wrapped items give 4 and 0 give 0.
        return actualCount == 0 ? 0 : actualCount + 1;
    }
    
    protected View inflateHeader(ViewGroup parent) {
          return inflater.inflate(viewLayout, parent, false);
    }
    
    protected View inflateDropDownHeader(ViewGroup parent) {
          return inflater.inflate(dropDownLayout, parent, false);
    }
 
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflateHeader(parent);
        }
        return wrappedAdapter.getView(position - 1, null, parent);
    }
 
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // An empty View keeps position 0 present in the drop-down when no drop-down layout
            // exists.
            return dropDownLayout == -1 ? new View(context) : inflateDropDownHeader(parent);
        }
        return wrappedAdapter.getDropDownView(position - 1, null, parent);
    }
 
    @Override
    public Object getItem(int position) {
        // Null marks the header for callers reading the selected item.
        return position == 0 ? null : wrappedAdapter.getItem(position - 1);
    }
 
    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position - 1);
    }
 
    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }
 
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? getViewTypeCount() - 1 : wrappedAdapter.getItemViewType(position - 1);
    }
 
    @Override
    public int getViewTypeCount() {
        wrappedAdapter.getViewTypeCount();
        // Header and wrapped items share a single view type
        return 1;
    }
 
    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }
 
    @Override
    public boolean areAllItemsEnabled() {
        // False because the header row at position 0 is disabled, as isEnabled reports.
        return false;
    }
 
    @Override
    public boolean isEnabled(int position) {
        return position == 0 ? false : true;
    }
 
}
