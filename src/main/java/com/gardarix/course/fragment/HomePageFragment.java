/*
 * Builds the home screen: a list of course summaries for the current area, topped by a looping,
 * auto-advancing banner of adverts, plus a right-side drawer for choosing the area. onCreateView
 * finds the views and fires two POST requests. Their callbacks fill the list adapter and build the
 * banner, and choosing an area in the drawer updates App.AID and repeats only the list request.
 * The banner's place is kept in pageIndex, which the timer handler, the page-change listener and
 * the touch listener all read and change. A Timer posts message 0 every two seconds; touching the
 * banner stops it, and message 1 restarts it two seconds after release, while onDestroyView stops
 * it for good.
 */
package com.gardarix.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.activity.AdvWebActivity;
import com.gardarix.course.activity.SearchActivity;
import com.gardarix.course.activity.TimeTableActivity;
import com.gardarix.course.adapter.AreaSelectAdapter;
import com.gardarix.course.adapter.HomePageAdvPagerAdapter;
import com.gardarix.course.adapter.HomePageCourseGistAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IFragment;
import com.gardarix.course.bean.AdvViewPagerBean;
import com.gardarix.course.bean.GetHomePageBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageFragment extends IFragment {
    private static final String TAG = "HomePageFragment";
    /**
     * Root layout from onCreateView, holding the drawer, list and toolbar views that initView and
     * initAreaDrawerLayout look up.
     */
    private View view;
    /**
     * textViewLocation and getTextViewLocation are looked up from the same id, so both refer to
     * one view; the code reads and writes it through getTextViewLocation.
     */
    private TextView textViewLocation, textViewCategory, textViewTimeTable, getTextViewLocation;
    private RelativeLayout imageButtonSearch, relativeLayout;
    private ListView listView, mAreaSelectListView;
    private View bannerView;
    private HomePageCourseGistAdapter gistAdapter;
    private ImageView imageViewBackTop, imageViewMessagePoint;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdvViewPagerBean advViewPagerBean;
    private final static String HOME_PAGE_URL = AppConstant.BASE_URL + "/api/index";
    private final static String ADV_PAGER_URL = AppConstant.BASE_URL + "/api/slider";
    private ViewPager viewPager;
    private List<View> viewList = new ArrayList<>();
    private LinearLayout mLinearLayoutItem;
    private String[] mList;
    private AreaSelectAdapter adapter;
    private LinearLayout linearLayoutAreaSelect;
    private DrawerLayout drawerLayout;
    /**
     * Name of the area last picked in the drawer; empty until a pick is made.
     */
    private String currentAreaName = "";
    private TextView textView, starAreaCancel;
    /**
     * Static, so it is shared by all instances; set true once a home page list has been shown and
     * not reset anywhere in this class.
     */
    public static boolean isLoadSuccess = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page_drawer_layout, null);
        // initView must run first: the request callbacks use listView and bannerView, and
        // initAreaDrawerLayout reads the location text that initView may have set from
        // App.currentCity to choose the preselected drawer entry.
        initView();
        getHomepageInfo();
        getAdvsInfo();
        initAreaDrawerLayout();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the banner timer and drops queued handler messages so no page change is posted
        // after the view is gone.
        stopTask();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_page_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not re-request any data; it only clears the spinner six
                // seconds after the gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 6 * 1000);
            }
        });
        textViewTimeTable = (TextView) view.findViewById(R.id.home_page_time_table);
        textViewTimeTable.setOnClickListener(clickListener);
        imageButtonSearch = (RelativeLayout) view.findViewById(R.id.home_page_search);
        imageButtonSearch.setOnClickListener(clickListener);
        textViewLocation = (TextView) view.findViewById(R.id.home_page_location);
        getTextViewLocation = (TextView) view.findViewById(R.id.home_page_location);
        imageViewBackTop = (ImageView) view.findViewById(R.id.scroll_back_to_top);
        imageViewBackTop.setOnClickListener(clickListener);
        // The city is shown only when App.currentCity is non-empty; otherwise the layout's own
        // text stays, and that text also decides the drawer preselection later.
        if (getActivity() != null && getActivity().getApplication() != null) {
            if (!StringUtil.isEmpty(App.currentCity)) {
                getTextViewLocation.setText(App.currentCity);
            }
        }
        getTextViewLocation.setOnClickListener(clickListener);
        listView = (ListView) view.findViewById(R.id.home_page_list_view);
        // The banner is a list header, so it scrolls away with the courses and takes list position
        // 0.
        bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_header, null);
        listView.addHeaderView(bannerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header, so the back-to-top button appears once the
                // banner is no longer the first visible row.
                if (firstVisibleItem > 0) {
                    imageViewBackTop.setVisibility(View.VISIBLE);
                } else {
                    imageViewBackTop.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /*
     * Init area select layout
     */
    private void initAreaDrawerLayout() {
        // Drawer positions index into this array, and getIdAccordName relies on R.array.pro_id
        // holding the matching id at the same index.
        mList = getResources().getStringArray(R.array.pro_name);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.home_page_drawer_layout);
        // Locked closed so the drawer cannot be opened by swiping; only the location click opens
        // it, through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        linearLayoutAreaSelect = (LinearLayout) drawerLayout.findViewById(R.id.rub_course_home_page_area_select);
        mAreaSelectListView = (ListView) drawerLayout.findViewById(R.id.rub_course_home_page_area_select_list_view);
        adapter = new AreaSelectAdapter(getActivity(), mList);
        mAreaSelectListView.setAdapter(adapter);
        mAreaSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setItemSelectChange(position);
                adapter.notifyDataSetChanged();
                currentAreaName = mList[position];
                drawerLayout.closeDrawer(linearLayoutAreaSelect);
                getTextViewLocation.setText(currentAreaName);
                // AID changes only when a matching id is found; otherwise the list reloads with
                // the previous AID. The adverts are not re-requested here.
                if (!StringUtil.isEmpty(getIdAccordName(currentAreaName))) {
                    App.AID = Integer.parseInt(getIdAccordName(currentAreaName));
                }
                getHomepageInfo();
            }
        });

        //Set select item
        for (int i = 0; i < mList.length; i++) {
            if (getTextViewLocation.getText().toString().trim().equals(mList[i])) {
                adapter.setItemSelectChange(i);
                adapter.notifyDataSetChanged();
            }
        }

        starAreaCancel = (TextView) drawerLayout.findViewById(R.id.course_entry_drawer_area_select_cancel);
        starAreaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(linearLayoutAreaSelect);
            }
        });
    }

    /*
     * Click listener
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.scroll_back_to_top:
                    // Notifies the area drawer adapter, then jumps the list to position 0, the
                    // banner header.
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                    break;
                case R.id.home_page_time_table:
                    goToPage(getActivity(), TimeTableActivity.class, null);
                    break;
                case R.id.home_page_search:
                    goToPage(getActivity(), SearchActivity.class, null);
                    break;
                case R.id.home_page_location:
                    // Gestures cannot open the locked drawer, so this programmatic open is the
                    // only way in.
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    break;
            }
        }
    };

    /*
     * Adv view pager implementation
     */
    private List<View> newViewList = new ArrayList<>();
    /**
     * Current pager index, starting at 1, the first real advert when copies are added; changed by
     * the timer handler and by onPageSelected, and wrapped back into the real range by
     * setCurrentItem.
     */
    private int pageIndex = 1;
    /**
     * Number of adverts from the last response, used for the dot count and for mapping pager
     * indexes to advert indexes.
     */
    private int currentNum = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps pager index to dot index. With 3 adverts the pages are [copy of 3, 1, 2, 3,
            // copy of 1]: index 0 lights dot 2, index 4 lights dot 0, and index 2 lights (2 - 1) %
            // 3 = dot 1.
            if (position == 0) {
                setItemSelected(currentNum, (currentNum - 1) % currentNum);
            } else if (position == currentNum + 1) {
                setItemSelected(currentNum, (0) % currentNum);
            } else {
                setItemSelected(currentNum, (position - 1) % currentNum);
            }
            pageIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only once the scroll has settled does setCurrentItem swap a copy page for its real
            // page, so the swap never interrupts a swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setCurrentItem();
            }
        }
    };

    /*
     * Adv animation delay time
     */
    private final static int advAnimationDelayTime = 2000;

    private void initAdvViewPager() {
        // Runs again on every successful advert response, so the dots and both page lists are
        // rebuilt from scratch each time.
        currentNum = advViewPagerBean.result.size();
        mLinearLayoutItem = (LinearLayout) bannerView.findViewById(R.id.home_page_banner_indicate_ll);
        viewPager = (ViewPager) bannerView.findViewById(R.id.home_page_view_pager);
        setLinearLayoutItem(currentNum);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(new MyOnTouchListener());
        //Clear all data when refreshing
        newViewList.clear();
        viewList.clear();
        for (int i = 0; i < advViewPagerBean.result.size(); i++) {
            viewList.add(getImageView(advViewPagerBean.result.get(i).img));
        }
        //Add a copy of the last and first page at both ends so the pager can loop
        if (advViewPagerBean.result.size() > 1) {
            newViewList.add(getImageView(advViewPagerBean.result.get(advViewPagerBean.result.size() - 1).img));
            newViewList.addAll(viewList);
            newViewList.add(getImageView(advViewPagerBean.result.get(0).img));
        } else {
            newViewList = viewList;
        }
        viewPager.setAdapter(new HomePageAdvPagerAdapter(newViewList));
        // Starts auto-advance, then shows pageIndex after wrapping it into the real range.
        startTask();
        setCurrentItem();
    }

    /*
     * Init linear layout of indicate icon
     */
    private void setLinearLayoutItem(int itemNum) {
        mLinearLayoutItem.removeAllViews();
        mImageViews.clear();
        // Dots appear only for two or more adverts; with one, mImageViews stays empty.
        if (itemNum >= 2) {
            for (int i = 0; i < itemNum; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.rub_course_banner_non_sel);
                //Set default
                if (i == 0) {
                    imageView.setImageResource(R.drawable.rub_course_banner_sel);
                }
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Margin of the dp5 dimension on the left and right of each dot, none above or
                // below.
                rlp.setMargins((int) (getActivity().getResources().getDimension(R.dimen.dp5)), 0,
                        (int) (getActivity().getResources().getDimension(R.dimen.dp5)), 0);
                mLinearLayoutItem.addView(imageView, rlp);
                // Save the dots for switching the selection later
                mImageViews.add(imageView);
            }
        }
    }

    //Store item image view
    private List<ImageView> mImageViews = new ArrayList<>();

    /*
     * Set the selected dots images
     */
    private void setItemSelected(int totalNum, int position) {
        // Resets every dot to unselected and lights only the one at position; totalNum must not
        // exceed the number of dots in mImageViews.
        for (int i = 0; i < totalNum; i++) {
            mImageViews.get(i).setImageResource(R.drawable.rub_course_banner_non_sel);
            if (i == position) { // highlight the i-th dot
                mImageViews.get(i).setImageResource(R.drawable.rub_course_banner_sel);
            }
        }
    }

    private void setCurrentItem() {
        // Wraps from a copy page to its real page: with 3 adverts, index 0 becomes 3 and index 4
        // becomes 1; other values are kept as they are.
        if (pageIndex == 0) {
            pageIndex = viewList.size();
        } else if (pageIndex == viewList.size() + 1) {
            pageIndex = 1;
        }
        // false turns off smooth scrolling, so both the wrap and each timer step switch page
        // instantly.
        viewPager.setCurrentItem(pageIndex, false);

    }

    /*
     * Adv animation loop
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pageIndex++;
                    setCurrentItem();
                    break;
                case 1:
                    startTask();
                    break;
            }
        }
    };

    private TimerTask mTask;
    private Timer mTimer;

    private void startTask() {
        // A fresh Timer is made on each call because a cancelled java.util.Timer cannot schedule
        // again, and stopTask cancels and discards the old one.
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        };
        // First tick after 2000 ms, then one every 2000 ms.
        mTimer.schedule(mTask, advAnimationDelayTime, advAnimationDelayTime);
    }

    private void stopTask() {
        // Cancels the timer and its task, then clears pending advance and restart messages so a
        // queued tick cannot move the page after a touch.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mTask);
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
        }
    }

    /*
     * Handle view pager on touch event
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        /**
         * X position at the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
         */
        int xDown = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                xDown = (int) motionEvent.getX();
                stopTask();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                stopTask();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                int xUp = (int) motionEvent.getX();
                // A tap is horizontal movement under 10 pixels either way: down at 100 and up at
                // 108 opens the advert for pageIndex, while up at 115 counts as a swipe. Either
                // way the timer restarts 2 seconds later, after any earlier pending restart is
                // dropped.
                if (xUp - xDown < 10 && xDown - xUp < 10) {
                    goToAdvWeb(getAdvUrlAccordingToPosition(pageIndex));
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 2000L);
                } else {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 2000L);
                }
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 2000L);
            }
            view.performClick();
            // Returning false leaves the event to the ViewPager so swiping still works.
            return false;
        }
    }

    private void goToAdvWeb(String url) {
        // A null or empty URL, as returned when no adverts are known, opens nothing.
        if (url == null || "".equals(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), AdvWebActivity.class);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*
     * Get adv url according to the current position
     */
    private String getAdvUrlAccordingToPosition(int position) {
        // Uses the same mapping as onPageSelected: with 3 adverts, pager index 0 gives advert 3's
        // url, 4 gives advert 1's and 2 gives advert 2's. Returns an empty string when no adverts
        // are known or the index is outside 0 to currentNum + 1.
        if (currentNum <= 0) {
            return "";
        }
        String url = "";
        if (position == 0) { //last pos -->go to last adv
            url = advViewPagerBean.result.get(currentNum - 1).url;
        }
        if (position == currentNum + 1) { // first pos--> go to first url
            url = advViewPagerBean.result.get(0).url;
        }
        if (position > 0 && position < currentNum + 1) { // normal
            url = advViewPagerBean.result.get(position - 1).url;
        }
        return url;
    }

    /**
     * Get ImageView according to the url
     */
    private ImageView getImageView(String url) {
        ImageView imageView = new ImageView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);
        // The url is a path joined to BASE_URL; Picasso shows the default banner drawable until
        // the image loads, and FIT_XY stretches it to fill the page.
        Picasso.with(getActivity()).load(AppConstant.BASE_URL + url).placeholder(R.drawable.home_page_banner_defult_bg).into(imageView);
        return imageView;
    }

    /**
     * Request home page info
     */
    private void getHomepageInfo() {
        MHttpClient mHttpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        // The area id is sent as a string; the area drawer changes App.AID before calling this
        // again.
        requestParams.put("aid", "" + App.AID);
        mHttpClient.post(HOME_PAGE_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                // A result equal to "Error" is treated as a network failure and shows the network
                // error toast; anything else is parsed as JSON.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    GetHomePageBean homePageBean = gson.fromJson(result, GetHomePageBean.class);
                    // Only status 1 with the fragment still attached builds a new adapter, so each
                    // successful load replaces the whole list; any other status shows the server's
                    // message.
                    if (homePageBean.status == 1 && getActivity() != null) {
                        gistAdapter = new HomePageCourseGistAdapter(getActivity(), homePageBean.result);
                        listView.setAdapter(gistAdapter);
                        isLoadSuccess = true;
                    } else {
                        showToast(homePageBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Request advs info
     */
    private void getAdvsInfo() {
        MHttpClient mHttpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("aid", "" + App.AID);
        mHttpClient.post(ADV_PAGER_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    // Kept in a field because the pager setup, the dots and the tap-to-URL mapping
                    // read its result list later.
                    advViewPagerBean = gson.fromJson(result, AdvViewPagerBean.class);
                    // getActivity() must be non-null here because initAdvViewPager creates image
                    // and dot views from the activity.
                    if (advViewPagerBean.status == 1 && getActivity() != null) {
                        initAdvViewPager();
                    } else {
                        showToast(advViewPagerBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Returns the id at the index of the first pro_name entry that contains proName, matching by
     * substring rather than equality; returns an empty string and logs when nothing matches.
     */
    private String getIdAccordName(String proName) {
        String[] proId = getResources().getStringArray(R.array.pro_id);
        String[] proNames = getResources().getStringArray(R.array.pro_name);
        //proName 昌平区
        for (int i = 0; i < proNames.length; i++) {
            if (proNames[i].contains(proName)) {
                return proId[i];
            }
        }
        //只有有问题才会走这个方法
        Logg.e(TAG, "run this method!");
        Logg.e(TAG, "proName = " + proName);
        return "";
    }
}
