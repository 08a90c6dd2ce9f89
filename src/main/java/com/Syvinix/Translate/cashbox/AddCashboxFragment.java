/*
 * Builds the screen for creating a new cashbox: a name, a starting amount, a base currency, one
 * optional skipper and any number of participant rows. onCreate prepares the context and the
 * participantNames map, and onCreateView then inflates the layout, adds the first rows and starts
 * LoadCurrenciesTask to fill the currency spinner. Text watchers copy each typed participant name
 * into participantNames under its row index, and each typed skipper name into skipperName. The
 * toolbar check runs validateInput and showConfirmationDialog, and confirming starts
 * SaveCashboxTask, which writes the cashbox and finishes the activity. The import dialog can fill
 * the same rows from stored cashboxes or from trips.
 */
package com.Syvinix.Translate.cashbox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.CrewListAdapter;
import com.Syvinix.Translate.adapters.CurrencySpinnerAdapter;
import com.Syvinix.Translate.adapters.SpinnerItemAdapter;
import com.Syvinix.Translate.data.manager.HistoryManager;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Itinerary;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment holding the add-cashbox form. Touch listeners are attached to layout views without an
 * accessibility click path, which is why the lint warning is suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
public class AddCashboxFragment extends Fragment {


    /**
     * The hosting activity, captured in onCreate and used for inflaters, resources and dialogs.
     */
    Context context;
    private CrewListAdapter participantAdapter;
    private CrewListAdapter skipperAdapter;
    private AlertDialog importDialog;
    /**
     * Participant names keyed by row index: 0 is the initial row and each added row takes the next
     * participantCount. Save and the confirmation dialog read keys 0..size-1 in order, so the keys
     * must stay contiguous.
     */
    HashMap<Integer, String> participantNames;
    /**
     * Highest participant row index in use. It starts at 0 for the initial row and is
     * pre-incremented before each added row.
     */
    int participantCount = 0;
    int skipperCount = 0;
    LinearLayout participantContainer;
    /**
     * The "add skipper" row. Clicking it inserts a skipper row in front of it and then hides it,
     * so at most one skipper row is shown.
     */
    private View skipperRowTemplate;
    LinearLayout skipperContainer;
    /**
     * Text of the skipper row, overwritten on every edit. There is only one value however many
     * skipper rows exist.
     */
    String skipperName = "";
    View rootView;
    EditText cashboxNameInput;
    EditText amountInput;
    Spinner currencySpinner;
    /**
     * Currencies loaded by LoadCurrenciesTask, in the same order as the spinner items, so a
     * spinner position indexes this list directly.
     */
    ArrayList<Receipt> currencies;
    Receipt selectedCurrency = null;
    private RelativeLayout loaderView;
    Dialog cashboxDialog;
    View parentView;
    /**
     * Updated by the global layout listener from the visible window height. The touch listeners
     * use it to decide whether to hide the keyboard.
     */
    public boolean keyboardVisible = false;
    private CashBoxDbHelper database;
    private Button importCrewButton;
    /**
     * Every participant EditText in creation order. Index 0 is the row from addInitialRows, which
     * the import fills before adding new rows.
     */
    private ArrayList<EditText> participantInputs = new ArrayList<>();
    private View lastParticipantRow;
    private int lastAnimatedIndex = -1;

    /**
     * Turns each stored cashbox into an Itinerary for the import spinner. Members with type 0 are
     * skippers, and only the first of them is kept in places. Every other member goes to
     * selectedPlaces, which the import later uses as participants.
     */
    private List<Itinerary> loadDatabaseCrews() {
        List<Itinerary> crews = new ArrayList<>();
        CashBoxDbHelper db = CashBoxDbHelper.getInstance(getContext(), null, null);
        for (Order order : db.getCashBoxes()) {
            Itinerary crew = new Itinerary();
            crew.setId(order.getOrderId());
            crew.setName(order.getName());

            List<Place> participants = new ArrayList<>();
            List<Place> skippers = new ArrayList<>();
            for (Waypoint waypoint : db.getParticipants(String.valueOf(order.getOrderId()))) {
                Place place = new Place(waypoint);
                if (place.getMemberType() == 0) {
                    // skipper
                    if (skippers.size() == 0) {
                        skippers.add(place);
                    }
                } else {
                    participants.add(place);
                }
            }
            crew.setSelectedPlaces(participants);
            crew.setPlaces(skippers);
            crews.add(crew);
        }

        return crews;
    }

