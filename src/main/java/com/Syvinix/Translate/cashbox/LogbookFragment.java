/*
 * Cruise home screen: lists every Trip wrapped as a Catalog, shows an empty state when there are
 * none, and enables the header buttons for the current trip. onCreateView wires the click
 * listeners and an empty adapter. onResume reloads the header and the list each time the fragment
 * returns, so changes made in the activities it starts show up; onCruiseDeleted repeats that
 * reload after a delete. The header buttons start activities carrying the current trip or its id.
 * The check-ups button sets the isFromMenu extra that CheckUpsFragment reads.
 */
package com.Syvinix.Translate.cashbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnCruiseDetailsActivity;
import com.Syvinix.Translate.activities.BnEditableCruiseActivity;
import com.Syvinix.Translate.activities.BnStageActivity;
import com.Syvinix.Translate.adapters.CourseListAdapter;
import com.Syvinix.Translate.data.manager.HistoryManager;
import com.Syvinix.Translate.data.manager.NoteManager;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.listeners.TimeListener;
import com.Syvinix.Translate.model.Catalog;

import java.util.ArrayList;
import java.util.List;

public class LogbookFragment extends Fragment implements View.OnClickListener, TimeListener {

    /**
     * Created empty in onCreateView and filled in onResume and onCruiseDeleted.
     */
    private CourseListAdapter cruiseAdapter;

    /**
     * Set in onCreateView; every update method looks up its views through it.
     */
    private View rootView;

    /**
     * Runs from onResume, after onCreateView has set the click listeners. setOnClickListener makes a view
     * clickable again, so the disabled state holds only if this runs afterwards.
     */
    private void updateCruiseHeader() {
        Trip trip = TripManager.getInstance(getContext()).getCurrent();

        if ( null != trip ) {
            ArrayList<Note> items = NoteManager.getInstance(getContext()).getItemsByGroup(trip.getId());

            ((TextView)rootView.findViewById(R.id.textCruiseName)).setText(trip.getName());

            // The check-ups button is enabled only when the current trip has at least one note.
            // With zero notes it is dimmed to 0.5 and made unclickable, while crew and stages stay
            // enabled.
            if (items != null && items.size() > 0) {
                rootView.findViewById(R.id.buttonCheckUps).setAlpha(1.0f);;
                rootView.findViewById(R.id.buttonCheckUps).setClickable(true);
            }
            else {
                rootView.findViewById(R.id.buttonCheckUps).setAlpha(0.5f);
                rootView.findViewById(R.id.buttonCheckUps).setClickable(false);
            }
            rootView.findViewById(R.id.buttonCrew).setAlpha(1.0f);;
            rootView.findViewById(R.id.buttonStages).setAlpha(1.0f);;
            rootView.findViewById(R.id.buttonCrew).setClickable(true);
            rootView.findViewById(R.id.buttonStages).setClickable(true);


        } else {
            ((TextView)rootView.findViewById(R.id.textCruiseName)).setText("");
            rootView.findViewById(R.id.buttonCheckUps).setAlpha(0.5f);;
            rootView.findViewById(R.id.buttonCrew).setAlpha(0.5f);;
            rootView.findViewById(R.id.buttonStages).setAlpha(0.5f);;

            rootView.findViewById(R.id.buttonCheckUps).setClickable(false);
            rootView.findViewById(R.id.buttonCrew).setClickable(false);
            rootView.findViewById(R.id.buttonStages).setClickable(false);
        }
    }

