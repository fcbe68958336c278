/*
 * Shows a list of organisations fetched from the search endpoint and lets the user reorder it
 * locally or narrow it through a right-side drawer of area, category and star-range filters.
 * onCreate reads the category from the intent, wires the views and drawers, then posts the first
 * search with the app's area id and that category. The list and order toggles only re-sort the
 * local orgList. The drawer's OK button posts a new search built from fields the sub-drawers fill:
 * currentAreaId, orgCategoryId and the two star bounds. Area choice walks three columns: the first
 * is built from string resources, and each tap posts to the area endpoint for the children of the
 * tapped id, with currentListId telling the response which column to fill.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.AreaSelectMultistageAdapter;
import com.gardarix.course.adapter.OrgEntryAdapter;
import com.gardarix.course.adapter.OrgEntryFilterAllCategoryAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CategoryOrgInfoBean;
import com.gardarix.course.bean.GetAreaIdInfoBean;
import com.gardarix.course.bean.GetOrgEntryBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.view.PullToRefreshSwipeMenuListView;
import com.gardarix.course.constant.AppConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filter choices are kept in fields. The sub-drawers only change that state, and the search
 * request reads it when the main drawer's OK is pressed.
 */
public class OrgEntryActivity extends IActivity {

    /**
     * 左右滑动DrawerLayout布局
     */
    private DrawerLayout drawerLayout;
    /**
     * 列表、排序、筛选
     */
    private TextView textViewLV, textViewOrder, textViewFilter;
    /**
     * 筛选布局中的组件
     */
    private TextView textViewCancel, textViewOk, textViewArea, textViewAreaRightIcon, textViewAreaTextHeader, textViewStarSelected, textViewCategoryText, textViewAreaText, allCategoryRightIcon;
    /**
     * 打开地区全分类选择DrawerLayout布局
     */
    private RelativeLayout relativeLayoutAreaSelect, relativeLayoutAllCategory, relativeLayoutStarRating;
    /**
     * ListView下拉刷新控件
     */
    private PullToRefreshSwipeMenuListView listView;
    /**
     * 分类列表
     */
    private ListView mListView;
    /**
     * 地区、全部分类、星级选择布局
     */
    private LinearLayout linearLayoutAllCategory, linearLayoutStarRating, linearLayoutAreaSelect;
    /**
     * 全部分类、地区、星级选择的取消及完成按钮
     */
    private TextView allCategoryCancel, allCategoryOk, areaSelectCancel, starRatingCancel, starRatingOk;
    /**
     * 星级选择左右两侧Rating
     */
    private RatingBar ratingBarLeft, ratingBarRight;
    /**
     * 机构列表Adapter
     */
    private OrgEntryAdapter orgEntryAdapter;
    /**
     * 机构列表全分类筛选Adapter
     */
    private OrgEntryFilterAllCategoryAdapter adapterCategory;
    /**
     * Sent as cid by the first search only. getCategoryId overwrites it from the intent, but the
     * category sub-drawer changes only orgCategoryId, so the two can differ after a pick.
     */
    private String categoryId = "1";

    private static final String TAG = "OrgEntryActivity";

    /**
     * 停止下拉刷新的handler
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is built during construction on the main thread, so this runs there and
            // may touch the list view. It only ends the pull-to-refresh state, and returning false
            // lets the Handler's own handleMessage run as well.
            listView.stopRefresh();
            return false;
        }
    });
    /**
     * 机构分类ID，默认为1
     */
    private int orgCategoryId = 1;
    /**
     * 星级选择时左侧星级ID及右侧星级选择ID
     */
    private int currentRatingStarLeft = 3, currentRatingStarRight = 5;

