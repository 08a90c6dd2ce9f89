/*
 * Contact form for one store. onCreate reads the store from the intent and binds the three fields,
 * and the toolbar's send item runs submitForm. Valid input becomes a labelled body that
 * EmailSendTask sends to the store's contact address, with the sender's address passed along. The
 * screen closes only when the task reports success.
 */
package com.Syvinix.Translate.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Company;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.EmailSendTask;

import java.util.Objects;

/**
 * The store's contact form, opened from StoreFinderStoreDetailScreen with the store in the extra
 * "STORE_DATA". Name, e-mail address and message are sent by e-mail to the store's address.
 */
public class KontactScreen extends AppCompatActivity {
    Company storeData;
    EditText nameEditText;
    EditText emailEditText;
    EditText messageEditText;
    RelativeLayout loaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kontact_screen);
        // Must hold a Company, because submitForm reads its name and contact.email without a null
        // check.
        storeData = (Company) getIntent().getSerializableExtra("STORE_DATA");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_contact);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.contact_form);

        nameEditText = (EditText) findViewById(R.id.name);
        emailEditText = (EditText) findViewById(R.id.email);
        messageEditText = (EditText) findViewById(R.id.message);
        // The loader view is handed to EmailSendTask; nothing in this class changes its
        // visibility.
        loaderView = (RelativeLayout) findViewById(R.id.loader_view);
    }

    /**
     * All three fields are required and the sender's address must be valid; the body joins them
     * with "</br>" as the other feedback forms do.
     */
    private void submitForm() {
        // Trimmed before the checks, so input of only spaces counts as empty.
        String name = nameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String message = messageEditText.getText().toString().trim();
        if (name.isEmpty() || email.isEmpty() || message.isEmpty()) {
            AppUtils.showMessageDialog(this, getString(R.string.all_fields_required));
            return;
        }
        if (!AppUtils.isValidEmail(email)) {
            AppUtils.showMessageDialog(this, getString(R.string.wrong_email));
            return;
        }

        // The store's name heads the body, followed by the name, address and message, each on its
        // own labelled line.
        String body = storeData.name + "</br></br>"
                + getString(R.string.Your_Name) + ": " + name + "</br>"
                + getString(R.string.Your_email_addr) + ": " + email + "</br>"
                + getString(R.string.contact_message) + ": " + message + "</br>";
        // Unlike the general feedback form, the recipient here is the store's own contact address.
        EmailSendTask emailSendTask = new EmailSendTask(this, getString(R.string.contact_subject),
                body, storeData.contact.email, email, loaderView);
        // A failed send leaves the screen open with the typed text intact.
        emailSendTask.setListener(result -> {
            if (result) {
                finish();
            }
        });
        emailSendTask.execute();
    }

    /**
     * Adds the single send item whose id onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the screen without sending; unknown items go to the superclass.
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
