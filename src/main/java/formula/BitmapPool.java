package formula;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The editor's bitmap buffers and image decoding: scratch bitmaps that are reused while their size
 * still fits (obtain, ensureSize), handed back when their owner is done (release, recycle) to a
 * pool that later requests of the same size draw from and trimTo shrinks, a view drawn into a
 * bitmap, image data decoded whole or scaled down, and a picked image read into a buffer.
 */
public final class BitmapPool {

	/** The most bitmaps kept for reuse; handing back one more frees the oldest. */
	private static final int POOL_LIMIT = 8;
	private static final ArrayList<Bitmap> pool = new ArrayList<Bitmap>();

	private BitmapPool() {
	}

	/**
	 * A cleared ARGB bitmap of the given size. The bitmap handed in is reused when it still has
	 * that size, else it goes back to the pool and one of that size is taken from the pool or
	 * made. Sizes below one pixel become one pixel.
	 */
	public static Bitmap obtain(Bitmap reuse, int width, int height) {
		Bitmap bitmap = ensureSize(reuse, width, height);
		bitmap.eraseColor(Color.TRANSPARENT);
		return bitmap;
	}

	public static Bitmap obtainBitmap(Bitmap reuse, int width, int height) {
		return obtain(reuse, width, height);
	}

	/** The image bytes decoded at width by height; bytes that do not decode give a cleared bitmap. */
	public static Bitmap obtainBitmap(byte[] data, int width, int height) {
		Bitmap decoded = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (decoded == null) {
			return obtain(null, width, height);
		}
		return Bitmap.createScaledBitmap(decoded, Math.max(width, 1), Math.max(height, 1), true);
	}

	/**
	 * Like obtain, but a bitmap that still has the size keeps its pixels.
	 */
	public static Bitmap ensureSize(Bitmap buffer, int width, int height) {
		width = Math.max(width, 1);
		height = Math.max(height, 1);
		if (fits(buffer, width, height)) {
			return buffer;
		}
		release(buffer);
		synchronized (pool) {
			for (int i = pool.size() - 1; i >= 0; i--) {
				if (fits(pool.get(i), width, height)) {
					return pool.remove(i);
				}
			}
		}
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	private static boolean fits(Bitmap bitmap, int width, int height) {
		return bitmap != null && !bitmap.isRecycled() && bitmap.isMutable()
				&& bitmap.getWidth() == width && bitmap.getHeight() == height;
	}

	/**
	 * Hands a bitmap back for reuse; its owner must not draw it any more. A null, freed or
	 * immutable bitmap is ignored.
	 */
	public static void release(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
			return;
		}
		synchronized (pool) {
			if (pool.contains(bitmap)) {
				return;
			}
			pool.add(bitmap);
		}
		trimTo(POOL_LIMIT);
	}

	/**
	 * Frees the pooled bitmaps beyond the newest count.
	 */
	public static void trimTo(int count) {
		synchronized (pool) {
			while (pool.size() > Math.max(count, 0)) {
				pool.remove(0).recycle();
			}
		}
	}

	/**
	 * A copy of the bitmap scaled down, keeping its aspect, to fit width by height; the bitmap
	 * itself when it already fits.
	 */
	public static Bitmap downscale(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1.0f || width <= 0 || height <= 0) {
			return bitmap;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Draws the view into the bitmap and returns the bitmap.
	 */
	public static Bitmap capture(View view, Bitmap bitmap) {
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void recycle(Bitmap bitmap) {
		release(bitmap);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		release(bitmap);
	}

	/**
	 * A data length that decodeBitmap can take: never negative.
	 */
	public static int clampLength(int length) {
		return Math.max(length, 0);
	}

	/**
	 * Decodes the first length bytes of data (no more than the array holds); null when they are
	 * not an image.
	 */
	public static Bitmap decodeBitmap(byte[] data, int length) {
		if (data == null) {
			return null;
		}
		int count = Math.min(clampLength(length), data.length);
		if (count == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, count);
	}

	/**
	 * Decodes data at a power-of-two reduction that keeps it within maxX by maxY pixels (a limit
	 * of zero or less is no limit); null when the data is not an image.
	 */
	public static Bitmap decodeScaled(byte[] data, int maxX, int maxY) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxX, maxY);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int sampleSize(int width, int height, int maxX, int maxY) {
		int sample = 1;
		while ((maxX > 0 && width / sample > maxX) || (maxY > 0 && height / sample > maxY)) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * The image type of a decoder's MIME type ("image/png" and so on); unknown for any other.
	 */
	public static ImageType imageTypeFor(String mimeType) {
		if (mimeType == null) {
			return ImageType._it_unknown;
		}
		String type = mimeType.toLowerCase(java.util.Locale.ROOT);
		if (type.equals("image/png")) {
			return ImageType._it_png;
		}
		if (type.equals("image/jpeg") || type.equals("image/jpg")) {
			return ImageType._it_jpeg;
		}
		if (type.equals("image/gif")) {
			return ImageType._it_gif;
		}
		if (type.equals("image/tiff")) {
			return ImageType._it_tiff;
		}
		return ImageType._it_unknown;
	}

	public static ImageType kindForMimeType(String mimeType) {
		return imageTypeFor(mimeType);
	}

	/**
	 * Reads the image at uri into a buffer. An image of more than maxBytes is decoded at half
	 * size, then a quarter and so on, and stored as JPEG until it fits.
	 */
	public static ByteBuffer2 load(Context context, Uri uri, int maxBytes) throws FileNotFoundException, IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[32 * 1024];
			int n;
			while ((n = in.read(chunk)) > 0) {
				out.write(chunk, 0, n);
			}
			data = out.toByteArray();
		} finally {
			in.close();
		}
		if (maxBytes > 0 && data.length > maxBytes) {
			data = shrink(data, maxBytes);
		}
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.appendRange(data, 0, data.length);
		return buffer;
	}

	private static byte[] shrink(byte[] data, int maxBytes) throws IOException {
		for (int sample = 2; sample <= 64; sample *= 2) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null) {
				throw new IOException("not an image");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			bitmap.recycle();
			if (out.size() <= maxBytes) {
				return out.toByteArray();
			}
		}
		throw new IOException("image too large");
	}
}
