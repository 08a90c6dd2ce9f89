/*
 * Parent row of the expandable cruise list for a Catalog. The indicator toggles expansion with a
 * rotation. The edit button opens BnCruiseDetailsActivity with the trip looked up by id, and
 * delete reports the trip id to TimeListener. bind must have set cruise before these buttons are
 * used.
 */
package com.Syvinix.Translate.viewholders;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnCruiseDetailsActivity;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.listeners.RefreshListener;
import com.Syvinix.Translate.listeners.TimeListener;
import com.Syvinix.Translate.model.Catalog;

public class CruiseViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder implements View.OnClickListener {

    private Catalog cruise;
    private TimeListener actionHandler;
    private RefreshListener expandHandler;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.indicator:
                    // animate().rotation targets an absolute angle, so repeated taps alternate the
                    // indicator between 0 (collapsed) and 90 (expanded) degrees.
                    if (isExpanded()) {
                        itemView.findViewById(R.id.indicator).animate().rotation(0f);
                        collapseView();
                    } else {
                        itemView.findViewById(R.id.indicator).animate().rotation(90f);
                        // onRefresh runs before expandView, so the handler is notified before the
                        // children are shown.
                        expandHandler.onRefresh();

                        expandView();
                    }
                    break;
                case R.id.buttonEdit:
                    Intent intent = new Intent(view.getContext(), BnCruiseDetailsActivity.class);
                    intent.putExtra("actionType", 1);
                    // Passes the object TripManager returns for the trip id, not the bound
                    // instance.
                    intent.putExtra("cruise", TripManager.getInstance(itemView.getContext()).getById(cruise.getTripId()));
                    view.getContext().startActivity(intent);
                    break;
                case R.id.buttonDelete:
                    // Without an actionHandler, delete does nothing.
                    if (actionHandler != null) {
                        actionHandler.onCruiseDeleted(cruise.getTripId());
                    }
                    break;
            }
        }
    };

    public CruiseViewHolder(View view, TimeListener actionHandler, RefreshListener expandHandler) {
        super(view);

        this.actionHandler = actionHandler;
        this.expandHandler = expandHandler;

        view.findViewById(R.id.indicator).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonEdit).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonDelete).setOnClickListener(clickListener);
    }

    public void bind(Catalog cruise) {
        this.cruise = cruise;

        ((TextView) itemView.findViewById(R.id.label)).setText(cruise.getTitle());

        // Visible cruises show the start prefix at full opacity; others show the start-to-end
        // range at half opacity. Alpha is set in both branches because a recycled row keeps its
        // previous alpha.
        if (cruise.isVisible()) {
            ((TextView) itemView.findViewById(R.id.subLabel)).setText(itemView.getContext().getString(R.string.cruise_started_at) + " " + cruise.getStartDate());
            itemView.setAlpha(1f);
        } else {
            ((TextView) itemView.findViewById(R.id.subLabel)).setText(cruise.getStartDate() + " - " + cruise.getEndDate());
            itemView.setAlpha(0.5f);
        }
    }

    /**
     * Returning false stops a tap anywhere on the row from expanding it, which leaves the
     * indicator as the toggle.
     */
    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }
}
