/*
 * Shows a paged list of courses for a date passed in by the launching intent, and lets the user
 * narrow it through a right-hand drawer with area, category and age sub-drawers. onCreate reads
 * the date extras, builds the views and drawers, then calls searchCourse for page 1. Load-more
 * increments pageIndex and repeats either searchCourse or getCourseEntryAccordingFilter, depending
 * on isFiltered. Every request posts form params and puts the parsed lessons into the single
 * lessonList that the list adapter reads. The area drawer walks three levels: the first is built
 * from string resources and the next two are fetched by getAreaList, with currentListId recording
 * which level is showing and which list a response fills.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.AgeSelectAdapter;
import com.gardarix.course.adapter.AllCategoryExpandableAdapter;
import com.gardarix.course.adapter.AreaSelectMultistageAdapter;
import com.gardarix.course.adapter.CourseEntryAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CategoryLessonInfoBean;
import com.gardarix.course.bean.GetAreaIdInfoBean;
import com.gardarix.course.bean.GetCourseEntryBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnExpandableListViewItemClickListener;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.view.PullToRefreshSwipeMenuListView;
import com.gardarix.course.constant.AppConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据所选的课程分类进入的课程列表，用于展示该类课程，用户在这里可以按地区，时间等进行筛选，获取课程
 */
public class CurrentCourseEntryActivity extends IActivity {


    /**
     * Date parts read from the launching intent's extras; any of them may be null. Both
     * searchCourse and the filter request test only currentDay for null before joining the three,
     * so a present day with a missing month would be sent with the text "null" in its place.
     */
    private String currentYear, currentMonth, currentDay;

    /**
     * Province names from the pro_name string array, in array order; initAreaDrawerLayout turns
     * each one into a first-level area entry whose id comes from the pro_id array.
     */
    private String[] mProvinceNames;

    private PullToRefreshSwipeMenuListView listView;

    private final static String TAG = "CurrentCourseEntryActivity";

    //获取课程的接口
    private static final String GET_COURSE_ENTRY_URL = AppConstant.BASE_URL + "/api/lesson";

    //通过筛选的课程列表接口
    private static final String FILTER_URL = AppConstant.BASE_URL + "/api/searchs";

    //获取区域ID的接口
    private static final String AREA_URL = AppConstant.BASE_URL + "/api/local";

    //搜索课程接口
    private static final String SEARCH_URL = AppConstant.BASE_URL + "/api/searchs";

    //下拉刷新的主Handler
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Only ends the pull-to-refresh animation. onRefresh posts this message with a 2000 ms
            // delay and sends no request, so pulling to refresh leaves the list content unchanged.
            listView.stopRefresh();

