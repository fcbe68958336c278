/*
 * Drives the account screens end to end under Robolectric against the test backend: login, sign-up
 * with profile completion, password reset and change, logout and the social login buttons. Each
 * test types into fields, clicks, then checks toasts, the static session fields on App, the local
 * user database and the next activity started. Server answers arrive on background threads, so
 * checks that depend on them go through waitFor, while input checks made before any request are
 * asserted straight after the click. resetSession, run before each test, is called again inside
 * some tests to clear the in-memory session and force the main screen to rebuild it from what the
 * app stored.
 */
package com.gardarix.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.gardarix.course.activity.LoginActivity;
import com.gardarix.course.activity.LoginAndRegisterActivity;
import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.MineInforActivity;
import com.gardarix.course.activity.MineSettingsActivity;
import com.gardarix.course.activity.ModifyPsdActivity;
import com.gardarix.course.activity.RegisterCompleteActivity;
import com.gardarix.course.activity.RegisterPhoneActivity;
import com.gardarix.course.activity.UserArgreementActivity;
import com.gardarix.course.base.App;
import com.gardarix.course.db.UserInfoSQLHandler;
import com.gardarix.course.widgetwheel.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AccountTest extends BackendTest {

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when a button is pressed.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Idling the main looper after the click runs anything the handler posted, so toasts and
        // started activities are visible to the next assertion.
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject profile(String tel, String token) {
        // Queries the backend directly, bypassing the app, so the server's own view of a user or
        // token can be checked.
        return new JsonParser().parse(api("/api/userinfo", "tel", tel, "token", token)).getAsJsonObject();
    }

    /**
     * The first two refusals come before any request, so they are asserted at once; the wrong
     * password needs a server round trip and is waited for.
     */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenFillsSessionAndAutoLogsIn() {
        String tel = newUser();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        click(a, R.id.login_immediately);
        assertEquals("请输入手机号", toast());
        type(a, R.id.login_phone, tel);
        click(a, R.id.login_immediately);
        assertEquals("请输入密码", toast());
        type(a, R.id.login_psd, "wrong");
        click(a, R.id.login_immediately);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        // A failed login must leave the session token empty.
        assertEquals("", App.TOKEN);
        type(a, R.id.login_psd, "123456");
        click(a, R.id.login_immediately);
        waitFor(() -> !App.TOKEN.isEmpty());
        assertEquals(tel, App.PHONE);
        assertTrue(a.isFinishing());
        int uid = App.UID;
        // Only the in-memory session is cleared here, so the login the main screen performs next
        // has to come from the credentials the app stored.
        resetSession();
        Robolectric.buildActivity(MainEnterActivity.class).setup();
        waitFor(() -> !App.TOKEN.isEmpty());
        // The restored session must belong to the same user as the one that logged in by hand.
        assertEquals(uid, App.UID);
    }

    /**
     * Walks sign-up from the login title bar through code check, agreement, local storage and the
     * profile screen with its area wheels.
     */
    @Test
    public void registerWithCodeAndAgreementThenCompleteProfileOnWheels() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.main_custom_title_right_text);
        RegisterPhoneActivity reg = follow(login, RegisterPhoneActivity.class);
        // A seven-digit number fails the format check before any request is sent.
        type(reg, R.id.register_phone, "1380000");
        click(reg, R.id.register_confirm_btn);
        assertEquals("请输入正确的手机号", toast());
        // Eleven digits built from the clock, so each run registers a new number; a nanoTime
        // ending in 12345678 gives 13712345678.
        String tel = String.format("137%08d", System.nanoTime() % 100000000L);
        type(reg, R.id.register_phone, tel);
        click(reg, R.id.register_confirm_btn);
        // Sending the code is asynchronous, so the test waits until the backend has recorded one
        // for this number.
        waitFor(() -> server.lastCode(tel) != null);
        type(reg, R.id.register_confirm, "x");
        type(reg, R.id.register_complete_psd, "pw1");
        click(reg, R.id.register_next);
        // With the agreement box unticked the next step is refused before the wrong code is ever
        // sent.
        assertEquals("勾选用户协议后才可以登录哦", toast());
        click(reg, R.id.register_protocol);
        UserArgreementActivity agreement = follow(reg, UserArgreementActivity.class);
        assertFalse(text(agreement, R.id.user_agreement_content).isEmpty());
        ((CheckBox) view(reg, R.id.user_agreement_cb)).setChecked(true);
        click(reg, R.id.register_next);
        waitFor(() -> "验证码错误".equals(toast()));
        type(reg, R.id.register_confirm, server.lastCode(tel));
        click(reg, R.id.register_next);
        waitFor(() -> !App.TOKEN.isEmpty());
        // The password the user typed must be the one written to the local user table.
        assertEquals("pw1", new UserInfoSQLHandler(reg).query().getPassword());
        RegisterCompleteActivity done = follow(reg, RegisterCompleteActivity.class);
        click(done, R.id.register_complete_start);
        assertEquals("请输入昵称", toast());
        type(done, R.id.register_complete_nick_name, "小明");
        click(done, R.id.register_complete_start);
        assertEquals("请输入详细地址", toast());
        click(done, R.id.register_complete_area);
        // Wheel positions 22, 1 and 1 are the picks whose combined label the next assertion
        // expects.
        drag(view(done, R.id.id_province), 22);
        drag(view(done, R.id.id_city), 1);
        drag(view(done, R.id.id_district), 1);
        assertEquals("四川省绵阳市游仙区", text(done, R.id.register_complete_area));
        type(done, R.id.register_complete_details_address, "解放碑1号");
        click(done, R.id.register_complete_start);
        waitFor(done::isFinishing);
        // Finishing the profile screen also closes the registration screen that opened it.
        assertTrue(reg.isFinishing());
        resetSession();
        // The session was just cleared, so the nickname can only appear once the main screen has
        // logged in again and loaded the profile.
        MainEnterActivity mine = mineTab().get();
        waitFor(() -> "小明".equals(text(mine, R.id.personage_nick_name)));
        JsonObject user = profile(tel, App.TOKEN).getAsJsonObject("result");
        // The backend must have saved the province and city ids that belong to the wheel picks.
        assertEquals(510000, user.get("provid").getAsInt());
        assertEquals(510200, user.get("cityid").getAsInt());
    }

    /** Drags the wheel up a finger step at a time, drawn after each, until item is centred. */
    private static void drag(WheelView wheel, int item) {
        // The wheel applies its scroll while drawing, so a canvas the size of the wheel is needed
        // to draw into after each move.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each pass moves the finger 8 pixels up, 100 ms later, and redraws, stopping as soon as
        // the wheel reports the target item as current.
        while (wheel.getCurrentItem() != item) {
            y -= 8;
            t += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            wheel.draw(canvas);
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets any scroll still running after the finger lifts finish
        // before the last draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.draw(canvas);
    }

    @Test
    public void mineTabStripOpensChooserToLoginAndRegister() {
        MainEnterActivity main = mineTab().get();
        assertEquals(View.VISIBLE, view(main, R.id.personage_login_register_ll).getVisibility());
        click(main, R.id.personage_login_register_ll);
        LoginAndRegisterActivity chooser = follow(main, LoginAndRegisterActivity.class);
        click(chooser, R.id.login_and_register_login);
        follow(chooser, LoginActivity.class);
        // The chooser stays in place after the first button, so the second button is pressed on
        // the same instance.
        click(chooser, R.id.login_and_register_register);
        follow(chooser, RegisterPhoneActivity.class);
    }

    @Test
    public void forgotPasswordChecksPhoneThenResetsWithCodeWhileLoggedOut() {
        String tel = newUser();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.login_forget_psd);
        assertEquals("请输入手机号", toast());
        type(login, R.id.login_phone, "1380000");
        click(login, R.id.login_forget_psd);
        assertEquals("请输入正确的手机号", toast());
        // A rejected number must not open any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.login_phone, tel);
        click(login, R.id.login_forget_psd);
        ModifyPsdActivity m = follow(login, ModifyPsdActivity.class);
        click(m, R.id.modify_psd_confirm_btn);
        // App.PHONE being set to this number is the sign that the code request has completed.
        waitFor(() -> tel.equals(App.PHONE));
        type(m, R.id.modify_psd, "forgot9");
        // The code comes from the backend's record, since the app is given no way to read it.
        type(m, R.id.modify_psd_confirm, server.lastCode(tel));
        click(m, R.id.modify_psd_ok);
        waitFor(m::isFinishing);
        // A reset made while logged out leaves no token and no stored user behind.
        assertEquals("", App.TOKEN);
        assertNull(new UserInfoSQLHandler(m).query());
        // Only the new password is tried, through the normal login screen.
        loginAs(tel, "forgot9");
    }

    @Test
    public void changePasswordRefusesEmptyFieldsAndWrongCodeThenNewPasswordLogsIn() {
        String tel = newUser();
        loginAs(tel, "123456");
        MineInforActivity info = Robolectric.setupActivity(MineInforActivity.class);
        click(info, R.id.mine_infor_modify_psd__right);
        ModifyPsdActivity m = follow(info, ModifyPsdActivity.class);
        click(m, R.id.modify_psd_ok);
        assertEquals("请输入新密码", toast());
        type(m, R.id.modify_psd, "changed7");
        click(m, R.id.modify_psd_ok);
        assertEquals("请输入验证码", toast());
        // The code from registration is kept so the test can tell when a new one has been issued.
        String old = server.lastCode(tel);
        click(m, R.id.modify_psd_confirm_btn);
        waitFor(() -> !old.equals(server.lastCode(tel)));
        type(m, R.id.modify_psd_confirm, "x");
        click(m, R.id.modify_psd_ok);
        // The dialog closing marks the end of the failed request, after which the screen must
        // still be open and showing the error.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(m.isFinishing());
        assertEquals("验证码错误", toast());
        type(m, R.id.modify_psd_confirm, server.lastCode(tel));
        click(m, R.id.modify_psd_ok);
        waitFor(m::isFinishing);
        // A cold start with the session cleared must log in again from what the app stored after
        // the change.
        resetSession();
        Robolectric.buildActivity(MainEnterActivity.class).setup();
        waitFor(() -> tel.equals(App.PHONE) && !App.TOKEN.isEmpty());
    }

    @Test
    public void logoutFromSettingsClearsMineTabAndStoredCredentials() {
        String tel = newUser();
        loginAs(tel, "123456");
        MainEnterActivity main = mineTab().get();
        View strip = view(main, R.id.personage_login_register_ll);
        // Once login completes the mine tab hides its login strip.
        waitFor(() -> strip.getVisibility() == View.GONE);
        ListView rows = view(main, R.id.personage_mine_list_view);
        // List position 3 is the row that opens settings, started for a result.
        rows.performItemClick(null, 3, 3);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        MineSettingsActivity s = Robolectric.buildActivity(MineSettingsActivity.class, settings).setup().get();
        // The token is kept before logout so the backend can be asked about it afterwards.
        String token = App.TOKEN;
        click(s, R.id.mine_settings_logout);
        waitFor(s::isFinishing);
        // The settings result is passed back by hand, since the two activities were built
        // separately and Robolectric does not deliver it between them.
        shadowOf(main).receiveResult(settings, shadowOf(s).getResultCode(), null);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.GONE, view(main, R.id.personage_user_info_ll).getVisibility());
        assertEquals("", App.TOKEN);
        // The backend answers status 0 for the token that logout dropped.
        assertEquals(0, profile(tel, token).get("status").getAsInt());
        assertNull(new UserInfoSQLHandler(main).query());
    }

    @Test
    public void qqWeiboWechatLoginEndWithoutSessionOnCancelledOrMissingApp() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        click(a, R.id.login_qq);
        click(a, R.id.login_sina);
        click(a, R.id.login_wechat);
        assertEquals("", App.TOKEN);
        assertNull(toast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
