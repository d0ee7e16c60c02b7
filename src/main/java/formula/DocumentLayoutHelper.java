/*
 * Static helpers used by the document, sheet and slide code: paragraph flag queries, gradient and
 * pattern fills drawn on an Android Canvas, CSV and RTF import and export, table style
 * application, display and view geometry, and a text page layout engine with caret hit-testing.
 * Page layout works top-down: ensurePage first gets the page before it through getPage, then lays
 * the page out with layoutPage. For each section, layoutPage calls prepareSection, lays out the
 * header and footer once, then asks layoutColumnAt for column frames and fills each one with
 * layoutLine. layoutLine hands paragraphs to layoutParagraphLines and nested tables to
 * layoutTable, whose cells recurse into layoutLine through layoutCell. Progress travels in
 * TextSelection and TextCursor objects that callees advance in place, and the flag queries and
 * some overflow trims share the one FlagHolder ImageUtils.sharedHelper, so its value must be read
 * before the next such call.
 */
package formula;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.IBinder;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ItemOverlayView;
import com.valroro.notes.SelectionHandlerView;
import com.valroro.o2.api.O2Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DocumentLayoutHelper {
	/**
	 * Number of holders of this object. The constructor sets it to 1, so a new instance is already
	 * owned once; for example new, retain, release, release runs 1, 2, 1, 0, and only the last
	 * release calls onReleased.
	 */
	public int refCount = 0;

	public DocumentLayoutHelper() {
		this.refCount = 1;
	}

	public DocumentLayoutHelper asBase() {
		return this;
	}

	public final DocumentLayoutHelper retain() {
		refCount++;
		return this;
	}

	/**
	 * The test is for exactly zero, so a further release takes the count negative without calling
	 * onReleased again.
	 */
	public final void release() {
		refCount--;
		if (refCount == 0) {
			onReleased();
		}
	}

	/**
	 * Hook for subclasses, run when the count drops to zero; it does nothing here.
	 */
	public void onReleased() {
	}

	/**
	 * Returns the left margin from the paragraph's spacing object, or 0.0 when there is none;
	 * spacingOf and spaceAfterOf read their values the same way.
	 */
	public static double spaceBefore(Paragraph2 p) {
		ParagraphSpacing indent = p.getIndent();
		return indent == null ? 0.0 : indent.getLeftMargin();
	}

	public static double spacingOf(Paragraph2 p) {
		ParagraphSpacing indent = p.getIndent();
		return indent == null ? 0.0 : indent.getSpacing();
	}

	public static double spaceAfterOf(Paragraph2 p) {
		ParagraphSpacing indent = p.getIndent();
		return indent == null ? 0.0 : indent.getSpaceAfter();
	}

	/**
	 * Uses the shared ImageUtils.sharedHelper. It is reset before every query, so read the result
	 * before any other call reuses the holder. A null paragraph reports false.
	 */
	public static boolean hasDeletedMark(Paragraph2 p) {
		FlagHolder flags = ImageUtils.sharedHelper;
		flags.enabled = false;
		if (p != null) {
			p.isDeleted(flags);
		}
		return flags.enabled;
	}

	/**
	 * Works like hasDeletedMark: the shared holder starts false, isMoved may set it, and a null
	 * paragraph reports false. layoutParagraphLines reads this mark as keep-lines.
	 */
	public static boolean hasMovedMark(Paragraph2 p) {
		FlagHolder flags = ImageUtils.sharedHelper;
		flags.enabled = false;
		if (p != null) {
			p.isMoved(flags);
		}
		return flags.enabled;
	}

	/**
	 * Unlike the other queries, the holder starts true here, so a null paragraph reports true.
	 * layoutParagraphLines reads this mark as widow control.
	 */
	public static boolean hasRevisedMark(Paragraph2 p) {
		FlagHolder flags = ImageUtils.sharedHelper;
		flags.enabled = true;
		if (p != null) {
			p.isRevised(flags);
		}
		return flags.enabled;
	}

	// Keep-together is the keep-lines mark (hasMovedMark); keep-with-next is the deleted mark.
	public static boolean isKeepTogether(Paragraph2 p) {
		return hasMovedMark(p);
	}

	public static boolean isMergeable(Paragraph2 p) {
		return hasDeletedMark(p);
	}

	/**
	 * layoutParagraphLines uses this to swap the left and right indents of a paragraph.
	 */
	public static boolean isRtl(Paragraph2 p) {
		FlagHolder flags = ImageUtils.sharedHelper;
		flags.enabled = false;
		if (p != null) {
			p.isRightToLeft(flags);
		}
		return flags.enabled;
	}

	public static boolean isListParagraph(Paragraph2 p) {
		return p != null && p.hasNumbering();
	}

	public static boolean hasFormatChangedMark(Paragraph2 p) {
		FlagHolder flags = ImageUtils.sharedHelper;
		flags.enabled = false;
		if (p != null) {
			p.isFormatChanged(flags);
		}
		return flags.enabled;
	}

	/**
	 * Reads the shape's left, top, right and bottom through four accumulators and turns them into
	 * an origin plus a size. For example, bounds 10, 20, 110, 70 give a rect at (10, 20) sized 100
	 * by 50. A null shape gives an empty rect at the origin.
	 */
	public static LOGICAL_RECT getLogicalRect(ShapeBase2 shape) {
		Accumulator left = new Accumulator(0.0);
		Accumulator top = new Accumulator(0.0);
		Accumulator right = new Accumulator(0.0);
		Accumulator bottom = new Accumulator(0.0);

		if (shape != null) {
			shape.getBounds(left, top, right, bottom);
		}

		return LOGICAL_RECT.create2((float) left.total, (float) top.total, (float) right.total - (float) left.total, (float) bottom.total - (float) top.total);
	}

	public static void setLogicalRect(ShapeBase2 shape, CGRect newPosition) {
		// The edges are written straight through; a null shape is ignored.
		if (shape != null) shape.setBounds(newPosition.left, newPosition.top, newPosition.right, newPosition.bottom);
	}

	// when drawing vertical line, make space at top or bottom so that gradient
	// not show on vert lines
	static final int EDGE_GARDIENTS_VERT_MARGIN = 5;

	/**
	 * Builds a Shader for a gradient fill over rect without drawing anything. Radial and path
	 * styles give a RadialGradient, the rectangular style a GradientShader, and linear or any
	 * other style a LinearGradient from createLinearGradient. A null fill returns null.
	 */
	public static Shader createGradientShader(GradientFill e, CGRect rect) {

		Shader shader = null;

		if (e != null) {

			// get fill information from GradientFill
			GradientStyle style = e.gradientStyle;
			GradientTileAlign align = e.gradientAlignment;
			ArgList stops = e.stops;
			// Reverses the fill's angle into the drawing direction: 30 becomes 330, and 0 stays 0
			// because of the final modulo.
			int angle = (-(int) e.angle + 360) % 360;

			if (e.rotateWithShape && e.gradientStyle == GradientStyle._gs_linear) {
				// For linear fills that rotate with the shape, getArrowInset stretches the angle
				// to the rect's aspect. That result can be negative, so it is brought back into 0
				// to 359.
				angle = ((((int) getArrowInset(rect, angle)) % 360) + 360) % 360;
			}

			// get relative gradient tile orgin
			float hOrginRelative = 1;
			float vOrginRelative = 1;

			// Fractions of width and height, measured from the rect's left and top, that place the
			// gradient origin. upper_left gives (1, 1), the right-bottom corner; lower_right gives
			// (0, 0); centered gives the middle. An unlisted alignment keeps (1, 1).
			switch (align) {
			case _gdt_upper_left:
				hOrginRelative = 1;
				vOrginRelative = 1;
				break;
			case _gdt_upper_right:
				hOrginRelative = 0;
				vOrginRelative = 1;
				break;
			case _gdt_lower_left:
				hOrginRelative = 1;
				vOrginRelative = 0;
				break;
			case _gdt_lower_right:
				hOrginRelative = 0;
				vOrginRelative = 0;
				break;
			case _gdt_centered:
				hOrginRelative = 0.5f;
				vOrginRelative = 0.5f;
				break;
			default:
				break;
			}

			// prepare color array for stop
			int nStop = stops.size16();
			// One colour and one offset per stop, in list order, as the Android gradient
			// constructors take them; both arrays have the same length.
			int[] colorArray = new int[nStop];
			float[] offsetArray = new float[nStop];
			{
				GradientStop stop;
				float alpha = 0;
				for (int j = 0; j < nStop; j++) {
					stop = (GradientStop) stops.get2(j);

					colorArray[j] = ShapeRenderer.shadeColor(stop.getAlphaValue(), alpha);
					offsetArray[j] = (float) stop.position;
				}

			}

			// create gradient fill
			switch (style) {
			case _gs_radial:
			case _gs_path:
				float w = rect.width();
				float h = rect.height();

				// radius is the diagonal, halved when centered
				float r = (float) (Math.sqrt(w * w + h * h));

				// Example: a 30 by 40 rect gives a radius of 50, or 25 when centered.
				if (align == GradientTileAlign._gdt_centered) r = r / 2.0f;

				// The centre is each origin fraction times the size, measured from the rect's
				// top-left corner; CLAMP repeats the last stop colour beyond the radius.
				shader = new RadialGradient(rect.left + hOrginRelative * w, rect.top + vOrginRelative * h, r, colorArray, offsetArray, TileMode.CLAMP);

				break;
			case _gs_rectanguar:
				shader = new GradientShader(e, rect);

				break;
			case _gs_linear:
			default:
				shader = createLinearGradient(angle, rect, colorArray, offsetArray);
				break;
			}
		}

		return shader;

	}

	/**
	 * Fills maskPath with a gradient on ctx. Radial and path styles paint the path with a
	 * RadialGradient. The rectangular style clips to the path, paints the last stop colour, and
	 * lets drawEdgeGradients draw the triangles. Linear and other styles paint with the shader
	 * from createLinearGradient. originalAlpha goes to ShapeRenderer.shadeColor together with each
	 * stop's alpha value.
	 */
	public static void drawFill(Canvas ctx, GradientStyle style, GradientTileAlign align, int angle, ArgList stops, Path maskPath, CGRect rect, float originalAlpha) {

		Paint paint = new Paint();

		// get relative gradient tile origin for path and radial.
		float hOrginRelative = 1;
		float vOrginRelative = 1;

		switch (align) {
		case _gdt_upper_left:
			hOrginRelative = 1;
			vOrginRelative = 1;
			break;
		case _gdt_upper_right:
			hOrginRelative = 0;
			vOrginRelative = 1;
			break;
		case _gdt_lower_left:
			hOrginRelative = 1;
			vOrginRelative = 0;
			break;
		case _gdt_lower_right:
			hOrginRelative = 0;
			vOrginRelative = 0;
			break;
		case _gdt_centered:
			hOrginRelative = 0.5f;
			vOrginRelative = 0.5f;
			break;
		default:
			break;
		}

		// prepare gradient stop color and offset array
		int nStop = stops.size16();
		int[] colorArray = new int[nStop];
		float[] offsetArray = new float[nStop];
		{
			GradientStop stop;
			for (int j = 0; j < nStop; j++) {
				stop = (GradientStop) stops.get2(j);

				colorArray[j] = ShapeRenderer.shadeColor(stop.getAlphaValue(), originalAlpha);
				offsetArray[j] = (float) stop.position;
			}
		}

		{
			// create gradient fill
			switch (style) {
			case _gs_radial:
			case _gs_path:

				float w = rect.width();
				float h = rect.height();

				// radius is the diagonal, halved when centered
				float r = (float) Math.sqrt(w * w + h * h);
				if (align == GradientTileAlign._gdt_centered) r = r / 2.0f;

				Shader shader = new RadialGradient(rect.left + hOrginRelative * w, rect.top + vOrginRelative * h, r, colorArray, offsetArray, TileMode.CLAMP);
				paint.setShader(shader);
				ctx.drawPath(maskPath, paint);

				break;

			case _gs_rectanguar:
				// Saving with the clip flag lets restore drop the path clip set next. The last
				// stop colour is painted first under the clip and fills whatever the triangles
				// leave uncovered, so the stop list must not be empty here.
				ctx.save(Canvas.CLIP_SAVE_FLAG);

				// use path to clip
				ctx.clipPath(maskPath);

				// draw background first.
				ctx.drawColor(colorArray[nStop - 1]);

				drawEdgeGradients(ctx, paint, rect, hOrginRelative, vOrginRelative, colorArray, offsetArray);

				ctx.restore();
				break;

			case _gs_linear:
			default:
				// This reuses the shader variable declared in the radial case, since Java switch
				// cases share one scope.
				shader = createLinearGradient(angle, rect, colorArray, offsetArray);
				paint.setShader(shader);
				ctx.drawPath(maskPath, paint);
				break;
			}
		}

	}

	/**
	 * Draws the rectangular gradient as up to four triangles joining the origin (frameCenterX,
	 * frameCenterY) to the top, bottom, left and right edges. Each triangle gets a linear gradient
	 * running from the origin straight out to its edge. A triangle is skipped when the origin lies
	 * on its edge; vOrginRelative 0, for example, puts the origin on the top edge, so no top
	 * triangle is drawn. One Path is reset and reused for every triangle.
	 */
	public static void drawEdgeGradients(Canvas ctx, Paint paint, CGRect rect, float hOrginRelative, float vOrginRelative, int[] colorArray, float[] offsetArray) {
		float frameCenterX = rect.left + rect.width() * hOrginRelative;
		float frameCenterY = rect.top + rect.height() * vOrginRelative;
		Path maskPath = new Path();
		// draw top gradient
		if (vOrginRelative > 0) {
			// The top triangle reaches EDGE_GARDIENTS_VERT_MARGIN past the left and right edges
			// and the same distance below the origin; the bottom triangle mirrors this.
			paint.setShader(new LinearGradient(0, frameCenterY, 0, rect.top, colorArray, offsetArray, TileMode.CLAMP));
			maskPath.moveTo(rect.left - EDGE_GARDIENTS_VERT_MARGIN, rect.top);
			maskPath.lineTo(rect.right + EDGE_GARDIENTS_VERT_MARGIN, rect.top);
			maskPath.lineTo(frameCenterX, frameCenterY + EDGE_GARDIENTS_VERT_MARGIN);
			maskPath.close();
			ctx.drawPath(maskPath, paint);
		}

		// draw bottom gradient
		if (vOrginRelative < 1) {
			paint.setShader(new LinearGradient(0, frameCenterY, 0, (rect.bottom), colorArray, offsetArray, TileMode.CLAMP));
			maskPath.reset();
			maskPath.moveTo(frameCenterX, frameCenterY - EDGE_GARDIENTS_VERT_MARGIN);
			maskPath.lineTo(rect.right + EDGE_GARDIENTS_VERT_MARGIN, (rect.bottom));
			maskPath.lineTo(rect.left - EDGE_GARDIENTS_VERT_MARGIN, (rect.bottom));
			maskPath.close();
			ctx.drawPath(maskPath, paint);

		}

		// draw left gradient
		if (hOrginRelative > 0) {
			// The left triangle's gradient runs horizontally from the origin's x to rect.left, so
			// inside it the colour depends only on x.
			paint.setShader(new LinearGradient(frameCenterX, 0, rect.left, 0, colorArray, offsetArray, TileMode.CLAMP));
			maskPath.reset();
			maskPath.moveTo(rect.left, rect.top);
			maskPath.lineTo(frameCenterX, frameCenterY);
			maskPath.lineTo(rect.left, (rect.bottom));
			maskPath.close();
			ctx.drawPath(maskPath, paint);

		}

		// draw right gradient
		if (hOrginRelative < 1) {
			paint.setShader(new LinearGradient(frameCenterX, 0, rect.right, 0, colorArray, offsetArray, TileMode.CLAMP));
			maskPath.reset();
			maskPath.moveTo(frameCenterX, frameCenterY);
			maskPath.lineTo(rect.right, rect.top);
			maskPath.lineTo(rect.right, (rect.bottom));
			maskPath.close();
			ctx.drawPath(maskPath, paint);
		}

	}

	/**
	 * Chooses gradient end points so the first stop sits at one corner and the last at the far
	 * corner for the given angle. The angle is in degrees counter-clockwise from pointing right,
	 * with screen y growing downward. Multiples of 90 use the edges directly: 0 runs left to right
	 * along the bottom, 90 bottom to top, 180 right to left, and 270 top to bottom.
	 */
	public static Shader createLinearGradient(int angle, CGRect rect, int[] colorArray, float[] offsetArray) {

		Shader shader = null;

		// Corners in the order bottom-left, bottom-right, top-right, top-left, so corner k is
		// where a gradient heading into quadrant k starts.
		CGPoint clockwiseCorner[] = { CGPoint.create(rect.left, rect.bottom), CGPoint.create(rect.right, rect.bottom), CGPoint.create(rect.right, rect.top),
				CGPoint.create(rect.left, rect.top) };

		CGPoint startPoint;
		CGPoint endPoint;

		/* speical case */
		if (angle == 0) {
			startPoint = clockwiseCorner[0];
			endPoint = clockwiseCorner[1];
		} else if (angle == 90) {
			startPoint = clockwiseCorner[0];
			endPoint = clockwiseCorner[3];
		} else if (angle == 180) {
			startPoint = clockwiseCorner[1];
			endPoint = clockwiseCorner[0];
		} else if (angle == 270) {
			startPoint = clockwiseCorner[3];
			endPoint = clockwiseCorner[0];
		}
		/* general case */
		else {
			// The start is the corner the gradient leaves from. The first guess for the end is the
			// diagonally opposite corner, found from angle + 180 in its own quadrant.
			int index = (int) (angle / 90);
			startPoint = clockwiseCorner[index];
			int endIndex = (int) ((angle + 180) % 360 / 90);
			endPoint = clockwiseCorner[endIndex];

			double slope = Math.tan(Math.toRadians(angle));
			double perpendicularSlope = -1.0 / slope;

			// Projects the opposite corner onto the line through the start with slope tan(angle);
			// y is negated because screen y grows downward. Example: angle 45 on a 100 by 100 rect
			// gives slope 1 and lambda 100, so the end lands on the top-right corner.
			float lambda = (float) ((-(endPoint.y - startPoint.y) - (endPoint.x - startPoint.x) * perpendicularSlope) / (slope - perpendicularSlope));
			endPoint = CGPoint.create(lambda + startPoint.x, -(float) (slope * lambda + 0.0) + startPoint.y);
		}

		// CLAMP holds the edge colours beyond the two end points.
		shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colorArray, offsetArray, TileMode.CLAMP);

		return shader;

	}

	/**
	 * Fills a whole rect. The fill's angle is reversed, fitted to the rect's aspect when it
	 * rotates with the shape, normalised into 0 to 359, and passed to drawFill with a rect-shaped
	 * mask path.
	 */
	public static void drawGradientFill(Canvas ctx, GradientFill gradient, CGRect rect, float originalAlpha) {

		GradientStyle style = gradient.gradientStyle;
		GradientTileAlign align = gradient.gradientAlignment;
		ValueList stops = gradient.stops;

		// get fill angel
		int angle = (360 - (int) gradient.angle);

		/* rotate angle if needed */
		if (gradient.rotateWithShape && style == GradientStyle._gs_linear) angle = (int) getArrowInset(rect, angle);

		// scale angle to positive

		angle = (((angle % 360) + 360) % 360);

		Path maskPath = new Path();
		maskPath.addRect(rect, Direction.CCW);

		drawFill(ctx, style, align, angle, stops, maskPath, rect, 0);

	}

	/**
	 * Fills maskPath with the fill's gradient. When fill.image is a ShapeBase2, the angle is
	 * adjusted for that shape. Example without tiling: angle 300 and rotation 30 give 300 - 330 =
	 * -30, which normalises to 330.
	 */
	public static void drawShapeFill(Canvas ctx, Fill fill, Path maskPath, CGRect rect, float originalAlpha) {

		GradientFill gradient = fill.gradient;

		GradientStyle style = gradient.gradientStyle;
		GradientTileAlign align = gradient.gradientAlignment;
		ValueList stops = gradient.stops;

		// get fill angel
		int angle = (360 - (int) gradient.angle);

		/* rotate angle if needed */
		if (gradient.rotateWithShape && gradient.gradientStyle == GradientStyle._gs_linear) {
			angle = (int) getArrowInset(rect, angle);
		}

		DocumentLayoutHelper underlyingImage = fill.image;

		if (underlyingImage instanceof ShapeBase2) {
			ShapeBase2 shape = (ShapeBase2) underlyingImage;
			// With tileWithImage set, each flip mirrors the angle: a horizontal flip turns 60 into
			// 120, and a vertical flip turns 60 into -60, which becomes 300 after normalising.
			// Without it, the angle turns with the shape's absolute rotation.
			if (gradient.tileWithImage) {
				/* flip angle on both direction when necessary */
				if (shape.isHorizontallyFlipped()) angle = (180 - angle);
				if (shape.isVerticallyFlipped()) angle = (0 - angle);
			} else {
				/* rotate with shape */
				angle -= (360 - (int) ColorUtil.normalizeAngle((float) shape.getAbsoluteRotation()));
			}
		}

		// scale angle to positive
		angle = (((angle % 360) + 360) % 360);
		drawFill(ctx, style, align, angle, stops, maskPath, rect, originalAlpha);

	}

	/**
	 * Differs from drawShapeFill in three ways. The path style becomes rectangular. Every linear
	 * fill goes through getArrowInset, whether or not it rotates with the shape. A rectangular
	 * fill's alignment is mirrored to the opposite corner before drawFill.
	 */
	public static void drawGradientOnPath(Canvas ctx, GradientFill gradient, Path maskPath, CGRect rect, float originalAlpha) {

		GradientStyle style = gradient.gradientStyle;
		GradientTileAlign align = gradient.gradientAlignment;
		ValueList stops = gradient.stops;

		// mask the path need use rectangle gradient
		if (style == GradientStyle._gs_path) {
			style = GradientStyle._gs_rectanguar;
		}

		// decide the angle
		int angle = (360 - (int) gradient.angle);

		/* rotate angle if needed */
		if (gradient.gradientStyle == GradientStyle._gs_linear) {
			angle = (int) getArrowInset(rect, angle);
		}

		// scale angle to positive
		angle = (((angle % 360) + 360) % 360);

		if (style == GradientStyle._gs_rectanguar) {
			align = mirrorGradientPosition(align);
		}

		// draw it
		drawFill(ctx, style, align, angle, stops, maskPath, rect, 0);

	}

	// helper to get the angle adjusted to make the gradient visible on a tall
	// or wide rectangle
	public static double getArrowInset(CGRect rect, int angle) {
		// Maps an angle meant for a square onto the rect's proportions: the direction a quarter
		// turn on is scaled by width and height, then turned back. Example: width 200, height 100
		// and angle 45 give theta 135 degrees, atan2(70.7, -141.4) = 153.4, minus 90 = 63.4.
		// Results lie between -270 and 90, so callers normalise them.
		float width = rect.width();
		float height = rect.height();
		double result;
		if (width != height && angle % 90 != 0) {
			double theta = (angle + 90) / 180.0 * Math.PI;
			double cos = Math.cos(theta);
			result = Math.atan2(height * Math.sin(theta), cos * width) * 180.0 / Math.PI - 90.0;
		} else {
			// for square shapes and right angles keep the original angle
			result = angle;
		}
		return result;
	}

	/**
	 * Swaps each corner alignment for the diagonally opposite corner; centered and any other value
	 * come back unchanged.
	 */
	public static GradientTileAlign mirrorGradientPosition(GradientTileAlign align) {
		// gradient align position by mirror the position
		GradientTileAlign newAlign = align;

		switch (newAlign) {
		case _gdt_upper_left:
			newAlign = GradientTileAlign._gdt_lower_right;
			break;
		case _gdt_upper_right:
			newAlign = GradientTileAlign._gdt_lower_left;
			break;
		case _gdt_lower_left:
			newAlign = GradientTileAlign._gdt_upper_right;
			break;
		case _gdt_lower_right:
			newAlign = GradientTileAlign._gdt_upper_left;
			break;
		default:
			break;
		}

		return newAlign;
	}

	public static TableStyleManager createTableStyleManager(final String json) {
		return TableImporter.importText(new StringValue(json));
	}

	/** A new comma-separated document: a workbook with one sheet of the given name. */
	public static TableStyleManager createTextFromString(String sheetName) {
		return DocumentConverter.createWorkbook(new StringValue(sheetName));
	}

	/**
	 * The layout a new slide takes: the index-th visible layout of the first master, made (with the
	 * master) when the presentation has none yet: a title slide's, with its title and subtitle
	 * placeholders where a new package's title slide layout has them (in inches).
	 */
	public static LayoutShape createLayoutFor(PresentationDocument doc, int index) {
		SlideContainer2 master = CurrencyData.itemAt(doc.masterSlides, 0);
		if (master == null)
			master = doc.createMasterSlide();
		LayoutShape layout = master.getVisibleChild(index);
		if (layout != null)
			return layout;
		layout = master.newChild();
		layout.layoutType = SlideLayoutType.SL_LayoutTitle;
		layout.addRectWithStyle(0.75, 2.33, 8.5, 1.61, PlaceholderType._st_center_title);
		layout.addRectWithStyle(1.5, 4.25, 7.0, 1.92, PlaceholderType._st_sub_title);
		return layout;
	}

	/**
	 * Decodes the bytes with the charset EncodingUtils picks for the configured locale and guesses
	 * the delimiter, which a leading sep= line can override. Everything is then parsed into one
	 * new table named by path. The manager is marked dirty.
	 */
	public static TableStyleManager readCsvFile(Context context, ByteBlock2 block, final String path) {

		Locale documentLocale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
		byte[] bytes;
		// An empty block gives an empty array, so getData is never called on it.
		if (block.length() == 0) {
			bytes = new byte[0];
		} else {
			bytes = block.getData();
		}
		String content = EncodingUtils.decodeBytes(bytes, 0, bytes.length, documentLocale);
		// Make replacement only on Chinese files
		if (documentLocale.getLanguage().equalsIgnoreCase("zh")) {
			content = content.replace((char) 0xa5, (char) 0xffe5);
		}

		// The locale's list separator is the first candidate. The alternative is ';' when that
		// separator is ',' and ',' otherwise.
		char delim = CurrencyData.getListSeparator();
		char potentialDelim = ',';
		if (delim == ',') {
			potentialDelim = ';';
		}
		final char delimiter = detectCsvDelimiter(content, delim, potentialDelim);

		char finalDelimiter = delimiter;

		//If data contains "sep=;" then first line is ignored
		if (content.length() >= 6 && content.substring(0, 4).equalsIgnoreCase("sep=") && (content.charAt(5) == '\r' || content.charAt(5) == '\n')) {
			// A sep= line wins over the detected delimiter. Example: sep=; followed by CR LF sets
			// ';', the substring drops the six characters through the CR, and the LF is removed
			// next.
			finalDelimiter = content.charAt(4);
			content = content.substring(6);
			if (content.startsWith("\n"))
			content = content.substring(1);
		}

		TableStyleManager manager = new TableStyleManager();

		SheetModel model = manager.addTable(new StringValue(path), false);
		CsvParser.parseCsv(model, new StringValue(content), finalDelimiter);
		manager.dirty = true;

		return manager;
	}

	/**
	 * Counts the two candidates and tabs in the first 500 characters, skipping anything inside
	 * double quotes. Tab wins when it beats both counts. The alternative wins when it occurs more
	 * than twice as often as the preferred one; otherwise the preferred one is used. Example with
	 * ',' preferred: a;b;c and 1;2;3 give 0 commas and 4 semicolons, and 0 * 2 < 4 picks ';'.
	 * Empty content picks the preferred delimiter.
	 */
	public static char detectCsvDelimiter(final String content, char delim, char potentialDelim) {
		int c1s = 0;
		int c2s = 0;
		int ts = 0;

		final int maxNum = 500;
		final int minLength = Math.min(content.length(), maxNum);

		for (int i = 0; i < minLength; i++) {
			char c = content.charAt(i);
			if (c == delim) {
				c1s++;
			}
			if (c == potentialDelim) {
				c2s++;
			}
			if (c == '\t') {
				ts++;
			}
			if (c == '\"') {
				// skip quoted text, honouring doubled quotes
				i++;
				while (i < minLength) {
					c = content.charAt(i);
					if (c == '\"') {
						// A doubled quote inside quoted text is skipped as a pair. The inner loop
						// stops on the closing quote, which the outer loop's increment then steps
						// past.
						if (i + 1 < minLength && content.charAt(i + 1) == '\"') {
							i++;
						} else {
							break;
						}
					}
					i ++ ;
				}
			}
		}
		final char delimiter;
		if (ts > c1s && ts> c2s) {
			delimiter = '\t';
		} else if (c1s * 2 < c2s) {
			delimiter = potentialDelim;
		} else {
			delimiter = delim;
		}
		return delimiter;
	}

	/**
	 * Writes the selected table as CSV, or table 0 when nothing is at selectedIndex, using the
	 * locale's list separator. Encoding uses the locale's charset and falls back to ISO-8859-1;
	 * when both are unsupported the method returns null. result.enabled marks the manager dirty.
	 */
	public static ByteBlock2 writeCsvFile(Context context, TableStyleManager tableMgr, DocRecordStub result) {

		SheetModel tableDoc = tableMgr.getTableAt(tableMgr.selectedIndex);

		if (tableDoc == null) tableDoc = tableMgr.getTableAt(0);

		char delim = CurrencyData.getListSeparator();

		StringBuilder s = new StringBuilder();
		appendCsvRows(tableDoc, delim, s);

		ByteBlock2 block = null;

		String content = s.toString();

		try {
			// Use locale-specific character encoding
			Locale locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;

			String encoding = EncodingUtils.charsetForLocale(locale);
			O2Log.d("CSVReaderWriter", "Writing CSV file with encoding: " + encoding);

			byte[] convertedBytes = EncodingUtils.encodeString(content, encoding);

			block = new ByteBlock2().setData(convertedBytes);
		} catch (UnsupportedEncodingException e) {
			// If that fails, try ISO-8859-1 which supports many Western languages
			try {
				O2Log.d("CSVReaderWriter", "Falling back to encoding: ISO-8859-1");
				byte[] convertedBytes = EncodingUtils.encodeString(content, "ISO-8859-1");
				block = new ByteBlock2().setData(convertedBytes);
			} catch (UnsupportedEncodingException e2) {
			}
		}

		if (result.enabled) tableMgr.dirty = true;

		return block;
	}

	/**
	 * Writes the used rows and columns. Each non-empty cell is wrapped in double quotes with inner
	 * quotes doubled; empty or missing cells write nothing. The delimiter goes only between
	 * columns, and each row ends with CR LF. getCell and getCellValueText take the column first.
	 * Example with ',' and cells a, empty, x"y: "a",,"x""y".
	 */
	public static void appendCsvRows(SheetModel tableDoc, char delim, StringBuilder s) {
		int rows = tableDoc.getUsedRowCount();
		int cols = tableDoc.getUsedColumnCount();

		for (int i = 0; i < rows; i += 1) {
			// append cell values
			for (int j = 0; j < cols; j += 1) {

				if (tableDoc.getCell(j, i) != null) {
					StringValue cell = tableDoc.getCellValueText(j, i);

					if (CurrencyData.lengthOf(cell) > 0) {

						StringValue cellText = CurrencyData.replace(cell, "\"", "\"\"", true);

						s.append('\"');
						s.append(cellText.toString());
						s.append('\"');
					}
				}

				if (j < cols - 1) s.append(delim);
			}

			s.append("\r\n");
		}
	}

	/**
	 * Decodes the bytes with the locale's charset and parses them as RTF. A parsed result gets its
	 * undo log enabled and is marked modified. Returns null when decoding or parsing gives null.
	 */
	public static ShapeGroup readRtfDocument(Context context, ByteBlock2 data) {

		Locale documentLocale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
		String text = EncodingUtils.decodeBytes(data.getData(), 0, data.length(), documentLocale);

		if (text != null) {
			RtfParser decoder = new RtfParser();
			ShapeGroup l = decoder.parse(text);

			if (l != null) {
				l.undoLog.setEnabled(true);
				l.setModified(true);
			}

			return l;
		}
		return null;
	}

	public static void applyTableLayout(final DayProfile table, final TableStyleDefinition style) {

		setColumnWidths(table, style);
		applyRowStyles(table, style);

	}

	/**
	 * columnPositions holds cumulative right edges in points, and each column gets the gap from
	 * the previous edge, converted to inches. Example: positions 72 and 216 give widths of 1 and 2
	 * inches. The list needs at least maxLevel entries.
	 */
	public static void setColumnWidths(final DayProfile table, final TableStyleDefinition style) {

		int newWidth;
		int curWidth = 0;

		for (int colIdx = 0; colIdx < table.maxLevel(); colIdx++) {
			newWidth = (Integer) style.columnPositions.get(colIdx);
			table.setSegmentFraction(colIdx, ImageUtils.pointsToInches((double) (newWidth - curWidth)));
			curWidth = newWidth;
		}

	}

	/**
	 * Rows before headerRowCount take the header fill, the last footerRowCount rows take the
	 * footer fill, and the rest take the body fill. When bandedRows is set, every second body row
	 * takes the band fill instead. Example with 5 rows, 1 header and 1 footer: row 0 header, rows
	 * 1 to 3 body with row 2 banded, row 4 footer. A row in both ranges counts as a header,
	 * because that test comes first.
	 */
	public static void applyRowStyles(final DayProfile table, final TableStyleDefinition style) {

		table.applyStyle(style);

		int totalRows = table.getChildCount();
		for (int rowIdx = 0; rowIdx < totalRows; rowIdx++) {
			final TableRow3 row = (TableRow3) table.getChild(rowIdx);
			boolean isHeaderRow = false;
			boolean isFooterRow = false;

			if (rowIdx > style.headerRowCount - 1) {
				if (rowIdx >= totalRows - style.footerRowCount) {
					isFooterRow = true;
					row.setRowShading(style.footerFill);
				} else {
					ParagraphStyle selectedStyle = style.bodyFill;
					if (style.bandedRows && (rowIdx - style.headerRowCount) % 2 == 1) {
						selectedStyle = style.bandFill;
					}
					row.setRowShading(selectedStyle);
				}
			} else {
				isHeaderRow = true;
				row.setRowShading(style.headerFill);
			}

			applyCellStyles(row, style, isHeaderRow, isFooterRow);
		}

	}

	/**
	 * A set rowHeight is applied first, in inches. Body cells in the first firstColumnCount
	 * columns take the first-column style, then the body style on top of it, and get cellInset
	 * points as top and bottom margins. Header and footer cells take only their own style.
	 */
	public static void applyCellStyles(final TableRow3 row, final TableStyleDefinition style, final boolean isHeaderRow, final boolean isFooterRow) {

		// set row height
		if (style.rowHeight != null) row.setHeight(ImageUtils.pointsToInches((double) style.rowHeight.intValue()), true);

		int totalColumns = row.getChildCount();

		for (int colIdx = 0; colIdx < totalColumns; colIdx++) {
			Column cell = (Column) row.getChild(colIdx);
			if (!isHeaderRow && !isFooterRow) {

				if (colIdx <= style.firstColumnCount - 1) applyCellFormat(cell, style.firstColumnStyle);

				applyCellFormat(cell, style.bodyStyle);

				Margins mrg = cell.getMargins();
				double inset = ImageUtils.pointsToInches((double) style.cellInset);
				mrg.setTop(inset);
				mrg.setBottom(inset);
			}

			if (isHeaderRow) applyCellFormat(cell, style.headerStyle);
			else if (isFooterRow) applyCellFormat(cell, style.footerStyle);

		}

	}

	/**
	 * changeFlags is a bit set naming the properties to apply: 1 font, 2 colour, 4 size, 8 bold,
	 * 0x10 underline, 0x20 italic, 0x40 caps. A clear bit leaves that property unset in the
	 * CharStyle, and zero flags apply nothing. The style then covers the cell from offset 0 to its
	 * extent.
	 */
	public static void applyCellFormat(Column cell, final StyleHolder cellStyle) {

		if (cellStyle.style.changeFlags != 0) {
			final CharStyle text = new CharStyle(null);
			if ((cellStyle.style.changeFlags & 1) != 0) {
				text.setFontIndex(FontManager.getFontId(new StringValue(cellStyle.style.fontName)));
			}

			if ((cellStyle.style.changeFlags & 2) != 0) {
				text.setTextColor(cellStyle.style.foreColor);
			}

			if ((cellStyle.style.changeFlags & 4) != 0) {
				text.setFontScale(cellStyle.style.fontSize);
			}

			if ((cellStyle.style.changeFlags & 8) != 0) {
				text.setBold(cellStyle.style.bold);
			}

			if ((cellStyle.style.changeFlags & 0x10) != 0) {
				text.setUnderlined(cellStyle.style.underline);
			}

			if ((cellStyle.style.changeFlags & 0x20) != 0) {
				text.setItalic(cellStyle.style.italic);
			}

			if ((cellStyle.style.changeFlags & 0x40) != 0) {
				text.setAllCaps(cellStyle.style.caps);
			}

			TextCursor cur1 = cell.cursorAt(0, false);
			TextCursor cur2 = cur1.moveWithFormat(cell.getExtent(), TriBool._invalid_bool);

			cell.getHost().applyStyle(cur1, cur2, text);

		}

	}

	/**
	 * A slide to preview a layout with (the insert-slide picker's thumbnails): it belongs to the
	 * document but to none of its slide lists, and shows the layout's and its master's shapes
	 * through its parent.
	 */
	public static PlaceholderContainer getPlaceholderContainer(LayoutShape layout, PresentationDocument doc) {
		PlaceholderContainer preview = new PlaceholderContainer(doc);
		preview.parent = layout;
		return preview;
	}

	// insert a new slide at index, based on an existing layout.
	public static PlaceholderContainer insertSlideFromLayout(LayoutShape layoutData, PresentationDocument slideDoc) {

		// The old modified flag is read first, so setModified is only called when the document was
		// not yet modified.
		boolean updated = slideDoc.modified;

		// The index is fixed at 0, so the new slide goes first and is the one selected.
		final int slideIndex = 0;
		PlaceholderContainer placer = slideDoc.addSlide(slideIndex, layoutData);
		slideDoc.selectSlide(slideIndex);

		if (!updated) slideDoc.setModified(true);

		return placer;

	}

	/**
	 * Treats the visible layouts of all masters as one list and finds the index-th one. s adds
	 * each master's visible count until it passes index; the position is then counted back from
	 * that master's end. Example: masters with 3 and 4 layouts and index 5 give s of 3 then 7, d =
	 * 2 and e = 2, which is the third layout of the second master. A negative index skips the loop
	 * and returns null.
	 */
	public static LayoutShape findLayoutForSlide(PresentationDocument doc, int index) {
		LayoutShape shape = null;

		SlideContainer2 grp = null;
		int s = 0;
		int groupIdx = 0;
		while (index >= s) {
			grp = doc.getMasterSlide(groupIdx);
			s += grp.countVisibleChildren();
			groupIdx += 1;
		}
		if (grp != null) {
			int d = s - index;
			int e = grp.countVisibleChildren() - d;
			shape = grp.getVisibleChild(e);
		}

		return shape;
	}

	/**
	 * Builds spreadsheet column letters from a zero-based index, using its absolute value: 0 is A,
	 * 25 Z, 26 AA, 27 AB, 701 ZZ, 702 AAA. Each step takes the remainder as the next letter from
	 * the right, then subtracts one after dividing, because the letters have no zero digit.
	 */
	public static String columnIndexToLetters(int index) {
		int n = Math.abs(index);
		String text;
		if (n < 26) {
			n += 'A';
			text = String.valueOf((char) n);
		} else {
			int b = 0;

			StringBuilder s = new StringBuilder();

			while (true) {
				b = n % 26 + 'A';
				s.insert(0, (char) b);
				// Example for 26: remainder 0 gives A; 26 / 26 - 1 = 0 gives a second A; the next
				// step reaches -1 and the loop stops.
				n = n / 26 - 1;

				if (n < 0) break;
			}

			text = s.toString();
		}

		return text;
	}

	/**
	 * The holder starts at -1, which is what comes back when parseColumn does not set it;
	 * rowIndexOf works the same way.
	 */
	public static int columnIndexOf(String s) {
		IntHolder2 col = new IntHolder2(-1);
		ColorUtil.parseColumn(new StringValue(s), col, new FlagHolder());
		return col.value;
	}

	public static int rowIndexOf(String s) {
		IntHolder2 row = new IntHolder2(-1);
		ColorUtil.parseRow(new StringValue(s), row, new FlagHolder());
		return row.value;
	}

	public static void disableTransformation(TextView t) {
		t.setTransformationMethod(new PlainTransformation(t.getContext()));
	}

	/**
	 * Unwraps nested ContextWrapper objects through their base contexts until one is an instance
	 * of clazz. Returns null when the chain ends at a non-wrapper of another type.
	 */
	public static Context findContextOfType(Context ctx, Class clazz) {
		Context current = ctx;
		while (!clazz.isInstance(current) && current instanceof ContextWrapper) {
			current = citrix.android.content.ContextWrapper.getBaseContext((ContextWrapper) current);
		}
		return clazz.isInstance(current) ? (Context) clazz.cast(current) : null;
	}

	public static int getDisplayHeight(Context context) {
		WindowManager Manger = (WindowManager) citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
		Display display = Manger.getDefaultDisplay();
		Point displaySize = new Point();
		display.getSize(displaySize);
		return displaySize.y;
	}

	/**
	 * The longer side of the default display in pixels, whatever the orientation.
	 */
	public static int getDisplayMaxSize(Context context) {
		WindowManager Manger = (WindowManager) citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
		Display display = Manger.getDefaultDisplay();
		Point displaySize = new Point();
		display.getSize(displaySize);
		int maxSize = displaySize.x < displaySize.y ? displaySize.y : displaySize.x;
		return maxSize;
	}

	public static int getScaledDisplayWidth(Context context) {
		// Example: a 1920 pixel long side gives 850.
		return (int) (getDisplayMaxSize(context) * 0.44285712F);
	}

	/**
	 * Only the large and xlarge size buckets count; small, normal and undefined return false.
	 */
	public static boolean isLargeScreen(Context context) {
		int screenLayout = citrix.android.content.Context.getResources(context).getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenLayout) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return true;
		}

		return false;
	}

	public static boolean isPortrait(Context context) {
		int orientation = citrix.android.content.Context.getResources(context).getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}

	public static boolean isLandscape(Context context) {
		int orientation = citrix.android.content.Context.getResources(context).getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}

	/**
	 * Locks the requested orientation to the display's current rotation. getCurrentOrientation's
	 * natural orientation decides what each rotation means. Example: a natural-portrait device at
	 * ROTATION_270 is locked to reverse landscape.
	 */
	public static void applyAutoRotation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		int actualOrientation = getCurrentOrientation(activity);

		int specifiedOrientation = actualOrientation;
		switch (rotation) {
		case Surface.ROTATION_0:
			break;
		case Surface.ROTATION_90:
			if (actualOrientation != Configuration.ORIENTATION_PORTRAIT) {
				specifiedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else {
				specifiedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			break;
		case Surface.ROTATION_180:
			if (actualOrientation == Configuration.ORIENTATION_PORTRAIT) {
				specifiedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else {
				specifiedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
			break;
		case Surface.ROTATION_270:
			if (actualOrientation == Configuration.ORIENTATION_PORTRAIT) {
				specifiedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				specifiedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			break;
		default:
			specifiedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		}

		activity.setRequestedOrientation(specifiedOrientation);
	}

	public static boolean isSoftInputAccepting(Activity activity) {
		InputMethodManager manager = (InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);
		return manager.isAcceptingText();
	}

	public static void hideSoftInput(Activity activity, IBinder token) {
		InputMethodManager manager = (InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(token, 0);
	}

	public static void clearWindowBackground(Activity activity, int color) {
		if (activity != null) {
			Window window = activity.getWindow();
			View view = window.getDecorView();
			view.setBackgroundColor(color);
		}
	}

	/**
	 * Returns the device's natural orientation, not the current one. It is landscape when the
	 * configuration says landscape at rotation 0 or 180, or portrait at 90 or 270; otherwise it is
	 * portrait. Example: a landscape configuration at ROTATION_90 gives portrait.
	 */
	public static int getCurrentOrientation(Context context) {
		WindowManager manager = (WindowManager) citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
		Configuration configuration = citrix.android.content.Context.getResources(context).getConfiguration();
		Display display = manager.getDefaultDisplay();
		int rotation = display.getRotation();
		int naturalOrientation = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)) ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;
		return naturalOrientation;
	}

	/**
	 * Compares the event's raw coordinates with the view's position added up to its root view.
	 */
	public static boolean isMotionEventInView(MotionEvent event, View view, int horizontalMargin, int verticalMargin) {
		return isPointInView((CGPoint.create(event.getRawX(), event.getRawY())), view, horizontalMargin, verticalMargin);
	}

	/**
	 * Edges count as inside, and each margin widens the box on both sides; a null view is never
	 * hit. Example: a view at x 100, 50 wide, with margin 10 accepts x from 90 to 160.
	 */
	public static boolean isPointInView(CGPoint point, View view, int horizontalMargin, int verticalMargin) {
		boolean result = false;
		if (view == null) return result;

		CGPoint viewOrigin = getViewOrigin(view);

		if (point.x >= viewOrigin.x - horizontalMargin && point.y >= viewOrigin.y - verticalMargin && point.x <= viewOrigin.x + horizontalMargin + view.getWidth()
				&& point.y <= viewOrigin.y + verticalMargin + view.getHeight()) {
			result = true;
		}

		return result;
	}

	public static CGPoint getViewOrigin(View view) {
		return CGPoint.create(getViewX(view), getViewY(view));
	}

	/**
	 * Adds each ancestor's left edge minus its horizontal scroll, up to but not including the root
	 * view, giving a position in the root's coordinates. View translation and scale are not
	 * counted. getViewY does the same vertically.
	 */
	public static int getViewX(View view) {
		int x = 0;
		View root = view.getRootView();
		while (view != root) {
			x += view.getLeft() - view.getScrollX();
			view = (View) view.getParent();
		}
		return x;
	}

	public static int getViewY(View view) {
		int y = 0;
		View root = view.getRootView();
		while (view != root) {
			y += view.getTop() - view.getScrollY();
			view = (View) view.getParent();
		}
		return y;
	}

	/**
	 * Moves the given point in place by the difference between the two views' positions, and
	 * returns that same object.
	 */
	public static CGPoint offsetByView(View from, View to, CGPoint point) {
		CGPoint result = point;
		result.offset(convertX(from, to), convertY(from, to));
		return result;
	}

	/**
	 * Zero when both are the same view, which skips the two walks to the root.
	 */
	public static int convertX(View from, View to) {
		return (from != to) ? getViewX(from) - getViewX(to) : 0;
	}

	public static int convertY(View from, View to) {
		return (from != to) ? getViewY(from) - getViewY(to) : 0;
	}

	/**
	 * Where from's origin lies in to's coordinates; for example, a child at x 30 inside a parent
	 * at x 10 gives x 20.
	 */
	public static CGPoint convertPointBetweenViews(View from, View to) {
		CGPoint zeroPoint = new CGPoint(0, 0);
		CGPoint convertedPoint = offsetByView(from, to, zeroPoint);
		return convertedPoint;
	}

	/**
	 * densityDpi / 160 is the scale factor, so 10 dp on a 320 dpi screen gives 20 px.
	 */
	public static float dpToPx(float dp, Context context) {
		return citrix.android.content.Context.getResources(context).getDisplayMetrics().densityDpi / 160f * dp;
	}

	/**
	 * Maps only through the view's own transform matrix, not through its layout position.
	 */
	public static CGPoint getLocationInWindowPoint(View view, float x, float y) {
		float pt[] = { x, y };
		Matrix matrix = view.getMatrix();
		matrix.mapPoints(pt);
		return CGPoint.create(pt[0], pt[1]);
	}

	public static CGPoint getLocationInWindowCGPoint(View view, CGPoint point) {
		return getLocationInWindowPoint(view, point.x, point.y);
	}

	/**
	 * Maps a point back through the inverse of the view's transform; matrix starts as identity,
	 * and invert writes the inverse into it.
	 */
	public static CGPoint inverseMapPoint(View view, float x, float y) {
		float pt[] = { x, y };
		Matrix matrix = new android.graphics.Matrix();
		android.graphics.Matrix inverse = view.getMatrix();
		inverse.invert(matrix);

		matrix.mapPoints(pt);
		return CGPoint.create(pt[0], pt[1]);
	}

	public static CGPoint inverseMapCGPoint(View view, CGPoint point) {
		return inverseMapPoint(view, point.x, point.y);
	}

	/**
	 * A disabled item's icon is drawn at alpha 0x40 out of 0xFF, about a quarter opacity; a null
	 * item or icon is ignored.
	 */
	public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
		if (item != null) {
			item.setEnabled(enabled);

			Drawable icon = item.getIcon();
			if (icon != null) {
				icon.setAlpha(enabled ? 0xFF : 0x40);
			}
		}
	}

	/**
	 * Ends text editing running in the floating editor of an editable overlay frame; other frames
	 * are left alone.
	 */
	public static void updateFrameView(BaseOfficeDocumentFrameView frame, boolean forceKeyboard) {
		if (frame != null && frame instanceof ItemOverlayView) {
			if (((ItemOverlayView) frame).isEditable()) {
				SelectionHandlerView editor = ((ItemOverlayView) frame).floatingView;
				if (editor != null && editor.isEditing()) {
					editor.endTextEditing();
				}
			}
		}
	}

	/**
	 * Expands a 64-bit spec into an 8 by 8 tile for a BitmapShader. Bit 63 is the top-left pixel
	 * and the bits run row by row, so pixel i (row i / 8, column i % 8) is foreground when bit 63
	 * - i is set and background otherwise. Nil, clear and solid have no tile and return null; an
	 * unknown style gets 0, a tile that is all background.
	 */
	public static Bitmap createPatternBitmap(PatternStyle pattern, int foreground, int background) {
		// create bitmap based on pattern structure, one bit per pixel of an 8x8 tile

		long patternspec;

		switch (pattern) {
		case _dspt_nil:
		case _dspt_clear:
		case _dspt_solid:
			return null;

		case _dspt_diagCross:
			patternspec = -28711104761168026L;
			break;

		case _dspt_diagStripe:
			patternspec = -4909505820743569801L;
			break;

		case _dspt_horzCross:
			patternspec = 7393108928392436070L;
			break;

		case _dspt_horzStripe:
			patternspec = 72056494543077120L;
			break;

		case _dspt_reverseDiagStripe:
			patternspec = 3703872701923249305L;
			break;

		case _dspt_thinDiagCross:
			patternspec = -8622948160776101291L;
			break;

		case _dspt_thinDiagStripe:
			patternspec = 4909505820743569800L;
			break;

		case _dspt_thinHorzCross:
			patternspec = -62449911125106142L;
			break;

		case _dspt_thinHorzStripe:
			patternspec = 280375465148160L;
			break;

		case _dspt_thinReverseDiagStripe:
			patternspec = 2469248102876612625L;
			break;

		case _dspt_thinVertStripe:
			patternspec = 2459565876494606882L;
			break;

		case _dspt_vertStripe:
			patternspec = 3689348814741910323L;
			break;

		case _dspt_pct5:
			patternspec = 2199023263744L;
			break;

		case _dspt_pct10:
			patternspec = 2305845208773820928L;
			break;

		case _dspt_pct12:
			patternspec = 144150372481507328L;
			break;

		case _dspt_pct15:
			patternspec = 9007207846772738L;
			break;

		case _dspt_pct20:
			patternspec = 2450107731441387520L;
			break;

		case _dspt_pct25:
			patternspec = 2488276762212442760L;
			break;

		case _dspt_pct30:
			patternspec = 1272905341917086890L;
			break;

		case _dspt_pct35:
			patternspec = -6177625503939909035L;
			break;

		case _dspt_pct37:
			patternspec = -6172840502349157820L;
			break;

		case _dspt_pct40:
			patternspec = -6177344028962149803L;
			break;

		case _dspt_pct45:
			patternspec = 5019918924711089578L;
			break;

		case _dspt_pct50:
			patternspec = -6172840429334713771L;
			break;

		case _dspt_pct55:
			patternspec = 6172840429334713770L;
			break;

		case _dspt_pct60:
			patternspec = -1272905341917086891L;
			break;

		case _dspt_pct62:
			patternspec = 6177625795997685230L;
			break;

		case _dspt_pct65:
			patternspec = 6191980800769938875L;
			break;

		case _dspt_pct70:
			patternspec = -2488276762212442761L;
			break;

		case _dspt_pct75:
			patternspec = -9570733325942921L;
			break;

		case _dspt_pct80:
			patternspec = -36028831387090953L;
			break;

		case _dspt_pct85:
			patternspec = -2251937261027331L;
			break;

		case _dspt_pct87:
			patternspec = -9007749010685961L;
			break;

		case _dspt_pct90:
			patternspec = -144115325514809347L;
			break;

		case _dspt_pct95:
			patternspec = -8589934625L;
			break;

		default:
			patternspec = 0x0L;
			break;
		}

		int[] pat = new int[64];
		for (int i = 0; i < 64; i++) {
			// i 0 tests the top bit and i 63 the lowest. Shifting a negative spec fills with ones,
			// but only bit 0 is kept afterwards.
			int color = (((patternspec >> (63 - i)) & 1) == 1) ? foreground : background;
			pat[i] = color;
		}

		Bitmap bitmap = Bitmap.createBitmap(pat, 8, 8, Config.ARGB_8888);

		return bitmap;

	}

	/**
	 * A null fill or a nil pattern counts as no fill. Clear needs its background colour (the right
	 * border) and solid its foreground colour (the left border). Any other pattern is a fill.
	 */
	public static boolean hasFill(ParagraphStyle fill) {
		boolean result = true;
		if (fill != null) {
			switch (fill.getWrapType()) {
			case _dspt_nil:
				result = false;
				break;

			case _dspt_clear:
				if (fill.getRightBorder() == null) {
					result = false;
				}
				break;

			case _dspt_solid:
				if (fill.getLeftBorder() == null) {
					result = false;
				}
				break;

			default:
				break;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Paints rc with the fill's pattern: clear paints the background colour, solid the foreground
	 * colour, and the rest a repeating tile from createPatternBitmap. The fill's own colours
	 * replace the given ones only when present and not flagged enabled, the flag createSolidFill
	 * sets on its automatic white. A fully transparent clear or solid colour draws nothing.
	 */
	public static void drawPatternFill(Canvas ctx, Paint paint, CGRect rc, ParagraphStyle fill, int foregroundColor, int backgroundColor) {

		if (fill != null) {
			// fill pattern
			PatternStyle type = fill.getWrapType();
			if (type != PatternStyle._dspt_nil) {
				// fill pattern background
				IndexedFlag color = fill.getRightBorder();
				if (color != null && !color.enabled) {
					backgroundColor = color.getValue();
				}

				color = fill.getLeftBorder();
				if (color != null && !color.enabled) {
					foregroundColor = color.getValue();
				}

				paint.setStyle(Style.FILL);

				switch (type) {
				case _dspt_clear: {
					if (Color.alpha(backgroundColor) != 0) {
						paint.setColor(backgroundColor);
						ctx.drawRect(rc, paint);
					}
					break;
				}
				case _dspt_solid: {
					if (Color.alpha(foregroundColor) != 0) {
						paint.setColor(foregroundColor);
						ctx.drawRect(rc, paint);
					}
					break;
				}
				default: {
					Bitmap bitmap = createPatternBitmap(type, foregroundColor, backgroundColor);

					if (bitmap != null) {
						BitmapShader shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
						paint.setShader(shader);

						ctx.drawRect(rc, paint);
						// The shader is removed from the caller's paint, and the tile recycled,
						// right after drawing.
						paint.setShader(null);
						bitmap.recycle();
					}
					break;
				}
				}
			}
		}

	}

	/**
	 * No fill or a nil pattern gives white without alpha bits (0xFFFFFF). Solid gives its
	 * foreground colour, or black when that colour is automatic. Any other pattern gives its
	 * background colour, or white when automatic. The colour object read must not be null.
	 */
	public static int getFillColor(final ParagraphStyle fill) {
		int result = 0xFFFFFF;

		if (fill != null) {

			switch (fill.getWrapType()) {
			case _dspt_nil:
				break;
			case _dspt_solid:
				IndexedFlag solidColor = fill.getLeftBorder();

				result = solidColor.enabled ? Color.BLACK : solidColor.getValue();

				break;

			default:
				IndexedFlag clearColor = fill.getRightBorder();
				result = clearColor.enabled ? 0xFFFFFF : clearColor.getValue();
				break;
			}
		}

		return result;
	}

	/**
	 * A null fill becomes white on white with the nil pattern. Otherwise the foreground,
	 * background and pattern are copied, so both colours must be present.
	 */
	public static void applyFill(final Column cell, final ParagraphStyle fill) {

		if (fill == null) {
			cell.setFormatWith(0xFFFFFF, 0xFFFFFF, PatternStyle._dspt_nil);
		} else {
			cell.setFormatWith(fill.getLeftBorder().getValue(), fill.getRightBorder().getValue(), fill.getWrapType());
		}

	}

	/**
	 * Gives cell the lines of its four sides (any may be null), as a .docx cell's tcBorders reads into
	 * its format: top, left, bottom and right, which the table's edges and TextBorderRenderer draw.
	 */
	public static void applyBorders(final Column cell, final BorderProps top, final BorderProps left, final BorderProps bottom,
			final BorderProps right) {
		// The cell's existing format is reused when ensureChildren returns one, so its other
		// settings stay; a new CellFormat is made only when it returns null.
		CellFormat format = cell.ensureChildren() != null ? cell.ensureChildren() : new CellFormat();
		PairedNodeV2 sides = new PairedNodeV2();
		sides.setPrimary(top);
		sides.setSecondary(left);
		sides.setTertiary(bottom);
		sides.setQuaternary(right);
		format.setShading(sides);
		cell.setCellData(format);
	}

	/**
	 * A null fill compares as nil, so two nulls, or a null and a nil fill, are equal. Equal
	 * patterns then compare only the colours they show: background for clear, foreground for
	 * solid, both for any other pattern.
	 */
	public static boolean fillsEqual(final ParagraphStyle fill0, final ParagraphStyle fill1) {
		boolean result = false;

		// a missing fill counts as no fill
		PatternStyle fillStyle0 = fill0 != null ? fill0.getWrapType() : PatternStyle._dspt_nil;
		PatternStyle fillStyle1 = fill1 != null ? fill1.getWrapType() : PatternStyle._dspt_nil;
		if (fillStyle0 == fillStyle1) {
			switch (fillStyle0) {
			case _dspt_nil:
				result = true;
				break;
			case _dspt_clear:
				result = fill0.getRightBorder().matches(fill1.getRightBorder());
				break;

			case _dspt_solid:
				result = fill0.getLeftBorder().matches(fill1.getLeftBorder());
				break;
			default:
				result = fill0.getRightBorder().matches(fill1.getRightBorder()) && fill0.getLeftBorder().matches(fill1.getLeftBorder());
				break;
			}
		}

		return result;
	}

	/**
	 * An RTF row definition on a new table: each column's width from the cellx right edges (twips,
	 * as the table's segments store them), and the row height (trrh, negative for an exact height).
	 */
	public static void setupTable(DayProfile table, RowFormat grid) {
		int left = 0;
		for (int i = 0; i < grid.cellBounds.size(); i++) {
			int right = ((Integer) grid.cellBounds.get(i)).intValue();
			// Example: cellx edges 1440 and 4320 give segment widths of 1440 and 2880.
			table.setSegmentValue(i, right - left, true);
			left = right;
		}
		TableRow3 row = table.getRow(0);
		if (grid.height != null && row != null) {
			// A negative height such as -360 becomes 360 twips, a quarter inch, with exactHeight
			// set; a positive height leaves exactHeight false.
			row.height = ImageUtils.twipsToInches(Math.abs(grid.height.intValue()));
			row.exactHeight = grid.height.intValue() < 0;
		}
	}

	public static ParagraphStyle createSolidFill(final int color) {

		ParagraphStyle fill = new ParagraphStyle();

		// Uses the clear pattern, which shows its background, with the given colour as background
		// and an auto white foreground.
		fill.setWrapType(PatternStyle._dspt_clear);
		IndexedFlag elementColor = new IndexedFlag();

		elementColor.setValue(color);
		fill.setRightBorder(elementColor);

		IndexedFlag whiteColor = new IndexedFlag();
		whiteColor.setValue(0xFFFFFF);
		whiteColor.enabled = true;
		fill.setLeftBorder(whiteColor);

		return fill;
	}

	/**
	 * Reads the index-th visible line of the run's layout and returns its getWidth() value, which
	 * the layout code here uses as that line's height. getLineExtent returns the same value.
	 */
	public static float getLineHeight(TextRunState run, int index) {
		return ((TextLine2) TextLayout2.getLines(run.layout, true).get(index)).getWidth();
	}

	public static float getLineExtent(TextRunState run, int index) {
		return ((TextLine2) TextLayout2.getLines(run.layout, true).get(index)).getWidth();
	}

	/**
	 * Bottom of the run's text: the last visible line's origin y plus that line's height, or 0
	 * when there are no lines.
	 */
	public static float getRunContentHeight(TextRunState run) {
		float f = 0.0F;
		TextLayout2 layout = run.layout;
		int size = TextLayout2.getLines(layout, true).size();
		if (size > 0) {
			ArrayList origins = new ArrayList<>();
			TextLayout2.collectLinePoints(layout, IntPair3.of(size - 1, 1), origins, false);
			CGPoint origin = (CGPoint) origins.get(0);
			float lineHeight = getLineHeight(run, size - 1);
			f = origin.y + lineHeight;
		}
		return f;
	}

	public static DocumentEditor2 createEditor(Document document, float resolution, DocumentViewListener listener) {
		return new DocumentEditor2(document, 72.0F, listener);
	}

	/**
	 * Returns a band for inline objects above the page content. It takes the last frame's left
	 * edge and width, has a height of getInlineObjectsHeight, and ends at the inner rect's top.
	 */
	public static TEXT_RECT getPageTextRect(PageLayout page) {

		float height = page.getInlineObjectsHeight();

		LOGICAL_RECT contentRect = page.getInnerRect();

		LOGICAL_RECT rect = ImageUtils.toLogicalRect(((TextLine) ImageUtils.peekLast(page.frames)).lineRect);

		return ImageUtils.toTextRect(LOGICAL_RECT.create2(rect.left, contentRect.top - height, rect.width(), height));
	}

	/**
	 * Returns one column's width in points for the page's last section: the content width minus
	 * the gaps, divided by the column count. Example: 6.5 inches, 2 columns and a 0.5 inch gap
	 * give 3 inches, or 216 points.
	 */
	public static float getPageSpacing(PageLayout page) {

		float spacing = .0f;
		LayoutAdapter section = page.getLastContainer();

		int cols = section.layout.columns;

		spacing = (page.getContentWidth() - (float) section.layout.columnGap * (cols - 1)) / cols;
		spacing = ImageUtils.inchesToPoints(spacing);

		return spacing;
	}

	// Return the line for the given column of a section on a page
	public static TextLine createColumnLine(final int layoutId, final LayoutAdapter section, final PageLayout page, final DocumentEditor2 editor, final FloatBox offset,
			final int startIndex) {
		// retrieve information from given section and page
		final int cols = section.layout.columns;
		// offset carries a vertical position in points both ways. It comes in as where content may
		// start and goes out as the y of the column made. Work inside this method is in inches.
		float pos = ImageUtils.pointsToInches(offset.value);
		float width = page.getContentWidth();
		final boolean isAutoBal = editor.isAutoBalanced();
		float spacing = (float) section.layout.columnGap;
		// Example: 6.5 inches, 2 columns and a 0.5 inch gap give 3 inch columns, so with the
		// section at x 1 the second column starts at 4.5.
		float colWidth = (width - (cols - 1) * spacing) / cols;
		float xPos = section.getLeft();
		float columnHeight = page.getAvailableHeight();

		// In auto-balanced mode there is one column: the editor's columnWidth less 0.2 inch on
		// each side, running from pos down to the cached page height.
		if (isAutoBal) {
			float editorWidth = editor.columnWidth;
			xPos = 0.2f;
			colWidth = editorWidth - 0.4f;
			columnHeight = page.getCachedHeight() - ImageUtils.max(0.0F, pos);
		} else if (startIndex < cols - 1) {
			/* This is not the last column, need adding the separator */
			columnHeight += page.getInlineObjectsHeight();
		}

		float headerHeight = page.headerFrame != null ? page.headerFrame.lineRect != null ? page.headerFrame.lineRect.height() : 0.0F : 0.0F;
		// top is how far pos lies below the top margin and the header. It is taken off the column
		// height, so a column that starts lower ends at the same bottom. yPos never starts above
		// the top margin.
		float top = ImageUtils.max(0.0F, pos - page.getTopMargin() - ImageUtils.pointsToInches(headerHeight));
		float yPos = ImageUtils.max(page.getTopMargin(), pos);

		if (isAutoBal) {
			top = 0.0F;
			yPos = ImageUtils.max(0.0F, pos);
		}

		/* save out yPos in offset */
		offset.value = ImageUtils.inchesToPoints(yPos);
		// Columns before layoutId only advance the position: sideways by width plus gap, or
		// downward by each existing frame's height in auto-balanced mode. The layoutId-th column
		// gets a new frame on the page. A layoutId of cols or more finds no column and returns
		// null.
		for (int index = 0; index < cols; index++) {

			if (index != layoutId) {
				/* Advance position */
				if (isAutoBal) {
					yPos += ImageUtils.pointsToInches(page.getFrameAt(index, section).lineRect.height());
				} else {
					xPos += colWidth + spacing;
				}
				continue;
			}

			TextLine line = page.addFrame();
			line.lineRect = ImageUtils.toTextRect(LOGICAL_RECT.create2(xPos, yPos, colWidth, columnHeight - top));
			line.decoration = section;

			if (isAutoBal) {
				/* save out yPos in offset */
				offset.value = ImageUtils.inchesToPoints(yPos);
			}

			return line;
		}

		return null;
	}

	/*
	 * Layout Column Line for a particular section at a particular position.
	 */
	public static TextLine layoutColumnAt(final LayoutAdapter section, final PageLayout page, final DocumentEditor2 editor, final FloatBox offset) {
		TextLine line = null;

		// determine maximum number of columns in page
		int nCols = 1;
		// Without a section layout, one column is assumed.
		if (section.layout != null) {
			nCols = section.layout.columns;
		}

		if (editor.isAutoBalanced()) {
			nCols = 1;
		}

		// The next column index is the number of frames this section already has on the page, so
		// each call adds the following column until all exist, then returns null.
		int nStartIndex = page.countFramesIn(section);

		if (nStartIndex < nCols) {
			// create a line spanning the column indicated
			line = createColumnLine(nStartIndex, section, page, editor, offset, nStartIndex);
		}

		return line;
	}

	/**
	 * Lays out a frame's text from editor.getFrameText inside rcBounds, used as a rectangular mask
	 * path, and returns the finished layout.
	 */
	public static TextLayout2 layoutFrameLines(final PageEntry shape, final DocumentEditor2 editor, final TEXT_RECT rcBounds, final PageLayout page) {

		TextLayout2 layout = null;
		Path maskPath = new Path();
		maskPath.addRect(rcBounds, Direction.CCW);

		// get range
		StyledText range = editor.getFrameText(shape, page, rcBounds);

		// prepare the geometry
		ChartMeasurer geometry = ChartMeasurer.create(range);

		IntPair3 textRange = IntPair3.of(0, range.text.length());

		layout = geometry.createLayout(textRange.first, textRange.second + textRange.first, maskPath);
		layout.layoutLines();

		return layout;
	}

	/**
	 * Measures the frame's text within the bounds' size and returns the measured y extent;
	 * layoutFootnotes uses it as the footnote's height.
	 */
	public static double measureFrameWidth(final PageEntry shape, final DocumentEditor2 editor, final TEXT_RECT rcBounds, final PageLayout page) {
		double result = 0.0;

		// get range
		StyledText range = editor.getFrameText(shape, page, rcBounds);

		// prepare the text geometry
		ChartMeasurer geometry = ChartMeasurer.create(range);

		IntPair3 textRange = IntPair3.of(0, range.text.length());
		IntPair3 newLine = IntPair3.of(0, 0);
		FloatPoint size = FloatPoint.of(newLine.first, newLine.second);
		FloatPoint maxSize = FloatPoint.of(rcBounds.width(), rcBounds.height());

		// measure drawing region
		size = ChartMeasurer.measure(geometry, textRange, maxSize);
		result = size.y;
		return result;
	}

	/**
	 * Removes from the page's object lists every item anchored after the point where the fitted
	 * text ends, and pulls range.end back to the earliest such anchor so the text stops before it.
	 * stopFlag is set only when the end moved. pos is the range start (one less when above 0) plus
	 * index, the number of characters that fit. Example: start 100 and index 20 give pos 119; a
	 * footnote at 130 with end 200 is removed, and the end moves to 130.
	 */
	public static void trimOverflowingItems(final int index, final TextRange range, final PageLayout page, final FlagHolder stopFlag) {

		int last = 0;
		if (range.start.absoluteOffset() > 0) {
			last = range.start.absoluteOffset() - 1;
		} else {
			last = range.start.absoluteOffset();
		}

		int pos = last + index;
		int end = range.end.absoluteOffset();
		int limit = end;
		for (Iterator iterator = page.wrapObjects.iterator(); iterator.hasNext();) {
			ShapeLayout item = (ShapeLayout) iterator.next();
			int itemPos = item.shape.anchor.getStart();

			// Wrap objects are not checked against end: any anchored after pos is removed, though
			// limit still never exceeds end.
			if (itemPos <= pos) {
				continue;
			}

			limit = Math.min(limit, itemPos);

			iterator.remove();
		}

		for (Iterator iterator = page.textBoxes.iterator(); iterator.hasNext();) {
			ImageLayoutInfo item = (ImageLayoutInfo) iterator.next();

			// Text boxes whose story differs from the range's are skipped.
			if (range.start.getRootNode() != item.source.getContentRoot()) continue;
			int itemPos = item.source.getStart();

			if (itemPos <= pos || end <= itemPos) continue;

			limit = Math.min(limit, itemPos);
			iterator.remove();
		}

		for (Iterator iterator = page.annotations.iterator(); iterator.hasNext();) {
			ContentHolder2 item = (ContentHolder2) iterator.next();

			int itemPos = item.picture.getStart();

			if (itemPos <= pos || end <= itemPos) continue;
			limit = Math.min(limit, itemPos);

			iterator.remove();
		}

		for (Iterator iterator = page.outlines.iterator(); iterator.hasNext();) {
			ContentHolder item = (ContentHolder) iterator.next();
			int itemPos = item.content.getStart();

			if (itemPos <= pos || end <= itemPos) continue;
			limit = Math.min(limit, itemPos);

			iterator.remove();
		}

		for (Iterator iterator = page.inlineObjects.iterator(); iterator.hasNext();) {
			PageEntry item = (PageEntry) iterator.next();
			int itemPos = item.noteRef.getStart();

			if (itemPos <= pos || end <= itemPos) continue;
			limit = Math.min(limit, itemPos);

			iterator.remove();
		}

		for (Iterator iterator = page.cachedEntries.iterator(); iterator.hasNext();) {
			RevisionMark item = (RevisionMark) iterator.next();
			int itemPos = item.revision.getOffset();

			if (itemPos <= pos || end <= itemPos) continue;
			limit = Math.min(limit, itemPos);

			iterator.remove();
		}

		if (end > limit) {
			// The end is set as an absolute offset: back to the start of the block, then limit
			// characters forward.
			range.end.moveToBlockStart();
			range.end.moveBy(limit);
			stopFlag.enabled = true;
		}
	}

	/**
	 * Tells layoutParagraphLines to drop the paragraph's space above (true) or keep it (false).
	 * With geometry.hasShape false, the space is kept. At the start of the frame, when not inside
	 * a wrapped line, it is dropped. Otherwise it is dropped only when this is the page's first
	 * frame, showAtPageTop is off, and the page is not a border-suppressing page after a page
	 * break.
	 */
	public static boolean shouldBreakBeforeLine(final BorderGeometry geometry, final TextCursor start, final PageLayout page, final TextLine line) {
		boolean ret = true;

		if (geometry.hasShape) {
			/* Check if at frame begin */
			boolean isFrameBegin = start.compareTo(line.startPoint) == 0;

			boolean isLineStart;
			if (isFrameBegin && !start.isAtLineWrap()) {
				isLineStart = true;
			} else {
				isLineStart = false;
			}

			if (!isLineStart) {
				boolean isFirstFrameInColFlag = isFrameBegin && page.frames.get(0) == line;

				/* Check if bound to ignore first paragraph border */
				boolean isIgnoreFirstPIB = !geometry.showAtPageTop;

				/* Check if paragraph is at top of page due to page break */
				boolean isTopOfPage = page.hasPageBreakBefore();
				if (!isFirstFrameInColFlag || !isIgnoreFirstPIB || isTopOfPage && page.settings.suppressBorder) {
					ret = false;
				}
			} else {
				ret = isLineStart;
			}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Lays out the paragraph at range.start into the space left in layoutHelper.rect and records
	 * it as one TextRunState on inLine. Returns false when not all of the range fits, after
	 * trimming anchored objects past the fitted text. layoutHelper.rect shrinks from the top by
	 * the height used, and range.start, inLine.endPoint and selection.primary move past the
	 * laid-out text.
	 */
	public static boolean layoutParagraphLines(final TextLine inLine, final RectBox layoutHelper, final TextRange range, final DocumentEditor2 editor, final PageLayout page,
			final TextSelection selection, final FlagHolder stopFlag, final FlagHolder flash, final boolean isFirstFrameInCol) {

		/* We continue unless something bad happens */
		boolean ret = true;

		IntPair3 endRange = IntPair3.of(Integer.MAX_VALUE, 0);

		// True while inLine has no items yet. The keep-together move below happens only when
		// something is already on the line, so the first paragraph on a frame is split rather than
		// moved.
		boolean isDirty = inLine.items.isEmpty();
		TextCursor start = range.start;

		Paragraph pPara = start.findSpanHere();

		BorderGeometry borderGeometry = new BorderGeometry(pPara, editor.mode);

		float top;
		// A true result drops the space above, so the paragraph starts at the top of the area.
		if (shouldBreakBeforeLine(borderGeometry, start, page, inLine)) {
			top = 0.0f;
		} else {
			top = borderGeometry.getStartExtent();
		}

		// The start and end extents are the space above and below, the top and bottom ones the
		// left and right indents (as ShapeBorderRenderer takes them).
		float bottom = borderGeometry.getEndExtent();
		float indentLeft = borderGeometry.getTopExtent();
		float indentRight = borderGeometry.getBottomExtent();

		// the indents swap sides for right-to-left paragraphs
		float leftInset;
		float rightInset;
		if (pPara != null && isRtl(pPara.getStyle())) {
			rightInset = indentLeft;
			leftInset = indentRight;
		} else {
			rightInset = indentRight;
			leftInset = indentLeft;
		}

		TextLayout2 layout = null;
		boolean hasLines = true;

		/* Layout until nothing more was trimmed */
		boolean relayout = true;

		// The text is laid out again whenever trimOverflowingItems pulls range.end back, because
		// the text to fit then changes.
		while (relayout) {
			Path maskPath = new Path();
			boolean showHidden = editor.showHidden;
			StyledText text = editor.getRangeText(range, page, layoutHelper.rect, stopFlag, flash, showHidden);
			ChartMeasurer geometry = ChartMeasurer.create(text);
			TEXT_RECT rect = new TEXT_RECT(layoutHelper.rect.left, layoutHelper.rect.top + top, layoutHelper.rect.width(), layoutHelper.rect.height() - top - bottom);
			// An area shorter than the two spacings becomes an empty rect, so no line fits.
			if (rect.bottom <= rect.top) {
				rect.setEmpty();
			}
			maskPath.addRect(rect, Direction.CCW);
			IntPair3 textRange = IntPair3.of(0, text.text.length());
			layout = geometry.createLayout(textRange.first, textRange.first + textRange.second, maskPath);
			// Page wrap exclusions and inLine's intersections are applied to the layout before its
			// lines are laid.
			page.applyWrapExclusions(layout, layoutHelper.rect);
			inLine.collectIntersections(layout, layoutHelper.rect);
			int lineCount = layout.layoutLines();
			endRange = layout.getLastLineRange();
			hasLines = endRange.second > 0;

			// Fewer characters fit than the text holds, so the frame is full.
			if (endRange.second < textRange.second) {
				ret = false;
				boolean keepTogether;
				if (endRange.second > 0 && !isDirty) {
					Paragraph2 paragraph = borderGeometry.shape;
					boolean keepLines = hasMovedMark(paragraph);
					boolean widowControl = hasRevisedMark(paragraph);
					// Keep-lines, or widow control with fewer than 2 lines laid out, sets the
					// fitted count to 0 so the whole paragraph moves on. Example: with widow
					// control and only 1 line fitting, nothing is placed here.
					if (keepLines || widowControl && lineCount < 2) {
						/* move the whole paragraph to the next column */
						endRange.second = 0;
						keepTogether = true;
						flash.enabled = true;
						hasLines = false;
					} else {
						keepTogether = false;
					}
				} else {
					keepTogether = false;
				}
				FlagHolder trimmed = new FlagHolder(false);
				trimOverflowingItems(endRange.second, range, page, trimmed);
				// The loop ends when the paragraph moves whole or nothing was trimmed; both flags
				// are cleared on every pass.
				relayout = !keepTogether && trimmed.enabled;
				stopFlag.enabled = false;
				flash.enabled = false;
			} else {
				relayout = false;
			}
		}

		if (hasLines) {
			int formatMark = 0;
			// One more character, the paragraph mark, joins the run when the caller asks for it,
			// or when a stop falls exactly after the paragraph's text and the paragraph ends with
			// a break. Example: extent 11, 10 characters fitted and the stop flag set give 11.
			if (isFirstFrameInCol) {
				formatMark = 1;
			} else if (stopFlag.enabled && pPara != null && pPara.getExtent() == endRange.second + 1 && pPara.endsWithBreak()) {
				formatMark = 1;
			}
			TextRunState run = new TextRunState(inLine, layout, range.start);
			run.hasFormatMark = formatMark == 1;
			inLine.addCell(run);
			run.extend(endRange.second + formatMark);
			// altBounds widens the run's bounds by the two indents.
			run.altBounds = new TEXT_RECT(inLine.lineRect.left - leftInset, layoutHelper.rect.top, layoutHelper.rect.width() + leftInset + rightInset, layoutHelper.rect.height());
			// The height is the text's height, capped by the space left after the spacing. used
			// also counts the spacing above and below, and the helper rect moves down by that
			// amount.
			float height = ImageUtils.min(getRunContentHeight(run), ImageUtils.max(0.0F, layoutHelper.rect.height() - top - bottom));
			run.setRect(new TEXT_RECT(inLine.lineRect.left, layoutHelper.rect.top + top, layoutHelper.rect.width(), height));
			float used = height + top + bottom;
			layoutHelper.rect = new TEXT_RECT(layoutHelper.rect.left, layoutHelper.rect.top + used, layoutHelper.rect.width(), layoutHelper.rect.height() - used);
			if (run.hasPageBreak()) {
				stopFlag.enabled = true;
			}
			range.start.moveBy(formatMark + endRange.second);
		}

		// The line's end follows range.start, which now sits after the laid-out text.
		if (inLine.endPoint == null) {
			inLine.endPoint = range.start.copy();
		} else {
			inLine.endPoint.assignFrom(range.start);
		}
		if (selection != null) {
			// selection.primary becomes the same object as range.start, so later moves of either
			// show in both.
			selection.primary = range.start;
		}

		return ret;
	}

	/**
	 * Lays out range in rect. When at least one character fits, the layout goes into state, state
	 * is extended by the fitted count plus the optional format mark, and range.start moves past
	 * them. Returns whether anything fitted.
	 */
	public static boolean layoutSingleLine(final TextRunState state, final TEXT_RECT rect, final TextRange range, final DocumentEditor2 editor, final PageLayout page,
			boolean doFormatMark) {

		int length = range.end.absoluteOffset() - range.start.absoluteOffset();
		IntPair3 textRange = IntPair3.of(range.start.absoluteOffset(), length);
		boolean showHidden = editor.showHidden;
		ChartMeasurer geometry = ChartMeasurer.create(editor.getRangeText(range, page, rect, new FlagHolder(false), new FlagHolder(false), showHidden));

		// Offsets in the measured text start at 0, not at the story offset read above.
		textRange.first = 0;

		Path maskPath = new Path();
		maskPath.addRect(rect, Direction.CCW);

		// layout range
		TextLayout2 layout = geometry.createLayout(textRange.first, textRange.first + textRange.second, maskPath);
		page.applyWrapExclusions(layout, rect);
		layout.layoutLines();

		IntPair3 linesProvided = layout.getLastLineRange();

		boolean isLayoutSuccess;
		if (linesProvided.second > 0) {
			isLayoutSuccess = true;
		} else {
			isLayoutSuccess = false;
		}

		if (isLayoutSuccess) {
			int formatMark;
			if (doFormatMark) {
				formatMark = 1;
			} else {
				formatMark = 0;
			}
			state.hasFormatMark = doFormatMark;
			state.extend(linesProvided.second + formatMark);
			state.setLayout(layout);
			range.start.moveBy(formatMark + linesProvided.second);
		}
		return isLayoutSuccess;
	}

	/**
	 * Finds where the text after the cursor must stop. At a page break, or at a column break
	 * inside a section, and not at a block end, that is one past the cursor. Otherwise it is the
	 * paragraph's exclusive end, start plus extent. A computed 0, from no paragraph or a
	 * one-character paragraph at offset 0, becomes Integer.MAX_VALUE. Example: a paragraph at 10
	 * with extent 5 gives 15.
	 */
	public static int getCharacterOffsetCount(TextCursor start) {
		// Works on a copy so that moveBy below leaves the caller's cursor in place.
		start = start.copy();

		int ret;

		if (!start.isAtPageBreak() && (start.getSectionProps() == null || !start.isAtColumnBreak()) || start.atBlockEnd()) {
			Paragraph eopPara = start.findSpanHere();
			int index;
			if (eopPara != null) {
				int paraStart = eopPara.getStart();
				index = eopPara.getExtent() + paraStart - 1;
			} else {
				index = 0;
			}

			if (index == 0) {
				index = Integer.MAX_VALUE;
			} else {
				index++;
			}
			ret = index;
		} else {
			start.moveBy(1);
			ret = start.absoluteOffset();
		}
		return ret;
	}

	/**
	 * Lays one run out again from start, stopping at the section end, the paragraph end, and end
	 * when given. Returns COMPLETE or SECTION_BREAK on reaching the section end; otherwise returns
	 * CONTINUE with start moved one further.
	 */
	public static int layoutTextRunLine(TextRunState state, TextCursor start, TextCursor end, DocumentEditor2 editor, PageLayout page) {
		int ret = LayoutResult.CONTINUE;

		state.getHead().assignFrom(start);

		Section section = start.getSectionProps();
		int sectionEnd = section.getStart() + section.getExtent();
		int pos = start.absoluteOffset();
		int storyEnd = start.getRootNode().getExtent();

		int endPos = getCharacterOffsetCount(start);

		// textEnd is the paragraph end or the section end, whichever comes first. isTrivialLine
		// below is true when the paragraph ends one character before a section end that is not the
		// story end, and it makes layoutSingleLine take the format mark.
		int textEnd = Math.min(ImageUtils.toUnsigned(endPos), sectionEnd);

		/* are we more-or-less guaranteed to have a full line? */
		boolean isTrivialLine = sectionEnd - endPos == 1 && sectionEnd != storyEnd;

		if (end != null) {
			textEnd = Math.min(textEnd, end.absoluteOffset());
		}

		TextRange seed = editor.story.createRange(pos, textEnd);

		layoutSingleLine(state, state.computeBounds(), seed, editor, page, isTrivialLine);
		start.assignFrom(seed.start);
		if (start.absoluteOffset() == sectionEnd) {
			ret = LayoutResult.COMPLETE;

			if (start.atSectionEnd()) {
				ret = LayoutResult.SECTION_BREAK;
			}
		} else {
			start.moveBy(1);
		}
		return ret;
	}

	/**
	 * Preferred width types: 1 is an absolute value in inches, 2 a percentage of rect's width, and
	 * 3 and 4 the full width. No spec, or any other type, keeps rect's width. Example: type 2 at
	 * 50 on a 400 point rect gives 200.
	 */
	public static float getFrameWidth(FrameProps position, CGRect rect) {
		float width = rect.width();
		WidthSpec spec = position.getPreferredWidth();
		if (spec != null) {
			int type = spec.getType();
			switch (type) {
			case 1:
				width = ImageUtils.inchesToPoints((float) spec.getValue());
				break;
			case 2:
				width = (float) spec.getPercent() * rect.width() / 100.0F;
				break;
			case 3:
			case 4:
				width = rect.width();
				break;
			default:
				break;
			}
		}
		return width;
	}

	/**
	 * Moves rect sideways for a non-floating table according to its alignment in the column,
	 * margin or page, and sets its width from getFrameWidth. Floating tables keep their left edge
	 * but still take the width; a null position leaves rect unchanged. Example: a 200 point table
	 * in a 400 point column shifts 100 when centred and 200 when right-aligned.
	 */
	public static void positionTable(CGRect rect, FrameProps position, TextLine line, PageLayout page) {
		float shift = 0.0F;
		if (position != null) {
			float width = getFrameWidth(position, rect);
			if (!position.isFloating()) {
				float areaWidth;
				float offset;
				switch (position.getHorzRelative()) {
				case _dtp_horz_position_column:
					areaWidth = line.lineRect.width();
					offset = 0.0F;
					break;
				case _dtp_horz_position_page:
					// The page-relative offset is minus the line's left edge, so a shift of offset
					// lands on the page edge.
					offset = 0.0F - line.lineRect.left;
					areaWidth = ImageUtils.inchesToPoints(page.getCachedWidth()) + offset;
					break;
				case _dtp_horz_position_margin:
					areaWidth = line.lineRect.width();
					offset = 0.0F;
					break;
				default:
					areaWidth = 0.0F;
					offset = 0.0F;
					break;
				}
				float distance = (float) position.getHorizontalOffset();
				HorizontalPosition alignment = position.getHorzPosition();
				switch (alignment) {
				case _dtp_horz_position_left:
					shift = ImageUtils.inchesToPoints(distance) + offset;
					break;
				case _dtp_horz_position_center:
					shift = (areaWidth - offset - width) / 2.0F;
					break;
				case _dtp_horz_position_right:
					shift = areaWidth - offset - width;
					break;
				default:
					break;
				}
			}
			rect.left += shift;
			rect.right = rect.left + width;
		}
	}

	/**
	 * Fills one frame from selection's cursor: paragraphs through layoutParagraphLines, and tables
	 * at nesting level + 1 through layoutTable, until the frame, end or the text runs out; then
	 * finishes the line. Returns CONTINUE when the frame is full, COLUMN_BREAK or PAGE_BREAK for
	 * breaks, and COMPLETE or SECTION_BREAK at the frame end. Returns RELAYOUT when the frame
	 * holds only a continued run while the next frame has content, and 2 when the cursor has no
	 * frame.
	 */
	public static int layoutLine(TextLine line, int level, TextSelection selection, TextCursor end, DocumentEditor2 editor, PageLayout page, TextSelection next,
			FloatBox usedHeight) {
		int result = LayoutResult.CONTINUE;
		line.items.clear();
		TEXT_RECT rect = line.lineRect.copy2();
		float top = rect.top;
		TextCursor cursor = selection.getPrimary().copy();
		line.startPoint = cursor.copy();
		SectionBase frame = cursor.getFrame();
		if (frame == null) {
			result = 2;
		} else {
			int frameEnd = frame.getStart() + frame.getExtent();
			int pos = cursor.absoluteOffset();
			LayoutNode story = cursor.getRootNode();
			int storyEnd = story.getExtent();
			int paraEnd = getCharacterOffsetCount(cursor);
			// limit caps one paragraph and frameLimit caps the whole loop; both shrink to end when
			// it is given.
			int limit = Math.min(paraEnd, frameEnd);
			int frameLimit;
			if (end != null) {
				int endPos = end.absoluteOffset();
				limit = Math.min(limit, endPos);
				frameLimit = Math.min(frameEnd, endPos);
			} else {
				frameLimit = frameEnd;
			}
			RectBox box = new RectBox(rect);
			boolean more = true;
			while (pos < frameLimit && more) {
				// Each pass starts at the line's full width, because placing a table narrows rect.
				rect.right = rect.left + line.lineRect.width();
				FlagHolder stopFlag = new FlagHolder(false);
				FlagHolder breakFlag = new FlagHolder(false);
				TextRange range = new TextRange(story, pos, limit);
				// True when the paragraph ends one character before a frame end that is not the
				// story end. It is passed in layoutParagraphLines' isFirstFrameInCol slot, so the
				// paragraph mark is taken.
				boolean isTrivial = frameEnd - paraEnd == 1 && frameEnd != storyEnd;
				// A table marker at the next nesting level means the cursor is at a nested table.
				DayProfile table = range.start.getMarker(level + 1);
				if (table != null) {
					positionTable(rect, table.source, line, page);
					try {
						// A failure while setting the table width is logged, and layout goes on
						// with the table as it is.
						table.setTotalFraction(ImageUtils.pointsToInches(rect.width()));
					} catch (Exception e1) {
						O2Log.e("DocumentLayout", "Engine layoutTable exception");
						O2Log.caughtException(e1);
					}
					box.rect.left = rect.left;
					box.rect.right = rect.right;
					more = layoutTable(line, box, selection, table, level + 1, editor, page, next);
					// A table frame that got no rows is removed from the line again.
					if (((TableFrame) ImageUtils.peekLast(line.items)).rows.size() == 0) {
						line.peekItem();
					} else if (next.getPrimary() != null) {
						cursor.assignFrom(next.getPrimary());
						// When the table ends one before the frame end at a paragraph end, the
						// cursor steps over that mark so the frame reaches its end.
						if (cursor.absoluteOffset() == frameEnd - 1 && ImageUtils.isParagraphEnd(cursor.findSpanHere())) {
							cursor.moveBy(1);
							next.primary.assignFrom(cursor);
						}
					}
				} else {
					more = layoutParagraphLines(line, box, range, editor, page, next, stopFlag, breakFlag, isTrivial);
					if (more && line.items.size() == 1) {
						TextLine nextLine = line.getNextLine();
						// When this frame holds only a run continued from before and the next
						// frame already has content, the method returns at once, without finish,
						// so layoutPage can pull text back.
						if (nextLine != null && !nextLine.isEmpty() && line.getFirstItem().isContinuation()) {
							return LayoutResult.RELAYOUT;
						}
					}
					if (cursor.absoluteOffset() == frameEnd - 1 && ImageUtils.isParagraphEnd(cursor.findSpanHere())) {
						range.start.moveBy(1);
					}
					cursor.assignFrom(range.start);
					selection.primary.assignFrom(range.start);
				}
				pos = cursor.absoluteOffset();
				int current = cursor.absoluteOffset();
				// A page break from the paragraph wins over a column stop. Column stops end the
				// frame only at level 0, so inside table cells they are ignored.
				if (breakFlag.enabled) {
					result = LayoutResult.PAGE_BREAK;
					selection.primary.assignFrom(cursor);
					pos = cursor.absoluteOffset();
					next.primary.assignFrom(cursor);
					more = false;
				} else if (stopFlag.enabled && level == 0) {
					result = LayoutResult.COLUMN_BREAK;
					next.primary.assignFrom(cursor);
					more = false;
				} else if (current == frameEnd) {
					result = LayoutResult.COMPLETE;
					if (cursor.atSectionEnd()) {
						result = LayoutResult.SECTION_BREAK;
					}
				}
				paraEnd = getCharacterOffsetCount(cursor);
				limit = Math.min(ImageUtils.toUnsigned(paraEnd), frameLimit);
				box.rect.left = line.lineRect.left;
				box.rect.right = line.lineRect.right;
			}
			line.finish(page);
			if (usedHeight != null) {
				// Height used: how far the helper rect's top moved down from the line's top.
				usedHeight.value = box.rect.top - top;
			}
		}
		return result;
	}

	public static boolean isFirstPage(PageLayout page) {
		return page.sectionIndex == 0;
	}

	public static PageLayout getPreviousPage(PageLayout page, DocumentEditor2 editor) {
		int index = page.sectionIndex - 1;
		return index >= 0 ? editor.getPage(index, false) : null;
	}

	/**
	 * Picks where this page's text starts, sets the page number, and adds the section layout found
	 * at that start. The start is the story start on a first page with an empty cursor, the
	 * previous page's end on a later page with an empty cursor, and otherwise the page's own
	 * cursor. The number is 1, the previous page's number plus one, or the page's current number,
	 * in the same cases.
	 */
	public static LayoutAdapter prepareSection(PageLayout page, DocumentEditor2 editor, SelectionHolder holder) {
		int i = 1;
		TextSelection position = page.cursor;
		holder.selection = new TextSelection();
		int pageNumber;
		if (isFirstPage(page)) {
			if (position.isEmpty()) {
				holder.selection.primary = editor.story.getCursor(0);
				pageNumber = 1;
			} else {
				pageNumber = page.pageNumber;
				holder.selection.primary = position.primary;
			}
		} else if (position.isEmpty()) {
			PageLayout previous = getPreviousPage(page, editor);
			pageNumber = previous.pageNumber + 1;
			holder.selection.merge(previous.cursor);
		} else {
			pageNumber = page.pageNumber;
			holder.selection.merge(position);
		}
		Section section = holder.selection.getPrimary().getSectionProps();
		// restart numbering only when the section starts on this page
		page.pageNumber = (section.cursorAt(0, false).compareTo(holder.selection.getPrimary()) > 0 ? 0 : i) != 0 && section.restartNumbering ? section.startPageNumber : pageNumber;
		LayoutAdapter sectionLayout = editor.getSectionLayout(section);
		page.addContainer(sectionLayout);
		return sectionLayout;
	}

	/**
	 * Finds the shortest column height at which the section's text on this page still fits its
	 * columns, lays the columns out at that height, and returns it. Ten bisection passes each lay
	 * out every column at 1.001 times the trial height. When the last column ends before endPos,
	 * the height grows by half the last step; otherwise it shrinks by half and is kept as the
	 * best. Example: a 600 point column tries 300, then 450 or 150, then moves by 75.
	 */
	public static float balanceColumns(PageLayout page, LayoutAdapter sectionLayout, DocumentEditor2 editor) {
		ArrayList lines = new ArrayList<>();
		int size = page.frames.size();
		for (int i = 0; i < size; i++) {
			TextLine line = (TextLine) page.frames.get(i);
			if (line.decoration == sectionLayout) {
				lines.add(line);
			}
		}
		TextLine first = (TextLine) lines.get(0);
		int endPos = 0;
		int count = lines.size();
		for (int i = 0; i < count; i++) {
			TextLine line = (TextLine) lines.get(i);
			// endPos is the end of the last of this section's frames that has an end point, the
			// point every trial must reach.
			endPos = line.endPoint != null ? line.endPoint.absoluteOffset() : endPos;
		}
		float height = first.lineRect.height();
		float f = height / 2.0F;
		float top = first.lineRect.top;
		float f1 = height;
		// binary search for the column height
		for (int pass = 0; pass < 10; pass++) {
			TextCursor start = first.startPoint;
			TextSelection current = new TextSelection(start);
			TextSelection next = new TextSelection(start);
			int n = lines.size();
			int i2 = 0;
			while (i2 < n) {
				TextLine line = (TextLine) lines.get(i2);
				current.merge(next);
				line.items.clear();
				line.lineRect = new TEXT_RECT(line.lineRect.left, top, line.lineRect.width(), 1.001F * f);
				if (start.absoluteOffset() < endPos) {
					line.startPoint = current.getPrimary();
					layoutLine(line, 0, current, null, editor, page, next, null);
					current.reset();
					current.merge(next);
					line.lineRect = new TEXT_RECT(line.lineRect.left, top, line.lineRect.width(), 1.001F * f);
				} else {
					line.startPoint = start.copy();
					line.endPoint = start.copy();
				}
				float f2;
				if (line == ImageUtils.peekLast(lines)) {
					if (line.endPoint != null && line.endPoint.absoluteOffset() < endPos) {
						f2 = Math.abs(f1 - f) / 2.0F + f;
					} else {
						f2 = f - Math.abs(f1 - f) / 2.0F;
						height = f;
					}
				} else {
					// For columns before the last, the swaps below leave f and f1 as they were, so
					// the trial height moves only after the last column.
					f2 = f;
					f = f1;
				}
				i2++;
				f1 = f;
				f = f2;
			}
		}
		TextCursor start = first.startPoint;
		TextSelection current = new TextSelection(start);
		TextSelection next = new TextSelection(start);
		int n = lines.size();
		for (int i = 0; i < n; i++) {
			TextLine line = (TextLine) lines.get(i);
			current.merge(next);
			line.items.clear();
			line.lineRect = new TEXT_RECT(line.lineRect.left, top, line.lineRect.width(), 1.001F * height);
			if (start.absoluteOffset() < endPos) {
				line.startPoint = current.getPrimary();
				// The final pass stops at endPos, so the columns hold no more text than they held
				// before balancing.
				TextCursor limit = editor.story.getCursor(0);
				limit.moveBy(endPos);
				layoutLine(line, 0, current, limit, editor, page, next, null);
				current.reset();
				current.merge(next);
				line.lineRect = new TEXT_RECT(line.lineRect.left, top, line.lineRect.width(), 1.001F * height);
			} else {
				line.startPoint = start.copy();
				line.endPoint = start.copy();
			}
		}
		return height;
	}

	/**
	 * Removes a frame from the page, and removes its section layout too when no other frame on the
	 * page uses it.
	 */
	public static void removeLine(TextLine line, PageLayout page) {
		LayoutAdapter sectionLayout = line.decoration;
		int size = page.frames.size();
		boolean shared = false;
		for (int i = 0; i < size; i++) {
			TextLine other = (TextLine) page.frames.get(i);
			if (other != line && other.decoration == sectionLayout) {
				shared = true;
				break;
			}
		}
		if (!shared) {
			page.removeContainer(sectionLayout);
		}
		page.removeFrame(line);
	}

	/**
	 * After an edit of delta characters at cursor, lays the run holding the cursor out again in
	 * its old rect. Reports whether its height changed by more than a thousandth; for example, a
	 * 100 point run counts as changed only beyond 0.1 point. No page gives false, and no run at
	 * the cursor gives true.
	 */
	public static boolean relayoutRun(TextCursor cursor, PageLayout page, int delta, DocumentEditor2 editor) {
		boolean changed = true;
		boolean affinity = editor.caretAffinity;
		if (page == null) {
			changed = false;
		} else {
			TextLine line = page.findFrameAtOffset(cursor.absoluteOffset(), affinity);
			TextRunState run = page.findBlockAtPosition(cursor, affinity);
			if (run != null) {
				TextCursor runStart = run.getHead().copy();
				TextCursor runEnd = run.getTail().copy();
				// Page objects anchored in the run's old range are removed before the run is laid
				// out again.
				page.removeRangesBetween(runStart, runEnd);
				runEnd.moveBy(delta);
				run.layout = null;
				TEXT_RECT rect = run.computeBounds();
				float height = rect.height();
				// Keeps the run's own height while taking the position and width of the computed
				// bounds.
				run.setRect(new TEXT_RECT(rect.left, rect.top, rect.width(), run.getRect().height()));
				layoutTextRunLine(run, runStart, runEnd, editor, page);
				if (!(Math.abs(height - run.computeBounds().height()) > height / 1000.0F)) {
					changed = false;
				}
				// The line is invalidated only when the height stayed the same.
				if (line != null && !changed) {
					line.invalidate();
				}
			}
		}
		return changed;
	}

	/**
	 * Creates the page's header frame once, over the page's outer rect, and takes its content from
	 * the page's section layout through getLeftLayer. When the previous page ended before this
	 * section starts, Integer.MAX_VALUE is passed instead of 0 as the second argument. Later calls
	 * return the stored frame unchanged.
	 */
	public static TextSection getHeader(PageLayout page, DocumentEditor2 editor) {
		int sameSection = 1;
		int pageOffset = 0;
		if (page.headerFrame == null) {
			page.headerFrame = page.createFrameRect();
			page.headerFrame.lineRect = ImageUtils.toTextRect(page.getOuterRect());
			PageLayout previous = getPreviousPage(page, editor);
			if (previous != null) {
				TextCursor end = previous.cursor.getPrimary();
				if (end != null && page.container != null && page.container.layout != null && end.compareTo(page.container.layout.cursorAt(0, false)) < 0) {
					sameSection = 0;
				}
			}
			page.headerFrame.section = page.container != null ? page.container.layout.getLeftLayer(page.sectionIndex, sameSection == 0 ? Integer.MAX_VALUE : pageOffset) : null;
		}
		return page.headerFrame;
	}

	/**
	 * Same as getHeader, but over the inner rect and through getRightLayer.
	 */
	public static TextSection getFooter(PageLayout page, DocumentEditor2 editor) {
		int sameSection = 1;
		int pageOffset = 0;
		if (page.footerFrame == null) {
			page.footerFrame = page.createFrameRect();
			page.footerFrame.lineRect = ImageUtils.toTextRect(page.getInnerRect());
			PageLayout previous = getPreviousPage(page, editor);
			if (previous != null) {
				TextCursor end = previous.cursor.getPrimary();
				if (end != null && page.container != null && page.container.layout != null && end.compareTo(page.container.layout.cursorAt(0, false)) < 0) {
					sameSection = 0;
				}
			}
			page.footerFrame.section = page.container != null ? page.container.layout.getRightLayer(page.sectionIndex, sameSection == 0 ? Integer.MAX_VALUE : pageOffset) : null;
		}
		return page.footerFrame;
	}

	/**
	 * Lays out the header at the top of its frame, shrinks the frame to the height used, and moves
	 * offset below it, but not above the top margin (in points). The footer is laid out once only
	 * to measure it, then moved so its bottom meets the inner rect's bottom, and laid out again
	 * there.
	 */
	public static void layoutHeaderFooter(PageLayout page, DocumentEditor2 editor, FloatBox offset) {
		TextSection header = getHeader(page, editor);
		if (header.section != null) {
			header.lineRect = new TEXT_RECT(header.lineRect.left, header.lineRect.top, header.lineRect.width(), ImageUtils.inchesToPoints(page.getUsableHeight()));
			TextSelection selection = new TextSelection(header.section.cursorAt(0, false));
			TextCursor end = header.section.cursorAt(0, false);
			end.moveBy(header.section.getExtent());
			FloatBox used = ImageUtils.obtainPoint(0.0F);
			layoutLine(header, 0, selection, end, editor, page, page.cursor, used);
			header.lineRect = new TEXT_RECT(header.lineRect.left, header.lineRect.top, header.lineRect.width(), used.value);
			// Example: a 1 inch (72 point) top margin, a header top of 36 and 50 points used give
			// an offset of 86.
			offset.value = ImageUtils.max(ImageUtils.inchesToPoints(page.getTopMargin()), header.lineRect.top + used.value);
			ImageUtils.recyclePoint(used);
		}
		TextSection footer = getFooter(page, editor);
		if (footer.section != null) {
			TextSelection selection = new TextSelection(footer.section.cursorAt(0, false));
			TextCursor end = footer.section.cursorAt(0, false);
			end.moveBy(footer.section.getExtent());
			footer.lineRect = new TEXT_RECT(footer.lineRect.left, footer.lineRect.top, footer.lineRect.width(), ImageUtils.inchesToPoints(page.getUsableHeight()));
			FloatBox used = ImageUtils.obtainPoint(0.0F);
			layoutLine(footer, 0, selection, end, editor, page, page.cursor, used);
			// align the footer to the bottom of the footer area and lay it out again
			float bottom = ImageUtils.inchesToPoints(page.getInnerRect().top + page.getInnerRect().height());
			float height = used.value;
			ImageUtils.recyclePoint(used);
			footer.lineRect = new TEXT_RECT(footer.lineRect.left, bottom - height, footer.lineRect.width(), height);
			TextSelection selection2 = new TextSelection(footer.section.cursorAt(0, false));
			TextCursor end2 = footer.section.cursorAt(0, false);
			end2.moveBy(footer.section.getExtent());
			layoutLine(footer, 0, selection2, end2, editor, page, page.cursor, null);
		}
	}

	/**
	 * A page with frames is no longer pending, and a page that ends its section also drops its
	 * inline objects.
	 */
	public static void finishPage(PageLayout page) {
		if (page.frames.size() > 0) {
			page.pending = false;
			if (page.endsSection) {
				page.inlineObjects.clear();
			}
		}
	}

	/**
	 * Lays out one page and returns the cursor where the next page's text starts. Each pass of the
	 * outer loop handles one section: prepareSection places its start, the header and footer are
	 * laid out on the first pass unless the view is auto-balanced, and the inner loop asks
	 * layoutColumnAt for column after column and fills each with layoutLine. When a section ends,
	 * its break type decides whether the page is done, and continuous multi-column sections are
	 * balanced first. offset, in points, is the vertical position every step shares.
	 */
	public static TextCursor layoutPage(PageLayout page, DocumentEditor2 editor) {
		// This thread's CPU time at the start, for the timing log at the end.
		long threadCpuTimeNanos = Debug.threadCpuTimeNanos();
		page.endsSection = false;
		page.sectionEnded = false;
		page.cursor.reset();
		FloatBox offset = ImageUtils.obtainPoint(0.0F);
		boolean headerDone = false;
		boolean pageDone;
		do {
			SelectionHolder holder = new SelectionHolder(null);
			LayoutAdapter sectionLayout = prepareSection(page, editor, holder);
			TextSelection selection = holder.selection;
			if (!headerDone && !editor.isAutoBalanced()) {
				page.resetHeaderFooter();
				layoutHeaderFooter(page, editor, offset);
				// Laying out the header and footer advances page.cursor, so it is cleared again
				// before the body text.
				page.cursor.reset();
				headerDone = true;
			}
			int result = LayoutResult.NONE;
			boolean retry = false;
			boolean forcedBreak = false;
			TEXT_RECT rect = null;
			TextLine line = null;
			boolean columnsFull;
			while (true) {
				// A retry lays the same frame out again in its saved rect after text was pulled
				// back from the next frame.
				if (retry) {
					line.setBounds(rect);
				} else {
					if (sectionLayout == null) {
						columnsFull = true;
						break;
					}
					line = layoutColumnAt(sectionLayout, page, editor, offset);
					if (line == null) {
						columnsFull = true;
						break;
					}
					rect = line.lineRect.copy2();
				}
				result = layoutLine(line, 0, selection, null, editor, page, page.cursor, null);
				retry = false;
				// RELAYOUT with more than one item on the next frame: this frame's last item is
				// trimmed, then the next frame's first item is either cut to fewer lines or
				// trimmed. The same frame is then laid out again from where the next frame's first
				// item now ends.
				if (result == LayoutResult.RELAYOUT) {
					TextLine nextLine = line.getNextLine();
					if (nextLine.items.size() > 1) {
						LayoutElement removed = line.peekItem();
						trimOverflowingItems(0, new TextRange(removed.head, removed.tail), line.document, ImageUtils.sharedHelper);
						line.invalidate();
						LayoutElement first = nextLine.getFirstItem();
						if (first instanceof TextRunState && ((TextRunState) first).getOverflowLineCount() > 0) {
							TextRunState run = (TextRunState) first;
							// An overflowing run is cut after its second-last line. A hit test at
							// that line's right end, halfway down, gives the cut offset, and the
							// run is laid out again up to there.
							TEXT_RECT lastLine = getSecondLastLineRect(run);
							TextCursor cut = run.tail.copy();
							cut.moveToBlockStart();
							cut.moveBy(hitTest(TEXT_POINT.create(lastLine.right, lastLine.top + lastLine.height() / 2.0F), nextLine.document, new FlagHolder(true)));
							trimOverflowingItems(0, new TextRange(cut, run.tail), nextLine.document, ImageUtils.sharedHelper);
							run.computeBounds().bottom = lastLine.bottom;
							layoutSingleLine(run, run.computeBounds(), new TextRange(run.head, cut), editor, nextLine.document, run.hasFormatMark);
							selection.primary = cut;
						} else {
							LayoutElement removedNext = nextLine.peekItem();
							trimOverflowingItems(0, new TextRange(removedNext.head, removedNext.tail), nextLine.document, ImageUtils.sharedHelper);
						}
						nextLine.invalidate();
						boolean otherPage;
						if (nextLine.document != line.document) {
							otherPage = true;
						} else {
							otherPage = false;
						}
						// When the next frame is on another page, that page is marked as continued
						// and its inline objects are laid out again in the space they reserve.
						nextLine.document.continuedFromPrevious = otherPage;
						if (otherPage) {
							PageLayout nextPage = nextLine.document;
							if (nextPage.inlineObjects.size() > 0) {
								nextPage.setReservedSpace(nextPage.getInlineObjectsHeight());
								nextPage.layoutInlineObjects();
							}
						}
						selection.primary.assignFrom(nextLine.getFirstItem().getTail());
						retry = true;
						continue;
					}
				}
				// Handles incomplete continuation runs at the head of the next frame. One without
				// overflowing lines is removed; one with overflow is cut before its first
				// overflowing line. Then the rest of that frame is trimmed, and this frame is
				// retried from that run's end.
				TextLine nextLine = line.getNextLine();
				if (nextLine != null && !nextLine.isEmpty()) {
					LayoutElement run = nextLine.getFirstItem();
					retry = false;
					while (run != null && run.isContinuation()) {
						TextRunState textRun = (TextRunState) run;
						if (textRun.complete) {
							break;
						}
						int overflow = textRun.getOverflowLineCount();
						if (overflow <= 0) {
							nextLine.peekItem();
							run = nextLine.getFirstItem();
							retry = true;
							continue;
						}
						// Example: 6 pieces with 2 overflowing put the cut at the end of piece
						// index 3, the last piece that fits.
						TEXT_RECT lastLine = getLineRect(textRun, textRun.getPieceCount() - overflow - 1, false);
						TextCursor cut = textRun.tail;
						cut.moveToBlockStart();
						cut.moveBy(hitTest(TEXT_POINT.create(lastLine.right, lastLine.top + lastLine.height() / 2.0F), nextLine.document, new FlagHolder(true)));
						textRun.computeBounds().bottom = lastLine.bottom;
						layoutSingleLine(textRun, textRun.computeBounds(), new TextRange(textRun.head, cut), editor, nextLine.document, textRun.hasFormatMark);
						retry = true;
						break;
					}
					if (retry) {
						trimOverflowingItems(0, new TextRange(run.tail, nextLine.endPoint), nextLine.document, ImageUtils.sharedHelper);
						nextLine.invalidate();
						boolean otherPage;
						if (nextLine.document != line.document) {
							otherPage = true;
						} else {
							otherPage = false;
						}
						nextLine.document.continuedFromPrevious = otherPage;
						if (otherPage) {
							PageLayout nextPage = nextLine.document;
							if (nextPage.inlineObjects.size() > 0) {
								nextPage.setReservedSpace(nextPage.getInlineObjectsHeight());
								nextPage.layoutInlineObjects();
							}
						}
						selection.primary.assignFrom(run.getTail());
						continue;
					}
				}
				// A frame that got no text is removed, and the section ends without marking the
				// columns full.
				if (line.startPoint.compareTo(line.endPoint) == 0) {
					removeLine(line, page);
					columnsFull = false;
					break;
				}
				if (result == LayoutResult.COMPLETE || result == LayoutResult.SECTION_BREAK || result == LayoutResult.COLUMN_BREAK) {
					page.sectionEnded = result == LayoutResult.SECTION_BREAK;
					columnsFull = false;
					break;
				}
				// A page break only moves on to the next column here; forcedBreak keeps the
				// section from being balanced.
				if (result == LayoutResult.PAGE_BREAK) {
					forcedBreak = true;
					continue;
				}
				// CONTINUE means the frame is full, so the next column starts where the page
				// cursor now is.
				selection.merge(page.cursor);
			}
			// The section at the page cursor, where the text continues, decides what comes next;
			// no section counts as continuous.
			Section nextSection = page.cursor.getStyle();
			SectionBreakType breakType;
			if (nextSection != null) {
				breakType = nextSection.pageBreak;
			} else {
				breakType = SectionBreakType._sbt_continuous;
			}
			boolean newPage = breakType == SectionBreakType._sbt_new_page || breakType == SectionBreakType._sbt_even_page || breakType == SectionBreakType._sbt_odd_page;
			// Any break other than continuous ends the page, except a new-column break while
			// columns remain.
			if (breakType != SectionBreakType._sbt_continuous && (breakType != SectionBreakType._sbt_new_column || columnsFull)) {
				pageDone = true;
			} else {
				pageDone = false;
			}
			if (breakType == SectionBreakType._sbt_continuous) {
				if (nextSection != null && nextSection != sectionLayout.layout) {
					boolean balanced = false;
					// A multi-column section followed by another section on the same page is
					// balanced, unless a page break was forced or the view is auto-balanced.
					// Missing columns are created first, so all columns share the text.
					if (sectionLayout.layout.columns > 1 && !forcedBreak && !editor.isAutoBalanced()) {
						balanced = true;
						int column = page.containers.indexOf(sectionLayout);
						int columnCount = sectionLayout.layout.columns;
						for (; column < columnCount; column++) {
							layoutColumnAt(sectionLayout, page, editor, offset);
						}
						float height = balanceColumns(page, sectionLayout, editor);
						offset.value += height;
						// A balanced height of zero leaves no room, so the page ends.
						if (height == 0.0F) {
							pageDone = true;
						}
					}
					if (!balanced) {
						// Without balancing, a section that did not complete ends the page;
						// otherwise the next section starts below this one's container.
						if (result != LayoutResult.COMPLETE && result != LayoutResult.SECTION_BREAK) {
							pageDone = true;
							page.endsSection = true;
						} else {
							offset.value += page.getContainerHeight(sectionLayout);
						}
					}
				} else {
					// The same section, or no section, follows, so the page is done.
					pageDone = true;
					page.endsSection = true;
				}
			} else {
				page.endsSection = pageDone && (result == LayoutResult.CONTINUE || newPage);
				page.sectionEnded = result == LayoutResult.SECTION_BREAK;
			}
		} while (!pageDone);
		page.laidOut = true;
		finishPage(page);
		TextCursor next = page.cursor.getPrimary();
		ImageUtils.recyclePoint(offset);
		PerfLog.logElapsed(threadCpuTimeNanos, "layoutPage");
		PerfLog.logDetail(threadCpuTimeNanos, "layoutPage " + page.sectionIndex);
		return next;
	}

	/**
	 * Places footnotes from the startIndex-th one on, skipping endnotes, one under another,
	 * starting 20 points below getFrameBottom(). A footnote that would pass the top margin plus
	 * the available height moves to a new page appended to the editor, with a copy of the section
	 * layout, and later footnotes go on from that page's top margin. Returns how many were placed.
	 * Example: 648 points available, a 72 point margin and a 30 point footnote at y 700 reach 730,
	 * past 720, so it moves.
	 */
	public static int layoutFootnotes(PageLayout page, DocumentEditor2 editor, int startIndex) {
		ArrayList footnotes = editor.story.store.getNotes();
		int laidOut = 0;
		int seen = 0;
		if (footnotes != null && footnotes.size() > 0) {
			float height = ImageUtils.inchesToPoints(page.getAvailableHeight());
			float topMargin = ImageUtils.inchesToPoints(page.getTopMargin());
			float leftMargin = ImageUtils.inchesToPoints(page.getLeftMargin());
			float width = ImageUtils.inchesToPoints(page.getContentWidth());
			float y = page.getFrameBottom() + 20.0F;
			TEXT_RECT rect = new TEXT_RECT(leftMargin, y, width, height);
			int count = footnotes.size();
			PageLayout current = page;
			for (int i = 0; i < count; i++) {
				NoteReferenceShape footnote = (NoteReferenceShape) footnotes.get(i);
				if (!footnote.isEndnote()) {
					if (seen >= startIndex) {
						PageEntry frame = current.getOrCreateInline(footnote);
						float frameHeight = (float) measureFrameWidth(frame, editor, rect, current);
						PageLayout target;
						if (y + frameHeight > height + topMargin) {
							// move the footnote to a new page
							LayoutAdapter sectionLayout;
							if (current != null && current.container != null && current.container.layout != null) {
								sectionLayout = new LayoutAdapter(current.container.layout);
							} else {
								sectionLayout = null;
							}
							current.inlineObjects.remove(frame);
							current.sectionEnded = false;
							target = editor.addPage();
							target.sectionEnded = true;
							target.inlineObjects.add(frame);
							if (sectionLayout != null) {
								target.addContainer(sectionLayout);
							}
							target.laidOut = true;
							target.pending = true;
							// The new page's area starts at the top margin and uses the previous
							// page's available height.
							rect = new TEXT_RECT(leftMargin, topMargin, width, ImageUtils.inchesToPoints(current.getAvailableHeight()));
							y = topMargin;
						} else {
							target = current;
						}
						rect.top = y;
						frame.noteLayout = layoutFrameLines(frame, editor, rect, target);
						frame.bounds = new TEXT_RECT(rect.left, y, rect.width(), frameHeight);
						laidOut++;
						current = target;
						y += frameHeight;
					}
					seen++;
				}
			}
		}
		return laidOut;
	}

	public static int getPageCount(DocumentEditor2 editor) {
		return editor.pages.size();
	}

	public static boolean isBeforeDocumentEnd(DocumentEditor2 editor, TextCursor cursor) {
		return cursor != null && editor != null && editor.story != null && cursor.absoluteOffset() < editor.story.store.getExtent();
	}

	/**
	 * Returns the page at index, or null past the end. A page whose cursor is still empty is laid
	 * out first through ensurePage.
	 */
	public static PageLayout getPage(int index, DocumentEditor2 editor) {
		PageLayout page;
		if (index < editor.pages.size()) {
			page = (PageLayout) editor.pages.get(index);
		} else {
			page = null;
		}
		if (page != null && page.cursor.isEmpty()) {
			ensurePage(index, editor);
		}
		return page;
	}

	/**
	 * While the page has slack and its footnotes reach below the text but stay above the limit
	 * less the slack, sets the reserved space to the slack plus the text height and lays the page
	 * out again, keeping the last returned cursor. Finally reserves the footnotes' height and lays
	 * them out.
	 */
	public static TextCursor relayoutForFootnotes(PageLayout page, DocumentEditor2 editor, TextCursor cursor) {
		if (page.inlineObjects.size() != 0) {
			float limit = page.getUsableHeight() - page.getReservedSpace();
			float textHeight = page.getFrameBottom();
			float footnoteBottom = page.getInlineObjectsHeight();
			float slack = page.getSlack();
			while (slack > 0.0F && footnoteBottom > textHeight && footnoteBottom < limit - slack) {
				page.valid = false;
				page.setReservedSpace(slack + textHeight);
				cursor = layoutPage(page, editor);
				textHeight = page.getFrameBottom();
				footnoteBottom = page.getInlineObjectsHeight();
				slack = page.getSlack();
			}
			page.setReservedSpace(footnoteBottom);
			page.layoutInlineObjects();
		}
		return cursor;
	}

	/**
	 * Makes sure page index exists and is laid out, and returns it, or null when no page belongs
	 * there. The previous page comes through getPage first, which lays it out, so pages are laid
	 * out in order. A page is appended only at the end of the list: when there are no pages yet,
	 * or when the previous page ended a section with text left.
	 */
	public static PageLayout ensurePage(int index, DocumentEditor2 editor) {
		PageLayout result = null;
		PageLayout previous;
		if (index > 0) {
			previous = getPage(index - 1, editor);
		} else {
			previous = null;
		}
		if (index == editor.pages.size()) {
			TextCursor start;
			if (previous != null) {
				start = previous.cursor.getPrimary();
			} else {
				start = editor.story.getCursor(0);
			}
			// The && pair binds first, so an empty page list alone is enough to add a page.
			if (start != null && (previous != null && previous.endsSection && isBeforeDocumentEnd(editor, start) || editor.pages.size() == 0)) {
				result = editor.addPage();
			}
		}
		if (index < editor.pages.size() && index >= 0) {
			result = (PageLayout) editor.pages.get(index);
			if (!result.laidOut && !result.discarded) {
				TextCursor end = layoutPage(result, editor);
				// When the page has inline objects of zero height, footnotes are fitted first. If
				// the page's end is not before the document end, the pages after it are removed
				// and footnotes are laid out on the last page.
				if (!isBeforeDocumentEnd(editor, result.inlineObjects.size() > 0 && result.getInlineObjectsHeight() == 0.0F ? relayoutForFootnotes(result, editor, end) : end)) {
					// the document ends here, drop the pages after this one
					for (int i = editor.pages.size() - 1; i > result.sectionIndex; i--) {
						PageLayout extra = (PageLayout) editor.pages.get(i);
						extra.discarded = true;
						editor.pages.remove(extra);
					}
					layoutFootnotes((PageLayout) ImageUtils.peekLast(editor.pages), editor, 0);
				}
			}
		}
		// Pages from index on are extra once the previous page ends the document.
		TextCursor end;
		if (previous != null) {
			end = previous.cursor.getPrimary();
		} else {
			end = editor.story.getCursor(0);
		}
		// Each page from index on is removed, unless footnotes beyond the previous page's inline
		// object count land on it; such a page is kept and marked pending.
		if (end != null && end.absoluteOffset() >= editor.story.store.getExtent()) {
			for (int i = editor.pages.size() - 1; i >= index; i--) {
				PageLayout extra = (PageLayout) editor.pages.get(i);
				if (layoutFootnotes(extra, editor, previous.inlineObjects.size()) == 0) {
					extra.discarded = true;
					editor.pages.remove(extra);
				} else {
					extra.pending = true;
				}
			}
		}
		return result;
	}

	public static int getLineIndex(TextCursor cursor, PageLayout page, boolean leading) {
		if (page != null) {
			int pos = cursor.absoluteOffset();
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run != null) {
				int offset = pos - run.getHead().absoluteOffset();
				ArrayList lines = TextLayout2.getLines(run.layout, true);
				int size = lines.size();
				for (int i = 0; i < size; i++) {
					IntPair3 range = ((TextLine2) lines.get(i)).range;
					boolean atEnd = i == size - 1 && offset == range.first + range.second;
					if (leading && offset >= range.first && offset < range.first + range.second || (!leading || atEnd) && offset > range.first && offset <= range.first + range.second) {
						return i;
					}
				}
			}
		}
		return Integer.MAX_VALUE;
	}

	public static TextLine2 getLineInfo(TextCursor cursor, PageLayout page, boolean leading, IntHolder2 runStart) {
		TextLine2 info = null;
		int index = getLineIndex(cursor, page, leading);
		if (index != Integer.MAX_VALUE) {
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run != null) {
				info = (TextLine2) TextLayout2.getLines(run.layout, true).get(index);
				if (runStart != null) {
					runStart.value = run.getHead().absoluteOffset();
				}
			}
		}
		return info;
	}

	/**
	 * Returns the first span on the cursor's line whose range holds the cursor offset, both ends
	 * included, or null.
	 */
	public static TextSpan2 getRunAt(TextCursor cursor, PageLayout page, boolean leading) {
		int i = 0;
		IntHolder2 runStart = new IntHolder2(0);
		TextLine2 info = getLineInfo(cursor, page, leading, runStart);
		if (info != null) {
			int start = runStart.value;
			int offset = cursor.absoluteOffset() - start;
			ArrayList runs = info.runs;
			int count = runs != null ? runs.size() : 0;
			for (; i < count; i++) {
				TextSpan2 run = (TextSpan2) runs.get(i);
				IntPair3 range = run.toPosition();
				if (range.first <= offset) {
					int rangeStart = range.first;
					if (range.second + rangeStart >= offset) {
						return run;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gives the span's getWidth when it has metrics, otherwise the line height; 0 when no span is
	 * found. getCaretDescent picks getMaxBound or the line descent the same way.
	 */
	public static float getCaretHeight(TextCursor cursor, PageLayout page, boolean leading) {
		TextSpan2 run = getRunAt(cursor, page, leading);
		return run != null ? run.hasMetrics() ? run.getWidth() : getLineHeightAtCursor(cursor, page, leading) : 0.0F;
	}

	public static float getCaretDescent(TextCursor cursor, PageLayout page, boolean leading) {
		TextSpan2 run = getRunAt(cursor, page, leading);
		return run != null ? run.hasMetrics() ? run.getMaxBound() : getLineDescent(cursor, page, leading) : 0.0F;
	}

	/**
	 * The line's leftEdge negated, or 0 when the cursor is on no line; getLineDescent reads
	 * rightEdge the same way.
	 */
	public static float getLineAscent(TextCursor cursor, PageLayout page, boolean leading) {
		float f = 0.0F;
		int index = getLineIndex(cursor, page, leading);
		if (index != Integer.MAX_VALUE) {
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run != null) {
				f = -((TextLine2) TextLayout2.getLines(run.layout, true).get(index)).leftEdge;
			}
		}
		return f;
	}

	public static float getLineDescent(TextCursor cursor, PageLayout page, boolean leading) {
		float f = 0.0F;
		int index = getLineIndex(cursor, page, leading);
		if (index != Integer.MAX_VALUE) {
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run != null) {
				f = ((TextLine2) TextLayout2.getLines(run.layout, true).get(index)).rightEdge;
			}
		}
		return f;
	}

	public static float getLineHeightAtCursor(TextCursor cursor, PageLayout page, boolean leading) {
		float f = 0.0F;
		int index = getLineIndex(cursor, page, leading);
		if (index != Integer.MAX_VALUE) {
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run != null) {
				f = getLineHeight(run, index);
			}
		}
		return f;
	}

	public static float getLineExtentAtCursor(TextCursor cursor, PageLayout page, boolean leading) {
		float f = 0.0F;
		int index = getLineIndex(cursor, page, leading);
		if (index != Integer.MAX_VALUE) {
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run != null) {
				f = getLineExtent(run, index);
			}
		}
		return f;
	}

	/**
	 * Reads from all lines, not only the visible ones, and returns null with fewer than 2. Like
	 * getLineRect, it uses lineWidth as the width and getWidth() as the height.
	 */
	public static TEXT_RECT getSecondLastLineRect(TextRunState run) {
		TEXT_RECT rect = null;
		ArrayList lines = TextLayout2.getLines(run.layout, false);
		int size = lines.size();
		if (size > 1) {
			TextLine2 info = (TextLine2) lines.get(size - 2);
			rect = new TEXT_RECT(info.bounds.left, info.bounds.top, info.lineWidth, info.getWidth());
		}
		return rect;
	}

	public static TEXT_RECT getLineRect(TextRunState run, int index, boolean visibleOnly) {
		TextLine2 info = (TextLine2) TextLayout2.getLines(run.layout, visibleOnly).get(index);
		float height = info.getWidth();
		return new TEXT_RECT(info.bounds.left, info.bounds.top, info.lineWidth, height);
	}

	/**
	 * Tries the run for the given affinity, then the other. Returns the caret's x within the line
	 * plus the line's left edge, with the line's top as y; returns (-1, -1) when no line holds the
	 * cursor.
	 */
	public static TEXT_POINT getCaretPoint(TextCursor cursor, PageLayout page, boolean leading) {
		TEXT_POINT point = TEXT_POINT.create(-1.0F, -1.0F);
		if (page != null) {
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run == null) {
				run = page.findBlockAtPosition(cursor, !leading);
			}
			if (run != null) {
				int offset = cursor.absoluteOffset() - run.getHead().absoluteOffset();
				ArrayList lines = TextLayout2.getLines(run.layout, true);
				int size = lines.size();
				for (int i = 0; i < size; i++) {
					TextLine2 info = (TextLine2) lines.get(i);
					IntPair3 range = info.range;
					boolean atEnd = i == size - 1 && offset == range.first + range.second;
					if (leading && offset >= range.first && offset < range.first + range.second || (!leading || atEnd) && offset > range.first && offset <= range.first + range.second) {
						float x = info.xAt(offset);
						CGRect rect = getLineRect(run, i, true);
						return TEXT_POINT.create(x + rect.left, rect.top);
					}
				}
			}
		}
		return point;
	}

	/**
	 * True when there is no paragraph at the cursor, or when position is the paragraph's last
	 * offset and the paragraph ends with a break.
	 */
	public static boolean isParagraphBreakAt(int position, TextCursor cursor) {
		Paragraph paragraph = cursor.findSpanHere();
		return !(paragraph != null) || paragraph.getLastOffset() == position && paragraph.endsWithBreak();
	}

	/**
	 * Returns the absolute text offset nearest to point in the run under it, or 0 when there is no
	 * page or run; atLineStart reports whether that offset is a line start. The line used is the
	 * one containing the point, else one chosen by the nearest-line rules below, else the last
	 * line.
	 */
	public static int hitTest(TEXT_POINT point, PageLayout page, FlagHolder atLineStart) {
		int i = 0;
		if (atLineStart != null) {
			atLineStart.enabled = false;
		}
		if (page != null) {
			TextRunState run = page.findBlockUnder(point, true);
			if (run != null) {
				ArrayList lines = TextLayout2.getLines(run.layout, true);
				int size = lines.size();
				CGRect rect = run.getRect();
				int line = 0;
				while (true) {
					if (line >= size) {
						line = Integer.MAX_VALUE;
						break;
					}
					if (CGRect.contains(getLineRect(run, line, true), point)) {
						break;
					}
					line++;
				}
				if (line == Integer.MAX_VALUE) {
					// no line contains the point, find the nearest one
					for (int i2 = 0; i2 < size; i2++) {
						CGRect lineRect = getLineRect(run, i2, true);
						// A point above the first line picks the first line. In a line's band left
						// of the run, a line starting at the run's left wins. Right of the run,
						// the line is noted but later lines are still checked. Inside the run's
						// full width at a line's band, that line wins.
						if (i2 == 0 && lineRect.top > point.y) {
							line = i2;
							break;
						}
						if (point.y > lineRect.top && point.y < lineRect.top + lineRect.height()) {
							if (point.x < rect.left && lineRect.left == rect.left) {
								line = i2;
								break;
							}
							if (point.x > rect.left + rect.width()) {
								line = i2;
							}
						}
						if (CGRect.contains(CGRect.create(rect.left, lineRect.top, rect.width(), lineRect.height()), point)) {
							line = i2;
							break;
						}
					}
				}
				if (line == Integer.MAX_VALUE) {
					line = size - 1;
				}
				int index;
				if (line != Integer.MAX_VALUE) {
					TextLine2 info = (TextLine2) lines.get(line);
					ArrayList origins = new ArrayList<>();
					TextLayout2.collectLinePoints(run.layout, IntPair3.of(line, 1), origins, true);
					CGPoint origin = (CGPoint) origins.get(0);
					IntPair3 range = info.range;
					// x is made relative to the run's left edge and the line's origin before
					// offsetAt.
					index = info.offsetAt(CGPoint.create(point.x - run.computeBounds().left - origin.x, point.y));
					// A one-character line outside a table cell and outside a list paragraph
					// always hits its start.
					if (range.second == 1) {
						TextCursor head = run.getHead().copy();
						if (BorderGeometry.findColumn(head.getNode()) == null && !(head.getStyle() instanceof ListParagraph)) {
							index = range.first;
						}
					}
					if (index == range.first && atLineStart != null) {
						atLineStart.enabled = true;
					}
					// At a line's end in a run without a format mark, a last character that is a
					// column, line or page break is stepped back over, so the caret lands before
					// it.
					if (index == range.first + range.second) {
						TextCursor cursor = run.getHead().copy();
						cursor.moveBy(index - 1);
						boolean isBreak = (cursor.findSpanHere() != null) ? isParagraphBreakAt(run.getHead().absoluteOffset() + index, cursor) : true;
						if (!run.hasFormatMark && isBreak && (cursor.isAtColumnBreak() || cursor.isAtLineBreak() || cursor.isAtPageBreak())) {
							index--;
						}
					}
				} else {
					index = 0;
				}
				return index + run.getHead().absoluteOffset();
			}
		}
		return i;
	}

	/**
	 * Sets the cursor's column to the innermost table's nesting level, or 0 outside tables.
	 */
	public static void syncTableDepth(TextCursor cursor) {
		DayProfile table = cursor.getMarker(Integer.MAX_VALUE);
		cursor.setColumn(table != null ? table.getNestingLevel() : 0);
	}

	/**
	 * Hit-tests the point, moves cursor to the returned absolute offset, and updates its table
	 * depth.
	 */
	public static void moveCursorToPoint(TextCursor cursor, TEXT_POINT point, PageLayout page, FlagHolder atLineStart) {
		int index = hitTest(point, page, atLineStart);
		cursor.moveToBlockStart();
		cursor.moveBy(index);
		syncTableDepth(cursor);
	}

	/**
	 * Moves cursor one line up or down. A probe steps 2 points at a time from the caret and
	 * hit-tests until the caret's y passes the starting line, crossing to the next or previous
	 * page at the edge of the text area. Returns the new line's info and sets lineOrigin to its
	 * start; returns null when no page holds the cursor.
	 */
	public static TextLine2 moveCursorVertically(TextCursor cursor, boolean down, DocumentEditor2 editor, PointBox lineOrigin, IntHolder2 runStart) {
		boolean forward = editor.searchForward;
		boolean leading = editor.caretAffinity;
		// At a line break the caret is taken as trailing, and at a block end as leading.
		if (cursor.isAtLineBreak()) {
			leading = false;
		} else if (cursor.atBlockEnd()) {
			leading = true;
		}
		PageLayout page = editor.findPageForPosition(cursor, forward);
		if (page != null) {
			TEXT_POINT point = getCaretPoint(cursor, page, leading);
			// An invalid point means no line matched this affinity, so the other one is tried.
			if (!ImageUtils.isValidPoint(point)) {
				if (!leading) {
					leading = true;
				} else {
					leading = false;
				}
				point = getCaretPoint(cursor, page, leading);
			}
			TEXT_POINT origin = new TEXT_POINT(point.x, point.y);
			float height = page.getAvailableHeight();
			float top = page.getTopMargin();
			boolean searching;
			if (editor.isAutoBalanced()) {
				height = page.getCachedHeight();
				searching = true;
				top = 0.0F;
			} else {
				searching = true;
			}
			// step by 2 points until the caret lands on another line
			while (searching) {
				if (down) {
					point.y += 2.0F;
					FlagHolder flag = new FlagHolder(false);
					int index = hitTest(point, page, flag);
					cursor.moveToBlockStart();
					cursor.moveBy(index);
					searching = getCaretPoint(cursor, page, leading).y <= origin.y;
					if (!(point.y > ImageUtils.inchesToPoints(top + height))) {
						continue;
					}
					int size = editor.pages.size();
					if (page.sectionIndex < size - 1) {
						page = editor.getPage(page.sectionIndex + 1, true);
						if (page != null) {
							// On the next page the probe restarts at the top margin, and origin.y
							// drops to 0, so any line there counts as further down.
							point.y = ImageUtils.inchesToPoints(top);
							origin.y = 0.0F;
							int nextIndex = hitTest(point, page, flag);
							cursor.moveToBlockStart();
							cursor.moveBy(nextIndex);
							continue;
						}
					}
				} else {
					point.y -= 2.0F;
					FlagHolder flag = new FlagHolder(false);
					int index = hitTest(point, page, flag);
					cursor.moveToBlockStart();
					cursor.moveBy(index);
					searching = getCaretPoint(cursor, page, leading).y >= origin.y;
					if (!(point.y < ImageUtils.inchesToPoints(top))) {
						continue;
					}
					if (page.sectionIndex > 0) {
						page = editor.getPage(page.sectionIndex - 1, true);
						if (page != null) {
							// Going up, the probe starts at the bottom of the previous page's text
							// area, and origin.y moves there as well.
							point.y = ImageUtils.inchesToPoints(top + height);
							origin.y = point.y;
							int previousIndex = hitTest(point, page, flag);
							cursor.moveToBlockStart();
							cursor.moveBy(previousIndex);
							continue;
						}
					}
				}
				break;
			}
			TextLine2 info = getLineInfo(cursor, page, leading, runStart);
			TextRunState run = page.findBlockAtPosition(cursor, leading);
			if (run != null) {
				int index = getLineIndex(cursor, page, leading);
				ArrayList origins = new ArrayList<>();
				TextLayout2.collectLinePoints(run.layout, IntPair3.of(index, 1), origins, false);
				if (origins.size() > 0) {
					CGPoint lineStart = (CGPoint) origins.get(0);
					// The line's start in page terms: the run's left edge plus the line's x, with
					// the line's y.
					lineOrigin.point = CGPoint.create(run.computeBounds().left + lineStart.x, lineStart.y);
				}
			}
			return info;
		}
		return null;
	}

	/**
	 * Moves to the line above or below, at the offset under x. An offset at the line's end is
	 * stepped back one so the caret stays on that line. With no line found, moving down goes to
	 * the block end and moving up to the block start.
	 */
	public static void moveCursorToLine(TextCursor cursor, float x, boolean down, DocumentEditor2 editor) {
		PointBox origin = new PointBox(CGPoint.create(-1.0F, -1.0F));
		IntHolder2 runStart = new IntHolder2(0);
		TextLine2 info = moveCursorVertically(cursor, down, editor, origin, runStart);
		if (info != null) {
			int index = info.offsetAt(CGPoint.create(x - origin.point.x, origin.point.y)) + runStart.value;
			IntPair3 range = info.range;
			int start = range.first;
			int end = range.second + start;
			int target = index == runStart.value + end ? index - 1 : index;
			cursor.moveToBlockStart();
			cursor.moveBy(target);
		} else if (down) {
			cursor.moveToBlockEnd();
		} else {
			cursor.moveToBlockStart();
		}
	}

	/**
	 * Creates a frame on page whose rect is rect converted from points to inches; for example, 72
	 * points wide becomes 1 inch.
	 */
	public static TextLine createLine(PageLayout page, TEXT_RECT rect) {
		float width = ImageUtils.pointsToInches(rect.width());
		float height = ImageUtils.pointsToInches(rect.height());
		float left = ImageUtils.pointsToInches(rect.left);
		float top = ImageUtils.pointsToInches(rect.top);
		TextLine line = new TextLine(page);
		line.lineRect = ImageUtils.toTextRect(LOGICAL_RECT.create2(left, top, width, height));
		return line;
	}

	public static TextLine attachLine(FrameBinding cellLayout, TEXT_RECT rect, PageLayout page) {
		return cellLayout.frame = createLine(page, rect);
	}

	/**
	 * A table continued from an earlier frame keeps each cell's resume point in
	 * selection.secondary; otherwise the cell starts at its first character.
	 */
	public static TextSelection getCellSelection(Column cell, TextSelection selection) {
		TextSelection result;
		if (selection.secondary != null) {
			result = (TextSelection) selection.secondary.runs.get(cell);
		} else {
			TextCursor cursor = selection.primary.getRootNode().cursorAt(0, false);
			cursor.moveBy(cell.getStart());
			result = new TextSelection(cursor);
		}
		return result;
	}

	/**
	 * Margins are converted from inches to points; for example, 0.1 inch margins take 7.2 points
	 * off each side.
	 */
	public static TEXT_RECT insetCellRect(TEXT_RECT rect, Column cell) {
		Margins margins = cell.getMargins();
		float left = ImageUtils.inchesToPoints((float) margins.getLeft());
		float top = ImageUtils.inchesToPoints((float) margins.getTop());
		float right = ImageUtils.inchesToPoints((float) margins.getRight());
		float bottom = ImageUtils.inchesToPoints((float) margins.getBottom());
		return new TEXT_RECT(rect.left + left, rect.top + top, rect.width() - left - right, rect.height() - top - bottom);
	}

	public static float getCellVerticalMargins(Column cell) {
		Margins margins = cell.getMargins();
		float top = (float) ImageUtils.inchesToPoints(margins.getTop());
		return (float) ImageUtils.inchesToPoints(margins.getBottom()) + top;
	}

	public static float getCellWidth(Column cell) {
		return ImageUtils.inchesToPoints((float) cell.getWidth());
	}

	/**
	 * Adds the table's segment widths before the cell's start column, in inches, and returns the
	 * total in points.
	 */
	public static float getCellLeft(Column cell) {
		DayProfile table = cell.getSheet();
		double d = 0.0;
		int count = cell.startIndex;
		for (int i = 0; i < count; i++) {
			d += table.getSegmentFraction(i, true);
		}
		return ImageUtils.inchesToPoints((float) d);
	}

	/**
	 * Lays out one cell's text in box.rect through layoutLine, from selection's cursor, or from
	 * the cell's start when selection is empty, up to the cell's end. Returns true when the text
	 * reached the end. tableNext, when given, records where the cell stopped so a split table can
	 * resume it, and box.rect becomes the cell frame's rect.
	 */
	public static boolean layoutCell(FrameBinding cellLayout, RectBox box, TextSelection selection, int level, DocumentEditor2 editor, PageLayout page, TextSelection tableNext) {
		Column cell = (Column) cellLayout.owner;
		TextLine line = attachLine(cellLayout, box.rect, page);
		TextCursor start = cell.cursorAt(0, false);
		TextCursor end = start.moveWithFormat(cell.getExtent(), TriBool._invalid_bool);
		TextSelection next = new TextSelection();
		TextSelection current;
		if (selection.isEmpty()) {
			current = new TextSelection(start);
		} else {
			current = selection;
		}
		layoutLine(line, level, current, end, editor, page, next, null);
		// When nothing was laid out, next is left empty, so it is set to where the cell began.
		if (next.isEmpty()) {
			next.merge(current);
		}
		boolean done = next.primary != null && next.primary.compareTo(end) == 0;
		if (tableNext != null) {
			tableNext.secondary.runs.put(cell, next);
		}
		box.rect = line.lineRect;
		return done;
	}

	/**
	 * A floating table moves its top to the top margin or the page top, and its left to the page
	 * edge or the left margin, then adds its offsets in points when the alignment is none. Other
	 * tables keep rect. A copy is returned either way.
	 */
	public static TEXT_RECT getTableRect(DayProfile table, TEXT_RECT rect, PageLayout page) {
		TEXT_RECT result = rect.copy2();
		FrameProps position = table.source;
		if (position != null && position.isFloating()) {
			switch (position.getVertRelative()) {
			case _dtp_vert_position_margin:
				result.top = ImageUtils.inchesToPoints(page.getTopMargin());
				break;
			case _dtp_vert_position_page:
				result.top = 0.0F;
				break;
			default:
				break;
			}
			switch (position.getHorzRelative()) {
			case _dtp_horz_position_page:
				result.left = 0.0F;
				break;
			case _dtp_horz_position_margin:
				result.left = ImageUtils.inchesToPoints(page.getLeftMargin());
				break;
			default:
				break;
			}
			float horizontalOffset = ImageUtils.inchesToPoints((float) position.getHorizontalOffset());
			if (horizontalOffset != 0.0F) {
				switch (position.getHorzPosition()) {
				case _dtp_horz_position_none:
					result.left = horizontalOffset + result.left;
					break;
				default:
					break;
				}
			}
			float verticalOffset = ImageUtils.inchesToPoints((float) position.getVerticalOffset());
			if (verticalOffset != 0.0F) {
				switch (position.getVertPosition()) {
				case _dtp_vert_position_none:
					result.top += verticalOffset;
					break;
				default:
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Lays out a table's rows from firstRow, the row a split table resumes at, into one TableFrame
	 * on line, in two passes. The first pass measures each cell to find row heights and the last
	 * row that fits; the second places cells at those heights with their vertical alignment.
	 * Returns true when every cell finished; otherwise next holds the row and the per-cell points
	 * to resume from.
	 */
	public static boolean layoutTable(TextLine line, RectBox box, TextSelection selection, DayProfile table, int level, DocumentEditor2 editor, PageLayout page,
			TextSelection next) {
		TextCursor cursor = selection.getPrimary().copy();
		int startPos = cursor.absoluteOffset();
		int firstRow;
		if (selection.secondary != null) {
			firstRow = selection.secondary.count;
		} else {
			firstRow = 0;
		}
		TableFrame tableLayout = new TableFrame(line, table, firstRow);
		box.rect.width();
		line.addBreak(tableLayout);
		if (next != null) {
			next.secondary = new SelectionSnapshot();
		}
		box.rect = getTableRect(table, box.rect, page);
		float top = box.rect.top;
		float left = box.rect.left;
		float bottom = box.rect.bottom;
		int rowCount = CurrencyData.sizeOf(table.children);
		int columnCount = table.maxLevel();
		float[] rowHeights = new float[rowCount];
		float[] rowBottoms = new float[rowCount];
		TextSelection rowSelection = new TextSelection();
		rowSelection.merge(selection);
		HashMap heights = new HashMap<>();
		int lastRow = rowCount - 1;
		boolean done = true;
		boolean emptyRow = false;
		float y = top;
		// first pass: measure the rows that fit
		for (int row = firstRow; row <= lastRow; row++) {
			TableRow3 tableRow = table.getRow(row);
			emptyRow = true;
			for (int col = 0; col < columnCount; col++) {
				Column cell = table.getCellAt(row, col, true);
				// Each cell is handled only at its first column. A merged cell is handled only in
				// the row it starts in, or in the first row laid out here when it started earlier.
				if (cell != null && cell.startIndex == col && (cell.getPosition() == row || row == firstRow)) {
					TEXT_RECT rect = new TEXT_RECT(getCellLeft(cell) + left, y, getCellWidth(cell), bottom - y);
					FrameBinding cellLayout = new FrameBinding(cell, rect);
					RectBox cellBox = new RectBox(insetCellRect(rect, cell));
					TextSelection cellStart = getCellSelection(cell, selection);
					int lastCellRow = cell.getPosition() + cell.countMergedSpan() - 1;
					if (!layoutCell(cellLayout, cellBox, cellStart, level, editor, page, null)) {
						done = false;
						// A cell that did not finish keeps the table from going past the last row
						// it spans.
						lastRow = Math.min(lastRow, lastCellRow);
					}
					if (cellBox.rect.height() != 0.0F) {
						heights.put(cell, cellBox.rect.height());
						emptyRow = false;
					}
					float cellHeight = cellBox.rect.height() + getCellVerticalMargins(cell);
					// rowBottoms is indexed by the cell's last spanned row, so a merged cell's
					// height counts toward the row it ends in.
					rowBottoms[lastCellRow] = Math.max(rowBottoms[lastCellRow], cellHeight + y);
				}
			}
			// An explicit height is the row's starting value. An exact row keeps it; other rows
			// grow to fit their tallest cell. Example: 0.25 inch gives 18 points, and a 30 point
			// cell makes the row 30 unless it is exact.
			if (tableRow.height > 0.0) {
				rowHeights[row] = ImageUtils.inchesToPoints((float) tableRow.height);
			}
			if (!tableRow.exactHeight) {
				rowHeights[row] = Math.max(rowHeights[row], rowBottoms[row] - y);
			}
			y += rowHeights[row];
		}
		// A last measured row with no content is not placed here.
		if (emptyRow) {
			lastRow--;
		}
		// second pass: lay out the cells with their final heights
		for (int row = firstRow; row <= lastRow; row++) {
			TableRow4 rowLayout = tableLayout.addRow(table.getRow(row));
			rowLayout.height = rowHeights[row];
			for (int col = 0; col < columnCount; col++) {
				Column cell = table.getCellAt(row, col, true);
				if (cell != null && cell.startIndex == col && (cell.getPosition() == row || row == firstRow)) {
					float x = left + getCellLeft(cell);
					float width = getCellWidth(cell);
					int lastCellRow = cell.getPosition() + cell.countMergedSpan() - 1;
					float height = 0.0F;
					for (int r = row; r <= lastCellRow; r++) {
						height += rowHeights[r];
					}
					// The cell covers the heights of all the rows it spans, plus 1 point.
					TEXT_RECT rect = new TEXT_RECT(x, top, width, 1.0F + height);
					FrameBinding cellLayout = rowLayout.addCellWithRect(cell, rect);
					tableLayout.cellFrames.put(cell, cellLayout);
					RectBox cellBox = new RectBox(insetCellRect(rect, cell));
					Float contentHeight = (Float) heights.get(cell);
					float shift;
					// Shorter content moves down by the whole gap for bottom alignment and by half
					// of it for center; top alignment and content that fills the box stay put.
					// Example: a 60 point box with 20 point content, centred, shifts by 20.
					if (contentHeight != null && contentHeight < cellBox.rect.height()) {
						TextVerticalAlignment alignment = cell.getBorderStyle();
						switch (alignment) {
						case _dvat_bottom:
							shift = cellBox.rect.height() - contentHeight;
							break;
						case _dvat_center:
							shift = (cellBox.rect.height() - contentHeight) / 2.0F;
							break;
						default:
							shift = 0.0F;
							break;
						}
					} else {
						shift = 0.0F;
					}
					cellBox.rect.top += shift;
					TEXT_RECT cellRect = cellBox.rect;
					cellRect.bottom = shift + cellRect.bottom;
					layoutCell(cellLayout, cellBox, getCellSelection(cell, rowSelection), level, editor, page, next);
				}
			}
			top += rowHeights[row];
			cursor.assignFrom(selection.getPrimary());
		}
		// The remaining box starts below the last placed row.
		box.rect = new TEXT_RECT(box.rect.left, top, box.rect.width(), box.rect.height() + box.rect.top - top);
		if (!done) {
			// The resume row is lastRow, or the dropped empty row after it, whose cells then
			// restart at their beginnings. Example: rows capped at 3, with row 3 empty, give
			// lastRow 2 and a resume row of 3.
			next.secondary.count = (emptyRow ? 1 : 0) + lastRow;
			next.secondary.anchor = table;
			next.primary = null;
			if (emptyRow) {
				TableRow3 pendingRow = table.getRow(lastRow + 1);
				int cellCount = CurrencyData.sizeOf(pendingRow.children);
				for (int i = 0; i < cellCount; i++) {
					Column cell = (Column) pendingRow.getChild(i);
					TextSelection cellStart = new TextSelection(cell.cursorAt(0, false));
					next.secondary.runs.put(cell, cellStart);
				}
			}
		} else {
			// A finished table sends the next position to the table's end offset.
			selection.resetTable();
			selection.primary = cursor.copy();
			selection.secondary = null;
			next.secondary = null;
			next.primary = cursor.getRootNode().cursorAt(0, false);
			next.primary.moveBy(table.getStart());
			next.primary.moveBy(table.getExtent());
		}
		TextCursor tableEnd = next.getEnd();
		if (tableEnd != null) {
			cursor.assignFrom(tableEnd);
		}
		// The table frame covers the characters from the start up to where layout continues.
		tableLayout.extend(cursor.absoluteOffset() - startPos);
		if (line.endPoint == null) {
			line.endPoint = cursor.copy();
		} else {
			line.endPoint.assignFrom(cursor);
		}
		return done;
	}

}
