package com.pelleria;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Talks to the app's server: posts an action with its key=value pairs and returns the reply's text.
 */
public class Callservices {

    /**
     * Returns the server's reply, or "" when it can't be reached, which the callers' JSON parsing
     * treats as no data.
     */
    public String CallServices(Context context, String url, String action,
                               ArrayList<String> keys, ArrayList<String> values) {
        // Some callers run on the main thread, where Android refuses network access, so the request
        // runs on a thread of its own and the caller waits for its reply.
        try {
            return start(url, action, keys, values).get();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts like CallServices but returns at once, for callers that don't read the reply.
     */
    public void send(String url, String action, ArrayList<String> keys, ArrayList<String> values) {
        start(url, action, keys, values);
    }

    private FutureTask<String> start(final String url, final String action,
                                     final ArrayList<String> keys, final ArrayList<String> values) {
        FutureTask<String> request = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws IOException {
                return post(url, action, keys, values);
            }
        });
        new Thread(request).start();
        return request;
    }

    private String post(String url, String action, ArrayList<String> keys, ArrayList<String> values) throws IOException {
        StringBuilder body = new StringBuilder("action=" + URLEncoder.encode(action, "UTF-8"));
        for (int i = 0; i < keys.size(); i++) {
            body.append('&').append(URLEncoder.encode(keys.get(i), "UTF-8"))
                    .append('=').append(URLEncoder.encode(values.get(i), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return reply.hasNext() ? reply.next() : "";
        } finally {
            connection.disconnect();
        }
    }
}
