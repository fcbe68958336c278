/*
 * Runs HTTP requests off the main thread through AsyncTask on the shared thread pool: a
 * form-encoded POST that returns the response body as a string, and a GET that saves the body to a
 * file. Each public method wraps its arguments in a task. The task's doInBackground calls a
 * private blocking method, and its onPostExecute passes the result to the listener on the main
 * thread. The blocking methods return the string "Error" in place of a body or path on an
 * exception or a non-200 response. Listeners therefore have to check for that value. After a
 * download completes, the content length and the number of bytes written are stored through
 * DownLoadInfoSQLHandler.
 */
package com.gardarix.course.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gardarix.course.db.DownLoadInfoSQLHandler;
import com.gardarix.course.inter.OnGetResponseListener;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

/**
 * Util for request server
 */
public class MHttpClient {

    private static final String TAG = "MHttpClient";

    private static final int CONN_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;

    /**
     * Blocking download, called from GetAsyncTask.doInBackground. It returns file.getPath() only
     * for a 200 response whose body was fully copied, and "Error" otherwise.
     */
    private String getFileMethod(Context context, String url, File file) {
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        URL mUrl;
        try {
            mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(CONN_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            Logg.e(TAG, "URL = " + url);

            int sum = 0;
            Logg.e(TAG, "ResponseCode = " + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();

                BufferedInputStream bis = new BufferedInputStream(is);
                // getContentLength gives -1 when the server sends no length header, and that -1 is
                // stored as it is.
                long contentLength = conn.getContentLength();
                fos = new FileOutputStream(file);

                // The body is copied in 1 KB reads and sum counts the bytes written. For example,
                // a 2500-byte body reads 1024, 1024 and then 452, so sum is 2500.
                byte[] bytes = new byte[1024];
                int num;
                while ((num = bis.read(bytes)) != -1) {
                    fos.write(bytes, 0, num);
                    sum += num;
                }

                // The row is inserted only after the whole body has been copied, so a read that
                // fails partway records nothing.
                DownLoadInfoSQLHandler downLoadInfoSQLHandler = new DownLoadInfoSQLHandler(context);
                downLoadInfoSQLHandler.insert(contentLength + "", sum + "");

                is.close();
                fos.flush();
                fos.close();

                return file.getPath();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "Error";
        } catch (IOException e) {
            e.printStackTrace();
            return "Error";
        } finally {
            // A read error skips the closes above; disconnect releases the connection's stream.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached for any status other than 200, such as 404. In that case the file is never
        // opened, because the FileOutputStream is only created inside the 200 branch.
        return "Error";
    }

    /**
     * Blocking POST, called from PostAsyncTask.doInBackground. It sends the encoded parameters and
     * buffers the whole 200 response in memory before turning it into a string.
     */
    private String post(String url, RequestParams requestParams) {
        HttpURLConnection conn = null;
        URL mUrl;
        OutputStream os;
        String result;
        try {
            mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(CONN_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // setDoOutput must be true, otherwise getOutputStream below throws and no body can be
            // sent.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            String requestString = buildRequestParamsString(requestParams);
            conn.setRequestProperty("Content-Length", String.valueOf(requestString.getBytes().length));

            // getOutputStream connects the request, so every setRequestProperty call has to come
            // before it. After connecting, HttpURLConnection rejects header changes with
            // IllegalStateException.
            os = conn.getOutputStream();
            // Only the keys are logged: the values carry the session token, phone and passwords.
            Logg.e(TAG, "request keys = " + requestParams.getMapKeySet());
            Log.e(TAG, "request keys = " + requestParams.getMapKeySet());
            os.write(requestString.getBytes("utf-8"));
            os.flush();
            os.close();

            // getResponseCode blocks until the server answers. Any code other than 200 skips the
            // read and ends at the final return of "Error".
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int num;
                while ((num = is.read(bytes)) != -1) {
                    baos.write(bytes, 0, num);
                }

                result = new String(baos.toByteArray());

                is.close();
                baos.flush();
                baos.close();

                return result;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "Error";
        } catch (IOException e) {
            e.printStackTrace();
            return "Error";
        } finally {
            // The connection is disconnected on every path, including the early returns inside try
            // and catch.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "Error";
    }


    /**
     * Runs on THREAD_POOL_EXECUTOR, so several requests can be in flight at once instead of
     * queuing on AsyncTask's serial default executor.
     */
    public void post(String url, RequestParams requestParams, OnPostResponseListener responseListener) {
        PostAsyncTask task = new PostAsyncTask(url, requestParams, responseListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void postOnExecutor(String url, RequestParams requestParams, OnPostResponseListener responseListener) {
        PostAsyncTask task = new PostAsyncTask(url, requestParams, responseListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The file is created or overwritten only when the server answers 200. The listener then
     * receives the file path or "Error".
     */
    public void get(Context context, String url, File file, OnGetResponseListener responseListener) {
        GetAsyncTask task = new GetAsyncTask(context, url, file, responseListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The varargs passed to doInBackground are unused; the inputs travel in the fields set by the
     * constructor.
     */
    private class PostAsyncTask extends AsyncTask<String, Void, String> {

        private String url;
        private RequestParams requestParams;
        private OnPostResponseListener responseListener;

        public PostAsyncTask(String url, RequestParams requestParams, OnPostResponseListener responseListener) {
            this.url = url;
            this.requestParams = requestParams;
            this.responseListener = responseListener;
        }

        @Override
        protected String doInBackground(String... params) {
            return post(url, requestParams);
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so the listener can update views directly. It
            // is called unless StringUtil.isEmpty reports the result as empty.
            super.onPostExecute(s);
            if (!StringUtil.isEmpty(s)) {
                responseListener.onPostResponse(s);
            }
        }
    }

    private class GetAsyncTask extends AsyncTask<String, Void, String> {
        private Context context;
        private String url;
        private File file;
        private OnGetResponseListener responseListener;

        public GetAsyncTask(Context context, String url, File file, OnGetResponseListener responseListener) {
            this.context = context;
            this.url = url;
            this.file = file;
            this.responseListener = responseListener;
        }

        @Override
        protected String doInBackground(String... params) {
            return getFileMethod(context, url, file);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!StringUtil.isEmpty(s)) {
                responseListener.onGetResponse(s);
            }
        }
    }

    /**
     * Joins each non-null entry as key=value with '&', in the key set's iteration order. Values
     * are URL-encoded as UTF-8; keys are added unencoded. For example, {a:"x y", b:null} builds
     * "a=x+y&", which is trimmed to "a=x+y".
     */
    private String buildRequestParamsString(RequestParams requestParams) {
        String request = "";

        try {
            Set<String> keySet = requestParams.getMapKeySet();
            // An empty map yields an empty body, so the POST is sent with Content-Length 0.
            if (keySet.size() <= 0) return "";

            String key;
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                if (requestParams.getMap().get(key) != null) {
                    request += key + "=" + URLEncoder.encode(requestParams.getMap().get(key), "utf-8") + "&";
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            e.printStackTrace();
        }

        // all values may have been null, leaving nothing to trim
        if (request.isEmpty()) return "";
        // Drops the trailing '&' left by the last entry appended.
        return request.substring(0, request.length() - 1);
    }
}
