/*
 * Singleton facade over native methods in the AuthorizeHelperJNI library. Each public wrapper adds
 * the calling app's package name before calling into native code. The library loads when the class
 * initializes, so a load failure surfaces on first use of the class. getInstance creates the
 * single instance lazily.
 */
package com.calterio.mfwapp.utility;

import android.content.Context;

public class AuthorizeHelper {
	
	private static AuthorizeHelper instance;
	
	private AuthorizeHelper(){};

	public static AuthorizeHelper getInstance(){
		// Lazy creation with no locking.
		if(instance==null){
			instance = new AuthorizeHelper();
		}
		return instance;
	}
	static {
        System.loadLibrary("AuthorizeHelperJNI");
    }
	public String cryptoParams(Context context,String Content, String Key){
		// Content and Key pass through unchanged; the result comes entirely from native code.
		return this.xAuthencode(context, Content, Key, context.getPackageName());
	}
	
	public boolean isAppSingedCorrect(Context context){
		return this.signatureChecked(context, context.getPackageName());
	}
	
	public String getConsumerSecret(Context context){
		return this.consumerSecret(context, context.getPackageName());
	}
	
	public String getConsumerKey(Context context){
		return this.consumerKey(context, context.getPackageName());
	}
	
	/**
	 * 
	 * @param content params need to be encoded
	 * @param key
	 * @param packageName
	 * @return the encoded string
	 */
	public native String xAuthencode(Context context,String content,String key, String packageName);
	
	/**
	 * Check integrity of Apk
	 * @param context
	 * @param packageName
	 * @return
	 */
	public native boolean signatureChecked(Context context, String packageName);
	
	public native String consumerSecret(Context context, String packageName);
	
	public native String consumerKey(Context context, String packageName);
		
}
