/*
 * Shows a paged list of the user's lesson records, fetched from the server with status filter 2,
 * where a row can be swiped to delete, tapped to open the course, or sent for evaluation. Data
 * goes from getApplyRecord through Gson into mList, and the adapter displays mList.
 * Pull-to-refresh fetches the next page and puts it at the front. A cancel removes matching rows
 * only after the server replies with status 1, while evaluation results and order-cancel events
 * from the shared UpdateEntryAllTools instance change mList in place.
 */
package com.gardarix.course.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.activity.CourseDetailsActivity;
import com.gardarix.course.activity.EvaluateActivity;
import com.gardarix.course.adapter.ApplyRecordAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IFragment;
import com.gardarix.course.bean.ApplyRecordBean;
import com.gardarix.course.bean.CommonInfoBean;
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
 * 课程报名界面课程Fragment
 */
public class ApplyRecordAcceptedFragment extends IFragment {

    private static final String TAG = "CategoryLessonFragment";
    /**
     * Both endpoints are built from BASE_URL, so they follow the course.server property read when
     * AppConstant loads.
     */
    private static final String APPLY_RECORD_URL = AppConstant.BASE_URL + "/api/mylesson";
    private static final String CANCEL_RUB_URL = AppConstant.BASE_URL + "/api/mylessondel";

    /**
     * The root view inflated in onCreateView. Later callbacks look up empty_view through it.
     */
    private View view;
    private PullToRefreshSwipeMenuListView listView;
    /**
     * The page number for the next request, starting at 1. Only pull-to-refresh changes it.
     */
    private int pageIndex = 1;
    private ApplyRecordAdapter adapter;
    // 列表数据
    private List<ApplyRecordBean.ResultBean> mList = new ArrayList<>();

    private ApplyRecordBean applyRecordBean;

