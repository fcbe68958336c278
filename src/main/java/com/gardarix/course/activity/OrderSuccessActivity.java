/*
 * Shows the screen after a course booking succeeds and lets the user share it to WeChat friends or
 * timeline, QQ, QQ Zone or Sina Weibo. onCreate reads courseName and courseContent from the
 * launching intent, wires the title bar, then creates the three SDK clients. Tapping the title
 * bar's right slot builds a ShareModel and opens a bottom dialog whose grid position picks the
 * platform through share. The shareModel field is set only by that tap, so every share method
 * relies on the dialog having been opened that way. Weibo results come back through onNewIntent to
 * onResponse; QQ results go through onActivityResult into the Tencent client and on to
 * BaseUiListener.
 */
package com.gardarix.course.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.gardarix.course.R;
import com.gardarix.course.adapter.ShareAdapter;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.ShareModel;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.AccessTokenKeeper;
import com.gardarix.course.util.AppIconUtils;
import com.gardarix.course.constant.AppConstant;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 类描述: 预约成功界面，提供社会化分享
 */
public class OrderSuccessActivity extends IActivity implements IWeiboHandler.Response {
    private static final String TAG = "OrderSuccessActivity";

    /**
     * Filled from the launch extras by getCourseName; both stay null when the intent carries no
     * extras bundle.
     */
    private String courseName;
    private String courseContent;

    /**
     * 腾讯QQ分享
     */
    private Tencent mTencent;

    /**
     * 微信分享
     */
    private IWXAPI wxApi;



    /**
     * Rebuilt on every tap of the share icon and read by every share method and by the Weibo text
     * and image builders.
     */
    private ShareModel shareModel;

