/*
 * Shows the signed-in user's own comments in a pull-to-refresh list whose rows can be swiped to
 * reveal a red delete button. onCreate builds the list and fetches page 1 with a progress dialog;
 * each pull-down then bumps pageIndex and fetches the next page, prepending it to mList, which the
 * adapter reads directly. A delete sends the swiped comment's id and, on success, removes that row
 * locally. Both requests send the same phone, aid, uid and token values from App, treat the
 * literal response "Error" as a network failure, and swap the list for the empty view once mList
 * has no items.
 */
package com.gardarix.course.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.MineCommentsAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.MineCommentsBean;
import com.gardarix.course.bean.MineDeleteCommentsBean;
import com.gardarix.course.bean.MineMessageBean;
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
 * 我的 --> 评论界面
 */

public class MineCommentsActivity extends IActivity {

    /**
     * Tag passed to Logg for the raw responses and parsed beans.
     */
    private static final String TAG = "MineCommentsActivity";

    /**
     * 用户评论接口url
     */
    private static final String COMMENT_URL = AppConstant.BASE_URL + "/api/mycomments";
    /**
     * 删除用户评论接口url
     */
    private static final String DEL_COMMENT_URL = AppConstant.BASE_URL + "/api/mycommentsdel";

    private List<MineMessageBean> messageBeanList = new ArrayList<>();

    private PullToRefreshSwipeMenuListView mListView;
    private MineCommentsAdapter mineCommentsAdapter;
    private MineCommentsBean commentsBean;
    private MineDeleteCommentsBean commentsDeleteBean;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the title bar's back button is routed here; it closes the screen.
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Page number sent as "pn"; it starts at 1 for the first load and is incremented before every
     * refresh request.
     */
    private int pageIndex = 1;
    /**
     * Handed to the adapter by reference, so the code changes this list in place and then calls
     * notifyDataSetChanged rather than giving the adapter a new list.
     */
    private List<MineCommentsBean.ResultBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_comments);
        initView();
        // Passing true makes only the first load show a blocking progress dialog.
        getCommentsEntry(true);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setTitleBarTile(getResString(R.string.activity_mine_comments_title));
        setTitleBarBackClickListener().setOnClickListener(clickListener);
        initCutListView();
    }

    /**
     * 初始化可侧滑删除的ListView
     */
    private void initCutListView() {
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.mine_comments_cut_list_view);
        // Load-more is turned off, so the only way to fetch further pages is the pull-down refresh
        // handled below.
        mListView.setPullLoadEnable(false);
        mineCommentsAdapter = new MineCommentsAdapter(MineCommentsActivity.this, mList);
        mListView.setAdapter(mineCommentsAdapter);
        mListView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Increment before the request, so after the initial page 1 the first pull asks
                // for pn=2, the next for pn=3. Passing false skips the progress dialog.
                pageIndex++;
                getCommentsEntry(false);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds the single delete item each swipe menu holds: solid red background, 64dp
            // wide, 15-size white title.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x00, 0x00)));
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

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            //删除点击事件监听
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is used directly as an index into mList to get the comment id. It
                // is passed on so the same row can be removed once the server confirms the delete.
                deleteComment(mList.get(position).id, position);
            }
        });

        // set SwipeListener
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
     * 评论接口入口
     */
    private void getCommentsEntry(boolean isShowProgressDialog) {
        // Only the first load opens a dialog, but the response handler dismisses it on every
        // reply.
        if (isShowProgressDialog) {
            showProgressDialog();
        }
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("aid", "" + App.AID);
        params.put("uid", App.UID + "");
        params.put("token", App.TOKEN);
        params.put("pn", "" + pageIndex);
        params.put("pc", "5");
        client.post(COMMENT_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // Runs on every reply, error or not, so the pull-to-refresh header is always
                // released.
                mListView.stopRefresh();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    commentsBean = gson.fromJson(result, MineCommentsBean.class);
                    Logg.e(TAG, "commentsBean = " + commentsBean);

                    // A status of 1 means the request succeeded. Any other status shows the
                    // server's message and leaves the list unchanged.
                    if (commentsBean.status == 1) {
                        // Inserting at index 0 puts the newly fetched page above the rows already
                        // shown. For example, with page 1's five items at indices 0-4, pulling
                        // fetches page 2, puts its items at 0-4 and shifts page 1 down to 5-9.
                        mList.addAll(0, commentsBean.result);
                        // Checked after adding, so the empty view appears only when no page has
                        // returned any comments. Nothing here shows the list again afterwards.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        mineCommentsAdapter.notifyDataSetChanged();
                    } else {
                        showToast(commentsBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Mirrors getCommentsEntry's credentials but posts only the comment id. It always shows the
     * progress dialog, which the reply dismisses.
     */
    private void deleteComment(int commentId,final int currentPosition){
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("aid", "" + App.AID);
        params.put("uid", App.UID + "");
        params.put("token", App.TOKEN);
        params.put("id",""+commentId);
        client.post(DEL_COMMENT_URL,params,new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    commentsDeleteBean = gson.fromJson(result, MineDeleteCommentsBean.class);
                    Logg.e(TAG, "commentsDeleteBean = " + commentsDeleteBean);

                    if (commentsDeleteBean.status == 1) {
                        // Removes by the index captured when the delete item was tapped, so the
                        // list must not have shifted before the reply arrives. A refresh
                        // prepending rows in between would change which item sits at that index.
                        mList.remove(currentPosition);
                        mineCommentsAdapter.notifyDataSetChanged();
                        // Deleting the last remaining row switches to the empty view.
                        if (mList.size() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(commentsDeleteBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Converts dp to pixels with the screen's display metrics, and the int cast truncates. For
     * example, 64dp at density 2.0 gives 128px and at density 1.5 gives 96px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
