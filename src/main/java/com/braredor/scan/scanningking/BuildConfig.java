package com.braredor.scan.scanningking;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.oywl.scan.oyscanocr";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "smw360";
    public static final int VERSION_CODE = 111;
    public static final String VERSION_NAME = "2.3.9";
    public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
}
