/*
 * Keeps bitmaps in a single shared instance with two tiers: an in-memory LRU map sized in
 * kilobytes, and a directory of files named by the MD5 of each URI. Callers read and write the
 * memory tier directly. The synchronized putToDisk methods write the file, set its modification
 * time to now, recount the directory, and delete one least recently modified file when the count
 * exceeds the configured maximum. Callers get the disk path from getFilePath.
 */
package com.fo.export.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fo.export.foConst;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCache {
	private final static String TAG = "WebImageCache";

	private foLruCache<String, Bitmap> memoryCache;
	private boolean diskCacheEnabled = false;
    private int diskFileCount = 0;
	private static ImageCache instance = null;

	protected ImageCache() {
		// 初始化文件夹
		File imgCacheDir = new File(foConst.WEBIMAGE_PATH);
		if (!imgCacheDir.exists()) {
			imgCacheDir.mkdirs();
		}
		// The disk tier is on only if the folder exists after mkdirs; when it is off, writes are
		// skipped.
		diskCacheEnabled = imgCacheDir.exists();
        if (diskCacheEnabled) {
            diskFileCount = imgCacheDir.list().length;
        }

		// 使用最大可用内存值的1/8作为缓存的大小，内存较大时使用1/2
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: with a 256 MB heap, maxMemory is 262144 KB, which is above 200000, so div is 2
        // and the cache gets 131072 KB. With a 128 MB heap, 131072 KB gives div 8 and a 16384 KB
        // cache.
        int div = maxMemory > 200000 ? 2 : 8;
		int cacheSize = maxMemory / div;
		memoryCache = new foLruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in KB to match cacheSize. A 100x100 ARGB_8888 bitmap has 400 row
                // bytes, so 400*100/1024 = 39.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public void putToMem(String key, Bitmap bitmap) {
		// Null or empty keys are dropped without any error.
		if (!TextUtils.isEmpty(key)) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getFromMem(String key) {
		return TextUtils.isEmpty(key) ? null : memoryCache.get(key);
	}

	public void clearMemCache() {
		memoryCache.evictAll();
	}

	/**
	 * Write the bytes in byte stream to disk
	 */
	public synchronized void putToDisk(String key, byte[] data) {
		if (diskCacheEnabled) {
			BufferedOutputStream o = null;
			try {
				o = new BufferedOutputStream(new FileOutputStream(getFile(key)), 2 * 1024);
				o.write(data);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (o != null) {
					try {
						o.flush();
						o.close();
					} catch (IOException e) {
					}
				}
			}
		}
        // Setting the mod time to now makes this entry the newest, so deleteOldFile evicts it
        // last.
        updateModTime(key);
        File file = new File(foConst.WEBIMAGE_PATH);
        if (file.exists()) {
            diskFileCount = file.list().length;
            // At most one file is deleted per write, so the count falls back by only one each
            // time.
            if (diskFileCount > foConst.WEBIMAGE_MAX) {
                deleteOldFile();
            }
        }
	}

	/**
	 * Write the bitmap to disk
	 */
	public synchronized boolean putToDisk(String key, Bitmap bm) {
		boolean succ = false;
		if (bm != null) {
			if (diskCacheEnabled) {
				OutputStream o = null;
				try {
					o = new FileOutputStream(getFile(key));
					// The file is JPEG at quality 80, whatever format the bitmap came from.
					bm.compress(Bitmap.CompressFormat.JPEG, 80, o);
					succ = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (o != null) {
						try {
							o.flush();
							o.close();
						} catch (IOException e) {
						}
					}
				}
			}
            updateModTime(key);
            File file = new File(foConst.WEBIMAGE_PATH);
            if (file.exists()) {
                diskFileCount = file.list().length;
                if (diskFileCount > foConst.WEBIMAGE_MAX) {
                    deleteOldFile();
                }
            }
		}
		return succ;
	}

	public synchronized void clear() {
		clearMemCache();
		File imgCacheDir = new File(foConst.WEBIMAGE_PATH);
		if (imgCacheDir.exists() && imgCacheDir.isDirectory()) {
			// Only plain files are deleted; subfolders stay.
			for (File f : imgCacheDir.listFiles()) {
				if (f.exists() && f.isFile()) {
					if(foConst.DEBUG)
                    DLog.w(TAG, "& & & & clear file>> %s",f);
					f.delete();
				}
			}
		}
	}

	/**
	 * 獲取位圖在硬碟中的路徑
	 */
	private File getFile(String uri) {
		return new File(foConst.WEBIMAGE_PATH, getCacheKey(uri));
	}
	
	/**
	 * 獲取位圖在硬碟中的路徑
	 */
	public String getFilePath(String uri) {
		return foConst.WEBIMAGE_PATH + "/" + getCacheKey(uri);
	}

	/**
	 * get cacheKey by uri
	 */
	public String getCacheKey(String uri) {
		return uri == null ? null : StringUtils.md5(uri);
	}
	
	/**
     * 更新文件使用时间
     */
	private void updateModTime(String uri){
		File f = getFile(uri);
		f.setLastModified(System.currentTimeMillis());
	}

    /**
     * 删除最早的
     */
    private void deleteOldFile() {
        long time = System.currentTimeMillis();
        File delFile = null;
        File imgCacheDir = new File(foConst.WEBIMAGE_PATH);
        File[] fileList = imgCacheDir.listFiles();
        for (File f : fileList) {
            long ft = f.lastModified();
            // The search starts from the current time, so it ends on the file with the earliest
            // modification time that is earlier than now.
            if (time > ft) {
                time = ft;
                delFile = f;
            }
        }
        if (foConst.DEBUG)
        DLog.w(TAG, "& & & & delete Old file>> %s", delFile);
        if (delFile != null) {
            delFile.delete();
        }
    }
}
