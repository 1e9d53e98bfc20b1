package com.belsalix.liveapp;

public final class BuildConfig {
    public static final String FLAVOR = "ocntFree";
}
