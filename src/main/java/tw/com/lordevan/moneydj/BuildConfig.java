package tw.com.lordevan.moneydj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tw.com.lordevan.moneydj";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10310002;
  public static final String VERSION_NAME = "1.3.10";
}
