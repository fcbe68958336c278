/*
 * Starts the splash screen under Robolectric and lets the main looper run for three seconds so
 * that the splash launches its next screen. It then builds that screen, waits for the home list to
 * load, and lays the window out at 480 by 854 px. Finally it prints every visible text and writes
 * the drawn frame to target/main-screen.png. Native graphics mode is what makes draw() fill the
 * bitmap with real pixels, and the 480 and 854 used in printTexts must match the layout size.
 */
package com.gardarix.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarix.course.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, run by `mvn -B test -Dtest=StartApp`: the host's part of launching the app. Starts
 * the launcher as a phone does, follows the splash to the main screen, prints its texts and
 * saves it as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The next screen is read from the intent the splash actually started, not named here, and
        // this line throws if the splash started nothing.
        Class<? extends Activity> next = Class.forName(shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> main = Robolectric.buildActivity(next).setup().visible();
        Activity activity = main.get();
        final ListView home = activity.findViewById(R.id.home_page_list_view);
        // Header rows alone do not count, so the capture waits until at least one data row exists
        // and is never taken of an empty list.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > home.getHeaderViewsCount());

        View root = activity.getWindow().getDecorView();
        // Forcing an exact size makes the layout, the on-screen bounds checked in printTexts and
        // the bitmap agree.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 854);
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the file
        // even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/main-screen.png");
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE or lies wholly outside
     * the window, skipping its whole subtree. For example, a view at x=500 is skipped, and so is
     * one at x=-100 with width 80, whose right edge is at -20. Vertically, only views starting at
     * or below 854 are cut.
     */
    private static void printTexts(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || at[0] >= 480 || at[1] >= 854
                || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
