package formula;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps for the slide transitions, views and pictures: a drawing bitmap of a given size (the
 * one passed in when it can be reused, decoded when image bytes are passed), their recycling,
 * image decoding (whole, scaled down to a size or to a byte budget) and picture kinds by MIME
 * type.
 */
public final class BitmapPool {

    private BitmapPool() {
    }

    /**
     * A mutable ARGB bitmap of width by height: the given bitmap cleared when it has that size,
     * else a new one (the given one is recycled); given image bytes are decoded at that size.
     */
    public static Bitmap obtain(Object reuse, int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        if (reuse instanceof byte[]) {
            byte[] data = (byte[]) reuse;
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (decoded == null || (decoded.getWidth() == width && decoded.getHeight() == height))
                return decoded;
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
            if (scaled != decoded)
                decoded.recycle();
            return scaled;
        }
        if (reuse instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) reuse;
            if (!bitmap.isRecycled() && bitmap.isMutable() && bitmap.getWidth() == width && bitmap.getHeight() == height) {
                bitmap.eraseColor(0);
                return bitmap;
            }
            recycle(bitmap);
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap obtainBitmap(Object reuse, int width, int height) {
        return obtain(reuse, width, height);
    }

    public static Bitmap ensureSize(Bitmap reuse, int width, int height) {
        return obtain(reuse, width, height);
    }

    /** A byte count that can be decoded: never below 0. */
    public static int clampLength(int length) {
        return Math.max(length, 0);
    }

    /** The image in the first length bytes of data (a buffer may be longer than its content). */
    public static Bitmap decodeBitmap(byte[] data, int length) {
        if (data == null)
            return null;
        return BitmapFactory.decodeByteArray(data, 0, Math.min(length, data.length));
    }

    /** The picture kind of a decoded image's MIME type ("image/png" gives _it_png). */
    public static ImageType imageTypeFor(String mimeType) {
        if ("image/jpeg".equals(mimeType) || "image/jpg".equals(mimeType))
            return ImageType._it_jpeg;
        if ("image/png".equals(mimeType))
            return ImageType._it_png;
        if ("image/gif".equals(mimeType))
            return ImageType._it_gif;
        if ("image/tiff".equals(mimeType))
            return ImageType._it_tiff;
        return ImageType._it_unknown;
    }

    public static ImageType kindForMimeType(String mimeType) {
        return imageTypeFor(mimeType);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        recycle(bitmap);
    }

    public static void release(Bitmap bitmap) {
        recycle(bitmap);
    }

    /**
     * The image decoded at the largest power-of-two reduction that fits within maxX by maxY (a
     * limit of 0 or less leaves that side free); null when the bytes are no image.
     */
    public static Bitmap decodeScaled(byte[] data, int maxX, int maxY) {
        if (data == null)
            return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            return null;
        int sample = 1;
        while ((maxX > 0 && bounds.outWidth / sample > maxX) || (maxY > 0 && bounds.outHeight / sample > maxY))
            sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The bytes of the image at uri. An image whose pixels would take more than maxBytes is
     * decoded at a reduction that fits and stored again as PNG.
     */
    public static ByteBuffer2 load(Context context, Uri uri, int maxBytes) throws FileNotFoundException, IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
            throw new FileNotFoundException(String.valueOf(uri));
        byte[] bytes;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0;)
                out.write(chunk, 0, n);
            bytes = out.toByteArray();
        } finally {
            in.close();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0 && (long) bounds.outWidth * bounds.outHeight * 4 > maxBytes) {
            int sample = 1;
            while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) * 4 > maxBytes)
                sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                bitmap.recycle();
                bytes = png.toByteArray();
            }
        }
        ByteBuffer2 result = new ByteBuffer2();
        result.assign(bytes, bytes.length);
        return result;
    }
}
