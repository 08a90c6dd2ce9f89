/*
 * Shows MoreItem entries as icon-and-title rows and reports taps to a callback given at
 * construction. ListAdapter compares each submitted list with the previous one using DiffCallback.
 * onCreateViewHolder inflates a row and attaches the click listener once per holder.
 * onBindViewHolder only sets the icon and title from the item's resource ids, so recycled holders
 * keep their listener.
 */
package com.Syvinix.Translate.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MoreAdapter extends ListAdapter<MoreItem, MoreAdapter.ItemViewHolder> {

    /**
     * Receives the tapped item; the Unit it returns is ignored.
     */
    private final Function1<MoreItem, Unit> onItemClick;

    /**
     * Looks up the row's two views once, in the constructor, so binding never has to search the
     * view tree again.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Both lookups are checked for null, so a row layout missing either id fails when the
            // holder is created rather than later during binding.
            View findViewById = itemView.findViewById(R.id.list_item_more__icon);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.list_item_more__icon)");
            this.icon = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.list_item_more__title);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.list_item_more__title)");
            this.title = (TextView) findViewById2;
        }
    }

    public static final class DiffCallback extends DiffUtil.ItemCallback<MoreItem> {

        /**
         * One shared instance, since the callback has no state; the private constructor prevents
         * any others.
         */
        public static final DiffCallback INSTANCE = new DiffCallback();

        private DiffCallback() {
        }

        @Override
        public boolean areItemsTheSame(MoreItem oldItem, MoreItem newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            // Enum constants are singletons, so identity comparison is exactly "same entry".
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(MoreItem oldItem, MoreItem newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            // An entry's icon and title are fixed enum fields, so a matching entry can never have
            // changed contents.
            return true;
        }
    }

    public MoreAdapter(Function1<? super MoreItem, Unit> clickListener) {
        super(DiffCallback.INSTANCE);
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        // A function that accepts any supertype of MoreItem can also accept a MoreItem, so
        // narrowing the stored type is sound.
        this.onItemClick = (Function1<MoreItem, Unit>) clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to itself when it lays it out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_more, parent, false);

        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ItemViewHolder holder = new ItemViewHolder(view);

        // The position is read at tap time rather than captured at bind time, so the callback gets
        // the right item even after the list has shifted.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                int position = holder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, which is reported while the holder is removed or
                // awaiting layout; such taps are dropped.
                if (position != -1) {
                    Function1<MoreItem, Unit> listener = MoreAdapter.this.onItemClick;
                    MoreItem item = getItem(position);
                    Intrinsics.checkExpressionValueIsNotNull(item, "getItem(position)");
                    listener.invoke(item);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        MoreItem item = getItem(position);
        holder.getIcon().setImageResource(item.getIconResId());
        holder.getTitle().setText(item.getTitleResId());
    }
}
