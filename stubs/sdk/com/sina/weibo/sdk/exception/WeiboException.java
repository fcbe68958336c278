// Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception); only its type is used.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
