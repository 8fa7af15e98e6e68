package com.elrivia.utils;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
