package com.cyterex.flyislandfree;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyterex.flyislandfree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final int VERSION_CODE = 211;
  public static final String VERSION_NAME = "1.1";
}
