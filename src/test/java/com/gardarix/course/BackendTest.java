package com.gardarix.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.gardarix.course.base.App;
import com.gardarix.course.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
