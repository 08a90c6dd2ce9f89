/*
 * Form for reporting a missing translation to support by email. A network monitor posts connection
 * changes to a handler, which shows or hides a no-internet overlay and, on the first connection,
 * builds the form: one language row, an add-row button, and a row for the sender's email and name.
 * Each language row owns a LanguageTerm that its spinner and text listeners update in place, while
 * the email and name fields write straight into activity fields. Sending validates these values,
 * formats them into a message and hands it to EmailSendTask, closing the screen when that task
 * reports success.
 */
package com.Syvinix.Translate.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.SpinnerHeaderAdapter;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.EmailSendTask;
import com.Syvinix.Translate.utils.NetworkMonitor;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Objects;

public class AddNewTranslationActivity extends AppCompatActivity {


    /**
     * Registered in onCreate and unregistered in onDestroy; it delivers its state changes to
     * connectionHandler.
     */
    public NetworkMonitor connectionMonitor;
    RelativeLayout noInternetLayout;
    /**
     * Incremented for each extra row and passed to createLanguageRow as that row's index.
     */
    int languageCount = 0;

    String email;
    String name;

    LinearLayout languageContainer;
    LinearLayout userInfoContainer;
    /**
     * Reassigned by every createLanguageRow call, so it points at the term field of the most
     * recently added row, which is the view used to hide the keyboard.
     */
    EditText termInput;
    RelativeLayout loaderView;

    String languages[];

    /**
     * One entry per language row, in creation order; entries are appended and never removed, and
     * the row listeners change them in place.
     */
    ArrayList<LanguageTerm> languageEntries = new ArrayList<LanguageTerm>();

    /**
     * Set to this in onCreate before the monitor is registered, because the handler casts it to
     * Activity.
     */
    private Context context;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @SuppressLint("HandlerLeak")
    public Handler connectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NetworkMonitor.ConnectionState state = connectionMonitor.getState();
            connectionMonitor.getReason();

            if (state.equals(NetworkMonitor.ConnectionState.CONNECTED)) {
                noInternetLayout.setVisibility(View.GONE);
                // Building the form only while the entry list is empty keeps later reconnects from
                // adding a second set of rows.
                if (languageEntries.isEmpty()) addInitialRows();
            }

