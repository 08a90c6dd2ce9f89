/*
 * Shows LexiconItem entries in a RecyclerView, each row inflated from list_item_more with an icon
 * and title taken from the item's resource ids. New lists arrive through ListAdapter.submitList,
 * and the shared DiffCallback matches entries by reference, so only added, removed or moved
 * entries change the rows. A tap looks up the item at the holder's current adapter position and
 * passes it to the click function given at construction.
 */
package com.Syvinix.Translate.lexicon;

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

public final class LexiconAdapter extends ListAdapter<LexiconItem, LexiconAdapter.LexiconViewHolder> {

    private final Function1<LexiconItem, Unit> clickListener;

    public LexiconAdapter(Function1<? super LexiconItem, Unit> clickListener) {
        super(DiffCallback.INSTANCE);
        // The cast narrows the wildcard type; it is unchecked, but the function only ever receives
        // LexiconItem values from getItem.
        this.clickListener = (Function1<LexiconItem, Unit>) clickListener;
    }

    @Override
    public void onBindViewHolder(LexiconViewHolder holder, int position) {
        LexiconItem item = getItem(position);

        holder.getIcon().setImageResource(item.getIconRes());
        // setText with an int treats the value as a string resource id, not as text to show.
        holder.getTitle().setText(item.getTitleRes());
    }

    @Override
    public LexiconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_more, parent, false);
        final LexiconViewHolder holder = new LexiconViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The position is read at click time rather than captured here, because the holder
                // is recycled for other rows; -1 is RecyclerView.NO_POSITION, seen while the row
                // is being removed or layout is pending.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    clickListener.invoke(getItem(position));
                }
            }
        });

        return holder;
    }

    // Items are enum constants: identity decides sameness and their contents never change.
    public static final class DiffCallback extends DiffUtil.ItemCallback<LexiconItem> {

        public static final DiffCallback INSTANCE = new DiffCallback();

        private DiffCallback() {
        }

        @Override
        public boolean areItemsTheSame(LexiconItem oldItem, LexiconItem newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(LexiconItem oldItem, LexiconItem newItem) {
            return true;
        }
    }

    public static final class LexiconViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;

        public LexiconViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.list_item_more__icon);
            title = itemView.findViewById(R.id.list_item_more__title);
        }

        public final ImageView getIcon() {
            return icon;
        }

        public final TextView getTitle() {
            return title;
        }
    }
}
