/*
 * Row for a Waypoint's note, with an editable field and a text view both filled from the note.
 * Typing writes back into the waypoint, and after layout the edit field is sized to the text
 * view's line count.
 */
package com.Syvinix.Translate.viewholders;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Waypoint;

public class NoteViewHolder extends RecyclerView.ViewHolder {

    private Waypoint note;

    public NoteViewHolder(View view) {
        super(view);
    }

    public void bind(Waypoint waypoint) {
        this.note = waypoint;

        ((EditText) itemView.findViewById(R.id.inputNote)).setText(note.getNote());

        ((EditText) itemView.findViewById(R.id.inputNote)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit is copied into the note of the waypoint held in the note field.
                note.setNote(editable.toString());
            }
        });

        ((TextView) itemView.findViewById(R.id.txtNote)).setText(note.getNote());

        ((TextView) itemView.findViewById(R.id.txtNote)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on the first layout, so sizing runs once per
                // registration. Before Jelly Bean the older removeGlobalOnLayoutListener method is
                // the one available.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ((TextView) itemView.findViewById(R.id.txtNote)).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    ((TextView) itemView.findViewById(R.id.txtNote)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int numberOfLines = ((TextView) itemView.findViewById(R.id.txtNote)).getLineCount();

                ((EditText) itemView.findViewById(R.id.inputNote)).setLines(numberOfLines > 1 ? numberOfLines : 2);
            }
        });
    }
}
