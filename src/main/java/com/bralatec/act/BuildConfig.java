package com.bralatec.act;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
