package com.rentelix.marinetracking.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends the app's requests to the SyncService through one Volley queue. Except for SaveFishCatch,
 * the request object's keys and values go as form fields (in the query string for a GET) and the
 * XML reply is handed to the callback as text. Callbacks run on the main thread.
 */
public class ApiRequest {

    private static final String TAG = "ApiRequest";

    // One queue for the whole app, built on first use
    private static RequestQueue requestQueue;

    public interface VolleyCallback {
        void onSuccessResponse(String result);
    }

    /**
     * The items of a list in a converted XML reply. XmlToJson makes one item element an object and
     * several an array, so both come back as an array. A list without items throws.
     */
    public static JSONArray asArray(JSONObject list, String item) throws JSONException {
        JSONArray items = list.optJSONArray(item);
        return items != null ? items : new JSONArray().put(list.getJSONObject(item));
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public void LoginRequest(Context context, int method, String url, JSONObject jsonBody, VolleyCallback callback) {
        sendFormRequest(context, method, url, jsonBody, null, callback);
    }

    /**
     * For methods that take no fields. The body is empty for every caller and is not sent.
     */
    public void GetRequest(Context context, int method, String url, String body, VolleyCallback callback) {
        sendFormRequest(context, method, url, null, null, callback);
    }

    public void GetRequestByDevId(Context context, int method, String url, JSONObject jsonBody, VolleyCallback callback) {
        sendFormRequest(context, method, url, jsonBody, null, callback);
    }

    /**
     * Shows the progress bar until the reply arrives. A failed request hands the callback the
     * literal "error".
     */
    public void GetRequestByDevIdNew(Context context, int method, String url, ProgressBar progressBar, JSONObject jsonBody, VolleyCallback callback) {
        sendFormRequest(context, method, url, jsonBody, progressBar, callback);
    }

    public void GetGeofencisRequest(Context context, int method, String url, JSONObject jsonBody, VolleyCallback callback) {
        sendFormRequest(context, method, url, jsonBody, null, callback);
    }

    public void GetEvents(Context context, int method, String url, JSONObject jsonBody, VolleyCallback callback) {
        sendFormRequest(context, method, url, jsonBody, null, callback);
    }

    public void SendSOS(Context context, int method, String url, JSONObject jsonBody, VolleyCallback callback) {
        sendFormRequest(context, method, url, jsonBody, null, callback);
    }

    public void SendEmailRequest(Context context, int method, String url, JSONObject jsonBody, VolleyCallback callback) {
        sendFormRequest(context, method, url, jsonBody, null, callback);
    }

    /**
     * Posts the object itself as JSON. The callback gets the whole JSON reply as text, with the
     * result under "d". A failed request is only logged.
     */
    public void SaveFishCatch(Context context, int method, final String url, JSONObject jsonBody, final VolleyCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccessResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, url + " failed: " + error);
            }
        });
        getRequestQueue(context).add(request);
    }

    /**
     * Queues a form request. With a progress bar (only GetRequestByDevIdNew passes one) the bar is
     * shown until the reply, and a failure hands the callback "error"; otherwise a failure is only
     * logged.
     */
    private void sendFormRequest(Context context, int method, String url, JSONObject jsonBody, final ProgressBar progressBar, final VolleyCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        if (jsonBody != null) {
            Iterator<String> keys = jsonBody.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, jsonBody.optString(key));
            }
        }
        // Volley sends getParams only in a body, so a GET carries them in the query string
        if (method == Request.Method.GET && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        final String requestUrl = url;

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        StringRequest request = new StringRequest(method, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                callback.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, requestUrl + " failed: " + error);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    callback.onSuccessResponse("error");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getRequestQueue(context).add(request);
    }
}
