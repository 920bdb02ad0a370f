package com.qualerix.citrus.citrusfacesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.qualerix.citrus.citrusfacesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUILD_TIME = "2020-06-19T09:35:44Z";
  public static final String GIT_SHA = "c638c611";
  public static final String LIBRARY_PACKAGE_NAME = "com.qualerix.citrus.citrusfacesdk";
}
