package com.gardarix.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartupTest extends BackendTest {

    @Test
    public void splashOpensMainScreenAfterThreeSeconds() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainEnterActivity.class.getName(), next.getComponent().getClassName());
    }
}
