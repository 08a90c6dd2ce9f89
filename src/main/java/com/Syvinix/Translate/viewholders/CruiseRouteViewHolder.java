/*
 * Child row of the expandable cruise list that shows a section's heading and body at half opacity.
 */
package com.Syvinix.Translate.viewholders;

import android.view.View;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model.Catalog;

public class CruiseRouteViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {

    public CruiseRouteViewHolder(View view) {
        super(view);
    }

    public void bind(Catalog.Section section) {
        // A null section leaves whatever a recycled row showed before unchanged.
        if (section != null) {
            ((TextView) itemView.findViewById(R.id.textCruiseRoute)).setText(section.getHeading());
            ((TextView) itemView.findViewById(R.id.textAdditionalInfo)).setText(section.getBody());
            itemView.setAlpha(0.5f);
        }
    }
}
