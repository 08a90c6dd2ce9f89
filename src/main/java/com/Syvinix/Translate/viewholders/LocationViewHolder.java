/*
 * Draggable, expandable row for a Waypoint that prints its title and coordinates and forwards edit
 * and delete clicks, with the bound waypoint, to EntryListener.
 */
package com.Syvinix.Translate.viewholders;

import android.view.View;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Waypoint;
import com.Syvinix.Translate.listeners.EntryListener;

public class LocationViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder implements com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder, View.OnClickListener {

    /**
     * Holds the expand-state flags passed to setExpandStateFlags; getExpandStateFlags and
     * getExpandState read them back.
     */
    private int position;
    private EntryListener listener;
    private Waypoint item;

    public LocationViewHolder(View view, EntryListener listener) {
        super(view);

        this.listener = listener;

        view.findViewById(R.id.buttonEdit).setOnClickListener(this);
        view.findViewById(R.id.buttonDelete).setOnClickListener(this);
    }

    public void bind(Waypoint l) {
        this.item = l;
        ((TextView) itemView.findViewById(R.id.label)).setText(this.item.getTitle() + "|"
                + "" + this.item.getLocation().getLongitude()
                + ";" + this.item.getLocation().getLatitude());
    }

    @Override
    public void setExpandStateFlags(int position) {
        this.position = position;
    }

    @Override
    public int getExpandStateFlags() {
        return position;
    }

    @Override
    public com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState getExpandState() {
        // Builds a new state object on each call, carrying the stored flags.
        com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState state = new com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState();
        state.setFlags(position);
        return state;
    }

    @Override
    public void onClick(View view) {
        // Edit calls onEntryChanged and delete calls onEntrySelected; a null listener ignores
        // both.
        switch (view.getId()) {
            case R.id.buttonEdit:
                if (listener != null) {
                    listener.onEntryChanged(item);
                }
                break;
            case R.id.buttonDelete:
                if (listener != null) {
                    listener.onEntrySelected(item);
                }
                break;
        }
    }
}