            return false;
        }
    });

    /**
     * Sent as cid by getCourseEntry; nothing in this class assigns it, so it keeps its empty
     * initial value, as does categoryLittleId below.
     */
    private String categoryId = "";//课程的一级分类id

    private String categoryLittleId = "";//课程的二级分类id

    /**
     * Prefix of the title bar text. getSearchInfo overwrites it whenever an intent is present, and
     * initView appends "课程" to it.
     */
    private String categoryName = "";//课程的二级分类name，用于显示在标题中

    private DrawerLayout drawerLayout;

    //左右侧边栏需要使用的控件
    private TextView textViewCancel,textViewOk,textViewStarSelected,textViewAreaText,textViewCategoryText,textViewAreaTextHeader,
        allCategoryCancel,allCategoryOk,starRatingCancel,areaSelectCancel;

    private TextView textViewFilter,textViewHot,textViewTime,textViewArea;

    private CourseEntryAdapter courseEntryAdapter;

    private RelativeLayout relativeLayoutAreaSelect,relativeLayoutAllCategory,relativeLayoutStarRating;

    private AreaSelectMultistageAdapter adapter,adapterSec,adapterTh;

    private ExpandableListView mExpandableListView;

    private AllCategoryExpandableAdapter expandableAdapter;

    private LinearLayout linearLayoutAreaSelect,linearLayoutAllCategory,linearLayoutAge;

    private String currentAgeName = "";//记录用户所点击的年龄段

    /**
     * Stays 0 until an age row is tapped, and stays 0 after a tap when the built-in age labels are
     * shown; it is sent as gid in either case.
     */
    private int currentGradeId = 0;//记录用户点击的年龄段Id

    private String[] mAgeList = {"1-3岁","3-6岁","小学","初中","高中","大学"};

    private ListView mListViewAgeFilter;

    private AgeSelectAdapter ageAdapter;

    private ListView mAreaSelectListView,mAreaSelectListViewSec,mAreaSelectListViewTh;

    private TextView textViewAreaRightIcon,allCategoryRightIcon;

    private String currentAreaName = "";

    private List<GetAreaIdInfoBean.ContentBean> mListFirst = new ArrayList<>();//存储一级区域的集合

    private List<GetAreaIdInfoBean.ContentBean> mListSecond = new ArrayList<>();//存储二级区域的集合

    private List<GetAreaIdInfoBean.ContentBean> mListThird = new ArrayList<>();//存储三级区域的集合

    /**
     * Tapping an item moves it to 2 or 3, and each cancel press moves it back by one.
     * getAreaList's response fills a list only when it is 2 or 3, so the value set by a click
     * handler decides which level the fetched areas go into.
     */
    private int currentListId = 1;//记录当前所处的区域列表的级别，默认为第一级，现分为三级

    private String currentAreaNameFir,currentAreaNameSec,currentAreaNameTh;//记录三个级别区域的名称信息

    /**
     * Sent as aid by the filter request. Only the third-level click handler assigns it, so it
     * stays 0 until a full three-level area has been chosen.
     */
    private int currentAreaId = 0;//记录当前所选区域的ID

    /**
     * An int field, so it is 0 until a category child is tapped, and the filter request sends it
     * as pid in that form.
     */
    private int secondCategoryId;//记录当前所选课程分类的二级分类ID，用于请求通过筛选的列表

    private String currentCategoryName;//记录当前所选课程分类的二级分类名称

    private GetCourseEntryBean entryBean;

    /**
     * Set to true only by the drawer's OK button and never reset here, so once a filter has been
     * applied every later load-more goes to getCourseEntryAccordingFilter.
     */
    private boolean isFiltered;//列表显示的是否是筛选的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_entry_drawer_layout);
        //首先,获取从活动中传递过来的三个时间维度
        getSearchInfo();
        // getSearchInfo must run before this, because initView builds the title from categoryName
        // and the first searchCourse reads the date fields set there.
        initView();
        //在进入界面之后,自动发送一条网络请求,获取该时间段内的所有课程
        searchCourse(true);
    }

    /**
     * 当用户从搜索画面进入时,需要显示进入时选中的搜索内容
     */
    private void getSearchInfo() {
        Intent intent = getIntent();
        // Without an intent the dates stay null, so no date is sent, and the title keeps its empty
        // prefix.
        if (intent != null) {
            currentYear = intent.getStringExtra("currentYear");
            currentMonth = intent.getStringExtra("currentMonth");
            currentDay = intent.getStringExtra("currentDay");
            //将标题设置为"搜索结果"
            categoryName = "搜索结果";
        }
    }

    private void initView() {

        // setTitleBarBackClickListener returns a view that gets the shared clickListener; that
        // listener finishes the activity for the main_custom_title_back id.
        setTitleBarBackClickListener().setOnClickListener(clickListener);
        setTitleBarTile(categoryName+"课程");

        initDrawerLayout();

        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.course_entry_list_view);

        listView.setIsNotFooterReady(false);
        listView.setPullLoadEnable(true);
        // onRefresh only schedules the handler message. onLoadMore chooses the request by
        // isFiltered, so paging continues within whichever result set is currently shown.
        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore() {

                // pageIndex is incremented before the request reads it, so the first load-more
                // requests page 2; a failed request steps it back.
                pageIndex ++;
                //加载下一页搜索结果; 筛选之后加载下一页筛选结果
                if (isFiltered) {
                    getCourseEntryAccordingFilter();
                } else {
                    searchCourse(false);
                }

            }
        });
        courseEntryAdapter = new CourseEntryAdapter(this,lessonList);
        listView.setAdapter(courseEntryAdapter);

        textViewFilter = (TextView) findViewById(R.id.course_entry_filtrate);
        textViewHot = (TextView) findViewById(R.id.course_entry_order);
        textViewTime = (TextView) findViewById(R.id.course_entry_date);
        textViewArea = (TextView) findViewById(R.id.course_entry_area);
        //显示当前选择的区域
        App application = (App) getApplication();
        // Shows the app-wide current area name on the header area button, in the highlight colour,
        // only when it is non-empty; otherwise the layout's own text stays.
        if (!application.currentDerect.equals("")) {
            textViewArea.setText(application.currentDerect);
            textViewArea.setTextColor(getResources().getColor(R.color.colorEnterTextColor));
        }

        textViewHot.setOnClickListener(clickListener);
        textViewTime.setOnClickListener(clickListener);
        textViewFilter.setOnClickListener(clickListener);

        listView.setOnItemClickListener(itemClickListener);

        courseEntryAdapter = new CourseEntryAdapter(this,lessonList);
        listView.setAdapter(courseEntryAdapter);

    }

    /**
     * 当用户点击课程筛选按钮时,展示侧滑栏
     */
    private void initDrawerLayout() {

        // Every sub-drawer lives inside this one DrawerLayout. The filter button opens the
        // Gravity.RIGHT drawer, and each row in it opens its own sub-drawer by passing that layout
        // view to openDrawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.course_entry_drawer_layout);
        //获取左侧侧滑栏的所有控件
        textViewCancel = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_cancel);
        textViewOk = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_ok);
        textViewStarSelected = (TextView) drawerLayout.findViewById(R.id.course_entry_star_selected);
        textViewAreaText = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_area_text);
        textViewCategoryText = (TextView) drawerLayout.findViewById(R.id.rub_course_course_entry_category_text);

        textViewOk.setOnClickListener(clickListener);
        textViewCancel.setOnClickListener(clickListener);

        relativeLayoutAreaSelect = (RelativeLayout) drawerLayout.findViewById(R.id.rub_course_course_entry_area);
        relativeLayoutAllCategory = (RelativeLayout) drawerLayout.findViewById(R.id.course_entry_drawer_all_category);
        relativeLayoutStarRating = (RelativeLayout) drawerLayout.findViewById(R.id.rub_course_course_entry_star_rating);

        relativeLayoutStarRating.setOnClickListener(clickListener);
        relativeLayoutAllCategory.setOnClickListener(clickListener);
        relativeLayoutAreaSelect.setOnClickListener(clickListener);

        // Each init fills its own list. The area one also reads two string arrays to build the
        // first-level list, so all three must run before the user can open a sub-drawer.
        initAllCategoryDrawerLayout();
        initAgeFilterDrawerLayout();
        initAreaDrawerLayout();

    }

    /**
     * 初始化全部分类的侧滑栏
     */
    private void initAllCategoryDrawerLayout() {

        linearLayoutAllCategory = (LinearLayout) findViewById(R.id.rub_course_course_entry_all);
        mExpandableListView = (ExpandableListView) drawerLayout.findViewById(R.id.rub_course_course_entry_all_category_expandable);
        mExpandableListView.setGroupIndicator(null);

        allCategoryRightIcon = (TextView) drawerLayout.findViewById(R.id.drawer_category_right);

        // Uses the category tree held statically on App. The click handler later reads the same
        // tree through the application instance, so groupPosition and childPosition index result
        // and lesson_group directly; for example group 1, child 2 reads
        // result.get(1).lesson_group.get(2).
        CategoryLessonInfoBean courseCategory = App.courseCategory;
        OnExpandableListViewItemClickListener expandableItemClickListener = new OnExpandableListViewItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                //当点击完一个item之后,将侧滑栏关闭,并刷新界面数据
                drawerLayout.closeDrawer(linearLayoutAllCategory);
                allCategoryRightIcon.setVisibility(View.INVISIBLE);

                // Marks the tapped child as selected in the adapter, then redraws so the mark
                // shows before the drawer finishes closing.
                expandableAdapter.setItemSelectChange(groupPosition,childPosition);
                Logg.e("HW","groupPosition = "+groupPosition+"childPosition = "+childPosition);
                expandableAdapter.notifyDataSetChanged();
                //存储当前选择的分类名称
                App application = (App) getApplication();
                currentCategoryName = application.courseCategory.result.get(groupPosition).lesson_group.get(childPosition).title;
                //存储二级分类对应的Id值,用于请求通过筛选的列表数据
                secondCategoryId = application.courseCategory.result.get(groupPosition).lesson_group.get(childPosition).id;

                textViewCategoryText.setText(currentCategoryName);


            }
        };
        expandableAdapter = new AllCategoryExpandableAdapter(this,courseCategory,expandableItemClickListener);
        mExpandableListView.setAdapter(expandableAdapter);

        allCategoryCancel = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_all_category_cancel);
        allCategoryOk = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_all_category_ok);

        allCategoryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
            }
        });

        // Both buttons only close the sub-drawer. The choice was already stored when the child was
        // tapped, and nothing is requested until the main drawer's OK.
        allCategoryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
            }
        });

    }

    /**
     * 初始化年龄筛选的侧滑栏
     */
    private void initAgeFilterDrawerLayout() {

        linearLayoutAge = (LinearLayout) findViewById(R.id.rub_course_course_entry_age);
        mListViewAgeFilter = (ListView) drawerLayout.findViewById(R.id.age_filter_list_view);

        // When the server grade list is loaded, its titles replace the six default labels in the
        // same order. mAgeList positions then line up with result positions, which the id lookup
        // in the click handler depends on.
        if (App.filterGradeInfoBean != null)  {
            mAgeList = new String[App.filterGradeInfoBean.result.size()];
            for (int i = 0; i < App.filterGradeInfoBean.result.size(); i ++) {
                mAgeList[i] = App.filterGradeInfoBean.result.get(i).title;
            }
        }

        ageAdapter = new AgeSelectAdapter(this,mAgeList);
        mListViewAgeFilter.setAdapter(ageAdapter);

        mListViewAgeFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Highlights the tapped row, then stores its label and id and shows the label in
                // the main drawer before closing the age sub-drawer.
                ageAdapter.setItemSelectChange(position);
                ageAdapter.notifyDataSetChanged();
                //存储用户点击的年龄筛选的名称和id值
                currentAgeName = mAgeList[position];
                //使用默认年龄列表时没有对应的id
                currentGradeId = App.filterGradeInfoBean != null ? App.filterGradeInfoBean.result.get(position).id : 0;
                textViewStarSelected.setText(mAgeList[position]);
                drawerLayout.closeDrawer(linearLayoutAge);

            }
        });

        starRatingCancel = (TextView)drawerLayout.findViewById(R.id.course_entry_drawer_star_cancel);
        starRatingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAge);
            }
        });

    }

    /**
     * 初始化区域筛选侧滑栏
     */
    private void initAreaDrawerLayout() {
        mProvinceNames = getResources().getStringArray(R.array.pro_name);

        for (int i = 0; i < mProvinceNames.length; i ++) {
            GetAreaIdInfoBean.ContentBean contentBean = new GetAreaIdInfoBean.ContentBean();
            contentBean.title = mProvinceNames[i];
            // getIdAccordName returns the id at the first pro_name entry that contains this title.
            // Because the title comes from that same array, a match is found at its own index at
            // the latest, but an earlier entry that contains it as a substring wins. The returned
            // string is parsed to an int id.
            contentBean.id = Integer.parseInt(getIdAccordName(contentBean.title));
            mListFirst.add(contentBean);
        }

        linearLayoutAreaSelect = (LinearLayout) findViewById(R.id.rub_course_course_entry_area_select);
        mAreaSelectListView = (ListView) drawerLayout.findViewById(R.id.rub_course_course_entry_area_select_list_view);
        mAreaSelectListViewSec = (ListView) drawerLayout.findViewById(R.id.rub_course_course_entry_area_select_list_view_sec);
        mAreaSelectListViewTh = (ListView) drawerLayout.findViewById(R.id.rub_course_course_entry_area_select_list_view_th);

        textViewAreaRightIcon = (TextView) drawerLayout.findViewById(R.id.area_select_right_icon);
        textViewAreaTextHeader = (TextView) drawerLayout.findViewById(R.id.all_area_text);

        // Each adapter keeps its list object, so the later clear and addAll on mListSecond and
        // mListThird show up after notifyDataSetChanged without binding the adapter again.
        adapter = new AreaSelectMultistageAdapter(this,mListFirst);
        adapterSec = new AreaSelectMultistageAdapter(this,mListSecond);
        adapterTh = new AreaSelectMultistageAdapter(this,mListThird);
        mAreaSelectListView.setAdapter(adapter);
        mAreaSelectListViewSec.setAdapter(adapterSec);
        mAreaSelectListViewTh.setAdapter(adapterTh);

        mAreaSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapter.setItemSelectChange(position);
                adapter.notifyDataSetChanged();
                // Requests the children of this province. The response handler chooses the list to
                // fill from currentListId, which this handler sets to 2.
                getAreaList(mListFirst.get(position).id);
                //存储当前区域的名称,用于显示顶部标题
                currentAreaNameSec = mListFirst.get(position).title;
                currentAreaNameFir = mListFirst.get(position).title;
                //当点击一级列表时,currentListId变为2
                currentListId = 2;

            }
        });
        mAreaSelectListViewSec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapterSec.setItemSelectChange(position);
                adapterSec.notifyDataSetChanged();
                // Requests the children of this second-level area. currentListId is set to 3 so
                // the response goes into the third-level list.
                getAreaList(mListSecond.get(position).id);
                //存储当前区域的名称,用于显示顶部标题
                currentAreaNameSec = mListSecond.get(position).title;
                //当点击二级列表时,currentListId变为3
                currentListId = 3;

            }
        });
        mAreaSelectListViewTh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapterTh.setItemSelectChange(position);
                adapterTh.notifyDataSetChanged();
                //当三级列表出现后,直接将侧滑栏关闭
                drawerLayout.closeDrawer(linearLayoutAreaSelect);
                mAreaSelectListViewSec.setVisibility(View.GONE);
                currentAreaNameTh = mListThird.get(position).title;
                currentAreaName = currentAreaNameTh;
                //当点击三级列表的item之后,currentListId = 3
                currentListId = 3;
                currentAreaId = mListThird.get(position).id;
                //更换顶部显示的当前所选区域的名称
                textViewAreaText.setText(currentAreaNameFir+currentAreaNameSec+currentAreaNameTh);
            }
        });

        areaSelectCancel = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_area_select_cancel);
        areaSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当currentListId = 1,当前显示区域一级列表,直接将侧滑栏关闭
                if (currentListId == 1) {
                    drawerLayout.closeDrawer(linearLayoutAreaSelect);
                }else {
                    //当currentListId = 2,当前显示二级列表
                    if (currentListId == 2) {
                        mAreaSelectListView.setVisibility(View.VISIBLE);
                        mAreaSelectListViewSec.setVisibility(View.GONE);
                        textViewAreaTextHeader.setText("全部分类");
                        currentListId --;
                    }else {
                        //当currentListId = 3,当前显示第三级列表
                        mAreaSelectListViewTh.setVisibility(View.GONE);
                        mAreaSelectListViewSec.setVisibility(View.VISIBLE);
                        textViewAreaTextHeader.setText(currentAreaNameFir);
                        currentListId --;
                    }

                }
            }
        });

    }

    private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Bundle bundle = new Bundle();
            // Row positions are offset by one against lessonList, so the row at position 1 opens
            // lessonList.get(0). The course id is passed as a string under "courseid".
            bundle.putString("courseid",lessonList.get(position-1).id + "");
            goToPage(CurrentCourseEntryActivity.this,CourseDetailsActivity.class,bundle);

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.course_entry_filtrate:

                    drawerLayout.openDrawer(Gravity.RIGHT);

                    break;
                case R.id.course_entry_date:

                    // Sets the static sort key on LessonBean, then sorts by the list's natural
                    // order. Because the flag is static, it applies to every LessonBean compared.
                    // Only the items already loaded are reordered; later pages are appended after
                    // them.
                    GetCourseEntryBean.LessonBean.isAccordingTime = true;

                    Collections.sort(lessonList);

                    courseEntryAdapter.notifyDataSetChanged();

                    // The active sort's label gets the selected arrow and the other label gets the
                    // unselected one, so exactly one of the two shows as chosen.
                    textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order, 0);

                    textViewHot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order_non_sel, 0);

                    break;
                case R.id.course_entry_order:

                    GetCourseEntryBean.LessonBean.isAccordingTime = false;

                    Collections.sort(lessonList);

                    courseEntryAdapter.notifyDataSetChanged();

                    textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order_non_sel, 0);

                    textViewHot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order, 0);

                    break;
                case R.id.course_entry_drawer_cancel:

                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    break;
                case R.id.course_entry_drawer_ok:

                    //用户点击确定按钮之后,根据当前所选条件获取符合条件的课程信息
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // Reset to page 1 so the filter response replaces the list instead of being
                    // appended to the search results already shown.
                    pageIndex = 1;
                    isFiltered = true;
                    getCourseEntryAccordingFilter();
                    break;
                case R.id.rub_course_course_entry_area:

                    drawerLayout.openDrawer(linearLayoutAreaSelect);
                    break;
                case R.id.course_entry_drawer_all_category:

                    drawerLayout.openDrawer(linearLayoutAllCategory);
                    break;
                case R.id.rub_course_course_entry_star_rating:

                    drawerLayout.openDrawer(linearLayoutAge);
                    break;
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }

        }
    };

    /**
     * The single list shared with every CourseEntryAdapter created here. Requests change it in
     * place with clear and addAll, so the bound adapter sees new items after notifyDataSetChanged.
     */
    private List<GetCourseEntryBean.LessonBean> lessonList = new ArrayList<>();

    /**
     * 1-based page number shared by both request kinds. Load-more increments it first, and
     * searchCourse and the filter request step it back on failure; for example, a failed page 2
     * returns it to 1, so the next load-more asks for page 2 again.
     */
    private int pageIndex = 1;

    /**
     * 获取课程类别列表
     *
     * @param isShowDialog 是否展示loading dialog，获取下一页的时候不显示
     */
    private void getCourseEntry(boolean isShowDialog,int pageIndex) {
        // The pageIndex parameter shadows the field, so the request and the shuffle check inside
        // the callback use the value passed in, not the field.
        if (isShowDialog) {
            showProgressDialog();
        }
        final MHttpClient client = new MHttpClient();
        final RequestParams params = new RequestParams();

        params.put("aid", App.AID + "");
        params.put("cid", categoryId);//根据条件筛选课程属性
        params.put("pid", categoryLittleId);
        params.put("pn", pageIndex + "");
        // Page size is fixed at 20 lessons; the other requests send the same pc.
        params.put("pc", "20");

        client.post(GET_COURSE_ENTRY_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                //结束下拉刷新和更多加载的刷新画面
                listView.stopRefresh();
                listView.stopLoadMore();
                // A result equal to "Error" is treated as a network failure; any other result is
                // parsed as JSON into GetCourseEntryBean.
                if (!result.equals("Error")) {
                    Logg.e(TAG,"result = "+result);
                    Gson gson = new Gson();
                    GetCourseEntryBean courseEntryBean = gson.fromJson(result, GetCourseEntryBean.class);
                    //当status=1时,说明请求成功
                    if (courseEntryBean.status == 1) {
                        //随机排序对lessonList
                        if (pageIndex == 1)
                            Collections.shuffle(lessonList);
                        // Only the items already held are shuffled, and only when page 1 is
                        // fetched; the new page is appended afterwards, so its lessons keep server
                        // order at the end.
                        lessonList.addAll(courseEntryBean.result.lesson);
                        //通知adapter刷新数据
                        courseEntryAdapter.notifyDataSetChanged();

                    }else {
                        showToast(courseEntryBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });

    }

    /**
     * 根据用户通过筛选的信息获取课程的列表数据
     */
    private void getCourseEntryAccordingFilter() {
        // Unlike searchCourse, this always shows the progress dialog and stops only load-more, not
        // the refresh animation.
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        // aid here is the chosen third-level area, or 0 if none was chosen, not App.AID as in
        // searchCourse.
        params.put("aid", currentAreaId + "");
        params.put("pid", secondCategoryId + "");
        params.put("gid", currentGradeId + "");
        // The date is sent as day-month-year joined by "-". If the intent carried no date extras,
        // no date is sent (a null value is dropped).
        params.put("date", currentDay == null ? null : currentDay + "-" + currentMonth + "-" + currentYear);
        params.put("pn", pageIndex +"");
        params.put("pc", "20");
        client.post(SEARCH_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                listView.stopLoadMore();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    GetCourseEntryBean courseEntryBean = gson.fromJson(result, GetCourseEntryBean.class);
                    if (courseEntryBean.status == 1) {
                        //改变activity顶部显示的类别名称
                        if (!StringUtil.isEmpty(currentCategoryName)) {
                            // The title and area button change only on a successful response, so a
                            // failed filter keeps the earlier labels.
                            setTitleBarTile(currentCategoryName + "课程");
                        }
                        //改变activity顶部textview显示的区域名称
                        if (!StringUtil.isEmpty(currentAreaName)) {
                            textViewArea.setText(currentAreaName);
                        }

                        // The first page of a filtered search replaces the whole list, and a new
                        // adapter is bound to the refreshed list; a later page is appended.
                        if (pageIndex == 1) {
                            lessonList.clear();
                            lessonList.addAll(courseEntryBean.result.lesson);
                            // A new adapter is bound rather than notifying the old one, but it
                            // wraps the same lessonList object, so later appends still reach it.
                            courseEntryAdapter = new CourseEntryAdapter(CurrentCourseEntryActivity.this,lessonList);
                            listView.setAdapter(courseEntryAdapter);
                        } else {
                            lessonList.addAll(courseEntryBean.result.lesson);
                            courseEntryAdapter.notifyDataSetChanged();
                        }

                    }else {
                        // A server-side failure steps the page back like a network failure, so the
                        // next load-more retries the same page.
                        pageIndex--;
                        showToast(courseEntryBean.message);
                    }
                } else {
                    pageIndex--;
                    showNetErrorToast();
                }
            }
        });

    }

    GetAreaIdInfoBean areaIdInfoBean = null;

    /**
     * Sends only the date, App.AID as the area, and paging. Every successful page is appended,
     * including page 1, so the first call from onCreate depends on lessonList starting empty.
     */
    private void searchCourse(boolean isShowDialog) {

        if (isShowDialog) {
            showProgressDialog();
        }

        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();

        params.put("date",currentDay == null ? null : currentDay + "-" + currentMonth + "-" + currentYear);
        params.put("aid",""+App.AID);

        params.put("pn",pageIndex+"");
        params.put("pc","20");

        client.post(SEARCH_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {

                dismissProgressDialog();
                //结束下拉刷新和更多加载的刷新画面
                listView.stopRefresh();
                listView.stopLoadMore();
                Logg.e(TAG,"Search result = "+result);
                if (!result.equals("Error")) {

                    Gson gson = new Gson();

                    // The parsed response is kept in entryBean as well as appended to lessonList.
                    entryBean = gson.fromJson(result, GetCourseEntryBean.class);

                    if (entryBean.status == 1) {

                        lessonList.addAll(entryBean.result.lesson);
                        courseEntryAdapter.notifyDataSetChanged();

                    }else {
                        pageIndex--;
                        showToast(entryBean.message);
                    }
                } else {
                    pageIndex--;
                    showNetErrorToast();
                }
            }
        });

    }

    private void getAreaList(final int aid) {
        // Shows the progress dialog for every level fetch; it is dismissed in the callback whether
        // or not the request succeeded.
        showProgressDialog();
        MHttpClient client = new MHttpClient();

        RequestParams params = new RequestParams();

        params.put("id",aid+"");

        client.post(AREA_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {

                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG,"result = "+result);
                    Gson gson = new Gson();
                    areaIdInfoBean = gson.fromJson(result,GetAreaIdInfoBean.class);

                    // When status is not 1, the response is ignored without any message and the
                    // visible lists stay as they were.
                    if (areaIdInfoBean.status == 1) {

                        //改变activity顶部显示的类别名称
                        if (!StringUtil.isEmpty(currentCategoryName)) {
                            setTitleBarTile(currentCategoryName + "课程");
                        }

                        Logg.e(TAG, "currentListId = " + currentListId);
                        // At 2, the second list is filled and shown under the province name; at 3,
                        // the third list is filled and shown under the second-level name.
                        // Selection index -1 clears any highlight left from an earlier visit. At
                        // 1, no list changes.
                        if (currentListId == 2) {
                            mListSecond.clear();
                            mListSecond.addAll(areaIdInfoBean.result.content);
                            adapterSec.setItemSelectChange(-1);
                            adapterSec.notifyDataSetChanged();
                            textViewAreaTextHeader.setText(currentAreaNameFir);
                            mAreaSelectListView.setVisibility(View.GONE);
                            mAreaSelectListViewSec.setVisibility(View.VISIBLE);
                        }else if (currentListId == 3) {
                            mListThird.clear();
                            mListThird.addAll(areaIdInfoBean.result.content);
                            textViewAreaTextHeader.setText(currentAreaNameSec);
                            adapterTh.setItemSelectChange(-1);
                            adapterTh.notifyDataSetChanged();
                            mAreaSelectListViewSec.setVisibility(View.GONE);
                            mAreaSelectListViewTh.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * 根据各省份的名称找到对应的Id
     *
     * @param proName 为用户点击的某个区域的名称
     */
    private String getIdAccordName(String proName) {

        // pro_id is read at the same index as pro_name, so the two arrays are paired by position.
        // Matching uses contains, so the first entry containing proName wins; for proName "X", an
        // entry "AX" listed before "X" returns AX's id.
        String[] proId = getResources().getStringArray(R.array.pro_id);
        String[] proNames = getResources().getStringArray(R.array.pro_name);
        String id = "";
        for (int i = 0; i < proNames.length; i ++) {
            if (proNames[i].contains(proName)) {
                id = proId[i];
                return id;
            }
        }
        // Reached only when no entry contains proName; the empty string is returned after logging
        // the name.
        Logg.e(TAG,"run this method!");
        Logg.e(TAG,"proName = "+proName);
        return id;
    }

    /**
     * 根据Category的名称获取到对应的ID值
     *
     * @param categoryName 为课程的分类名称
     */
    private int getFilterCategoryId(String categoryName) {
        // Exact title match over the top-level categories only, and the first hit wins; it returns
        // 0 when nothing matches or the list is empty.
        App application = (App) getApplication();
        for (int i = 0; i < application.courseCategory.result.size(); i ++) {
            if (application.courseCategory.result.get(i).title.equals(categoryName))
                return application.courseCategory.result.get(i).id;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
