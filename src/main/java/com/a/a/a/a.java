package com.a.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

/** The app's HTTP client: android-async-http's AsyncHttpClient under the names the app calls. */
public class a extends AsyncHttpClient {
    /** GET url; the answer goes to handler on the calling thread's looper. */
    public void a(String url, ResponseHandlerInterface handler) {
        get(url, handler);
    }

    /** GET url with the query params. */
    public void a(Context context, String url, s params, ResponseHandlerInterface handler) {
        get(context, url, params, handler);
    }
}
