package com.ixvoza.smarttips;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixvoza.tips";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 21;
    public static final String VERSION_NAME = "3.1.10";

  public static final boolean DEBUG_REST = false;
  public static final boolean SHOW_LOGS = false;
  public static final boolean CARD_DELAYS = true;
}
