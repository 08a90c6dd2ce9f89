/*
 * RecyclerView adapter that shows a list of Place items. Each item is bound to a
 * CrewMemberViewHolder that reports actions to the ItemActionListener. Callers replace, append to
 * or remove from the list through the adapter, so the matching RecyclerView notification is sent
 * each time.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.listeners.ItemActionListener;
import com.Syvinix.Translate.viewholders.CrewMemberViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CrewListAdapter extends RecyclerView.Adapter<CrewMemberViewHolder> {

    /**
     * Starts empty, so addItem works before setCrewMembers. setCrewMembers stores the caller's
     * list itself, so later adds and removes change that same list.
     */
    private List<Place> crewMembers = new ArrayList<>();
    private Context context;
    private ItemActionListener clickListener;

    public CrewListAdapter(Context context, ItemActionListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public CrewMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_logbook_crew_member, parent, false);

        return new CrewMemberViewHolder(view, clickListener);
    }

    public void removeItem(int position) {
        // position must be a valid index, or List.remove throws IndexOutOfBoundsException before
        // any notification.
        crewMembers.remove(position);
        notifyItemRemoved(position);
    }

    public void setCrewMembers(List<Place> members) { 
        crewMembers = members; 
        notifyDataSetChanged(); 
    }
    
    @Override 
    public int getItemCount() { 
        // A null list passed to setCrewMembers shows as zero rows.
        return crewMembers != null ? crewMembers.size() : 0; 
    }
    
    public void addItem(Place place) {
        crewMembers.add(place);
        // The new item is last, so its index is size minus one; adding to a list of 3 notifies
        // position 3.
        notifyItemInserted(crewMembers.size()-1);
    }

    public List<Place> getCrewMembers() {
        // Returns the live backing list, not a copy, so changes made through it bypass the
        // adapter's notifications.
        return crewMembers;
    }

    @Override
    public void onBindViewHolder(CrewMemberViewHolder holder, int position) {
        holder.bind(crewMembers.get(position));
    }
}
