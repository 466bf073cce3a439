/*
 * Holds one lazily created, shared HTTP provider, built with a maxTask of 1, which receives
 * WebImageView's HTTP fallback tasks and cancels them on detach.
 */
package com.fo.export.customviews.webimageview.dataprovider;

import com.fo.export.dataprovider.httpdataprovider.HttpDataProvider;

public class WIWHttpDataProvider extends HttpDataProvider {

    private static WIWHttpDataProvider instance = null;

    public static synchronized WIWHttpDataProvider getInstance() {
        if (instance == null) {
            instance = new WIWHttpDataProvider(1);
        }
        return instance;
    }

    protected WIWHttpDataProvider(int maxTask) {
        super(maxTask);
    }
}
