/*
 * Shows the user's official messages in a pull-to-refresh list whose rows swipe open a red delete
 * button. onCreate builds the list through initView and initCutListView, then fetches page 1
 * behind a progress dialog. Each pull-down raises pageIndex and fetches the next page of five,
 * which is inserted at the top of mList, the list the adapter draws from. Tapping a row opens
 * OfficialMessageReadActivity with that message's mid, and the swipe button posts a delete that,
 * on success, drops the row from mList. Both requests send the same identity fields from App and
 * parse the reply with Gson.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.OfficialMessageAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.MineMessageBean;
import com.gardarix.course.bean.MineOfficialMessageBean;
import com.gardarix.course.bean.MineOfficialMessageDeleteBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.swipemenulistview.SwipeMenu;
import com.gardarix.course.swipemenulistview.SwipeMenuCreator;
import com.gardarix.course.swipemenulistview.SwipeMenuItem;
import com.gardarix.course.view.PullToRefreshSwipeMenuListView;
import com.gardarix.course.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方消息页面
 * 官方消息列表展示，列表滑动删除消息
 */

public class MineOfficialMessageActivity extends IActivity {

    private static final String TAG = "MineOfficialMessageActivity";
    /**
     * Posted to for one page of messages; the reply is parsed as MineOfficialMessageBean.
     */
    private static final String OFFICIAL_MESSAGE_URL = AppConstant.BASE_URL + "/api/message";
    /**
     * Posted to with one message id to delete it; the reply is parsed as
     * MineOfficialMessageDeleteBean.
     */
    private static final String DEL_MESSAGE_URL      = AppConstant.BASE_URL + "/api/messagedel";
    private PullToRefreshSwipeMenuListView mListView;
    private MineOfficialMessageBean officialMessageBean;
    private MineOfficialMessageDeleteBean officialMessageDeleteBean;
    private OfficialMessageAdapter officialMessageAdapter;
    private List<MineMessageBean> messageBeanList = new ArrayList<MineMessageBean>();

    /**
     * Written only by the row click listener and passed on as the messageid extra.
     */
    private int currentMid = 0; //选中mid

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MineOfficialMessageActivity.this, OfficialMessageReadActivity.class);
            Bundle bundle = new Bundle();
            // The tapped position is one ahead of the mList index here, so one is subtracted; the
            // swipe-menu listener below uses its position unchanged.
            currentMid = mList.get(position-1).mid;
            // The id travels as a String extra, so the reading screen receives it as text.
            bundle.putString("messageid", currentMid + "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }
        }
    };
    /**
     * Sent as pn. It starts at 1 for the first load and is raised before each pull-down request,
     * so the first pull asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * The same list object is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<MineOfficialMessageBean.ResultBean> mList = new ArrayList<MineOfficialMessageBean.ResultBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_message);
        initView();
        // Only this first load shows the progress dialog; pull-down refreshes pass false.
        getOfficialMessage(true);
    }

    private void initView() {
        setTitleBarTile(getResString(R.string.activity_official_msg_title));
        setTitleBarBackClickListener().setOnClickListener(clickListener);
        initCutListView();
    }

    private void initCutListView() {
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.official_message_cut_list_view);
        // Bottom load-more is switched off, so rows arrive only through pull-down, which is why
        // onLoadMore is left empty.
        mListView.setPullLoadEnable(false);
        officialMessageAdapter = new OfficialMessageAdapter(this, mList);
        mListView.setAdapter(officialMessageAdapter);
        mListView.setOnItemClickListener(listener);
        mListView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The page number is raised before the request, so each pull fetches the page
                // after the last one asked for.
                pageIndex++;
                getOfficialMessage(false);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Every row gets one menu item, so the index argument in the menu click listener is always
        // 0 and is ignored.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                // 64 dp becomes pixels for this screen, e.g. 128 px at a density of 2.0.
                deleteItem.setWidth(dp2px(64));
                deleteItem.setTitle(getResString(R.string.activity_official_msg_delete));
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The mid is sent to the server and the position is kept so the success callback
                // can remove the same row.
                deleteOfficialMessage(mList.get(position).mid, position);
            }
        });

        mListView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    /**
     * Posts for the current pageIndex and merges the result into mList on the response callback;
     * the flag only controls whether the progress dialog is shown.
     */
    private void getOfficialMessage(boolean isShowProgressDialog) {
        if (isShowProgressDialog)
            showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("aid", App.AID + "");
        params.put("uid", App.UID + "");
        params.put("token", App.TOKEN);
        params.put("pn", pageIndex + "");
        // Five messages per page.
        params.put("pc", "5");

        client.post(OFFICIAL_MESSAGE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // The pull-down spinner is stopped on every response, success or failure, so it
                // never stays visible.
                mListView.stopRefresh();
                // A body equal to "Error" marks a failed request; anything else is parsed as JSON.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();

                    officialMessageBean = gson.fromJson(result, MineOfficialMessageBean.class);

                    // Status 1 means success; any other status shows the server's message instead.
                    if (officialMessageBean.status == 1) {
                        // The new page goes above the rows already shown: with five rows loaded
                        // and five more arriving, the new ones take indexes 0 to 4 and the older
                        // ones move to 5 to 9.
                        mList.addAll(0, officialMessageBean.result);
                        // The empty view replaces the list only when nothing is left after the
                        // merge, for example when the first page comes back empty.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        officialMessageAdapter.notifyDataSetChanged();
                    } else {
                        showToast(officialMessageBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Deletes one message on the server and, only after a status 1 reply, removes the row at
     * currentPosition from mList.
     */
    private void deleteOfficialMessage(int msgId, final int currentPosition) {
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("aid", App.AID + "");
        params.put("uid", App.UID + "");
        params.put("token", App.TOKEN);
        params.put("id", msgId + "");

        client.post(DEL_MESSAGE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();

                    officialMessageDeleteBean = gson.fromJson(result, MineOfficialMessageDeleteBean.class);
                    Logg.e(TAG, "officialMessageDeleteBean = " + officialMessageDeleteBean);
                    if (officialMessageDeleteBean.status == 1) {
                        // currentPosition was captured when the delete button was pressed, so the
                        // row removed is the one swiped.
                        mList.remove(currentPosition);
                        officialMessageAdapter.notifyDataSetChanged();

                        // Removing the last row swaps the list for the empty view.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(officialMessageDeleteBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to whole pixels; the float result is truncated by the
     * cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
