package com.gardarix.course.inter;

/**
 * Receives the url string once the upload has completed.
 */
public interface OnUploadCompleteListener {
    void onUploadComplete(String url);
}
