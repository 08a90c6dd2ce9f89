/*
 * Shows the waypoints of one stage, loaded with WaypointManager.getByTrip(stageId), in a
 * RecyclerView whose groups can be expanded and dragged, and creates or edits them through a
 * dialog. setupRecyclerView wraps LegListAdapter in the expandable manager and then the drag
 * manager; onDestroy detaches and releases that chain. While the leg dialog is open it is held in
 * the dialog field, so onLocationChanged can write GPS fixes into its coordinate inputs; the
 * dismiss listener clears the field again. The adapter's group list is handed to
 * WaypointManager.deleteAll after a leg is added and on every onPause.
 */
package com.Syvinix.Translate.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.LegListAdapter;
import com.Syvinix.Translate.data.manager.WaypointManager;
import com.Syvinix.Translate.data.model.Waypoint;
import com.Syvinix.Translate.listeners.EntryListener;
import com.Syvinix.Translate.util.AppUtils;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BnLegActivity extends GpsLocationActivity implements EntryListener, RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {
    /**
     * Keeps which groups are expanded; built from the state saved in onSaveInstanceState so
     * expansion survives recreation.
     */
    private RecyclerViewExpandableItemManager expandableManager;
    private RecyclerView recyclerView;
    private LegListAdapter legAdapter;
    /**
     * Non-null only while the leg dialog is showing; onLocationChanged treats null as "nothing to
     * fill".
     */
    private AlertDialog dialog;
    /**
     * Read from the intent extras; used both as the getByTrip key and as the timestamp of new
     * waypoints.
     */
    private long stageId;
    /**
     * Set as the trip id of every waypoint created here.
     */
    private long cruiseId;
    /**
     * Outermost adapter of the wrapper chain, kept so onDestroy can release the whole chain.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewDragDropManager dragManager;

    @Override
    public void onGroupExpand(int groupPosition, boolean expanded, Object item) {
        // scroll to show the latest expanded item
        if (expanded) {
            // Only expansion scrolls; onGroupCollapse does nothing.
            scrollToExpandedGroup(groupPosition);
        }
    }

    private void scrollToExpandedGroup(int groupPosition) {
        final int itemHeight = getResources().getDimensionPixelSize(R.dimen.logbook_leg_child_item_height);
        // 15 dp converted to pixels, e.g. density 2.0 gives 30 px of margin above and below the
        // group.
        final int marginHeight = (int) (getResources().getDisplayMetrics().density * 15.0F);

        // Passing the child item height lets the manager scroll far enough to show the group
        // together with its children.
        expandableManager.scrollToGroup(groupPosition, itemHeight, marginHeight, marginHeight);
    }

    private void setupRecyclerView(Bundle savedInstanceState) {
        Parcelable eimState = null;

        if (savedInstanceState != null) {
            // The key must match the one used in onSaveInstanceState, or the expanded state is
            // lost.
            eimState = savedInstanceState.getParcelable("RecyclerViewExpandableItemManager");
        }

        // Setup expand manager.
        expandableManager = new RecyclerViewExpandableItemManager(eimState);
        expandableManager.setOnGroupExpandListener(this);
        expandableManager.setOnGroupCollapseListener(this);

        // Setup drag manager.
        this.dragManager = new RecyclerViewDragDropManager();
        final NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_drag_shadow_z3);

        dragManager.setDraggingItemShadowDrawable(drawable);

        // Setup base adapter.
        legAdapter = new LegListAdapter(this, this);
        // Order matters: the expandable wrapper sits on the base adapter and the drag wrapper on
        // top, so the RecyclerView only ever sees the drag wrapper.
        wrappedAdapter = expandableManager.createWrappedAdapter(legAdapter);
        wrappedAdapter = dragManager.createWrappedAdapter(wrappedAdapter);

        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setHasFixedSize(false);

        // Before Lollipop there is no elevation, so shadows are drawn by an item decoration
        // instead.
        if (!AppUtils.isLollipopOrAbove()) {
            recyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_item_shadow_z1)));
        }

        // Both managers attach only after the wrapped adapter is set on the RecyclerView.
        dragManager.attachRecyclerView(recyclerView);
        expandableManager.attachRecyclerView(recyclerView);

        // Data is loaded last, once the adapter chain is attached.
        legAdapter.setGroups(WaypointManager.getInstance(this).getByTrip(stageId));
    }

    private void showLegDialog(String title, Waypoint leg) {
        // Decides on save whether to append a new waypoint or only redraw the edited one.
        boolean isEdit = leg != null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_logbook_leg, null);
        builder.setView(dialogView);

        TextView headerTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        headerTitle.setText(title);

        if (leg != null) {
            EditText direction = (EditText) dialogView.findViewById(R.id.inputDirection);
            // The direction input is filled from the waypoint's sequence value.
            direction.setText(String.valueOf(leg.getSequence()));

            EditText legTitle = (EditText) dialogView.findViewById(R.id.inputLegTitle);
            legTitle.setText(leg.getTitle());

            // Prefill is skipped only when both coordinates are exactly 0, as a leg saved without
            // a position is stored.
            if (leg.getLocation() != null && (leg.getLocation().getLatitude() != 0 || leg.getLocation().getLongitude() != 0)) {
                EditText latitude = (EditText) dialogView.findViewById(R.id.inputLatitude);
                latitude.setText(String.valueOf(leg.getLocation().getLatitude()));

                EditText longitude = (EditText) dialogView.findViewById(R.id.inputLongitude);
                longitude.setText(String.valueOf(leg.getLocation().getLongitude()));
            }
        }

        dialog = builder.create();
        // Final copy so the anonymous save handler can read it.
        final boolean editing = isEdit;
        dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When editing, the same object held by the adapter is changed in place.
                Waypoint waypoint = leg;
                if (leg == null) {
                    // A new waypoint gets stageId as timestamp, cruiseId as trip id, an empty note
                    // and an empty Location, so its location is never null even if no coordinates
                    // are typed.
                    waypoint = new Waypoint();
                    waypoint.setTimestamp(stageId);
                    waypoint.setTripId(cruiseId);
                    waypoint.setNote("");
                    waypoint.setLocation(new Location(""));
                }

                waypoint.setTitle(((EditText) dialogView.findViewById(R.id.inputLegTitle)).getText().toString());

                // A blank direction leaves the existing sequence untouched.
                if (!((EditText) dialogView.findViewById(R.id.inputDirection)).getText().toString().isEmpty()) {
                    int direction;
                    try {
                        direction = Integer.parseInt(((EditText) dialogView.findViewById(R.id.inputDirection)).getText().toString());
                    } catch (NumberFormatException e) {
                        // Unparsable text such as "abc" or "12.5" becomes -1 so the range check
                        // below rejects it.
                        direction = -1;
                    }

                    // Accepted range is 0 to 360 inclusive; "400" shows the toast and keeps the
                    // dialog open with nothing changed.
                    if (direction < 0 || direction > 360) {
                        Toast.makeText(BnLegActivity.this, R.string.enter_valid_leg_direction, Toast.LENGTH_LONG).show();

                        return;
                    }

                    waypoint.setSequence(direction);
                }

                String lat = ((EditText) dialogView.findViewById(R.id.inputLatitude)).getText().toString();
                String lon = ((EditText) dialogView.findViewById(R.id.inputLongitude)).getText().toString();

                Location location = new Location("");

                // Both fields must be filled; if either is blank the waypoint keeps its previous
                // location.
                if (!lat.isEmpty() && !lon.isEmpty()) {
                    try {
                        location.setLatitude(Double.parseDouble(lat));
                        location.setLongitude(Double.parseDouble(lon));
                    } catch (NumberFormatException e) {
                        // A malformed coordinate returns without a message, leaving the dialog
                        // open.
                        return;
                    }

                    waypoint.setLocation(location);
                }

                if (!editing) {
                    List<Waypoint> list = legAdapter.getGroups();
                    // createdAt is the list size before appending, so the first leg gets 0 and the
                    // third gets 2.
                    waypoint.setCreatedAt(list.size());
                    list.add(waypoint);

                    // The whole list, new waypoint included, goes to deleteAll and the groups are
                    // then reloaded from getByTrip(stageId).
                    WaypointManager.getInstance(BnLegActivity.this).deleteAll(list);
                    legAdapter.setGroups(WaypointManager.getInstance(BnLegActivity.this).getByTrip(stageId));
                } else {
                    // The edited waypoint is already in the adapter's list, so only a redraw is
                    // needed here.
                    legAdapter.notifyDataSetChanged();
                }

                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonSetGpsAutomatically).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard on the title input once the dialog is
                // visible.
                imm.showSoftInput(dialogView.findViewById(R.id.inputLegTitle), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field makes onLocationChanged ignore fixes after the dialog closes.
                dialog = null;
            }
        });
        dialog.show();
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean expanded, Object item) {}

    @Override
    public void onEntrySelected(Waypoint entry) {
        // The waypoint is dropped from the adapter first, then passed to WaypointManager.insert.
        legAdapter.removeGroup(entry);
        WaypointManager.getInstance(this).insert(entry);
    }

    @Override
    public void onEntryChanged(Waypoint entry) {
        // Editing an existing waypoint reuses the create-leg dialog title.
        showLegDialog(getString(R.string.dialog_create_leg), entry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logbook_leg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_leg);
        setSupportActionBar(toolbar);

        // Throws if the layout's toolbar did not become the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getString(R.string.legs_title));

        // Extras must be present; stageId, cruiseId and stageTitle use the keys that
        // BnStageActivity.onFolderRemoved puts.
        stageId = getIntent().getExtras().getLong("stageId");
        cruiseId = getIntent().getExtras().getLong("cruiseId");

        findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLegDialog(getString(R.string.dialog_create_leg), null);
            }
        });

        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText(getIntent().getExtras().getString("stageTitle"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The layout manager is set before setupRecyclerView attaches the adapters.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setupRecyclerView(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_create_leg, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        if (dragManager != null) {
            // The drag manager is released before the expandable manager.
            dragManager.release();
            dragManager = null;
        }

        if (expandableManager != null) {
            expandableManager.release();
            expandableManager = null;
        }

        if (recyclerView != null) {
            // Item animator and adapter are detached before the wrapper chain is released.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);

        }

        if (wrappedAdapter != null) {
            // The outermost wrapper is handed to WrapperAdapterUtils.releaseAll only after the RecyclerView has let go of
            // it.
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        legAdapter = null;

        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // Without an open dialog, fixes only reach the superclass.
        if (dialog == null) {
            return;
        }

        // Locale.US keeps '.' as the decimal separator so Double.parseDouble in the save handler
        // can read it; 12.3456789 becomes "12.345679".
        String longitude = String.format(Locale.US, "%.6f", location.getLongitude());
        String latitude = String.format(Locale.US, "%.6f", location.getLatitude());

        EditText inputLongitude = (EditText) dialog.findViewById(R.id.inputLongitude);
        EditText inputLatitude = (EditText) dialog.findViewById(R.id.inputLatitude);
        inputLongitude.setText(longitude);
        inputLatitude.setText(latitude);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply finishes this screen.
            case android.R.id.home: {
                finish();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, passing the adapter's current groups to deleteAll.
        WaypointManager.getInstance(this).deleteAll(legAdapter.getGroups());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (expandableManager != null) {
            // Written under the same key that setupRecyclerView reads back.
            final Parcelable eimState = expandableManager.getSavedState();
            outState.putParcelable("RecyclerViewExpandableItemManager", eimState);
        }
    }
}
