/*
 * Sends a support mail through EmailSendTask to the shared local server with no sender address,
 * then checks how the refusal is reported: the progress view ends up hidden, the listener receives
 * false exactly once, a failure toast is shown, and the server stores no new mail.
 */
package com.Syvinix.Translate.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.EmailSendTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmailSendTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> results = new ArrayList<>();

    @Test
    public void reportsARefusedMessage() throws Exception {
        LocalServer server = TestServer.get();
        // The count is read first because every test in the JVM shares this server, so it may
        // already hold mails from earlier tests.
        int before = server.mails.size();
        View progress = new View(context);
        // A null sender is sent as the text "null", which the server refuses as no address.
        EmailSendTask task = new EmailSendTask(context, "New term", "Sprache: de</br>Term: Klampe", AppUtils.supportEmail, null, progress);
        task.setListener(results::add);
        task.execute().get();
        // get() only waits for the task's result. Idling the main looper runs what was posted to
        // it, such as the listener call, the toast and the hiding of the view, before the asserts
        // read them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(List.of(false), results);
        assertEquals(context.getString(R.string.email_sent_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.mails.size());
    }
}