    /**
     * An empty list shows the addButton layout and background, hides the fab and makes the list
     * INVISIBLE; a non-empty list does the reverse. The addButton and the fab open the same
     * screen.
     */
    private void updateEmptyState(List<Catalog> cruises){
        LinearLayout emptyLayout = rootView.findViewById(R.id.addButton);
        ImageView fabAdd = rootView.findViewById(R.id.fab_add);
        ImageView background = rootView.findViewById(R.id.background);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        if (cruises.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            background.setVisibility(View.VISIBLE);
            fabAdd.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
            fabAdd.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps each stored trip in a Catalog. It also updates the empty state, so every caller
     * refreshes those views as a side effect.
     */
    private List<Catalog> loadCruises(){
        List<Catalog> cruises = new ArrayList<>();

        List<Trip> actualCruises = TripManager.getInstance(getContext()).getAll();

        for (Trip trip: actualCruises) {
            cruises.add(new Catalog(trip));
        }

        updateEmptyState(cruises);

        return cruises;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate( R.layout.fragment_logbook, container, false );

        // Starts with no courses; the real list is set in onResume.
        cruiseAdapter = new CourseListAdapter(getContext(), this, new ArrayList<Catalog>());

        rootView.findViewById(R.id.fab_add).setOnClickListener(this);
        rootView.findViewById(R.id.addButton).setOnClickListener(this);
        rootView.findViewById(R.id.buttonCheckUps).setOnClickListener(this);
        rootView.findViewById(R.id.buttonCrew).setOnClickListener(this);
        rootView.findViewById(R.id.buttonStages).setOnClickListener(this);

        ((RecyclerView)rootView.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView)rootView.findViewById(R.id.recyclerView)).setAdapter(cruiseAdapter);

        getActivity().setTitle(R.string.logbook);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header is updated before the list, and both are read fresh from the managers on
        // every resume.
        updateCruiseHeader();
        List<Catalog> cruises = loadCruises();
        cruiseAdapter.setCourses(cruises);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes sure the managers are initialised
        TripManager tripManager = TripManager.getInstance(getContext());
        HistoryManager historyManager = HistoryManager.getInstance(getContext());
        NoteManager noteManager = NoteManager.getInstance(getContext());
    }

    /**
     * The value is used as the trip key for delete. The header, the list and the empty state are
     * reloaded here.
     */
    @Override
    public void onCruiseDeleted(long cruiseId) {
        TripManager.getInstance(getContext()).delete(cruiseId);
        updateCruiseHeader();
        // loadCruises also refreshes the empty state, so deleting the last trip brings the empty
        // layout back.
        cruiseAdapter.setCourses(loadCruises());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add:
            // The fab and the empty-state button both open the details screen with actionType 0.
            case R.id.addButton: {
                Intent detailsIntent = new Intent(getContext(), BnCruiseDetailsActivity.class);
                detailsIntent.putExtra("actionType", 0);
                startActivity(detailsIntent);
                break;
            }
            case R.id.buttonCheckUps: {
                // Sends the current trip, the fragment class and isFromMenu true, which makes
                // CheckUpsFragment show its done button instead of the save menu.
                Intent detailsIntent = new Intent(getContext(), BnEditableCruiseActivity.class);
                detailsIntent.putExtra("cruise", TripManager.getInstance(getContext()).getCurrent());
                detailsIntent.putExtra("fragmentName", CheckUpsFragment.class);
                detailsIntent.putExtra("isFromMenu", true);
                detailsIntent.putExtra("toolbarTitle", getString(R.string.LOGBOOK_HEADER_DAILY_ITEM_TITLE));
                startActivity(detailsIntent);
                break;
            }
            case R.id.buttonCrew: {
                // The same screen as check-ups but with CrewFragment and without isFromMenu.
                Intent detailsIntent = new Intent(getContext(), BnEditableCruiseActivity.class);
                detailsIntent.putExtra("cruise", TripManager.getInstance(getContext()).getCurrent());
                detailsIntent.putExtra("fragmentName", CrewFragment.class);
                detailsIntent.putExtra("toolbarTitle", getString(R.string.LOGBOOK_HEADER_CREW_ITEM_TITLE));
                startActivity(detailsIntent);
                break;
            }
            case R.id.buttonStages: {
                // Sends only the current trip's id. The button is made clickable only when the
                // last header update found a current trip.
                Intent detailsIntent = new Intent(getContext(), BnStageActivity.class);
                detailsIntent.putExtra("cruiseId", TripManager.getInstance(getContext()).getCurrent().getId());
                startActivity(detailsIntent);
                break;
            }
        }


    }
}
