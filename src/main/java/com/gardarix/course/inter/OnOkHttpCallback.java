/*
 * OkHttp callbacks: the Response on a POST or GET success, and the Request on failure.
 */
package com.gardarix.course.inter;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public interface OnOkHttpCallback {
    void onPostSuccess(Response response);

    void onGetSuccess(Response response);

    void onFailure(Request request);
}
