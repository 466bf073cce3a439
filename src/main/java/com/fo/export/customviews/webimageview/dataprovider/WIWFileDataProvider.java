/*
 * Holds one lazily created, shared file provider, built with a maxTask of 1, which receives
 * WebImageView's cache-file and image-file tasks and cancels them on detach.
 */
package com.fo.export.customviews.webimageview.dataprovider;

import com.fo.export.dataprovider.filedataprovider.FileDataProvider;

public class WIWFileDataProvider extends FileDataProvider {

    private static WIWFileDataProvider instance = null;

    public static synchronized WIWFileDataProvider getInstance() {
        if (instance == null) {
            instance = new WIWFileDataProvider(1);
        }
        return instance;
    }

    protected WIWFileDataProvider(int maxTask) {
        super(maxTask);
    }

}
