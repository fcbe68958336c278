/*
 * Exercises the course catalogue screens under Robolectric against the test backend: home page
 * rows and slider, category tab, course list sorts and paging, the filter drawer, search by
 * keyword and date, and the timetable. Lists are read through titles, which builds every adapter
 * row instead of only the visible ones, and entry opens a course list and waits for an exact
 * ordered title list. Server answers arrive on background threads, so list contents are waited for
 * with waitFor, and drawer motion is advanced frame by frame with settle. Two tests also call
 * adapters directly with a reused row view, to check that a row taken over from an item with no
 * tags still shows the tags of the new item.
 */
package com.gardarix.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarix.course.activity.AdvWebActivity;
import com.gardarix.course.activity.CourseDetailsActivity;
import com.gardarix.course.activity.CourseEntryActivity;
import com.gardarix.course.activity.CurrentCourseEntryActivity;
import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.SearchActivity;
import com.gardarix.course.activity.TimeTableActivity;

import com.gardarix.course.adapter.CourseEntryAdapter;
import com.gardarix.course.adapter.HomePageCourseGistAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.bean.CategoryLessonInfoBean;
import com.gardarix.course.bean.FilterGradeInfoBean;
import com.gardarix.course.bean.GetCourseEntryBean;
import com.gardarix.course.bean.GetHomePageBean;
import com.gardarix.course.widgetwheel.WheelView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CatalogueTest extends BackendTest {

    @Test // home rows open details and "more"; a slider tap opens its page
    public void homePage() throws InterruptedException {
        // Timer threads already running are recorded first, so only the ones this screen starts
        // are checked when it is destroyed.
        Set<Thread> oldTimers = timers();
        ActivityController<MainEnterActivity> screen = Robolectric.buildActivity(MainEnterActivity.class).setup();
        MainEnterActivity main = screen.get();
        ListView list = view(main, R.id.home_page_list_view);
        // The first category row sits at list position 1, so the list must have more than one
        // child before it is read.
        waitFor(() -> list.getChildCount() > 1);
        View row = list.getChildAt(1);
        assertEquals("艺术", text(row, R.id.course_home_page_title));
        AdapterView<?> grid = row.findViewById(R.id.home_page_list_grid_view);
        assertEquals("少儿钢琴启蒙课", text(grid.getChildAt(0), R.id.course_title));
        // Clicking the first grid cell must open the details screen for course "1".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("1", next(main, CourseDetailsActivity.class).getStringExtra("courseid"));
        // a cell reused from a lesson without category and grade shows the next lesson's two tags
        Gson gson = new Gson();
        // The grid adapter is an inner class, so an outer adapter is created just to construct it;
        // one lesson has no fields and the other has a category and a grade.
        BaseAdapter cells = new HomePageCourseGistAdapter(main, null).new CourseGistGridAdapter(main, Arrays.asList(
                gson.fromJson("{}", GetHomePageBean.LessonBean.class),
                gson.fromJson("{pname:'钢琴',grade:'3-6岁'}", GetHomePageBean.LessonBean.class)));
        // Position 0's view is passed back as the reused view for position 1, which is where a
        // hidden tag could be left behind.
        View cell = cells.getView(1, cells.getView(0, null, grid), grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.course_category_btn_one).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.course_category_btn_two).getVisibility());
        row.findViewById(R.id.course_home_page_next).performClick();
        Intent more = next(main, CourseEntryActivity.class);
        assertEquals("1", more.getStringExtra("coursecategoryid"));
        assertEquals("艺术", more.getStringExtra("categoryname"));

        View pager = view(main, R.id.home_page_view_pager);
        waitFor(() -> ((ViewGroup) pager).getChildCount() > 0);
        // A down and an up two pixels apart count as a tap on the current slide.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 52, 50, 0));
        String url = next(main, AdvWebActivity.class).getStringExtra("url");
        // Slide links are expected under the backend's "/m/" path.
        assertTrue(url, url.startsWith(server.baseUrl() + "/m/"));
        AdvWebActivity web = Robolectric.buildActivity(AdvWebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // The web screen must load exactly the URL it was given in the extra.
        assertEquals(url, shadowOf((WebView) view(web, R.id.adv_web_view)).getLastLoadedUrl());

        // a touch the list takes over (cancel, no up) lets the slider move on; leaving stops its timer
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // A cancel with no up stands for the list taking the gesture; the slider must still go on
        // moving by itself.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 50, 80, 0));
        // Two seconds of looper time, then a wait until the slide index differs from the one read
        // at that moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int at = ((ViewPager) pager).getCurrentItem();
        waitFor(() -> ((ViewPager) pager).getCurrentItem() != at);
        // Subtracting the earlier set leaves only the timer threads this screen started.
        Set<Thread> started = timers();
        started.removeAll(oldTimers);
        screen.pause().stop().destroy();
        // After destroy, each new timer thread must end within two seconds.
        for (Thread t : started) {
            t.join(2000);
            assertFalse(t.isAlive());
        }
    }

    private static Set<Thread> timers() {
        Set<Thread> t = new HashSet<>();
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer runs its tasks on a thread of this class, so matching the class name
            // finds every live Timer.
            if (th.getClass().getName().equals("java.util.TimerThread")) t.add(th);
        }
        return t;
    }

    private static List<String> titles(Activity a) {
        ListView list = view(a, R.id.course_entry_list_view);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter with no reused view, so rows off-screen count
            // too; rows without a title view, such as the footer, are skipped.
            View title = list.getAdapter().getView(i, null, list).findViewById(R.id.item_course_entry_title);
            if (title != null) t.add(((TextView) title).getText().toString());
        }
        return t;
    }

    private static CourseEntryActivity entry(Intent i, String... expected) {
        CourseEntryActivity a = Robolectric.buildActivity(CourseEntryActivity.class, i).setup().get();
        // Waits until the titles match the expected list exactly, order included.
        waitFor(() -> titles(a).equals(Arrays.asList(expected)));
        return a;
    }

    @Test // categories tab: a sub-category and a category row open their course lists
    public void categories() {
        MainEnterActivity main = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        view(main, R.id.category).performClick();
        ListView list = view(main, R.id.fragment_category_lesson_list_view);
        waitFor(() -> list.getChildCount() > 1);
        // The first row's grid container holds the grid as its first child; cell 1 is the
        // sub-category tapped here.
        ViewGroup grid = (ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.category_lesson_grid_container)).getChildAt(0);
        assertEquals("美术", ((TextView) grid.getChildAt(1)).getText().toString());
        grid.getChildAt(1).performClick();
        Intent sub = next(main, CourseEntryActivity.class);
        assertEquals("102", sub.getStringExtra("coursecategorylittleid"));
        // The sub-category list must hold its two courses and a title made from the sub-category
        // name.
        CourseEntryActivity entry = entry(sub, "少儿水彩画", "素描基础班");
        assertEquals("美术课程", text(entry, R.id.main_custom_title_title));
        // A category row opens the course list by category id and name rather than by
        // sub-category.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent row = next(main, CourseEntryActivity.class);
        assertEquals("2", row.getStringExtra("coursecategoryid"));
        assertEquals("体育", row.getStringExtra("categoryname"));
    }

    @Test // course list: the two sorts, load-more, a row opens its details
    public void courseListSortsAndPages() {
        CourseEntryActivity a = entry(new Intent().putExtra("coursecategoryid", "1").putExtra("categoryname", "艺术"),
                "少儿钢琴启蒙课", "少儿水彩画", "素描基础班");
        view(a, R.id.course_entry_date).performClick();
        waitFor(() -> titles(a).equals(Arrays.asList("素描基础班", "少儿水彩画", "少儿钢琴启蒙课")));
        view(a, R.id.course_entry_order).performClick();
        waitFor(() -> titles(a).equals(Arrays.asList("少儿水彩画", "少儿钢琴启蒙课", "素描基础班")));
        ListView list = view(a, R.id.course_entry_list_view);
        // The last adapter position is the footer; its first child is the group that takes the
        // load-more tap.
        ViewGroup footer = (ViewGroup) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        footer.performClick();
        // The label returning to its idle text marks the end of the load, and the count staying at
        // 3 shows nothing was added.
        waitFor(() -> "加载更多".equals(((TextView) footer.getChildAt(1)).getText().toString()));
        assertEquals(3, titles(a).size());
        // Position 1 must open the details for course "2".
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("2", next(a, CourseDetailsActivity.class).getStringExtra("courseid"));
        // a row reused from a lesson without a category shows the next lesson's category
        GetCourseEntryBean.LessonBean bare = new GetCourseEntryBean.LessonBean(), piano = new GetCourseEntryBean.LessonBean();
        piano.pname = "钢琴";
        CourseEntryAdapter rows = new CourseEntryAdapter(a, Arrays.asList(bare, piano));
        // Position 0's view, made for a lesson with no category, is reused for the lesson that has
        // one.
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_course_entry_category_btn_one).getVisibility());
    }

    private static void pickYuzhong(Activity a) {
        // The province is found by name in the resource array, so the test does not depend on its
        // index.
        ListView first = view(a, R.id.rub_course_course_entry_area_select_list_view);
        first.performItemClick(null, Arrays.asList(a.getResources().getStringArray(R.array.pro_name)).indexOf("重庆市"), 0);
        ListView second = view(a, R.id.rub_course_course_entry_area_select_list_view_sec);
        // The second level must have exactly one entry before it is picked, and the third level is
        // waited for in the same way.
        waitFor(() -> second.getCount() == 1);
        second.performItemClick(null, 0, 0);
        ListView third = view(a, R.id.rub_course_course_entry_area_select_list_view_th);
        waitFor(() -> third.getCount() > 0);
        third.performItemClick(null, 0, 0);
    }

    @Test // filter drawer: area in three levels, category and grade, each in its own sub-drawer
    public void filterDrawer() {
        App.courseCategory = new Gson().fromJson(api("/api/lessongroup"), CategoryLessonInfoBean.class);
        App.filterGradeInfoBean = new Gson().fromJson(api("/api/grade"), FilterGradeInfoBean.class);
        CourseEntryActivity a = entry(new Intent().putExtra("coursecategoryid", "1").putExtra("categoryname", "艺术"),
                "少儿钢琴启蒙课", "少儿水彩画", "素描基础班");
        DrawerLayout drawer = view(a, R.id.course_entry_drawer_layout);
        View area = view(a, R.id.rub_course_course_entry_area_select);
        view(a, R.id.course_entry_filtrate).performClick();
        // Opening the right drawer is only finished after enough frames are drawn.
        settle(a, () -> drawer.isDrawerOpen(Gravity.RIGHT));
        view(a, R.id.rub_course_course_entry_area).performClick();
        settle(a, () -> drawer.isDrawerOpen(area));
        pickYuzhong(a);
        // Picking the third area level is what closes the area sub-drawer.
        settle(a, () -> !drawer.isDrawerOpen(area));
        // The drawer shows the province, city and district names joined with no separator.
        assertEquals("重庆市重庆市渝中区", text(a, R.id.course_entry_drawer_area_text));

        view(a, R.id.course_entry_drawer_all_category).performClick();
        View cats = view(a, R.id.rub_course_course_entry_all);
        settle(a, () -> drawer.isDrawerOpen(cats));
        ExpandableListView tree = view(a, R.id.rub_course_course_entry_all_category_expandable);
        tree.expandGroup(0);
        waitFor(() -> tree.getChildCount() > 1);
        // With group 0 expanded, child 1 is its first item, below the group header, and clicking
        // it closes the sub-drawer.
        tree.getChildAt(1).performClick();
        settle(a, () -> !drawer.isDrawerOpen(cats));

        view(a, R.id.rub_course_course_entry_star_rating).performClick();
        View age = view(a, R.id.rub_course_course_entry_age);
        settle(a, () -> drawer.isDrawerOpen(age));
        ((ListView) view(a, R.id.age_filter_list_view)).performItemClick(null, 1, 1);
        settle(a, () -> !drawer.isDrawerOpen(age));
        assertEquals("3-6岁", text(a, R.id.course_entry_star_selected));

        view(a, R.id.course_entry_drawer_ok).performClick();
        // Confirming runs the search with area, category and grade together, which leaves one
        // course.
        waitFor(() -> titles(a).equals(Arrays.asList("少儿钢琴启蒙课")));
        settle(a, () -> !drawer.isDrawerOpen(Gravity.RIGHT));
        // The title and the area button then show the picked category and district.
        assertEquals("钢琴课程", text(a, R.id.main_custom_title_title));
        assertEquals("渝中区", text(a, R.id.course_entry_area));
    }

    @Test // before /api/grade answers, a built-in grade label can be picked
    public void builtInGrade() {
        // With no grade data from the server, the grade list still offers built-in labels, and
        // position 2 is "小学".
        App.filterGradeInfoBean = null;
        CourseEntryActivity a = Robolectric.buildActivity(CourseEntryActivity.class,
                new Intent().putExtra("coursecategoryid", "1").putExtra("categoryname", "艺术")).setup().get();
        view(a, R.id.rub_course_course_entry_star_rating).performClick();
        ((ListView) view(a, R.id.age_filter_list_view)).performItemClick(null, 2, 2);
        assertEquals("小学", text(a, R.id.course_entry_star_selected));
    }

    @Test // search from the home button: empty keyword refused, keyword and date give the results list
    public void search() {
        MainEnterActivity main = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        view(main, R.id.home_page_search).performClick();
        SearchActivity s = follow(main, SearchActivity.class);
        view(s, R.id.dialog_search_btn_text).performClick();
        assertEquals("请输入关键字", toast());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
        ((EditText) view(s, R.id.dialog_search_edit)).setText("英语");
        // A date four days ahead is set on the picker, and together with the keyword it picks the
        // single result.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 4);
        ((DatePicker) view(s, R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        view(s, R.id.dialog_search_btn_text).performClick();
        // Searching closes the search screen and starts the result list.
        waitFor(s::isFinishing);
        CourseEntryActivity results = entry(next(s, CourseEntryActivity.class), "新概念英语一册");
        // The result title is the keyword followed by "课程".
        assertEquals("英语课程", text(results, R.id.main_custom_title_title));
    }

    @Test // the month and day picked on the wheels are the search date
    public void searchOnTheWheelDate() {
        SearchActivity s = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) view(s, R.id.dialog_search_edit)).setText("英语");
        Calendar today = Calendar.getInstance();
        view(s, R.id.dialog_search_edit_month).performClick();
        // Both wheels count from zero, so on 15 March the items are 2 and 14, and the day field
        // should then read 15.
        for (int item : new int[] {today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) - 1}) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((WheelView) popup.getContentView().findViewById(R.id.dialog_search_LoopView_months)).setCurrentItem(item);
            popup.dismiss();
        }
        assertEquals(today.get(Calendar.DAY_OF_MONTH), Integer.parseInt(text(s, R.id.dialog_search_edit_day)));
        view(s, R.id.dialog_search_btn_text).performClick();
        waitFor(s::isFinishing);
        // A search dated today by the wheels gives a different single result from the one four
        // days ahead.
        entry(next(s, CourseEntryActivity.class), "自然拼读英语");
    }

    @Test // timetable: today's count, the courses of the chosen date, filtered by area on that date
    public void timetable() {
        MainEnterActivity main = Robolectric.buildActivity(MainEnterActivity.class).setup().get();
        view(main, R.id.home_page_time_table).performClick();
        TimeTableActivity t = follow(main, TimeTableActivity.class);
        TextView count = view(t, R.id.time_table_course_num);
        // The count shown must be the number of courses today, 3.
        waitFor(() -> "3".equals(count.getText().toString()));
        Calendar today = Calendar.getInstance();
        ((DatePicker) view(t, R.id.date_picker)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        view(t, R.id.dialog_search_btn_text).performClick();
        Intent i = next(t, CurrentCourseEntryActivity.class);
        // Calendar months count from zero, so the extra adds one: MONTH 2 is sent as "3".
        assertEquals("" + (today.get(Calendar.MONTH) + 1), i.getStringExtra("currentMonth"));
        CurrentCourseEntryActivity c = Robolectric.buildActivity(CurrentCourseEntryActivity.class, i).setup().get();
        // Today's list holds three courses in this order before any area is picked.
        waitFor(() -> titles(c).equals(Arrays.asList("少儿钢琴启蒙课", "少儿游泳体验课", "自然拼读英语")));
        // The area is picked on the list screen itself, and confirming leaves only the course in
        // that district.
        pickYuzhong(c);
        view(c, R.id.course_entry_drawer_ok).performClick();
        waitFor(() -> titles(c).equals(Arrays.asList("少儿钢琴启蒙课")));
        assertEquals("渝中区", text(c, R.id.course_entry_area));
    }
}
