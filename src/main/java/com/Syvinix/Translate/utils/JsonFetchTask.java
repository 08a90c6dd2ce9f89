/*
 * Fetches JSON on a background thread and hands the parsed object, or null on failure, to a
 * JsonCallback on the UI thread. Only the first execute argument is used, as the url. The static
 * fetchJson also stores the raw answer under the currency rates file name.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.Syvinix.Translate.network.HttpRequester;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class JsonFetchTask extends AsyncTask<String, Void, org.json.JSONObject> {
    Context context;
    JsonCallback callback;

    public JsonFetchTask(Context context, JsonCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * Replaces the cached rates file with the answer and returns it parsed. If the path cannot be
     * made, or anything throws, the result is null.
     */
    public static JSONObject fetchJson(String url, Context context) {
        try {
            HttpRequester httpRequestHandler = new HttpRequester();
            HashMap<String, String> params = new HashMap<>();

            String json = httpRequestHandler.request(url, params, "GET");

            // The target path is the currency rates file name inside this app's folder under
            // Android/data on external storage.
            String path = Environment.getExternalStorageDirectory() + "/Android/data/"
                    + context.getPackageName() + "/"
                    + NetworkUtils.currencyRatesFile;

            File name = new File(path);

            if (name.exists() || name.mkdirs()) {
                // The existing entry at that path is first moved to a name suffixed with the
                // current time in milliseconds and then deleted, which frees the path before the
                // new answer is written.
                File tempName = new File(name.getAbsolutePath() + System.currentTimeMillis());

                name.renameTo(tempName);
                tempName.delete();

                FileDeleter deleter = new FileDeleter(context);
                deleter.writeFile(NetworkUtils.currencyRatesFile, json);

                // A body that is not a JSON object throws here and so, through the catch, gives
                // null.
                JSONObject retVal = new JSONObject(json);
                return retVal;

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return fetchJson(params[0], context);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        callback.onResult(result);
    }
}
