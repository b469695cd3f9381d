package com.pelranor.rctt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelranor.rctt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 216;
  public static final String VERSION_NAME = "3.1.16";
}
