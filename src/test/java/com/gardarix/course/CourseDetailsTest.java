/*
 * Robolectric tests drive the course details screen against the backend reached through
 * BackendTest, checking shown fields against /api/lessoninfo, sign-up and favourite round trips,
 * the favourites list, the share grid, and the call and map intents. open builds a details screen
 * for one course id, waits for its title, and keeps its controller in the static ctl so a test can
 * later pause, resume or destroy that same screen. favourites reads the logged-in user's
 * favourites from the server to confirm what a tap changed. drag sends a down, move and up gesture
 * and then drains the main looper, for pull-to-refresh and row swipes.
 */
package com.gardarix.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.gardarix.course.activity.CourseDetailsActivity;
import com.gardarix.course.activity.LoginActivity;
import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.MapViewLocationActivity;
import com.gardarix.course.activity.MineCollectionsActivity;
import com.gardarix.course.activity.OrderSuccessActivity;
import com.gardarix.course.activity.OrgDetailsActivity;
import com.gardarix.course.base.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

public class CourseDetailsTest extends BackendTest {

    /**
     * Holds the controller from the latest open call; each open overwrites it, so a ctl call acts
     * on whichever details screen was opened last.
     */
    static ActivityController<CourseDetailsActivity> ctl;

    /**
     * Returns only once the title text is non-empty, that is, after the details have arrived;
     * tests that need the screen before loading build it themselves.
     */
    static CourseDetailsActivity open(String id) {
        ctl = Robolectric.buildActivity(CourseDetailsActivity.class, new Intent().putExtra("courseid", id)).setup();
        CourseDetailsActivity a = ctl.get();
        waitFor(() -> text(a, R.id.course_details_title).length() > 0);
        return a;
    }

    static String favourites() {
        // Sends the phone, token and uid that loginAs last stored in App, so the answer belongs to
        // the current user.
        return api("/api/myfavorite", "tel", App.PHONE, "token", App.TOKEN, "uid", "" + App.UID, "pn", "1", "pc", "9");
    }

