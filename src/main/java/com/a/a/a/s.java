package com.a.a.a;

import com.loopj.android.http.RequestParams;

/** Query parameters of a request: android-async-http's RequestParams. */
public class s extends RequestParams {
}
