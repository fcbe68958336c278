// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): WeChat answers as not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * WeChat is not rebuilt here: the API answers as on a phone without WeChat, so registering and
 * sending fail (false) and no response ever comes back.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
