/*
 * Shared constants: the server base address and a page URL built from it, request codes for crop,
 * gallery and camera results, and the app keys, redirect and scope used for third-party login and
 * sharing.
 */
package com.gardarix.course.constant;

public class AppConstant {
    /**
     * Read once, when the class loads, from the course.server system property, with a built-in
     * default as fallback. Every URL built from it is then fixed for the life of the process.
     */
    public static final String BASE_URL = System.getProperty("course.server", "http://203.0.113.1");
    public static final String APP_GENERALIZE_URL = BASE_URL + "/m/20160126/index.html";
    /**
     * These three codes are distinct so that a result handler can tell crop, gallery and camera
     * returns apart.
     */
    public static final int INTENT_CROP = 0X02;// 跳入裁剪界面
    public static final int RESULT_FOR_PHOTO = 0X03;// 从相册中选择照片
    public static final int RESULT_FOR_CAMERA = 0X04;// 拍照

    public static final int KITKAT_LESS = 0;
    public static final int KITKAT_ABOVE = 1;



    // 微信平台上申请的APP_ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // 腾讯平台上申请的APP_ID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    // 需要将应用的包名、签名以及获取的Key信息填入到应用中心对应的微博应用信息中，
    // 否则微博授权、微博分享、微博支付、微博登陆将返回授权失败、分享失败、支付失败和登录失败（10006）。
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String REDIRECT_URL = "http://www.sina.com";

    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
