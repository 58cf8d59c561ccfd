/*
 * Sends one form-encoded POST to the licence server and reads the whole answer as UTF-8 text. The
 * caller's parameters come first, in their own order, followed by the four identity fields, which
 * replace any caller entries of the same names. Errors come back as one of two fixed strings, so
 * callers compare the result instead of catching exceptions.
 */
package cn.com.bralelio.mobilereader.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts a form to the licence server and returns the body of its answer.
 */
public final class AuthHttpClient {
    /**
     * Returned on any failure but a time-out
     */
    public static final String RESULT_ERROR = "";

    /**
     * Returned when the server does not answer in time
     */
    public static final String RESULT_TIMEOUT = "timeout";

    /**
     * Used for connecting and for reading alike, so each of those steps waits up to ten seconds
     * before RESULT_TIMEOUT.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * @return the answer's body, RESULT_TIMEOUT or RESULT_ERROR; never null
     */
    public static String request(String url, Map<String, String> params, String appKey, String appSecret,
                                 String deviceInfo, String deviceId) {
        // LinkedHashMap keeps insertion order. A put on an existing key keeps that key's first
        // place but takes the new value.
        Map<String, String> form = new LinkedHashMap<String, String>(params);
        form.put("appKey", appKey);
        form.put("appSecret", appSecret);
        form.put("deviceInfo", deviceInfo);
        form.put("deviceId", deviceId);

        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // For example, {appKey: "a b", deviceId: "x&y"} gives "appKey=a+b&deviceId=x%26y".
                // String.valueOf sends a null value as "null".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and the stream closed before the answer is read.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();

            // On an HTTP error status getInputStream throws, which ends as RESULT_ERROR, so error
            // bodies are never returned.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until read returns -1, and decodes only the complete bytes, so characters
            // split across buffers stay whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } catch (SocketTimeoutException e) {
            return RESULT_TIMEOUT;
        } catch (Exception e) {
            return RESULT_ERROR;
        } finally {
            // The connection stays null if building the form or the URL fails before opening.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
