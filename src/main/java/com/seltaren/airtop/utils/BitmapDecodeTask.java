package com.seltaren.airtop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quamevio.viewer.TileRenderer;

/**
 * Decodes a downsampled bitmap off the UI thread and hands the result, possibly null, to the
 * callback on the UI thread.
 */
public class BitmapDecodeTask extends AsyncTask<Void, Void, Bitmap> {
    public interface Callback {
        public void onBitmapDecoded(Bitmap bitmap);
    }

    String path = null;
    int reqWidth;
    int reqHeight;
    BitmapDecodeTask.Callback callback;

    public BitmapDecodeTask(String path, int reqWidth, int reqHeight, BitmapDecodeTask.Callback callback) {
        this.path = path;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }

    protected Bitmap decodeInBackground(Void... params)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode the image bounds without allocating memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize.
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Enable availability to purge pixel data of decoded bitmap to free
        // some additional memory if necessary. This will depend on how frequent
        // we're going to free currently allocated memory.
        options.inPurgeable = true;

        // Must be reset before the real decode; otherwise the decode again fills in bounds only
        // and returns no bitmap.
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Runs on the UI thread from onPostExecute. callback must be non-null, and bitmap is null when
     * the file could not be decoded.
     */
    protected void deliverResult(Bitmap bitmap) {
        callback.onBitmapDecoded(bitmap);
        super.onPostExecute(bitmap);
    }

    /**
     * Same calculation as BitmapDecoder.calculateSampleSize, so keep the two in step. Math.max
     * stops a ratio that rounds to 0 from reaching nextPowerOfTwo.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smaller ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return TileRenderer.nextPowerOfTwo(Math.max(1, inSampleSize));
    }
}
