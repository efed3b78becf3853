/*
 * Loads image files as bitmaps whose longer side is at most 480 dp, turned upright by their EXIF
 * orientation, and scales bitmaps to fit a box. loadBitmap calls decodeBitmap. That method reads
 * the size alone and decodes at a whole-number sample size from calculateInSampleSize. It then
 * builds one Matrix that shrinks the rest of the way using createScaledOptions and rotates by
 * getExifRotation. If any step throws, loadBitmap falls back to the media store.
 */
package com.norsalix.bike.bullet.photo.frame.editor.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored orientations, a missing or
     * empty tag, and any failure to read the file all give 0, so the image is left unrotated.
     */
    private static int getExifRotation(String path) {
        try {
            String exifRotation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(exifRotation)) {
                switch (Integer.parseInt(exifRotation)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns Options that carry only a target size. The longer side, or the width when both are
     * equal, becomes maxSize and the other side keeps the aspect ratio, rounded to nearest. For
     * 1000x750 and maxSize 960 the factor is 0.96, giving 960x720.
     */
    private static Options createScaledOptions(int width, int height, int maxSize) {
        Options options = new Options();
        float target;
        float source;
        if (width > height || height <= width) {
            target = maxSize;
            source = width;
        } else {
            target = maxSize;
            source = height;
        }
        float scaleFactor = target / source;
        options.outWidth = (int) ((width * scaleFactor) + 0.5f);
        options.outHeight = (int) ((height * scaleFactor) + 0.5f);
        return options;
    }

    /**
     * Any exception from decoding makes this retry by treating path as a URI through the media
     * store, which returns the image at full size. That includes the one raised when decodeFile
     * returns null for a path it cannot read. Null comes back only if the retry also fails with
     * IOException.
     */
    public static Bitmap loadBitmap(String path, Context context) {
        try {
            return BitmapUtils.decodeBitmap(path, BitmapUtils.dpToPx(context, 480));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    private static Bitmap decodeBitmap(String path, int maxSide) throws Exception {
        int exifDegrees;
        Matrix matrix;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Options decodeOptions = new Options();
        decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, maxSide);
        Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        matrix = new Matrix();
        // inSampleSize only divides by whole numbers, so the matrix scales the rest of the way
        // down to maxSide on the longer side.
        if (bitmap.getWidth() > maxSide || bitmap.getHeight() > maxSide) {
            decodeOptions = BitmapUtils.createScaledOptions(bitmap.getWidth(), bitmap.getHeight(), maxSide);
            matrix.postScale(((float) decodeOptions.outWidth) / ((float) bitmap.getWidth()), ((float) decodeOptions.outHeight) / ((float) bitmap.getHeight()));
        }
        if (Integer.parseInt(Build.VERSION.SDK) > 4) {
            exifDegrees = BitmapUtils.getExifRotation(path);
            if (exifDegrees != 0) {
                matrix.postRotate(exifDegrees);
            }
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the longest side divided by reqWidth, rounded down and at least 1, by counting n up
     * until n*reqWidth passes the longest side. For 4000x3000 and 960: 5*960 = 4800 > 4000, so 4
     * is returned. When reqWidth exceeds the longest side the count stops at once and 1 is
     * returned.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth) {
        int longestSide = Math.max(width, height);
        width = 1;
        while (width < Integer.MAX_VALUE) {
            if (width * reqWidth > longestSide) {
                width--;
                break;
            }
            width++;
        }
        if (width > 0) {
            return width;
        }
        return 1;
    }

    
    /**
     * Returns a copy that fits within maxWidth by maxHeight with the aspect ratio kept, sizes
     * truncated to int and no filtering; sources smaller than the box are enlarged. A 2000x1000
     * source in an 800x600 box gives 800x400, 500x1000 gives 300x600, and 100x50 gives 800x400.
     */
    public static Bitmap scaleToFit(Bitmap src, int maxWidth, int maxHeight) {
        float dstWidth = maxWidth;
        float dstHeight = maxHeight;
        float srcWidth = src.getWidth();
        float srcHeight = src.getHeight();
        float heightPerWidth = srcHeight / srcWidth;
        float widthPerHeight = srcWidth / srcHeight;
        float fittedHeight;

        if (srcWidth > dstWidth) {
            fittedHeight = heightPerWidth * dstWidth;
            if (fittedHeight > dstHeight) {
                dstWidth = dstHeight * widthPerHeight;
            } else {
                dstHeight = fittedHeight;
            }
        } else if (srcHeight > dstHeight) {
            float fittedWidth = widthPerHeight * dstHeight;
            if (fittedWidth > dstWidth) {
                dstHeight = dstWidth * heightPerWidth;
            } else {
                dstWidth = fittedWidth;
            }
        } else if (dstWidth * heightPerWidth <= dstHeight) {
            dstHeight = dstWidth * heightPerWidth;
        } else {
            dstWidth = dstHeight * widthPerHeight;
        }

        return Bitmap.createScaledBitmap(src, (int) dstWidth, (int) dstHeight, false);
    }

    /**
     * Uses the system display density, not the context argument, and truncates: 480 dp at density
     * 2.0 gives 960 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
