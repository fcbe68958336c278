// Stand-in for the Weibo SDK's BaseMediaObject (com.sina.weibo.sdk.api), the superclass of shared objects.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    public String actionUrl;
}
