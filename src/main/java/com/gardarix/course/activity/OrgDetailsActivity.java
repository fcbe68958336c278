/*
 * Shows an institution's details: name, booking count, address, distance from the user,
 * description, star rating, logo and its course list. onCreate reads the orgid extra and binds the
 * views, and every onResume posts the detail request again, so coming back to the screen reloads
 * it. Gson parses the response into orgDetailsBean. The click handlers then read that bean: the
 * address opens the map at the institution's coordinates, the phone icon places a call, and a
 * course row opens that course's details.
 */
package com.gardarix.course.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.OrgDetailsLessListAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.OrgDetailsBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.ComputeDistance;
import com.gardarix.course.util.RoundTransformPx18;
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.view.MyCustomListview;
import com.gardarix.course.constant.AppConstant;
import com.squareup.picasso.Picasso;

/**
 * 类描述:机构详情
 */
public class OrgDetailsActivity extends IActivity {
    private static final String TAG = "OrgDetailsActivity";
    private static final String ORG_DETAILS_URL = AppConstant.BASE_URL + "/api/instinfo";

    /**
     * Stays "1" when the intent has no extras; a bundle without an orgid key replaces it with
     * null.
     */
    private String orgId = "1";
    /**
     * Null until the first successful response; click handlers check it before reading the phone
     * number or coordinates.
     */
    private OrgDetailsBean orgDetailsBean;

    private TextView textViewOrg;//机构名称
    private TextView textViewOrderNum;//预约人数
    private TextView textViewAddress;//地址
    private TextView textViewDistance;//距离
    private ImageView iamgeViewCallPhone;//打电话
    private ImageView imageViewIcon;//图标
    private TextView textViewContent;//内容
    private LinearLayout llStars;//评星数
    private MyCustomListview listView;
    private OrgDetailsLessListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(OrgDetailsActivity.this, CourseDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The row position indexes the same lesson list the adapter was built from, so the id
            // matches the tapped row.
            bundle.putString("courseid", orgDetailsBean.result.lesson.get(position).id + "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_details);
        getOrgId();
        initView();
    }

    private void getOrgId() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orgId = bundle.getString("orgid");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getOrgDetails();
    }

    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(clickListener);
        setTitleBarTile(getResString(R.string.activity_org_details_title));
        textViewOrg = (TextView) findViewById(R.id.org_details_org_name);
        textViewOrderNum = (TextView) findViewById(R.id.org_details_order);
        textViewAddress = (TextView) findViewById(R.id.org_details_address);
        textViewAddress.setOnClickListener(clickListener);

        iamgeViewCallPhone = (ImageView) findViewById(R.id.org_details_phone);

