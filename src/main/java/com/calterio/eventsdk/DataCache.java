/*
 * Keeps a single append-only text file of cached lines under external storage, reached through a
 * lazily created shared instance. initPath must run first to set the file path and create its
 * folder. Before that every method does nothing, readAll returns null and hasCache returns false.
 */
package com.calterio.eventsdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DataCache {

	private DataCache() {

	}
	
	private static String DataCacheDirectory;
	private static String DataCacheFile;
	
	private static DataCache mInstance;
	
	/** MFW主目录 */
	public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mfw/";
	
	public static void initPath(Context context){
		DataCacheDirectory = PATH_ROOT + context.getPackageName() + "/" + ".mfwclick_data_cache/";
		DataCacheFile = DataCacheDirectory + "resend_cache";
		
		File f = new File(DataCacheDirectory);
		if(!f.exists())
			f.mkdirs();
	}
	
	public static DataCache getInstance(){
		if(mInstance == null){
			mInstance = new DataCache();
		}
		return mInstance;
	}
	
	public synchronized void write(String cache){
		if(!TextUtils.isEmpty(DataCacheFile)){
			File cacheFile = new File(DataCacheFile);
			try {
				// Opened in append mode, so each write adds one UTF-8 line, ended by a newline,
				// after the earlier ones.
				FileOutputStream fos = new FileOutputStream(cacheFile, true);
				fos.write((cache + "\n").getBytes("UTF-8"));
				fos.flush();
				fos.close();
			}catch (Exception e) {
			}
			
		}
	}
	
	public String readAll(){
		String s = null;
		if(!TextUtils.isEmpty(DataCacheFile)){
			File cacheFile = new File(DataCacheFile);
			try {
				FileInputStream fis = new FileInputStream(cacheFile);
				// The whole file is read in one call into a buffer sized to its length; any I/O
				// error yields null instead of throwing.
				byte[] cache = new byte[(int) cacheFile.length()];
				fis.read(cache);
				fis.close();
				s = new String(cache,"UTF-8");
			}catch (Exception e) {
			}
		}
		return s;
	}
	
	public boolean hasCache(){
		boolean has = false;
		if(!TextUtils.isEmpty(DataCacheFile)){
			File cacheFile = new File(DataCacheFile);
			if(cacheFile.exists() && cacheFile.length() > 0){
				has = true;
			}
		}
		return has;
	}
	
	public void clearCache(){
		if(!TextUtils.isEmpty(DataCacheFile)){
			File cacheFile = new File(DataCacheFile);
			// Deleting the file makes hasCache false until the next write.
			if(cacheFile.exists())
				cacheFile.delete();
		}
	}
}
