package com.fo.export;

/**
 * Shared runtime values of the framework; foApplication fills the ones that depend on the device.
 */
public class foConst {

    /**
     * Gates DLog's debug and warning output; errors are logged regardless.
     */
    public static boolean DEBUG = false;

    /** Screen density; 1 until the application sets it, never 0 (px2dip divides by it). */
    public static float SCREEN_DENSITY = 1f;

    /**
     * Empty until foApplication.onCreate runs.
     */
    public static String PACKAGE_NAME = "";

    /** Folder of the web image disk cache. */
    public static String WEBIMAGE_PATH = "";

    /** Most files kept in the web image disk cache. */
    public static int WEBIMAGE_MAX = 300;

    public static int WEBIMAGE_MAX_WIDTH = 1024;

    public static int WEBIMAGE_MAX_HEIGHT = 1024;
}
