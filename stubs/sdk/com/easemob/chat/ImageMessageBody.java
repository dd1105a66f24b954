// Stand-in for the IM SDK: image message body.
package com.easemob.chat;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.easemob.util.PathUtil;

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

    /**
     * The body as a recipient holds it, the SDK having fetched the picture and its thumbnail into
     * the chat image folder under the last part of their remote urls (the thumbnail's after "th").
     */
    ImageMessageBody received() {
        File dir = PathUtil.getInstance().getImagePath();
        ImageMessageBody copy = new ImageMessageBody(fetch(remoteUrl, new File(dir, name(remoteUrl))));
        fetch(thumbnailUrl, new File(dir, "th" + name(thumbnailUrl)));
        copy.remoteUrl = remoteUrl;
        copy.thumbnailUrl = thumbnailUrl;
        copy.secret = secret;
        return copy;
    }

    private static String name(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** A remote url here is the sender's file (see fillSentUrls). */
    private static File fetch(String url, File to) {
        try {
            Files.copy(new File(url).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return to;
    }
}
