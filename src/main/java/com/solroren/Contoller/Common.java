/*
 * Sends one blocking HTTP POST and maps the JSON answer onto a class with Gson. It therefore runs
 * off the main thread, as in LoginActivity's AsyncTask.
 */
package com.solroren.Contoller;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Common {

    /**
     * POSTs the parameters as a form to the url and parses the JSON answer into an instance of
     * cls. Any failure, a non-200 answer included, is thrown for the caller to catch.
     */
    public static Object getJson(Context context, String url, HashMap<String, String> params, Class cls) throws Exception {
        // Builds key=value pairs joined by '&', each side URL-encoded as UTF-8; a space becomes
        // '+'. Pair order follows HashMap iteration, and String.valueOf turns a null value into
        // the text "null".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Fifteen seconds each for connecting and for reading; a timeout is thrown out of this
            // method.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 is thrown before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception(url + " answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return new Gson().fromJson(body.toString("UTF-8"), cls);
        } finally {
            // In finally, so the connection is released on success and on every exception thrown
            // after it was opened.
            connection.disconnect();
        }
    }
}
