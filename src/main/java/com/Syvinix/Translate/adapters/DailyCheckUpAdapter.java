/*
 * Drag-to-reorder list of Note items, combining a RecyclerView adapter with the advrecyclerview
 * DraggableItemAdapter. A drag starts only when the touch lands on the row's indicator view, and
 * onMoveItem then reorders the backing list. Stable ids come from an identity map that numbers
 * each Note object the first time its id is asked for. Binding paints the row background from the
 * holder's drag-state flags.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.util.ViewUtils;
import com.Syvinix.Translate.listeners.PlaybackListener;
import com.Syvinix.Translate.viewholders.CheckableViewHolder;

import java.util.IdentityHashMap;
import java.util.List;

public class DailyCheckUpAdapter extends RecyclerView.Adapter<CheckableViewHolder>
        implements DraggableItemAdapter<CheckableViewHolder> {

    private Context context;
    private PlaybackListener listener;
    private List<Note> items;
    /**
     * Keyed by object identity, not equals, so two notes with equal content still get distinct
     * ids. Entries are never removed, so an id is never reused.
     */
    private IdentityHashMap<Note, Long> ids = new IdentityHashMap<>();

    public DailyCheckUpAdapter(Context context, PlaybackListener listener) {
        this.context = context;
        this.listener = listener;
        // Stable ids are numbered per note object in ids, since titles may repeat and new notes
        // all have id 0.
        setHasStableIds(true);
    }

    @Override
    public boolean onCheckCanStartDrag(CheckableViewHolder holder, int position, int x, int y) {
        final View containerView = holder.itemView.findViewById(R.id.container);
        final View dragHandleView = holder.itemView.findViewById(R.id.indicator);

        // The touch x and y are relative to the row. Subtracting the container's position plus its
        // translation, rounded by adding 0.5 before truncating, converts them into container
        // coordinates. For example, left 16 and translationX 3.6 give offsetX 16 + 4 = 20, so a
        // touch at x 50 is tested at 30.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return ViewUtils.isPointInView(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public CheckableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_logbook_daily_check_up, parent, false);

        return new CheckableViewHolder(view, listener);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The same position needs no change, so the remove and notify are skipped.
        if (fromPosition == toPosition) {
            return;
        }
        // Removing first and then inserting at toPosition gives the final index directly: moving 0
        // to 2 in [A, B, C] gives [B, C, A].
        final Note item = items.remove(fromPosition);

        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Stores the caller's list itself; null shows as zero rows.
     */
    public void setItems(List<Note> items) { this.items = items; notifyDataSetChanged(); }
    
    @Override 
    public int getItemCount() { 
        return items != null ? items.size() : 0; 
    }
    
    @Override
    public long getItemId(int position) { 
        Note note = items.get(position);
        if (!ids.containsKey(note)) {
            // The next id is the current map size, so ids run 0, 1, 2 in the order notes are first
            // requested.
            ids.put(note, (long) ids.size());
        }
        return ids.get(note); 
    }
    
    public void addItem(Note item) {
        items.add(item);
        // The appended note sits at the last index, size minus one.
        notifyItemInserted(items.size()-1);
    }

    public List<Note> getItems() {
        return items;
    }

    @Override
    public boolean onCheckCanDrop(int from, int to) {
        // A drop is accepted at any position.
        return true;
    }

    @Override
    public void onItemDragFinished(int from, int to, boolean result) {
    }

    @Override
    public com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange onGetItemDraggableRange(CheckableViewHolder holder, int position) {
        // A null range puts no limit on where the item may move.
        return null;
    }

    @Override
    public void onBindViewHolder(CheckableViewHolder holder, int position) {
        holder.bind(items.get(position));

        // set background resource (target view ID: container)
        final int dragState = holder.getDragStateFlags();

        // drag state bits: 0x80000000 updated, 2 active, 1 dragging
        if ((dragState & 0x80000000) != 0) {
            // Backgrounds are reset only when the updated bit is set, so rebinding a row whose
            // drag state has not changed keeps its current background.
            int bgResId;

            // Active is checked before dragging, so flags with both bits (3) get the active-state
            // drawable.
            if ((dragState & 2) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

            } else if ((dragState & 1) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;

            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            final View containerView = holder.itemView.findViewById(R.id.container);

            containerView.setBackgroundResource(bgResId);
        }
    }

    @Override
    public void onItemDragStarted(int i) {
    }
}
