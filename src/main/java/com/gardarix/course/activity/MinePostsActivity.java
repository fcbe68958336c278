/*
 * Shows the user's own posts in a pull-to-refresh list whose rows swipe open a red delete button.
 * onCreate sets up the list in initView and loads page 1 behind a progress dialog. Each pull-down
 * raises pageIndex and calls getMineArticles, which prepends five posts to mList or steps
 * pageIndex back if the request fails. Tapping a row opens PostsDetailsActivity with the post id,
 * and the swipe button calls delPost, which removes the row once the server confirms. On destroy
 * the screen sends an update notice through UpdateMinePersonFragment.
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
import com.gardarix.course.adapter.MinePostsAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CommonInfoBean;
import com.gardarix.course.bean.MinePostsEntryBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateMinePersonFragment;
import com.gardarix.course.swipemenulistview.SwipeMenu;
import com.gardarix.course.swipemenulistview.SwipeMenuCreator;
import com.gardarix.course.swipemenulistview.SwipeMenuItem;
import com.gardarix.course.view.PullToRefreshSwipeMenuListView;
import com.gardarix.course.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 * 我的帖子列表展示，列表滑动删除帖子
 */

public class MinePostsActivity extends IActivity {

    private static final String TAG = "MinePostsActivity";
    /**
     * Posted to for one page of the user's posts; the reply is parsed as MinePostsEntryBean.
     */
    private static final String MINE_POSTS_URL = AppConstant.BASE_URL + "/api/myinter";
    /**
     * Posted to with one post id to delete it; the reply is parsed as CommonInfoBean.
     */
    private static final String DEL_POST_URL = AppConstant.BASE_URL + "/api/myinterdel";
    private MinePostsEntryBean minePostsEntryBean;
    private MinePostsAdapter minePostsAdapter;
    private PullToRefreshSwipeMenuListView listView;
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MinePostsActivity.this, PostsDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The click position is one ahead of the mList index, so one is subtracted; the post
            // id is sent as the articleid String extra.
            bundle.putString("articleid", mList.get(position - 1).id + "");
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
     * Sent as pn. It starts at 1, is raised before each pull-down request and is lowered again
     * when that request fails.
     */
    private int pageIndex = 1;
    /**
     * The adapter shares this list object, so every change here must be followed by
     * notifyDataSetChanged.
     */
    List<MinePostsEntryBean.ResultBean> mList = new ArrayList<MinePostsEntryBean.ResultBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_posts_list);
        initView();
        getMineArticles(true);
    }

    private void initView() {
        setTitleBarTile("我的帖子");
        setTitleBarBackClickListener().setOnClickListener(clickListener);
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.mine_posts_list_view);
        minePostsAdapter = new MinePostsAdapter(this, mList);
        listView.setAdapter(minePostsAdapter);
        // Bottom load-more is off, so new pages come only from pull-down, and onLoadMore stays
        // empty.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(listener);

        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Raised first so the request asks for the next page, e.g. from 1 to 2 on the
                // first pull.
                pageIndex++;
                getMineArticles(false);
            }

            @Override
            public void onLoadMore() {
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                // 64 dp turned into pixels for this device, e.g. 192 px at a density of 3.0.
                deleteItem.setWidth(dp2px(64));
                deleteItem.setTitle(getResString(R.string.activity_official_msg_delete));
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu position is used directly as the mList index, and that index is kept
                // for the delete callback.
                delPost(mList.get(position).id, position);
            }
        });
        // set SwipeListener
        listView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
    }


    /**
     * Posts for the current pageIndex and, on status 1, prepends the returned posts; on any
     * failure it lowers pageIndex so the next pull asks for the same page again.
     */
    private void getMineArticles(final boolean isShowProgressDialog) {
        if (isShowProgressDialog)
            showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.getPHONE());
        params.put("token", App.getTOKEN());
        params.put("aid", App.getAID() + "");
        params.put("uid", App.UID + "");
        params.put("pn", "" + pageIndex);
        // Five posts per page.
        params.put("pc", "5");

        client.post(MINE_POSTS_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // The refresh spinner stops on every response so it never hangs after an error.
                listView.stopRefresh();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    minePostsEntryBean = gson.fromJson(result, MinePostsEntryBean.class);
                    Logg.e(TAG, "minePostsEntryBean = " + minePostsEntryBean);
                    if (minePostsEntryBean.status == 1) {
                        // The new page is placed above the existing rows, so the most recently
                        // fetched page is always at the top.
                        mList.addAll(0, minePostsEntryBean.result);
                        // The empty view is shown only if the list is still empty after the merge.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        minePostsAdapter.notifyDataSetChanged();
                    } else {
                        // Undoes the raise from onRefresh: a pull from page 2 asks for 3, and a
                        // failed reply returns pageIndex to 2.
                        pageIndex--;
                        showToast(minePostsEntryBean.message);
                    }
                } else {
                    // Same rollback for a failed request, so a network error does not skip a page.
                    pageIndex--;
                    showNetErrorToast();
                }
            }
        });
    }


    /**
     * Asks the server to delete one post and removes the row at position only after a status 1
     * reply, so a failed delete leaves the list unchanged.
     */
    private void delPost(int articleId, final int position) {
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.getPHONE());
        params.put("token", App.getTOKEN());
        params.put("aid", App.getAID() + "");
        params.put("uid", App.UID + "");
        params.put("id", articleId + "");

        client.post(DEL_POST_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    CommonInfoBean infoBean = gson.fromJson(result, CommonInfoBean.class);
                    if (infoBean.status == 1) {
                        // position was fixed when the button was pressed, so this removes the
                        // swiped row.
                        mList.remove(position);
                        minePostsAdapter.notifyDataSetChanged();

                        // Deleting the last post replaces the list with the empty view.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(infoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Converts dp to pixels for the current display; the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * The update notice below is sent on every exit from this screen, whether or not any post was
     * deleted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //通知个人页面更新
        UpdateMinePersonFragment.getIns().onUpdate();
    }
}
