/*
 * Collects a free-text message plus the sender's address and name, checks them, builds an
 * HTML-style body and sends it to AppUtils.supportEmail through EmailSendTask. onCreate inflates a
 * message row and a user-info row into their containers and keeps the three fields. The toolbar's
 * send item calls submitForm, and the activity finishes only once the task reports success.
 */
package com.Syvinix.Translate.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.EmailSendTask;

import java.util.Objects;

/**
 * Form for general feedback, sent by email like the two translation forms: a message, the
 * sender's email and name, all required.
 */
public class GeneralCriticismActivty extends AppCompatActivity {
    EditText messageEditText;
    EditText emailEditText;
    EditText nameEditText;
    View loaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_criticism_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_general_criticism);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran just before with a
        // toolbar; requireNonNull guards that, and the title call below relies on the same thing.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.General_criticism);
        loaderView = findViewById(R.id.loader_view);
        // Hidden at start; submitForm hands it to EmailSendTask.
        loaderView.setVisibility(View.GONE);

        LinearLayout containerLayout = findViewById(R.id.containerLayout);
        LinearLayout containerUserInfo = findViewById(R.id.containerUserInfo);
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly below.
        View messageRow = getLayoutInflater().inflate(R.layout.fehlender_item_row, containerLayout, false);
        View userInfoRow = getLayoutInflater().inflate(R.layout.other_language_user_info_item, containerUserInfo, false);
        containerLayout.addView(messageRow);
        containerUserInfo.addView(userInfoRow);
        // The fields are looked up on the inflated rows, not on the activity layout.
        messageEditText = messageRow.findViewById(R.id.beschreibung);
        emailEditText = userInfoRow.findViewById(R.id.email);
        nameEditText = userInfoRow.findViewById(R.id.name);
    }

    private void submitForm() {
        String message = messageEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String name = nameEditText.getText().toString();
        // Text is not trimmed here, so a field holding only spaces counts as filled; any empty
        // field stops the send before the address is checked.
        if (message.isEmpty() || email.isEmpty() || name.isEmpty()) {
            AppUtils.showMessageDialog(this, getString(R.string.all_fields_required));
        } else if (!AppUtils.isValidEmail(email)) {
            AppUtils.showMessageDialog(this, getString(R.string.wrong_email));
        } else {
            // The body is the title, two breaks, the message, two breaks, then the labelled
            // address line and name line, each ending in a break.
            String body = getString(R.string.General_criticism) + ":</br></br>" + message + "</br></br>"
                    + getString(R.string.Your_email_addr) + ": " + email + "</br>"
                    + getString(R.string.Your_Name) + ": " + name + "</br>";
            EmailSendTask emailSendTask = new EmailSendTask(this, getString(R.string.General_criticism),
                    body, AppUtils.supportEmail, email, loaderView);
            // On failure the form stays open with its text, so the user can send again.
            emailSendTask.setListener(result -> {
                if (result) {
                    finish();
                }
            });
            emailSendTask.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.toolbar_send) {
            submitForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
