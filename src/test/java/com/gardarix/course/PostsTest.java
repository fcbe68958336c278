/*
 * Robolectric tests of the discussion groups and their posts: the groups tab and a group's post
 * list, a post's details with comments, praise and favourites, writing a post with and without a
 * picked image, and the user's own and favourite posts. Most tests set data up through api calls
 * with App.TOKEN, drive the activities through their views, and then check both the rows shown and
 * what the api reports afterwards. Activities reached by a click are taken with follow and started
 * intents with next, while open builds one straight from an intent. Rows are read with shown,
 * which asks the adapter for a fresh view instead of reading laid-out children.
 */
package com.gardarix.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gardarix.course.activity.LoginActivity;
import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.MineMessageActivity;
import com.gardarix.course.activity.MinePostsActivity;
import com.gardarix.course.activity.MinePostsCollectionsActivity;
import com.gardarix.course.activity.PostMsgActivity;
import com.gardarix.course.activity.PostsDetailsActivity;
import com.gardarix.course.activity.PostsListActivity;
import com.gardarix.course.adapter.GroupCategoryAdapter;
import com.gardarix.course.adapter.MinePostsAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.bean.GroupTypeGistBean;
import com.gardarix.course.bean.MinePostsEntryBean;
import com.gardarix.course.pulltorefresh.RefreshTime;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

public class PostsTest extends BackendTest {

    /**
     * Builds the activity with the given intent and runs it through setup, with no caller
     * activity, so no result goes back anywhere by itself.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Asks the adapter for a new view of position pos, passing no view to reuse, and returns the
     * text of the child with the given id. This reads any row, whether laid out or not.
     */
    private static String shown(ListView lv, int pos, int id) {
        return text(lv.getAdapter().getView(pos, null, lv), id);
    }

    /**
     * In a fresh row view, takes the row's child 1 and then that child's first child. The tests
     * click it to delete the row, so this depends on that exact layout nesting.
     */
    private static View menu(ListView lv, int pos) {
        return ((ViewGroup) ((ViewGroup) lv.getAdapter().getView(pos, null, lv)).getChildAt(1)).getChildAt(0);
    }

    /**
     * Creates a post with content "hello world" in the given group and returns the id found at
     * result.id in the api reply. It sends whatever App.TOKEN holds, so each test calls loginAs
     * before it.
     */
    private static String post(String group, String title) {
        String r = api("/api/interadd", "token", App.TOKEN, "id", group, "title", title, "content", "hello world");
        return new Gson().fromJson(r, JsonObject.class).getAsJsonObject("result").get("id").getAsString();
    }

    /**
     * Intent extras for opening a group; the name is "g" plus the id, so group("9") gives the
     * groupname "g9".
     */
    private static Intent group(String id) {
        return new Intent().putExtra("groupid", id).putExtra("groupname", "g" + id);
    }

    @Test
    public void groupsTabOpensPinnedAndPagedPosts() {
        MainEnterActivity main = Robolectric.setupActivity(MainEnterActivity.class);
        view(main, R.id.group).performClick();
        ListView groups = view(main, R.id.group_type_list_view);
        // Ten groups are expected, with 亲子教育 first.
        waitFor(() -> groups.getCount() == 10);
        assertEquals("亲子教育", shown(groups, 0, R.id.group_type_title));
        // a row beyond the ninth without a logo shows the default icon, not the icon of the row it reuses
        GroupCategoryAdapter rows = new GroupCategoryAdapter(main, new Gson().fromJson(
                "{result:[{},{},{},{},{},{},{},{},{},{}]}", GroupTypeGistBean.class).result);
        // Ten empty beans give ten rows with no logo. The view made for position 0 is passed in as
        // the view to reuse for position 9.
        View tenth = rows.getView(9, rows.getView(0, null, groups), groups);
        assertEquals(R.drawable.rub_course_default_icon, icon(tenth.findViewById(R.id.group_type_icon)));
        groups.performItemClick(null, 0, 0);
        PostsListActivity list = follow(main, PostsListActivity.class);
        ListView top = view(list, R.id.post_message_top), posts = view(list, R.id.post_message_list);
        // The group opens with 2 pinned posts and 8 rows in the paged list.
        waitFor(() -> top.getCount() == 2 && posts.getCount() == 8);
        assertEquals("亲子教育", text(list, R.id.main_custom_title_title));
        ((ViewGroup) posts.getAdapter().getView(7, null, posts)).getChildAt(0).performClick();
        // Clicking the first child of the eighth row grows the list to 9 rows, with a post now at
        // position 7.
        waitFor(() -> posts.getCount() == 9);
        assertEquals("表扬孩子的正确方式", shown(posts, 7, R.id.posts_title));
        // Item clicks open the details by articleid; the paged list and the pinned list each pass
        // their own post's id.
        posts.performItemClick(null, 7, 0);
        assertEquals("216", next(list, PostsDetailsActivity.class).getStringExtra("articleid"));
        top.performItemClick(null, 1, 1);
        assertEquals("204", next(list, PostsDetailsActivity.class).getStringExtra("articleid"));
    }

