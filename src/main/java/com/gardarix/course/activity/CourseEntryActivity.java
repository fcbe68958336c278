/*
 * Shows a paged list of courses for the category passed in the Intent, and lets the user narrow it
 * through a right-hand DrawerLayout with three sub-drawers: a two-level category tree, a grade
 * list and a three-level area picker. onCreate reads the Intent extras and builds the views. It
 * then either shows a search result carried in the Intent or posts a request for the first page. A
 * pick in a sub-drawer only stores an id and a name in fields. The main drawer's OK button sends
 * the stored picks together in one filter request, whose reply replaces the list and is kept in
 * entryBean, which then stops load-more. Each request reply is parsed with Gson and used only when
 * its status is 1.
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
 * 课程入口的Activity
 */
public class CourseEntryActivity extends IActivity {
    //配置所有的请求Url
    private static final String TAG = "CourseEntryActivity";
    /**
     * Course page endpoint, posted by getCourseEntry with the area, category ids and paging
     * parameters.
     */
    private static final String GET_COURSE_ENTRY_URL = AppConstant.BASE_URL + "/api/lesson";
    /**
     * Filter endpoint, posted with the area, second-level category and grade ids that the
     * sub-drawers collected.
     */
    private static final String FILTER_URL = AppConstant.BASE_URL + "/api/searchs";
    /**
     * Area endpoint: given an area id it returns the child areas that fill the next level of the
     * picker.
     */
    private static final String AREA_URL = AppConstant.BASE_URL + "/api/local";
    private String categoryId = "";//课程分类Id
    private String categoryLittleId = "";//分类小类别id
    private String categoryName = "";//分类名称
    /**
     * Course list whose refresh and load-more callbacks drive the handler below and
     * getCourseEntry.
     */
    private PullToRefreshSwipeMenuListView listView;
    private CourseEntryAdapter courseEntryAdapter;//适配器
    private DrawerLayout drawerLayout;
    private TextView textViewFilter;//筛选的事件监听
    private TextView textViewHot;
    private TextView textViewAreaText;
    private TextView textViewTime;
    private TextView textViewOk;
    private TextView textViewCancel;
    private TextView textViewCategoryText;
    private TextView textViewStarSelected;//点击星级不同，已选的改变
    private TextView textViewArea;
    private LinearLayout linearLayoutAllCategory;//全部分类最大Layout
    private RelativeLayout relativeLayoutAllCategory;//全部分类条目
    private ExpandableListView expandableListView;//全部分类的List
    private AllCategoryExpandableAdapter categoryAdapter;//全部分类的适配器
    private TextView allCategoryRightIcon;//全部分类右边的选中图标
    private TextView allCategoryCancel;//取消
    private TextView allCategoryOk;//确定
    //Handler异步消息机制
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            listView.stopRefresh();//停止刷新
            return false;
        }
    });
    /**
     * Title of the second-level category picked in the category drawer. Once it is set, a
     * successful filter or area reply puts it in the title bar.
     */
    private String currentCategoryName;//当前的课程分类名称
    /**
     * Sent as pid in the filter request; stays 0 until a child in the category tree is picked.
     */
    private int secondCategoryId;//二级分类的ID
    private LinearLayout linearLayoutAge;
    private String currentAgeName = "";//当前的年级名称
    /**
     * Sent as gid; it is 0 when no grade is picked or when no grade data was available to supply
     * ids.
     */
    private int currentGradeId = 0;//当前的年级id
    private ListView mListViewAgeFilter;
    private AgeSelectAdapter ageAdapter;
    /**
     * Fallback labels. When App.filterGradeInfoBean is present they are replaced by its titles, so
     * a list position then also indexes its result list.
     */
    private String[] mAgeList = new String[]{"1-3岁","3-6岁","小学","初中","高中","大学"};
    private RelativeLayout relativeLayoutStarRating;
    private TextView starRatingCancel;
    private ListView mListView;
    private LinearLayout linearLayoutAreaSelect;
    private RelativeLayout relativeLayoutAreaSelect;
    private ListView mAreaSelectListView;
    private ListView mAreaSelectListViewSec;
    private ListView mAreaSelectListViewTh;
    private String currentAreaName = "";//最终地址名称选定的
    /**
     * The three levels of the area picker, each backing one adapter below. The first is filled
     * once from string resources; the other two are cleared and refilled by each area reply.
     */
    private List<GetAreaIdInfoBean.ContentBean> mListFirst = new ArrayList<GetAreaIdInfoBean.ContentBean>();
    private List<GetAreaIdInfoBean.ContentBean> mListSecond = new ArrayList<GetAreaIdInfoBean.ContentBean>();
    private List<GetAreaIdInfoBean.ContentBean> mListThird = new ArrayList<GetAreaIdInfoBean.ContentBean>();
    private AreaSelectMultistageAdapter adapter,adapterSec,adapterTh;
    /**
     * Province names from the pro_name array; getIdAccordName pairs each one with an id from
     * pro_id.
     */
    private String[] mProvinceNames ;
    /**
     * Area level currently shown: 1 is provinces, 2 is the second level and 3 is the third level.
     * A list click sets it to the level that its reply fills, the drawer's cancel button lowers it
     * one step, and a third-level pick pins it at 3.
     */
    private int currentListId = 1;
    private TextView textViewAreaRightIcon;//地址的图标
    private TextView textViewAreaTextHeader;//全部的分类;
    /**
     * Names kept for each level, used to build the combined area label and to restore the header
     * text when stepping back.
     */
    private String currentAreaNameFir;//当前的地址名称
    private String currentAreaNameSec;
    private String currentAreaNameTh;
    /**
     * Sent as aid in the filter request; only a third-level pick sets it.
     */
    private int currentAreaId = 0;//最终的地址id
    private TextView areaSelectCancel;
    /**
     * Shared click handler for the title back button, the two sort buttons and the drawer rows,
     * dispatched on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.course_entry_filtrate://筛选器
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    break;
                case R.id.course_entry_date://按照时间
                    // The list is sorted by LessonBean's own ordering, so this flag is set before
                    // the sort. Being static, the flag is shared by every LessonBean, not just
                    // this screen's list.
                    GetCourseEntryBean.LessonBean.isAccordingTime = true;
                    Collections.sort(lessonList);
                    courseEntryAdapter.notifyDataSetChanged();
                    // The descending icon marks the active sort and the non_sel icon marks the
                    // other one.
                    textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order, 0);
                    textViewHot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order_non_sel, 0);
                    break;
                case R.id.course_entry_order://按照热度
                    GetCourseEntryBean.LessonBean.isAccordingTime = false;
                    Collections.sort(lessonList);
                    courseEntryAdapter.notifyDataSetChanged();
                    textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order_non_sel, 0);
                    textViewHot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order, 0);
                    break;
                case R.id.course_entry_drawer_cancel://取消，关闭DrawerLayout
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    break;
                // The drawer closes without waiting for the request; the reply replaces the list
                // whenever it arrives.
                case R.id.course_entry_drawer_ok://确定
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    getCourseEntryAccordingFilter();
                    break;
                case R.id.rub_course_course_entry_area://点击地区选择
                    // Each row opens its own sub-drawer by view. A stored pick stays until another
                    // pick in that sub-drawer replaces it.
                    drawerLayout.openDrawer(linearLayoutAreaSelect);
                    break;
                case R.id.course_entry_drawer_all_category://点击全部分类
                    drawerLayout.openDrawer(linearLayoutAllCategory);
                    break;
                case R.id.rub_course_course_entry_star_rating://点击年级分类
                    drawerLayout.openDrawer(linearLayoutAge);
                    break;
                case R.id.main_custom_title_back://返回的点击事件
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    //点击每个item跳转到课程详情，position包含列表头部，所以减1
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // The course id is passed to the details page as a string under the key courseid.
            bundle.putString("courseid","" + lessonList.get(position - 1).id);
            goToPage(CourseEntryActivity.this,CourseDetailsActivity.class,bundle);
        }
    };
    /**
     * Backing list shared with courseEntryAdapter. Pages append to it, a filter reply clears and
     * refills it, and sorting reorders it in place.
     */
    private List<GetCourseEntryBean.LessonBean> lessonList = new ArrayList<GetCourseEntryBean.LessonBean>();
    /**
     * Last page that loaded successfully; the reply handler advances it, not the request.
     */
    private int pageIndex = 1;//当前页
    /**
     * Non-null once a search result came in the Intent or a filter reply succeeded; onLoadMore
     * checks it to stop paging.
     */
    private GetCourseEntryBean entryBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_entry_drawer_layout);
        getCategoryId();
        getSearchInfo();
        // initView must run before the branch below, because both paths use courseEntryAdapter,
        // which it creates.
        initView();
        // A search result passed in the Intent is shown as it is, with no request; otherwise page
        // 1 is requested with a progress dialog.
        if (entryBean == null) {
            getCourseEntry(true,1);//请求课程数据
        } else {
            lessonList.addAll(entryBean.result.lesson);
            courseEntryAdapter.notifyDataSetChanged();
        }
    }

    private void getCategoryId() {
        Intent intent = getIntent();
        if (null != intent) {
            // getStringExtra returns null for a missing extra, which replaces the empty-string
            // defaults of these fields.
            categoryId = intent.getStringExtra("coursecategoryid");
            categoryName = intent.getStringExtra("categoryname");
            categoryLittleId = intent.getStringExtra("coursecategorylittleid");
        }
    }
    private void getSearchInfo() {
        Intent intent = getIntent();
        if (null != intent) {
            // Holds a GetCourseEntryBean only when the caller put one under the key search;
            // otherwise it is null.
            entryBean = (GetCourseEntryBean) intent.getSerializableExtra("search");
            categoryName = intent.getStringExtra("categoryname");
        }
    }

    //初始化界面所有的控件
    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(clickListener);//返回
        setTitleBarTile(categoryName + "课程");//课程名称
        initDrawerLayout();
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.course_entry_list_view);
        listView.setIsNotFooterReady(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads nothing; it only schedules the handler to stop the animation
                // after 2000 ms.
                handler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore() {
                // A filter or search reply (entryBean) holds all its courses, unpaged, so after one
                // there is nothing more to load.
                if (entryBean != null) {
                    listView.stopLoadMore();
                } else {
                    // Pages are 1-based and page 1 is loaded at start, so the first load-more asks
                    // for page 2. The counter advances when that page arrives.
                    getCourseEntry(false,pageIndex + 1);
                }
            }
        });
        // The adapter holds the same lessonList instance, so later addAll, clear and sort calls
        // show up after notifyDataSetChanged.
        courseEntryAdapter = new CourseEntryAdapter(this,lessonList);
        listView.setAdapter(courseEntryAdapter);
        textViewFilter = (TextView) findViewById(R.id.course_entry_filtrate);
        textViewHot = (TextView) findViewById(R.id.course_entry_order);
        textViewTime = (TextView) findViewById(R.id.course_entry_date);
        textViewArea = (TextView) findViewById(R.id.course_entry_area);
        // Shows the app's current location label in the area field, and recolours it, only when
        // that label is not empty.
        if (!App.currentDerect.equals("")) {
            textViewArea.setText(App.currentDerect);
            textViewArea.setTextColor(getResources().getColor(R.color.colorEnterTextColor));
        }
        textViewHot.setOnClickListener(clickListener);
        textViewTime.setOnClickListener(clickListener);
        textViewFilter.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    //初始化DrawerLayout
    private void initDrawerLayout() {
        // All drawer views are looked up through drawerLayout, so it must be assigned before the
        // sub-drawer setups below run.
        drawerLayout = (DrawerLayout) findViewById(R.id.course_entry_drawer_layout);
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
        initAllCategoryDrawerLayout();
        initAgeFilterDrawerLayout();
        initAreaDrawerLayout();
    }

    //初始化全部分类的drawerLayout
    private void initAllCategoryDrawerLayout() {
        linearLayoutAllCategory = (LinearLayout) findViewById(R.id.rub_course_course_entry_all);
        expandableListView = (ExpandableListView) drawerLayout.findViewById(R.id.rub_course_course_entry_all_category_expandable);
        // Passing null removes the default expand arrow from the groups.
        expandableListView.setGroupIndicator(null);
        allCategoryRightIcon = (TextView) drawerLayout.findViewById(R.id.drawer_category_right);
        // The category tree is read from App.courseCategory. Its result groups and lesson_group
        // children are indexed by the same positions that the listener receives.
        CategoryLessonInfoBean bean = App.courseCategory;
        OnExpandableListViewItemClickListener listener = new OnExpandableListViewItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
                // Hides the all-categories tick, since a specific child is now picked.
                allCategoryRightIcon.setVisibility(View.INVISIBLE);
                categoryAdapter.setItemSelectChange(groupPosition,childPosition);
                Logg.e(TAG,"groupPosition = " + groupPosition + ",childPosition = " + childPosition);
                categoryAdapter.notifyDataSetChanged();
                // The positions index App.courseCategory directly, the same data the adapter was
                // built from. For example, group 1 and child 2 give the title and id of the third
                // child of the second group.
                currentCategoryName = App.courseCategory.result.get(groupPosition).lesson_group.get(childPosition).title;
                secondCategoryId = App.courseCategory.result.get(groupPosition).lesson_group.get(childPosition).id;
                textViewCategoryText.setText(currentCategoryName);
            }
        };
        categoryAdapter = new AllCategoryExpandableAdapter(this,bean,listener);
        expandableListView.setAdapter(categoryAdapter);
        allCategoryCancel = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_all_category_cancel);
        allCategoryOk = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_all_category_ok);
        allCategoryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
            }
        });
        // OK only closes the sub-drawer, because the pick was already stored when the item was
        // clicked.
        allCategoryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
            }
        });
    }

    //初始化年级筛选的drawerLayout
    private void initAgeFilterDrawerLayout() {
        linearLayoutAge = (LinearLayout) findViewById(R.id.rub_course_course_entry_age);
        mListViewAgeFilter = (ListView) drawerLayout.findViewById(R.id.age_filter_list_view);
        // When grade data exists, mAgeList is rebuilt from its titles in order, so each list
        // position lines up with App.filterGradeInfoBean.result.
        if (App.filterGradeInfoBean != null) {
            mAgeList = new String[App.filterGradeInfoBean.result.size()];
            for (int i = 0;i < App.filterGradeInfoBean.result.size();i++) {
                mAgeList[i] = App.filterGradeInfoBean.result.get(i).title;
            }
        }
        ageAdapter = new AgeSelectAdapter(this,mAgeList);
        mListViewAgeFilter.setAdapter(ageAdapter);
        mListViewAgeFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ageAdapter.setItemSelectChange(position);
                ageAdapter.notifyDataSetChanged();
                currentAgeName = mAgeList[position];
                // The fallback labels carry no ids, so without grade data gid stays 0 whichever
                // label is picked.
                currentGradeId = App.filterGradeInfoBean != null ? App.filterGradeInfoBean.result.get(position).id : 0;
                textViewStarSelected.setText(mAgeList[position]);
                drawerLayout.closeDrawer(linearLayoutAge);
            }
        });
        starRatingCancel = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_star_cancel);
        starRatingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAge);
            }
        });
    }

    //全部地区选择的初始化
    private void initAreaDrawerLayout() {
        // Builds the first level from resources. Each province name is paired with the id at the
        // matching index of pro_id through getIdAccordName, and that id is parsed to an int.
        mProvinceNames = getResources().getStringArray(R.array.pro_name);
        for (int i = 0;i < mProvinceNames.length;i++) {
            GetAreaIdInfoBean.ContentBean bean = new GetAreaIdInfoBean.ContentBean();
            bean.title = mProvinceNames[i];
            bean.id = Integer.parseInt(getIdAccordName(bean.title));
            mListFirst.add(bean);
        }
        linearLayoutAreaSelect = (LinearLayout) findViewById(R.id.rub_course_course_entry_area_select);
        mAreaSelectListView = (ListView) drawerLayout.findViewById(R.id.rub_course_course_entry_area_select_list_view);
        mAreaSelectListViewSec = (ListView) drawerLayout.findViewById(R.id.rub_course_course_entry_area_select_list_view_sec);
        mAreaSelectListViewTh = (ListView) drawerLayout.findViewById(R.id.rub_course_course_entry_area_select_list_view_th);
        textViewAreaRightIcon = (TextView) drawerLayout.findViewById(R.id.area_select_right_icon);
        textViewAreaTextHeader = (TextView) drawerLayout.findViewById(R.id.all_area_text);
        adapter = new AreaSelectMultistageAdapter(this, mListFirst);
        adapterSec = new AreaSelectMultistageAdapter(this, mListSecond);
        adapterTh = new AreaSelectMultistageAdapter(this, mListThird);
        mAreaSelectListView.setAdapter(adapter);
        mAreaSelectListViewSec.setAdapter(adapterSec);
        mAreaSelectListViewTh.setAdapter(adapterTh);
        mAreaSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the all-areas tick once any level is clicked.
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapter.setItemSelectChange(position);
                adapter.notifyDataSetChanged();
                // The area response handler picks which list to fill from currentListId, so the
                // level set below must already hold when the reply is handled. A province sets 2
                // and the reply fills the second-level list.
                getAreaList(mListFirst.get(position).id);
                // Both name fields take the province title; a later second-level pick overwrites
                // the second one.
                currentAreaNameSec = mListFirst.get(position).title;
                currentAreaNameFir = mListFirst.get(position).title;
                currentListId = 2;
            }
        });
        mAreaSelectListViewSec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapterSec.setItemSelectChange(position);
                adapterSec.notifyDataSetChanged();
                // Requests the third level. currentListId = 3 makes the area reply fill
                // mListThird.
                getAreaList(mListSecond.get(position).id);
                currentAreaNameSec = mListSecond.get(position).title;
                currentListId = 3;
            }
        });
        mAreaSelectListViewTh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapterTh.setItemSelectChange(position);
                adapterTh.notifyDataSetChanged();
                // A third-level pick is final: it closes the picker and stores the id and the full
                // label that the filter uses.
                drawerLayout.closeDrawer(linearLayoutAreaSelect);
                mAreaSelectListViewSec.setVisibility(View.GONE);
                currentAreaNameTh = mListThird.get(position).title;
                currentAreaName = currentAreaNameTh;
                currentListId = 3;
                currentAreaId = mListThird.get(position).id;
                // The label joins the three names with no separator; for example, province A, city
                // B and district C give ABC.
                textViewAreaText.setText(currentAreaNameFir + currentAreaNameSec + currentAreaNameTh);
            }
        });
        areaSelectCancel = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_area_select_cancel);
        // Cancel steps back one level instead of closing. At level 2 it shows the provinces again,
        // at level 3 it shows the second level, and only at level 1 does it close the drawer.
        areaSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentListId == 1) {
                    drawerLayout.closeDrawer(linearLayoutAreaSelect);
                }  else if (currentListId == 2) {
                    mAreaSelectListView.setVisibility(View.VISIBLE);
                    mAreaSelectListViewSec.setVisibility(View.GONE);
                    textViewAreaTextHeader.setText("全部分类");
                    currentListId--;
                } else {
                    mAreaSelectListViewTh.setVisibility(View.GONE);
                    mAreaSelectListViewSec.setVisibility(View.VISIBLE);
                    textViewAreaTextHeader.setText(currentAreaNameFir);
                    currentListId--;
                }
            }
        });
    }

    /**
     * Posts a request for one page of 20 courses for the app area and the current category. The
     * page number goes as pn and is stored in the field only after a reply with status 1, so a
     * failed load-more asks for the same page on the next try.
     */
    private void getCourseEntry(boolean isShowDialog,final int pageIndex) {
        if (isShowDialog) {
            showProgressDialog();
        }
        MHttpClient httpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("aid","" + App.AID);
        requestParams.put("cid",categoryId);
        requestParams.put("pid",categoryLittleId);
        requestParams.put("pn","" + pageIndex);
        requestParams.put("pc","" + 20);
        httpClient.post(GET_COURSE_ENTRY_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // Both stop calls are made, so whichever animation started this request ends.
                listView.stopRefresh();
                listView.stopLoadMore();
                // The client reports a failure as the literal string Error, which is checked
                // before any parsing.
                if (!result.equals("Error")) {
                    Logg.e(TAG,"result = " + result);
                    Gson gson = new Gson();
                    GetCourseEntryBean entryBean = gson.fromJson(result, GetCourseEntryBean.class);
                    if (entryBean.status == 1) {
                        // The parameter shadows the field, so the field is assigned through the
                        // qualified name.
                        CourseEntryActivity.this.pageIndex = pageIndex;
                        if (pageIndex == 1) {
                            Collections.shuffle(lessonList);
                        }
                        // Pages are appended, so page 2 follows page 1 in lessonList without a
                        // reload.
                        lessonList.addAll(entryBean.result.lesson);
                        courseEntryAdapter.notifyDataSetChanged();
                    } else {
                        showToast(entryBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    //筛选的结果显示出来
    private void getCourseEntryAccordingFilter() {
        // Posts the stored filter picks and, on status 1, replaces the shown list with the reply.
        showProgressDialog();
        MHttpClient httpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        // Any filter that was not picked is sent as 0.
        requestParams.put("aid",currentAreaId + "");
        requestParams.put("pid",secondCategoryId + "");
        requestParams.put("gid",currentGradeId + "");
        httpClient.post(FILTER_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG,"result = " + result);
                    Gson gson = new Gson();
                    GetCourseEntryBean entryBean = gson.fromJson(result, GetCourseEntryBean.class);
                    if (entryBean.status == 1) {
                        // The title and the area label change only after a successful reply, and
                        // only for the filters that were actually picked.
                        if (!StringUtil.isEmpty(currentCategoryName)) {
                            setTitleBarTile(currentCategoryName + "课程");
                        }
                        if (!StringUtil.isEmpty(currentAreaName)) {
                           textViewArea.setText(currentAreaName);
                        }
                        // Storing the reply makes onLoadMore stop instead of asking for another
                        // page.
                        CourseEntryActivity.this.entryBean = entryBean;
                        lessonList.clear();
                        lessonList.addAll(entryBean.result.lesson);
                        // A new adapter over the same list is set on the list view.
                        courseEntryAdapter = new CourseEntryAdapter(CourseEntryActivity.this,lessonList);
                        listView.setAdapter(courseEntryAdapter);
                    } else {
                        showToast(entryBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * 获取地址信息
     * @param aid
     */
    private void getAreaList(final int aid) {
        // Fetches the children of the given area id. The reply fills the second or third list
        // according to currentListId at the moment it is handled; any other value leaves both
        // lists unchanged.
        showProgressDialog();
        MHttpClient httpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id",aid + "");
        httpClient.post(AREA_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG,"result = " + result);
                    Gson gson = new Gson();
                    // The parsed reply is kept in the field areaIdInfoBean.
                    areaIdInfoBean = gson.fromJson(result, GetAreaIdInfoBean.class);
                    if (areaIdInfoBean.status == 1) {
                        if (!StringUtil.isEmpty(currentCategoryName)) {
                            setTitleBarTile(currentCategoryName + "课程");
                        }
                        Logg.e(TAG,"currentListId = " + currentListId);
                        if (currentListId == 2) {
                            mListSecond.clear();
                            mListSecond.addAll(areaIdInfoBean.result.content);
                            // The value -1 clears the selection mark, so a newly loaded level
                            // starts with nothing selected.
                            adapterSec.setItemSelectChange(-1);
                            adapterSec.notifyDataSetChanged();
                            textViewAreaTextHeader.setText(currentAreaNameFir);
                            // Swaps visibility so that only the list just filled is shown.
                            mAreaSelectListView.setVisibility(View.GONE);
                            mAreaSelectListViewSec.setVisibility(View.VISIBLE);
                        } else if (currentListId == 3) {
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
    GetAreaIdInfoBean areaIdInfoBean = null;

    /**
     * 从省的名称获取省的ID
     */
    private String getIdAccordName(String proName) {
        // Finds the first index whose pro_name entry contains the given name and returns the
        // pro_id entry at that index. The two arrays are read in parallel, so they must list
        // provinces in the same order. Because the match uses contains, a name that is part of an
        // earlier entry matches that entry first. Returns an empty string when nothing matches.
        String[] proId = getResources().getStringArray(R.array.pro_id);
        String[] proNames = getResources().getStringArray(R.array.pro_name);
        for (int i = 0;i < proNames.length;i++) {
            if (proNames[i].contains(proName)) {
                return proId[i];
            }
        }
        Logg.e(TAG,"run this method!");
        Logg.e(TAG,"proName = " + proName);
        return "";
    }

    /**
     * 获取二次请求指定的分类ID
     * @param categoryName
     * @return
     */
    private int getFilterCategoryId(String categoryName){
        // Returns the id of the first top-level category whose title equals the given name, or 0
        // if none does.
        for (int i = 0; i < App.courseCategory.result.size(); i++) {
            if (App.courseCategory.result.get(i).title.equals(categoryName)) {
                return App.courseCategory.result.get(i).id;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