            if (state.equals(NetworkMonitor.ConnectionState.NOT_CONNECTED)) {
                if (NetworkUtils.checkNetworkPrompt((Activity) context, true)) {
                    noInternetLayout.setVisibility(View.GONE);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }

            if (state.equals(NetworkMonitor.ConnectionState.UNKNOWN)) {
                if (NetworkUtils.checkNetworkPrompt((Activity) context, true)) {
                    noInternetLayout.setVisibility(View.GONE);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        }
    };

    /**
     * Adds the first language row, then the add-row button after it, then the user-info row in its
     * own container.
     */
    private void addInitialRows() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        languageContainer.addView(createLanguageRow(languageCount));

        final View addLanguageRow = inflater.inflate(R.layout.add_more_language, null);
        addLanguageRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button's current position is where a new row goes, so each new row lands
                // just above the button and the button stays last.
                int childCount = languageContainer.indexOfChild(addLanguageRow);
                languageCount++;
                languageContainer.addView(createLanguageRow(languageCount), childCount);// to add at bottom
                // The count includes the button itself. Starting from the one row and button added
                // here, the ninth language row makes ten children and the button is removed, so no
                // further rows can be added.
                if (languageContainer.getChildCount() == 10)
                    languageContainer.removeView(addLanguageRow);
            }
        });

        languageContainer.addView(addLanguageRow);

        // Add user info
        userInfoContainer.addView(createUserInfoRow());

    }

    /**
     * Language and term start as empty strings, which isFormValid treats as not filled in.
     */
    public static class LanguageTerm {
        String language = "";
        String term = "";
    }

    /**
     * Checks completeness before the email format, so a form with a blank field reports code 3
     * even if the email is also malformed.
     */
    private void onSendClicked() {
            if (isFormValid()) {
                if (AppUtils.isValidEmail(email)) {
                    sendEmail();
                } else {
                    showResultDialog(4, context);
                }
            } else {
                showResultDialog(3, context);
            }
    }

    /**
     * Every language entry needs both a language and a term. Email and name are null only until
     * their fields are first edited; a field that was typed into and then cleared holds an empty
     * string and passes this check.
     */
    public boolean isFormValid() {
        for (int i = 0; i < languageEntries.size(); i++) {
            LanguageTerm  languageTerm = languageEntries.get(i);
            if (languageTerm.language.equals("") || languageTerm.term.equals(""))
                return false;
        }
        if ((email == null) || (name == null))
            return false;
        return  true;
    }

    /**
     * Inflates one language row and appends a fresh LanguageTerm to languageEntries before the
     * view is attached; the spinner and text listeners close over that entry and update it
     * directly.
     */
    public View createLanguageRow(final int languageIndex) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // add a new row into your root view
        LanguageTerm languageTerm = new LanguageTerm();
        View view = inflater.inflate(R.layout.other_language_item, null);

        RelativeLayout row1 = view.findViewById(R.id.row1);
        RelativeLayout row2 = view.findViewById(R.id.row2);
        Spinner languageSpinner = view.findViewById(R.id.sprache);

        //set up spinner
        ArrayAdapter<CharSequence> positionAdapter = ArrayAdapter.createFromResource(this,
                R.array.Languages, R.layout.spinner_row_item);
        positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setPrompt(getResources().getString(R.string.language));
        languageSpinner.setAdapter(new SpinnerHeaderAdapter(
                positionAdapter, R.layout.spinner_row_nothing_selected_sprache, this));

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parentView, View selectedItemView, int itemPosition, long id) {
                // Position 0 is skipped, so the header entry never sets a language and the entry
                // stays empty until a real language is chosen.
                if (selectedItemView == null)
                    return;
                if (itemPosition == 0)
                    return;

                TextView tv = selectedItemView.findViewById(R.id.text1);
                String language = tv.getText().toString();

                String myarray = getResources().getString(R.string.language) + ": " + language;
                // Split after ":" and give the label part its own color
                int index1 = myarray.indexOf(":") + 1;
                String firstPart = myarray.substring(0, index1);
                String secondPart = myarray.substring(index1, myarray.length());

                String ss = "<font color='#a2a2a2'>" + firstPart + "</font><font color='#000000'>" + secondPart + "</font>";
                SpannableString WordtoSpan = new SpannableString(Html.fromHtml(ss));
                WordtoSpan.setSpan(new RelativeSizeSpan(1.1f), 0, WordtoSpan.length(), 0);
                tv.setText(WordtoSpan);

                // Stores the language text read from the selected row view, not the item position.
                languageTerm.language = language;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        termInput = view.findViewById(R.id.Begriff);

        termInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored on every keystroke, so the entry always matches the field's current text.
                languageTerm.term = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        languageEntries.add(languageTerm);

        return view;
    }


    /**
     * Inflates the email and name row; its watchers write the current text into the activity's
     * email and name fields on every change.
     */
    public View createUserInfoRow() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // add a new row into your root view

        View view = inflater.inflate(R.layout.other_language_user_info_item, null);

        RelativeLayout row1 = view.findViewById(R.id.row1);
        RelativeLayout row2 = view.findViewById(R.id.row2);

        EditText emailInput = view.findViewById(R.id.email);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText nameInput = view.findViewById(R.id.name);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;

    }


    // Send email to support
    public void sendEmail() {
        // Builds the body with </br> breaks: a heading line, then a language and term pair for
        // each entry in row order, then the sender's email and name.
        String message = getResources().getString(R.string.lack_of_conceptual) + "</br></br>";
        for (int i = 0; i < languageEntries.size(); i++) {
            message += "Sprache: " + languageEntries.get(i).language + "</br>";
            message += getResources().getString(R.string.term) + ": " + languageEntries.get(i).term + "</br>";
        }
        message += getResources().getString(R.string.Your_email_addr) + ": " + email + "</br>";
        message += getResources().getString(R.string.Your_Name) + ": " + name + "</br>";
        // The sender's email is passed along with the support address, and loaderView is handed to
        // the task.
        EmailSendTask emailSendTask = new EmailSendTask(this, getResources().getString(R.string.subject_email_add_new_translation), message, AppUtils.supportEmail, email, loaderView);
        emailSendTask.execute();
        AppUtils.hideKeyboard(this, termInput);
        // On a true result the screen closes; on false it stays open with the form still filled
        // in.
        emailSendTask.setListener(new EmailSendTask.EmailResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result)
                    finish();
            }
        });
    }


    // code for alert dialog
    public void showResultDialog(int result, Context context) {
        // Maps a result code to a message: 1 success, 2 failure, 3 missing fields, 4 bad email;
        // any other code leaves the message null. Only code 1 closes the activity once OK is
        // tapped.
        String message = null;
        boolean finishActivity = false;
        switch (result) {
            case 1:
                message = getResources().getString(R.string.successfully_email);
                finishActivity = true;
                break;
            case 2:
                message = getResources().getString(R.string.unsuccessfully_email);
                break;
            case 3:
                message = getResources().getString(R.string.all_fields_required);
                break;

            case 4:
                message = getResources().getString(R.string.wrong_email);
                break;

        }
        // Copied into a final local so the anonymous click listener can read it.
        final boolean finishOnOk = finishActivity;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(message);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (finishOnOk == true)
                            finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme); // Set App Theme
        setContentView(R.layout.add_new_translation_activity);
        context = this;
        Toolbar myToolbar = findViewById(R.id.toolbar_new_translation);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Add_new_translation);
        noInternetLayout = findViewById(R.id.no_internet_connection);

        noInternetLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);

        connectionMonitor = new NetworkMonitor();
        connectionMonitor.addHandler(connectionHandler, 1);
        connectionMonitor.register(context);

        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        loaderView = findViewById(R.id.loader_view);
        loaderView.setVisibility(View.GONE);

        languageContainer = findViewById(R.id.containerLayout);
        userInfoContainer = findViewById(R.id.containerUserInfo);

        languages = getResources().getStringArray(R.array.Languages);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_single_send, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops monitor callbacks before the activity is torn down; the null check covers a
        // destroy that happens before onCreate assigned the monitor.
        if (connectionMonitor != null) connectionMonitor.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

            case R.id.toolbar_send:
                onSendClicked();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Closes the keyboard tied to the last added term field whenever the screen is paused.
        AppUtils.hideKeyboard(this, termInput);
        super.onPause();
    }

}
