// Stand-in for the IM SDK: image message body.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    String thumbnailUrl;

    public ImageMessageBody(File file) {
        super(file);
    }

    @Override
    void fillSentUrls() {
        super.fillSentUrls();
        if (thumbnailUrl == null) thumbnailUrl = localUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
