package com.selnerex.biyoulan.http;

import com.selnerex.biyoulan.BuildConfig;

/** Pieces of the server URLs shared by several screens. */
public class UrlConfig {

    /** Query suffix naming the app's version, appended to the web pages' URLs. */
    public static final String ADDVERSION = "&version=" + BuildConfig.VERSION_NAME;
}