    /**
     * One listener serves the sort toggles, the drawer open and close buttons and the title-bar
     * back view, switching on view id. Its cases use views and layouts that initView and
     * initDrawerLayout assign, so it works only after those have run.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击列表
                case R.id.org_entry_lv:
                    // The flag is static on ResultBean, so it is shared by every element. It is
                    // set before Collections.sort, which orders orgList by the elements' own
                    // compareTo. orgEntryAdapter is the adapter most recently built from orgList,
                    // so notifying it redraws the sorted rows.
                    GetOrgEntryBean.ResultBean.isAccordingStarLv = true;
                    Collections.sort(orgList);
                    orgEntryAdapter.notifyDataSetChanged();
                    // The arrow drawables mark the active toggle: the tapped one gets the selected
                    // icon and the other the non-selected one. The order case mirrors this.
                    textViewLV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order, 0);
                    textViewOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order_non_sel, 0);
                    break;
                // 点击排序
                case R.id.org_entry_order:
                    GetOrgEntryBean.ResultBean.isAccordingStarLv = false;
                    Collections.sort(orgList);
                    orgEntryAdapter.notifyDataSetChanged();
                    textViewLV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order_non_sel, 0);
                    textViewOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rub_course_descending_order, 0);
                    break;
                // 筛选按钮，打开drawerLayout左滑布局
                case R.id.org_entry_filtrate:
                    // Gravity.RIGHT opens the main filter drawer. The three sub-drawers below are
                    // opened by passing their own layouts instead.
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    break;
                // 筛选页面 - 点击取消
                case R.id.org_entry_drawer_cancel:
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    break;
                // 筛选页面 - 点击完成
                case R.id.org_entry_drawer_ok:
                    // Only OK triggers a search. Cancel just closes the drawer, and choices
                    // already stored in fields by the sub-drawers stay in place for the next OK.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    getOrgEntryAccordingFilter();
                    break;
                // 点击地区,打开drawerLayout地区选择布局
                case R.id.rl_filter_all_area:
                    drawerLayout.openDrawer(linearLayoutAreaSelect);
                    break;
                // 点击全部分类List
                case R.id.org_entry_drawer_all_category:
                    drawerLayout.openDrawer(linearLayoutAllCategory);
                    break;
                // 点击星级,打开drawerLayout星级左滑布局
                case R.id.rub_course_org_entry_star_rating:
                    drawerLayout.openDrawer(linearLayoutStarRating);
                    break;
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }
        }
    };
    private AreaSelectMultistageAdapter adapter, adapterSec, adapterTh;
    private ListView mAreaSelectListView;
    private ListView mAreaSelectListViewSec;
    private ListView mAreaSelectListViewTh;

    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            //列表带有header，故位置需减去1.
            bundle.putString("orgid", orgList.get(position - 1).id + "");
            // The id is passed to the details page as a string under orgid. The row index matches
            // orgList because every adapter set on the list is built from it.
            goToPage(OrgEntryActivity.this, OrgDetailsActivity.class, bundle);
        }
    };
    /**
     * Shared by both searches, the sort toggles and row clicks. The first search appends to it;
     * the filter search clears it and then refills it.
     */
    private List<GetOrgEntryBean.ResultBean> orgList = new ArrayList<>();
    /**
     * Starts at 1 and only onLoadMore raises it. getOrgEntry reads it only to decide whether to
     * shuffle, and it is not sent with the request.
     */
    private int pageIndex = 1;
    private String currentAreaName = "";
    private String[] mProvinceNames;
    /**
     * Backing lists of the three area columns. The second and third are cleared and refilled in
     * place by getAreaList, so they stay the same list objects that were handed to the adapters in
     * initAreaDrawerLayout.
     */
    private List<GetAreaIdInfoBean.ContentBean> mListFirst = new ArrayList<>();
    private List<GetAreaIdInfoBean.ContentBean> mListSecond = new ArrayList<>();
    private List<GetAreaIdInfoBean.ContentBean> mListThird = new ArrayList<>();
    /**
     * currentListId is the area column being shown (1 to 3), and it also tells getAreaList's
     * callback which list to fill. currentAreaId stays 0 until a third-level area is tapped; the
     * filter search sends it as aid.
     */
    private int currentListId = 1, currentAreaId = 0;
    /**
     * Titles of the current first-, second- and third-level picks. A first-level tap writes its
     * title into both the first and second fields, and a later second-level tap replaces the
     * second.
     */
    private String currentAreaNameFir;
    private String currentAreaNameSec;
    private String currentAreaNameTh;
    private static final String GET_ORG_ENTRY_URL = AppConstant.BASE_URL + "/api/searchinst";
    private static final String AREA_URL = AppConstant.BASE_URL + "/api/local";
    private String currentCategoryName;
    /**
     * Holds the last parsed area response; each getAreaList callback overwrites it.
     */
    GetAreaIdInfoBean areaIdInfoBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_entry_drawer_layout);
        // Runs first because the first search sends categoryId. initView must come before
        // getOrgEntry because that method's callback uses listView and replaces the adapter.
        getCategoryId();
        initView();
        getOrgEntry(true);
    }

    /**
     * 从上一个界面中调用startActivity中的intent获取categoryId
     */
    private void getCategoryId() {
        // With no intent or no extras, both ids keep their default of 1. With extras, the value
        // under orgcategoryid must be a numeric string, since Integer.parseInt throws
        // NumberFormatException on null or non-digits; for example, "12" sets orgCategoryId to 12.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                categoryId = bundle.getString("orgcategoryid");
                orgCategoryId = Integer.parseInt(categoryId);
            }
        }
    }

    /***
     * 控件初始化方法，设置控件ID及添加监听
     */
    private void initView() {
        //设置点击监听及标题栏名称
        setTitleBarBackClickListener().setOnClickListener(clickListener);
        setTitleBarTile("机构列表");

        //左滑DrawerLayout布局初始化
        initDrawerLayout();

        //初始化机构列表
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.org_entry_list_view);
        // 设置是否可以上拉加载
        listView.setPullLoadEnable(false);
        // Pull-to-refresh does not refetch: onRefresh only posts message 0 to handler 2000 ms
        // later, and the handler calls stopRefresh.
        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getOrgEntry(false);
            }
        });
        //筛选按钮
        textViewFilter = (TextView) findViewById(R.id.org_entry_filtrate);
        textViewFilter.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        //列表、排序
        textViewLV = (TextView) findViewById(R.id.org_entry_lv);
        textViewOrder = (TextView) findViewById(R.id.org_entry_order);
        textViewArea = (TextView) findViewById(R.id.org_entry_area);

        //地区名称
        App application = (App) getApplication();
        // currentDerect must be non-null because equals is called on it. When it is empty, the
        // area label keeps its layout text and colour.
        if (!application.currentDerect.equals("")) {
            textViewArea.setText(application.currentDerect);
            textViewArea.setTextColor(getResources().getColor(R.color.colorEnterTextColor));
        }
        //设置点击监听
        textViewLV.setOnClickListener(clickListener);
        textViewOrder.setOnClickListener(clickListener);
        textViewFilter.setOnClickListener(clickListener);
        // The adapter starts with a null list. After each successful search it is replaced by a
        // new OrgEntryAdapter over orgList.
        orgEntryAdapter = new OrgEntryAdapter(this, null);
        listView.setAdapter(orgEntryAdapter);
    }

    /**
     * 初始化机构列表DrawerLayout布局
     */
    private void initDrawerLayout() {
        // The sub-drawer views are found inside drawerLayout. The three init calls at the end must
        // follow this assignment because their handlers close sub-drawers through this field.
        drawerLayout = (DrawerLayout) findViewById(R.id.org_entry_drawer_layout);
        //取消
        textViewCancel = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_cancel);
        textViewCancel.setOnClickListener(clickListener);
        //打开全部分类DrawerLayout布局
        relativeLayoutAllCategory = (RelativeLayout) drawerLayout.findViewById(R.id.org_entry_drawer_all_category);
        //设置监听
        relativeLayoutAllCategory.setOnClickListener(clickListener);
        //打开星级DrawerLayout布局
        relativeLayoutStarRating = (RelativeLayout) drawerLayout.findViewById(R.id.rub_course_org_entry_star_rating);
        relativeLayoutStarRating.setOnClickListener(clickListener);
        //打开地区DrawerLayout布局
        relativeLayoutAreaSelect = (RelativeLayout) drawerLayout.findViewById(R.id.rl_filter_all_area);
        //设置监听
        relativeLayoutAreaSelect.setOnClickListener(clickListener);
        //打开地区DrawerLayout布局后右侧内容TextView
        textViewAreaText = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_area);
        //打开星级DrawerLayout布局后右侧内容TextView
        textViewStarSelected = (TextView) drawerLayout.findViewById(R.id.rub_course_org_star_text);
        //打开全部分类DrawerLayout布局后右侧内容TextView
        textViewCategoryText = (TextView) drawerLayout.findViewById(R.id.rub_course_org_entry_category_text);
        //完成按钮
        textViewOk = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_ok);
        //设置监听
        textViewOk.setOnClickListener(clickListener);

        //初始化全部分类布局
        initAllCategoryDrawerLayout();
        //初始化star DrawerLayout 布局
        initStarDrawerLayout();
        //初始化地区布局
        initAreaDrawerLayout();
    }

    /**
     * 初始化全部分类布局
     */
    private void initAllCategoryDrawerLayout() {
        //全部分类布局初始化
        linearLayoutAllCategory = (LinearLayout) findViewById(R.id.rub_course_org_entry_all);
        //全部分类右侧icon
        allCategoryRightIcon = (TextView) findViewById(R.id.org_category_rig_icon);

        //分类选择list
        mListView = (ListView) drawerLayout.findViewById(R.id.rub_course_org_entry_all_category_expandable);

        // App.orgCategory is static, and the row click reads the same object through the
        // application instance, so a row position indexes its result list directly.
        CategoryOrgInfoBean orgCategory = App.orgCategory;
        adapterCategory = new OrgEntryFilterAllCategoryAdapter(this, orgCategory);
        mListView.setAdapter(adapterCategory);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
                allCategoryRightIcon.setVisibility(View.INVISIBLE);
                adapterCategory.setItemSelectChange(position);
                adapterCategory.notifyDataSetChanged();
                App application = (App) getApplication();
                // The title and id at the tapped position become the label and orgCategoryId. The
                // next OK search sends that id as cid; nothing is searched until then.
                currentCategoryName = application.orgCategory.result.get(position).title;
                textViewCategoryText.setText(currentCategoryName);
                orgCategoryId = application.orgCategory.result.get(position).id;
            }
        });
        //取消
        allCategoryCancel = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_all_category_cancel);
        //完成
        allCategoryOk = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_all_category_ok);
        allCategoryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
            }
        });
        // OK and cancel both only close the sub-drawer, because the pick was already stored when
        // the row was tapped.
        allCategoryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutAllCategory);
            }
        });
    }

    /**
     * 初始化star DrawerLayout 布局
     */
    private void initStarDrawerLayout() {
        //星级布局初始化
        linearLayoutStarRating = (LinearLayout) findViewById(R.id.rub_course_org_entry_star);

        //星级取消
        starRatingCancel = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_star_cancel);
        //星级完成
        starRatingOk = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_star_ok);
        starRatingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutStarRating);
            }
        });
        starRatingOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(linearLayoutStarRating);
                // The label shows the stored bounds; for example, bars at 2 and 4 give "2星~4星".
                // Cancel leaves those values as they are, because each bar writes its field as
                // soon as it changes.
                textViewStarSelected.setText(currentRatingStarLeft + "星~" + currentRatingStarRight + "星");
            }
        });
        //星级选择Left
        ratingBarLeft = (RatingBar) drawerLayout.findViewById(R.id.star_rating_bar_left);
        ratingBarLeft.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated to int, so 3.5 becomes 3. The defaults 3 and 5
                // apply until a bar changes, and each bar sets only its own bound.
                currentRatingStarLeft = (int) rating;
            }
        });
        //星级选择Right
        ratingBarRight = (RatingBar) drawerLayout.findViewById(R.id.star_rating_bar_right);
        ratingBarRight.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                currentRatingStarRight = (int) rating;
            }
        });
    }

    /**
     * 获取机构下列列表，改界面中排序、星级排序在本地进行对获取的数据进行操作，而筛选则在访问服务器中进行操作。
     *
     * @param isShowDialog 显示对话框
     */
    private void getOrgEntry(boolean isShowDialog) {
        // The first load passes true; onLoadMore passes false, so appended pages show no dialog.
        if (isShowDialog) showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        // This search uses the app-wide App.AID as area and the intent's categoryId, not the
        // drawer fields.
        params.put("aid", "" + App.AID);
        params.put("cid", categoryId);
        client.post(GET_ORG_ENTRY_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                // stopRefresh runs on every response, success or failure, so a pull-to-refresh
                // never stays open past the reply.
                dismissProgressDialog();
                listView.stopRefresh();
                // A result equal to "Error" is treated as a network failure. Any other text is
                // parsed as JSON, where status 1 means success and any other status shows the
                // server message.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    GetOrgEntryBean orgEntryBean = gson.fromJson(result, GetOrgEntryBean.class);
                    if (orgEntryBean.status == 1) {
                        if (pageIndex == 1) {
                            Collections.shuffle(orgList);
                        }
                        orgList.addAll(orgEntryBean.result);
                        // A new adapter is built over the grown list and set on the view.
                        // orgEntryAdapter must be reassigned as well, because the sort toggles
                        // notify that field.
                        orgEntryAdapter = new OrgEntryAdapter(OrgEntryActivity.this, orgList);
                        listView.setAdapter(orgEntryAdapter);
                    } else {
                        showToast(orgEntryBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * 获取机构下列列表(在筛选界面获取数据)。
     */
    private void getOrgEntryAccordingFilter() {
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        // Sends the drawer's choices: area id (0 until a third-level area is picked), category id
        // (the list's own category until one is picked) and the star range as lv and lvm (3 and 5 by default).
        params.put("aid", "" + currentAreaId);
        params.put("cid", "" + orgCategoryId);
        params.put("lv", "" + currentRatingStarLeft);
        params.put("lvm", "" + currentRatingStarRight);

        // Uses the same endpoint as getOrgEntry, with lv and lvm added for the star range.
        client.post(GET_ORG_ENTRY_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    GetOrgEntryBean orgEntryBean = gson.fromJson(result, GetOrgEntryBean.class);
                    if (orgEntryBean.status == 1) {
                        // Unlike getOrgEntry, the results replace the list instead of being
                        // appended, so only filtered rows are shown.
                        orgList.clear();
                        // The area label changes only after a successful filter once a third-level
                        // area was chosen, since currentAreaName is set only by a third-level tap.
                        if (!StringUtil.isEmpty(currentAreaName))
                            textViewArea.setText(currentAreaName);
                        orgList.addAll(orgEntryBean.result);
                        orgEntryAdapter = new OrgEntryAdapter(OrgEntryActivity.this, orgList);
                        listView.setAdapter(orgEntryAdapter);
                    } else {
                        showToast(orgEntryBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化地区布局
     */
    private void initAreaDrawerLayout() {
        // The first column is built locally from resources. Each province name gets its id from
        // the pro_id entry at the matching index.
        mProvinceNames = getResources().getStringArray(R.array.pro_name);
        for (int i = 0; i < mProvinceNames.length; i++) {
            GetAreaIdInfoBean.ContentBean contentBean = new GetAreaIdInfoBean.ContentBean();
            contentBean.title = mProvinceNames[i];
            // The title comes from the same pro_name array that getIdAccordName scans, so a match
            // is always found, at the first entry whose name contains this one.
            contentBean.id = Integer.parseInt(getIdAccordName(contentBean.title));
            mListFirst.add(contentBean);
        }
        mProvinceNames = getResources().getStringArray(R.array.pro_name);
        //地区选择
        linearLayoutAreaSelect = (LinearLayout) findViewById(R.id.rub_course_org_entry_area_select);
        //地区列表
        mAreaSelectListView = (ListView) drawerLayout.findViewById(R.id.rub_course_org_entry_area_select_list_view);

        textViewAreaRightIcon = (TextView) drawerLayout.findViewById(R.id.org_area_select_right_icon);
        linearLayoutAreaSelect = (LinearLayout) findViewById(R.id.rub_course_org_entry_area_select);
        mAreaSelectListView = (ListView) drawerLayout.findViewById(R.id.rub_course_org_entry_area_select_list_view);
        mAreaSelectListViewSec = (ListView) drawerLayout.findViewById(R.id.rub_course_org_entry_area_select_list_view_sec);
        mAreaSelectListViewTh = (ListView) drawerLayout.findViewById(R.id.rub_course_org_entry_area_select_list_view_th);
        textViewAreaTextHeader = (TextView) drawerLayout.findViewById(R.id.all_area_text);

        // One adapter per column, each given its backing list. Only one column is visible at a
        // time; the click and response handlers toggle visibility.
        adapter = new AreaSelectMultistageAdapter(this,mListFirst);
        adapterSec = new AreaSelectMultistageAdapter(this,mListSecond);
        adapterTh = new AreaSelectMultistageAdapter(this,mListThird);
        mAreaSelectListView.setAdapter(adapter);
        mAreaSelectListViewSec.setAdapter(adapterSec);
        mAreaSelectListViewTh.setAdapter(adapterTh);
        mAreaSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapter.setItemSelectChange(position);
                adapter.notifyDataSetChanged();
                // The request runs asynchronously with the tapped id as parent. The switch to the
                // second column happens in its callback, not here.
                getAreaList(mListFirst.get(position).id);
                currentAreaNameSec = mListFirst.get(position).title;
                currentAreaNameFir = mListFirst.get(position).title;
                // The level counter is set to 2 after getAreaList is called, and the response
                // handler branches on it to decide whether the result fills the second or the
                // third list. Cancel walks it back down one step at a time.
                currentListId = 2;
            }
        });
        mAreaSelectListViewSec.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapterSec.setItemSelectChange(position);
                adapterSec.notifyDataSetChanged();
                // Same flow one level down. The second-level title replaces the first-level title
                // copied into currentAreaNameSec earlier.
                getAreaList(mListSecond.get(position).id);
                currentAreaNameSec = mListSecond.get(position).title;
                currentListId = 3;
            }
        });
        mAreaSelectListViewTh.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textViewAreaRightIcon.setVisibility(View.INVISIBLE);
                adapterTh.setItemSelectChange(position);
                adapterTh.notifyDataSetChanged();
                // The third level makes no request. It closes the sub-drawer and stores the id and
                // name for the next OK search. The label joins the three titles: picks "A", "B",
                // "C" give "ABC".
                drawerLayout.closeDrawer(linearLayoutAreaSelect);
                mAreaSelectListViewSec.setVisibility(View.GONE);
                currentAreaNameTh = mListThird.get(position).title;
                // The level stays at 3, so a cancel after reopening steps back to the second
                // column.
                currentListId = 3;

                currentAreaId = mListThird.get(position).id;
                currentAreaName = currentAreaNameTh;
                textViewAreaText.setText(currentAreaNameFir+currentAreaNameSec+currentAreaNameTh);
            }
        });
        //地区取消
        areaSelectCancel = (TextView) drawerLayout.findViewById(R.id.org_entry_drawer_area_select_cancel);
        areaSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only level 1 closes the sub-drawer. Level 2 reshows the first column under the
                // fixed header text. Level 3 reshows the second column under the first-level name.
                if (currentListId == 1) {
                    drawerLayout.closeDrawer(linearLayoutAreaSelect);
                } else if (currentListId == 2) {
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
     * 获取地区列表
     *
     * @param aid 父级ID
     */
    private void getAreaList(int aid) {
        // The tapped column stays visible behind the progress dialog until the callback switches
        // columns.
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", "" + aid);
        client.post(AREA_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    areaIdInfoBean = gson.fromJson(result, GetAreaIdInfoBean.class);
                    if (areaIdInfoBean.status == 1) {
                        Logg.e(TAG,"currentListId = "+currentListId);
                        // currentListId was set by the item click that started this request, so
                        // 2 means a first-level item was tapped and 3 a second-level one; the
                        // callback sees the set value only if it runs after that click handler
                        // returns.
                        if (currentListId == 2) {
                            mListSecond.clear();
                            mListSecond.addAll(areaIdInfoBean.result.content);
                            // The selection index is reset to -1 because the old index refers to
                            // rows that were just cleared; the third-column branch does the same.
                            adapterSec.setItemSelectChange(-1);
                            adapterSec.notifyDataSetChanged();
                            // The header shows the first-level name above the second column; the
                            // other branch shows the second-level name above the third.
                            textViewAreaTextHeader.setText(currentAreaNameFir);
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
                    } else {
                        // The list of the tapped level stays shown, so the level steps back
                        showToast(areaIdInfoBean.message);
                        currentListId--;
                    }
                } else {
                    showNetErrorToast();
                    // A network failure steps the level back, just as a failed status does, so the
                    // level again matches the column still shown.
                    currentListId--;
                }
            }
        });
    }

    /**
     * Scans pro_name in order and returns the pro_id string at the first index whose name contains
     * proName, so both arrays must list provinces in the same order. For example, if proName sits
     * at index 4 and no earlier name contains it, the result is proId[4]. When nothing matches, it
     * logs and returns "".
     */
    private String getIdAccordName(String proName) {
        String[] proId = getResources().getStringArray(R.array.pro_id);
        String[] proNames = getResources().getStringArray(R.array.pro_name);
        for (int i = 0; i < proNames.length; i++) {
            if (proNames[i].contains(proName)) {
                return proId[i];
            }
        }
        Logg.e(TAG, "run this method!");
        Logg.e(TAG, "proName = " + proName);
        return "";
    }
}
