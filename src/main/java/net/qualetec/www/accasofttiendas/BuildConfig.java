package net.qualetec.www.accasofttiendas;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "net.qualetec.www.accasofttiendas";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "V 4.6";
}
