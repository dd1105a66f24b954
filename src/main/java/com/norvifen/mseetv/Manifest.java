/*
 * Exposes the push service permission string as a constant.
 */
package com.norvifen.mseetv;

public final class Manifest {
    public static final class permission {
        public static final String mseetv="getui.permission.GetuiService.com.msee.mseetv";
    }
}
