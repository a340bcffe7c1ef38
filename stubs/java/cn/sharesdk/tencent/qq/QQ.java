// Stand-in for ShareSDK (third-party sign-in and sharing): QQ, whose client is not installed here.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotExist() {
        return new QQClientNotExistException();
    }
}
