/*
 * Decodes the inherited data bytes into a Bitmap stored in bitmap, which destroy clears after the
 * base cleanup.
 */
package com.fo.export.customviews.webimageview.task;

import android.graphics.Bitmap;

import com.fo.export.dataprovider.filedataprovider.FileDataTask;
import com.fo.export.foConst;
import com.fo.export.util.ImageUtils;

public class WIWImageFileDataTask extends FileDataTask{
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
			// A bound of 0 or above the limit becomes the limit, e.g. 0 becomes
			// WEBIMAGE_MAX_WIDTH, and the same rule applies to height; negative values pass
			// through unchanged.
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
			
			// Returns true even when decoding yields a null bitmap; only empty data or an
			// OutOfMemoryError gives false.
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
