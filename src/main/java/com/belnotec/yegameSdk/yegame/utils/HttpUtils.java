/*
 * Sends one URL-encoded form POST over HttpURLConnection and reads the whole reply as UTF-8 text.
 * Any status other than 200, and any IOException, is logged and turned into null, and the finally
 * block disconnects the connection whenever one was opened.
 */
package com.belnotec.yegameSdk.yegame.utils;

import com.belnotec.yegameSdk.yegame.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {
    /**
     * Posts the params as a form and answers the body, or null when the request fails; blocks (call it off the
     * main thread).
     */
    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Pairs follow the map's iteration order and are joined with & only after the
                // first, so {a=1, b=x y} becomes a=1&b=x+y; a null value is sent as the text null.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success, so other 2xx codes such as 201 also give null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("httpPost " + url + ": HTTP " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e("httpPost " + url + ": " + e);
            return null;
        } finally {
            // conn stays null when the URL is malformed or opening the connection throws, hence
            // the check.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
