// Stand-in for ShareSDK (third-party sign-in and sharing): the error when the QQ client is missing.
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
    public QQClientNotExistException() {
        super("QQ client is not installed");
    }
}
