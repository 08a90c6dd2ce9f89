/*
 * Lists the tags of one cruise, loaded with TagManager.getByGroup(cruiseId), as stages in a
 * draggable RecyclerView and creates or edits them through a dialog. Adapter callbacks drive the
 * screen: onFolderCreated opens the edit dialog, onFolderSelected asks for confirmation before
 * passing the tag to TagManager.insert and reloading, and onFolderRemoved opens BnLegActivity for
 * that stage. The adapter's item list is passed to TagManager.deleteAll after each save and on
 * every onPause.
 */
package com.Syvinix.Translate.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.StageAdapter;
import com.Syvinix.Translate.data.manager.TagManager;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Tag;
import com.Syvinix.Translate.listeners.FolderListener;
import com.Syvinix.Translate.util.AppUtils;

import java.util.List;
import java.util.Objects;

public class BnStageActivity extends AppCompatActivity implements FolderListener {
    private RecyclerView.Adapter wrappedAdapter;
    private StageAdapter stageAdapter;
    private RecyclerViewDragDropManager dragManager;
    /**
     * Read from the intent extras; the key for getByGroup and the group id of new stages.
     */
    private long cruiseId;

    private void setupRecyclerView() {
        // Setup drag manager.
        this.dragManager = new RecyclerViewDragDropManager();
        final NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_drag_shadow_z3);

        dragManager.setDraggingItemShadowDrawable(drawable);

        // Setup base adapter.
        stageAdapter = new StageAdapter(this, this);

        // Only the drag wrapper is used here, so the RecyclerView gets it directly.
        wrappedAdapter = dragManager.createWrappedAdapter(stageAdapter);

        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(wrappedAdapter);  // requires *wrapped* adapter

        // Before Lollipop shadows come from an item decoration instead of elevation.
        if (!AppUtils.isLollipopOrAbove()) {
            ((RecyclerView) findViewById(R.id.recyclerView)).addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_item_shadow_z1)));
        }

        // Attached only after the wrapped adapter is set.
        dragManager.attachRecyclerView((RecyclerView) findViewById(R.id.recyclerView));

        // Items are loaded last, once the adapter is attached.
        stageAdapter.setItems(TagManager.getInstance(this).getByGroup(cruiseId));
    }

    private void showStageDialog(String title, Tag tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_logbook_stage, null);
        builder.setView(dialogView);

        TextView headerTitle = (TextView) dialogView.findViewById(R.id.title);
        headerTitle.setText(title);

        if (tag != null) {
            // When editing, the two inputs are prefilled from the tag's name and value.
            EditText fromPlace = (EditText) dialogView.findViewById(R.id.inputStartingPoint);
            fromPlace.setText(tag.getName());

            EditText toPlace = (EditText) dialogView.findViewById(R.id.inputEndpoint);
            toPlace.setText(tag.getValue());
        }

        // A local final dialog, so each call's buttons dismiss their own dialog.
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isNew = false;
                // An existing tag is changed in place, being the same object the adapter holds.
                Tag stage = tag;
                if (tag == null) {
                    isNew = true;
                    stage = new Tag();
                    // A new stage belongs to the current cruiseId.
                    stage.setGroupId(cruiseId);
                }

                String fromPlace = ((EditText) dialogView.findViewById(R.id.inputStartingPoint)).getText().toString();
                String toPlace = ((EditText) dialogView.findViewById(R.id.inputEndpoint)).getText().toString();

                // Both places are required; if either is blank a toast is shown, the dialog stays
                // open and nothing is changed.
                if (fromPlace.isEmpty() || toPlace.isEmpty()) {
                    Toast.makeText(BnStageActivity.this, getString(R.string.create_stage_error), Toast.LENGTH_LONG).show();

                    return;
                }

                stage.setName(fromPlace);
                stage.setValue(toPlace);

                // A new stage is appended, the whole list goes to deleteAll, and the adapter
                // reloads from getByGroup(cruiseId). An edited tag was changed in place, so the
                // list is saved and refreshed.
                if (isNew) {
                    List<Tag> list = stageAdapter.getItems();
                    // createdAt is the list size before appending, e.g. 0 for the first stage.
                    stage.setCreatedAt(list.size());
                    list.add(stage);

                    TagManager.getInstance(BnStageActivity.this).deleteAll(list);
                    stageAdapter.setItems(TagManager.getInstance(BnStageActivity.this).getByGroup(cruiseId));
                } else {
                    TagManager.getInstance(BnStageActivity.this).deleteAll(stageAdapter.getItems());
                    stageAdapter.notifyDataSetChanged();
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

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Requests the keyboard on the starting-point input when the dialog appears.
                imm.showSoftInput((EditText) dialogView.findViewById(R.id.inputStartingPoint), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog.show();
    }

    @Override
    public void onFolderCreated(Tag entry) {
        // An existing tag opens the dialog with the edit-stage title.
        showStageDialog(getString(R.string.edit_stage), entry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logbook_stages);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_stages);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.stages);

        // Extras must be present and carry the cruiseId key.
        cruiseId = getIntent().getExtras().getLong("cruiseId");

        findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStageDialog(getString(R.string.create_new_stage), null);
            }
        });

        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        // The header shows the name of TripManager's current trip, not a value from the intent.
        textTitle.setText(TripManager.getInstance(this).getCurrent().getName());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The layout manager is set before setupRecyclerView attaches the adapter.
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_create_stage, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this screen.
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

        // Runs on every pause, passing the adapter's items to deleteAll.
        TagManager.getInstance(this).deleteAll(stageAdapter.getItems());
    }

    @Override
    public void onFolderSelected(Tag tag) {
        // Nothing happens to the tag unless the confirmation button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirmation, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(getString(R.string.confirm_stage_deletion));

        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is passed to insert and the list reloaded from getByGroup(cruiseId).
                TagManager.getInstance(BnStageActivity.this).insert(tag);
                stageAdapter.setItems(TagManager.getInstance(BnStageActivity.this).getByGroup(cruiseId));

                dialog.dismiss();
            }
        });

        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onFolderRemoved(Tag entry) {
        Intent intent = new Intent(this, BnLegActivity.class);
        // These keys must match the ones BnLegActivity.onCreate reads.
        intent.putExtra("stageId", entry.getId());
        intent.putExtra("cruiseId", entry.getGroupId());
        // The title joins name and value, e.g. "Harbor" and "Bay" give "Harbor - Bay".
        intent.putExtra("stageTitle", String.format("%s - %s", entry.getName(), entry.getValue()));

        startActivity(intent);
    }
}
