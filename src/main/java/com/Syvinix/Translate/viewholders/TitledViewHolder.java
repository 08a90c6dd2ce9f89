/*
 * Draggable row for a Tag that shows its name and value and forwards clicks on edit, delete and
 * the label to FolderListener with the bound tag.
 */
package com.Syvinix.Translate.viewholders;

import android.view.View;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Tag;
import com.Syvinix.Translate.listeners.FolderListener;

public class TitledViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder implements View.OnClickListener {

    private Tag item;
    private FolderListener listener;

    public TitledViewHolder(View view, FolderListener listener) {
        super(view);

        this.listener = listener;

        view.findViewById(R.id.buttonEdit).setOnClickListener(this);
        view.findViewById(R.id.buttonDelete).setOnClickListener(this);
        // The label is clickable too, so taps on the text reach onClick.
        view.findViewById(R.id.label).setOnClickListener(this);
    }

    public void bind(Tag tag) {
        this.item = tag;
        ((TextView) itemView.findViewById(R.id.label)).setText(tag.getName() + " - " + tag.getValue());
    }

    @Override
    public void onClick(View view) {
        // Edit calls onFolderCreated, delete calls onFolderSelected and the label calls
        // onFolderRemoved; with no listener, each click does nothing.
        switch (view.getId()) {
            case R.id.buttonEdit:
                if (listener != null) {
                    listener.onFolderCreated(item);
                }
                break;
            case R.id.buttonDelete:
                if (listener != null) {
                    listener.onFolderSelected(item);
                }
                break;
            case R.id.label:
                if (listener != null) {
                    listener.onFolderRemoved(item);
                }
                break;
        }
    }
}
