/*
 * Shows the notes whose group id is the host activity's cruise id in a drag-and-drop list, and
 * lets the user add, rename, delete and import preset notes through dialogs. onCreateView builds
 * the list through setupRecycler, wires the buttons and reads the "isFromMenu" extra to choose
 * between the header views and a done button. onCreateOptionsMenu reads the same extra again and
 * edits rootView. Every dialog and adapter callback changes only checkUpAdapter's items in memory.
 * onResult is where they are written out: the cruise's stored check-ups are deleted, then the
 * adapter's list is handed to the session.
 */
package com.Syvinix.Translate.cashbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import java.util.ArrayList;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.CruiseActivity;
import com.Syvinix.Translate.adapters.DailyCheckUpAdapter;
import com.Syvinix.Translate.callbacks.ResultListener;
import com.Syvinix.Translate.data.manager.NoteManager;
import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.util.AppUtils;
import com.Syvinix.Translate.listeners.PlaybackListener;
import com.Syvinix.Translate.logbook.LogbookDatabase;
import com.Syvinix.Translate.viewholders.CheckableViewHolder;
import com.Syvinix.Translate.utils.BookingSession;

/**
 * Lists the notes grouped under the host CruiseActivity's cruise time. Every cast of getActivity() to
 * CruiseActivity below assumes that host; any other host throws ClassCastException.
 */
public class CheckUpsFragment extends Fragment implements PlaybackListener, View.OnClickListener, ResultListener {
    private RecyclerView recyclerView;
    /**
     * Drag-and-drop manager that wraps checkUpAdapter and is attached to recyclerView in
     * setupRecycler.
     */
    private RecyclerViewDragDropManager adapterManager;
    /**
     * The wrapped adapter that the RecyclerView actually holds; the notes themselves live in
     * checkUpAdapter.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Inner adapter holding the notes; every dialog and callback below reads or changes the list
     * through this field.
     */
    private DailyCheckUpAdapter checkUpAdapter;
    /**
     * Kept from onCreateView and used to inflate the rows of the preset dialog, so that dialog
     * works only after the view has been created.
     */
    private LayoutInflater layoutInflater;

    /**
     * Set at the end of onCreateView; onCreateOptionsMenu hides header views through it.
     */
    View rootView;

    /**
     * Rewritten from the "isFromMenu" intent extra each time onCreateView or onCreateOptionsMenu runs. It stays false until
     * one of them has read the extra.
     */
    boolean fromMenu = false;

    /**
     * Needs recyclerView assigned first. The recycler gets the adapter returned by
     * adapterManager.createWrappedAdapter, not checkUpAdapter itself. The notes are put into checkUpAdapter only
     * after everything is attached.
     */
    private void setupRecycler() {
        adapterManager = new RecyclerViewDragDropManager();
        checkUpAdapter = new DailyCheckUpAdapter(getContext(), CheckUpsFragment.this);
        // The adapter passed to the recycler is the manager's wrapper around checkUpAdapter.
        adapter = adapterManager.createWrappedAdapter(checkUpAdapter);
        recyclerView.setAdapter(adapter);


        // Item shadows are drawn as a decoration only where the platform check fails
        if (!AppUtils.isLollipopOrAbove()) {
            recyclerView.addItemDecoration(new ItemShadowDecorator(
                    (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_item_shadow_z1)
            ));
        }
        adapterManager.attachRecyclerView(recyclerView);

        // Loads the stored notes whose group is the current cruise id; the cast assumes the host
        // is CruiseActivity.
        checkUpAdapter.setItems(NoteManager.getInstance(getContext()).getItemsByGroup(((CruiseActivity) getActivity()).getCruiseId()));
    }

    /**
     * Save builds a new Note in the current cruise's group with the typed label and adds it to the
     * adapter; nothing is stored until onResult. The note's id is not set here, and an empty label
     * is accepted as an empty title.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_check_up, null);

        builder.setView(dialogView);

        // The dialog is created before the listeners so that each click handler can dismiss it.
        AlertDialog dialog = builder.create();

        dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Note note = new Note();
                note.setGroupId(((CruiseActivity) getActivity()).getCruiseId());
                String title = ((EditText) dialogView.findViewById(R.id.inputLabel)).getText().toString();
                note.setTitle(title);
                checkUpAdapter.addItem(note);

                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The keyboard is requested only once the dialog is showing, when the input view is on
        // screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(dialogView.findViewById(R.id.inputLabel), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        EditText text = dialogView.findViewById(R.id.inputLabel);
        text.addTextChangedListener(new TextWatcher() {
            // Last text of at most 25 characters. It starts null: a first edit already over the
            // limit, such as a 30-character paste into the empty field, keeps its first 25.
            private String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Labels longer than 25 characters are rolled back to the last accepted text
                if (text.getText().length() > 25) {
                    Toast.makeText(getActivity(), R.string.max_25_letters_allowed, Toast.LENGTH_LONG).show();
                    text.setText(previousText != null ? previousText : s.subSequence(0, 25));
                } else {
                    previousText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only logs; the length rule is enforced entirely in onTextChanged.
                Log.d("", "afterTextChanged");
            }
        });

        dialog.show();
    }

    /**
     * Adds one row per given note, each starting selected. Import reads the id kept in every row's
     * text tag, keeps the rows still tagged "1" and adds the matching notes to the adapter. For
     * example, with the six presets and rows 2 and 5 unticked, the selected ids are "1", "3", "4"
     * and "6", so four notes are added.
     */
    private void showDefaultCheckUpsDialog(ArrayList<Note> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_default_checkups, null);

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        LinearLayout checkItemsList = dialogView.findViewById(R.id.checkItemsList);

