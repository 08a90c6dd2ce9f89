/*
 * Renders unit groups as clickable rows of label and icon, and reports a tapped row's group to the
 * callback given at construction. Rows are inflated and given their click handler once, in
 * onCreateViewHolder. onBindViewHolder only updates text and image, so a recycled row keeps its
 * handler and reads its current position when clicked. List updates go through ListAdapter's
 * diffing with UnitDiffCallback.
 */
package com.Syvinix.Translate.unitConverter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UnitListAdapter extends ListAdapter<UnitGroup, UnitListAdapter.UnitViewHolder> {
    private final Function1<UnitGroup, Unit> clickListener;


    @Override
    public void onBindViewHolder(UnitViewHolder holder, int pos) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // getItem reads from the last submitted list; the text and icon come from the group's
        // resource ids.
        UnitGroup group = (UnitGroup) this.getItem(pos);
        ((TextView) holder.getContainerView().findViewById(ViewIds.list_item_unit__title)).setText(group.getLabelRes());
        ((ImageView) holder.getContainerView().findViewById(ViewIds.list_item_unit__icon)).setImageResource(group.getIconRes());
    }


    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        final UnitViewHolder holder;
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_unit_converter, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        holder = new UnitViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The position is read at click time rather than captured, since the holder may
                // since have been rebound to another group.
                int pos = holder.getAdapterPosition();
                // -1 means the holder is no longer bound to a position
                if (pos != -1) {
                    Function1 listener = UnitListAdapter.this.clickListener;
                    UnitGroup group = (UnitGroup) UnitListAdapter.this.getItem(pos);
                    Intrinsics.checkExpressionValueIsNotNull(group, "getItem(position)");
                    listener.invoke(group);
                }

            }
        });
        return holder;
    }

    public UnitListAdapter(Function1<? super UnitGroup, Unit> clickListener) {
        // A single shared callback instance serves every adapter, as it holds no state.
        super(UnitDiffCallback.INSTANCE);
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1<UnitGroup, Unit>) clickListener;
    }

    public static final class UnitDiffCallback extends DiffUtil.ItemCallback<UnitGroup> {
        public static final UnitDiffCallback INSTANCE = new UnitDiffCallback();

        private UnitDiffCallback() {
        }

        public boolean areContentsTheSame(UnitGroup oldItem, UnitGroup newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            // Enum constants are singletons, so identity is full content equality.
            return oldItem == newItem;
        }

        public boolean areItemsTheSame(UnitGroup oldItem, UnitGroup newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            return true;
        }
    }


    public static final class UnitViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row root view; each bind looks its title and icon children up by id.
         */
        private final View containerView;

        public View getContainerView() {
            return this.containerView;
        }

        public UnitViewHolder(View containerView) {
            super(containerView);
            Intrinsics.checkParameterIsNotNull(containerView, "containerView");
            this.containerView = containerView;
        }
    }
}
