/*
 * Receives the result of MHttpClient.get: the saved file's path or "Error".
 */
package com.gardarix.course.inter;

public interface OnGetResponseListener {
    void onGetResponse(String response);
}
