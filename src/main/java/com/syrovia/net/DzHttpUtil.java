/*
 * Runs an HTTP GET or POST on a new background thread and hands the body, or a failure, back to a
 * RequestListener on the thread that called asyncRequest. The worker opens the connection with
 * sendGetRequest or sendPostRequest, which both encode parameters with encodeParameters. It then
 * reads the body with readString and posts a message that handleAsyncMessage routes to onSuccess
 * or onFailed. The handler and listener are static and each asyncRequest call replaces both, so a
 * request still running when another starts reports to the newer listener.
 */
package com.syrovia.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syrovia.common.DzLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DzHttpUtil {
    public final static DzLog Log    = DzLog.getLog("DzHttpUtil");
    
    protected static final int WhatRequestSuccess = 1;
    protected static final int WhatRequestFailed  = 2;

    public static final String HTTPMETHOD_GET  = "GET";
    public static final String HTTPMETHOD_POST = "POST";

    @SuppressLint("HandlerLeak")
    private static Handler handler;

    private static RequestListener listener;

    /**
     * Returns false for any other what code so the caller knows the message was not consumed. For
     * failures, arg1 carries the HTTP status.
     */
    protected static boolean handleAsyncMessage(Message msg) {
        boolean handled = true;
        switch(msg.what) {
            case WhatRequestSuccess:
                onSuccess((String)msg.obj);
                break;
            case WhatRequestFailed:
                onFailed(msg.arg1, (String)msg.obj);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    protected static void onSuccess(String ret) {
        if (listener != null)
            listener.onSuccess(ret);
    }

    protected static void onFailed(int failedCode, String message) {
        if (listener != null)
            listener.onFailed(failedCode, message);
    }

    public static interface RequestListener {
        public void onSuccess(String ret);

        public void onFailed(int failedCode, String message);
    }

    public static void asyncRequest(final String url, RequestListener listener) {
        asyncRequest(url, HTTPMETHOD_GET, null, listener);
    }

    public static void asyncRequest(final String url, final String requestMethod, final Map<String, String> params, RequestListener listener) {
        DzHttpUtil.listener = listener;

        // The no-argument Handler constructor binds to the calling thread's Looper, so
        // asyncRequest must run on a thread that has one, such as the main thread, or this line
        // throws.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DzHttpUtil.handleAsyncMessage(msg);
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream inStream = null;

                    // A method other than GET or POST leaves inStream null, so nothing is posted
                    // and the listener is never called.
                    if (requestMethod.equalsIgnoreCase(HTTPMETHOD_GET))
                        inStream = sendGetRequest(url, params);
                    else if (requestMethod.equalsIgnoreCase(HTTPMETHOD_POST))
                        inStream = sendPostRequest(url, params);

                    if (inStream != null) {
                        // readString turns a failed read into an empty string, so that case still
                        // reaches onSuccess.
                        String result = DzHttpUtil.readString(inStream);
                        handler.sendMessage(handler.obtainMessage(WhatRequestSuccess, result));
                    }
                } catch (DzException e) {
                    Log.i("DzHttpUtil.asyncRequest() failed for " + e.getMessage());
                    e.printStackTrace();
                    // The status goes in arg1 and the text in obj, matching how handleAsyncMessage
                    // unpacks WhatRequestFailed.
                    handler.sendMessage(handler.obtainMessage(WhatRequestFailed, e.getStatusCode(), 0, e.getMessage()));
                } catch (IOException e) {
                    Log.e("DzHttpUtil.asyncRequest() failed for " + e.getMessage());
                    e.printStackTrace();
                    // obtainMessage(what, obj) leaves arg1 at 0, so onFailed receives code 0 for
                    // I/O errors.
                    handler.sendMessage(handler.obtainMessage(WhatRequestFailed, e.getMessage()));
                }
            }
        }.start();
    }

    /**
     * In milliseconds, as setConnectTimeout expects.
     */
    public static final int CONNECT_TIMEOUT = 30 * 1000;

    public static InputStream sendGetRequest(String path, Map<String, String> params) throws DzException, IOException {
        String para = encodeParameters(params);
        if (!TextUtils.isEmpty(para))
            path += (path.indexOf('?') < 0 ? "?" : "&") + para;

        HttpURLConnection conn = (HttpURLConnection)new URL(path.toString()).openConnection();

        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setRequestMethod(HTTPMETHOD_GET);

        // getResponseCode sends the request and waits for the status. Any status but 200,
        // including other 2xx codes, becomes a DzException with the status text and code.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            return conn.getInputStream();

        throw new DzException(conn.getResponseMessage(), conn.getResponseCode());
    }

    public static InputStream sendPostRequest(String path, Map<String, String> params) throws DzException, IOException {
        String data = encodeParameters(params);

        byte[] entity = data.getBytes();

        HttpURLConnection conn = (HttpURLConnection)new URL(path).openConnection();

        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setRequestMethod(HTTPMETHOD_POST);

        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length", String.valueOf(entity.length));

        // The body is written before getResponseCode, which completes the exchange.
        OutputStream outStream = conn.getOutputStream();
        outStream.write(entity);

        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            return conn.getInputStream();

        throw new DzException(conn.getResponseMessage(), conn.getResponseCode());
    }

    /**
     * Returns "" for a null or empty map. Pairs follow the map's iteration order, e.g. {a="b c"}
     * gives "a=b+c".
     */
    public static String encodeParameters(Map<String, String> params) throws UnsupportedEncodingException {
        if ((params == null) || (params.size() <= 0))
            return "";

        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            data.append(URLEncoder.encode(entry.getKey()));
            data.append("=");
            data.append(URLEncoder.encode(entry.getValue()));
            data.append("&");
        }

        // Removes the trailing '&' from the last pair. The map has at least one entry here, so
        // there is always one to remove.
        data.deleteCharAt(data.length() - 1);
        return data.toString();
    }

    /**
     * Reads to end of stream in 4096-byte chunks and closes the input. Returns null for a null
     * stream or on any IOException.
     */
    public static byte[] readByteArray(InputStream inStream) {
        if (inStream == null)
            return null;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] b = new byte[4096];
        int length = -1;

        try {
            while ((length = inStream.read(b)) != -1)
                outStream.write(b, 0, length);

            inStream.close();
            byte[] data = outStream.toByteArray();
            outStream.close();
            return data;
        } catch (IOException e) {
            Log.e("DzHttpUtil.readByteArray() failed for " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static String readString(InputStream inStream) {
        byte[] b = DzHttpUtil.readByteArray(inStream);
        // Decodes with the platform default charset; null bytes become "".
        return (b == null) ? "" : new String(b);
    }
}
