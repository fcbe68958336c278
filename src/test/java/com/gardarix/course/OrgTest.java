/*
 * Robolectric tests that drive the organisation screens through their views and check the rows
 * they show and the intents they start: the main screen's category tab, an organisation's details
 * page, the per-category organisation list with its star sort and row actions, and that list's
 * filter drawer. Small static helpers do the shared work: categories opens the tab, orgList opens
 * one category's list from it, titles reads that list's row titles, and pick and click drive lists
 * and drawers. Each step that starts loading is followed by waitFor or settle with a condition,
 * and idle runs the main looper so posted updates are laid out before children are read.
 */
package com.gardarix.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardarix.course.activity.CourseDetailsActivity;
import com.gardarix.course.activity.MainEnterActivity;
import com.gardarix.course.activity.MapViewLocationActivity;
import com.gardarix.course.activity.OrgDetailsActivity;
import com.gardarix.course.activity.OrgEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class OrgTest extends BackendTest {

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string exactly. A parent is checked before its children, and null comes back when nothing in
     * the subtree matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Runs the tasks queued on Robolectric's main looper that are due, so adapter changes posted
     * there reach the laid-out children before getChildAt reads them.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view with the given id, then passes the condition to settle; the tests give it a
     * drawer state, such as the right drawer being open.
     */
    static void click(Activity a, int id, BooleanSupplier done) {
        view(a, id).performClick();
        settle(a, done);
    }

    /**
     * The list must first be shown and hold at least one item. Each adapter item whose public
     * title field, read by reflection, equals the text is clicked, so every match is clicked, not
     * just the first. getField throws when the item type has no such field. An ExpandableListView
     * is a ListView, so the category tree's rows work here too.
     */
    static void pick(ListView lv, String title) throws Exception {
        waitFor(() -> lv.isShown() && lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (title.equals(item.getClass().getField("title").get(item))) lv.performItemClick(null, i, i);
        }
    }

    /**
     * Opens the category tab, then the tab indicator whose text is "机构", and returns the
     * organisation list once its adapter is set. The idle call lays the rows out so callers can
     * read them with getChildAt.
     */
    static ListView categories(MainEnterActivity main) {
        view(main, R.id.category).performClick();
        find(view(main, R.id.category_tab_indicator), "机构").performClick();
        ListView list = view(main, R.id.fragment_category_org_list_view);
        waitFor(() -> list.getAdapter() != null);
        idle();
        return list;
    }

    /**
     * Starts the main screen and clicks the next arrow on the given category row, which opens that
     * category's organisation list. It returns once titles reports at least one organisation.
     * Every caller passes 1, the second category.
     */
    static OrgEntryActivity orgList(int row) {
        MainEnterActivity main = Robolectric.setupActivity(MainEnterActivity.class);
        categories(main).getChildAt(row).findViewById(R.id.org_category_next).performClick();
        OrgEntryActivity a = follow(main, OrgEntryActivity.class);
        waitFor(() -> titles(a).size() > 0);
        return a;
    }

    /**
     * Reads the title of each child from the second to the second-to-last, skipping the list's
     * first and last child; with four children it returns the titles of children 1 and 2. Only
     * laid-out children are read, so idle runs first.
     */
    static List<String> titles(OrgEntryActivity a) {
        ListView lv = view(a, R.id.org_entry_list_view);
        idle();
        List<String> t = new ArrayList<>();
        for (int i = 1; i < lv.getChildCount() - 1; i++) t.add(text(lv.getChildAt(i), R.id.item_org_entry_title));
        return t;
    }

    @Test
    public void categoriesTabListsOrganisations() {
        MainEnterActivity main = Robolectric.setupActivity(MainEnterActivity.class);
        ListView list = categories(main);
        // Four categories; the first row holds a grid of two organisations.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("艺术培训", text(row, R.id.org_category_title));
        GridView grid = row.findViewById(R.id.category_list_grid_view);
        assertEquals(2, grid.getChildCount());
        assertEquals("彩虹画室", text(grid.getChildAt(1), R.id.org_category_little_title));
        // The grid's second entry opens its organisation's details by orgid. The row's next arrow
        // and a click on the list itself both open the list screen by category id; positions 0 and
        // 2 give ids "1" and "3".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("12", next(main, OrgDetailsActivity.class).getStringExtra("orgid"));
        row.findViewById(R.id.org_category_next).performClick();
        assertEquals("1", next(main, OrgEntryActivity.class).getStringExtra("orgcategoryid"));
        list.performItemClick(null, 2, 2);
        assertEquals("3", next(main, OrgEntryActivity.class).getStringExtra("orgcategoryid"));
    }

    @Test
    public void organisationDetailsWithLessons() {
        // The details activity is built straight from an intent carrying orgid "12", the
        // organisation the category grid opened.
        OrgDetailsActivity a = Robolectric.buildActivity(OrgDetailsActivity.class,
                new Intent().putExtra("orgid", "12")).setup().get();
        ListView lessons = view(a, R.id.org_details_course_list_view);
        waitFor(() -> lessons.getAdapter() != null);
        idle();
        assertEquals("彩虹画室", text(a, R.id.org_details_org_name));
        assertEquals("沙坪坝区三峡广场12号", text(a, R.id.org_details_address));
        assertEquals(2, lessons.getChildCount());
        assertEquals("少儿水彩画", text(lessons.getChildAt(0), R.id.item_org_details_less_list_title));
        lessons.performItemClick(lessons.getChildAt(1), 1, 1);
        assertEquals("3", next(a, CourseDetailsActivity.class).getStringExtra("courseid"));
        // Without the CALL_PHONE grant the phone view only starts the permission request. Once the
        // permission is granted, the same click starts an intent whose data is the tel: URI of the
        // number.
        view(a, R.id.org_details_phone).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view(a, R.id.org_details_phone).performClick();
        assertEquals("tel:023-65300012", shadowOf(a).getNextStartedActivity().getDataString());
        // The address opens the map screen with the organisation's coordinates passed as strings.
        view(a, R.id.org_details_address).performClick();
        Intent map = next(a, MapViewLocationActivity.class);
        assertEquals("29.541", map.getStringExtra("toLatitude"));
        assertEquals("106.457", map.getStringExtra("toLongitude"));
    }

    // the local star sort and the row's own actions
    @Test
    public void orgListSortsByStarsAndRowsAct() {
        // The second category lists two organisations, and the sort control reverses them, so the
        // row whose stars lit reads as 3 comes before the one with 4.
        OrgEntryActivity a = orgList(1);
        assertEquals(Arrays.asList("蓝鲸游泳馆", "飞跃体育俱乐部"), titles(a));
        view(a, R.id.org_entry_lv).performClick();
        assertEquals(Arrays.asList("飞跃体育俱乐部", "蓝鲸游泳馆"), titles(a));
        ListView lv = view(a, R.id.org_entry_list_view);
        assertEquals(3, lit(lv.getChildAt(1).findViewById(R.id.item_org_entry_stars)));
        assertEquals(4, lit(lv.getChildAt(2).findViewById(R.id.item_org_entry_stars)));
        // Child 1 is the first organisation, since titles also starts at child 1.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("14", next(a, OrgDetailsActivity.class).getStringExtra("orgid"));
        lv.getChildAt(1).findViewById(R.id.item_org_entry_address).performClick();
        Intent map = next(a, MapViewLocationActivity.class);
        assertEquals("29.718", map.getStringExtra("toLatitude"));
        assertEquals("106.631", map.getStringExtra("toLongitude"));
        lv.getChildAt(1).findViewById(R.id.item_org_entry_phone).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // getLastRequestedPermission leaves the request's started activity in the queue, so it is
        // popped here. Without this, the next getNextStartedActivity would return it instead of
        // the call intent.
        shadowOf(a).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        lv.getChildAt(1).findViewById(R.id.item_org_entry_phone).performClick();
        assertEquals("tel:023-67300014", shadowOf(a).getNextStartedActivity().getDataString());
    }

    // the filter drawer and its three sub-drawers
    @Test
    public void filterDrawerByStarsAreaAndCategory() throws Exception {
        // Each filter is set in a sub-drawer opened from the right drawer, and the list reloads
        // after the right drawer's OK closes it.
        OrgEntryActivity a = orgList(1);
        DrawerLayout d = view(a, R.id.org_entry_drawer_layout);
        View stars = view(a, R.id.rub_course_org_entry_star), area = view(a, R.id.rub_course_org_entry_area_select),
                cats = view(a, R.id.rub_course_org_entry_all);
        click(a, R.id.org_entry_filtrate, () -> d.isDrawerOpen(Gravity.RIGHT));
        click(a, R.id.rub_course_org_entry_star_rating, () -> d.isDrawerOpen(stars));
        ((RatingBar) view(a, R.id.star_rating_bar_left)).setRating(4);
        // A left rating of 4 is shown as the range "4星~5星". After OK only 蓝鲸游泳馆, the row with 4
        // lit stars, stays in the list.
        click(a, R.id.org_entry_drawer_star_ok, () -> !d.isDrawerOpen(stars));
        assertEquals("4星~5星", text(a, R.id.rub_course_org_star_text));
        click(a, R.id.org_entry_drawer_ok, () -> !d.isDrawerOpen(Gravity.RIGHT));
        waitFor(() -> titles(a).equals(Arrays.asList("蓝鲸游泳馆")));

        click(a, R.id.org_entry_filtrate, () -> d.isDrawerOpen(Gravity.RIGHT));
        click(a, R.id.rl_filter_all_area, () -> d.isDrawerOpen(area));
        // The area drawer has three levels: province, city and district. Picking the district
        // closes the area drawer without any OK button, as the settle condition checks.
        pick(view(a, R.id.rub_course_org_entry_area_select_list_view), "重庆市");
        pick(view(a, R.id.rub_course_org_entry_area_select_list_view_sec), "重庆市");
        pick(view(a, R.id.rub_course_org_entry_area_select_list_view_th), "九龙坡区");
        settle(a, () -> !d.isDrawerOpen(area));
        // The category drawer's expandable list also closes by itself once a category is picked.
        // After OK, the area label shows the picked district.
        click(a, R.id.org_entry_drawer_all_category, () -> d.isDrawerOpen(cats));
        pick(view(a, R.id.rub_course_org_entry_all_category_expandable), "学科辅导");
        settle(a, () -> !d.isDrawerOpen(cats));
        click(a, R.id.org_entry_drawer_ok, () -> !d.isDrawerOpen(Gravity.RIGHT));
        waitFor(() -> titles(a).equals(Arrays.asList("启明英语")));
        assertEquals("九龙坡区", text(a, R.id.org_entry_area));
    }

    // a quick double tap on a province still opens its cities, and only them
    @Test
    public void areaDoubleTapOpensTheCities() {
        OrgEntryActivity a = orgList(1);
        DrawerLayout d = view(a, R.id.org_entry_drawer_layout);
        View area = view(a, R.id.rub_course_org_entry_area_select);
        click(a, R.id.org_entry_filtrate, () -> d.isDrawerOpen(Gravity.RIGHT));
        click(a, R.id.rl_filter_all_area, () -> d.isDrawerOpen(area));
        ListView first = view(a, R.id.rub_course_org_entry_area_select_list_view);
        ListView sec = view(a, R.id.rub_course_org_entry_area_select_list_view_sec);
        // The province index comes from the pro_name array, so both clicks hit 重庆市 wherever it
        // sits. Afterwards the city list must be shown with its single entry, while the province
        // and district lists are hidden.
        int chongqing = Arrays.asList(a.getResources().getStringArray(R.array.pro_name)).indexOf("重庆市");
        first.performItemClick(null, chongqing, chongqing);
        first.performItemClick(null, chongqing, chongqing);
        waitFor(() -> sec.isShown() && sec.getAdapter().getCount() == 1);
        assertFalse(first.isShown());
        assertFalse(view(a, R.id.rub_course_org_entry_area_select_list_view_th).isShown());
    }
}
