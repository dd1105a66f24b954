// Stand-in for the IM SDK: video message body (thumbnail, length in seconds, file size).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private final String localThumb;
    private final int length;
    private final long fileLength;
    String thumbnailUrl;

    public VideoMessageBody(File file, String localThumb, int length, long fileLength) {
        super(file);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    @Override
    void fillSentUrls() {
        super.fillSentUrls();
        if (thumbnailUrl == null) thumbnailUrl = localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }
}
