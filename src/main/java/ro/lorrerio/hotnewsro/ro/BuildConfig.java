package ro.lorrerio.hotnewsro.ro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ro.lorrerio.hotnewsro";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.3.0";
  public static final int VERSION_CODE = 530;
}
