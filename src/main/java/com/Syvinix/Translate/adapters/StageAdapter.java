/*
 * Backs a reorderable list of tags for the advanced RecyclerView drag library. Items are supplied
 * through setItems and bound by TitledViewHolder, which forwards events to the FolderListener. A
 * drag may start only from the indicator view. Each move rewrites every tag's createdAt value as
 * its new index and saves the whole list through TagManager, so that field holds the stored order.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.manager.TagManager;
import com.Syvinix.Translate.data.model.Tag;
import com.Syvinix.Translate.util.ViewUtils;
import com.Syvinix.Translate.listeners.FolderListener;
import com.Syvinix.Translate.viewholders.TitledViewHolder;

import java.util.List;

public class StageAdapter extends RecyclerView.Adapter<TitledViewHolder> implements DraggableItemAdapter<TitledViewHolder> {

	private Context        context;
	private List<Tag>      items;
	private FolderListener stageListener;

	public StageAdapter(Context context, FolderListener stageListener)
	{
		this.context = context;
		this.stageListener = stageListener;
		// Stable ids come from the tag ids, which lets the drag library follow a row while
		// positions change.
		setHasStableIds(true);
	}

	@Override
	public TitledViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_logbook_stage, parent, false);
		return new TitledViewHolder(view, stageListener);
	}

	@Override
	public void onMoveItem(int fromPosition, int toPosition) {
		if (fromPosition == toPosition) {
			return;
		}
		// Remove then insert shifts the items in between. For example, moving 0 to 2 turns [A, B,
		// C] into [B, C, A].
		Tag item = items.remove(fromPosition);
		items.add(toPosition, item);
		notifyItemMoved(fromPosition, toPosition);
		// Every tag is renumbered, not only the moved one, so createdAt becomes 0, 1, 2 and so on
		// in display order.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setCreatedAt(i);
		}
		// Saves all tags on every move step, so a single drag can write several times.
		TagManager.getInstance(context).updateAll(items);
	}

	public void setItems(List<Tag> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Before setItems is called the list is null and the adapter reports no rows.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int i) {
		// Each tag id must be unique in the list, because it is used as the stable id.
		return items.get(i).getId();
	}

	public List<Tag> getItems() {
		return items;
	}

	@Override
	public void onBindViewHolder(TitledViewHolder holder, int position) {
		holder.bind(items.get(position));
		final int dragState = holder.getDragStateFlags();
		// Pick the row background from the drag state flags
		if ((dragState & 0x80000000) != 0) {
			int bgResId;
			// Bit 2 is tested before bit 1, so flags with both set (3) get the active dragging
			// background.
			if ((dragState & 2) != 0) {
				bgResId = R.drawable.bg_item_dragging_active_state;
			}
			else if ((dragState & 1) != 0) {
				bgResId = R.drawable.bg_item_dragging_state;
			}
			else {
				bgResId = R.drawable.bg_item_normal_state;
			}
			View container = holder.itemView.findViewById(R.id.container);
			container.setBackgroundResource(bgResId);
		}
	}

	@Override
	public boolean onCheckCanDrop(int i, int i1) {
		return true;
	}

	@Override
	public void onItemDragStarted(int i) {
	}

	@Override
	public void onItemDragFinished(int i, int i1, boolean b) {
	}

	@Override
	public ItemDraggableRange onGetItemDraggableRange(TitledViewHolder holder, int i) {
		return null;
	}

	@Override
	public boolean onCheckCanStartDrag(TitledViewHolder holder,
			int i, int x, int y) {
		// x and y are shifted into the container's frame by its left and top plus their translations,
		// rounded by adding 0.5 and truncating (2.6 becomes 3). Only a point inside the indicator
		// returns true.
		View container = holder.itemView.findViewById(R.id.container);

		final View dragHandle = holder.itemView.findViewById(R.id.indicator);
		final int offsetX     = container.getLeft() + (int) (ViewCompat.getTranslationX(container) + 0.5f);
		final int offsetY     = container.getTop() + (int) (ViewCompat.getTranslationY(container) + 0.5f);

		return ViewUtils.isPointInView(dragHandle, x - offsetX, y - offsetY);
	}
}
