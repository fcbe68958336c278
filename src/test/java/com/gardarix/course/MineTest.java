/*
 * Robolectric tests cover the mine tab of MainEnterActivity and the screens it leads to: apply
 * records with three tabs, rating, the message centre, comments, official messages, profile
 * editing and the avatar. freshUserWith registers a new user, logs in and signs up for given
 * lessons; mine() builds the main screen and keeps its controller in main, which messageCentre,
 * applyRecords and profile use to follow the screen the tap started, so mine() has to run before
 * them. row and rows skip header and footer views so indexes and counts refer to data rows only,
 * and myself prepends the current token to each API call. Server state is checked after each UI
 * action.
 */
package com.gardarix.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.gardarix.course.activity.ApplyRecordActivity;
import com.gardarix.course.activity.CourseDetailsActivity;
import com.gardarix.course.activity.EvaluateActivity;
import com.gardarix.course.activity.LoginActivity;
import com.gardarix.course.activity.LoginAndRegisterActivity;
import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.MineCommentsActivity;
import com.gardarix.course.activity.MineInforActivity;
import com.gardarix.course.activity.MineMessageActivity;
import com.gardarix.course.activity.MineOfficialMessageActivity;
import com.gardarix.course.activity.MinePostsCollectionsActivity;
import com.gardarix.course.activity.OfficialMessageReadActivity;
import com.gardarix.course.base.App;
import com.gardarix.course.fragment.ApplyRecordAcceptedFragment;
import com.gardarix.course.fragment.ApplyRecordAllFragment;
import com.gardarix.course.fragment.ApplyRecordOrderingFragment;
import com.gardarix.course.fragment.MinePersonageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MineTest extends BackendTest {

    /**
     * Set by mine(); null until then, so the helpers that follow started screens depend on mine()
     * having run.
     */
    private ActivityController<MainEnterActivity> main;

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static View frag(FragmentActivity a, Class<? extends Fragment> c) {
        // Returns the view of the first fragment of class c; with none attached it fails with an
        // AssertionError naming the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        throw new AssertionError(c);
    }

    private static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets pending layout run so the children exist; adding the header count
        // makes i = 0 the first data row of a list at its top.
        return list.getChildAt(i + list.getHeaderViewsCount());
    }

    private static int rows(ListView list) {
        // A list holding two data rows, one header and one footer has getCount() 4, giving 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The row's second child holds its hidden buttons and the first of them deletes; performClick
     * reaches it without a swipe.
     */
    private static void swipeDelete(ListView list, int i) {
        ((ViewGroup) ((ViewGroup) row(list, i)).getChildAt(1)).getChildAt(0).performClick();
    }

    private static ListView list(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * myself("/api/mylesson", "status", "0") calls api with "token", App.TOKEN, "status", "0"; the
     * extra arguments must come in key-value pairs.
     */
    private static String myself(String path, String... more) {
        String[] kv = new String[more.length + 2];
        kv[0] = "token";
        kv[1] = App.TOKEN;
        System.arraycopy(more, 0, kv, 2, more.length);
        return api(path, kv);
    }

    /**
     * Every lesson is entered with the new user's token, so the lessons belong to that user.
     */
    private String freshUserWith(int... lessons) {
        String tel = newUser();
        loginAs(tel, "123456");
        for (int l : lessons) myself("/api/lessonenter", "id", "" + l);
        return tel;
    }

    private View mine() {
        main = mineTab();
        return frag(main.get(), MinePersonageFragment.class);
    }

    private MineMessageActivity messageCentre(View mine) {
        mine.findViewById(R.id.main_custom_title_right_text).performClick();
        return follow(main.get(), MineMessageActivity.class);
    }

    private ApplyRecordActivity applyRecords(View mine) {
        ListView rows = list(mine, R.id.personage_mine_list_view);
        rows.performItemClick(row(rows, 0), 0, 0);
        return follow(main.get(), ApplyRecordActivity.class);
    }

    private MineInforActivity profile(View mine) {
        mine.findViewById(R.id.personage_icon).performClick();
        return follow(main.get(), MineInforActivity.class);
    }

    @Test
    public void mineTabShowsProfileCountsAndUnreadDot() {
        // Signing up for lessons 2 and 9 and accepting 2 gives the counts 2 booked and 1 accepted
        // checked below.
        String tel = freshUserWith(2, 9);
        server.accept(tel, 2);
        View mine = mine();
        // The default nickname is "用户" followed by the phone number from index 7 on; the shown
        // phone keeps the first three characters, four stars, then from index 7 on.
        waitFor(() -> text(mine, R.id.personage_nick_name).equals("用户" + tel.substring(7)));
        assertEquals(tel.substring(0, 3) + "****" + tel.substring(7), text(mine, R.id.personage_phone));
        assertEquals("预约 2", text(mine, R.id.personage_appointment));
        assertEquals("受理成功 1", text(mine, R.id.personage_accept_success));
        assertEquals("发帖 0", text(mine, R.id.personage_post_msg));
        assertEquals(View.VISIBLE, shown(mine, R.id.message_point));
        assertEquals(View.GONE, shown(mine, R.id.personage_login_register_ll));
        // No MHttpClient log line may carry the token or the phone number.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MHttpClient")) assertFalse(l.msg, l.msg.contains(App.TOKEN) || l.msg.contains(tel));
    }

    // logged out: the login/register strip, and every personal entry asks for login first
    @Test
    public void loggedOutMineTabOffersLogin() {
        View mine = mine();
        assertEquals(View.VISIBLE, shown(mine, R.id.personage_login_register_ll));
        assertEquals(View.GONE, shown(mine, R.id.personage_user_info_ll));
        // The dot is INVISIBLE rather than GONE when logged out.
        assertEquals(View.INVISIBLE, shown(mine, R.id.message_point));
        mine.findViewById(R.id.personage_login_register_ll).performClick();
        next(main.get(), LoginAndRegisterActivity.class);
        mine.findViewById(R.id.personage_icon).performClick();
        next(main.get(), LoginActivity.class);
        mine.findViewById(R.id.main_custom_title_right_text).performClick();
        next(main.get(), LoginActivity.class);
        ListView rows = list(mine, R.id.personage_mine_list_view);
        // Each personal entry, including the first list row, leads to login while logged out.
        rows.performItemClick(row(rows, 0), 0, 0);
        next(main.get(), LoginActivity.class);
    }

    @Test
    public void applyRecordTabsOpenAndCancel() {
        String tel = freshUserWith(2, 9);
        server.accept(tel, 2);
        ApplyRecordActivity records = applyRecords(mine());
        ListView all = list(frag(records, ApplyRecordAllFragment.class), R.id.fragment_apply_record_all_xlist);
        View ordering = frag(records, ApplyRecordOrderingFragment.class);
        View accepted = frag(records, ApplyRecordAcceptedFragment.class);
        ListView orderingList = list(ordering, R.id.fragment_apply_record_all_xlist);
        ListView acceptedList = list(accepted, R.id.fragment_apply_record_all_xlist);
        // Lesson 2 is accepted and 9 is not, so the all tab holds both, ordering holds 9 and
        // accepted holds 2.
        waitFor(() -> rows(all) == 2 && rows(orderingList) == 1 && rows(acceptedList) == 1);
        assertEquals("奥数思维训练", text(row(all, 0), R.id.apply_record_title));
        assertEquals("少儿水彩画", text(row(all, 1), R.id.apply_record_title));
        assertEquals("奥数思维训练", text(row(orderingList, 0), R.id.apply_record_title));
        assertEquals("少儿水彩画", text(row(acceptedList, 0), R.id.apply_record_title));
        // Only an accepted record offers rating.
        assertEquals(View.VISIBLE, shown(row(acceptedList, 0), R.id.apply_record_evaluate));

        all.performItemClick(row(all, 1), 2, 0);
        assertEquals("2", next(records, CourseDetailsActivity.class).getStringExtra("courseid"));

        // Deleting the booked lesson removes lid 9 from the status 0 list on the server while lid
        // 2 stays.
        swipeDelete(orderingList, 0);
        waitFor(() -> shown(ordering, R.id.empty_view) == View.VISIBLE);
        String left = myself("/api/mylesson", "status", "0");
        assertFalse(left.contains("\"lid\":9"));
        assertTrue(left.contains("\"lid\":2"));
    }

    /**
     * Waits until the accepted tab shows its single record.
     */
    private ListView acceptedWith(ApplyRecordActivity records) {
        ListView list = list(frag(records, ApplyRecordAcceptedFragment.class), R.id.fragment_apply_record_all_xlist);
        waitFor(() -> rows(list) == 1);
        return list;
    }

    /**
     * Rating starts for a result, with course 11's id in the intent.
     */
    private Intent evaluate(ApplyRecordActivity records, ListView list) {
        row(list, 0).findViewById(R.id.apply_record_evaluate).performClick();
        Intent i = shadowOf(records).getNextStartedActivityForResult().intent;
        assertEquals(EvaluateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("11", i.getStringExtra("courseid"));
        return i;
    }

    @Test
    public void rateAcceptedCourse() {
        String tel = freshUserWith(11);
        server.accept(tel, 11);
        // The records screen is built directly, not through the mine tab, so main stays unset
        // here.
        ApplyRecordActivity records = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        ListView list = acceptedWith(records);
        Intent open = evaluate(records, list);
        EvaluateActivity rate = Robolectric.buildActivity(EvaluateActivity.class, open).setup().get();
        ((RatingBar) view(rate, R.id.evaluate_rating_bar)).setRating(4);
        view(rate, R.id.evaluate_submit).performClick();
        waitFor(rate::isFinishing);
        assertEquals("评价成功", toast());
        // The rating screen's result code is handed to the records screen by hand; the row then
        // hides the rating button, shows its status, and the server record reads status 2.
        shadowOf(records).receiveResult(open, shadowOf(rate).getResultCode(), null);
        assertEquals(View.GONE, shown(row(list, 0), R.id.apply_record_evaluate));
        assertEquals(View.VISIBLE, shown(row(list, 0), R.id.apply_record_status));
        assertTrue(myself("/api/mylesson", "status", "2").contains("\"status\":2"));
    }

    // leaving the rating with Back submits nothing and keeps the row open to rating
    @Test
    public void backFromRatingKeepsCourseUnrated() {
        String tel = freshUserWith(11);
        server.accept(tel, 11);
        ApplyRecordActivity records = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        ListView list = acceptedWith(records);
        Intent open = evaluate(records, list);
        EvaluateActivity rate = Robolectric.buildActivity(EvaluateActivity.class, open).setup().get();
        // Back finishes the rating screen; after its result is delivered the row still offers
        // rating and the server record keeps status 1.
        rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(rate.isFinishing());
        shadowOf(records).receiveResult(open, shadowOf(rate).getResultCode(), null);
        assertEquals(View.VISIBLE, shown(row(list, 0), R.id.apply_record_evaluate));
        assertTrue(myself("/api/mylesson", "status", "2").contains("\"status\":1"));
    }

    @Test
    public void messageCentreOpensItsThreeLists() {
        loginAs(newUser(), "123456");
        View mine = mine();
        // The message centre entry sits to the right of the title.
        assertTrue(mine.findViewById(R.id.main_custom_title_right_text).getLeft()
                > mine.findViewById(R.id.main_custom_title_title).getRight());
        MineMessageActivity centre = messageCentre(mine);
        ListView rows = view(centre, R.id.mine_message_list);
        Class<?>[] opens = {MineCommentsActivity.class, MinePostsCollectionsActivity.class,
                MineOfficialMessageActivity.class};
        String[] titles = {"评论", "收藏的帖子", "官方消息"};
        // The three rows open their screens in the same order as the titles.
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(rows, i), R.id.mine_message_title));
            rows.performItemClick(row(rows, i), i, i);
            next(centre, opens[i]);
        }
    }

    @Test
    public void myCommentsListAndDelete() {
        loginAs(newUser(), "123456");
        // A comment on item 216 is added through the API so the list has one row to show.
        myself("/api/intercommentsadd", "id", "216", "content", "夸努力确实更好");
        MineMessageActivity centre = messageCentre(mine());
        ListView rows = view(centre, R.id.mine_message_list);
        rows.performItemClick(row(rows, 0), 0, 0);
        MineCommentsActivity comments = follow(centre, MineCommentsActivity.class);
        ListView list = view(comments, R.id.mine_comments_cut_list_view);
        waitFor(() -> rows(list) == 1);
        View first = row(list, 0);
        assertEquals("夸努力确实更好", text(first, R.id.mine_comments_content));
        assertEquals("表扬孩子的正确方式", text(first, R.id.mine_comments_title));
        // The time shows today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(first, R.id.mine_comments_time));
        swipeDelete(list, 0);
        waitFor(() -> shown(comments.getWindow().getDecorView(), R.id.empty_view) == View.VISIBLE);
        assertFalse(myself("/api/mycomments").contains("夸努力确实更好"));
    }

    @Test
    public void officialMessagesReadDeleteAndDot() {
        loginAs(newUser(), "123456");
        View mine = mine();
        // A new user starts with the unread dot shown.
        waitFor(() -> shown(mine, R.id.message_point) == View.VISIBLE);
        MineMessageActivity centre = messageCentre(mine);
        ListView rows = view(centre, R.id.mine_message_list);
        rows.performItemClick(row(rows, 2), 2, 2);
        MineOfficialMessageActivity messages = follow(centre, MineOfficialMessageActivity.class);
        ListView list = view(messages, R.id.official_message_cut_list_view);
        waitFor(() -> rows(list) == 3);
        assertEquals("端午节活动通知", text(row(list, 0), R.id.official_message_title));

        list.performItemClick(row(list, 0), 1, 0);
        Intent open = next(messages, OfficialMessageReadActivity.class);
        // The first message opens with its id in the "messageid" extra.
        assertEquals("603", open.getStringExtra("messageid"));
        ActivityController<OfficialMessageReadActivity> read =
                Robolectric.buildActivity(OfficialMessageReadActivity.class, open).setup();
        waitFor(() -> text(read.get(), R.id.official_message_title).equals("端午节活动通知"));
        assertTrue(text(read.get(), R.id.official_message_content).startsWith("端午期间"));
        view(read.get(), R.id.main_custom_title_back).performClick();
        read.destroy();

        // Deleting the third and then the second message leaves only the first.
        swipeDelete(list, 2);
        waitFor(() -> rows(list) == 2);
        swipeDelete(list, 1);
        waitFor(() -> rows(list) == 1);
        assertEquals("端午节活动通知", text(row(list, 0), R.id.official_message_title));
        // Resuming the main screen refreshes the dot; after the first message was read and the
        // others deleted it goes INVISIBLE and App.isMessage reads 0.
        main.pause().resume();
        waitFor(() -> shown(mine, R.id.message_point) == View.INVISIBLE);
        assertEquals(0, App.isMessage);
    }

    @Test
    public void editProfile() {
        String tel = newUser();
        loginAs(tel, "123456");
        View mine = mine();
        waitFor(() -> !text(mine, R.id.personage_nick_name).isEmpty());
        MineInforActivity info = profile(mine);
        EditText nick = view(info, R.id.person_infor_nick_name);
        assertEquals("用户" + tel.substring(7), nick.getText().toString());
        assertEquals(tel, text(info, R.id.person_infor_phone));
        View save = view(info, R.id.main_custom_title_right_text);
        // Save stays hidden until an edit entry is tapped.
        assertEquals(View.INVISIBLE, save.getVisibility());

        view(info, R.id.mine_infor_nick_right).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        nick.setText("乐乐爸爸");
        view(info, R.id.mine_infor_sex_right).performClick();
        // The first sex option shows "男" and is saved as sex 1; the other option saves sex 2.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mine_infor_sex_meal).performClick();
        assertEquals("男", text(info, R.id.person_infor_gender));
        view(info, R.id.mine_infor_address_right).performClick();
        ((EditText) view(info, R.id.mine_infor_address)).setText("重庆市江北区观音桥");
        save.performClick();
        waitFor(() -> "修改成功".equals(toast()));
        String me = myself("/api/userinfo");
        assertTrue(me, me.contains("\"username\":\"乐乐爸爸\"") && me.contains("\"sex\":1")
                && me.contains("\"addr\":\"重庆市江北区观音桥\""));
        // The mine tab picks up the new nickname without being reopened.
        waitFor(() -> text(mine, R.id.personage_nick_name).equals("乐乐爸爸"));
        view(info, R.id.mine_infor_sex_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mine_infor_sex_femeal).performClick();
        save.performClick();
        waitFor(() -> myself("/api/userinfo").contains("\"sex\":2"));
    }

    // Back with unsaved edits asks first; "quit" drops them, "ok" saves; no edits just closes
    @Test
    public void backWithUnsavedProfileAsks() {
        loginAs(newUser(), "123456");
        View mine = mine();
        waitFor(() -> !text(mine, R.id.personage_nick_name).isEmpty());
        MineInforActivity info = profile(mine);
        // With no edits, Back closes at once, with no dialog.
        view(info, R.id.main_custom_title_back).performClick();
        assertTrue(info.isFinishing());

        // The first name is saved with ok and the second dropped with quit; the wait at the end of
        // the second pass checks that the saved name is still on the server.
        for (String name : new String[]{"保存的名字", "放弃的名字"}) {
            info = profile(mine);
            view(info, R.id.mine_infor_nick_right).performClick();
            ((EditText) view(info, R.id.person_infor_nick_name)).setText(name);
            view(info, R.id.main_custom_title_back).performClick();
            assertFalse(info.isFinishing());
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.findViewById(name.startsWith("保存") ? R.id.information_modify_ok : R.id.information_modify_quit)
                    .performClick();
            waitFor(info::isFinishing);
            waitFor(() -> myself("/api/userinfo").contains("保存的名字"));
        }
        waitFor(() -> text(mine, R.id.personage_nick_name).equals("保存的名字"));
        // a save that fails keeps the screen and its edits
        MineInforActivity kept = profile(mine);
        view(kept, R.id.mine_infor_nick_right).performClick();
        // Logging out on the server makes the next save fail, with the login toast, while the
        // screen and its edits stay.
        api("/api/logout", "token", App.TOKEN);
        view(kept, R.id.main_custom_title_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.information_modify_ok).performClick();
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(kept.isFinishing());
    }

    @Test
    public void changeAvatarByCameraOrGallery() throws Exception {
        // Registers the Media provider under the "media" authority before the crop step needs it;
        // Media.path is set further down.
        Robolectric.setupContentProvider(Media.class, "media");
        loginAs(newUser(), "123456");
        View mine = mine();
        waitFor(() -> !text(mine, R.id.personage_nick_name).isEmpty());
        MineInforActivity info = profile(mine);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        view(info, R.id.mine_infor_user_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mine_infor_camera).performClick();
        Intent shoot = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The capture intent names its output file; the test writes a JPEG there as a camera
        // would.
        File shot = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // External storage is reported as mounted before the camera result is delivered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(info).receiveResult(shoot, Activity.RESULT_OK, null);
        // A camera result starts a further screen for a result on the shot file.
        assertEquals(shot.getPath(), shadowOf(info).getNextStartedActivityForResult().intent.getData().getPath());

        view(info, R.id.mine_infor_user_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mine_infor_from_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picked = new File(info.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A gallery pick goes straight to a crop of the picked file.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked.getPath(), crop.getData().getPath());

        // The crop result carries the bitmap in "data"; the output stream registered for the
        // images URI ending in "1" writes into saved.
        File saved = new File(info.getCacheDir(), "m.jpg");
        Media.path = saved.getPath();
        shadowOf(info.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new FileOutputStream(saved));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // After the upload toast, the profile icon shows the 40-pixel bitmap.
        waitFor(() -> "头像上传成功".equals(toast()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(info, R.id.mine_infor_user_icon)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());

        // The regex keeps only the "logo" value from the userinfo JSON.
        String logo = myself("/api/userinfo").replaceAll(".*\"logo\":\"([^\"]*)\".*", "$1");
        assertTrue(logo, logo.startsWith("/uploads/"));
        File stored = new File("target/standin-uploads", logo.substring("/uploads/".length()));
        assertTrue(saved.length() > 0);
        // The stored upload must have the same size as the saved file.
        assertEquals(saved.length(), Files.size(stored.toPath()));
        ImageView avatar = mine.findViewById(R.id.personage_icon);
        // The mine tab's avatar also switches to the 40-pixel bitmap.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
    }
}