    @Test // post details: a comment updates the list's count, praise a comment, favourite and unfavourite
    public void postDetailsCommentPraiseAndFavourite() {
        // A fresh user writes a post to group 9, which that group's list then shows at position 2
        // of 4.
        loginAs(newUser(), "123456");
        String id = post("9", "comment me");
        PostsListActivity list = open(PostsListActivity.class, group("9"));
        ListView posts = view(list, R.id.post_message_list);
        waitFor(() -> posts.getCount() == 4);
        posts.performItemClick(null, 2, 0);
        PostsDetailsActivity d = follow(list, PostsDetailsActivity.class);
        waitFor(() -> text(d, R.id.posts_details_title).equals("comment me"));
        ((EditText) view(d, R.id.posts_details_comment_edit)).setText("nice post");
        view(d, R.id.posts_details_comment_send).performClick();
        // One row comes before the new comment at position 1, so a single comment gives a count of
        // 2. The count label reads 1, and so does the row in the list activity that is still alive
        // behind the details screen.
        ListView comments = view(d, R.id.posts_details_comment_list);
        waitFor(() -> comments.getCount() == 2);
        assertEquals("nice post", shown(comments, 1, R.id.posts_user_comment_content));
        assertEquals("评论（1）", text(d, R.id.posts_details_comment_num));
        assertEquals("1", shown(posts, 2, R.id.posts_comment));
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.posts_comment_praise).performClick();
        // Praise is checked on the server: the post's comment list reports iszan 1 for this user's
        // token.
        waitFor(() -> api("/api/intercomments", "token", App.TOKEN, "id", id).contains("\"iszan\":1"));
        // The first click favourites the post: the label becomes 已收藏 and the favourites api lists
        // the post as iid. The second click sets the label back to 收藏 and removes the post.
        view(d, R.id.posts_details_favourite).performClick();
        waitFor(() -> text(d, R.id.posts_details_favourite).equals("已收藏"));
        assertTrue(api("/api/interfavorite", "token", App.TOKEN).contains("\"iid\":" + id));
        view(d, R.id.posts_details_favourite).performClick();
        waitFor(() -> text(d, R.id.posts_details_favourite).equals("收藏"));
        assertFalse(api("/api/interfavorite", "token", App.TOKEN).contains("\"iid\":" + id));
    }

    @Test // post details: a new comment without an avatar does not keep the avatar of the row it takes over
    public void postDetailsNewCommentWithoutAvatar() {
        // A seeded user logs in through the api and comments on post 209 first, so that comment
        // carries an avatar; the new user logged in next writes the second comment.
        String token = new Gson().fromJson(api("/api/login", "tel", "13900000001", "password", "123456"), JsonObject.class).get("token").getAsString();
        api("/api/intercommentsadd", "token", token, "id", "209", "content", "first");
        loginAs(newUser(), "123456");
        PostsDetailsActivity d = open(PostsDetailsActivity.class, new Intent().putExtra("articleid", "209"));
        ListView comments = view(d, R.id.posts_details_comment_list);
        // Picasso hands loaded images over in batches, 200 ms apart on the looper clock
        waitFor(() -> {
            // The condition itself advances the clock, so each check lets another 200 ms pass
            // before row 1's icon is read. It holds once the first comment's avatar is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return comments.getChildCount() == 2 && icon(comments.getChildAt(1).findViewById(R.id.posts_user_icon)) != R.drawable.rub_course_default_user_icon;
        });
        ((EditText) view(d, R.id.posts_details_comment_edit)).setText("second");
        view(d, R.id.posts_details_comment_send).performClick();
        // The new comment takes over child 1, the view that showed the avatar, and must show the
        // default user icon there.
        waitFor(() -> comments.getCount() == 3 && comments.getChildCount() > 1);
        assertEquals("second", text(comments.getChildAt(1), R.id.posts_user_comment_content));
        assertEquals(R.drawable.rub_course_default_user_icon, icon(comments.getChildAt(1).findViewById(R.id.posts_user_icon)));
    }

    @Test // post details: seed comments show; empty comment and logged-out refusals
    public void postDetailsRefusals() {
        // Nobody is logged in here, and post 202 has seeded comments, giving more than two rows.
        PostsDetailsActivity d = open(PostsDetailsActivity.class, new Intent().putExtra("articleid", "202"));
        ListView comments = view(d, R.id.posts_details_comment_list);
        waitFor(() -> comments.getCount() > 2);
        // Sending with the edit still empty is refused with a toast, before any login check.
        view(d, R.id.posts_details_comment_send).performClick();
        assertEquals("请输入评论内容", toast());
        ((EditText) view(d, R.id.posts_details_comment_edit)).setText("hi");
        // With text entered, sending, favouriting and praising the comment at position 1 each show
        // the login toast and start LoginActivity. They are checked one after another on the same
        // activity.
        for (View v : new View[] {view(d, R.id.posts_details_comment_send), view(d, R.id.posts_details_favourite),
                comments.getAdapter().getView(1, null, comments).findViewById(R.id.posts_comment_praise)}) {
            v.performClick();
            assertEquals("请先登录", toast());
            next(d, LoginActivity.class);
        }
    }

    /**
     * Bytes written as the picked image file, then compared with what the server serves back for
     * the uploaded post.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Shared body of the two write tests: logs in, opens group 10 and records the row count before
     * writing. The compose button starts PostMsgActivity for a result, which Robolectric does not
     * launch, so the test opens it from the recorded intent and later feeds its result code back
     * to the list by hand.
     */
    private static void writePost(String title, boolean image) throws Exception {
        loginAs(newUser(), "123456");
        PostsListActivity list = open(PostsListActivity.class, group("10"));
        ListView posts = view(list, R.id.post_message_list);
        waitFor(() -> posts.getCount() > 3);
        int before = posts.getCount();
        view(list, R.id.post_msg_build).performClick();
        ShadowActivity.IntentForResult req = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("10", req.intent.getStringExtra("groupid"));
        PostMsgActivity w = open(PostMsgActivity.class, req.intent);
        ((EditText) view(w, R.id.edit_post_msg_title)).setText(title);
        ((EditText) view(w, R.id.edit_post_msg_content)).setText("hello everyone");
        if (image) {
            File f = File.createTempFile("pick", ".png");
            Files.write(f.toPath(), PNG);
            // The temp file's path is set on Media, and Media is registered as the provider for
            // authority media, so the content URI handed back as the picker result is served by
            // Media.
            Media.path = f.getPath();
            Robolectric.setupContentProvider(Media.class, "media");
            view(w, R.id.post_msg_select_img).performClick();
            // The click starts the picker; its intent is answered with RESULT_OK and the content
            // URI, after which the preview must be visible.
            shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            assertEquals(View.VISIBLE, view(w, R.id.post_msg_img).getVisibility());
        }
        // The send button finishes the activity once the post is accepted. The list then holds one
        // more row, with the new title at position 2.
        view(w, R.id.main_custom_title_right_text).performClick();
        waitFor(w::isFinishing);
        shadowOf(list).receiveResult(req.intent, shadowOf(w).getResultCode(), null);
        waitFor(() -> posts.getCount() == before + 1);
        assertEquals(title, shown(posts, 2, R.id.posts_title));
    }

    @Test // without an image
    public void writePostShowsOnTop() throws Exception {
        writePost("plain post", false);
        // A post sent without an image is stored with an empty img field. The pn and pc parameters
        // ask the group for a single post, which the test takes to be the newest.
        assertTrue(api("/api/inter", "id", "10", "pn", "1", "pc", "1").contains("\"img\":\"\""));
    }

    @Test // with an image from the gallery, uploaded by the multipart client
    public void writePostWithImageUploadsIt() throws Exception {
        writePost("picture post", true);
        String r = api("/api/inter", "id", "10", "pn", "1", "pc", "1");
        // The img path of the newest post is appended to the server's base URL and fetched; the
        // bytes must equal PNG exactly.
        String img = new Gson().fromJson(r, JsonObject.class).getAsJsonArray("result").get(0).getAsJsonObject().get("img").getAsString();
        try (InputStream in = new URL(server.baseUrl() + img).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    @Test // refusals: empty title, empty or short content, logged out
    public void writePostRefusals() {
        PostMsgActivity w = open(PostMsgActivity.class, group("10"));
        EditText title = view(w, R.id.edit_post_msg_title), content = view(w, R.id.edit_post_msg_content);
        // Each case holds a title, a content and the expected toast, checked in order on the same
        // activity. A single space counts as no content. " 1234 " is 6 characters but still gives
        // the too-short message, so surrounding spaces don't count towards the five. "12345"
        // passes every content check and is refused only for being logged out.
        String[][] cases = {{"", "", "请输入标题"}, {"t", " ", "请输入内容"}, {"t", " 1234 ", "内容不能少于5个字"}, {"t", "12345", "请先登录"}};
        for (String[] c : cases) {
            title.setText(c[0]);
            content.setText(c[1]);
            view(w, R.id.main_custom_title_right_text).performClick();
            assertEquals(c[2], toast());
        }
        // The logged-out refusal starts LoginActivity and leaves the compose screen open.
        next(w, LoginActivity.class);
        assertFalse(w.isFinishing());
        view(w, R.id.post_msg_select_img).performClick(); // a picked image whose provider answers nothing
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gone/images/7")));
        // Nothing is registered for that authority, so this result leaves the preview GONE.
        assertEquals(View.GONE, view(w, R.id.post_msg_img).getVisibility());
    }

    @Test // my posts: list, open, swipe-delete; pulling down adds no duplicates
    public void myPostsListOpenDelete() throws Exception {
        // Two posts go to group 6. The my-posts list, opened from the mine tab list's second row,
        // shows them as 4 rows, with the newer one, second, at position 1.
        loginAs(newUser(), "123456");
        post("6", "first");
        String second = post("6", "second");
        MainEnterActivity main = mineTab().get();
        ((ListView) view(main, R.id.personage_mine_list_view)).performItemClick(null, 1, 1);
        MinePostsActivity my = follow(main, MinePostsActivity.class);
        ListView lv = view(my, R.id.mine_posts_list_view);
        waitFor(() -> lv.getCount() == 4);
        assertEquals("second", shown(lv, 1, R.id.mine_posts_title));
        long t = SystemClock.uptimeMillis();
        // A pull-down gesture: down at y 20, moves to 40 and then 400, up at 400, all at x 50 and
        // one timestamp. The test treats a stored RefreshTime as the end of the refresh, and the
        // count must stay 4, so the reload replaces the rows instead of appending them.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        waitFor(() -> !RefreshTime.getRefreshTime(my).isEmpty());
        assertEquals(4, lv.getCount());
        lv.performItemClick(null, 1, 0);
        assertEquals(second, next(my, PostsDetailsActivity.class).getStringExtra("articleid"));
        // The menu view of row 1 deletes that post: the list drops to 3, first moves up, and the
        // api no longer lists second.
        menu(lv, 1).performClick();
        waitFor(() -> lv.getCount() == 3);
        assertEquals("first", shown(lv, 1, R.id.mine_posts_title));
        assertFalse(api("/api/myinter", "token", App.TOKEN).contains("second"));
        // a post written in the afternoon shows its 24-hour time
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // btime is given in seconds, the parsed milliseconds divided by 1000, for an afternoon
        // time of 15:30. The row must print the same wall time with the 24-hour hour field.
        MinePostsEntryBean.ResultBean pm = new Gson().fromJson("{btime:" + f.parse("2020-01-01 15:30:00").getTime() / 1000 + "}", MinePostsEntryBean.ResultBean.class);
        assertEquals("2020-01-01 15:30:00", text(new MinePostsAdapter(my, Arrays.asList(pm)).getView(0, null, lv), R.id.mine_posts_time));
    }

    @Test // favourite posts: list, open, swipe-delete; unfavouriting in the details drops the row
    public void favouritePostsListOpenDelete() {
        // Two seeded posts, 208 and 205, are favourited through the api before any screen opens.
        loginAs(newUser(), "123456");
        api("/api/interfavoriteadd", "token", App.TOKEN, "id", "208");
        api("/api/interfavoriteadd", "token", App.TOKEN, "id", "205");
        MainEnterActivity main = mineTab().get();
        // Favourites are reached from the title bar's right text through the message screen, whose
        // second row opens the collections list.
        view(main, R.id.main_custom_title_right_text).performClick();
        MineMessageActivity msg = follow(main, MineMessageActivity.class);
        ((ListView) view(msg, R.id.mine_message_list)).performItemClick(null, 1, 1);
        MinePostsCollectionsActivity c = follow(msg, MinePostsCollectionsActivity.class);
        ListView lv = view(c, R.id.posts_collections_cut_list_view);
        // Two favourites give four rows, with 英语单词怎么背得牢 at position 1.
        waitFor(() -> lv.getCount() == 4);
        assertEquals("英语单词怎么背得牢", shown(lv, 1, R.id.posts_collections_title));
        lv.performItemClick(null, 1, 0);
        PostsDetailsActivity d = follow(c, PostsDetailsActivity.class);
        waitFor(() -> text(d, R.id.posts_details_favourite).equals("已收藏"));
        // Unfavouriting in the details, while the collections list is still alive behind it,
        // removes that row there and leaves 画画一年的进步 at position 1.
        view(d, R.id.posts_details_favourite).performClick();
        waitFor(() -> lv.getCount() == 3);
        assertEquals("画画一年的进步", shown(lv, 1, R.id.posts_collections_title));
        // Deleting the last favourite through its row's menu shows the empty view, and the api
        // then returns no iid at all.
        menu(lv, 1).performClick();
        waitFor(() -> view(c, R.id.empty_view).getVisibility() == View.VISIBLE);
        assertFalse(api("/api/interfavorite", "token", App.TOKEN).contains("iid"));
    }
}
