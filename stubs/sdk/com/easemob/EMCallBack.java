// Stand-in for the IM SDK: completion callback of send, login and download calls.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
