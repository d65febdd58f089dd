package com.zalvolio.fairs.as2014;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
