package com.velvalin.mms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