        for (Note checkUp : items) {
            RelativeLayout checkUpItem = (RelativeLayout) layoutInflater.inflate(R.layout.checkup_item, null);
            TextView text = (TextView) checkUpItem.findViewById(R.id.left_text);
            text.setText(checkUp.getTitle());
            // The note's id is stored on the text view so Import can map a row back to its note.
            text.setTag(checkUp.getId());

            // Tag "1" marks the item as selected, "0" as deselected
            final ImageButton checkButton = (ImageButton) checkUpItem.findViewById(R.id.right_button);
            checkButton.setTag("1");
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image and the tag are switched together, so the tag always matches the
                    // state shown.
                    if (checkButton.getTag() == "1") {
                        checkButton.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_w));
                        checkButton.setTag("0");
                    } else {
                        checkButton.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_b));
                        checkButton.setTag("1");
                    }
                }
            });

            checkItemsList.addView(checkUpItem);
        }

        Button buttonImport = (Button) dialogView.findViewById(R.id.buttonImport);
        buttonImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> selectedItems = new ArrayList<>();

                int childCount = checkItemsList.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    RelativeLayout itemLayout = (RelativeLayout) checkItemsList.getChildAt(i);
                    ImageButton checkButton = itemLayout.findViewById(R.id.right_button);

                    if (checkButton.getTag() == "1") {
                        TextView text = itemLayout.findViewById(R.id.left_text);
                        // The id is compared as text, so it is converted with toString here and
                        // with String.valueOf below.
                        selectedItems.add(text.getTag().toString());
                    }
                }

                ArrayList<Note> importedItems = new ArrayList<>();

                for (Note checkUp : items) {

                    // The id is read for matching before it is reset below, so each note is
                    // checked against its preset id.
                    if (selectedItems.contains(String.valueOf(checkUp.getId()))) {
                        importedItems.add(checkUp);
                        // Imported notes move into the current cruise's group; the same Note
                        // objects from the passed list are added.
                        checkUp.setGroupId(((CruiseActivity) getActivity()).getCruiseId());
                        // The preset ids 1 to 6 from addDefaultCheckUps do not stay on the added
                        // note.
                        checkUp.setId(0);
                        checkUpAdapter.addItem(checkUp);
                    }
                }

                dialog.dismiss();
            }
        });

        // Closes the dialog without adding anything.
        Button showMoreButton = (Button) dialogView.findViewById(R.id.buttonCancel);
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();

        // The window size is set after show(), making the dialog full width and only as tall as
        // its rows.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reuses the add layout, prefilled with the note's title. Save changes the same Note object in
     * place and tells the adapter to redraw that position. This dialog adds no 25-character
     * watcher, and nothing is stored until onResult.
     */
    private void showEditDialog(final Note note, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_check_up, null);
        TextView inputLabel = (TextView) dialogView.findViewById(R.id.inputLabel);
        inputLabel.setText(note.getTitle());
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = ((EditText) dialogView.findViewById(R.id.inputLabel)).getText().toString();
                note.setTitle(title);
                // The position is the one given when the dialog was opened.
                checkUpAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(dialogView.findViewById(R.id.inputLabel), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog.show();
    }

    /**
     * If the intent's isFromMenu extra is true, the header views are hidden and no save menu is
     * added. Otherwise menu_save is inflated. This reads rootView, so it must run after onCreateView has set
     * it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater ) {

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();

            // The assignment stores the extra in fromMenu and tests it in the same step.
            if (fromMenu = extras.getBoolean("isFromMenu")) {
                rootView.findViewById(R.id.headerTextview).setVisibility(View.GONE);
                rootView.findViewById(R.id.headerMenu).setVisibility(View.GONE);
                rootView.findViewById(R.id.headerLayout).setVisibility(View.GONE);
            } else {
                inflater.inflate( R.menu.menu_save, menu );
            }
        } else {
            // With no intent, the save menu is always added.
            inflater.inflate( R.menu.menu_save, menu );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_logbook_daily_check_ups, container, false);

        layoutInflater = inflater;

        // The layout manager is set before setupRecycler, which needs recyclerView to be assigned.
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setupRecycler();

        view.findViewById(R.id.buttonAdd).setOnClickListener(this);
        view.findViewById(R.id.defaultItemsButton).setOnClickListener(this);

        // LogbookFragment's check-ups button sets isFromMenu to true. In that case the header
        // layout is hidden and the header menu and done button are shown instead.
        Intent intent = getActivity().getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (fromMenu = extras.getBoolean("isFromMenu")){
                view.findViewById(R.id.headerLayout).setVisibility(View.GONE);
                view.findViewById(R.id.headerMenu).setVisibility(View.VISIBLE);
                view.findViewById(R.id.doneButton).setVisibility(View.VISIBLE);
                // The done button goes through onClick to the host's onCruiseReady, the same as
                // the save menu item.
                view.findViewById(R.id.doneButton).setOnClickListener(this);
            }
        }


        rootView = view;
        // By this point rootView has been assigned, and onCreateOptionsMenu reads it later.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Ids not handled here go to super.onOptionsItemSelected.
        switch ( item.getItemId() ) {
            // Saving hands control to the host activity; the notes are written when onResult is
            // called.
            case R.id.action_save:
                ((CruiseActivity) getActivity()).onCruiseReady();
                return true;

            case R.id.actionAdd:
                showAddDialog();
                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds six preset notes titled from string resources, with ids 1 to 6 that serve only to
     * match rows in the dialog. They have no group, and nothing is added until Import is pressed.
     */
    public void addDefaultCheckUps() {
        ArrayList<Note> checkUps = new ArrayList<>();

        Note checkUp = new Note();
        checkUp.setTitle(this.getString(R.string.default_check_up_1));
        checkUp.setId(1);
        checkUps.add(checkUp);

        checkUp = new Note();
        checkUp.setTitle(this.getString(R.string.default_check_up_2));
        checkUp.setId(2);
        checkUps.add(checkUp);

        checkUp = new Note();
        checkUp.setTitle(this.getString(R.string.default_check_up_3));
        checkUp.setId(3);
        checkUps.add(checkUp);

        checkUp = new Note();
        checkUp.setTitle(this.getString(R.string.default_check_up_4));
        checkUp.setId(4);
        checkUps.add(checkUp);

        checkUp = new Note();
        checkUp.setTitle(this.getString(R.string.default_check_up_5));
        checkUp.setId(5);
        checkUps.add(checkUp);

        checkUp = new Note();
        checkUp.setTitle(this.getString(R.string.default_check_up_6));
        checkUp.setId(6);
        checkUps.add(checkUp);

        showDefaultCheckUpsDialog(checkUps);
    }

    /**
     * Sets the note's done flag and rebinds its holder. Turning it on records the time in whole
     * seconds, so 12,345 ms becomes 12; turning it off keeps the old timestamp.
     */
    @Override
    public void onPlaybackChanged(boolean playback, Note note, CheckableViewHolder holder) {
        if (playback) {
            note.setTimestamp(System.currentTimeMillis() / 1000);
        }

        note.setDone(playback);
        holder.bind(note);
    }

    /**
     * Asks for confirmation and, on confirm, removes the item at the given position from the
     * adapter. Cancel leaves the list unchanged, and nothing is written to storage here.
     */
    @Override
    public void onEntryAdded(Note note, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirmation, null);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView dialogText = (TextView) dialogView.findViewById(R.id.text);
        dialogText.setText(getString(R.string.confirm_stage_deletion));

        dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkUpAdapter.removeItem(position);

                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResult(BookingSession session) {
        // The manager saves nothing for an empty list, so the cruise's check-ups are removed first.
        LogbookDatabase.getInstance(getContext()).deleteDailyCheckupsForCruise(((CruiseActivity) getActivity()).getCruiseId());
        // Deleting first means the stored check-ups for the cruise end up as exactly the adapter's
        // current items.
        session.storeEntries(checkUpAdapter.getItems());
    }

    @Override
    public void onClick(View v) {
        // Routes the add, presets and done buttons; the done button only has this listener when
        // isFromMenu was true.
        switch (v.getId()) {
            case R.id.buttonAdd: {
                showAddDialog();
                break;
            }
            case R.id.defaultItemsButton: {
                addDefaultCheckUps();
                break;
            }
            case R.id.doneButton: {
                ((CruiseActivity) getActivity()).onCruiseReady();
                break;
            }

        }
    }

    /**
     * Opens the edit dialog for the note at that position.
     */
    @Override
    public void onEntryRemoved(Note note, int position) {
        showEditDialog(note, position);
    }
}
