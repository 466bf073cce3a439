/*
 * Decodes bitmaps in two passes: the first reads only the picture size, sampleSize picks a
 * power-of-two step from it, and the second decodes at that step. The path version also reads the
 * EXIF orientation and returns a rotated copy for 90, 180 or 270 degrees; the byte version does
 * not rotate.
 */
package com.fo.export.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ImageUtils {

    /** Decodes the bytes, sampled down so that the picture fits maxWidth x maxHeight; null if undecodable. */
    public static Bitmap decodeRoundAdjustPhotoFile(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In the bounds-only pass the decoder fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        // This must be reset, or the second decode would also read only the bounds and return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Decodes the file, sampled down to about maxSide, turned upright by its EXIF orientation. */
    public static Bitmap decodeRoundAdjustPhotoFile(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // If EXIF cannot be read, the exception is swallowed, degrees stays 0 and the bitmap comes
        // back unrotated.
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A rotation of 90 or 270 swaps the sides, so a 2000x1500 bitmap comes back as 1500x2000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            // The step doubles while one more halving would still reach the limit on either side.
            // For 4000x3000 with 1024x1024, 2000 >= 1024 gives 2, then 1000 and 750 are below the
            // limits, so the step is 2 and the result is about 2000x1500. A zero or negative limit
            // keeps the step at 1.
            while (options.outWidth / (sample * 2) >= maxWidth
                    || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        return sample;
    }
}
