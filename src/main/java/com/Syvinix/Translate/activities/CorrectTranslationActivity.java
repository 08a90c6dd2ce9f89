/*
 * Collects a translation correction (the "translation of" language, term, "translation by"
 * language, description, and the sender's email and name) and mails it to AppUtils.supportEmail.
 * The form rows are built only when the network monitor's handler sees CONNECTED and the container
 * is still empty; until then the no-internet view may be shown instead. Each input copies its
 * current value into a matching String field through a text watcher or spinner listener. The send
 * menu item validates those fields, then sendEmail formats them into an HTML-like body for
 * EmailSendTask, and a successful send closes the activity.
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
import android.view.MenuItem;
import android.view.View;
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

import java.util.Objects;

public class CorrectTranslationActivity extends AppCompatActivity {
    RelativeLayout loaderView;
    EditText termEditText;
    LinearLayout containerLayout;
    LinearLayout containerUserInfo;
    RelativeLayout noInternetView;
    /**
     * Set to this activity in onCreate; the handler casts it back to Activity for the network
     * prompt and the dialogs use it as their context.
     */
    private Context activityContext;
    public NetworkMonitor connectionMonitor;

    /**
     * Form values are null until their input first reports a change, and submitForm treats null as
     * missing. Watchers store the full text after every edit, so a field that was typed in and
     * then cleared holds an empty string, not null.
     */
    String translationOf;
    String translationBy;
    String term;
    String description;
    String email;
    String userName;

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view there is no
     * window token to pass, so nothing happens.
     */
    private void hideKeyboard () {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Handles connection-state messages from connectionMonitor, which is registered in onCreate.
     * It reads noInternetView and containerLayout, so both must be assigned before any message is
     * handled.
     */
    @SuppressLint("HandlerLeak")
    public Handler connectionHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            NetworkMonitor.ConnectionState state = connectionMonitor.getState();
            connectionMonitor.getReason();

            if (state.equals(NetworkMonitor.ConnectionState.CONNECTED)) {
                noInternetView.setVisibility(View.GONE);
                // The child-count check makes the form get built once. Later CONNECTED messages,
                // such as after a reconnect, leave the existing rows and typed values in place.
                if (containerLayout.getChildCount() == 0) addFormViews();
            }

            // NOT_CONNECTED and UNKNOWN are handled identically. If
            // NetworkUtils.checkNetworkPrompt returns true, the banner stays hidden; otherwise the
            // banner is shown and the keyboard is closed.
            if (state.equals(NetworkMonitor.ConnectionState.NOT_CONNECTED)) {
                if(NetworkUtils.checkNetworkPrompt((Activity) activityContext, true)) {
                    noInternetView.setVisibility(View.GONE);
                }
                else{
                    noInternetView.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }

            if (state.equals(NetworkMonitor.ConnectionState.UNKNOWN)) {
                if(NetworkUtils.checkNetworkPrompt((Activity) activityContext, true)) {
                    noInternetView.setVisibility(View.GONE);
                }
                else{
                    noInternetView.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }

        }
    };

    /**
     * Appends the term block and then the description row to containerLayout, and the name and
     * email row to containerUserInfo; LinearLayout shows them in this order.
     */
    private void addFormViews(){
        containerLayout.addView(createTermRows());
        containerLayout.addView(createDescriptionRow());
        containerUserInfo.addView(createUserInfoRow());
    }
    /**
     * Runs when the send item is tapped. All six fields must be non-null (dialog code 3) before
     * the address is checked with AppUtils.isValidEmail (dialog code 4). sendEmail is reached only
     * after both checks pass, so no send starts for an incomplete form.
     */
    private void submitForm() {
        if (translationOf == null || translationBy == null || term == null || description == null
                || email == null || userName == null) { // Validate Form
            showMessageDialog(3, activityContext);
            return;
        }
        if (!AppUtils.isValidEmail(email)) { // Validate Email
            showMessageDialog(4, activityContext);
            return;
        }

        sendEmail();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        // The theme is set before setContentView so the inflated layout uses it.
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.correct_translation_activity);
        activityContext = this;
        // actionbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_correct_translation);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if the toolbar did not become the action bar, since the
        // next line uses it again.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.correct_translation);

        // no internet view
        this.noInternetView = findViewById(R.id.no_internet_connection);
        this.noInternetView.setVisibility(View.GONE);
        // Created and registered here and unregistered in onDestroy; its handler messages are what
        // later build the form.
        connectionMonitor = new NetworkMonitor();
        connectionMonitor.addHandler(connectionHandler, 1);
        connectionMonitor.register(activityContext);
        // loader view - hidden
        loaderView = (RelativeLayout)findViewById(R.id.loader_view);
        loaderView.setVisibility(View.GONE);
        // Main form Views
        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
        containerUserInfo = (LinearLayout) findViewById(R.id.containerUserInfo);
    }

    /**
     * Inflates the description row and copies every change of its text into description.
     */
    public View createDescriptionRow() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View beschreibungRow = vi.inflate(R.layout.fehlender_item_row, null);

        EditText beschreibungEditText = (EditText) beschreibungRow.findViewById(R.id.beschreibung);
        beschreibungEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                description = s.toString();

            }
        });

        return beschreibungRow;
    }

    /**
     * Inflates the block holding the "translation of" spinner, the term field and the "translation
     * by" spinner. Both spinners wrap the Languages array in a SpinnerHeaderAdapter with their own
     * header layout, and their listeners store the chosen text in translationOf and translationBy.
     */
    public View createTermRows() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View begriffView = vi.inflate(R.layout.begriff_activity_item, null);

        RelativeLayout translationOfRow = (RelativeLayout)begriffView.findViewById(R.id.row1);
        RelativeLayout termRow = (RelativeLayout)begriffView.findViewById(R.id.row2);
        RelativeLayout translationByRow = (RelativeLayout)begriffView.findViewById(R.id.row3);

        // Translation of Spinner
        Spinner spinner1 = (Spinner) begriffView.findViewById(R.id.translation_of);
        // Application of the Array to the Spinner
        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.Languages, R.layout.spinner_row_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String translationOfText = getResources().getString(R.string.feedback_translation_of);
        spinner1.setPrompt(translationOfText);
        spinner1.setAdapter(new SpinnerHeaderAdapter(spinnerArrayAdapter,
                R.layout.spinner_row_nothing_selected_translation_of, this));

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Returning early on a null view or on the header at position 0 keeps
                // translationOf null, so submitForm still reports the form as incomplete.
                if (selectedItemView == null) {
                    return;
                }
                if (position==0) { // Header
                    return;
                }
                TextView parent = (TextView)selectedItemView.findViewById(R.id.text1);
                String text = parent.getText().toString();
                // Rewrites the selected row as label, colon and value: everything up to and
                // including the first colon is grey, the rest is black, and all of it is 1.1 times
                // the normal size. For example, with a label of From and a choice of German,
                // concatText is "From: German" and the colon is at index 4. That makes "From:"
                // grey and " German" black.
                String concatText = getResources().getString(R.string.feedback_translation_of)
                        + ": " + text;

                SpannableString s = new SpannableString(
                        Html.fromHtml( "<font color='#a2a2a2'>" +
                                concatText.substring(0, concatText.indexOf(":")+1) +
                                "</font><font color='#000000'>" +
                                concatText.substring(concatText.indexOf(":") + 1, concatText.length()) +
                                "</font>")
                );
                s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
                parent.setText(s);
                // Stores the plain item text read before restyling, not the combined label.
                translationOf = text;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // Term EditText
        termEditText = (EditText) begriffView.findViewById(R.id.Begriff);
        // termEditText is kept in a field because sendEmail and onPause pass it to
        // AppUtils.hideKeyboard; its watcher copies each edit into term.
        termEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                term = s.toString();

            }
        });
        Spinner spinner2 = (Spinner) begriffView.findViewById(R.id.translation_by);
        ArrayAdapter<CharSequence> spinnerArrayAdapter_translation_by =
                ArrayAdapter.createFromResource(this,
                        R.array.Languages, R.layout.spinner_row_item);
        spinnerArrayAdapter_translation_by.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String translationByText = getResources().getString(R.string.feedback_translation_by);
        spinner2.setPrompt(translationByText);
        spinner2.setAdapter(new SpinnerHeaderAdapter(spinnerArrayAdapter_translation_by,
                R.layout.spinner_row_nothing_selected_translation_by, this));

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Works the same way as the first spinner, but fills translationBy and uses the
                // translation_by label.
                if (selectedItemView == null) {
                    return;
                }
                if (position==0) { // Header
                    return;
                }
                TextView parent = (TextView)selectedItemView.findViewById(R.id.text1);
                String text = parent.getText().toString();
                String concatText = getResources().getString(R.string.feedback_translation_by)
                        + ": " + text;

                SpannableString s = new SpannableString(
                        Html.fromHtml("<font color='#a2a2a2'>" +
                                concatText.substring(0, concatText.indexOf(":")+1) +
                                "</font><font color='#000000'>" +
                                concatText.substring(concatText.indexOf(":") + 1, concatText.length()) +
                                "</font>")
                );
                s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
                parent.setText(s);
                translationBy = text;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        return begriffView;
    }

    /**
     * Inflates the name and email row; its watchers keep email and userName equal to the current
     * text of each field.
     */
    public View createUserInfoRow() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View userInfoItem = vi.inflate(R.layout.other_language_user_info_item, null);

        RelativeLayout nameRow = (RelativeLayout)userInfoItem.findViewById(R.id.row1);
        RelativeLayout emailRow = (RelativeLayout)userInfoItem.findViewById(R.id.row2);

        // Email EditText
        EditText emailAddressEditText = (EditText) userInfoItem.findViewById(R.id.email);
        emailAddressEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                email = s.toString();

            }
        });

        // Name EditText
        EditText nameEditText = (EditText) userInfoItem.findViewById(R.id.name);
        nameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                userName = s.toString();

            }
        });

        return userInfoItem;
    }

    /**
     * Builds the body with the header string first, then one "label: value" line per field,
     * separated by </br> tags, with values inserted exactly as typed. EmailSendTask receives the
     * subject, the body, AppUtils.supportEmail, the sender's email and loaderView. The listener
     * closes the activity only on a true result, so a failed send leaves the form filled in for
     * another try.
     */
    public void sendEmail() {
        String msgForm = "";
        msgForm += getResources().getString(R.string.correct_translation_header) + "</br></br>";
        msgForm += getResources().getString(R.string.feedback_translation_of) + ": " + translationOf + "</br>";
        msgForm += getResources().getString(R.string.term) + ": " + term + "</br>";
        msgForm += getResources().getString(R.string.feedback_translation_by) + ": " + translationBy + "</br>";
        msgForm += getResources().getString(R.string.description) + ": " + description + "</br>";
        msgForm += getResources().getString(R.string.Your_email_addr) + ": " + email + "</br>";
        msgForm += getResources().getString(R.string.Your_Name) + ": " + userName + "</br>";
        EmailSendTask emailSendTask = new EmailSendTask(this,
                getResources().getString(R.string.subject_email_correct_translation),
                msgForm, AppUtils.supportEmail, email,
                loaderView );
        emailSendTask.execute();
        AppUtils.hideKeyboard(this, termEditText);
        emailSendTask.setListener(result -> {
            if (result) {
                finish();
            }
        });

    }

    /**
     * Shows an OK dialog for a result code: 1 for the successful-email text, 2 for the
     * unsuccessful one, 3 for missing fields and 4 for a wrong email. Only code 1 makes OK finish
     * the activity. The flag is copied into a final local so the anonymous listener can read it.
     */
    public void showMessageDialog(int resultEmail, Context context){
        String str = null;
        boolean finish = false;
        switch (resultEmail) {
            case 1:
                str = getResources().getString(R.string.successfully_email);
                finish = true;
                break;
            case 2:
                str = getResources().getString(R.string.unsuccessfully_email);
                break;
            case 3:
                str = getResources().getString(R.string.all_fields_required);
                break;
            case 4:
                str = getResources().getString(R.string.wrong_email);
                break;
        }
        final boolean finishOnClose = finish;
        new AlertDialog.Builder(context)
                .setMessage(str)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (finishOnClose) {
                                    finish();
                                }
                            }
                        }).show();
    }
    @Override
    protected void onDestroy () {

        // Undoes the register call made in onCreate; the null check covers an onCreate that ended
        // before the monitor was created.
        if(connectionMonitor !=  null){
            connectionMonitor.unregister();
        }
        super.onDestroy();
    }

    @Override
    public void onStart () {
        super.onStart();
    }

    @Override
    public void onStop () {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the form without sending; the send item goes through submitForm's
        // validation.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.toolbar_send) {
            submitForm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause () {
        // Closes the keyboard whenever the activity leaves the foreground.
        AppUtils.hideKeyboard(this, termEditText);
        super.onPause();
    }
}
