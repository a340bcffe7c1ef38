// Stand-in for the easemob chat SDK (a sign-in and messaging service): the callback of its asynchronous calls.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
