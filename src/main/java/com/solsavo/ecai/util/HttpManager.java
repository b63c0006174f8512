package com.solsavo.ecai.util;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the shop's backend server through Volley. Replies are handed to the callbacks on the
 * main thread, since every caller touches views.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";
    private static HttpManager instance;

    private final RequestQueue queue;

    private HttpManager() {
        // Built without a Context: getInstance() is called before any is at hand.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * The backend's base URL, without a trailing "/". The system property ecai.url sets it.
     */
    public String getHttpUrl() {
        return System.getProperty("ecai.url", "http://127.0.0.1:8765");
    }

    /** A GET whose reply text goes to the callback as it is. */
    public void asyncJsonStringByUrl(String url, StringCallBack callBack) {
        get(url, callBack::onResponse);
    }

    public void asyncJsonStringByUrl(String url, MyStringCallBack callBack) {
        get(url, callBack::onRequestComplete);
    }

    public void asyncJsonStringByUrl(String url, VolleyCallback callBack) {
        get(url, callBack::onSuccess);
    }

    /** A form POST whose reply is parsed as a JSON object for the callback. */
    public void sendComplexForm(String url, Map<String, String> params, JSONObjectCallBack callBack) {
        post(url, params, callBack);
    }

    public void sendComplexForm(String url, Map<String, String> params, MyJsonCallBack callBack) {
        post(url, params, callBack::onRequestComplete);
    }

    private void get(String url, StringCallBack callBack) {
        send(new StringRequest(Request.Method.GET, encodeQuery(url),
                response -> deliver(callBack, response),
                error -> Log.e(TAG, "GET " + url + " failed: " + error)));
    }

    private void post(String url, Map<String, String> params, JSONObjectCallBack callBack) {
        send(new StringRequest(Request.Method.POST, url,
                response -> deliver(text -> callBack.onResponse(new JSONObject(text)), response),
                error -> Log.e(TAG, "POST " + url + " failed: " + error)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    private void send(StringRequest request) {
        // No retries: a repeated POST would store a sale or a payment twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setShouldCache(false);
        queue.add(request);
    }

    private static void deliver(StringCallBack callBack, String response) {
        try {
            callBack.onResponse(response);
        } catch (Exception e) {
            Log.e(TAG, "reply not handled: " + response, e);
        }
    }

    /** Callers put values into the query as they are (spaces, Chinese text): encode them here. */
    static String encodeQuery(String url) {
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        String[] pairs = url.substring(q + 1).split("&(?=\\w+=)");
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            int eq = pairs[i].indexOf('=');
            if (eq < 0) {
                sb.append(encode(pairs[i]));
            } else {
                sb.append(encode(pairs[i].substring(0, eq))).append('=').append(encode(pairs[i].substring(eq + 1)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface StringCallBack {
        void onResponse(String string) throws JSONException;
    }

    public interface JSONObjectCallBack {
        void onResponse(JSONObject jsonObject) throws JSONException;
    }

    public abstract static class MyStringCallBack {
        public abstract void onRequestComplete(String result);
    }

    public abstract static class VolleyCallback {
        public abstract void onSuccess(String result);
    }

    public abstract static class MyJsonCallBack {
        public abstract void onRequestComplete(JSONObject object) throws JSONException;
    }
}
