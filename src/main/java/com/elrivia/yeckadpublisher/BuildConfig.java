package com.elrivia.yeckadpublisher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
