package com.gardarix.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarix.course.activity.LoginActivity;
import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.base.App;
import com.gardarix.course.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the stand-in backend runs on 127.0.0.1 before any app class reads
 * AppConstant.BASE_URL, and each test starts logged out in the default area.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static final StandInServer server = StandInServer.start();

    @Before
    public void resetSession() {
        App.TOKEN = "";
        App.PHONE = "";
        App.UID = 0;
        App.AID = 500100;
        App.isMessage = 0;
        App.isNotPersonToLogin = false;
    }

    /** Runs the main looper until cond holds; the app's HTTP calls answer on background threads. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a form straight to the stand-in backend (test setup only) and returns its JSON. */
    protected static String api(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int users;

    /** Registers a fresh user (password 123456) on the stand-in backend and returns its phone. */
    protected static String newUser() {
        String tel = String.format("139%04d%04d", (int) (System.nanoTime() % 10000), ++users);
        api("/api/telverify", "tel", tel);
        api("/api/register", "tel", tel, "verify", server.lastCode(tel), "password", "123456");
        return tel;
    }

    /** Logs in through the app's own login screen. */
    protected static void loginAs(String tel, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) view(login, R.id.login_phone)).setText(tel);
        ((EditText) view(login, R.id.login_psd)).setText(password);
        view(login, R.id.login_immediately).performClick();
        waitFor(() -> !App.TOKEN.isEmpty());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The next activity started from a, asserted to be a c. */
    protected static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Sets up the next activity started from a, asserted to be a c. */
    protected static <T extends Activity> T follow(Activity a, Class<T> c) {
        return Robolectric.buildActivity(c, next(a, c)).setup().get();
    }

    /** The text of TextView id under v. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of TextView id in a. */
    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The drawable resource that v shows. */
    protected static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The selected stars among the five in a star strip. */
    protected static int lit(ViewGroup stars) {
        assertEquals(5, stars.getChildCount());
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            lit += icon((ImageView) stars.getChildAt(i)) == R.drawable.rub_course_star_selected ? 1 : 0;
        }
        return lit;
    }

    /** Draws frames (drawers slide as drawn) until done holds, and asserts it. */
    protected static void settle(Activity a, BooleanSupplier done) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sets up the main screen and opens its mine tab. */
    protected static ActivityController<MainEnterActivity> mineTab() {
        ActivityController<MainEnterActivity> main = Robolectric.buildActivity(MainEnterActivity.class).setup();
        view(main.get(), R.id.mine).performClick();
        return main;
    }

    /** The device's media store (authority "media"): every row's DATA is path, an insert gets id 1. */
    public static class Media extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "1"); }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public String getType(Uri u) { return "image/jpeg"; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
    }
}
