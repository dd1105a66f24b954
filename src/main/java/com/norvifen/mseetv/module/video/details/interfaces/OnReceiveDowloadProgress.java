/*
 * Callback for a download: integer progress, the completed File, or an error object.
 */
package com.norvifen.mseetv.module.video.details.interfaces;

import java.io.File;

public interface OnReceiveDowloadProgress {
    public void onProgress(int progress);
    public void onComplete(File filePath);
    public void onError(Object backupObject);
}
