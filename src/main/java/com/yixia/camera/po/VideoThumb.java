/*
 * Value object for a video thumbnail whose identity is its url compared without regard to case.
 * equals and hashCode both lowercase the url with the Chinese locale, so thumbs whose urls differ
 * only in case are equal and hash alike.
 */
package com.yixia.camera.po;

import java.util.Locale;

public class VideoThumb {
    public long _id;
    public String thumb;
    public String url;
    public boolean faild;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null url gives 31 * 1 + 0 = 31, so every null-url thumb shares that hash.
        result = prime * result + ((url == null) ? 0 : url.toLowerCase(Locale.CHINESE).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a VideoThumb.
        if (getClass() != obj.getClass())
            return false;
        VideoThumb other = (VideoThumb) obj;
        // Two null urls count as equal. _id, thumb and faild never affect equality.
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (other.url == null || !url.toLowerCase(Locale.CHINESE).equals(other.url.toLowerCase(Locale.CHINESE)))
            return false;
        return true;
    }

}
