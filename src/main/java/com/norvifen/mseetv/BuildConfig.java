package com.norvifen.mseetv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
