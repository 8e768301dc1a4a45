package com.draririx.basic.data;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.draririx.basic.data";
  public static final String BUILD_TYPE = "release";
  public static final String AMPLITUDE_API_KEY = "null";
}
