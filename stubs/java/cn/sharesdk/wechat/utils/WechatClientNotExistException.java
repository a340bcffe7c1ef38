// Stand-in for ShareSDK (third-party sign-in and sharing): the error when the WeChat client is missing.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