        imageViewIcon = (ImageView) findViewById(R.id.org_details_icon);
        textViewContent = (TextView) findViewById(R.id.org_details_conent);
        textViewDistance = (TextView) findViewById(R.id.org_details_distance);
        listView = (MyCustomListview) findViewById(R.id.org_details_course_list_view);
        listView.setOnItemClickListener(itemClickListener);
        iamgeViewCallPhone.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.course_details_org:
                    goToPage(OrgDetailsActivity.this, null, null);
                    break;
                case R.id.main_custom_title_back:
                    finish();
                    break;
                case R.id.org_details_address:
                    Bundle bundle = new Bundle();
                    // Before details load, the map page opens with an empty bundle and no target
                    // coordinates.
                    if (orgDetailsBean != null) {
                        bundle.putString("toLatitude", orgDetailsBean.result.lat + "");
                        bundle.putString("toLongitude", orgDetailsBean.result.lng + "");
                    }
                    goToPage(OrgDetailsActivity.this, MapViewLocationActivity.class, bundle);
                    break;
                case R.id.org_details_phone:
                    // 详情尚未加载时没有电话号码
                    if (orgDetailsBean == null) {
                        break;
                    }
                    final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orgDetailsBean.result.tel));
                    // From Android M on, CALL_PHONE is a runtime permission. When it is missing,
                    // the request is raised with code 1 and this tap places no call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permission = ContextCompat.checkSelfPermission(OrgDetailsActivity.this,
                                Manifest.permission.CALL_PHONE);
                        if (permission == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(OrgDetailsActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 1);
                        }
                    }else{
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    private void getOrgDetails() {
        // The progress dialog shows for the whole request; the callback closes it first, on every
        // path.
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.getPHONE());
        params.put("token", App.getTOKEN());
        params.put("aid", App.getAID() + "");
        params.put("uid", App.UID + "");
        params.put("id", orgId);

        client.post(ORG_DETAILS_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // A result equal to "Error" is treated as a network failure and gets the network
                // error toast.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    orgDetailsBean = gson.fromJson(result, OrgDetailsBean.class);
                    // Status 1 marks success; any other status shows the server's message and
                    // leaves the views unchanged.
                    if (orgDetailsBean.status == 1) {
                        textViewOrg.setText(orgDetailsBean.result.title);
                        String str = "预约 " + orgDetailsBean.result.people;
                        // The prefix "预约 " is three characters, so highlighting from index 3 to
                        // the end colours only the count: "预约 12" has length 5, and range 3..5
                        // covers "12".
                        TextViewUtils.setTextDifferentColorF50723(OrgDetailsActivity.this, str, 3, str.length(), textViewOrderNum);
                        textViewAddress.setText(orgDetailsBean.result.addr);
                        textViewDistance.setText(showDistance(orgDetailsBean.result.lng, orgDetailsBean.result.lat));
                        textViewContent.setText(orgDetailsBean.result.content);
                        setStars(orgDetailsBean.result.lv);
                        adapter = new OrgDetailsLessListAdapter(OrgDetailsActivity.this, orgDetailsBean.result.lesson);
                        listView.setAdapter(adapter);
                        // The image field is a path relative to BASE_URL, and the logo is drawn
                        // with rounded corners.
                        Picasso.with(OrgDetailsActivity.this)
                                .load(AppConstant.BASE_URL + orgDetailsBean.result.img)
                                .transform(new RoundTransformPx18())
                                .into(imageViewIcon);
                    } else {
                        showToast(orgDetailsBean.message);
                    }
                } else {
                    showNetErrorToast();
                }

            }
        });
    }

    // 显示评星数, 共 5 颗
    private void setStars(int starsNum) {
        // Stars are rebuilt on each load; because onResume reloads the details, clearing first
        // stops them piling up. A rating of 3 gives three selected and two empty stars, and a
        // rating above 5 gives only selected stars.
        llStars = (LinearLayout) findViewById(R.id.org_details_stars);
        llStars.removeAllViews();//remove所有
        for (int i = 0; i < starsNum; i++) {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.rub_course_star_selected);
            llStars.addView(img);
        }
        for (int i = 0; i < 5 - starsNum; i++) {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.rub_course_star_non_selected);
            llStars.addView(img);
        }
    }

    /**
     * 获取距离   转换格式 <500m <1000m 2km ..
     *
     * @param courseLongitude
     * @param courseLatitude
     * @return
     */
    private String showDistance(double courseLongitude, double courseLatitude) {
        // The distance is treated as metres and shown in coarse steps: 2750 becomes "2km" because
        // the cast truncates, 800 becomes "<1000m", and 300 becomes "<500m". A zero or negative
        // distance gives an empty string.
        double dis = ComputeDistance.getDistance(courseLongitude, courseLatitude, App.longitude, App.latitude);
        if (dis > 0) {
            if (dis / 1000 > 1) {
                return (int) (dis / 1000) + "km";
            } else if ((dis / 1000) < 1 && (dis / 1000) > 0.5) {
                return "<1000m";
            } else if ((dis / 1000) < 0.5) {
                return "<500m";
            }
        }
        return "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
