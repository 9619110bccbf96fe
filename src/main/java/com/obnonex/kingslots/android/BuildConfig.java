package com.obnonex.kingslots.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
