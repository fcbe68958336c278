package com.gardarix.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;

import com.gardarix.course.activity.LoginActivity;
import com.gardarix.course.base.App;
import com.gardarix.course.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
}
