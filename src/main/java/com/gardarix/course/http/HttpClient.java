/*
 * Posts one file plus text fields to a URL as a multipart form through OkHttp and hands the
 * outcome back on the main thread. asyncUpload builds the body from RequestParams and the file and
 * enqueues the call. Both OkHttp callbacks end in deliver, which posts the string to a Handler
 * bound to the main looper. The listener gets the response body on a successful status and the
 * NET_WORK_ERROR string on any failure.
 */
package com.gardarix.course.http;

import android.os.Handler;
import android.os.Looper;

import com.gardarix.course.inter.OnUploadCompleteListener;
import com.gardarix.course.log.Logg;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/**
 * 上传文件 (okhttp multipart/form-data)
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    // 失败时回调的内容, 调用者以此判断
    private static final String NET_WORK_ERROR = "Net work error";

    private OkHttpClient client = new OkHttpClient();

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 异步上传文件及参数, 结果在主线程回调: 成功为响应内容, 失败为 "Net work error"
     *
     * @param url      地址
     * @param file     文件, 放在名为file的部分
     * @param params   表单参数, 值为null的丢弃
     * @param listener 回调
     */
    public void asyncUpload(String url, File file, RequestParams params, final OnUploadCompleteListener listener) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // params must not be null; fields are added in the map's iteration order.
        for (String key : params.getMapKeySet()) {
            String value = params.getMap().get(key);
            if (value != null) {
                builder.addFormDataPart(key, value);
            }
        }
        // The content type is guessed from the file name's extension, for example image/png for
        // a.png, and falls back to application/octet-stream when the extension is not recognised.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        builder.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));

        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Logg.e(TAG, "upload " + file.getPath() + " to " + url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                deliver(listener, NET_WORK_ERROR);
            }

            @Override
            public void onResponse(Response response) {
                String result = NET_WORK_ERROR;
                try {
                    // A non-2xx status closes the body unread and keeps the error string; an
                    // IOException while reading the body also yields the error string.
                    if (response.isSuccessful()) {
                        result = response.body().string();
                    } else {
                        response.body().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = NET_WORK_ERROR;
                }
                deliver(listener, result);
            }
        });
    }

    // 回到主线程
    private void deliver(final OnUploadCompleteListener listener, final String result) {
        // OkHttp runs its callbacks on its own threads, so posting here lets the listener touch
        // views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadComplete(result);
            }
        });
    }
}
