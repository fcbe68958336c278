/*
 * Second registration step: collects a nickname, a province, city and district chosen on three
 * linked wheels, and a street address, then submits them for the account created in the previous
 * step. The account's tel, uid and token arrive as a serialized RegisterInfoBean in the launching
 * intent. Submitting chains two requests. getCityId sends the province id from local resource
 * arrays and matches the returned city names against the wheel's city to find server ids, and only
 * then does completeInformation post the profile.
 */
package com.gardarix.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CompleteInformationBean;
import com.gardarix.course.bean.GetAreaIdInfoBean;
import com.gardarix.course.bean.RegisterInfoBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateMinePersonFragment;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.widgetwheel.OnWheelChangedListener;
import com.gardarix.course.widgetwheel.WheelView;
import com.gardarix.course.widgetwheel.adapters.ArrayWheelAdapter;
import com.gardarix.course.constant.AppConstant;

import java.util.List;

/**
 * 注册时填写详细个人信息界面
 */
public class RegisterCompleteActivity extends IActivity implements OnWheelChangedListener {
    public static final String TAG                 = "RegisterCompleteActivity";
    /**
     * Endpoint that stores the profile; completeInformation posts to it.
     */
    private static final String REGISTER_URL        = AppConstant.BASE_URL + "/api/userset";
    /**
     * Endpoint that returns a province's cities with their server ids; getCityId posts to it.
     */
    private static final String CITY_ID_URL         = AppConstant.BASE_URL + "/api/local";
    private EditText            editTextNick;
    private EditText            editTextAddress;
    private Button              btnStart;
    private LinearLayout        llArea;
    private TextView            textViewArea;
    private WheelView           mViewProvince;
    private WheelView           mViewCity;
    private WheelView           mViewDistrict;
    /**
     * Account data from the previous step. It stays null when the intent has no extras, and then
     * tel, uid and token are left out of both requests.
     */
    private RegisterInfoBean    registerInfoBean;

