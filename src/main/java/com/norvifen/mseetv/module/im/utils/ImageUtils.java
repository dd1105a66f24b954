/*
 * Maps a remote image url to a path in the SDK's image directory, keeping only the text after the
 * last slash. Thumbnails go into the same directory with a "th" prefix.
 */
package com.norvifen.mseetv.module.im.utils;

import com.easemob.util.PathUtil;

/** Local files for chat images, named after the last part of their remote url. */
public class ImageUtils {

	public static String getImagePath(String remoteUrl) {
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		return PathUtil.getInstance().getImagePath() + "/" + imageName;
	}

	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1);
		return PathUtil.getInstance().getImagePath() + "/th" + thumbImageName;
	}
}