    /**
     * One listener serves both the title bar back button and the share icon, telling them apart by
     * view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    //back
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case R.id.main_custom_title_right_text:
                    // A fresh model per tap means the title always reflects the current
                    // courseName, and the image entry is the app icon's file path, later used as
                    // QQ's local image and QQ Zone's image list entry.
                    shareModel = new ShareModel();
                    shareModel.setImageUrl(AppIconUtils.getAppIconPath(OrderSuccessActivity.this));
                    shareModel.setTitle("我蹭到免费的" + courseName+"课程了");
                    shareModel.setText(courseContent);
                    shareModel.setUrl(AppConstant.APP_GENERALIZE_URL);
                    showShareWindow();
                    break;
            }
        }
    };

    /**
     * Replaced by each showShareWindow call; the cancel button and the grid item listener both
     * dismiss whichever dialog is current.
     */
    AlertDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_order_success);
        // The course extras are read before the SDK clients are set up; those clients must exist
        // before onActivityResult or onNewIntent can forward anything to them.
        getCourseName();
        initView();

        initAllPlatform(savedInstanceState);
    }

    private void getCourseName() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                courseName = bundle.getString("courseName");
                courseContent = bundle.getString("courseContent");
                Logg.e(TAG, "courseName = "+ courseName);
            }
        }
    }

    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(listener);
        setTitleBarTile(getResources().getString(R.string.order_success_title));
        // The right slot gets empty text with the share drawable on its left, so it shows as an
        // icon only.
        setTitleBarRightText("").setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_bg_right, 0 , 0, 0);
        setTitleBarRightText("").setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result to the Tencent client lets the QQ SDK deliver the outcome of
        // shareToQQ or shareToQzone to the BaseUiListener given with that call.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key reports RESULT_OK to the caller, the same as the title bar back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //back
            setResult(Activity.RESULT_OK);
            finish();
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**--------------------------------------------------------------------------------------------*/
    /*------------------------------------ 社会化分享 开始 ---------------------------------------*/
    /**--------------------------------------------------------------------------------------------*/

    /**
     * all platform
     */
    private void initAllPlatform(Bundle savedInstanceState) {
        initQQ();
        initWeChat();
        initSinaWeiBo(savedInstanceState);
    }

    /**
     * 腾讯QQ分享
     */
    private void initQQ() {
        // The application context is used so the Tencent instance does not hold on to this
        // activity.
        mTencent = Tencent.createInstance(AppConstant.QQ_APP_ID, getApplicationContext()); // 创建对象
    }

    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // Registering with WeChat is what allows the later wxApi.sendReq calls to reach the WeChat
        // app.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 新浪分享
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    private void initSinaWeiBo(Bundle savedInstanceState) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(OrderSuccessActivity.this, AppConstant.APP_KEY);
        mWeiboShareAPI.registerApp();
        // When the activity is re-created, its launching intent is handed to the SDK so a Weibo
        // result delivered with it still reaches onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(OrderSuccessActivity.this.getIntent(), this);
        }
    }

    /**
     * 分享到网络平台 弹出分享的界面
     */
    public void showShareWindow() {


        // A new dialog is built on every call instead of reusing the previous one.
        shareDialog = new AlertDialog.Builder(this).create();
        if (shareDialog != null) {
            // The dialog is shown before its content view is set, so the layout AlertDialog
            // installs on first show does not replace share_layout.
            shareDialog.show();
            shareDialog.setCanceledOnTouchOutside(true);
            Window window = shareDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Bottom gravity plus full display width makes the dialog a sheet across the
                // bottom of the screen.
                params.width = displayMetrics.widthPixels;
                shareDialog.getWindow().setAttributes(params);
                window.setWindowAnimations(R.style.my_style_dialog);
            }
            shareDialog.setContentView(R.layout.share_layout);

            shareDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });

        }

        // Safe to use outside the null check because create() always returns a dialog here.
        GridView gridView = (GridView)shareDialog.findViewById(R.id.share_gridview);
        ShareAdapter adapter = new ShareAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ShareItemClickListener());
    }

    /**
     * 处理微博客户端回调到本界面的 Intent
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns to this activity with a new intent; the handler decodes it and
        // calls onResponse, since this class implements IWeiboHandler.Response.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 分享功能
     *
     * @param position
     */
    private void share(int position) {
        // Positions follow the grid order: 0 WeChat friends, 1 QQ, 2 Weibo, 3 WeChat timeline, 4
        // QQ Zone; any other position does nothing.
        switch (position) {
            case 0:
                wechatShare(0);

                break;
            case 1:
                shareQQ();

                break;
            case 2:
                shareSinaWeiBo();

                break;
            case 3:
                wechatShare(1);
                break;
            case 4:
                shareQZone();
                break;
        }

    }

    /**
     * 分享到微信
     *
     * @param flag 0 微信好友, 其他 朋友圈
     */
    private void wechatShare(int flag) {
        // WeChat receives a webpage message: the link from the model, its title and text, and a
        // thumbnail decoded from a bundled drawable rather than from the icon file.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareModel.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareModel.getTitle();
        msg.description = shareModel.getText();
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.rub_course_ck_app_icon);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // share passes 0 for position 0 (chat session) and 1 for position 3 (timeline); any
        // non-zero flag selects the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * qq空间分享
     */
    private void shareQZone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareModel.getTitle());
        params.putString("summary", shareModel.getText());
        params.putString("targetUrl", shareModel.getUrl());
        // QQ Zone takes a list of image URLs; it gets a single entry, the app icon path.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareModel.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, new BaseUiListener());
    }

    /**
     * Qq分享
     */
    private void shareQQ() {
        final Bundle params = new Bundle();
        params.putString("targetUrl", shareModel.getUrl());
        params.putString("title", shareModel.getTitle());
        params.putString("imageLocalUrl",shareModel.getImageUrl());
        params.putString("summary", shareModel.getText());
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * 新浪微博的分享
     */
    private void shareSinaWeiBo() {
        // Requests text and image content; the builders attach a text object and an image object
        // for these two flags.
        sendMessage(true, true, true, false, false, false);
    }


    /**
     * {@link #mShareType}
     */
    public static final int SHARE_CLIENT = 1;//客户端进行分享
    public static final int SHARE_ALL_IN_ONE = 2;//网页或客户端进行分享
    /**
     * Selects how sendMessage routes a Weibo share: client mode goes through the installed Weibo
     * app, all-in-one lets the SDK use either the app or a web page.
     */
    private int mShareType = SHARE_ALL_IN_ONE;

    /**
     * In client mode nothing is sent unless the installed Weibo app supports the share API; a
     * reported support level of at least 10351 gets the multi-part message, anything lower gets
     * the single-object message. All-in-one mode always sends the multi-part message.
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        if (mShareType == SHARE_CLIENT) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                if (supportApi >= 10351) {
                    sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
                } else {
                    sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
                }
            }
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text object carries the model's text followed by its URL.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // Each flag fills its own slot in the multi-part message, so text and image travel
        // together.
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mShareType == SHARE_CLIENT) {
            mWeiboShareAPI.sendRequest(OrderSuccessActivity.this, request);
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            // All-in-one mode also passes the app's auth settings and any stored access token, so
            // the SDK can authorise before sharing. When no token is stored, an empty token is
            // passed.
            AuthInfo authInfo = new AuthInfo(OrderSuccessActivity.this, AppConstant.APP_KEY, AppConstant.REDIRECT_URL,
                    AppConstant.SCOPE);
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(OrderSuccessActivity.this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                    Toast.makeText(OrderSuccessActivity.this.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A successful authorisation is parsed from the returned bundle and saved, so
                    // later shares reuse it through readAccessToken.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(OrderSuccessActivity.this.getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @see {@link #sendMultiMessage} 代替。
     */
    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // 1. 初始化微博的分享消息
        // 只能分享一种消息，后设置的会覆盖前面的
        WeiboMessage weiboMessage = new WeiboMessage();
        if (hasText) {
            weiboMessage.mediaObject = getTextObj();
        }
        if (hasImage) {
            // With the flags shareSinaWeiBo passes, both branches run and the image object ends up
            // as the only content sent.
            weiboMessage.mediaObject = getImageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(OrderSuccessActivity.this, request);
    }

    /**
     * 接收微博分享的结果。
     *
     * @param baseResponse 微博响应数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only OK, cancel and fail get a toast; any other error code is ignored silently.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = shareModel.getText()+shareModel.getUrl();
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // The image is decoded from the app icon file; BitmapFactory.decodeFile returns null when
        // that file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(AppIconUtils.getAppIconPath(this));
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private BaseMediaObject getWebpageObj() {
        BaseMediaObject mediaObject = new WebpageObject();

        mediaObject.actionUrl=shareModel.getUrl();

        return mediaObject;
    }

    /**-------------------------------------------------------------------------------------------*/
    /*--------------------------------------- 社会化分享 END -------------------------------------*/
    /**-------------------------------------------------------------------------------------------*/

    /**
     * qq 分享的回调
     */
    public class BaseUiListener implements IUiListener {

        /**
         * Shared by the QQ and QQ Zone shares; a cancelled share shows nothing.
         */
        @Override
        public void onComplete(Object o) {
            Toast.makeText(OrderSuccessActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(OrderSuccessActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 分享界面GridView的Item的点击事件
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The share runs before the dismiss because it reads shareModel, not the dialog.
            share(position);
            shareDialog.dismiss();
        }
    }

}
