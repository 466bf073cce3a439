/*
 * Decodes the downloaded HTTP body into a bounded Bitmap and, when decoding gives a bitmap, writes
 * the raw bytes to the disk image cache under requestUrl; destroy drops the bitmap after the base
 * cleanup.
 */
package com.fo.export.customviews.webimageview.task;

import android.graphics.Bitmap;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.ImageCache;
import com.fo.export.util.ImageUtils;

public class WIWWebImageHttpDataTask extends HttpDataTask{
	public int maxWidth = 0;
	public int maxHeight = 0;
	public Bitmap bitmap;
	
	@Override
	public void destroy() {
		super.destroy();
		
		bitmap = null;
	}

	@Override
	public boolean processFileData() {
		if(data!=null && data.length > 0){
			int width = maxWidth;
			// 0 or anything over the limit becomes WEBIMAGE_MAX_WIDTH, and the same clamp applies
			// to height.
			if(width == 0){
				width = foConst.WEBIMAGE_MAX_WIDTH;
			}else if(width > foConst.WEBIMAGE_MAX_WIDTH){
				width = foConst.WEBIMAGE_MAX_WIDTH;
			}
			
			int height = maxHeight;
			if(height == 0){
				height = foConst.WEBIMAGE_MAX_HEIGHT;
			}else if(height > foConst.WEBIMAGE_MAX_HEIGHT){
				height = foConst.WEBIMAGE_MAX_HEIGHT;
			}
			
			try {
				bitmap = ImageUtils.decodeRoundAdjustPhotoFile(data, width, height);
				
				// Only bytes that decoded to a bitmap are written to disk, so undecodable data is
				// not cached.
				if(bitmap != null) {
					ImageCache.getInstance().putToDisk(requestUrl, data);
				}
				
				return true;
        	}catch(OutOfMemoryError e) {
        		System.gc();
        	}
		}
		return false;
	}
}
