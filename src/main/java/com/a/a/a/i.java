package com.a.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * android-async-http's JsonHttpResponseHandler under the names the app overrides: a(JSONObject) on
 * a JSON object, a(int, Header[], String, Throwable) on every failure and on any other answer.
 */
public class i extends JsonHttpResponseHandler {
    public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    public void a(JSONObject response) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        a(response);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        a(statusCode, headers, String.valueOf(response), null);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        a(statusCode, headers, responseString, null);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        a(statusCode, headers, String.valueOf(errorResponse), throwable);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        a(statusCode, headers, String.valueOf(errorResponse), throwable);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        a(statusCode, headers, responseString, throwable);
    }
}
