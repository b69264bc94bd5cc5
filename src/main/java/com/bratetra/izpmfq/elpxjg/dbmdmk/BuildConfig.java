package com.bratetra.izpmfq.elpxjg.dbmdmk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.plumber.bro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prj_mario_chitu";
  public static final int VERSION_CODE = 119;
  public static final String VERSION_NAME = "1.1.9";
}