    /**
     * All three events share the down time t, with the move at t+50 and the release at t+100 on
     * the end point; drag(list, 100, 20, 100, 420) is a 400-pixel downward pull near the top.
     */
    static void drag(View v, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // Runs whatever the gesture posted, such as refresh callbacks, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: the page is taller than the screen
    public void detailsShowTheCourse() {
        CourseDetailsActivity a = open("3");
        assertEquals("素描基础班", text(a, R.id.course_details_title));
        assertEquals("彩虹画室", text(a, R.id.course_details_org));
        assertEquals("沙坪坝区三峡广场12号", text(a, R.id.course_details_address));
        assertEquals("我想蹭她", text(a, R.id.course_details_want_rub));
        // Only the end of the time text is fixed; the text before " 14:00" is not checked.
        assertTrue(text(a, R.id.course_details_time).endsWith(" 14:00"));
        String info = api("/api/lessoninfo", "id", "3");
        // substring(3) drops the three-character "预约 " prefix, the same prefix signUpThenCancel
        // builds, so the remaining number must match the raw "people" field followed by a comma.
        assertTrue(info.contains("\"people\":" + text(a, R.id.course_details_order).substring(3) + ","));
        assertTrue(info.contains("\"lv\":" + lit(view(a, R.id.course_details_stars)) + ","));
        assertEquals(2, ((ListView) view(a, R.id.course_details_big_image_list_view)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The title's grandparent is the scrolling container; it must still be at the top, which
        // only means something with native graphics making the page taller than the screen.
        assertEquals(0, ((View) view(a, R.id.course_details_title).getParent().getParent()).getScrollY());
        // One simulated second must change the seconds text, so a countdown ticks on the main
        // looper.
        String s = text(a, R.id.rest_time_second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(s, text(a, R.id.rest_time_second));
        view(a, R.id.course_details_org).performClick();
        assertEquals("12", next(a, OrgDetailsActivity.class).getStringExtra("orgid"));
        // After destroy, two more simulated seconds leave the seconds text unchanged, so the
        // countdown stops with the screen.
        ctl.pause().stop().destroy();
        s = text(a, R.id.rest_time_second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(s, text(a, R.id.rest_time_second));
    }

    // taps before the details have loaded do nothing
    @Test
    public void tapsBeforeTheDetailsLoad() {
        loginAs(newUser(), "123456");
        // create() alone never reaches resume, so the details never load and the taps find no
        // data.
        CourseDetailsActivity a = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("courseid", "3")).create().get();
        for (int id : new int[] {R.id.course_details_address, R.id.course_details_phone,
                R.id.course_details_want_rub, R.id.main_custom_title_right_text}) {
            view(a, id).performClick();
        }
        // Null means none of the four taps started any screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // login asked first when logged out
    @Test
    public void signUpAndFavouriteAskForLogin() {
        CourseDetailsActivity a = open("5");
        for (int id : new int[] {R.id.course_details_want_rub, R.id.course_details_coll}) {
            // Reset before each tap so the check below proves this tap set the flag.
            App.isNotPersonToLogin = false;
            view(a, id).performClick();
            assertEquals("请先登录", toast());
            next(a, LoginActivity.class);
            assertTrue(App.isNotPersonToLogin);
        }
    }

    @Test
    public void signUpThenCancel() {
        loginAs(newUser(), "123456");
        CourseDetailsActivity a = open("5");
        // The count before sign-up, read past the same three-character prefix.
        int people = Integer.parseInt(text(a, R.id.course_details_order).substring(3));
        view(a, R.id.course_details_want_rub).performClick();
        // Sign-up is asynchronous; the wait ends once a screen start is queued.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = next(a, OrderSuccessActivity.class);
        assertEquals("篮球基础训练营", next.getStringExtra("courseName"));
        assertEquals("运球、传球、投篮，周末集训。", next.getStringExtra("courseContent"));
        // Pausing and resuming stands for coming back from the success screen; the cancel label
        // and the count of people + 1 only show after that.
        ctl.pause().resume();
        waitFor(() -> text(a, R.id.course_details_want_rub).equals("取消报名"));
        assertEquals("预约 " + (people + 1), text(a, R.id.course_details_order));
        // A second tap cancels, restoring the label and the original count.
        view(a, R.id.course_details_want_rub).performClick();
        waitFor(() -> text(a, R.id.course_details_want_rub).equals("我想蹭她"));
        assertEquals("预约 " + people, text(a, R.id.course_details_order));
    }

    @Test
    public void favouriteThenUnfavourite() {
        loginAs(newUser(), "123456");
        CourseDetailsActivity a = open("6");
        assertEquals(R.drawable.collection_big_non_sel, icon(view(a, R.id.course_details_coll)));
        view(a, R.id.course_details_coll).performClick();
        waitFor(() -> icon(view(a, R.id.course_details_coll)) == R.drawable.collection_big_sel);
        // The favourite must reach the server, not only the icon; the second tap must remove it
        // again.
        assertTrue(favourites().contains("\"lid\":6"));
        view(a, R.id.course_details_coll).performClick();
        waitFor(() -> icon(view(a, R.id.course_details_coll)) == R.drawable.collection_big_non_sel);
        assertFalse(favourites().contains("\"lid\":6"));
    }

    @Test
    public void myFavouritesListOpenAndDelete() {
        // Row 2 of the mine list opens login while logged out, and the favourites screen after
        // login.
        MainEnterActivity main = mineTab().get();
        ListView rows = view(main, R.id.personage_mine_list_view);
        rows.performItemClick(null, 2, 2);
        next(main, LoginActivity.class);
        loginAs(newUser(), "123456");
        // Courses 1 to 6 are favourited straight through the API, without the UI.
        for (int i = 1; i <= 6; i++) {
            api("/api/favorite", "tel", App.PHONE, "token", App.TOKEN, "uid", "" + App.UID, "id", "" + i);
        }
        rows.performItemClick(null, 2, 2);
        next(main, MineCollectionsActivity.class);
        MineCollectionsActivity m = Robolectric.setupActivity(MineCollectionsActivity.class);
        ListView list = view(m, R.id.mine_collection_list_view);
        // The adapter count goes from 7 before the pull to 8 after it.
        waitFor(() -> list.getAdapter().getCount() == 7);
        drag(list, 100, 20, 100, 420);
        waitFor(() -> list.getAdapter().getCount() == 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("少儿钢琴启蒙课", text(list.getChildAt(1), R.id.mine_collection_title));
        // The item at position 2 opens course 6, which is then opened through open, replacing ctl.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals("6", open.getStringExtra("courseid"));
        CourseDetailsActivity d = open(open.getStringExtra("courseid"));
        view(d, R.id.course_details_coll).performClick();
        waitFor(() -> icon(view(d, R.id.course_details_coll)) == R.drawable.collection_big_non_sel);
        // ctl now points at the details screen d, not at any earlier one.
        ctl.destroy();
        // Unfavouriting on the details screen leaves the list's count unchanged until the list is
        // acted on.
        assertEquals(7, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        // A right-to-left drag across the row reveals its hidden button; the click below hits the
        // first child of the row's second child, which removes course 1.
        drag(list, 300, (int) row.getY() + 20, 50, (int) row.getY() + 20);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getCount() == 6);
        // The trailing comma keeps "lid":1 from matching ids such as 10.
        assertFalse(favourites().contains("\"lid\":1,"));
        api("/api/logout", "token", App.TOKEN); // the session ends: the pull fails and the header closes
        drag(list, 100, 20, 100, 420);
        waitFor(() -> "请先登录".equals(toast()));
        ArrayList<View> spinning = new ArrayList<>();
        list.findViewsWithText(spinning, "正在刷新...", View.FIND_VIEWS_WITH_TEXT);
        // No view shows the refreshing text, so the header closed after the failed pull.
        assertTrue(spinning.isEmpty());
    }

    // the stand-ins answer as cancelled or not installed, where the code shows nothing
    @Test
    public void shareGridFromDetailsAndOrderScreen() {
        // Both screens open the same share grid from their title's right-hand text.
        Activity[] screens = {open("2"), Robolectric.buildActivity(OrderSuccessActivity.class,
                new Intent().putExtra("courseName", "少儿水彩画").putExtra("courseContent", "x")).setup().get()};
        for (Activity a : screens) {
            // The dialog is reopened for each of the five items because tapping an item closes it.
            for (int i = 0; i < 5; i++) {
                view(a, R.id.main_custom_title_right_text).performClick();
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                GridView grid = d.findViewById(R.id.share_gridview);
                assertEquals(5, grid.getAdapter().getCount());
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(d.isShowing());
                // No item shows a toast.
                assertEquals(0, ShadowToast.shownToastCount());
            }
        }
    }

    @Test
    public void callAndMapUseTheCourse() {
        CourseDetailsActivity a = open("3");
        view(a, R.id.course_details_phone).performClick();
        // Without the permission, the first tap only asks for CALL_PHONE.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Once granted, the same tap dials the course's number directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view(a, R.id.course_details_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:023-65300012", call.getDataString());
        view(a, R.id.course_details_address).performClick();
        // The address tap opens the map with the course's coordinates as string extras.
        Intent map = next(a, MapViewLocationActivity.class);
        assertEquals("29.541", map.getStringExtra("toLatitude"));
        assertEquals("106.457", map.getStringExtra("toLongitude"));
    }
}