    /**
     * Builds Itineraries from saved trips. Group entries go into selectedPlaces (imported as
     * participants) and trip entries go into places, whose first element is imported as the
     * skipper.
     */
    private List<Itinerary> loadImportedCrews() {
        List<Itinerary> crews = new ArrayList<>();
        List<Trip> cruises = TripManager.getInstance(getContext()).getAll();
        for (Trip cruise : cruises) {
            Itinerary crew = new Itinerary();
            crew.setId(cruise.getId());
            crew.setName(cruise.getName());

            crew.setSelectedPlaces(HistoryManager.getInstance(getContext()).getEntriesByGroup(cruise.getId()));
            crew.setPlaces(HistoryManager.getInstance(getContext()).getEntriesByTrip(cruise.getId()));
            crews.add(crew);
        }

        return crews;
    }

    /**
     * Hide the keyboard.
     */
    private void hideKeyboard() {
        // Hides the soft keyboard from whichever view currently has focus. With no focused view it
        // does nothing.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_single_check, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so layout params from the root of the XML are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.add_new_cashbox_screen, null);
        parentView = rootView.findViewById(R.id.parent);

        // Attached right after inflation, so it covers only the views in the layout itself, not
        // the rows added later.
        attachKeyboardHider(rootView.findViewById(R.id.parent));
        importCrewButton = rootView.findViewById(R.id.buttonImportCrew);
        final LayoutInflater linf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated once and reused. The import and the click handler locate it by identity in
        // skipperContainer.
        skipperRowTemplate = linf.inflate(R.layout.add_more_skipper, null);

        // When a trip is passed in the arguments, its entries are loaded into the two crew
        // adapters.
        if (getArguments() != null) {
            Trip cruise = getArguments().getParcelable("cruise");
            if (cruise != null) {
                ArrayList<Place> crew = HistoryManager.getInstance(getContext()).getEntriesByTrip(cruise.getId());
                ArrayList<Place> skippers = HistoryManager.getInstance(getContext()).getEntriesByGroup(cruise.getId());

                participantAdapter.setCrewMembers(crew);
                skipperAdapter.setCrewMembers(skippers);
            }
        }

        // Opens a non-cancelable dialog that picks a source list and an entry from it, then copies
        // that entry's skipper and participants into the form.
        importCrewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View view1 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_import_crew, null);
                builder.setView(view1);

