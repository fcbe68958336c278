/*
 * An empty activity; it adds nothing to what Activity already does.
 */
package com.gardarix.course.activity;

import android.app.Activity;

public class NotificationUpdateActivity extends Activity {
}
