/*
 * Row for a Place that shows an image decoded from its address string, or a placeholder when that
 * string is null or empty, together with its name and description. The delete button reports the
 * bound place and its adapter position to ItemActionListener.
 */
package com.Syvinix.Translate.viewholders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.data.util.ImageUtils;
import com.Syvinix.Translate.listeners.ItemActionListener;

public class CrewMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Place item;
    private ItemActionListener listener;

    public CrewMemberViewHolder(View view, ItemActionListener listener) {
        super(view);

        this.listener = listener;

        view.findViewById(R.id.buttonDelete).setOnClickListener(this);
    }

    public void bind(Place person) {
        this.item = person;

        // scale to 300x300 pixel
        if (person.getAddress() != null && !person.getAddress().isEmpty()) {
            Bitmap bitmap = ImageUtils.decodeScaledBitmap(person.getAddress(), 300, 300);

            ((ImageView) itemView.findViewById(R.id.imageCrewMember)).setImageBitmap(bitmap);

            // Both branches set both visibilities, so a recycled row that earlier showed an image
            // is reset.
            itemView.findViewById(R.id.placeholder).setVisibility(View.GONE);
            itemView.findViewById(R.id.imageCrewMember).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.placeholder).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.imageCrewMember).setVisibility(View.GONE);
        }

        ((TextView) itemView.findViewById(R.id.textFirstName)).setText(person.getName());
        ((TextView) itemView.findViewById(R.id.textLastName)).setText(person.getDescription());
    }

    @Override
    public void onClick(View v) {
        // Only the delete button has this listener, and a null listener makes the click a no-op.
        if (v.getId() == R.id.buttonDelete && listener != null) {
            listener.onItemAction(item, getAdapterPosition());
        }
    }
}