                final List<String> options = Arrays.asList(getResources().getStringArray(R.array.import_crew_options));
                final ArrayAdapter<String> importOptionsAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, options);
                final SpinnerItemAdapter itemAdapter = new SpinnerItemAdapter();

                importOptionsAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
                ((Spinner) view1.findViewById(R.id.spinnerImportOptions)).setAdapter(importOptionsAdapter);
                ((Spinner) view1.findViewById(R.id.spinnerCrew)).setAdapter(itemAdapter);
                ((Spinner) view1.findViewById(R.id.spinnerImportOptions))
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                ((TextView) view1.findViewById(R.id.txtTitle)).setText(importOptionsAdapter.getItem(i));

                                // Option index 1 of the import_crew_options array lists trips; any
                                // other index lists existing cashboxes. Selecting an option also
                                // sets the dialog title to that option's text.
                                if (i == 1) {
                                    // import
                                    itemAdapter.setItems(loadImportedCrews());;
                                } else {
                                    itemAdapter.setItems(loadDatabaseCrews());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                importDialog = builder.create();
                importDialog.setCancelable(false);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        switch (id) {
                            case R.id.buttonCancel:
                                importDialog.dismiss();
                                importDialog = null;
                                break;
                            case R.id.buttonSave:
                                // With an empty list, Save returns without dismissing, so the
                                // dialog stays open until Cancel is pressed.
                                if (itemAdapter.getCount() == 0) {
                                    return;
                                }

                                Itinerary crew = itemAdapter.getItem(((Spinner) view1.findViewById(R.id.spinnerCrew)).getSelectedItemPosition());
                                if (crew != null) {
                                    List<Place> skippers = crew.getPlaces();
                                    if (skippers.size() > 0) {
                                        Place place = skippers.get(0);

                                        // add as skipper
                                        int index = skipperContainer.indexOfChild(skipperRowTemplate);
                                        View v1 = createSkipperRow(++skipperCount, place.getName());

                                        skipperContainer.addView(v1, index);
                                        skipperRowTemplate.setVisibility(View.GONE);
                                    }

                                    // only add as participants to cashbox
                                    int i = 0;
                                    for (Place onboardPlace : crew.getSelectedPlaces()) {
                                        if (i == 0) {
                                            participantInputs.get(0).setText(onboardPlace.getName());
                                        } else {
                                            View row2 = createParticipantRow(++participantCount, onboardPlace.getName());
                                            participantContainer.addView(row2, participantCount);
                                        }
                                        i++;
                                    }
                                }

                                importDialog.dismiss();
                                importDialog = null;
                                break;
                        }
                    }
                };

                view1.findViewById(R.id.buttonCancel).setOnClickListener(onClickListener);
                view1.findViewById(R.id.buttonSave).setOnClickListener(onClickListener);

                importDialog.show();
            }
        });

        // Handle Keyboard visibility
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Compares the window's visible height with the root view height to infer whether
                // the keyboard is open.
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                parentView.getWindowVisibleDisplayFrame(r);

                // Example: a root height of 1920 with a visible frame of 1100 gives 820, so the
                // keyboard is treated as visible. A difference of exactly 100 leaves the flag
                // unchanged.
                int heightDiff = parentView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    keyboardVisible = true;
                } else if (keyboardVisible) {
                }
                if (heightDiff < 100) {
                    keyboardVisible = false;
                }
            }
        });

        loaderView = rootView.findViewById(R.id.loader_view);
        loaderView.setVisibility(View.GONE);

        cashboxNameInput = rootView.findViewById(R.id.kassenname);
        cashboxNameInput.requestFocus();

        amountInput = rootView.findViewById(R.id.einzahlungsbetrag);

        participantContainer = rootView.findViewById(R.id.participant_container);
        skipperContainer = rootView.findViewById(R.id.skipper_container);


        currencySpinner = rootView.findViewById(R.id.base_currency);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Callbacks with no view are ignored. selectedCurrency keeps its previous value,
                // which starts as the first currency set by LoadCurrenciesTask.
                if (arg1 == null) return;
                // The position indexes currencies because the spinner adapter is built from that
                // same list.
                selectedCurrency = currencies.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        // Must run after the containers are looked up, since it adds the first participant row,
        // the add-more button and the skipper template to them.
        addInitialRows();

        // Currencies load asynchronously. Until onPostExecute runs, the spinner is empty and the
        // loader overlay is shown.
        LoadCurrenciesTask loadCurrenciesTask = new LoadCurrenciesTask();
        loadCurrenciesTask.execute();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the whole activity. The break then still passes the item to the
                // superclass.
                requireActivity().finish();
                break;

            case R.id.toolbar_check:
                // show confirmation dialog
                if (validateInput()) {
                    // The dialog opens only when validateInput reports every required field
                    // filled. Either way the item counts as handled.
                    showConfirmationDialog();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InflateParams")
    private void addInitialRows() {
        LayoutInflater linf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Add row for participants
        View row = createParticipantRow(participantCount, null);
        lastParticipantRow = row;
        participantContainer.addView(row);

        View addMoreButton = linf.inflate(R.layout.add_more_participant, null);
        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = participantContainer.indexOfChild(view);
                View v = createParticipantRow(++participantCount, null);
                participantContainer.addView(v, index);
            }
        });

        participantContainer.addView(addMoreButton);

        skipperRowTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = skipperContainer.indexOfChild(view);
                View v = createSkipperRow(++skipperCount, null);
                skipperContainer.addView(v, index);

                view.setVisibility(View.GONE);
            }
        });
        skipperContainer.addView(skipperRowTemplate);

    }

    @SuppressLint("InflateParams")
    public View createParticipantRow(final int i, final String name) {
        LayoutInflater linf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = linf.inflate(R.layout.add_participant_item, null);

        RelativeLayout row1 = row.findViewById(R.id.row1);
        final EditText name_Teilnehmer = row.findViewById(R.id.name_teilnehmer);
        participantInputs.add(name_Teilnehmer);
        name_Teilnehmer.setHint(context.getResources().getString(R.string.name_Teilnehmer) + " " + (i + 1));

        participantNames.put(i, "");

        name_Teilnehmer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps participantNames in sync on every change, including text set
                // programmatically, as the import and the animation end do.
                participantNames.put(i, s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Only indices above the last animated one slide in from above over 500 ms. Work tied to
        // the animation's end (setting a given name, or focusing and showing the keyboard) happens
        // only for those rows.
        if (i > lastAnimatedIndex) {
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);

            row.startAnimation(animation);

            lastAnimatedIndex = i;

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Start keyboard after placed view on window
                    if (name != null)  {
                        name_Teilnehmer.setText(name);
                    } else if (i != 0) {
                        name_Teilnehmer.requestFocus();
                        AppUtils.showKeyboard(context, name_Teilnehmer);
                    }
                }
            });
        }

        return row;
    }

    @SuppressLint("InflateParams")
    public View createSkipperRow(final int i, final String name) {
        LayoutInflater linf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = linf.inflate(R.layout.add_skipper_item, null);
        RelativeLayout row1 = row.findViewById(R.id.row1);

        EditText skipperEditText = row.findViewById(R.id.name_skipper);
        skipperEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                skipperName = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);


        row.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Start keyboard after placed view on window
                if (name != null)  {
                    skipperEditText.setText(name);
                } else {
                    skipperEditText.requestFocus();
                    AppUtils.showKeyboard(context, skipperEditText);
                }
            }
        });

        return row;
    }


    /**
     * Saves the form in the background. onPreExecute snapshots the names and shows a blocking
     * progress dialog, doInBackground drops blank names and inserts the cashbox, and onPostExecute
     * reports failure or finishes the activity.
     */
    public class SaveCashboxTask extends AsyncTask<Void, Void, Void> {

        /**
         * A non-cancelable dialog shown for the whole save.
         */
        ProgressDialog progressDialog;
        String savedResult;
        /**
         * A copy of participantNames taken on the UI thread, so edits made while saving don't
         * change what is written.
         */
        HashMap<Integer, String> namesToSave;

        @Override
        protected Void doInBackground(Void... soid) {

            database = CashBoxDbHelper.getInstance(getActivity(), null, null);

            try {
                database.prepareDatabase(getActivity());
            } catch (IOException ioe) {
                // A database that can't be prepared is rethrown as an Error, which ends the
                // background work instead of continuing without storage.
                throw new Error("Unable to create database");
            }

            // Walks the keys from highest to lowest and removes blank names. This relies on the
            // keys being 0..size-1, as createParticipantRow produces them.
            for (int j = namesToSave.size() - 1; j >= 0; j--) {
                if (namesToSave.get(j).trim().equals("")) {
                    namesToSave.remove(j);
                }
            }
            String amount = getString(R.string.Grundbetrag);


            // Commas in the amount become dots, for example "12,50" becomes "12.50". The currency
            // is passed as its id in string form, and selectedCurrency must already be set by
            // LoadCurrenciesTask.
            savedResult = database.insertCashBox(cashboxNameInput.getText().toString(), amountInput.getText().toString().trim().replaceAll("\\,", "\\."), "" + selectedCurrency.getId(), skipperName.trim(), namesToSave, amount, NetworkUtils.firstBookingKey, currencies);

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            progressDialog.dismiss();

            if (cashboxDialog != null && cashboxDialog.isShowing()) {
                cashboxDialog.dismiss();
            }

            // A null or "-1" result from insertCashBox counts as failure and shows a message. Any
            // other result closes the screen.
            if (savedResult == null || savedResult.equalsIgnoreCase("-1")) {
                AppUtils.showMessageDialog(getActivity(), getString(R.string.cashboxSavingFailed));
            } else {
                getActivity().finish();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            namesToSave = new HashMap<>(participantNames);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Starts a new save task. Each call runs a separate insert.
     */
    protected void saveCashbox() {
        SaveCashboxTask saveTask = new SaveCashboxTask();
        saveTask.execute();
    }

    /**
     * Recursively gives every non-EditText view a touch listener that hides the keyboard on
     * ACTION_DOWN while it is shown. EditTexts are skipped so tapping a field keeps the keyboard
     * open.
     */
    public void attachKeyboardHider(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // for every MotionEvent
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (keyboardVisible) {
                                hideKeyboard();
                            }
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view.
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                attachKeyboardHider(innerView);
            }
        }
    }

    /**
     * Loads the currency list off the UI thread and then binds it to the spinner. The loader
     * overlay covers the form in between.
     */
    public class LoadCurrenciesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... v) {


            database = CashBoxDbHelper.getInstance(context, null, null);

            try {
                database.prepareDatabase(context);
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            currencies = CurrencyConverter.getInstance().getCurrencies(getActivity());
            // Preselects the first currency so validation and save have a value even before the
            // spinner reports a selection.
            selectedCurrency = currencies.get(0);

            database.close();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {


            loaderView.setVisibility(View.GONE);
            // Stops if the fragment has left its activity or no currencies were loaded, leaving
            // the spinner without an adapter.
            if (getActivity() == null || currencies == null || currencies.size() <= 0) {
                return;
            }
            CurrencySpinnerAdapter currencySpinnerAdapter = new CurrencySpinnerAdapter(getActivity(), R.layout.currency_spinner_list_item, currencies);
            currencySpinner.setPrompt(getResources().getString(R.string.base_currency));
            currencySpinner.setAdapter(currencySpinnerAdapter);

        }

        @Override
        protected void onPreExecute() {
            // Raised above its siblings so the overlay covers the form while loading.
            loaderView.bringToFront();
            loaderView.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

    }

    /**
     * Shows a summary dialog of the name, amount and currency, non-blank participants and skipper.
     * Its create button starts the save. While it is already showing, further calls return without
     * opening another.
     */
    void showConfirmationDialog() {

        if (cashboxDialog != null && cashboxDialog.isShowing()) {
            return;
        }

        cashboxDialog = new Dialog(context);
        cashboxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cashboxDialog.setContentView(R.layout.create_cashbox_dialoge);
        cashboxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        (cashboxDialog.getWindow().getDecorView()).setBackgroundResource(android.R.color.transparent);


        TextView heading = cashboxDialog.findViewById(R.id.heading);
        TextView desc1 = cashboxDialog.findViewById(R.id.decs_1);
        TextView desc2 = cashboxDialog.findViewById(R.id.decs_2);

        Button abbrechen = cashboxDialog.findViewById(R.id.Abbrechen);
        Button erstellen = cashboxDialog.findViewById(R.id.Erstellen);

        abbrechen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cashboxDialog.dismiss();
            }
        });

        erstellen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored "finalise" preference to 0 before saving.
                AppUtils.savePreferenceInt("finalise", 0, getActivity());
                saveCashbox();
            }
        });

        // title
        heading.setText(getResources().getString(R.string.create_cashbox_dialog_header).replace("#@", cashboxNameInput.getText().toString()));

        // participants
        String part = "<br/><b>" + getResources().getString(R.string.create_cashbox_dialog_participant) + ":</b><br/>";

        // amount
        String amount = "<b>" + getResources().getString(R.string.create_cashbox_dialog_cash_amount) + ":</b><br/>" + amountInput.getText().toString().trim() + " " + selectedCurrency.getTitle() + "<br/>";


        // The skipper name is appended as a plain line after the participants, only when it is
        // non-blank.
        String skipper_c = skipperName.trim();

        String part_c = part;

        Log.e("participant list size:", "" + participantNames.size());
        // Reads keys 0..size-1 in order, so names appear in row order and blank rows are skipped.
        for (int k = 0; k < participantNames.size(); k++) {

            if (!participantNames.get(k).trim().equals("")) {
                part_c += participantNames.get(k).trim() + "<br/>";
            }
        }

        // Drops the final "<br/>" (five characters). Example: "…:</b><br/>Anna<br/>Ben<br/>"
        // becomes "…:</b><br/>Anna<br/>Ben". With no names, the break after the heading is removed
        // instead.
        if (part_c.endsWith("<br/>")) {
            part_c = part_c.substring(0, part_c.length() - 5);
        }


        if (skipper_c.length() > 0) {
            desc1.setText(Html.fromHtml(amount + part_c + "<br/>" + skipper_c));
        } else {
            desc1.setText(Html.fromHtml(amount + part_c));
        }

        cashboxDialog.show();

    }

    /**
     * Checks the name, currency, amount and at least one non-blank participant. When any is
     * missing it shows a single toast listing the missing items and returns false.
     */
    protected boolean validateInput() {

        boolean valid = true;
        String missingInformation = "";


        String allNamesConcatenated = "";
        // Only used to test whether any participant name is non-blank. The joined text itself is
        // never shown.
        for (int j = 0; j < participantNames.size(); j++) {
            if (!participantNames.get(j).trim().equals("")) {
                allNamesConcatenated += participantNames.get(j);
            }
        }

        if (cashboxNameInput.getText().length() <= 0 || selectedCurrency == null || amountInput.getText().length() <= 0 || allNamesConcatenated.length() <= 0) {

            if (cashboxNameInput.getText().length() == 0) {
                missingInformation += getString(R.string.emptyChashBoxName) + "\n";
            }

            if (selectedCurrency == null) {
                missingInformation += getString(R.string.emptyNewCashboxCurrency) + "\n";
            }

            if (amountInput.getText().length() == 0) {
                missingInformation += getString(R.string.emptyInitialCashboxValue) + "\n";
            }

            if (allNamesConcatenated.length() == 0) {
                missingInformation += getString(R.string.emptyNewCashboxParticipantList) + "\n";
            }

            if (missingInformation.length() > 2) {
                missingInformation = missingInformation.substring(0, missingInformation.length() - 2);
            }

            Toast.makeText(getActivity().getApplicationContext(), missingInformation, Toast.LENGTH_SHORT).show();

            valid = false;
        }

        return valid;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, which needs context and participantNames to exist.
        super.onCreate(savedInstanceState);

        NetworkUtils.setContext(getActivity());
        context = getActivity();

        skipperAdapter = new CrewListAdapter((FragmentActivity) context, null);
        participantAdapter = new CrewListAdapter(context, null);
        participantNames = new HashMap<>();

        // Set Soft Input / keyboard to adjustResize and show the keyboard
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Enable toolbar menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
