/*
 * Starts gallery picking and the system crop screen from an Activity, and turns a picked image Uri
 * into a file path. selectPicture and cropPicture only launch intents, so their results reach the
 * activity's onActivityResult under the given request code or AppConstant.INTENT_CROP. getPath
 * chooses by the kind of Uri and reads the MediaStore DATA column through getDataColumn when no
 * path can be built from the Uri itself.
 */
package com.gardarix.course.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.gardarix.course.constant.AppConstant;

/**
 * 从相册选择图片并裁剪
 */
public class PictureCropUtils {

    private static PictureCropUtils instance;

    private PictureCropUtils() {
    }

    /**
     * Created lazily under the class lock; the object keeps no state.
     */
    public static synchronized PictureCropUtils getInstance() {
        if (instance == null) {
            instance = new PictureCropUtils();
        }
        return instance;
    }

    /**
     * 打开相册选择图片
     */
    public void selectPicture(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片, 结果以"data"返回, 请求码为 AppConstant.INTENT_CROP
     */
    public void cropPicture(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A square 1:1 crop scaled to 250x250, with return-data asking for the bitmap inside the
        // result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, AppConstant.INTENT_CROP);
    }

    /**
     * 根据Uri获取图片的文件路径(支持 file:, content: 及4.4以后的文档Uri)
     */
    public String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            // A docId such as primary:DCIM/a.jpg maps to the external storage root plus
            // /DCIM/a.jpg, and other volumes fall through to the generic query; a media id such as
            // image:123 is looked up by _ID 123 in the external images table.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // primary:DCIM/xx.jpg
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // image:123
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            // Any other document provider is queried directly for DATA.
            return getDataColumn(context, uri, null, null);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // file: Uris already carry the path; any other scheme gives null.
            return uri.getPath();
        }
        return null;
    }

    // 查询MediaStore的DATA列
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // A null or empty cursor gives null; the finally block closes the cursor on every
            // path, including the early return.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
