/*
 * Drives the feedback screens end to end and checks what each one mails. A test fills the form
 * fields through type and choose, then calls send, which taps the toolbar send button and reads
 * any new entry from the server's mail list. An incomplete or invalid form must add no mail and
 * must show an alert instead. A valid form must produce exactly one mail and finish its screen.
 * Each test starts from TestApp.fresh() and the TestServer instance, which are set up in setUp
 * before every test.
 */
package com.Syvinix.Translate.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.AddNewTranslationActivity;
import com.Syvinix.Translate.activities.CorrectTranslationActivity;
import com.Syvinix.Translate.activities.GeneralCriticismActivty;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.more.MoreItem;
import com.Syvinix.Translate.server.LocalServer;
import com.Syvinix.Translate.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Holds the server returned by TestServer.get(); its mails list gains one map per sent form,
     * and send reads the new entries by position.
     */
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server is fetched, so each test starts from the state fresh() sets up.
        TestApp.fresh();
        server = TestServer.get();
    }

    /**
     * Runs every task queued on the paused main looper, so clicks, broadcasts and selections take
     * effect before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen as the feedback dialog opens it, once the network is reported twice. */
    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Marks the network as up before the broadcasts, so the screen reads a connected state
        // when each one arrives.
        TestApp.network(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The second report checks that a repeated connectivity broadcast adds no further rows;
        // the child-count assertions in the tests expect 2 after both reports.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles after the selection so the spinner's selection listener has run before any later field
     * is read.
     */
    static void choose(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** Sends the form and returns the mail the server got, or null. */
    Map<String, String> send(Activity activity) {
        // Counts the mails before the click, so an earlier mail is never mistaken for this one.
        int before = server.mails.size();
        activity.findViewById(R.id.toolbar_send).performClick();
        idle();
        // Returns only the first mail added by this click, at index before; if validation stops
        // the send, the list does not grow and the result is null.
        return server.mails.size() > before ? server.mails.get(before) : null;
    }

    @Test
    public void feedbackOpensTheFormsAndTheAppsStorePage() {
        // Sets the network state before building the host, so the screen starts with a connection.
        TestApp.network(true);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.more_menu_item);
        idle();
        RecyclerView entries = host.findViewById(R.id.fragment_more__recycler);
        // Finds the row by the Feedback entry's ordinal, so the order of MoreItem must match the
        // order of the list.
        entries.findViewHolderForAdapterPosition(MoreItem.Feedback.ordinal()).itemView.performClick();
        idle();
        String[] opened = new String[4];
        for (int choice = 0; choice < 4; choice++) {
            // Reopens the feedback dialog for each choice, because picking an item only opens one
            // target.
            host.findViewById(R.id.feedback_button).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
            idle();
            // getNextStartedActivity removes the intent from the queue, so each pass of the loop
            // reads only the intent its own choice started.
            Intent intent = shadowOf(host).getNextStartedActivity();
            // An explicit intent has a component and is recorded by its short class name; the
            // store choice has no component, so its data URI is recorded instead.
            opened[choice] = intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
        }
        assertEquals(".activities.CorrectTranslationActivity", opened[0]);
        assertEquals(".activities.AddNewTranslationActivity", opened[1]);
        assertEquals(".activities.GeneralCriticismActivty", opened[2]);
        assertEquals("market://details?id=com.Syvinix.Translate", opened[3]);
    }

    @Test
    public void generalCriticismIsMailedOnceComplete() {
        GeneralCriticismActivty activity = Robolectric.buildActivity(GeneralCriticismActivty.class).setup().get();
        type(activity, R.id.beschreibung, "More knots, please.");
        type(activity, R.id.email, "sailor@boat.example");
        // The name field is still empty here, so send returns null and the all_fields_required
        // alert appears.
        assertEquals(null, send(activity));
        assertEquals(activity.getString(R.string.all_fields_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, R.id.name, "Hanna");
        // Once the name is filled, the same send produces a mail whose subject is the
        // General_criticism string and whose body holds the description.
        Map<String, String> mail = send(activity);
        assertEquals(activity.getString(R.string.General_criticism), mail.get("subject"));
        assertTrue(mail.get("body"), mail.get("body").contains("More knots, please."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newTranslationIsMailedOnceComplete() {
        AddNewTranslationActivity activity = open(AddNewTranslationActivity.class);
        ViewGroup languages = activity.findViewById(R.id.containerLayout);
        assertEquals(2, languages.getChildCount()); // one language row and the add-row, once
        choose(activity, R.id.sprache, 4); // Dutch
        type(activity, R.id.Begriff, "klamp");
        type(activity, R.id.email, "sailor@boat.example");
        // Language, term and email are filled but the name is not, so no mail is sent.
        assertEquals(null, send(activity));
        assertEquals(activity.getString(R.string.all_fields_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, R.id.name, "Hanna");
        Map<String, String> mail = send(activity);
        assertEquals(activity.getString(R.string.subject_email_add_new_translation), mail.get("subject"));
        // The body lists each field as a label and value ended by </br>, so the expected text
        // holds the spinner's language, Dutch, followed by the term.
        assertTrue(mail.get("body"), mail.get("body").contains("Sprache: Dutch</br>Term: klamp</br>"));
        // The sender field carries the address typed into the email field.
        assertEquals("sailor@boat.example", mail.get("email_from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongTranslationIsMailedOnceComplete() {
        CorrectTranslationActivity activity = open(CorrectTranslationActivity.class);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.containerLayout)).getChildCount());
        choose(activity, R.id.translation_of, 1); // German
        choose(activity, R.id.translation_by, 2); // English
        type(activity, R.id.Begriff, "Fock");
        type(activity, R.id.beschreibung, "Fock is jib, not foresail.");
        type(activity, R.id.name, "Hanna");
        type(activity, R.id.email, "sailor@boat");
        // Every field is filled, yet this address is refused with the wrong_email alert rather
        // than all_fields_required, so the address is checked on its own.
        assertEquals(null, send(activity));
        assertEquals(activity.getString(R.string.wrong_email), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, R.id.email, "sailor@boat.example");
        Map<String, String> mail = send(activity);
        assertEquals(activity.getString(R.string.subject_email_correct_translation), mail.get("subject"));
        // The body gives the source language, then the term, then the target language, each ended
        // by </br>.
        assertTrue(mail.get("body"), mail.get("body").contains("Translation of: German</br>Term: Fock</br>Translation into: English</br>"));
        assertTrue(activity.isFinishing());
    }
}
