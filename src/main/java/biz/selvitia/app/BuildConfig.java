/**
 * Automatically generated file. DO NOT MODIFY
 * (written by hand in the shape of the Android build's BuildConfig: no Gradle build runs here).
 */
package biz.selvitia.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "biz.selvitia.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.18.60";
}
