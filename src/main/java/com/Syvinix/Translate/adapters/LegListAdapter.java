/*
 * Expandable, drag-sortable list of Waypoint groups on advrecyclerview. Each group has exactly one
 * child row, which shows the same waypoint through a NoteViewHolder. A touch on the indicator view
 * starts a group drag, and a touch anywhere else toggles expand or collapse; children are never
 * dragged or dropped. Moving a group reorders the list, sets every waypoint's createdAt to its new
 * index and hands the whole list to WaypointManager.updateAll, so createdAt carries the user's
 * order.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.manager.WaypointManager;
import com.Syvinix.Translate.data.model.Waypoint;
import com.Syvinix.Translate.util.ViewUtils;
import com.Syvinix.Translate.listeners.EntryListener;
import com.Syvinix.Translate.viewholders.LocationViewHolder;
import com.Syvinix.Translate.viewholders.NoteViewHolder;

import java.util.List;

public class LegListAdapter extends AbstractExpandableItemAdapter<LocationViewHolder, NoteViewHolder> implements ExpandableDraggableItemAdapter<LocationViewHolder, NoteViewHolder> {
    private Context context;
    private List<Waypoint> groups;
    private EntryListener listener;

    public LegListAdapter(Context context, EntryListener listener) {
        this.context = context;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getChildCount(int pos)
    {
        // Every group has exactly one child, whose holder binds the group's own Waypoint.
        return 1;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(LocationViewHolder holder, int pos, int x, int y, boolean expand) {
        // A disabled row neither expands nor collapses.
        if(!holder.itemView.isEnabled())
            return false;
        final View containerView = holder.itemView.findViewById(R.id.container);
        final View dragHandleView = holder.itemView.findViewById(R.id.indicator);

        // The same coordinate conversion as the drag check, but negated: a touch on the indicator
        // starts a drag instead of toggling, and a touch anywhere else toggles.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);
        return !ViewUtils.isPointInView(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public boolean onCheckGroupCanStartDrag(LocationViewHolder holder, int pos, int x, int y) {
        final View containerView = holder.itemView.findViewById(R.id.container);
        final View dragHandleView = holder.itemView.findViewById(R.id.indicator);

        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);
        // Uses the same hit test as onCheckCanExpandOrCollapseGroup, so one touch never both drags
        // and toggles.
        return ViewUtils.isPointInView(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Stable group ids come from the waypoint's own id, so ids must differ between groups for
        // animations and state to track the right row.
        return groups.get(groupPosition).getId() ;
    }



    @Override
    public boolean onCheckChildCanStartDrag(NoteViewHolder holder, int a, int b, int x, int y) {
        // Child rows can never start a drag.
        return false;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(NoteViewHolder holder, int a, int b) {
        return null;
    }

    @Override
    public NoteViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_logbook_leg_child, parent, false);

        return new NoteViewHolder(view);
    }

    @Override
    public LocationViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_logbook_leg_group, parent, false);

        return new LocationViewHolder(view, listener);
    }

    @Override
    public void onBindGroupViewHolder(LocationViewHolder holder, int groupPosition, int viewType) {
        holder.bind(groups.get(groupPosition));
    }

    @Override
    public void onBindChildViewHolder(NoteViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // The child receives the whole parent Waypoint, not a separate child model.
        holder.bind(groups.get(groupPosition));
    }

    public void removeGroup(Waypoint group) {
        // Removes the first equal waypoint and refreshes the whole list, with no single-item
        // removal animation.
        groups.remove(group);
        notifyDataSetChanged();
    }

    public void setGroups(List<Waypoint> groups) { 
        this.groups = groups; 
        notifyDataSetChanged(); 
    }
    
    @Override 
    public int getGroupCount() { 
        // A null list shows as zero groups.
        return groups != null ? groups.size() : 0; 
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        // Moving onto the same position changes nothing and skips both the renumbering and the
        // update.
        if (fromGroupPosition == toGroupPosition) {
            return;
        }

        // Remove then insert yields the final order directly; moving 0 to 2 in [A, B, C] gives [B,
        // C, A].
        final Waypoint item = groups.remove(fromGroupPosition);
        groups.add(toGroupPosition, item);
        notifyItemMoved(fromGroupPosition, toGroupPosition);
        // Renumbers every group so that createdAt equals position; in the example above, B becomes
        // 0, C 1 and A 2.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setCreatedAt(i);
        }
        // The whole renumbered list is passed on after every single move, not just the moved item.
        WaypointManager.getInstance(context).updateAll(groups);
    }

    @Override
    public void onChildDragStarted(int fromGroupPosition, int toGroupPosition) {
    }

    @Override
    public boolean onCheckGroupCanDrop(int fromGroupPosition, int toGroupPosition) {
        // A group may be dropped at any group position.
        return true;
    }

    public List<Waypoint> getGroups() {
        return groups;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(LocationViewHolder holder, int a) {
        return null;
    }

    @Override
    public void onGroupDragStarted(int a) {
    }

    @Override
    public void onGroupDragFinished(int a, int b, boolean result) {
    }

    @Override
    public boolean onCheckChildCanDrop(int a, int b, int x, int y) {
        // Child drops are always refused, matching the ban on child drags.
        return false;
    }

    @Override
    public void onChildDragFinished(int a, int b, int x, int y, boolean result) {
    }

    @Override
    public void onMoveChildItem(int a, int b, int from, int to) {
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A constant works because each group has only one child.
        return 0;
    }
}
