/*
 * Receives MHttpClient's POST result on the main thread: the response body or "Error".
 */
package com.gardarix.course.inter;

public interface OnPostResponseListener {
    void onPostResponse(String response);
}
