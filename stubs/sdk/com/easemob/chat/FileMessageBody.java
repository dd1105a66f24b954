// Stand-in for the IM SDK: body that carries a file (local path, remote url, secret).
package com.easemob.chat;

import java.io.File;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;
    String secret;
    EMCallBack downloadCallback;

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    /** Once sent, the file is reachable where it lies: its local path stands for the remote url. */
    void fillSentUrls() {
        if (remoteUrl == null) remoteUrl = localUrl;
    }

    /**
     * The callback is only stored; nothing here ever calls it, whereas the SDK reports download
     * progress through it.
     */
    public void setDownloadCallback(EMCallBack callback) {
        downloadCallback = callback;
    }
}
