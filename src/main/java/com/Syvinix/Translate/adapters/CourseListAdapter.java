/*
 * Two-level expandable list in which each Catalog is a parent row and its Catalog.Section entries
 * are child rows, built on the bignerdranch ExpandableRecyclerAdapter. Each parent holder receives
 * the TimeListener and this adapter as its RefreshListener, so a parent row can ask the adapter to
 * collapse every parent. setCourses swaps the whole parent list.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.listeners.RefreshListener;
import com.Syvinix.Translate.listeners.TimeListener;
import com.Syvinix.Translate.model.Catalog;
import com.Syvinix.Translate.viewholders.CruiseRouteViewHolder;
import com.Syvinix.Translate.viewholders.CruiseViewHolder;

import java.util.List;

public class CourseListAdapter extends ExpandableRecyclerAdapter<Catalog, Catalog.Section, CruiseViewHolder, CruiseRouteViewHolder> implements RefreshListener {
    private Context context;
    private TimeListener callback;
    
    public CourseListAdapter(Context context, TimeListener callback, List<Catalog> cruises) {
        super(cruises); 
        this.context = context; 
        this.callback = callback; 
    }

    @Override public CruiseRouteViewHolder onCreateChildViewHolder(ViewGroup parent, int cViewType) {
        // Child and parent rows use separate layouts; the attachToRoot false flag leaves attaching
        // to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_child_logbook_course, parent, false); 
        return new CruiseRouteViewHolder(view); 
    }

    @Override public CruiseViewHolder onCreateParentViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_parent_logbook_course, parent, false); 
        // Passing this lets the holder call onRefresh, which collapses every expanded parent.
        return new CruiseViewHolder(view, callback, this); 
    }

    @Override public void onBindParentViewHolder(CruiseViewHolder holder, int position, Catalog group) { 
        holder.bind(group); 
    }
    
    @Override public void onBindChildViewHolder(CruiseRouteViewHolder holder, 
                             int groupPos, int childPos, 
                             Catalog.Section section) { holder.bind(section); }
    
    @Override public void onRefresh() { collapseAllParents(); } 
    
    public void setCourses(List<Catalog> cruises) {
        // The true flag keeps the expansion state of parents that are still present in the new
        // list.
        setParentList(cruises, true); 
    }
}
