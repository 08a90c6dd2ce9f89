/*
 * Sends an email through the server's form endpoint on a background thread while a progress view
 * is shown. onPreExecute shows the view and doInBackground posts the four fields, reducing the
 * answer to "valid" or "invalid". onPostExecute then hides the view, shows a toast and tells the
 * listener. setListener must be called before execute, because onPostExecute calls the listener
 * unconditionally.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.network.HttpRequester;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSendTask extends AsyncTask<Void, Void, String> {
    String recipient;
    String subject;
    String body;
    String sender;

    View progressView;

    Context context;

    public EmailSendTask(Context context, String subject, String body, String recipient, String sender, View progressView) {
        this.subject = subject;
        this.body = body;
        this.recipient = recipient;
        this.progressView = progressView;
        this.sender = sender;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progressView.setVisibility(View.VISIBLE);
        // bringToFront keeps the progress view above its sibling views while the request runs.
        progressView.bringToFront();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = sendEmail(subject, body, recipient, sender);

        return result;
    }

    @Override
    protected void onPostExecute(String response) {
        progressView.setVisibility(View.GONE);

        if (response.equals("valid")) {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.email_sent),
                    Toast.LENGTH_LONG).show();

            listener.onResult(true);
        }
        else {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.email_sent_failed),
                    Toast.LENGTH_LONG).show();

            listener.onResult(false);
        }
    }

    /**
     * Posts subject, body, email_to and email_from, then reads the JSON "status", where only the
     * value "valid" counts as success. A missing or null status, unparseable JSON, or any
     * exception from the request all end in "invalid". Each value is concatenated with "", so a
     * null argument is sent as the text "null".
     */
    public String sendEmail(String subject, String body,
                            String recipient, String sender) {
        String isMailSent;
        // Passed through NetworkUtils.local on every call, so the server property is read at send
        // time.
        String url = NetworkUtils.local("https://api.example/api/sent_email/post_email.json");

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("subject", "" + subject);
            params.put("body", "" + body);
            params.put("email_to", "" + recipient);
            params.put("email_from", "" + sender);

            HttpRequester requestHandler = new HttpRequester();
            String response = requestHandler.request(
                    url, params, "POST");

            // The raw answer is logged only while AppUtils.logEnabled is true.
            if (AppUtils.logEnabled) Log.e("response", "response: " + response);

            try {
                JSONObject jo = new JSONObject(response);
                if (!jo.isNull("status")) {
                    String status = jo.getString("status");
                    if (status.equals("valid")) {// Email sent successfully
                        isMailSent = "valid";
                        return isMailSent;
                    } else {
                        isMailSent = "invalid";
                        return isMailSent;
                    }
                }
            } catch (JSONException e) {
                if (AppUtils.logEnabled) Log.e("JSONException", "JSONException");
                isMailSent = "invalid";
                return isMailSent;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "invalid";
    }

    public void setListener(EmailResultListener listener) {
        this.listener = listener;
    }

    EmailResultListener listener;
    public interface EmailResultListener {
        void onResult(boolean success);
    }
}
