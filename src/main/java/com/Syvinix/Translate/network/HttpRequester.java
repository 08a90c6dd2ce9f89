/*
 * Builds one URL-encoded parameter string and either appends it to the URL for a GET or writes it
 * as the body of a POST, then reads the whole response into memory. download and request both
 * delegate to makeRequest.
 */
package com.Syvinix.Translate.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP over HttpURLConnection. A GET sends the parameters in the query string, a POST as a
 * form body. Every method returns the response body and throws when the request fails or the
 * server answers with an error status.
 */
public class HttpRequester {

    public String download(String url) throws IOException {
        return makeRequest(url, new HashMap<String, String>(), "GET");
    }

    public String request(String url, HashMap<String, String> params, String method) throws IOException {
        return makeRequest(url, params, method);
    }

    public String makeRequest(String url, Map<String, String> params, String method) throws IOException {
        StringBuilder query = new StringBuilder();
        // HashMap order is unspecified, so parameter order on the wire can vary; a null key or
        // value makes URLEncoder throw.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        // Any method other than POST, in any letter case, is sent as GET.
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && query.length() > 0) {
            // Example: "/p?a=1" with b=2 becomes "/p?a=1&b=2", and "/p" becomes "/p?b=2".
            url += (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // HttpURLConnection throws here for error statuses such as 404 or 500, so only
            // successful bodies are returned.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on both success and failure, releasing the connection.
            connection.disconnect();
        }
    }
}