    /**
     * The lid of the course last opened or sent for evaluation. onActivityResult uses it to find
     * the entry to mark.
     */
    private int currentCourseId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_apply_record_all, null);
        initView();
        // The first load shows the progress dialog. Later refreshes pass false and load without
        // it.
        getApplyRecord(2, true);
        return view;
    }

    private void initView() {
        listView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.fragment_apply_record_all_xlist);
        // 默认不显示上拉加载
        listView.setPullLoadEnable(false);
        // 为了把新得到的数据加入，而不是替代
        adapter = new ApplyRecordAdapter(getActivity(), mList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for the next page instead of reloading page 1, so pageIndex
                // goes 1, 2, 3 and each page's entries are prepended.
                pageIndex++;
                getApplyRecord(2, false);
            }

            @Override
            public void onLoadMore() {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                Bundle bundle = new Bundle(); // 通过Bundle对象存储需要传递的数据
                // 把数据存入Bundle对象
                currentCourseId = mList.get(position - 1).lid;
                bundle.putString("courseid", "" + currentCourseId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Registers a listener on the shared UpdateEntryAllTools instance. onDestroyView sets it
        // back to null so that no events reach this fragment after its view is gone.
        UpdateEntryAllTools.getIns().setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void onUpdateFavouriteArticle(int pid, boolean isAdded) {

            }

            @Override
            public void onUpdateCourseOrderState(int lid, boolean isOrder) {
                // Only a cancelled order (isOrder false) changes the list. Rows with a matching
                // lid are removed, and the empty view replaces the list once none remain.
                if (!isOrder){
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).lid == lid){
                            mList.remove(i);
                            adapter.notifyDataSetChanged();
                            if (mList.size() == 0){
                                view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one red delete button, 96 dp wide, whose title comes from a string
                // resource.
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // 调整滑动后item的背景
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                // 设置滑动后按钮的大小
                openItem.setWidth(dp2px(96));
                // 设置滑动后按钮的文字
                openItem.setTitle(getResString(R.string.activity_official_msg_delete));
                // 设置滑动后按钮的文字大小
                openItem.setTitleSize(15);
                // 设置滑动后文字的颜色
                openItem.setTitleColor(Color.WHITE);
                // 将创建的item添加到menu中
                menu.addMenuItem(openItem);
            }
        };
        // set creator对menu进行创建
        listView.setMenuCreator(creator);

        // 删除item
        listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Passes the row's lid as the id to cancel. The row stays in the list until the
                // server confirms.
                cancelRub(mList.get(position).lid, position);
            }
        });

        // 滑动item时监听
        listView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        // Remembers the course being evaluated, then opens the evaluation screen with request code
        // 1004 so that its result comes back to onActivityResult.
        adapter.setOnEvaluateClickListener(new ApplyRecordAdapter.onEvaluateClickListener() {
            @Override
            public void onEvaluateClick(View view, int id) {
                // 记录正在评价的课程，评价返回后据此更新状态
                currentCourseId = id;
                Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                Bundle bundle = new Bundle(); // 通过Bundle对象存储需要传递的数据
                bundle.putString("courseid", "" + id);
                intent.putExtras(bundle);
                // 1004: 评价界面的请求码
                startActivityForResult(intent, 1004);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful return from the evaluation screen, the entry whose lid equals
        // currentCourseId is set to status 2 locally, without fetching from the server again.
        if (requestCode == 1004){
            if (resultCode == getActivity().RESULT_OK){
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).lid == currentCourseId){
                        mList.get(i).status = 2;
                        adapter.notifyDataSetChanged();
                        if (mList.size() == 0){
                            view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UpdateEntryAllTools.getIns().setOnUpdateListener(null);
    }

    /**
     * Converts dp to pixels using the display density. For example, 96 dp at density 2.0 gives 192
     * px, and the int cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * 从服务器上获取数据内容
     */
    private void getApplyRecord(final int status, boolean isShow) {
        // Sends the session fields with the given status filter and page. The dialog appears only
        // when isShow is true, but every response dismisses it.
        if (isShow){
            showProgressDialog();
        }
        MHttpClient mHttpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("token", App.TOKEN);
        params.put("uid", App.UID + "");
        params.put("status", "" + status);
        // pn is the 1-based page taken from pageIndex, and pc asks for five entries per page.
        params.put("pn", pageIndex + "");
        params.put("pc", "5");

        mHttpClient.post(APPLY_RECORD_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // stopRefresh runs on every response, success or error, so the pull header always
                // closes.
                listView.stopRefresh();
                // A reply of exactly "Error" counts as a network failure. Any other text is parsed
                // as JSON into ApplyRecordBean.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    ApplyRecordBean bean = gson.fromJson(result, ApplyRecordBean.class);
                    // The list changes only when the reply status is 1 and the fragment is still
                    // attached to an activity.
                    if (bean.status == 1 && getActivity() != null) {
                        // New entries go to the front of the list. For example, a refresh that
                        // returns page 2 puts its five entries above those already shown.
                        mList.addAll(0, bean.result);
                        if (mList.size() == 0){
                            view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(bean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Asks the server to drop the record with this id, sending the session fields together with
     * aid.
     */
    private void cancelRub(final int id, final int position) {
        showProgressDialog();
        MHttpClient mHttpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("token", App.getTOKEN());
        params.put("aid", App.getAID() + "");
        params.put("uid", App.UID + "");
        params.put("id", id + "");

        mHttpClient.post(CANCEL_RUB_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    CommonInfoBean bean = gson.fromJson(result, CommonInfoBean.class);
                    if (bean.status == 1) {
                        // Walks the list backwards so that each removal does not shift indexes
                        // still to be visited. Every entry with this lid is removed, duplicates
                        // included.
                        for (int i = mList.size() - 1; i >= 0; i--) {
                            if (mList.get(i).lid == id) {
                                mList.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Once no entries remain, the list is hidden and the empty placeholder is
                        // shown instead.
                        if (mList.size() == 0){
                            view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(bean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }
}
