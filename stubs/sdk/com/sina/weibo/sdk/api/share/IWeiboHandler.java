// Stand-in for the Weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api.share), the share result callback.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
