package com.calterio.mfwapp.cache;

import android.annotation.TargetApi;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Each read or write opens the cache, does one operation and closes it again. initDiskCache must
 * run first, because it sets mFile.
 */
public class DiskCacheManager {
	public final static String TAG = "DiskCacheManager";
	/**
	 * Passed to DiskLruCache.open as the app version. Changing it makes the library discard
	 * existing entries.
	 */
	public final static int APPVERSION = 1;
	public final static String mCacheName = "mfwcache";
	private String mFilePath;
	private File mFile;
	private DiskLruCache mCache;
	private long mMaxLifeSecond;

	public static final String PREFIX = "_";
	public static final String TITLE_PREFIX = "MFW_";
	private static DiskCacheManager mInstance = null;

	private DiskCacheManager() {
	}

	public static DiskCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new DiskCacheManager();
		}
		return mInstance;
	}

	/**
	 * @param filePath
	 *            where to save diskcache on the disk
	 * @param savedate
	 *            how long unit:millisecond
	 */
	public void initDiskCache(String filePath, long savedate) {
		mFilePath = filePath;
		mFile = new File(mFilePath, mCacheName);
		// Compared in isExpired against a difference of System.currentTimeMillis() values, so this
		// is in milliseconds despite the field name.
		mMaxLifeSecond = savedate;
	}

	/**
	 * @param key
	 * @param value
	 *            save into the cache
	 */
	public void edit(String key, String value) {
		try {
			// One value per entry, hence index 0. The Integer.MAX_VALUE size limit means entries
			// are not evicted for size.
			mCache = DiskLruCache.open(mFile, APPVERSION, 1, Integer.MAX_VALUE);
			// TODO eidt a value for only change the write time it will never
			// work well.change the way later
			DiskLruCache.Editor creator = mCache.edit(key);
			// stored as MFW_<write time>_<value>
			value = TITLE_PREFIX + System.currentTimeMillis() + PREFIX + value;

			creator.set(0, value);
			creator.commit();
		} catch (IOException e) {
			Log.e(TAG, "--diskcache eidt error");
			e.printStackTrace();
		} finally {
			closeCache();
		}
	}

	public String getValueByKey(String key) {
		String value = null;

		try {
			mCache = DiskLruCache.open(mFile, APPVERSION, 1, Integer.MAX_VALUE);
			DiskLruCache.Snapshot ss = mCache.get(key);
			if (null == ss) {
				return null;
			}
			value = ss.getString(0);
			if (value == null || "".equals(value)) {
				return null;
			}

			// Drops the "MFW_" prefix and then the time. "MFW_1234_a_b" gives "a_b", because only
			// the first two underscores are consumed.
			String compressL = value.substring(value
					.indexOf(PREFIX) + 1);
			value = compressL
					.substring(compressL.indexOf(PREFIX) + 1);

		} catch (IOException e) {
			Log.e(TAG, "--diskcache getValue error");
			e.printStackTrace();

		}
		finally {
			closeCache();//cache close is important...or it will lead exception oltn
		}
		return value;
	}

	@TargetApi(9)
	public long getCacheTimeByKey(String key) {
		// Stays -1 when the key is missing, the value is empty, or opening the cache fails.
		long time = -1;
		try {
			mCache = DiskLruCache.open(mFile, APPVERSION, 1, Integer.MAX_VALUE);
			DiskLruCache.Snapshot ss = mCache.get(key);
			if (null == ss) {
				return -1;
			}
			String valueTimeL = ss.getString(0);
			if (valueTimeL == null || valueTimeL.isEmpty()) {
				return -1;
			}
			// Takes the text between the first and second "_". "MFW_1234_abc" gives 1234.
			String finalTime = valueTimeL.substring(valueTimeL
					.indexOf(PREFIX) + 1);
			finalTime = finalTime.substring(0, finalTime.indexOf(PREFIX));
			time = Long.parseLong(finalTime);

		} catch (IOException e) {
			Log.e(TAG, "--diskcache getCacheTimeByKey error");
			e.printStackTrace();

		}
		finally {
			closeCache();//cache close is important...or it will lead exception oltn
		}
		return time;

	}

	public void closeCache() {
		if (mCache != null) {
			try {
				mCache.close();
			} catch (IOException e) {
				Log.e(TAG, "--diskcache close error");
				e.printStackTrace();
			}
		}

	}

	public void destroy() {
		closeCache();
		mFile = null;
	}

	/**
	 * 
	 * @param writeTime
	 *            write time in milliseconds
	 * @return
	 */
	public boolean isExpired(long writeTime) {

		long curSeconds = System.currentTimeMillis();

		String out = "--curSeconds=%d writeTime=%d mMaxLifeSecond=%d";
		String output = String.format(out, curSeconds, writeTime,
				mMaxLifeSecond);
		Log.i(TAG, output);
		// With 60000 ms of life, written at 1000 and checked at 62000: 61000 > 60000, so expired.
		// A difference exactly equal to the limit is not expired.
		return (curSeconds - writeTime) > mMaxLifeSecond;
	}

	/**
	 * logs the last modified time of the cache path
	 */
	public void getFileDate() {
		// Reads the base path given to initDiskCache, not the "mfwcache" directory inside it.
		File f = new File(mFilePath);
		long time = 0l;
		if (f.exists()) {
			time = f.lastModified();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			System.out.println(cal.getTime().toLocaleString());
			Log.e("TAG", "--time=" + cal.getTime().toLocaleString());
		}
	}
}
