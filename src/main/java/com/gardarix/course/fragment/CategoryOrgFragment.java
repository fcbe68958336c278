/*
 * Shows a list of institution categories fetched by a POST request when the view is created, and
 * opens an entry page for the tapped row. onCreateView inflates the layout, wires the click
 * listener in initView, then starts the request. The response callback parses the JSON into
 * orgInfoBean, which the click listener later reads by list position. A parsed response with
 * status 1 also goes into App.orgCategory and sets the static isLoadSuccess flag; any other
 * outcome shows a toast instead.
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
import com.gardarix.course.activity.OrgEntryActivity;
import com.gardarix.course.adapter.CategoryOrgAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IFragment;
import com.gardarix.course.bean.CategoryOrgInfoBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.constant.AppConstant;

/**
 * @description  按照机构分类
 */
public class CategoryOrgFragment extends IFragment{

    private static final String TAG = "CategoryOrgFragment";

    private static final String CATEGORY_ORG_URL = AppConstant.BASE_URL + "/api/inst";

    /**
     * Static, so one value is shared by every instance of this fragment; this file only ever sets
     * it to true.
     */
    public static boolean isLoadSuccess = false;  //加载数据是否成功

    private View view;
    private ListView listView;
    /**
     * Stays null until a response is parsed; written by the response callback and read by the item
     * click listener.
     */
    private CategoryOrgInfoBean orgInfoBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_org,null);

        initView();
        // The request starts after initView so that listView already exists when the callback sets
        // its adapter.
        getCategoryOrg();

        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.fragment_category_org_list_view);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void getCategoryOrg() {
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();

        // App.AID is turned into text by string concatenation, since the params hold strings.
        params.put("aid", App.AID + "");  //获取系统分配机构给的id

        client.post(CATEGORY_ORG_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                // Only the exact text "Error" counts as a network failure; any other result is
                // parsed as JSON.
                if(!result.equals("Error")){
                    Logg.e(TAG, "result = " + result);

                    Gson gson = new Gson();
                    orgInfoBean = gson.fromJson(result,CategoryOrgInfoBean.class);
                    // The adapter needs a Context, so the list is only filled while the fragment
                    // is still attached; a status other than 1 falls through to the server's
                    // message toast.
                    if(orgInfoBean.status == 1 && getActivity() != null){
                        App.orgCategory = orgInfoBean;
                        // Rows follow the order of orgInfoBean.result, so a list position is also
                        // an index into result, which the click listener relies on.
                        CategoryOrgAdapter categoryOrgAdapter = new CategoryOrgAdapter(getActivity(),orgInfoBean.result);
                        listView.setAdapter(categoryOrgAdapter);

                        isLoadSuccess = true;
                    }else {
                        showToast(orgInfoBean.message);
                    }
                }else {
                    showNetErrorToast();
                }
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps made before any response has been parsed do nothing.
            if(orgInfoBean != null){
                Bundle bundle = new Bundle();
                // The tapped entry's id is passed as a string under "orgcategoryid".
                bundle.putString("orgcategoryid", orgInfoBean.result.get(position).id + "");
                Logg.e(TAG,orgInfoBean.result + "");
                Logg.e(TAG, orgInfoBean.result.get(position).id + "");
                goToPage(getActivity(),OrgEntryActivity.class,bundle);
            }
        }
    };
}
