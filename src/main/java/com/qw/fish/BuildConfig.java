package com.qw.fish;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.os.vn88.crazyfish.ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vn88Zs";
  public static final int VERSION_CODE = 100007600;
  public static final String VERSION_NAME = "7.6.0.0";
  // Fields from product flavor: vn88
  public static final String FLAVOR_product = "vn88";
  // Fields from product flavor: zs
  public static final String FLAVOR_params = "zs";
  public static final String UPDATE_CONFIG_URL = "https://updates.example/vn88/hot_update/100007600/hot_update_config_android.json";
}
