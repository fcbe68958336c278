/*
 * Wrapper around Log.e that logs only while the DEBUG constant is true.
 */
package com.gardarix.course.log;

import android.util.Log;

public class Logg {

    /**
     * Set to true, so every call logs; setting it to false silences all Logg output.
     */
    private static final boolean DEBUG = true;

    public static void e(String label, String cause) {
        if (DEBUG) Log.e(label, cause);
    }
}
