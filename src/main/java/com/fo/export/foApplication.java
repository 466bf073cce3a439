package com.fo.export;

import android.app.Application;

import com.fo.export.dataprovider.DataObserver;

/**
 * Base application of the framework: keeps the instance and sets the runtime values of foConst.
 */
public class foApplication extends Application {

    /**
     * Null until the platform runs onCreate on the application.
     */
    private static foApplication instance;

    public static foApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before anything converts sizes, since px2dip divides by this density.
        foConst.SCREEN_DENSITY = getResources().getDisplayMetrics().density;
        foConst.PACKAGE_NAME = getPackageName();
        // getCacheDir() is a File, so concatenation uses its path, giving <cache dir>/webimage.
        foConst.WEBIMAGE_PATH = getCacheDir() + "/webimage";
        // The observer's handler binds to the thread of the first call: the main thread.
        DataObserver.getInstance();
    }
}
