/*
 * Shows a single system message in full. onCreate reads "messageid" from the intent extras and
 * binds the three text views. It then posts that id with the session fields to the message-info
 * endpoint behind a progress dialog; when the reply's status is 1, the title, date and content
 * fill the views. Leaving through the title back button or the back key sets RESULT_OK for the
 * calling screen. onDestroy then notifies OfficialMessageChangeInstance.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.OfficialMessageReadBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.OfficialMessageChangeInstance;
import com.gardarix.course.constant.AppConstant;

import java.text.SimpleDateFormat;

/**
 * <p>
 * Description: 系统消息的详情
 */

public class OfficialMessageReadActivity extends IActivity{
    private static final String TAG = "OfficialMessageReadActivity";
    /**
     * Endpoint returning one message's title, creation time and content for the given id.
     */
    private static final String MESSAGE_INFO_URL = AppConstant.BASE_URL + "/api/messageinfo";

    private String messageId;                                                                       //系统消息的id
    private OfficialMessageReadBean officialMessageReadBean;                                        //Post获取的系统消息详情的Bean

    private TextView officialTitle;                                                                 //系统消息的标题
    private TextView officialDate;                                                                  //系统消息的日期
    private TextView officialContent;                                                               //系统消息的详情


    //点击事件
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    //设置返回结果，使已读的系统消息有颜色变化
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_message_read);
        // messageId has to be read before the request is built. If there are no extras or no key,
        // it stays null.
        getMessageId();
        initView();
        // true shows the blocking dialog for this single load.
        readOfficialMessage(true);
    }

    private void getMessageId() {
        //获取系统消息列表页面的信息
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                messageId = bundle.getString("messageid");
            }
        }
    }

    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(listener);
        //标题的初始化
        setTitleBarTile("系统消息");

        officialTitle = (TextView) findViewById(R.id.official_message_title);
        officialDate = (TextView) findViewById(R.id.official_message_time);
        officialContent = (TextView) findViewById(R.id.official_message_content);
    }




    /* 获取详细的系统消息 **/
    private void readOfficialMessage(boolean isShowProgressDialog) {
        //弹出等待框，Post请求
        if (isShowProgressDialog) {
            showProgressDialog();
        }
        MHttpClient mHttpClient = new MHttpClient();
        RequestParams requestParams = new RequestParams();
        // tel, token and aid are read through App's getters, while uid is read from the field
        // directly.
        requestParams.put("tel", App.getPHONE());
        requestParams.put("token", App.getTOKEN());
        requestParams.put("aid", "" + App.getAID());
        requestParams.put("uid", "" + App.UID);
        requestParams.put("id", messageId);

        mHttpClient.post(MESSAGE_INFO_URL, requestParams, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String responseResult) {
                dismissProgressDialog();
                if (!responseResult.equals("Error")) {
                    Logg.e(TAG, "result = " + responseResult);
                    Gson gson = new Gson();
                    officialMessageReadBean = gson.fromJson(responseResult, OfficialMessageReadBean.class);
                    if (officialMessageReadBean.status == 1) {
                        //系统消息的标题
                        officialTitle.setText(officialMessageReadBean.result.title);
                        //系统消息的日期
                        officialDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(officialMessageReadBean.result.created * 1000L));
                        //系统消息的详情
                        officialContent.setText(officialMessageReadBean.result.content);



                    } else {
                        // When status is not 1, the views stay empty and only the server's message
                        // is shown.
                        showToast(officialMessageReadBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    //活动的返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; the event is still handed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            //设置返回结果，使已读的系统消息有颜色变化
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether or not the message loaded, before the superclass
        // teardown.
        OfficialMessageChangeInstance.newInstance().onMessageChange();
        super.onDestroy();
    }
}
