/*
 * Opens by fetching today's course count for the current region and showing it. It also lets the
 * user pick a date on a DatePicker and pass it to CurrentCourseEntryActivity. The picker listener
 * fills the three date fields, and the search button reads them, starts the next screen and
 * finishes this one. initView must run before the count request, because the request's callback
 * writes into textViewTodayCourse.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.TimeTableCourseNumberBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.constant.AppConstant;

public class TimeTableActivity extends IActivity {

    private static final String TAG = TimeTableActivity.class.getSimpleName();
    private static final String TODAY_COURSE_NUMBER_URL = AppConstant.BASE_URL + "/api/lessoncount";
    private String currentMonth;
    private String currentDay;
    private String currentYear;
    private DatePicker datePicker;
    private TextView textViewTodayCourse;
    private TextView textViewSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table_layout);
        initView();

        // Fetched once per creation. The shown number is not refreshed while the screen stays
        // open.
        getCourseNumberToday();
    }

    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置标题
        setTitleBarTile("日期列表");
        textViewTodayCourse = (TextView) findViewById(R.id.time_table_course_num);
        textViewSearch = (TextView) findViewById(R.id.dialog_search_btn_text);
        textViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeTableActivity.this, CurrentCourseEntryActivity.class);
                // The extras are strings. The month is the calendar month (March arrives as "3").
                // All three are null if the picker was never changed.
                intent.putExtra("currentDay", currentDay);
                intent.putExtra("currentMonth", currentMonth);
                intent.putExtra("currentYear", currentYear);
                startActivity(intent);

                // Finishing means Back from the course list does not return to this picker.
                finish();
            }
        });

        datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setSpinnersShown(true);
        datePicker.init(2016, 1, 30, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                currentYear = year + "";
                // Example: choosing 9 June 2016 gives monthOfYear 5, so currentMonth becomes "6".
                currentMonth = (monthOfYear + 1) + "";
                currentDay = dayOfMonth + "";

            }
        });
    }

    private void getCourseNumberToday() {
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        // Only the region id is sent. The server decides what counts as today.
        params.put("aid", App.AID + "");

        client.post(TODAY_COURSE_NUMBER_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String responseResult) {
                Logg.e(TAG, "Search result = " + responseResult);
                if (!responseResult.equals("Error")) {
                    //解析json数据
                    Gson gson = new Gson();
                    TimeTableCourseNumberBean courseNumberBean = gson.fromJson(responseResult, TimeTableCourseNumberBean.class);
                    // The count is turned into text by string concatenation. Any status other than
                    // 1 leaves the text from the layout unchanged.
                    if (courseNumberBean.status == 1) {
                        textViewTodayCourse.setText(courseNumberBean.result + "");
                    }

                } else {
                    // "Error" is the client's marker for a failed request. Only that case shows
                    // the network toast.
                    showNetErrorToast();
                }
            }
        });
    }
}
