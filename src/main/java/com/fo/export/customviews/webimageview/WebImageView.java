/*
 * Shows a bitmap for a web URL or a local file path in this ImageView, loading it asynchronously.
 * A load call first checks the in-memory ImageCache; on a miss it queues a task with a file or
 * HTTP provider, and the result comes back through the DataObserver callbacks. A web URL is tried
 * as a cached file first, and a failed or unusable cache result falls back to an HTTP request. The
 * fields url, bitmap and requestState hold the current request; each callback compares the task's
 * userInfo with url so late results for an earlier url are dropped. Successful bitmaps go back
 * into the memory cache, and detaching cancels every task this view created.
 */
package com.fo.export.customviews.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fo.export.customviews.webimageview.dataprovider.WIWFileDataProvider;
import com.fo.export.customviews.webimageview.dataprovider.WIWHttpDataProvider;
import com.fo.export.customviews.webimageview.task.WIWImageFileDataTask;
import com.fo.export.customviews.webimageview.task.WIWWebImageFileCacheDataTask;
import com.fo.export.customviews.webimageview.task.WIWWebImageHttpDataTask;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.util.ImageCache;

/**
 * WebImageView, support to async load the web image.
 */
public class WebImageView extends ImageView implements
        DataObserver.DataRequestObserver {
    // request state
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_LOADING = 0;
    /**
     * The make* methods stamp these identifiers onto tasks, and the callbacks compare them to
     * choose a branch and the task class to cast to, so each identifier must stay paired with one
     * task class.
     */
    public static final String WEBIMAGE_CACHE = "WEBIMAGE_FILE";
    public static final String WEBIMAGE_HTTP = "WEBIMAGE_HTTP";
    public static final String IMAGE_FILE = "IMAGE_FILE";

    /**
     * An int field starts at 0, which equals STATE_LOADING, so a view that has never loaded
     * anything reports loading.
     */
    private int requestState;
    private String url;
    protected Bitmap bitmap;

    /**
     * Controls both the lookup in loadImageUrl/loadImageFile and the store in
     * onImageRequestSuccess, so turning it off skips reading and writing the memory cache.
     */
    private boolean supportMemCache = true;
    private WebImageViewListener webImageViewListener;
    /**
     * maxWidth and maxHeight are copied into each task when it is made, so calling setMaxSize
     * after a request only affects later requests; both default to 0.
     */
    private int maxWidth;
    private int maxHeight;

    public interface WebImageViewListener {
        /**
         * called when the image request start
         *
         * @param url
         */
        void onImageRequestStart(String url);

        /**
         * called when the image request is added.
         *
         * @param url
         */
        void onImageRequestAdded(String url);

        /**
         * called when the image request success.
         *
         * @param url
         * @param image
         */
        void onImageRequestSuccess(String url, Bitmap image);

        /**
         * called when the image request fail.
         *
         * @param url
         */
        void onImageRequestFailed(String url);

        /**
         * called when the image request is canceled.
         *
         * @param url
         */
        void onImageRequestCanceled(String url);
    }

    public WebImageView(Context context) {
        super(context);
        // Registers under all three identifiers so cache-file, HTTP and image-file results all
        // reach this view; the two constructors must keep the same registrations.
        DataObserver.getInstance().addRequestObserver(this, WEBIMAGE_CACHE);
        DataObserver.getInstance().addRequestObserver(this, WEBIMAGE_HTTP);
        DataObserver.getInstance().addRequestObserver(this, IMAGE_FILE);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DataObserver.getInstance().addRequestObserver(this, WEBIMAGE_CACHE);
        DataObserver.getInstance().addRequestObserver(this, WEBIMAGE_HTTP);
        DataObserver.getInstance().addRequestObserver(this, IMAGE_FILE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both providers are cancelled because cache-file and image-file tasks go to
        // WIWFileDataProvider while HTTP tasks go to WIWHttpDataProvider; the match is on
        // canceler, which every make* method sets to this view.
        super.onDetachedFromWindow();
        // cancel the http request task
        WIWHttpDataProvider.getInstance().cancelTaskByCanceler(this);
        // cancel the file request task
        WIWFileDataProvider.getInstance().cancelTaskByCanceler(this);
    }

    // #mark-interface DataRequestObserver

    @Override
    public void onRequestSuccess(DataTask task) {
        // userInfo carries the url or path the task was made for; when it is null or empty,
        // including after a cache fallback has cleared it, the callback does nothing.
        String url = (String) task.userInfo;
        if (!TextUtils.isEmpty(url)) {
            if (task.identify.equals(WEBIMAGE_CACHE)) {
                WIWWebImageFileCacheDataTask imageTask = (WIWWebImageFileCacheDataTask) task;
                // If the view has moved on to another url since this task was queued, the result
                // is dropped and neither the image nor requestState changes.
                if (url.equals(this.url)) {
                    // A null or recycled bitmap from the cache file counts as a cache miss, not a
                    // failure, so loading continues over HTTP instead of reporting failed.
                    if (imageTask.bitmap != null
                            && !imageTask.bitmap.isRecycled()) {
                        // cache file is valid, just show the image
                        bitmap = imageTask.bitmap;
                        setImageBitmap(bitmap);
                        requestState = STATE_SUCCESS;
                        onImageRequestSuccess(url, bitmap);
                    } else {
                        // cache file is invalid, request the url.
                        requestHttpImage(url);
                        // detach the url from the cache task.
                        task.userInfo = null;
                    }
                }
            } else if (task.identify.equals(WEBIMAGE_HTTP)) {
                WIWWebImageHttpDataTask imageTask = (WIWWebImageHttpDataTask) task;
                // HTTP is the last source for a web URL, so an unusable bitmap here ends the
                // request as failed.
                if (url.equals(this.url)) {
                    if (imageTask.bitmap != null
                            && !imageTask.bitmap.isRecycled()) {
                        // valid bitmap
                        bitmap = imageTask.bitmap;
                        setImageBitmap(bitmap);
                        requestState = STATE_SUCCESS;
                        onImageRequestSuccess(url, bitmap);
                    } else {
                        // invalid bitmap
                        setImageBitmap(null);
                        requestState = STATE_FAILED;
                        onImageRequestFailed(url);
                        invalidate();
                    }
                }
            } else if (task.identify.equals(IMAGE_FILE)) {
                WIWImageFileDataTask imageTask = (WIWImageFileDataTask) task;
                if (url.equals(this.url)) {
                    if (imageTask.bitmap != null
                            && !imageTask.bitmap.isRecycled()) {
                        // valid bitmap
                        bitmap = imageTask.bitmap;
                        setImageBitmap(bitmap);
                        requestState = STATE_SUCCESS;
                        onImageRequestSuccess(url, bitmap);
                    } else {
                        // invalid bitmap
                        setImageBitmap(null);
                        requestState = STATE_FAILED;
                        onImageRequestFailed(url);
                        invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
        // Failures follow the same url matching as successes, except that a cache-file failure
        // always moves on to HTTP.
        String url = (String) task.userInfo;
        if (!TextUtils.isEmpty(url)) {
            if (task.identify.equals(WEBIMAGE_CACHE)) {
                // The HTTP request is made for the task's own url; clearing userInfo afterwards
                // makes any later callback for this cache task fail the empty check and do
                // nothing.
                requestHttpImage(url);
                // detach the url from the cache task.
                task.userInfo = null;
            } else if (task.identify.equals(WEBIMAGE_HTTP)) {
                if (url.equals(this.url)) {
                    // failed
                    setImageBitmap(null);
                    requestState = STATE_FAILED;
                    onImageRequestFailed(url);
                    invalidate();
                }
            } else if (task.identify.equals(IMAGE_FILE)) {
                if (url.equals(this.url)) {
                    // failed
                    setImageBitmap(null);
                    requestState = STATE_FAILED;
                    onImageRequestFailed(url);
                    invalidate();
                }
            } else {
                // unknown task
                if (url.equals(this.url)) {
                    // failed
                    setImageBitmap(null);
                    requestState = STATE_FAILED;
                    onImageRequestFailed(url);
                    invalidate();
                }
            }
        }
    }

    @Override
    public void onRequestCanceled(DataTask task) {
        // Cancel, added and start callbacks only forward to the listener hooks and never change
        // requestState or the image.
        String url = (String) task.userInfo;
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(this.url)) {
                onImageRequestCanceled(url);
            }
        }
    }

    @Override
    public void onRequestAdded(DataTask task) {
        String url = (String) task.userInfo;
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(this.url)) {
                onImageRequestAdded(url);
            }
        }
    }

    @Override
    public void onRequestStart(DataTask task) {
        String url = (String) task.userInfo;
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(this.url)) {
                onImageRequestStart(url);
            }
        }
    }

    // #mark-public

    /**
     * set the flag to indicate whether support memory cache, default is yes.
     *
     * @param supportMemCache
     */
    public void setSupportMemCache(boolean supportMemCache) {
        this.supportMemCache = supportMemCache;
    }

    /**
     * set the max width and max height.
     *
     * @param maxWidth
     * @param maxHeight
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * set the web image view listener.
     *
     * @param listener
     */
    public void setWebImageViewListener(WebImageViewListener listener) {
        this.webImageViewListener = listener;
    }

    /**
     * load the request image url
     *
     * @param url
     */
    public void loadImageUrl(String url) {
        // Same url with a live bitmap replays the listener sequence without queuing a task:
        // calling loadImageUrl("a") again after "a" succeeded fires added, start and success in
        // that order and shows the same bitmap again.
        if (this.url != null && this.url.equals(url) && bitmap != null
                && !bitmap.isRecycled()) {
            onImageRequestAdded(this.url);
            onImageRequestStart(this.url);
            setImageBitmap(bitmap);
            onImageRequestSuccess(this.url, bitmap);
        } else {
            // Any other url resets the view before loading: loading "b" while "a" is shown clears
            // the image and bitmap, so a late result for "a" no longer matches url and is ignored.
            requestState = STATE_LOADING;
            this.url = url;
            setImageBitmap(null);
            bitmap = null;
            System.gc();
            // A null or empty url is reported as failed right away and no task is queued.
            if (TextUtils.isEmpty(this.url)) {
                onImageRequestFailed(this.url);
            } else {
                // get from memory cache
                if (supportMemCache) {
                    // The same getCacheKey(url) key is used when onImageRequestSuccess stores the
                    // bitmap, so a url loaded once is found here on the next load.
                    String key = ImageCache.getInstance().getCacheKey(url);
                    Bitmap b = ImageCache.getInstance().getFromMem(key);
                    if (b != null && !b.isRecycled()) {
                        // cache hit, just show the image
                        bitmap = b;
                        setImageBitmap(bitmap);
                        requestState = STATE_SUCCESS;
                        onImageRequestSuccess(url, bitmap);
                    } else {
                        // cache missing, post the async task
                        requestWebImageFileCache(url);
                    }
                } else {
                    // post the async task
                    requestWebImageFileCache(url);
                }
            }
        }
    }

    /**
     * load the request image file
     *
     * @param filePathName
     */
    public void loadImageFile(String filePathName) {
        // Works like loadImageUrl and shares the url field, but a cache miss queues an image-file
        // task, so there is no HTTP fallback for file paths.
        if (url != null && url.equals(filePathName) && bitmap != null
                && !bitmap.isRecycled()) {
            onImageRequestAdded(url);
            onImageRequestStart(url);
            setImageBitmap(bitmap);
            onImageRequestSuccess(url, bitmap);
        } else {
            requestState = STATE_LOADING;
            url = filePathName;
            setImageBitmap(null);
            bitmap = null;
            System.gc();
            if (TextUtils.isEmpty(filePathName)) {
                onImageRequestFailed(filePathName);
            } else {
                // get from memory cache
                if (supportMemCache) {
                    String key = ImageCache.getInstance().getCacheKey(filePathName);
                    Bitmap b = ImageCache.getInstance().getFromMem(key);
                    if (b != null && !b.isRecycled()) {
                        // cache hit, just show the image
                        bitmap = b;
                        setImageBitmap(bitmap);
                        requestState = STATE_SUCCESS;
                        onImageRequestSuccess(filePathName, bitmap);
                    } else {
                        // cache missing, post the async task
                        requestImageFile(filePathName);
                    }
                } else {
                    // post the async task
                    requestImageFile(filePathName);
                }
            }
        }
    }

    /**
     * get the bitmap
     *
     * @return
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * get the request state
     *
     * @return loading, success, failed
     */
    public int getRequestState() {
        return requestState;
    }

    // #mark-private


    /**
     * request web image file
     *
     * @param url
     */
    private void requestWebImageFileCache(String url) {
        // The task reads the file path that ImageCache.getFilePath gives for the url, and its
        // result returns under WEBIMAGE_CACHE, where a miss leads on to requestHttpImage.
        if (!TextUtils.isEmpty(url)) {
            WIWWebImageFileCacheDataTask task = makeWebImageFileCacheTask(url, maxWidth, maxHeight);
            WIWFileDataProvider.getInstance().request(task);
        }
    }

    /**
     * request web image http
     *
     * @param url
     */
    private void requestHttpImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            WIWWebImageHttpDataTask task = makeWebImageHttpTask(url, maxWidth, maxHeight);
            WIWHttpDataProvider.getInstance().request(task);
        }
    }

    /**
     * request image file
     */
    private void requestImageFile(String filePathName) {
        if (!TextUtils.isEmpty(filePathName)) {
            WIWImageFileDataTask task = makeImageFileTask(filePathName, maxWidth, maxHeight);
            WIWFileDataProvider.getInstance().request(task);
        }
    }

    /**
     * make cache file task
     *
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    private WIWWebImageFileCacheDataTask makeWebImageFileCacheTask(String url, int maxWidth, int maxHeight) {
        // canceler ties the task to this view for cancellation in onDetachedFromWindow, and
        // userInfo holds the url that the callbacks compare with the current one.
        WIWWebImageFileCacheDataTask task = new WIWWebImageFileCacheDataTask();
        task.canceler = this;
        task.identify = WEBIMAGE_CACHE;
        task.filePathName = ImageCache.getInstance().getFilePath(url);
        task.userInfo = url;
        task.maxWidth = maxWidth;
        task.maxHeight = maxHeight;
        return task;
    }

    /**
     * make http task
     *
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    private WIWWebImageHttpDataTask makeWebImageHttpTask(String url, int maxWidth, int maxHeight) {
        WIWWebImageHttpDataTask task = new WIWWebImageHttpDataTask();
        task.canceler = this;
        task.identify = WEBIMAGE_HTTP;
        task.requestUrl = url;
        task.httpMethod = 0;
        task.userInfo = url;
        task.maxWidth = maxWidth;
        task.maxHeight = maxHeight;
        return task;
    }

    /**
     * make image file task
     *
     * @param filePathName
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    private WIWImageFileDataTask makeImageFileTask(String filePathName, int maxWidth, int maxHeight) {
        WIWImageFileDataTask task = new WIWImageFileDataTask();
        task.canceler = this;
        task.identify = WebImageView.IMAGE_FILE;
        task.filePathName = filePathName;
        task.userInfo = filePathName;
        task.maxWidth = maxWidth;
        task.maxHeight = maxHeight;
        return task;
    }


    // #mark-override image request callback


    protected void onImageRequestSuccess(String url, Bitmap bitmap) {
        // Every success path, including memory-cache hits and the same-url replay, ends here, so
        // the bitmap is put back under its cache key each time; a subclass overriding this without
        // calling super also skips that store.
        if (webImageViewListener != null) {
            webImageViewListener.onImageRequestSuccess(url, bitmap);
        }
        if (supportMemCache && !TextUtils.isEmpty(url) && bitmap != null && !bitmap.isRecycled()) {
            String key = ImageCache.getInstance().getCacheKey(url);
            ImageCache.getInstance().putToMem(key, bitmap);
        }
    }

    /**
     * The remaining hooks only forward to the listener when one is set, so subclasses can override
     * them to react without a listener.
     */
    protected void onImageRequestFailed(String url) {
        if (webImageViewListener != null) {
            webImageViewListener.onImageRequestFailed(url);
        }
    }

    protected void onImageRequestCanceled(String url) {
        if (webImageViewListener != null) {
            webImageViewListener.onImageRequestCanceled(url);
        }
    }

    protected void onImageRequestAdded(String url) {
        if (webImageViewListener != null) {
            webImageViewListener.onImageRequestAdded(url);
        }
    }

    protected void onImageRequestStart(String url) {
        if (webImageViewListener != null) {
            webImageViewListener.onImageRequestStart(url);
        }
    }

}
