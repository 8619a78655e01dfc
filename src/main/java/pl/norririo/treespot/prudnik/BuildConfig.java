package pl.norririo.treespot.prudnik;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pl.norririo.treespot.prudnik";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "1.0.15";
    // Fields from build type: release
    public static final String API_URL = "http://city-trees.example/";
}
