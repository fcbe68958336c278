/*
 * Shows the list of groups fetched by a POST request when the view is created, and opens the posts
 * list for the tapped group. A progress dialog is shown before the request and closed at the top
 * of the callback, whatever the result. The parsed groupTypeGistBean is shared by the callback,
 * which fills the list from it, and the click listener, which reads the tapped entry by position.
 * A status of 1 also sets the static isLoadSuccess flag; other outcomes show a toast.
 */
package com.gardarix.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.activity.PostsListActivity;
import com.gardarix.course.adapter.GroupCategoryAdapter;
import com.gardarix.course.base.IFragment;
import com.gardarix.course.bean.GroupTypeGistBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.constant.AppConstant;

/**
 * @description 群组Fragment
 */
public class GroupTypeFragment  extends IFragment{

    private static final String TAG = "GroupTypeFragment";

    private static final String GROUP_TYPE_URL = AppConstant.BASE_URL + "/api/intergroup";

    private View view;
    private ListView listView;
    private GroupCategoryAdapter groupCategoryAdapter;

    /**
     * Static, so one value is shared by every instance of this fragment; this file only ever sets
     * it to true.
     */
    public static boolean isLoadSuccess = false;  //加载数据是否成功

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_group_type,null);
        initView();
        // The request starts after initView so that listView exists when the callback sets its
        // adapter.
        getGroupType();

        return view;
    }

    private void initView() {
        setTitleBarTile(view,getResString(R.string.fragment_group_type_title));
        setTitleBarBackClickListener(view).setVisibility(View.INVISIBLE);

        listView = (ListView) view.findViewById(R.id.group_type_list_view);
        listView.setOnItemClickListener(listener);
    }

    private void getGroupType() {
        // Paired with the dismiss call at the start of the response callback.
        showProgressDialog();

        MHttpClient client = new MHttpClient();
        // No parameters are added, so the request goes out with an empty parameter set.
        RequestParams params = new RequestParams();
        client.post(GROUP_TYPE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                // Dismissed before any branching so the dialog closes on success, on a status
                // error and on a network error alike.
                dismissProgressDialog();

                // Only the exact text "Error" counts as a network failure; any other result is
                // parsed as JSON.
                if(!result.equals("Error")){
                    Logg.e(TAG, "result = " + result);

                    Gson gson = new Gson();
                    groupTypeGistBean = gson.fromJson(result,GroupTypeGistBean.class);
                    Logg.e(TAG,"groupTypeGistBean = " + groupTypeGistBean);
                    // The adapter needs a Context, so the list is only filled while the fragment
                    // is still attached; a status other than 1 shows the server's message.
                    if(groupTypeGistBean.status == 1 && getActivity() != null){
                        groupCategoryAdapter = new GroupCategoryAdapter(getActivity(),groupTypeGistBean.result);
                        listView.setAdapter(groupCategoryAdapter);

                        isLoadSuccess = true;
                    }else {
                        showToast(groupTypeGistBean.message);
                    }
                }else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * An instance field that starts null, is set by the response callback and is read by the item
     * click listener.
     */
    private GroupTypeGistBean groupTypeGistBean = null;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Bundle bundle =new Bundle();
            // The position indexes result directly because the adapter was built from that same
            // list, so row 2 maps to result.get(2).
            bundle.putString("groupid",groupTypeGistBean.result.get(position).id + "");
            // The group's title goes along under "groupname" together with its id under "groupid".
            bundle.putString("groupname",groupTypeGistBean.result.get(position).title);
            goToPage(getActivity(),PostsListActivity.class,bundle);
        }
    };
}
