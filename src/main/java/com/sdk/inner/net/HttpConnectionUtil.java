/*
 * Sends URL-encoded form POSTs and returns the reply body as a UTF-8 string. getHttp hands out one
 * shared instance, created on first use. postRequest checks the calling thread. On the main thread
 * it runs post on a new worker thread and blocks until that finishes, passing its IOException on.
 * On any other thread it calls post directly.
 */
package com.sdk.inner.net;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Form POSTs of the channel SDK to its servers. */
public class HttpConnectionUtil {
    private static HttpConnectionUtil http;

    public static HttpConnectionUtil getHttp() {
        if (http == null) {
            http = new HttpConnectionUtil();
        }
        return http;
    }

    /**
     * Posts the fields as application/x-www-form-urlencoded (UTF-8) and returns the reply body.
     *
     * @throws IOException on a network error or a reply status other than 200
     */
    public String postRequest(String url, Map<String, String> params) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Some screens ask on the main thread, where Android refuses network access: post from a worker and wait.
            FutureTask<String> task = new FutureTask<String>(() -> post(url, params));
            new Thread(task).start();
            try {
                return task.get();
            } catch (ExecutionException e) {
                // Unwraps the worker's failure so the caller sees the original IOException; any
                // other cause is wrapped in a new one.
                throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        return post(url, params);
    }

    private String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out. Keys are encoded too, so {a: "x y", b: null} becomes
            // a=x+y.
            if (entry.getValue() == null) {
                continue;
            }
            // The '&' goes only between pairs, never before the first one.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, other 2xx codes included, throws before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            conn.disconnect();
        }
    }
}
