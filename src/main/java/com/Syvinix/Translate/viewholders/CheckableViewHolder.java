/*
 * Draggable row for a Note that shows its title, its done checkbox and, when the timestamp is
 * positive, a formatted date. Checkbox changes and the two buttons forward the bound note to
 * PlaybackListener, so bind must run before these events to set item.
 */
package com.Syvinix.Translate.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.listeners.PlaybackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckableViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Note item;
    private PlaybackListener listener;

    public CheckableViewHolder(View view, PlaybackListener listener) {
        super(view);

        this.listener = listener;

        ((CheckBox) view.findViewById(R.id.checkbox)).setOnCheckedChangeListener(this);
        view.findViewById(R.id.buttonEdit).setOnClickListener(this);
        view.findViewById(R.id.buttonDelete).setOnClickListener(this);
    }

    /**
     * Treats the timestamp as seconds and multiplies it by 1000 for Date; for example, 60 becomes
     * 60000 ms. Formatting uses the default time zone, and any exception leaves the fixed fallback
     * string in place.
     */
    private String formatDate(long timestamp) {
        String date = "01.01.1970 - 03:00";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm");

            // java reference date (long) - unix timestamp
            date = sdf.format(new Date(timestamp * 1000L));
        } catch (Exception e) {
        }

        return date;
    }

    public void bind(Note note) {
        this.item = note;

        ((TextView) itemView.findViewById(R.id.label)).setText(note.getTitle());

        ((CheckBox) itemView.findViewById(R.id.checkbox)).setChecked(note.isDone());

        // A zero or negative timestamp hides the date label. Both branches set visibility because
        // a recycled row keeps its previous state. Earlier in bind, setChecked notifies the
        // listener when the state differs, so binding itself can call onPlaybackChanged.
        if (item.getTimestamp() > 0) {
            ((TextView) itemView.findViewById(R.id.dateLabel)).setText(formatDate(item.getTimestamp()) + " Uhr");
            ((TextView) itemView.findViewById(R.id.dateLabel)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) itemView.findViewById(R.id.dateLabel)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            // Passes the new state, the bound note and this holder.
            listener.onPlaybackChanged(isChecked, item, this);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Edit goes to onEntryRemoved and delete to onEntryAdded, each with the bound note and
            // the current adapter position.
            switch (view.getId()) {
                case R.id.buttonEdit:
                    listener.onEntryRemoved(item, getAdapterPosition());
                    break;
                case R.id.buttonDelete:
                    listener.onEntryAdded(item, getAdapterPosition());
                    break;
            }
        }
    }
}
