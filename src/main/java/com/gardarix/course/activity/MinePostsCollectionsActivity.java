/*
 * Shows the user's collected posts in a pull-to-refresh list whose rows can be swiped to reveal a
 * delete item. onCreate builds the views and then fetches the first page with a progress dialog.
 * Each successful reply is parsed with Gson and put at the front of mList; the adapter holds the
 * same list, so it is notified after every change. Deleting a row posts its iid to the delete
 * endpoint and removes that position when the reply's status is 1. A listener registered with
 * UpdateEntryAllTools drops rows whose article was unfavourited elsewhere, and an emptied list is
 * swapped for the empty view.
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
import com.gardarix.course.adapter.PostsCollectionsAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.MinePostsCollectionsBean;
import com.gardarix.course.bean.MinePostsCollectionsDeleteBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.inter.OnUpdateListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateEntryAllTools;
import com.gardarix.course.swipemenulistview.SwipeMenu;
import com.gardarix.course.swipemenulistview.SwipeMenuCreator;
import com.gardarix.course.swipemenulistview.SwipeMenuItem;
import com.gardarix.course.view.PullToRefreshSwipeMenuListView;
import com.gardarix.course.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description: 我的帖子收藏页面
 */
public class MinePostsCollectionsActivity extends IActivity {
    private static final String TAG = "MinePostsCollectionsActivity";
    /**
     * Delete endpoint; it takes the same session fields as the list request plus the favourite's
     * id.
     */
    private static final String DEL_COLL_URL = AppConstant.BASE_URL + "/api/interfavoritedel";
    private static final String POSTS_FAVORITE_URL = AppConstant.BASE_URL + "/api/interfavorite";

    private PullToRefreshSwipeMenuListView mListView;                                               //帖子收藏页面的ListView,支持刷新
    private PostsCollectionsAdapter postsCollectionsAdapter;                                      //帖子收藏页面的ListView的Adapter

    private MinePostsCollectionsBean postsCollectionsBean;                                          //获取帖子收藏Bean
    /**
     * Holds the parsed reply of the latest delete request; its status decides whether the swiped
     * row is removed.
     */
    private MinePostsCollectionsDeleteBean postsCollectionsDeleteBean;

    //帖子收藏页面ListView的item点击事件
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(MinePostsCollectionsActivity.this, PostsDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The row position is reduced by one before indexing mList, so list row 1 maps to
            // mList index 0. The int iid is concatenated into a string because the detail screen
            // reads the "articleid" extra as a string.
            bundle.putString("articleid", "" + mList.get(position - 1).iid);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };


