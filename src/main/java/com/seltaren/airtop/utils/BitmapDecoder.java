package com.seltaren.airtop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quamevio.viewer.TileRenderer;

public class BitmapDecoder {
    /*
     * Obtain a properly sampled bitmap from image file. This method first reads
     * the bitmap info without actually decoding the bitmap then we use this
     * information to subsample the bitmap and return a bitmap that is roughly
     * close to the size specified.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The smaller ratio keeps the decoded image at least about as large as the request on one
        // side. For a 4000x3000 image and a 1000x1000 request, the ratios are 4 and 3, so 3 is
        // passed to TileRenderer.nextPowerOfTwo. The request sizes should be positive.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smaller ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Math.max covers a ratio that rounds to 0. For 1100x100 against 1000x1000, the ratios are
        // 1 and 0, and 0 would otherwise be chosen.
        return TileRenderer.nextPowerOfTwo(Math.max(1, inSampleSize));
    }

    public static Bitmap decodeSampled(String absPath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Very important to disable any scaling based on density or res. as
        // it will scale down the supplied reqWidth and reqHeight.
        options.inScaled = false;
        // Only outWidth and outHeight are filled in; no pixels are allocated. For an unreadable
        // file the sample size stays 1 and the final decode returns null.
        BitmapFactory.decodeFile(absPath, options);

        // Calculate inSampleSize.
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Enable availability to purge pixel data of decoded bitmap to free
        // some additional memory if necessary. This will depend on how frequent
        // we're going to free currently allocated memory.
        options.inPurgeable = true;

        // Enable the bitmap to use a shareable reference to the underlying pixel
        // data.
        options.inInputShareable = true;
        // Decode the bitmap with the calculated inSampleSize.
        options.inJustDecodeBounds = false;
        // Very important to disable any scaling based on density or res. as
        // it will scale down the supplied reqWidth and reqHeight.
        options.inScaled = false;

        return BitmapFactory.decodeFile(absPath, options);
    }
}
