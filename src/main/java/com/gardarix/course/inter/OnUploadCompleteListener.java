package com.gardarix.course.inter;

/**
 * Receives the response body, or "Net work error", once the upload has completed.
 */
public interface OnUploadCompleteListener {
    void onUploadComplete(String response);
}