    //布局控件点击事件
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_collections);
        initView();
        // The first load shows the blocking dialog and requests page 1, since pageIndex starts at
        // 1.
        getPostsFavorite(true);
    }


    private void initView() {
        //标题的初始化
        setTitleBarTile(getResString(R.string.activity_posts_collections_title));
        // The back button's id is main_custom_title_back, which clickListener handles by finishing
        // the activity.
        setTitleBarBackClickListener().setOnClickListener(clickListener);

        //我创建的收藏页面的SwipeMenuListView
        initCutListView();
        //添加取消收藏监听，帖子在别处取消收藏之后从此页面的列表中移除
        UpdateEntryAllTools.getIns().setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void onUpdateCourseOrderState(int courseId, boolean isOrder) {

            }

            @Override
            public void onUpdateFavouriteArticle(int articleId, boolean isFavourite) {
                //取消收藏的时候
                if (!isFavourite) {
                    //根据取消收藏的帖子id更新mList
                    for (int i = 0; i < mList.size(); i++) {
                        // Each row's iid is compared with the unfavourited article id; on a match
                        // the row is removed from the shared list and the adapter is redrawn
                        // straight away.
                        if (mList.get(i).iid == articleId) {
                            mList.remove(i);
                            postsCollectionsAdapter.notifyDataSetChanged();
                            if (mList.size() == 0) {
                                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    //帖子收藏页面的SwipeMenuListView
    private void initCutListView() {


        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.posts_collections_cut_list_view);
        // Load-more is turned off and onLoadMore is empty, so new pages arrive only through
        // pull-to-refresh.
        mListView.setPullLoadEnable(false);
        // The adapter gets the mList reference itself, so the later adds and removes show up once
        // notifyDataSetChanged is called.
        postsCollectionsAdapter = new PostsCollectionsAdapter(this, mList);
        mListView.setAdapter(postsCollectionsAdapter);
        mListView.setOnItemClickListener(listener);
        //刷新与加载
        mListView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // pageIndex is raised before the request, so the first pull asks for page 2. If
                // page 1 gave A,B and page 2 gives C,D, the list then reads C,D,A,B.
                pageIndex++;
                // No dialog here; the callback's stopRefresh ends the pull animation instead.
                getPostsFavorite(false);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // step 1. create a MenuCreator  创建menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                        0)));
                // set item width

                deleteItem.setWidth(dp2px(64));
                // set item title
                deleteItem.setTitle(getResString(R.string.activity_official_msg_delete));
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);


            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        //注册相应的菜单点击事件
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu's position indexes mList directly, and the same index is passed on so
                // the matching row is removed when the delete succeeds.
                deleteCollectedPost(mList.get(position).iid, position);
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
     * Although declared below the methods, the field is initialised when the object is built,
     * before onCreate runs, so the adapter never gets a null list.
     */
    private List<MinePostsCollectionsBean.ResultBean> mList = new ArrayList<>();//帖子数据
    /**
     * Page number sent as pn; only onRefresh increases it.
     */
    private int pageIndex = 1;

    /**
     * Sends the session fields kept in App together with pn set to pageIndex and pc fixed at "5".
     * isShowProgressDialog is true only for the first load.
     */
    private void getPostsFavorite(boolean isShowProgressDialog) {
        //弹出等待框，Post请求
        if (isShowProgressDialog) {
            showProgressDialog();
        }
        MHttpClient mHttpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("tel", App.PHONE);
        requestParams.put("aid", "" + App.AID);
        requestParams.put("uid", "" + App.UID);
        requestParams.put("token", App.TOKEN);
        requestParams.put("pn", "" + pageIndex);
        requestParams.put("pc", "5");

        mHttpClient.post(POSTS_FAVORITE_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String responseResult) {
                // Both the dialog and the refresh header are closed on every reply, including
                // errors, so neither is left spinning.
                dismissProgressDialog();
                mListView.stopRefresh();
                // MHttpClient reports a failed request as the literal string "Error"; any other
                // reply is parsed as JSON.
                if (!responseResult.equals("Error")) {
                    Logg.e(TAG, "result = " + responseResult);
                    Gson gson = new Gson();
                    postsCollectionsBean = gson.fromJson(responseResult, MinePostsCollectionsBean.class);
                    Logg.e(TAG, "postsCollectionsBean = " + postsCollectionsBean);
                    if (postsCollectionsBean.status == 1) {
                        // Index 0 puts each newly fetched page above the rows already shown.
                        mList.addAll(0, postsCollectionsBean.result);
                        // If the list is still empty after a successful load, the empty view takes
                        // the list's place.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }

                        postsCollectionsAdapter.notifyDataSetChanged();

                    } else {
                        // When status is not 1, the server's message is shown and mList is left
                        // untouched.
                        showToast(postsCollectionsBean.message);
                    }

                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    //删除收藏的帖子
    private void deleteCollectedPost(final int id, final int currentPosition) {
        //弹出等待框，Post请求
        showProgressDialog();
        // The request carries the row's iid as "id"; currentPosition is kept so the callback
        // removes the same index that was swiped.
        MHttpClient mHttpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("tel", App.PHONE);
        requestParams.put("aid", "" + App.AID);
        requestParams.put("uid", "" + App.UID);
        requestParams.put("token", App.TOKEN);
        requestParams.put("id", "" + id);
        mHttpClient.post(DEL_COLL_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String responseResult) {
                dismissProgressDialog();
                if (!responseResult.equals("Error")) {
                    Logg.e(TAG, "result = " + responseResult);
                    Gson gson = new Gson();
                    postsCollectionsDeleteBean = gson.fromJson(responseResult, MinePostsCollectionsDeleteBean.class);
                    Logg.e(TAG, "postsCollectionsDeleteBean = " + postsCollectionsDeleteBean);
                    if (postsCollectionsDeleteBean.status == 1) {
                        // The row is removed by position, not by id, and the empty view appears if
                        // this was the last row.
                        mList.remove(currentPosition);
                        postsCollectionsAdapter.notifyDataSetChanged();
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else
                        showToast(postsCollectionsDeleteBean.message);

                } else {
                    // An "Error" reply leaves the row in place and only shows the network toast.
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * applyDimension multiplies dp by the display density, and the int cast truncates the result.
     * For example, 64dp at density 1.5 gives 96.0, which becomes 96.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
