/*
 * Stand-in for the Weibo SDK's exception (com.sina.weibo.sdk.exception.WeiboException), which can't
 * be had here; the tree names it only in a listener interface.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
