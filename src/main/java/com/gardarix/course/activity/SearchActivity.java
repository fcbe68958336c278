/*
 * Lets the user type a keyword and optionally pick a date, posts both to the search endpoint, and
 * on a status-1 reply opens CourseEntryActivity with the parsed result and closes itself. Two
 * sources write the same currentYear, currentMonth and currentDay fields: the DatePicker listener,
 * and a pair of wheel popups that both inflate one layout, which is kept in view. Dismissing the
 * month popup opens the day popup, and the day wheel's length comes from the month text. Whichever
 * source changed the fields last decides the date that gets sent.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.GetCourseEntryBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.widgetwheel.OnWheelChangedListener;
import com.gardarix.course.widgetwheel.WheelView;
import com.gardarix.course.widgetwheel.adapters.ArrayWheelAdapter;
import com.gardarix.course.constant.AppConstant;

import java.util.Arrays;
import java.util.Calendar;

public class SearchActivity extends IActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    private static final String SEARCH_URL = AppConstant.BASE_URL + "/api/searchs";

    private TextView textViewMonth, textViewDay, textViewSearch;
    private ImageView imageViewDel;
    private EditText editTextKey;

    /**
     * Two-digit labels. A wheel at index i shows element i and stores i + 1 as the number, so
     * index 0 is "01" and 1.
     */
    private static final String[] MONTHS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private static final String[] DAYS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21",
            "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    /**
     * Holds the popup layout inflated most recently. initMonthWheelView and initDayWheelView find
     * their WheelView in it, so each popup method must assign it before calling them.
     */
    private View view;
    private DatePicker datePicker;
    private String currentYear;
    private String currentMonth;
    private String currentDay;

    /**
     * Parsed reply of the last search. It is handed to CourseEntryActivity only when its status is
     * 1.
     */
    private GetCourseEntryBean entryBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置标题
        setTitleBarTile("搜索");

        textViewMonth = (TextView) findViewById(R.id.dialog_search_edit_month);
        textViewDay = (TextView) findViewById(R.id.dialog_search_edit_day);

        textViewSearch = (TextView) findViewById(R.id.dialog_search_btn_text);
        imageViewDel = (ImageView) findViewById(R.id.key_del);
        editTextKey = (EditText) findViewById(R.id.dialog_search_edit);

        editTextKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text. INVISIBLE keeps its layout space,
                // so the field does not shift when the icon appears.
                if (s.length() > 0) {
                    imageViewDel.setVisibility(View.VISIBLE);
                } else {
                    imageViewDel.setVisibility(View.INVISIBLE);
                }
            }
        });

        textViewMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMonthPopup(v);
            }
        });

        textViewDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先检查月份初始化没有，没有的话先初始化月份

                if (StringUtil.isEmpty(textViewMonth.getText().toString().trim())) {
                    initMonthPopup(textViewMonth);
                } else {
                    initDayPopup(textViewDay);
                }
            }
        });

        textViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the keyword is required. The date is optional and is left out of the
                // request when no day was chosen.
                if (StringUtil.isEmpty(editTextKey.getText().toString().trim())) {
                    showToast("请输入关键字");
                } else {
                    searchCourse();
                }
            }
        });

        imageViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also runs afterTextChanged, which hides the icon for the empty
                // text.
                editTextKey.setText("");
                imageViewDel.setVisibility(View.INVISIBLE);
            }
        });

        datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setSpinnersShown(true);
        // DatePicker months are zero-based, so 1 here is February. The listener fires only when
        // the user changes the picker, so the three fields stay null until the picker or the
        // wheels set them.
        datePicker.init(2016, 1, 30, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                currentYear = year + "";
                // Example: choosing 5 March 2016 gives monthOfYear 2, so the fields become "2016",
                // "3" and "5".
                currentMonth = (monthOfYear + 1) + "";
                currentDay = dayOfMonth + "";

            }
        });

    }


    /**
     * Inflates a new popup on each call, 184 by 300 pixels and focusable, so it takes input while
     * it is open. A background is set together with setOutsideTouchable so that a touch outside
     * can dismiss it. Dismissal by any means chains into the day popup.
     */
    private void initMonthPopup(View v) {
        view = LayoutInflater.from(this).inflate(R.layout.popup_window_search_date, null);
        PopupWindow popupWindow = new PopupWindow(view, 184, 300, true);

        popupWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(cd);

        // This must come after view is assigned, because the wheel is looked up inside the new
        // layout.
        initMonthWheelView();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                initDayPopup(textViewDay);
            }
        });

        popupWindow.showAsDropDown(v);
    }

    /**
     * Uses the same layout as the month popup, with a transparent background. It has no dismiss
     * listener, so closing it ends the chain.
     */
    private void initDayPopup(View v) {

        view = LayoutInflater.from(this).inflate(R.layout.popup_window_search_date, null);
        PopupWindow popupWindow = new PopupWindow(view, 184, 300, true);

        popupWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);

        initDayWheelView();

        popupWindow.showAsDropDown(v);
    }

    private void initMonthWheelView() {
        WheelView wheelView = (WheelView) view.findViewById(R.id.dialog_search_LoopView_months);

        wheelView.setCyclic(false);
        // Each time the popup opens, the label is preset to "01" and the month to "1". Closing the
        // popup without turning the wheel therefore selects January.
        textViewMonth.setText("01");
        currentMonth = "1";
        // The wheels pick a month and day of the picker's year, or of this year if the picker was
        // never changed.
        if (currentYear == null) {
            // Fills the year only when it is still empty. A year taken earlier from the DatePicker
            // is kept.
            currentYear = Calendar.getInstance().get(Calendar.YEAR) + "";
        }
        wheelView.SHADOWS_COLORS = new int[]{0xEFFFFFFF, 0xCFFFFFFF, 0x3FFFFFFF};

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Example: newValue 2 shows "03" and stores "3".
                textViewMonth.setText(MONTHS[newValue]);
                currentMonth = (newValue + 1) + "";

            }
        });
        wheelView.setViewAdapter(new ArrayWheelAdapter<>(SearchActivity.this, MONTHS));

    }

    private void initDayWheelView() {
        // Looks up the months wheel id because both popups inflate the same layout, which has a
        // single wheel.
        WheelView wheelView = (WheelView) view.findViewById(R.id.dialog_search_LoopView_months);
        wheelView.setCyclic(false);
        wheelView.SHADOWS_COLORS = new int[]{0xEFFFFFFF, 0xCFFFFFFF, 0x3FFFFFFF};
        // As with the month, the day is preset to "01" and "1", so closing the popup without
        // turning the wheel selects the first day.
        textViewDay.setText("01");
        currentDay = "1";

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                textViewDay.setText(DAYS[newValue]);
                currentDay = (newValue + 1) + "";
            }
        });

        String monthStr = textViewMonth.getText().toString().trim();
        if (monthStr != null && !"".equals(monthStr)) {
            // The label parses as a plain number, so "04" becomes 4. Months 1, 3, 5, 7, 8, 10 and
            // 12 get all 31 labels, 2 gets the first 28, and the rest get the first 30.
            int month = Integer.parseInt(monthStr);
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    wheelView.setViewAdapter(new ArrayWheelAdapter<>(SearchActivity.this, DAYS));
                    break;
                case 2:
                    // Arrays.copyOf keeps the leading entries, so indexes still line up with DAYS
                    // in the change listener above.
                    wheelView.setViewAdapter(new ArrayWheelAdapter<>(SearchActivity.this, Arrays.copyOf(DAYS, 28)));
                    break;
                default:
                    wheelView.setViewAdapter(new ArrayWheelAdapter<>(SearchActivity.this, Arrays.copyOf(DAYS, 30)));
                    break;
            }

        }

    }

    /**
     * Sends the keyword under "searchs", the optional date, and the region id. The reply is
     * handled on the listener callback.
     */
    private void searchCourse() {
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("searchs", editTextKey.getText().toString().trim());
        // currentMonth is the calendar month. Picking 5 March 2016 sends "5-3-2016". With no date
        // picked no date is sent (a null value is dropped).
        params.put("date", currentDay == null ? null : currentDay + "-" + currentMonth + "-" + currentYear);
        // App.AID can be replaced by WelcomeActivity once location matches a city.
        params.put("aid", App.AID + "");

        client.post(SEARCH_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                Logg.e(TAG, "Search result = " + result);
                // MHttpClient reports a failed request as the literal string "Error". Any other
                // text is treated as JSON.
                if (!result.equals("Error")) {
                    //解析json数据
                    Gson gson = new Gson();
                    entryBean = gson.fromJson(result, GetCourseEntryBean.class);
                    // A reply with any other status does nothing, so the user stays on this screen
                    // with the keyword still entered.
                    if (entryBean.status == 1) {
                        Intent intent = new Intent(SearchActivity.this, CourseEntryActivity.class);
                        intent.putExtra("search", entryBean);
                        intent.putExtra("categoryname", editTextKey.getText().toString().trim());
                        startActivity(intent);

                        // Finishing removes this screen, so Back from the results skips past it.
                        finish();
                    }

                } else {
                    showNetErrorToast();
                }
            }
        });
    }
}