    /**
     * One listener serves the back button, the submit button, the wheel panel and the area label,
     * and it branches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
                case R.id.register_complete_start:
                    // Checks run in the order nickname, province, address. The first empty one
                    // shows its hint and stops, and the network chain starts only when all three
                    // are filled.
                    if (StringUtil.isEmpty(editTextNick.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.activity_register_complete_information_hint_nick_name));
                    } else {
                        if (StringUtil.isEmpty(mCurrentProviceName)) {
                            showToast(getResString(R.string.select_city_pro));
                        } else {
                            if (StringUtil.isEmpty(editTextAddress.getText().toString().trim())) {
                                showToast(getResString(R.string.please_input_address));
                            } else {
                                // Server ids are resolved first, and the profile post happens
                                // inside that request's callback.
                                getCityId();
                            }
                        }
                    }
                    break;
                case R.id.register_complete_area:
                    // Shows the wheel panel, takes focus from the nickname field and hides the
                    // soft keyboard opened for it, so the keyboard does not cover the panel.
                    llArea.setVisibility(View.VISIBLE);
                    llArea.requestFocus();
                    editTextNick.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextNick.getWindowToken(), 0);
                    break;
            }
        }
    };
    /**
     * Last parsed reply from the profile endpoint; it is null until the first response arrives.
     */
    CompleteInformationBean completeInformationBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete);
        // The account data is read before the views are built. setUpViews must find the wheels
        // before setUpListener registers on them and before setUpData fills them.
        getTelVerify();
        initView();
        setUpViews();
        setUpListener();
        setUpData();
    }


    /**
     * 初始化主页标题
     */
    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(listener);
        setTitleBarTile(getResources().getString(R.string.activity_register_complete_information_title));
        editTextNick = (EditText) findViewById(R.id.register_complete_nick_name);
        editTextAddress = (EditText) findViewById(R.id.register_complete_details_address);
        btnStart = (Button) findViewById(R.id.register_complete_start);
        llArea = (LinearLayout) findViewById(R.id.register_complete_pro_city);
        textViewArea = (TextView) findViewById(R.id.register_complete_area);
        btnStart.setOnClickListener(listener);
        llArea.setOnClickListener(listener);
        textViewArea.setOnClickListener(listener);
    }

    private void getTelVerify() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                registerInfoBean = (RegisterInfoBean) bundle.getSerializable("RegisterPhoneActivity");
            }
        }
    }

    /**
     * Posts the nickname, the account fields, both server ids and the trimmed address. On status 1
     * every activity except MainEnterActivity is finished and the personal-info observer is told
     * to refresh. Any other status shows the server's message, and a reply of exactly "Error"
     * shows the network error toast.
     */
    private void completeInformation(String provId, String cityId) {
        MHttpClient httpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("username", editTextNick.getText().toString().trim());
        if (registerInfoBean != null) {
            params.put("tel", registerInfoBean.tel);
            params.put("uid", registerInfoBean.uid + "");
            params.put("token", registerInfoBean.token);
        }
        params.put("provid", provId);
        params.put("cityid", cityId);
        params.put("addr", editTextAddress.getText().toString().trim());
        httpClient.post(REGISTER_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String response) {
                Logg.e(TAG, "response:" + response);
                if (response.equals("Error")) {
                    showNetErrorToast();
                    return;
                }
                Gson gson = new Gson();
                completeInformationBean=gson.fromJson(response, CompleteInformationBean.class);
                if (completeInformationBean.status == 1) {
                    //登录成功，注册成功
                    //跳转至主界面
                    ((App)getApplication()).getActivityManager().finishAllActivityExceptOne(MainEnterActivity.class);
                    UpdateMinePersonFragment.getIns().onUpdate();
                } else {
                    showToast(completeInformationBean.message);
                }
            }
        });
    }

    /**
     * 定位当前的省
     * 定位当前的市
     * 接口获取省市对应的id值
     */
    private void getCityId() {
        // The callback dismisses the dialog first on every outcome, the "Error" reply included.
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        if (registerInfoBean != null) {
            params.put("tel", registerInfoBean.tel);
        }
        // The province id comes from the local name lookup, so an unmatched province name sends an
        // empty id.
        params.put("id", getIdAccordName(mCurrentProviceName));
        client.post(CITY_ID_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String response) {
                dismissProgressDialog();
                if (!response.equals("Error")) {
                    Logg.e(TAG, "result = " + response);
                    Gson gson = new Gson();
                    GetAreaIdInfoBean getAreaIdInfoBean = gson.fromJson(response, GetAreaIdInfoBean.class);
                    if (getAreaIdInfoBean.status == 1) {
                        List<GetAreaIdInfoBean.ContentBean> list = getAreaIdInfoBean.result.content;
                        if (list != null) {
                            // Each returned title goes through unicodeToUtf before the exact
                            // comparison with the wheel's city name. The first match supplies the
                            // city id, and result.id supplies the province id.
                            for (int i = 0; i < list.size(); i++) {
                                Logg.e(TAG, "Internet city = " + StringUtil.unicodeToUtf(list.get(i).title));
                                Logg.e(TAG, "Native city = " + mCurrentCityName);
                                if (StringUtil.unicodeToUtf(list.get(i).title).equals(mCurrentCityName)) {
                                    completeInformation(getAreaIdInfoBean.result.id + "", list.get(i).id + "");
                                    return;
                                }
                            }
                        }
                        // Reached when the list is null or no title matches, so the user is asked
                        // to choose the area again.
                        showToast(getResString(R.string.select_city_pro));
                    } else {
                        showToast(getAreaIdInfoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * 返回当前省对应的id
     *
     * @param proName 省的名字
     * @return 对应的省的id
     */
    private String getIdAccordName(String proName) {
        // pro_id and pro_name are parallel arrays, so a match at index i in pro_name returns
        // pro_id[i]. Matching uses contains, so the wheel name only needs to be a substring of the
        // entry. The first containing entry wins, and "" comes back when none does.
        String[] proId = getResources().getStringArray(R.array.pro_id);
        String[] proNames = getResources().getStringArray(R.array.pro_name);
        for (int i = 0; i < proNames.length; i++) {
            if (proNames[i].contains(proName)) {
                return proId[i];
            }
        }
        return "";
    }

    private void setUpViews() {
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }

    /**
     * Fills the province wheel and shows seven rows on each wheel. It then cascades to fill the
     * city and district wheels for the initial selection.
     */
    private void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();

    }

    /**
     * A province change rebuilds cities and districts, a city change rebuilds districts, and a
     * district change only records the name at the new index. The label then shows the three names
     * joined; for example "A", "B" and "C" display as "ABC".
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }
        textViewArea.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Indexes the current province's city array with the city wheel's position, so
        // mCurrentProviceName must already be set. The district wheel resets to its first row.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        // A city with no district entry gets one empty row, so the wheel still has an item and
        // mCurrentDistrictName becomes "".
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, areas));
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = areas[0];
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // A province with no cities gets one empty row. The city wheel is reset to row 0 before
        // updateAreas reads its index, so the districts always follow the first city of the newly
        // chosen province.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
