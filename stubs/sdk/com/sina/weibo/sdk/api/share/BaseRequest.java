// Stand-in for the Weibo SDK's BaseRequest (com.sina.weibo.sdk.api.share), the superclass of share requests.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
