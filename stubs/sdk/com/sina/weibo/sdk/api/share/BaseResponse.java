// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share), a share result.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
