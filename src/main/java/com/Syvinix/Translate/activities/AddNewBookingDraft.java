/*
 * Screen where the user names a new booking draft. The toolbar save action checks that the name
 * isn't empty, stores it with the order value passed in the caller's intent, and returns the name
 * to the caller as the activity result. The Up button closes the screen without saving or setting
 * a result.
 */
package com.Syvinix.Translate.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.utils.CashBoxDbHelper;

import java.util.Objects;

public class AddNewBookingDraft extends AppCompatActivity {

    EditText nameInput;
    int order;

    private void findViews() {
        nameInput = findViewById(R.id.et_new_booking_draft_name);
    }

    /**
     * Writes the draft to the database first, then returns the same name under "bookingDraftName"
     * with RESULT_OK so the caller can use it.
     */
    protected void saveDraft() {
        CashBoxDbHelper.getInstance(this, null, null).insertBookingDraft(nameInput.getText().toString(), order);
        Intent intent = new Intent();
        intent.putExtra("bookingDraftName", nameInput.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme); // Set App Theme
        setContentView(R.layout.add_new_booking_draft);

        // The caller supplies the draft's position as "order"; without that extra it defaults to
        // 0.
        order = this.getIntent().getIntExtra("order", 0);
        Toolbar myToolbar = findViewById(R.id.toolbar_new_booking_draft);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.new_posting_template);
        findViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_single_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

            case R.id.toolbar_save: {
                // An empty name only shows a toast and keeps the screen open; a name made only of
                // spaces still counts as non-empty.
                if (nameInput.getText().length() > 0) {
                    saveDraft();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_booking_draft_name), Toast.LENGTH_LONG).show();
                }
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
