/*
 * Turns cached file bytes from the inherited data buffer into a bounded Bitmap kept in bitmap,
 * which destroy clears after the base cleanup.
 */
package com.fo.export.customviews.webimageview.task;

import android.graphics.Bitmap;

import com.fo.export.dataprovider.filedataprovider.FileDataTask;
import com.fo.export.foConst;
import com.fo.export.util.ImageUtils;

public class WIWWebImageFileCacheDataTask extends FileDataTask{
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
			// 0 or anything over WEBIMAGE_MAX_WIDTH becomes WEBIMAGE_MAX_WIDTH, and height is
			// handled the same way; other values are used as given.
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
			
			// An OutOfMemoryError is caught, a GC is requested and false is returned; a null
			// decode result still returns true.
			try {
				bitmap = ImageUtils.decodeRoundAdjustPhotoFile(data, width, height);
				return true;
        	}catch(OutOfMemoryError e) {
        		System.gc();
        	}
		}
		return false;
	}
}
