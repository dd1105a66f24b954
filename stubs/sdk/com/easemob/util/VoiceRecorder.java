// Stand-in for the IM SDK: voice recorder (no microphone: writes an empty file, times start to stop).
package com.easemob.util;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

public class VoiceRecorder {
    private final Handler handler;
    private File file;
    private String fileName;
    private long startTime;
    private boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String userName, Context context) {
        discardRecording();
        fileName = userName + System.currentTimeMillis() + ".amr";
        file = new File(PathUtil.getInstance().getVoicePath(), fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            file = null;
            return null;
        }
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        // Sends a single message with what 0, whereas the SDK's recorder keeps posting the
        // microphone level to the handler while recording.
        handler.sendEmptyMessage(0);
        return file.getAbsolutePath();
    }

    /** Length in whole seconds; 0 (file removed) when shorter than a second. */
    public int stopRecoding() {
        if (!recording || file == null) {
            return 0;
        }
        recording = false;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds == 0) {
            file.delete();
        }
        return seconds;
    }

    public void discardRecording() {
        if (recording && file != null) {
            file.delete();
        }
        recording = false;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** Name of the file of the last recording. */
    public String getVoiceFileName(String userName) {
        return fileName;
    }
}
