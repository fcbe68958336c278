/*
 * Shows the records from the mylesson endpoint that are requested with status 1, using the same
 * layout, swipe-delete menu and paging as the status-0 list. onCreateView inflates the view, calls
 * initView to wire the adapter, click, swipe and update listeners, then loads page 1 with a
 * progress dialog. Later pull-to-refresh calls fetch higher pages and insert them at the head of
 * mList. mList is the adapter's data and is shared by the fetch callback, cancelRub's callback and
 * the UpdateEntryAllTools listener. When any of these empties it, the empty view takes the list's
 * place.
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

public class ApplyRecordOrderingFragment extends IFragment {
    /**
     * Log tag used for every Logg call in this class.
     */
    private static final String TAG = "CategoryLessonFragment";
    private static final String APPLY_RECORD_URL = AppConstant.BASE_URL + "/api/mylesson";
    private static final String CANCEL_RUB_URL = AppConstant.BASE_URL + "/api/mylessondel";
    /**
     * Value sent as "pn". It begins at 1 and only grows, once per pull-to-refresh.
     */
    private int pageIndex = 1;
    private View view;
    private PullToRefreshSwipeMenuListView listView;
    /**
     * Passed by reference to ApplyRecordAdapter, so edits here show after notifyDataSetChanged.
     */
    private List<ApplyRecordBean.ResultBean> mList = new ArrayList<>();
    private ApplyRecordAdapter adapter;
    private ApplyRecordBean applyRecordBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_apply_record_all, null);
        initView();
        getApplyRecord(1,true);
        return view;
    }

    private void initView() {
        listView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.fragment_apply_record_all_xlist);
        // Load-more is disabled, so paging happens only through pull-down refresh.
        listView.setPullLoadEnable(false);
        adapter = new ApplyRecordAdapter(getActivity(),mList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener(){
            @Override
            public void onRefresh() {
                // Increments before the request, so the first pull asks for page 2 and skips the
                // progress dialog.
                pageIndex ++;
                getApplyRecord(1,false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(),CourseDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // the list's refresh header takes position 0
                    bundle.putString("courseid",""+mList.get(position - 1).lid);
                    intent.putExtras(bundle);
                    startActivity(intent);
            }
        });

        // Cleared again with setOnUpdateListener(null) in onDestroyView, so this callback works
        // only while the view exists.
        UpdateEntryAllTools.getIns().setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void onUpdateFavouriteArticle(int aid, boolean isAidCollect) {

            }

            @Override
            public void onUpdateCourseOrderState(int lid, boolean isLidOrdering) {
                // Reacts only when a course stops being ordered: entries with that lid leave
                // mList, and an empty result swaps in the empty view.
                if (!isLidOrdering) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).lid == lid) {
                            mList.remove(i);
                            adapter.notifyDataSetChanged();
                            if (mList.size() == 0) {
                                view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        // The swipe menu for a row holds a single red item, 96 dp wide, showing the
        // activity_official_msg_delete text in white at size 15.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                openItem.setWidth(dp2px(96));
                openItem.setTitle(getResString(R.string.activity_official_msg_delete));
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Passes the row's lid to the server-side deletion. mList itself is updated in
                    // cancelRub's callback and only if the server returns status 1.
                    cancelRub(mList.get(position).lid,position);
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
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the update callback from changing mList after the view is gone.
        UpdateEntryAllTools.getIns().setOnUpdateListener(null);
    }

    /**
     * Converts dp to pixels with the display density and truncates. For example, 96 dp at density
     * 1.5 is 144 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }
    /**
     * Builds the request from the App credentials, the status filter, pageIndex and "pc" set to 5,
     * then handles the reply asynchronously.
     */
    private void getApplyRecord(int status,boolean isShowProgressDialog) {
        if(isShowProgressDialog) {
            showProgressDialog();
        }
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("token", App.TOKEN);
        params.put("uid", "" + App.UID);
        params.put("status",""+status);
        params.put("pn",""+pageIndex);
        params.put("pc","5");
        client.post(APPLY_RECORD_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                 // Runs before the result is checked, so the dialog and refresh indicator stop on
                 // success and on failure alike.
                 dismissProgressDialog();
                 listView.stopRefresh();
                // The literal string "Error" means the request failed and shows the network-error
                // toast; any other result is treated as JSON.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                     applyRecordBean = gson.fromJson(result, ApplyRecordBean.class);
                    Logg.e(TAG,"applyRecordBean = " + applyRecordBean);
                    // Records are added only for status 1 with an attached activity; otherwise the
                    // server's message is toasted.
                    if (applyRecordBean.status == 1 && getActivity() != null) {
                           // The records keep their server-sent status, unlike the status-0 list,
                           // and are prepended, so a newer page sits above older ones.
                           mList.addAll(0,applyRecordBean.result);
                            // The list is hidden only when mList is still empty after this
                            // successful response.
                            if(mList.size() == 0){
                                view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                    } else {
                        showToast(applyRecordBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * Posts tel, token, aid, uid and the record's lid as "id". The local list stays untouched
     * until the server replies with status 1.
     */
    private void cancelRub(final int id,final int position){
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.PHONE);
        params.put("token", App.getTOKEN());
        params.put("aid", "" + App.getAID());
        params.put("uid", "" + App.UID);
        params.put("id",""+id);
        client.post(CANCEL_RUB_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    CommonInfoBean infoBean = gson.fromJson(result, CommonInfoBean.class);
                    if (infoBean.status == 1) {
                        // Iterates from the end so that removing an entry never shifts an index
                        // still to be visited; each entry with that lid is dropped.
                        for (int i = mList.size() - 1; i >= 0; i--) {
                            if (mList.get(i).lid == id) {
                                mList.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Switches to the empty view when this deletion took the last entry.
                        if(mList.size() == 0){
                            view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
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
}
