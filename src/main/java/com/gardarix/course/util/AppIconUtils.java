/*
 * Writes the app icon resource as app_icon.png into the app's internal files directory and builds
 * that file's absolute path; writeAppIconToDir must run first for the path to point at an existing
 * file.
 */
package com.gardarix.course.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardarix.course.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把应用图标写到本应用目录, 分享时作为本地图片使用
 */
public class AppIconUtils {

    private static final String ICON_NAME = "app_icon.png";

    public static void writeAppIconToDir(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rub_course_ck_app_icon);
        // A resource that cannot be decoded writes nothing and leaves any earlier file in place.
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(context.getFilesDir(), ICON_NAME));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the path whether or not the file exists.
     */
    public static String getAppIconPath(Context context) {
        return new File(context.getFilesDir(), ICON_NAME).getAbsolutePath();
    }
}
