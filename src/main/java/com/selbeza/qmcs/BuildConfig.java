package com.selbeza.qmcs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selbeza.qmdqgg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "1.2.20";
  public static final String Channel = "google";
  public static final String Game_Version = "2.1.5.1";
  public static final boolean Facebook_Enabled = true;
  public static final boolean LETO_Enabled = false;
  public static final boolean YSDK_Enabled = false;
}
