/*
 * Shows the user's favourite courses in a pull-to-refresh list with swipe-to-delete, using the
 * session values that login stored in App. mList is the shared row list: paged fetches add each
 * page at the front, and swipe deletion, outside un-favourite events and taps all read or change
 * it, with the adapter notified after each change. pageIndex advances on each pull-down refresh
 * and is rolled back when the fetch fails. On destroy the screen removes its collection listener
 * and asks the personal page to refresh.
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
import com.gardarix.course.adapter.MineCollectionsAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CommonInfoBean;
import com.gardarix.course.bean.MineCollectionCourseBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.inter.OnUpdateArticleCollectionListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateArticleCollection;
import com.gardarix.course.observer.UpdateMinePersonFragment;
import com.gardarix.course.swipemenulistview.SwipeMenu;
import com.gardarix.course.swipemenulistview.SwipeMenuCreator;
import com.gardarix.course.swipemenulistview.SwipeMenuItem;
import com.gardarix.course.view.PullToRefreshSwipeMenuListView;
import com.gardarix.course.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:    我的收藏功能
 */

public class MineCollectionsActivity extends IActivity {
    private static final String TAG = "MineCollectionsActivity";
    private static final String COLLECTION_URL = AppConstant.BASE_URL + "/api/myfavorite";
    private static final String DEL_FAVOURITE_URL = AppConstant.BASE_URL + "/api/myfavoritedel";

    private PullToRefreshSwipeMenuListView listView;
    /**
     * Holds the last parsed list response; it is overwritten on every fetch.
     */
    private MineCollectionCourseBean bean;
    private MineCollectionsAdapter mineCollectionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collections_list);

        initView();
        getCollectionCourse(true);
    }

    /**
     * @description 初始化视图部分
     */
    private void initView() {
        setTitleBarTile("收藏的课程");
        setTitleBarBackClickListener().setOnClickListener(clickListener);

        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.mine_collection_list_view);
        // The adapter is built over mList, which is already non-null because field initializers
        // run before onCreate. Later changes edit mList and then call notifyDataSetChanged.
        mineCollectionsAdapter = new MineCollectionsAdapter(this, mList);
        listView.setAdapter(mineCollectionsAdapter);
        // Only pull-down refresh loads data, so onLoadMore does nothing.
        listView.setPullLoadEnable(false);//关闭上拉刷新时的加载更多
        listView.setXListViewListener(ixListViewListener);
        listView.setOnItemClickListener(listener);

        // When a favourite is removed on another screen, rows whose lid equals articleId are
        // dropped here; added favourites are ignored until the next fetch.
        UpdateArticleCollection.getIns().setOnUpdateListener(new OnUpdateArticleCollectionListener() {
            @Override
            public void onUpdateArticleCollection(int articleId, boolean isAddFavourite) {
                if (!isAddFavourite) {//去除收藏
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).lid == articleId) {
                            mList.remove(i);
                            mineCollectionsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // 创建 swipe 菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0,
                        0)));
                // set item width
                deleteItem.setWidth(dp2px(96));
                //设置title,修改颜色以及大小
                deleteItem.setTitle(getResString(R.string.activity_official_msg_delete));
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                //delete
                delFavourite(mList.get(position).lid, position);
            }
        });
        listView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    private int dp2px(int dp) {
        // Scales dp by screen density and truncates to int, e.g. 96 dp at density 2.0 gives 192 px
        // for the delete button.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener
            = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Each pull-down asks for the next page without a progress dialog; a failed fetch
            // decrements the index again.
            pageIndex++;
            getCollectionCourse(false);
        }

        @Override
        public void onLoadMore() {

        }
    };

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MineCollectionsActivity.this, CourseDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The click position is one higher than the mList index, hence position - 1; the
            // detail screen gets the course id as a string.
            bundle.putString("courseid", "" + mList.get(position - 1).lid);

            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Starts at 1 so the first fetch in onCreate requests page 1.
     */
    private int pageIndex = 1;
    private List<MineCollectionCourseBean.ResultBean> mList = new ArrayList<>();

    private void getCollectionCourse(boolean isShowProgressDialog) {
        if (isShowProgressDialog) {
            showProgressDialog();
        }

        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("token", App.TOKEN);
        params.put("uid", "" + App.UID);
        params.put("pn", "" + pageIndex);
        // "pn" carries the page index and "pc" is fixed at 5.
        params.put("pc", "5");

        client.post(COLLECTION_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                // The dialog and the refresh spinner both end before the result is checked, so
                // they stop on success and on failure alike.
                dismissProgressDialog();
                listView.stopRefresh();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    bean = gson.fromJson(result, MineCollectionCourseBean.class);
                    Logg.e(TAG, "bean = " + bean);
                    if (bean.status == 1) {
                        // Each page is added at the front of the list, so a refresh shows the
                        // newly fetched rows above the earlier ones.
                        mList.addAll(0, bean.result);

                        // The empty view replaces the list only when the combined list has no
                        // rows.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        mineCollectionsAdapter.notifyDataSetChanged();
                    } else {
                        // Rolls back the increment from onRefresh; a failed first load leaves 0,
                        // so the next refresh requests page 1 again.
                        pageIndex--;
                        showToast(bean.message);
                    }
                } else {
                    pageIndex--;
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Unlike the list fetch, this request also sends the area id, taken from App's getters.
     */
    private void delFavourite(int courseId, final int position) {

        showProgressDialog();

        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.getPHONE());
        params.put("token", App.getTOKEN());
        params.put("aid", "" + App.getAID());
        params.put("uid", "" + App.UID);
        params.put("id", "" + courseId);

        client.post(DEL_FAVOURITE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);

                    Gson gson = new Gson();
                    CommonInfoBean infoBean = gson.fromJson(result, CommonInfoBean.class);

                    if (infoBean.status == 1) {
                        // Removes by the index captured when the menu was clicked, then switches
                        // to the empty view if that was the last row.
                        mList.remove(position);
                        mineCollectionsAdapter.notifyDataSetChanged();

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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared listener so the singleton no longer calls back into this destroyed
        // screen, then has the personal page refresh.
        UpdateArticleCollection.getIns().setOnUpdateListener(null);
        UpdateMinePersonFragment.getIns().onUpdate();
    }
}
