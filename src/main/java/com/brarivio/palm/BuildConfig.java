package com.brarivio.palm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
