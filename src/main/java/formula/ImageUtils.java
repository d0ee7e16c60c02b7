/*
 * Holds the shared drawing and image helpers for a document renderer. It converts between points,
 * inches and twips, and reuses scratch objects (points, rects, paints, a path, a text buffer, a
 * line breaker) while pooling is on. It also does view-coordinate and segment geometry, and
 * formats Roman numerals. It decodes raster, TIFF, EMF and WMF image bytes into bitmaps and then
 * applies picture crop, GIF transparency and colour-matrix recolouring. All cached objects live in
 * static fields with no locking, so callers share one instance of each paint and path. Each obtain
 * call reconfigures that instance, so a caller's settings last only until the next obtain of the
 * same kind.
 */
package formula;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import citrix.android.content.pm.PackageManager;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.o2.api.O2Log;

import java.text.BreakIterator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ImageUtils {
	
	/**
	 * Stack of recycled FloatBox objects; it is created on the first obtainPoint while pooling is
	 * on and has no size limit.
	 */
	private static ArrayDeque pointPool;
	private static boolean poolingEnabled = true;
	private static ArrayDeque rectPool = null;
	private static Paint textPaint = null;
	/**
	 * Single shared text buffer handed out by obtainBuffer; reset releases its cache before
	 * dropping it.
	 */
	private static TextRenderer sharedBuffer = null;
	private static Paint colorPaint = null;
	private static Paint antiAliasPaint = null;
	private static Paint strokePaint = null;
	private static Path sharedPath = null;
	/**
	 * hasImagePicker queries the package manager only once; after that the cached answer is
	 * returned for the rest of the process.
	 */
	private static boolean needsPickerCheck = true, hasImagePicker = false;
	private static BreakIterator lineBreaker = null;
	
	public static FlagHolder sharedHelper = new FlagHolder();

	public static double pointsToInches(double points) {
		return points / 72.0;
	}
	
	public static float pointsToInches(float points) {
		return points / 72f;
	}

	public static double inchesToPoints(double inches) {
		return inches * 72.0;
	}

	public static float inchesToPoints(float inches) {
		return inches * 72f;
	}
	
	public static double twipsToInches(double twips) {
		return twips / 1440.0;
	}
	
	public static double inchesToTwips(double inches) {
		return inches * 1440;
	}

	public static TEXT_RECT toTextRect(LOGICAL_RECT r) {
		// Scales every coordinate by 72, the same factor inchesToPoints uses; for example, a left
		// of 1.5 becomes 108.
		return TEXT_RECT.create4(r.left * 72f, r.top * 72f, r.width()*72f, r.height()*72f);
	}

	public static LOGICAL_RECT toLogicalRect(CGRect r) {
		// Inverse of toTextRect: each value is divided by 72, so a width of 144 becomes 2.
		return LOGICAL_RECT.create2(r.left / 72f, r.top / 72f, r.width()/72f, r.height()/72f);
	}

	public static TEXT_POINT toTextPoint(LOGICAL_POINT p) {
		return TEXT_POINT.fromXY(p.x * 72f, p.y * 72f);
	}

	public static void setPooling(boolean enabled) {
		poolingEnabled = enabled;
	}

	static {
		// Constructing these two objects forces their classes to initialize when this class does;
		// the instances themselves are discarded.
		new IntHolder2();
		new Accumulator();
	}

	/**
	 * After reset, pooling is off, so every obtain method builds a fresh object on each call until
	 * setPooling(true) is called again.
	 */
	public static void reset() {
		if (sharedBuffer != null)
			sharedBuffer.releaseCache();
		sharedBuffer = null;
		poolingEnabled = false;
		pointPool = null;
		rectPool = null;
		textPaint = null;
		sharedBuffer = null;
		colorPaint = null;
		antiAliasPaint = null;
		strokePaint = null;
		sharedPath = null;
		lineBreaker = null;
	}

	/**
	 * Pops a recycled box when one is available, otherwise allocates one; either way the value
	 * starts at 0.0f.
	 */
	public static FloatBox obtainPoint(float v) {
		FloatBox r;
		if (poolingEnabled) {
			if (pointPool == null)
				pointPool = new ArrayDeque();
			
			if (pointPool.isEmpty())
				r = new FloatBox(0.0f);
			else {
				r = (FloatBox)pointPool.pop();
				r.value = 0.0f;
			}
		} else {
			r = new FloatBox(0.0f);
		}
		
		return r;
	}
	
	/**
	 * Recycled boxes are kept only when the pool already exists and pooling is on; otherwise they
	 * are left to the garbage collector. A recycled box can be handed out again, so it must not be
	 * used after this call.
	 */
	public static void recyclePoint(FloatBox r) {
		if (poolingEnabled && pointPool != null && r != null)
			pointPool.push(r);
	}
		
	public static Rect obtainRect(Rect r) {
		return obtainRect(r.left, r.top, r.right, r.bottom);
	}
	
	/**
	 * A pooled Rect gets all four edges overwritten, so no old bounds leak into the result.
	 */
	public static Rect obtainRect(int l, int t, int r, int b) {
		Rect result;
		
		if (poolingEnabled) {
			if (rectPool == null) {
				rectPool = new ArrayDeque();
			}
			
			if (rectPool.isEmpty())
				result = new Rect(l, t, r, b);
			else {
				result = (Rect)rectPool.pop();
				result.left = l;
				result.top = t;
				result.right = r;
				result.bottom = b;
			}
		} else {
			result = new Rect(l, t, r, b);
		}
		
		return result;
	}
	
	/**
	 * As with points, a recycled Rect may come back from the next obtainRect, so the caller must
	 * drop its reference.
	 */
	public static void recycleRect(Rect r) {
		if (poolingEnabled && rectPool != null && r != null) {
			rectPool.push(r);
		}
	}
	
	/**
	 * The cached paint is reset and then given back its subpixel and kerning flags, which clears
	 * any colour filter or colour left by the previous user.
	 */
	public static Paint obtainTextPaint() {
		Paint result = poolingEnabled ? textPaint : null;
		
		if (result == null) {
			result = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			if (poolingEnabled)
				textPaint = result;
		} else {
			result.reset();
			result.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		}
		
		return result;
	}

	
	/**
	 * With pooling off, a new buffer is made on each call and still stored in sharedBuffer, so
	 * reset can release the latest one.
	 */
	public static TextRenderer obtainBuffer() {
		
		if (!poolingEnabled || sharedBuffer == null) {
			sharedBuffer = new TextRenderer();
		} 
		
		return sharedBuffer;
	}
	
	/**
	 * Only the colour is set on reuse; any other settings a previous caller changed on this shared
	 * paint stay in place.
	 */
	public static Paint obtainColorPaint(int color) {
		Paint r = poolingEnabled ? colorPaint : null;
			
		if (r == null) {
			r = new Paint();
			if (poolingEnabled) {
				colorPaint = r;
			}
		} 
		r.setColor(color);
		return r;
	}
	
	public static Paint obtainAntiAliasPaint(int color) {
		Paint r = poolingEnabled ? antiAliasPaint : null;
			
		if (r == null) {
			r = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (poolingEnabled) {
				antiAliasPaint = r;
			}
		} 
		r.setColor(color);
		return r;
	}
	
	/**
	 * The stroke style and anti-aliasing are set only when the paint is created; later calls
	 * change just the colour and width.
	 */
	public static Paint obtainStrokePaint(int color, float width) {
		Paint r = poolingEnabled ? strokePaint : null;
		
		if (r == null) {
			r = new Paint();
			if (poolingEnabled) {
				strokePaint = r;
			}
			r.setStyle(Paint.Style.STROKE);
			r.setAntiAlias(true);
		} 
		
		r.setColor(color);
		r.setStrokeWidth(width);
		return r;
	}
	
	/**
	 * rewind clears the reused path's contours but keeps its internal storage for the next
	 * drawing.
	 */
	public static Path obtainPath() {
		
		Path r = poolingEnabled ? sharedPath : null;
		
		if (r == null) {
			r = new Path();
			if (poolingEnabled)
				sharedPath = r;
		} else {
			r.rewind();
		}
		
		return r;
	}
	
	/**
	 * The cached iterator is returned without resetting it; the caller sets the text it should
	 * scan.
	 */
	public static BreakIterator obtainLineBreaker() {
		BreakIterator r = poolingEnabled ? lineBreaker : null;
		
		if (r == null) {
			r = BreakIterator.getLineInstance();
			if (poolingEnabled)
				lineBreaker = r;
		}
		
		
		return r;
	}
	
	public static PointF offsetByView(PointF pin, View v) {
		return new PointF(pin.x + v.getLeft(), pin.y + v.getTop());
	}
	
	/**
	 * Both views are mapped to screen coordinates, so the result is independent of their
	 * hierarchy. For example, source at (100,200), dest at (40,50) and pin (10,10) give (70,160).
	 */
	public static CGPoint convertPointBetweenViews(View source, View dest, PointF pin) {
		int[] sourceLoc = new int[2], destLoc = new int[2];
		source.getLocationOnScreen(sourceLoc);
		dest.getLocationOnScreen(destLoc);
		
		return CGPoint.create(pin.x + sourceLoc[0] - destLoc[0], pin.y + sourceLoc[1] - destLoc[1]);
	}
	
	/**
	 * Adds each ancestor's left and top offsets and subtracts its scroll offset. The walk stops at
	 * the first parent that is not a View, such as the window root. The view's own scroll is not
	 * subtracted.
	 */
	public static void getLocationInWindow(View v, int[] outLoc) 
    {
        outLoc[0] = 0;
        outLoc[1] = 0;

        outLoc[0] += v.getLeft();
        outLoc[1] += v.getTop();

        ViewParent p = v.getParent();
        while(p instanceof View){
        	View visView = (View)p;
        	
            outLoc[0] -= visView.getScrollX();
            outLoc[1] -= visView.getScrollY();
            
            outLoc[0] += visView.getLeft();
            outLoc[1] += visView.getTop();
            
            p = visView.getParent();
        }
    }
	
	public static PointF zeroPointF() {
		return new PointF(0f, 0f);
	}
	
	public static RectF zeroRectF() {
		return new RectF(0f, 0f, 0f, 0f);
	}
	
	public static float min(float a, float b) {
		return a < b ? a : b;
	}
	
	public static int max(int a, int b) {
		return a > b ? a : b;
	}
	
	public static float max(float a, float b) {
		return a > b ? a : b;
	}
	
	public static int min(int a, int b) {
		return a < b ? a : b;
	}
	
	
	/**
	 * Returns null for an empty list instead of throwing.
	 */
	public static Object peekLast(ArrayList l) {
		int i = l.size() - 1;
		if (i >= 0)
			return l.get(i);
		else
			return null;
	}
	
	public static Object removeLast(ArrayList l) {
		int i = l.size() - 1;
		if (i >= 0) {
			return l.remove(i);
		} else
			return null;
	}
	
	/**
	 * Each item removes only the first equal element in l, so an item listed twice in toRemove
	 * removes two matches.
	 */
	public static void removeAll(ArrayList l, ArrayList toRemove) {
		int s = toRemove.size();
		
		for (int i = 0; i < s; i++) {
			l.remove(toRemove.get(i));
		}
		
	}
	
	public static boolean isEmpty(ArrayList test) {
		return test.size() == 0;
	}
	
	public static boolean isNotNull(Object test) {
		return test != null;
	}
	
	/** True when the paragraph ends in its own paragraph mark (a numbered paragraph counts it). */
	public static boolean isParagraphEnd(Paragraph p) {
		return p != null && p.isTerminal();
	}

	public static boolean isNull(Object test) {
		return test == null;
	}
	
	
	/**
	 * The four crop values are fractions of the image size. Right and bottom are measured inward
	 * from the far edges. For a 100x80 image with l=0.1, t=0, r=0.2, b=0.25, the result is left
	 * 10, top 0, width 70 and height 60.
	 */
	private static PIXEL_RECT toPixelRect(FloatPoint pixSize, ShapeBase2 po) {
		PictureShape p = (PictureShape)po;
		Accumulator l = new Accumulator(0.0), t = new Accumulator(0.0), r = new Accumulator(0.0), b = new Accumulator(0.0);
		
		p.readCropBounds(l, t, r, b);
		
		double ratioX = pixSize.x, ratioY = pixSize.y;
		
		float left = (float)(l.total * ratioX), top = (float)(t.total * ratioY);
		
		return PIXEL_RECT.create3(left, top, (float)((1.0 - r.total) * ratioX) - left, (float)((1.0 - b.total) * ratioY) - top);
		
	}
	
	/**
	 * The source bitmap is recycled in both branches, so only the returned bitmap is valid
	 * afterwards.
	 */
	public static Bitmap applyCrop(Bitmap source, ShapeBase2 p) {
		Bitmap result;
		FloatPoint pixSize = FloatPoint.of(source.getWidth(), source.getHeight());
		
		PIXEL_RECT cropRect = toPixelRect(pixSize, p);
		
		// A crop lying wholly inside the image is a plain sub-bitmap copy.
		if (cropRect.left >= 0 && cropRect.right <= source.getWidth() && cropRect.top >= 0 && cropRect.bottom <= source.getHeight()) {
			result = Bitmap.createBitmap(source, (int)cropRect.left, (int)cropRect.top,
					(int)cropRect.width(), (int)cropRect.height());
		} else {
			// Crop extends outside image, must deal with transparency to extend.
			result = Bitmap.createBitmap((int)(cropRect.width()+0.5f),(int)(cropRect.height()+0.5f), source.getConfig());
			// Edges are rounded by adding 0.5 and truncating. The intersection then keeps only the
			// part that overlaps the source.
			Rect srcRect = new Rect((int)(cropRect.left + 0.5f), (int)(cropRect.top + 0.5f), (int)(cropRect.right + 0.5f), (int)(cropRect.bottom + 0.5f));
			if (srcRect.intersect(0, 0, source.getWidth(), source.getHeight())) {
				PIXEL_RECT dest = new PIXEL_RECT(0, 0, srcRect.width(), srcRect.height());
				// The clipped part is shifted by how far the crop starts outside the image. A crop
				// left of -19.6 gives -19, clipped to 0, so the pixels are drawn 19 px in and the
				// uncovered area stays transparent.
				dest.offset(srcRect.left - (int)(cropRect.left + 0.5f), srcRect.top - (int)(cropRect.top + 0.5f));
				new Canvas(result).drawBitmap(source, srcRect, dest, null);
			}
		}
		
		if (source != null)
			source.recycle();
		
		return result;
	}
	
	public static float distanceToSegment(CGPoint pPoint, CGPoint pA, CGPoint pB) 
	{
	  float pX = pPoint.x, pY = pPoint.y, aX = pA.x, aY = pA.y, 
	         bX = pB.x, bY = pB.y;
	  float dot, len_sq, param, dist, dx, dy;

	  dx = bX - aX;
	  dy = bY - aY;
	  len_sq = dx * dx + dy * dy;

	  dot = (pX - aX) * (bX - aX) + (pY - aY) * (bY - aY);
	  // param is where P projects along AB: 0 at A and 1 at B. A zero-length segment makes it NaN.
	  param = dot / len_sq;

	  // Perpendicular distance to the line through A and B
	  dist = Math.abs(((aY - pY) * dx - (aX - pX) * dy) / len_sq) * (float)Math.sqrt(len_sq);

	  // NaN fails both comparisons, so a degenerate segment also falls back to the endpoint
	  // distance. For A(0,0), B(10,0) and P(13,4), param is 1.3, and the squared endpoint
	  // distances 185 and 25 give 5.
	  if (!(param >= 0 && param <= 1)) 
	  {
	    // Either outside segment, or segment is a point
	    float dist2 = (pX - aX) * (pX - aX) + (pY - aY) * (pY - aY);
	    float dist3 = (pX - bX) * (pX - bX) + (pY - bY) * (pY - bY);
	    
	    if (dist2 < dist3)
	    	dist = (float)Math.sqrt(dist2);
	    else
	    	dist = (float)Math.sqrt(dist3);
	  }
	  
	  return dist;
	}

    // Projects Q onto the segment P1-P2, clamped to its end points
    public static Point projectPoint(Point P1, Point P2, Point Q) 
    {
         return projectCoords(P1.x, P1.y, P2.x, P2.y, Q.x, Q.y);
    }

    /**
     * For the segment (0,0)-(10,0), Q(4,7) projects to r=0.4 and returns (4,0). Q(-3,2) gives r<0
     * and returns the start point.
     */
    private static Point projectCoords(int x1, int y1, int x2, int y2, int qx, int qy) 
    {
        double Ux = x2 - x1;
        double Uy = y2 - y1;
        Point result;

        if (Ux == 0.0 && Uy == 0.0) {
             // Special case: Line is reduced to a point
             result = new Point(x1, y1);
        } else {
             double PQx = qx - x1;
             double PQy = qy - y1;
             double w = PQx * Ux + PQy * Uy;
             double vsq = Ux * Ux + Uy * Uy;
             // r is the projection fraction along the segment; values outside 0..1 are clamped to
             // the nearer end point.
             double r = w / vsq;

             if (r < 0.0) {
                  result = new Point(x1, y1);
             } else if (r > 1.0) {
                  result = new Point(x2, y2);
             } else {
                  int px = (int) Math.round(Ux * r + x1);
                  int py = (int) Math.round(Uy * r + y1);
                  result = new Point(px, py);
             }
        }
        return result;
	    
	}
    
    
    
	/**
	 * A coordinate of -1 on either axis marks the point as unset.
	 */
	public static boolean isValidPoint(TEXT_POINT p)
	{
		return p.x != -1f && p.y != -1f;
	}
	
	public static boolean isEnabled() {
		return true;
	}
	/**
	 * A null p2 measures from the origin, so p1 (3,4) gives 5.
	 */
	public static float distance(CGPoint p1, CGPoint p2)
	{
		float distance = 0f;
		if(p2 != null)
		{
			float x, y;
			x = p2.x - p1.x;
			y = p2.y - p1.y;
			distance =  (float) Math.sqrt((x*x) + (y*y));
		}
		else
		{
			float x,y;
			x = p1.x;
			y = p1.y;
			
			distance =  (float) Math.sqrt((x*x) + (y*y));
		}
		
		return distance;
	}
	/**
	 * Caches formatted numerals for 1 to 24; index 0 is never filled because non-positive input
	 * returns early.
	 */
	private static String romanCache[] = new String[25];
	
	/**
	 * Returns lowercase numerals wrapped in parentheses, so 14 gives "(xiv)". Each thousand adds
	 * an m, so 2024 gives "(mmxxiv)".
	 */
	public static  String toRoman(int num)
	{
		if (num <= 0) {
			return"0";
		} else if (num < romanCache.length && romanCache[num] != null) {
			return romanCache[num];
		}
			

		final String[] units = { "", "i", "ii", "iii", "iv", "v", "vi",
				"vii", "viii", "ix" };
		final String[] tens = { "", "x", "xx", "xxx", "xl", "l", "lx",
				"lxx", "lxxx", "xc" };
		final String[] hunds = { "", "c", "cc", "ccc", "cd", "d", "dc",
				"dcc", "dccc", "cm" };

		int key = num;
		StringBuilder r = new StringBuilder().append('(');
		while (num >= 1000) {
			r.append('m');
			num -= 1000;
		}
		r.append(hunds[num / 100 % 10]).append(tens[num / 10 % 10]).append(
				units[num % 10]).append(')');
		
		String result = r.toString();
		// key keeps the original number, since num is reduced while the thousands are emitted.
		if (key < romanCache.length)
			romanCache[key] = result;
		
		return result;
	}

	/**
	 * Swaps pairs from both ends in place; with an odd size, the middle element stays where it is.
	 */
	public static void reverse(ArrayList l) {
		
		int n = l.size();
		
		for (int i = 0; i < n/2; i++) {
			Object swap = l.get(i);
			l.set(i, l.get(n - 1 - i));
			l.set(n - 1 - i, swap);
		}
		
		
	}	

	public static void moveTo(Path p, float x, float y) {
		p.moveTo(x, y);
	}
	
	public static void lineTo(Path p, float x, float y) {
		p.lineTo(x, y);
	}

	/**
	 * Below API 17 the result is always false. The current input subtype is preferred and the last
	 * used one is the fallback. Its locale string decides the text direction.
	 */
	public static boolean isRtlKeyboard(Context c) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 17) {
			InputMethodManager imm = (InputMethodManager) citrix.android.content.Context
					.getSystemService(c, Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				Locale l = null;

				InputMethodSubtype sub;
				if (imm.getCurrentInputMethodSubtype() != null)
					sub = imm.getCurrentInputMethodSubtype();
				else
					sub = imm.getLastInputMethodSubtype();

				if (sub != null)
					l = new Locale(sub.getLocale());
				if (l != null)
					result = TextUtils.getLayoutDirectionFromLocale(l) == View.LAYOUT_DIRECTION_RTL;
			}
		}
		return result;
	}
	
	/**
	 * Reads the layout direction of the resources' configuration; it is false before API 17.
	 */
	public static boolean isRtlLayout(Context c) {
		boolean result = false;
		
		if (Build.VERSION.SDK_INT >= 17) {
			result = citrix.android.content.Context.getResources(c).getConfiguration()
					.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		}
		
		return result;
	}
	
	/**
	 * Whether a loaded document goes straight into editing: only with a hardware keyboard
	 * attached, so that no soft keyboard comes up over it.
	 */
	public static boolean autoStartEditing(Context c) {
		return citrix.android.content.Context.getResources(c).getConfiguration().hardKeyboardHidden
				== android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO;
	}
	
	public static int toUnsigned(int test) {
		if (test < 0) {
			test += Integer.MAX_VALUE;
		}
		
		return test;
	}
	
	public static Activity getActivity(Context c) {
		return (Activity)DocumentLayoutHelper.findContextOfType(c, Activity.class);
	}
	
	private static Float density = null; 

	/** Drops the cached density, so the next dpToPx reads the display metrics again. */
	public static void refreshDensity() {
		density = null;
	}
	
	/**
	 * The density is read once and shared across all contexts until refreshDensity. The result is
	 * truncated, so at density 2.625, 16dp gives 42 and 10dp gives 26.
	 */
	public static int dpToPx(Context c, float dp) {
		if (density == null) {
			DisplayMetrics dm = citrix.android.content.Context.getResources(c).getDisplayMetrics();
			density = dm.density;
		}
		
		return (int)(density * dp);
	}
	
	/**
	 * Covers the full default display in pixels, starting at the origin.
	 */
	public static PIXEL_RECT getScreenRect(Activity a) {
		DisplayMetrics m = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(m);
		
		return PIXEL_RECT.create3(0f, 0f, (float)m.widthPixels, (float)m.heightPixels);
	}
	
	// Makes the GIF89 transparent colour index (from the graphic control extension) transparent
	private static Bitmap applyGifTransparency(Bitmap result, byte[] data) {
		// Thirteen bytes is the header plus the logical screen descriptor; shorter data or a
		// signature other than GIF89 returns the bitmap unchanged.
		if (data == null || data.length < 13)
			return result;
		
		if (data[0] != 'G' || data[1] != 'I'
				|| data[2] != 'F' || data[3] != '8' || data[4] != '9')
			return result;
		
		
		
		// Byte 10 is the screen descriptor's packed field. Its top bit flags a global colour table
		// of 3*2^(n+1) bytes, where n is its low three bits.
		byte packed = data[10];
		
		boolean hasGlobalColorTable = (packed & 0x80) != 0;
		int startOffset = 13;
		
		if (hasGlobalColorTable) {
			// For n=7 the table has 3*256=768 bytes, so the extensions start at offset 781.
			startOffset += 3 * (1 << ( 1 + (packed & 7) ));
		}
		
		int offset = startOffset, length = 0, transColorIndex = -1;
		
		// Walk the extension blocks (introducer 0x21) that precede the image data
		while (offset < data.length && (data[offset++] & 0xFF) == 33) {
			// The loop continues only while each block begins with the extension introducer. The
			// first other byte, such as an image descriptor, ends it.
			if (offset >= data.length)
				break;
			int type = data[offset++] & 0xFF;
			// A comment extension (0xFE) has no fixed-size block, so it goes straight to its
			// sub-blocks; other types read a length byte first.
			if (type == 0xFE) {
				length = 0;
			} else {
				if (offset >= data.length)
					break;
				length = data[offset++] & 0xFF;
			} 
			
			// In a graphic control block (0xF9), bit 0 of the first byte flags transparency, and
			// the fourth byte is the colour index.
			if (type == 0xF9 && offset + 3 < data.length && (data[offset]&0x1) != 0) {
				transColorIndex = data[offset + 3]&0xFF;
			}
			
			offset += length;
			
			// Skips the data sub-blocks; a zero-length block ends the extension.
			do {
				if (offset >= data.length)
					break;
				length = data[offset++]&0xFF;
				offset += length;
			} while (length > 0);
			
		}
		
		
		
		// The colour is read from the global table at offset 13 plus three bytes per index, so
		// index 5 uses bytes 28 to 30.
		if (transColorIndex >= 0 && transColorIndex * 3 + 13 + 2 < data.length) {	
			int tmpOff = transColorIndex * 3 + 13;
			int transColor = Color.rgb(data[tmpOff]&0xFF, data[tmpOff + 1]&0xFF, data[tmpOff + 2]&0xFF);
			Bitmap src = result;
			result = replaceColor(src, transColor, Color.TRANSPARENT);
			src.recycle();
		}
		
		return result;
	}
	
	/**
	 * Returns null when the type is unsupported, a vector image has no positive size, or decoding
	 * throws. Any exception is logged and swallowed.
	 */
	public static Bitmap decodeImage(ByteBlock2 base, ImageType ms, int maxX, int maxY) {
		Bitmap result = null;
		
		
		int length = base.length();
		
			try {
			// Unknown types are sniffed for TIFF first; if they are not TIFF, they go to the
			// raster decoder below.
			if (ms == ImageType._it_tiff || 
					(ms == ImageType._it_unknown && TiffDecoder.isTiff(base.getData()))) {
				TiffDecoder reader = new TiffDecoder();
				result = reader.decode(base.getData());
			} else if (ms == ImageType._it_jpeg || ms == ImageType._it_png ||
					ms == ImageType._it_gif || ms == ImageType._it_unknown) {
				result = BitmapPool.decodeScaled(base.getData(),maxX, maxY);
				// GIF transparency is applied only from API 19 upward.
				if (ms == ImageType._it_gif) {
					if (Build.VERSION.SDK_INT >= 19)
						result = applyGifTransparency(result, base.getData());
				}

			} else if (ms == ImageType._it_emf) {
				Bitmap bmp;
			
				new StringBuilder().append("Draw EMF image w=").append(maxX).append(" h=").append(maxY);
				
				ValueSlot2 outStatus = new ValueSlot2();
				EmfDocument vp;
				
				vp = ColorUtil.parseEmf(base.getData(), length, outStatus);
				
				Dimension2F size = new Dimension2F(maxX, maxY);
				
				// EMF output needs a positive target size; otherwise the result is null.
				if (size.getWidth() > 0 && size.getHeight() > 0) {
					bmp = Bitmap.createBitmap(maxX, maxY, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					AndroidCanvas ctx = new AndroidCanvas();
					ctx.canvas = canvas;

					try {
						ColorUtil.drawEmf(vp, ctx, size);
					} catch (Exception e) {
						O2Log.e("Common", "Error drawing EMF image - ignoring");
						O2Log.caughtException(e);
					}
				} else {
					bmp = null;
				}
				
				
				result = bmp;
				
			} else if (ms == ImageType._it_wmf) {
				Bitmap bmp;
				
				new StringBuilder().append("Draw WMF image w=").append(maxX).append(" h=").append(maxY);
				
				ValueSlot2 outStatus = new ValueSlot2();
				WmfDocument vp;

				vp = ColorUtil.parseWmf(base.getData(), length, outStatus);
				
				// WMF has no size check, so a zero size makes createBitmap throw, and the outer
				// catch then returns null.
				bmp = Bitmap.createBitmap(maxX, maxY, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				AndroidCanvas ctx = new AndroidCanvas();
				ctx.canvas = canvas;
				
				try {
					ColorUtil.drawWmf(vp, ctx, new Dimension2F(maxX, maxY));	
				} catch (Exception e) {
					O2Log.e("Common", "Error drawing WMF image - ignoring");
					O2Log.caughtException(e);
				}
				

				result = bmp;
				
			} else 
				O2Log.e("Common", "Error unsupported image type: " + ms);	
		} catch (Exception e) {
			O2Log.e("Common", "Exception processing image data " + ms.name(), e);
			O2Log.caughtException(e);
		}
			
		
		return result;
		
	}
	
	/**
	 * Works on a mutable ARGB_8888 copy and leaves the input bitmap to the caller. Matching
	 * compares the full ARGB value, so only exact colours with the same alpha are replaced.
	 */
	private static Bitmap replaceColor(Bitmap result, int toReplace, int newc) { 
		result = result.copy(Bitmap.Config.ARGB_8888, true);
		
		int[] allpixels = new int[result.getWidth() * result.getHeight()];
		result.getPixels(allpixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
		
		for (int i = 0; i < allpixels.length; i++) {
			if (allpixels[i] == toReplace)
				allpixels[i] = newc;
		}
		
		// The alpha flag is set before the pixels are written, so transparent replacements are
		// kept.
		result.setHasAlpha(true);
		
		result.setPixels(allpixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
		
		return result;
	}
	
	/**
	 * Both the input and any intermediate bitmap are recycled as they are replaced; only the
	 * returned bitmap is valid.
	 */
	public static Bitmap applyEffects(Bitmap result, PictureShape ps) {
		 
		Fill fill = ps.findFill();
		if (fill != null) {
			ShapeOffsets overlay = fill.overlay;
			if (overlay != null) {
				// The overlay's offsetX value is the colour to replace and its offsetY value is
				// the replacement.
				Bitmap replaced = replaceColor(result, overlay.offsetX.getValue(), overlay.offsetY.getValue());
				result.recycle();
				result = replaced;
			}
		}
		
		return applyColorEffect(result, ps.getImageStyle());
	}
	
	/**
	 * Builds one colour matrix from the recolour type and the contrast/brightness settings. It
	 * draws through that matrix into a new bitmap and recycles the input. With no matrix, the
	 * input is returned unchanged.
	 */
	public static Bitmap applyColorEffect(Bitmap result, ColorEffect ce) {
	
		if (ce != null) {
			RecolorType rect = ce.getRecolorType();
			
			// The desaturation matrix is built once and never changed, because preConcat below
			// only modifies the newer matrix it is called on.
			if (greyMatrix == null) {
				greyMatrix = new ColorMatrix();
				greyMatrix.setSaturation(0.0f);
			}
			
			ColorMatrix colorMatrix = null;
			
			switch (rect) {
				case _rt_greyscale:
					colorMatrix = greyMatrix;
					break;
				
				case _rt_bw_25_pct:
				case _rt_bw_50_pct:
				case _rt_bw_75_pct:
					
					// After desaturation each channel is L, so a row gives s*3L - 255*threshold.
					// With s=85 that is 255*(L-threshold): black up to the threshold and white
					// above it, about L>64 for 25% and L>128 for 50%.
					float threshold = rect == RecolorType._rt_bw_25_pct ? 64f : 128f;
					threshold = rect == RecolorType._rt_bw_50_pct ? 128f : threshold;
					float s = 85f;
					threshold = rect == RecolorType._rt_bw_75_pct ? 128f : threshold;
					// At 75%, 3*58=174, so the output 174L-32640 stays black up to about L=187.
					s = rect == RecolorType._rt_bw_75_pct ? 58.0f : s;
						
					colorMatrix = new ColorMatrix( new float[] {
							s, s, s, 0f, -255f * threshold, 
							s, s, s, 0f, -255f * threshold, 
							s, s, s, 0f, -255f * threshold, 
							0f, 0f, 0f, 1f, 0f
					} );
					colorMatrix.preConcat(greyMatrix);
					break;
					
				case _rt_duotone:
					// After desaturation, L=0 maps to the start colour and L=255 to the end
					// colour, with each channel blending linearly between them.
					int col1 = ce.getStartMarker().getValue();
					int col2 = ce.getEndMarker().getValue();
					float sr = Color.red(col1), sg = Color.green(col1), sb = Color.blue(col1);
					float delta_red = Color.red(col2) - sr, delta_green = Color.green(col2) - sg, delta_blue = Color.blue(col2) - sb;
					colorMatrix = new ColorMatrix( new float[] {
							delta_red / 255f, 0f, 0f, 0f, sr, 
							0f, delta_green / 255f, 0f, 0f, sg, 
							0f, 0f, delta_blue / 255f, 0f, sb, 
							0f, 0f, 0f, 1f, 0f
					} );
					colorMatrix.preConcat(greyMatrix);
					break;
					
			}
			
			// Contrast and brightness are applied after any recolour, because cm.preConcat puts
			// the recolour matrix first.
			if (ce.isEnabled()) {
				float contrast = (float)ce.getContrast();
				float s;
				
				// Contrast 0.5 gives s=128/64.5≈1.98; contrast -0.5 gives s=64.5/128≈0.50.
				if (contrast > 0) {
					s = 128.0f / (128f - (contrast * 127));
				} else {
					s = (128f + contrast * 127) / 128f;
				}
				
				// The offset keeps mid-grey 127 fixed under the scale: for s≈1.98 it is about
				// -125. Brightness then adds brightness*255 weighted by (s+1)/2.
				float offset = 127f - 127*s;
				offset += (float)(ce.getBrightness()*255.0)* ((s+1)/2f);
			
		
				ColorMatrix cm = new ColorMatrix( new float[] {
						s, 0f, 0f, 0f, offset, 
						0f, s, 0f, 0f, offset, 
						0f, 0f, s, 0f, offset, 
						0f, 0f, 0f, 1f, 0f
				} );
				
				if (colorMatrix != null) {
					cm.preConcat(colorMatrix);
				}
				colorMatrix = cm;
			}
		
			if (colorMatrix != null) {
				ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
				Bitmap b = Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig());
				Canvas c = new Canvas(b);
				// The shared text paint is used here; its colour filter is cleared by the next
				// obtainTextPaint reset.
				Paint paint = obtainTextPaint();
			
				paint.setColorFilter(cf);
				c.drawBitmap(result, 0, 0, paint);
				result.recycle();
				return b;
				
			}
			

		}
		
		return result;
	}
	
	private static ColorMatrix greyMatrix;
	
	public static void useSoftwareLayer(View v) {
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public static int colorOf(Fill fill) {
		// Transparent white unless the fill is solid
		int color = 0x00FFFFFF;
		
		// Only solid fills give a visible colour; every other fill type, or null, yields
		// transparent white.
		if (fill != null && fill.fillType == FillType._ft_solid) {
			int rgb = fill.getArgb();
			// Opacity is scaled to 0..255 and rounded, so 0.5 gives alpha 128.
			int alpha = Math.round((float)fill.getOpacity() * 255f);
			color = Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		}
		return color;
	}
	
	public static int colorOf(LineFormat style) {
		int rgb = style.getRgb();
		int alpha = Math.round((float)style.opacity * 255f);
		return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
	}
	
	/**
	 * Each value is truncated separately, so left 1.7 with width 3.6 gives 1 and 3.
	 */
	public static PIXEL_RECT toPixelRect(CGRect r) {
		return PIXEL_RECT.create3((int)r.left, (int)r.top, (int)r.width(), (int)r.height());
	}
	
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	public static boolean hasImagePicker(Context c) {
		if (needsPickerCheck) {
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickIntent.setType("image/*");
			List<ResolveInfo> resList = PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(c), pickIntent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
			if (resList != null && resList.size() > 0) {
				hasImagePicker = true;
			}
			
			// The flag is cleared after one query, whatever the result, so a picker installed
			// later is not noticed.
			needsPickerCheck = false;
		}
		
		return hasImagePicker;
	}
	
	/**
	 * Folds any angle into [0, 2π) by repeated steps: 7 rad becomes about 0.717, and -1 becomes
	 * about 5.283.
	 */
	public static double normalizeAngle(double angleRad )
	{
		double twoPi = Math.PI * 2;
		while (angleRad >= twoPi) {
			angleRad -= twoPi;
		}
		
		while (angleRad < 0) {
			angleRad += twoPi;
		}
		return angleRad;
	}

    public static double computeAngle(double angleRad, float width_to_height )
    {
        // Scales the cosine by the width-to-height ratio before atan2. π/4 with a ratio of 2 gives
        // atan2(0.707, 1.414), about 0.464 rad.
        double centerAngleRad = Math.atan2(Math.sin( angleRad), Math.cos( angleRad )* width_to_height);
        centerAngleRad = normalizeAngle(centerAngleRad);

        return centerAngleRad;
    }

	
}
