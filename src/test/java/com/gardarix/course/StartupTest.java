/*
 * Checks the start-up path: the splash hands over to the main screen on a timer or a tap, passes
 * on a located city, and downloads an update on Wi-Fi. It also checks that the main screen logs in
 * from stored credentials, asks before quitting and reloads its lists for a chosen province. The
 * tests share state through App's static fields and the app's databases, so the location test
 * restores what it sets in a finally block. homeCourses collects lesson titles from the home list
 * for the checks that follow.
 */
package com.gardarix.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.WelcomeActivity;
import com.gardarix.course.base.App;
import com.gardarix.course.bean.GetHomePageBean;
import com.gardarix.course.db.DownLoadInfoSQLHandler;
import com.gardarix.course.db.UserInfoSQLHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartupTest extends BackendTest {

    /**
     * Reads from position 1 onward and casts each row to ResultBean, so the wait demands more than
     * one row. Titles are collected in list order, duplicates included.
     */
    private static List<String> homeCourses(MainEnterActivity main) {
        ListView home = view(main, R.id.home_page_list_view);
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 1);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < home.getAdapter().getCount(); i++) {
            for (GetHomePageBean.LessonBean l : ((GetHomePageBean.ResultBean) home.getAdapter().getItem(i)).lesson) {
                titles.add(l.title);
            }
        }
        return titles;
    }

    @Test
    public void splashOpensMainScreenAfterThreeSecondsOrOnTap() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Idling 2900 ms and then 100 ms brackets the three-second delay: nothing may start by 2.9
        // s, and the main screen must have started by 3.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = next(welcome, MainEnterActivity.class);
        assertTrue(welcome.isFinishing());
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        // The main screen is built from the intent the splash sent, so it receives the same extras
        // as on a phone.
        MainEnterActivity main = Robolectric.buildActivity(MainEnterActivity.class, intent).setup().get();
        ViewPager pager = view(main, R.id.main_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        view(main, R.id.group).performClick();
        // Tapping the group tab must select pager page 2 of the four.
        assertEquals(2, pager.getCurrentItem());

        // A tap launches the main screen at once. Idling the full three seconds afterwards must
        // start nothing more, so the tap must also cancel the pending timed launch.
        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        view(welcome, R.id.welcome_full_screen).performClick();
        next(welcome, MainEnterActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void splashLocatesCityAndMainScreenShowsIt() {
        String[] keys = {"location.latitude", "location.longitude", "location.province", "location.city", "location.district"};
        String[] values = {"30.65", "104.06", "四川省", "成都市", "武侯区"};
        try {
            // LocationClient.start reads these system properties, so they must be set before the
            // splash is created.
            for (int i = 0; i < keys.length; i++) System.setProperty(keys[i], values[i]);
            Robolectric.setupActivity(WelcomeActivity.class);
            // The fix is posted to the main looper after start returns, so the test polls until
            // App.AID changes instead of checking at once.
            waitFor(() -> App.AID == 510100);
            assertEquals("四川省成都市武侯区", App.currentProvince + App.currentCity + App.currentDerect);
            assertEquals(30.65, App.latitude, 1e-9);
            assertEquals(104.06, App.longitude, 1e-9);
            MainEnterActivity main = Robolectric.setupActivity(MainEnterActivity.class);
            assertEquals("成都市", text(main, R.id.home_page_location));
            assertTrue(homeCourses(main).contains("中国舞基础"));
        } finally {
            for (String k : keys) System.clearProperty(k);
            // Clears the properties and App's static location fields so that later tests start
            // with no location.
            App.currentProvince = App.currentCity = App.currentDerect = "";
            App.latitude = App.longitude = 0;
        }
    }

    @Test
    public void updateIsDownloadedOnWifiWithStorageMounted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both the mounted storage and the connected Wi-Fi network are set before the splash
        // starts, because these are the conditions under which it downloads the update.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Robolectric.setupActivity(WelcomeActivity.class);
        DownLoadInfoSQLHandler db = new DownLoadInfoSQLHandler(app);
        waitFor(() -> db.query() != null);
        // The expected size is the server's Content-Length; the file and both string fields of the
        // download record must all equal it.
        long length = new URL(server.baseUrl() + "/download/cengke1.1.apk").openConnection().getContentLengthLong();
        File apk = new File(Environment.getExternalStorageDirectory(), "CK/cengke1.1.apk");
        assertEquals(length, apk.length());
        assertEquals(length + "", db.query().contentLength);
        assertEquals(length + "", db.query().total);
    }

    @Test
    public void mainScreenLogsInWithStoredCredentials() {
        UserInfoSQLHandler users = new UserInfoSQLHandler(RuntimeEnvironment.getApplication());
        // With a wrong password, login must fail with this toast and leave TOKEN empty. The second
        // insert for the same phone must then be what the next launch reads.
        users.insert("13800000000", "wrong");
        Robolectric.setupActivity(MainEnterActivity.class);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertEquals("", App.TOKEN);
        users.insert("13800000000", "123456");
        Robolectric.setupActivity(MainEnterActivity.class);
        waitFor(() -> !App.TOKEN.isEmpty());
        assertEquals("13800000000", App.PHONE);
        assertTrue(App.UID > 0);
    }

    @Test
    public void backOnMainScreenAsksBeforeQuitting() {
        MainEnterActivity main = Robolectric.setupActivity(MainEnterActivity.class);
        // The first Back opens the quit dialog, and its quit button only closes it. The second
        // Back followed by the ok button finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.app_update_quit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.app_update_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void choosingProvinceReloadsHomeLists() {
        MainEnterActivity main = Robolectric.setupActivity(MainEnterActivity.class);
        // The default area's list must lack the course that the chosen province later shows.
        assertFalse(homeCourses(main).contains("中国舞基础"));
        view(main, R.id.home_page_location).performClick();
        ListView areas = view(main, R.id.rub_course_home_page_area_select_list_view);
        // Clicks position 22 (id 22) with no row view; that row is expected to be the province
        // named in the next assertion.
        areas.performItemClick(null, 22, 22);
        assertEquals("四川省", text(main, R.id.home_page_location));
        ListView home = view(main, R.id.home_page_list_view);
        // A reload installs a new adapter, so the wait compares references rather than row counts.
        Object before = home.getAdapter();
        waitFor(() -> home.getAdapter() != before);
        assertEquals(510000, App.AID);
        List<String> courses = homeCourses(main);
        assertTrue(courses.contains("中国舞基础"));
        assertFalse(courses.contains("少儿钢琴启蒙课"));
    }
}
