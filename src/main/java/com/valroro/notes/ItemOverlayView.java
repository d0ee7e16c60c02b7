/*
 * Renders one note item as an Android view: its fill and border, optional offscreen effects (blur,
 * glow, reflection, emboss) and a 3D camera tilt, plus a child SelectionHandlerView that shows and
 * edits the item's text. setShape builds the text view once, computeTextRect derives the padded,
 * rotated text area, and layoutFloatingView places the child inside it by verticalAlignment and
 * clampHeight. onDraw renders into layerBitmap when any effect applies, copies the text snapshot
 * into that layer, then runs blur, glow, reflection and emboss in that order, with glow able to
 * swap contentBitmap. Touch handling turns a second press while tapTimer is still set, followed by
 * a release, into editing through startDrag. While editing, the dragging flag makes the item
 * read-only, forwards touches to the text view, hides delete and blocks rotation.
 */
package com.valroro.notes;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import formula.Accumulator;
import formula.BevelType;
import formula.BitmapPool;
import formula.Camera3DProps;
import formula.ColorUtil;
import formula.Constants2;
import formula.DelayedNoteTask;
import formula.Document;
import formula.DocumentLayoutHelper;
import formula.DocumentViewState;
import formula.EmptyTimer;
import formula.EndpointPair;
import formula.Fill;
import formula.GradientShape;
import formula.GroupShape;
import formula.Hyperlink2;
import formula.ImageFrame;
import formula.ImageUtils;
import formula.KeyboardHost;
import formula.LineFormat;
import formula.LineStyle4;
import formula.Outline;
import formula.PageLayout;
import formula.Paragraph2;
import formula.PictureShape;
import formula.RoundRectShape;
import formula.Scene3DProps;
import formula.ShadowStyle;
import formula.Shape2;
import formula.ShapeBase2;
import formula.ShapeRenderer;
import formula.TextAlignment;
import formula.TextAnchor2;
import formula.ListParagraph;
import formula.TextOptions;
import formula.WatermarkType;
import formula.XferModes;

/**
 * Implements KeyboardHost and DocumentViewState so the text view can call back into this item;
 * setShape sets this view as the text view's pageController and keyboardListener.
 */
public class ItemOverlayView extends ColorFilteredView implements KeyboardHost, DocumentViewState{
	//Bitmaps used for the reflection, blur, emboss and glow effects
	private Bitmap innerMaskBitmap, innerShadowBitmap, innerShadowMaskBitmap, outerGlowBitmap, outerGlowMaskBitmap,
			reflectionBitmap, reflectionMaskBitmap, gradientBitmap, layerBitmap, contentBitmap;
	/**
	 * Set by startDrag and cleared by refreshView; while true, isReadOnly is true, isInEditMode2
	 * and isRotatable are false, delete is not offered, and touches are forwarded to floatingView.
	 */
	public boolean dragging;
	/**
	 * Re-entrancy guards: each effect method sets its flag before drawing and clears it
	 * afterwards, so a nested call during the same draw skips the effect.
	 */
	private boolean blurFlag = false, glowFlag = false, reflectionFlag = false;
	/**
	 * True when ACTION_DOWN arrives while tapTimer is still set; a following ACTION_UP with the
	 * timer still set then starts editing.
	 */
	private boolean dragTouch;
	/**
	 * Last opacity applied as view alpha; written by setShapeOpacity and reloaded from the fill at
	 * the end of each setShape.
	 */
	private float pos;
	/**
	 * The floating text view hosted by this item.
	 */
	public SelectionHandlerView floatingView;
	/**
	 * The timer started on the first tap.
	 */
	private EmptyTimer tapTimer;
	/**
	 * The view used to display the reflection of the item.
	 */
	private ImageView shadowImageView;
	/**
	 * Whether the current touch may still follow the hyperlink.
	 */
	private boolean linkTapPending;
	/**
	 * Pixel distance read once from a dimension resource; isNearLine treats a touch closer than
	 * this to a path segment as a hit.
	 */
	private float hitDistance;
	/**
	 * Vertical placement used by layoutFloatingView; starts as middle and is replaced by the text
	 * box's stored alignment in setShape.
	 */
	public TextAnchor2 verticalAlignment;
	/**
	 * When true and the text is taller than its area, layoutFloatingView pins the text to the top
	 * and caps its height; only the constructor sets it to false.
	 */
	public boolean clampHeight;
	
	public ItemOverlayView(Context context) {
		super(context);
		this.verticalAlignment = TextAnchor2._etat_middle;
		this.dragging = false;
		this.clampHeight = false;
		// getDimension returns the value already scaled to pixels, so it can be compared directly
		// with touch distances.
		hitDistance = getResources().getDimension(R.dimen.o2__line_hit_distance);
	}

	/**
	 * Layout the shape's text in response to a resize operation
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only a real size or position change triggers a relayout, and only after setShape has
		// created the text view.
		if (changed && floatingView != null)
			updateLayout();
	}

	/**
	 * Writes the opacity to the fill (when usesFill allows) and to the line format, stores it in
	 * pos and applies it as the view alpha, so 0.5 draws the whole item half transparent.
	 */
	public final void setShapeOpacity(float opacity) {

		Shape2 shape = (Shape2) getShape();
		if (usesFill()) {
			// The fill alpha is set as well because usesFill is always true here.
			shape.ensureFill().setOpacity(opacity);
		}
		shape.getGeometry().setOpacity(opacity);
		pos = opacity;

		setViewAlpha(pos);
	}

	/**
	 * Upright text counter-rotates by the shape's absolute rotation so it stays level on screen;
	 * otherwise it uses the shape's own rotation, plus 180 when flipped. Vertical text directions
	 * then add 90, and counter-clockwise text subtracts 90. For example, if the rotation converts
	 * to 30 on a flipped shape with east Asian vertical text, the result is 180 + 30 + 90 = 300.
	 */
	private float getTextRotation() {
		Shape2 shape = ((Shape2) getShape());
		TextOptions text = shape.getLayout();
		float rotation;
		if (text.isUpright())
			rotation = -(float) ColorUtil.toDegrees(shape
					.getAbsoluteRotation());
		else {
			rotation = (float) ColorUtil.toDegrees(shape.getRotation4());
			if (shape.flipped)
				rotation = 180.0f + rotation;
		}
		// Directions not listed, such as horizontal text, leave the rotation unchanged.
		switch (text.getTextDirection()) {
		case _tdt_90_clockwise:
		case _tdt_east_asian_vertical:
		case _tdt_mongolian_vertical:
			rotation = 90.0f + rotation;
			break;
		case _tdt_90_counterclockwise:
			rotation = rotation - 90.0f;
			break;
		}
		return rotation;
	}

	/**
	 * Additionally rotates the floating text view to reflect the item text
	 * orientation
	 */
	@Override
	public final void applyRotation() {
		// The base rotation is applied first; the text view then gets its own angle from
		// getTextRotation.
		super.applyRotation();
		if (floatingView != null) {
			float rotation = getTextRotation();
			// A pivot is set only for a non-zero angle; layoutFloatingView already sets the same
			// pivot on each layout.
			if (rotation != 0.0f) {
				floatingView.setPivotX(floatingView.horizontalOffset);
				floatingView.setPivotY(floatingView.verticalOffset);
			}
			floatingView.setRotation(rotation);
		}
	}

	/**
	 * Reads only the fill opacity, returning 1.0 when the shape has no fill, even though
	 * setShapeOpacity also writes the line opacity.
	 */
	public float getShapeOpacity() {
		Shape2 shape = (Shape2) getShape();
		Fill fill = shape.getFill();
		return fill != null ? (float) fill.getOpacity() : 1.0f;
	}

	/**
	 * Returns null when no shape is set yet.
	 */
	public final Fill getFill() {
		Shape2 shape = (Shape2) getShape();
		return shape != null ? shape.getFill() : null;
	}

	public final LineStyle4 getBorderStyle() {
		Shape2 shape = (Shape2) getShape();
		return shape != null ? shape.getGeometry().dashStyle : null;
	}

	public final void setBorderStyle(LineStyle4 style) {
		Shape2 shape = (Shape2) getShape();
		if (shape != null)
			shape.setFillColor(style);
	}

	/**
	 * Clearing floatingView reopens the build-once block in setShape, so the text view is
	 * recreated from the current shape data.
	 */
	public final void rebuildTextView() {
		removeView(floatingView);
		floatingView = null;
		setShape(getShape());
	}

	/**
	 * Configure the document for the newly set shape
	 */
	@Override
	public void setShape(ShapeBase2 shape) {
		// The base class stores the shape first; the steps below read it back through getShape,
		// for example in computeTextRect.
		super.setShape(shape);

		Shape2 node = (Shape2) shape;
		// The text view is built only once per item. rebuildTextView clears it first so that this
		// block runs again.
		if (supportsFloating() && floatingView == null) {
			// The int from detachAll is used both as the index of a newly created text box and,
			// further down, in the clampHeight check against Constants2.first.
			FloatingItemContainerView overlay = (FloatingItemContainerView) findTopLevel();
			int i = overlay.detachAll();
			ImageFrame fields = node.getTextBox(false);
			Document doc = (fields != null) ? fields.imageData : null;
			// When the shape has no text yet, a text box is created: adjusted round rects anchor
			// at the top, and every other shape anchors at the middle with a centered default
			// paragraph.
			if (doc == null) {
				fields = node.getOrCreateTextBox(true, i);
				doc = fields.getOrCreateImage();
				if (node instanceof RoundRectShape
						&& ((RoundRectShape) node).adjusted) {
					fields.alignment = TextAnchor2._etat_top;
				} else {
					fields.alignment = TextAnchor2._etat_middle;
					Paragraph2 paragraph = doc.getDefaultParagraphFormat();
					paragraph.setAlignment(formula.TextAlignment._ta_center);
					// An empty range at position 0 applies the centered paragraph format at the
					// start of the new document.
					doc.applyFrameToRange(doc.createRange(0, 0), paragraph);
				}
			}

			// Non-wrapping text gets a fixed value of 60; wrapping text gets the text area width
			// divided by dpi. For example, 300 px at dpi 2 gives 150.
			if (!wrapsText()) {
				ItemOverlayView.setLineSpacing(doc, 60.0d);
			} else {
				CGRect layoutrect = computeTextRect();
				double width = layoutrect.width() / dpi;
				ItemOverlayView.setLineSpacing(doc, width);
			}

			// A PageLayout is passed only when the top-level container is a CoreTextPageView;
			// otherwise the text view gets null.
			PageLayout page = (overlay instanceof com.valroro.wordprocessor.CoreTextPageView) ? ((com.valroro.wordprocessor.CoreTextPageView) overlay).page
					: null;

			// Copying the stored anchor makes the first layout match the alignment saved in the
			// document.
			verticalAlignment = fields.alignment;
			floatingView = new SelectionHandlerView(getContext(), (ListParagraph) doc, page, controller);
			floatingView.pageController = this;
			floatingView.keyboardListener = this;
			floatingView.positionSelection(false);
			floatingView.setClipToPadding(false);
			floatingView.setClipChildren(false);
			// Scaled by dpi, the same factor setScale keeps in step later.
			floatingView.setScale(dpi);

			// Height clamping is switched on only for the text box at index Constants2.first on
			// shapes that are not text watermarks.
			if (i == Constants2.first
					&& node.getWatermark() != WatermarkType._watermark_text)
				clampHeight = true;
			if (ImageUtils.isRtlLayout(getContext())) {
				floatingView.setRightToLeft(Boolean.TRUE, null);
				floatingView.refreshLayout2();
			}
			// The document starts disabled, so the text stays read-only until startDrag enables
			// it.
			floatingView.getDocument().setEnabled(false);
			addView(floatingView);
		}
		// Runs even when the text view already exists, so pos always follows the current shape's
		// fill.
		pos = getShapeOpacity();
	}

	/**
	 * Change the vertical alignment of the text inside the item
	 *
	 * @param alignment
	 *            The desired text alignment
	 */
	public final void setVerticalAlignment(TextAnchor2 alignment) {
		// The field changes and the layout is redone before the alignment is written back to the
		// shape's text box.
		verticalAlignment = alignment;
		updateLayout();
		ImageFrame fields = ((Shape2) getShape()).getTextBox(true);
		fields.setAlignment(alignment);
	}

	/**
	 * Hook that subclasses override; when it returns false, no text view is built, and tap-to-edit
	 * and keyboard dismissal are off.
	 */
	public boolean supportsFloating() {
		return true;
	}

	/**
	 * Because of operator precedence, any parent other than a RowLayoutView makes this true
	 * whatever the wrap setting is. Inside a RowLayoutView it follows isWrapText, and a null
	 * layout gives false.
	 */
	public final boolean wrapsText() {
		Shape2 node = (Shape2) getShape();
		TextOptions text = node.getLayout();
		boolean flag = !(parentView instanceof RowLayoutView);
		return text != null && text.isWrapText() || flag;
	}

	/**
	 * With no shape, this returns a copy of the local rect. Otherwise the cached logical frame
	 * goes through the shape's bounds transform, the offset of the transformed origin is added to
	 * the local rect, the four margins are removed (clamped at zero) and the text rotation is
	 * applied. For example, a 200 px wide area with 10 px margins on each side gives 180, while
	 * 120 px margins give 0.
	 */
	final CGRect computeTextRect() {
		CGRect result;
		Shape2 shape = (Shape2) getShape();
		if (shape == null) {
			result = getLocalRect().copy();
		} else {
			TextOptions options = shape.getLayout();
			double left = toPixels(options.getMarginLeft());
			double top = toPixels(options.getMarginTop());
			double right = toPixels(options.getMarginRight());
			double bottom = toPixels(options.getMarginBottom());
			// The logical frame is computed lazily once and cached in the base class field for
			// later calls.
			if (super.logicalFrame == null)
				super.logicalFrame = DocumentLayoutHelper.getLogicalRect(shape);
			EndpointPair logical = new EndpointPair();
			logical.setStart(super.logicalFrame.left, super.logicalFrame.top);
			// The end point holds width and height rather than a far corner, and the transformed
			// end is read back the same way.
			logical.setEnd(super.logicalFrame.width(), super.logicalFrame.height());
			EndpointPair transformed = shape.computeBoundsTransform(logical);
			float x_offset = toPixels(transformed.getStartX() - super.logicalFrame.left);
			float y_offset = toPixels(transformed.getStartY() - super.logicalFrame.top);
			float width = toPixels(transformed.getEndX());
			float height = toPixels(transformed.getEndY());
			CGRect local = getLocalRect();
			CGRect layout = CGRect.create(local.left + x_offset, local.top + y_offset, width, height);
			float paddedWidth = Math.max(0.0f, layout.width() - (float) left - (float) right);
			float paddedHeight = Math.max(0.0f, layout.height() - (float) top- (float) bottom);
			result = CGRect.create(layout.left + (float) left, layout.top + (float) top, paddedWidth, paddedHeight);
			float rotation = getTextRotation();
			// mapRect replaces the rect with the axis-aligned bounds of the rotated rect, so a 90
			// degree turn swaps width and height around the same center.
			if (rotation != 0.0f) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotation, result.left + result.width() / 2.0f, result.top + result.height() / 2.0f);
				matrix.mapRect(result);
			}
		}
		return result;
	}

	@Override
	public final boolean isReadOnly() {
		// Reports read-only exactly while an edit session started by startDrag is active.
		return dragging;
	}

	@Override
	public boolean isInEditMode2() {
		return isHeldBySelection() && !dragging;
	}

	@Override
	public final boolean isRotatable() {
		// The listener's onLongPress runs only when the item is not anchored and a listener
		// exists; its result, together with the dragging and panning state, decides the answer.
		return !anchored && listener != null && listener.onLongPress(this)
				&& !dragging && !panning;
	}

	@Override
	protected final boolean consumesTouch(MotionEvent event) {
		// The touch is consumed when the base class takes it, when the point hits text inside the
		// text view, or when the item is editable and the event falls within the text view's
		// bounds.
		return super.consumesTouch(event) || hitsTextView(CGPoint.create(event.getX(), event.getY()))
				|| isEditable() && DocumentLayoutHelper.isMotionEventInView(event, floatingView, 0, 0) ;
	}

	public final boolean hitsTextView(CGPoint point) {
		boolean result = false;
		if (floatingView != null) {
			// The point is converted into the text view's coordinates before hit testing, because
			// the child may be offset and rotated.
			CGPoint converted = ImageUtils.convertPointBetweenViews(this, floatingView, point);
			result = floatingView.hitTest(PIXEL_POINT.create(converted.x, converted.y));
		}
		return result;
	}

	@Override
	protected void applyRectChange(CGRect bounds) {
		super.applyRectChange(bounds);
		// The scroll bounds are refreshed after a bounds change so the text view's scrolling
		// matches the new size.
		if (floatingView != null)
			floatingView.refreshScrollBounds();
	}

	@Override
	public void setScale(float scale) {
		// Keeps the text view's scale in step with this view.
		super.setScale(scale);
		if (floatingView != null)
			floatingView.setScale(scale);
	}

	/**
	 * Places the text view inside computeTextRect by alignment. Middle example: rect top 100,
	 * height 200, content 80 gives top 100 + (200 - 80) / 2 = 160. With clampHeight on and content
	 * 300, the alignment becomes top-centered and the height is capped at 200, starting at 100.
	 */
	final void layoutFloatingView(SelectionHandlerView v) {

		CGRect rect = computeTextRect();

		float fHeight = rect.height();
		float contentHeight = (float) v.getContentHeight();
		// Stays empty if the alignment matches none of the cases below.
		CGRect layout = CGRect.empty();

		TextAnchor2 alignment = verticalAlignment;
		float newHeight = contentHeight;
		if ((clampHeight) && (contentHeight > fHeight)) {
			alignment = TextAnchor2._etat_top_centered;
			newHeight = fHeight;
		}
		switch (alignment) {
		case _etat_top:
		case _etat_top_centered:
			layout = CGRect.create(rect.left, rect.top, rect.width(),
					newHeight);
			break;
		case _etat_middle:
		case _etat_middle_centered:
			layout = CGRect.create(rect.left,
					((fHeight - newHeight) / 2.0f) + rect.top, rect.width(),
					newHeight);

			break;
		case _etat_bottom:
		case _etat_bottom_centered:
			layout = CGRect.create(rect.left, rect.top + rect.height()
					- newHeight, rect.width(), newHeight);
			break;
		}
		

		// Non-wrapping text uses a fixed width of toPixels(60), matching the value set in setShape
		// and onPrepare. For example, with a 200 px rect and w = 120, centered text moves right by
		// 40 and right-aligned text by 80.
		if (!wrapsText()) {
			float w = toPixels(60.0d);
			layout.right = (layout.left + w);
			if (v.isCenterAligned()) {
				layout.offset((rect.width() - w) / 2.0f, 0.0f);
			} else if (v.isRightAligned()) {
				layout.offset(rect.width() - w, 0.0f);
			}
		}

		float centerX = (rect.left + rect.right) / 2.0F;
		float centerY = (rect.top + rect.bottom) / 2.0F;

		// The distances from the layout origin to the text-area center become the pivot, so
		// applyRotation turns the text about the center of its area.
		v.horizontalOffset = (centerX - layout.left);
		v.verticalOffset = (centerY - layout.top);

		v.setPivotX(v.horizontalOffset);
		v.setPivotY(v.verticalOffset);

		// Coordinates are truncated to ints for View.layout.
		v.layout((int) layout.left, (int) layout.top, (int) layout.right, (int) layout.bottom);

		// Keeps the caret on screen after the text view has been moved or resized.
		if (v.isEditing()) {
			v.ensureCaretVisible(false, false, 20.0f);
		}
	}

	public void updateLayout() {

		if (floatingView != null)
			layoutFloatingView(floatingView);
	}

	@Override
	public final void commitEdit2() {
		// Committing an edit only relays out the text, since its content height may have changed.
		updateLayout();
	}

	/*
	 * Applies Blur effect on the image of the item
	 */
	private void drawBlurEffect(Canvas canvas) {

		// Requires contentBitmap to hold the offscreen layer, which onDraw sets up before calling
		// this. The alpha of the content gets an outer blur halo in the label colour, drawn back
		// into contentBitmap and then onto the canvas.
		Shape2 shape2 = (Shape2) getShape();
		Outline labels = shape2.getLabels();
		if (blurFlag == false && labels != null && labels.strokeWidth != 0.0d) {
			blurFlag = true;
			// The radius is the zoomed label stroke width truncated to int; for example 4.7 px
			// becomes 4.
			int blurRadius = (int) zoomedLength(labels.strokeWidth);
			int blurColor = ColorUtil.toArgb(labels.getDashes().index);
			Bitmap bmpToBeDrawn = contentBitmap;
			Bitmap extractAlpha = bmpToBeDrawn.extractAlpha();
			Paint paint = ImageUtils.obtainTextPaint();
			paint.setColor(blurColor);
			Canvas tempCanvas = new Canvas(bmpToBeDrawn);
			// OUTER blurs only outside the alpha shape, so the item itself is not blurred, only
			// surrounded.
			paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
			tempCanvas.drawBitmap(extractAlpha, 0, 0, paint);
			canvas.drawBitmap(bmpToBeDrawn, 0, 0, null);
			blurFlag = false;
		}
	}

	/*
	 * Applies Glow effect
	 */
	private void drawGlowEffect(Canvas canvas) {
		Shape2 shape2 = (Shape2) getShape();
		GradientShape glowStyle = shape2.getGeometryPath();
		GroupShape groupStyle = shape2.getFill2();

		// Runs only when the glow size (skewY) is non-zero. The alpha is 1 - rotation scaled to
		// 0..255 and shifted into the top byte, so a rotation of 0.25 gives 191, that is
		// 0xBF000000. A value of exactly -1 is treated as fully opaque.
		if (!glowFlag && glowStyle != null && !(glowStyle.skewY == 0.0d)) {
			glowFlag = true;
			double glowOpacity = 1 - glowStyle.rotation;
			int opacity;
			if (glowOpacity == -1) {
				opacity = 0xFF000000;
			} else {
				opacity = (int) (glowOpacity * 255) << 24;
			}

			int glowColorValue = (ColorUtil.toArgb(glowStyle.getGradient().index)
					& 0x00FFFFFF | opacity);

			float angle = (float) glowStyle.angle;
			// For outer glow, the shape's rotation is added to the glow angle when the fill group
			// style is present and visible.
			if (glowStyle.mode == ShadowStyle._ss_outer) {
				float what_we_need;
				if ((groupStyle != null && groupStyle.groupVisible) == true) {
					float degRotation = (float) Math.toDegrees(shape2
							.rotation);
					what_we_need = angle + degRotation;

				} else {
					what_we_need = angle + 0;
				}
				angle = what_we_need;
			}

			// Now, we consider the shadow distance.
			float glowSize = (float) toPixels(ImageUtils
					.pointsToInches(glowStyle.skewY));
			float glowBlur = (float) toPixels(ImageUtils
					.pointsToInches(glowStyle.skewX));
			// Unit direction of the glow. Outer offsets are (size*cos, -size*sin) because screen y
			// grows downward, and inner offsets are the opposite: angle 0 with size 10 gives (10,
			// 0) outer and (-10, 0) inner.
			float shadowAddX = (float) Math.cos(Math.toRadians(angle));
			float shadowAddY = (float) Math.sin(Math.toRadians(angle));
			int paddingHalfCorner = getStrokePadding(shape2);

			// The pooled bitmap is reused or replaced so that it matches the content size.
			outerGlowBitmap = BitmapPool.obtain(outerGlowBitmap, contentBitmap.getWidth(), contentBitmap.getHeight());
						
			Canvas glowCanvas = new Canvas(outerGlowBitmap);

			if (glowStyle.mode == ShadowStyle._ss_outer) {
				// We set the margin of X and Y here for only outer shadow.
				float offSetX = glowSize * shadowAddX;
				float offSetY = -(glowSize * shadowAddY);
				Bitmap mask = contentBitmap.extractAlpha();

				// First, create bitmap to give it as a mask
				outerGlowMaskBitmap = BitmapPool.obtain(outerGlowMaskBitmap, mask.getWidth(), mask.getHeight());		
				Canvas maskCanvas = new Canvas(outerGlowMaskBitmap);

				// Then create glow itself.
				Paint paint = ImageUtils.obtainTextPaint();
				paint.setColor(glowColorValue);
				BitmapShader shader = new BitmapShader(mask,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint.setShader(shader);
				if (glowBlur > 0){
					paint.setMaskFilter(new BlurMaskFilter(glowBlur, BlurMaskFilter.Blur.NORMAL));
				}

				// The rect is inset by the stroke padding and filled with the tinted, optionally
				// blurred alpha mask to form the glow shape.
				maskCanvas.drawRect(paddingHalfCorner, paddingHalfCorner, mask.getWidth() - paddingHalfCorner,
						mask.getHeight() - paddingHalfCorner, paint);
				// The glow is drawn offset, and the unshifted content goes on top, so only the
				// part sticking out stays visible.
				glowCanvas.drawBitmap(outerGlowMaskBitmap, offSetX, offSetY, null);
				glowCanvas.drawBitmap(contentBitmap, 0, 0, null);
				canvas.drawBitmap(outerGlowBitmap, 0, 0, null);
				
			} else if (glowStyle.mode == ShadowStyle._ss_inner) {
				// Initialization
				Paint paint = ImageUtils.obtainTextPaint();
				paint.setAntiAlias(true);
				paint.setDither(true);				

				float offSetX = -(glowSize * shadowAddX);
				float offSetY = glowSize * shadowAddY;
				// The inner glow is built in three passes. First a tinted copy of the content mask
				// goes into innerShadowBitmap. Then the content on white goes into
				// innerMaskBitmap, which is shifted and blurred into innerShadowMaskBitmap.
				// Finally that result cuts the tinted copy down with dstOut.
				Bitmap mask = contentBitmap.extractAlpha();
				

				// First, create bitmap to give it as a mask
				innerShadowBitmap = BitmapPool.obtain(innerShadowBitmap, mask.getWidth(), mask.getHeight());
				Canvas innerCanvas = new Canvas(innerShadowBitmap);				
				
				Paint bitmastPaint = ImageUtils.obtainTextPaint();
				bitmastPaint.setColor(glowColorValue);
				BitmapShader shader = new BitmapShader(mask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				bitmastPaint.setShader(shader);
				innerCanvas.drawRect(0, 0, mask.getWidth(),mask.getHeight(), bitmastPaint);
				
				innerMaskBitmap = BitmapPool.obtain(innerMaskBitmap, mask.getWidth(), mask.getHeight());				
				Canvas canvasMaskBitmap = new Canvas(innerMaskBitmap);				
				// White fills the parts outside the content, so the shifted, blurred copy covers
				// everything except a band along the inner edge.
				innerMaskBitmap.eraseColor(Color.WHITE);
				// Draw the mask. Then the mask will cover all the part of the shadow				
				canvasMaskBitmap.drawBitmap(contentBitmap, 0, 0, null);
												
				innerShadowMaskBitmap = BitmapPool.obtain(innerShadowMaskBitmap, mask.getWidth(), mask.getHeight());				
				Canvas canvasMaskDnSinner			= new Canvas(innerShadowMaskBitmap);				
				Paint blurBitMapPaint = ImageUtils.obtainTextPaint();
				if (glowBlur > 0) {
					blurBitMapPaint.setFilterBitmap(true);					
					blurBitMapPaint.setAntiAlias(true);
					blurBitMapPaint.setColor(Color.WHITE);
					blurBitMapPaint.setMaskFilter(new BlurMaskFilter(glowBlur+ paddingHalfCorner, BlurMaskFilter.Blur.NORMAL));
				}
				// Just to create the shadow inside the mask. Draw the shadow with blur option.
				canvasMaskDnSinner.drawBitmap(innerMaskBitmap, offSetX, offSetY, blurBitMapPaint);

				bitmastPaint.setColor(Color.WHITE);
				bitmastPaint.setShader(null);
				// Apply the mask, and "dtOut" to mask what ever part is INSIDE the shadow.
				bitmastPaint.setXfermode(XferModes.dstOut);				
				innerCanvas.drawBitmap(innerShadowMaskBitmap, 0, 0,	bitmastPaint);
	
				// The content is drawn first and the inner shadow over it, both into
				// outerGlowBitmap, which is then copied to the canvas.
				glowCanvas.drawBitmap(contentBitmap, 0, 0, null);
				glowCanvas.drawBitmap(innerShadowBitmap, 0, 0, null);
				canvas.drawBitmap(outerGlowBitmap, 0, 0, null);
								
			}
			// From here on contentBitmap refers to the glow result, so reflection, emboss and the
			// final draw in onDraw all use it.
			contentBitmap = outerGlowBitmap;
			
			glowFlag = false;
		}
	}

	/*
	 * Applies Emboss effect
	 */
	private void drawEmbossEffect(Canvas canvas) {
		Shape2 shape2 = (Shape2) getShape();
		Scene3DProps textStyle = shape2.getTextStyle();
		// Runs when either bevel is set. Each active bevel contributes the larger of its two
		// sizes, the larger of the two bevels is converted from points to pixels, and the result
		// is halved to give the emboss blur radius.
		if (textStyle != null
				&& (!(textStyle.topBevel == BevelType._bs_none) || !(textStyle.bottomBevel == BevelType._bs_none))) {
			double bottomBevel = (textStyle.bottomBevel != BevelType._bs_none) ? Math
					.max(textStyle.elevation, textStyle.depth)
					: 0;
			double topBevel = (textStyle.topBevel != BevelType._bs_none) ? Math.max(
					textStyle.bevelHeight, textStyle.bevelWidth) : 0;
			double segment = Math.max(bottomBevel, topBevel);
			float bevelOffSet = (float) toPixels(ImageUtils
					.pointsToInches(segment));
			bevelOffSet = bevelOffSet / 2.0f;
			// The light direction is the style's light angle plus 80 degrees, as (cos, sin, 0.5).
			// EmbossMaskFilter takes this with ambient 0.54 and specular 3.
			double angleinBetween = textStyle.lightAngle + 80;
			float angle = (float) Math.sin(Math.toRadians(angleinBetween));
			float angleX = (float) Math.cos(Math.toRadians(angleinBetween));
			float[] xy = {1f * angleX, 1f * angle, 0.5F };
			Bitmap bmpToBeDrawn = contentBitmap;
			Paint paint = ImageUtils.obtainTextPaint();
			Canvas tempCanvas = new Canvas(bmpToBeDrawn);
			paint.setAntiAlias(true);
			paint.setMaskFilter(new EmbossMaskFilter(xy, 0.54f, 3, bevelOffSet));
			tempCanvas.drawBitmap(bmpToBeDrawn, 0, 0, paint);
			canvas.drawBitmap(bmpToBeDrawn, 0, 0, null);
		}
	}

	/**
	 * Each has* predicate repeats the condition of its draw method; onDraw combines them to decide
	 * whether an offscreen layer is needed.
	 */
	private boolean hasReflection() {
		Shape2 shape2 = (Shape2) getShape();
		GroupShape FillStyle = shape2.getFill2();
		return (FillStyle != null && FillStyle.groupFlag) ? true : false;
	}

	private boolean hasGlow() {
		Shape2 shape2 = (Shape2) getShape();
		GradientShape glowStyle = shape2.getGeometryPath();
		return glowStyle != null && glowStyle.skewY != 0.0d;

	}

	private boolean hasBlur() {
		Shape2 shape2 = (Shape2) getShape();
		Outline labels = shape2.getLabels();
		return labels != null && labels.strokeWidth != 0.0d;
	}

	private boolean hasEmboss() {
		Shape2 shapeNode = (Shape2) getShape();
		Scene3DProps textstyle = shapeNode.getTextStyle();
		return (textstyle != null && (!(textstyle.topBevel == BevelType._bs_none) || !(textstyle.bottomBevel == BevelType._bs_none))) ? true
				: false;
	}

	/*
	 * Applies Reflection effect
	 */
	private void drawReflection(CGRect rcBounds) {
		// Builds the reflection from contentBitmap: rotated (when the group is not visible),
		// flipped vertically, faded by a white-to-transparent gradient and masked with srcIn, then
		// handed to placeShadowImage. A drawPercent of 0 is treated as 1, so the fade spans the
		// full height; with 0.5 and height 200 it ends at 100 and is transparent below.
		ShapeBase2 shapebase = getShape();
		CGRect bounds = getPixelBounds();
		// The view height minus the item's pixel bounds height; subtracted from the top so the
		// reflection lines up with the item rather than with the whole view.
		float diff = rcBounds.height() - bounds.height();
		float degRotation = 0f;
		Shape2 shape2 = (Shape2) shapebase;
		GroupShape groupStyle = shape2.getFill2();
		double drawPercent = groupStyle.groupY;
		if (drawPercent == 0)
			drawPercent = 1;

		Bitmap finalImage = null;
		int borderValue = (int) zoomedLength(groupStyle.groupScale);
		if (!groupStyle.groupVisible) {
			degRotation = (float) Math.toDegrees(shape2.getAbsoluteRotation());
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(degRotation);
		// Rotation is applied before the flip. createBitmap sizes the result to the transformed
		// bounds, so a rotated reflection can be larger than the content.
		matrix.postScale(1, -1);

		Bitmap faddedImage = Bitmap.createBitmap(contentBitmap, 0, 0,
				contentBitmap.getWidth(), contentBitmap.getHeight(),
				matrix, true);

		int width = faddedImage.getWidth();
		int height = faddedImage.getHeight();

		Paint paint = new Paint();

		gradientBitmap = BitmapPool.obtain(gradientBitmap, width, height);
		
		Canvas gradientCanvas = new Canvas(gradientBitmap);

		// Create Alpha gradient based on the drawPercent value
		LinearGradient shader = new LinearGradient(0, 0, 0, (float) (height * (drawPercent)),
						new int[] { Color.WHITE, Color.TRANSPARENT }, null,	Shader.TileMode.CLAMP);

		paint.setShader(shader);

		gradientCanvas.drawRect(0, 0, width, height, paint);
		paint.setShader(null);
		paint.setAntiAlias(true);

		reflectionMaskBitmap = BitmapPool.obtain(reflectionMaskBitmap, width, height);
		
		Canvas maskCanvas = new Canvas(reflectionMaskBitmap);

		maskCanvas.drawColor(Color.TRANSPARENT);
		maskCanvas.drawBitmap(gradientBitmap, 0, 0, paint);

		reflectionBitmap = BitmapPool.obtain(reflectionBitmap, width, height);
		
		Canvas targetCanvas = new Canvas(reflectionBitmap);

		targetCanvas.drawBitmap(faddedImage, 0, 0, paint);
		// srcIn keeps the flipped image only where the gradient mask has alpha, which produces the
		// fade.
		paint.setXfermode(XferModes.srcIn);
		targetCanvas.drawBitmap(reflectionMaskBitmap, 0, 0, paint);

		finalImage = reflectionBitmap;

		// The reflection is centered horizontally; vertically it is centered, moved down by the
		// zoomed group scale and corrected by diff.
		int left = (int) ((rcBounds.width() - finalImage.getWidth()) / 2.0f);

		int top = (int) (borderValue + (rcBounds.height() - finalImage.getHeight()) / 2.0f - diff);
		int bottom = top + finalImage.getHeight();

		// The image view is placed again for each reflection so that its size, alpha, rotation
		// and position follow the current style.
		this.placeShadowImage(left, top, finalImage.getWidth(), (bottom - top), finalImage,	(float) groupStyle.groupX, degRotation);
	}

	private void drawReflectionIfNeeded(CGRect rcBounds, Canvas canvas) {
		// Draws only when a reflection applies and no draw is already running; when the style no
		// longer has one, the leftover image view is removed.
		if (hasReflection() && !reflectionFlag){
			reflectionFlag = true;
			drawReflection(rcBounds);
			reflectionFlag = false;
		} else if (!hasReflection() && this.shadowImageView != null) {
			this.removeView(shadowImageView);
			this.shadowImageView = null;
		}
	}

	/*
	 * Places the reflection image below the item, rotated by the given angle.
	 */
	private void placeShadowImage(int left, int top, int width, int height,
			Bitmap bitmap, float alphaunfade, float ShadowRot) {
		// The image view is created once and then relaid out each time. Its alpha comes from the
		// group style, and the bitmap is only rebound when it changes. It rotates about this
		// view's pivot and is placed by mapping (left, bottom) through the inverse rotation, so
		// with no rotation its top edge sits at bottom.
		int bottom = top + height;
		if (this.shadowImageView == null) {
			this.shadowImageView = new ImageView(this.getContext());
			this.shadowImageView.setEnabled(false);
			this.addView(shadowImageView);
		}
		this.shadowImageView.layout(0, 0, width, height);
		this.shadowImageView.setAlpha(alphaunfade);
		if (!(this.shadowImageView.getDrawable() instanceof BitmapDrawable)
				|| ((BitmapDrawable) this.shadowImageView.getDrawable()).getBitmap() != bitmap)
			this.shadowImageView.setImageBitmap(bitmap);
		this.shadowImageView.setPivotX(this.getPivotX());
		this.shadowImageView.setPivotY(this.getPivotY());
		this.shadowImageView.setRotation(-ShadowRot);
		Matrix matrix = new Matrix();
		matrix.setRotate(ShadowRot);
		matrix.invert(matrix);
		float[] point = { left, bottom };
		matrix.mapPoints(point);
		int newX = (int) point[0];
		int newY = (int) point[1];
		shadowImageView.setX(newX);
		shadowImageView.setY(newY);
	}

	/**
	 * Prepare for garbage collection
	 */
	@Override
	public final void onDetached() {
		// Removes the reflection view, returns every pooled bitmap and releases the text view's
		// buffers before the base teardown. contentBitmap needs no separate recycle because it
		// points at layerBitmap or outerGlowBitmap.
		if (this.shadowImageView != null) {
			this.removeView(shadowImageView);
			this.shadowImageView = null;
		}
		BitmapPool.recycle(layerBitmap);
		BitmapPool.recycle(outerGlowBitmap);
		BitmapPool.recycle(reflectionBitmap);
		BitmapPool.recycle(innerShadowBitmap);
		BitmapPool.recycle(innerMaskBitmap);
		BitmapPool.recycle(innerShadowMaskBitmap);
		BitmapPool.recycle(outerGlowMaskBitmap);
		BitmapPool.recycle(gradientBitmap);
		BitmapPool.recycle(reflectionMaskBitmap);
				
		if (floatingView != null)
			floatingView.releaseBuffers();
		super.onDetached();
	}

	/**
	 * Returns 0 when the shape has no line format.
	 */
	public final float getBorderWidth() {
		Shape2 shape2 = (Shape2) getShape();
		LineFormat borderStyle = shape2.getGeometry();
		return borderStyle != null ? (float) borderStyle.width : 0.0f;
	}

	/**
	 * Besides the width, the flag is set to lineWidth > 0, and the pixel bounds are recomputed
	 * from parentView, which must be non-null here.
	 */
	public final void setBorderWidth(float lineWidth) {
		Shape2 shape = (Shape2) getShape();
		if (shape != null) {
			shape.setWidth2(lineWidth);
			shape.setFillFlag(lineWidth > 0.0f);
		}

		setPixelBounds(PIXEL_RECT.fromRect(parentView.getBounds(this)));
	}

	/**
	 * The alpha byte becomes a fraction; for example 0x80 gives 128 / 255 ≈ 0.502.
	 */
	public final void setBorderColour(int color) {
		Shape2 shape = (Shape2) getShape();
		if (shape != null) {
			shape.setStrokeWidth(color);
			shape.setPerimeter(Color.alpha(color) / 255F);
		}
	}

	/**
	 * Picture shapes skip the colour but still receive its alpha fraction.
	 */
	public final void setFillColor(int color) {
		Shape2 shape = (Shape2) getShape();
		if (shape != null) {
			if (!(shape instanceof PictureShape))
				shape.setStrokeDash(color);
			shape.setLineWidth(Color.alpha(color) / 255f);
		}
	}

	/**
	 * Black is returned when there is no shape or no line format.
	 */
	public final int getBorderColour() {
		Shape2 shape = (Shape2) getShape();
		if (shape != null) {
			LineFormat borderStyle = shape.getGeometry();
			if (borderStyle != null) {
				return ImageUtils.colorOf(borderStyle);
			}
		}
		return Color.BLACK;
	}

	/**
	 * Empty hook; subclasses draw here into either the offscreen layer or the screen canvas,
	 * whichever onDraw chose.
	 */
	void drawBackground(CGRect rcBounds, Canvas canvas) {
	}

	protected void drawForeground(Canvas canvas) {
	}

	@Override
	final void notifyMoved() {
		super.notifyMoved();
	}

	/**
	 * Hook that subclasses may override; when false, onDraw passes no fill style and
	 * setShapeOpacity leaves the fill alone.
	 */
	boolean usesFill() {
		return true;
	}

	/**
	 * Prepares for the textbox to be viewed
	 */
	@Override
	void onPrepare() {
		// Repeats the line-spacing choice from setShape against the current text area, then makes
		// the text view lay out again.
		if (floatingView != null) {
			if (!wrapsText())
				ItemOverlayView.setLineSpacing(floatingView.getDocument(), 60.0d);
			else {
				CGRect layoutrect = computeTextRect();
				double width = layoutrect.width() / dpi;
				ItemOverlayView.setLineSpacing(floatingView.getDocument(), width);
			}
			floatingView.invalidateLayout(true);
		}
	}

	/**
	 * Whether the event lies near a segment of the shape outline
	 */
	final boolean isNearLine(int index, MotionEvent event) {
		CGPoint point = CGPoint.create(event.getX(), event.getY());
		for (int i = 0; i < pathPoints.size() - 1; i++) {
			Point projected = ImageUtils.projectPoint(pathPoints.get(i).toPoint(), pathPoints.get(i + 1).toPoint(), point.toPoint());

			if (ImageUtils.distance(point, CGPoint.create(projected.x, projected.y)) < hitDistance)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null unless the 3D style tilts around X or Y. Camera depth falls as field of view
	 * rises: 0 gives 50, 60 gives (1 - 0.5) * 42 + 8 = 29, and 120 gives 8. The pre- and
	 * post-translations move the tilt about the style's center, expressed in pixels relative to
	 * the item bounds.
	 */
	private Matrix computeCameraMatrix() {
		Matrix cameraMatrix = null;
		Shape2 shape2 = (Shape2) getShape();
		if (shape2 != null) {
			Camera3DProps style = shape2.getStrokeStyle();
			if (style != null && (isRotated(style.rotationX) || isRotated(style.rotationY))) {
				float camDepth = (float) ((1 - (style.fieldOfView / 120f)) * 42 + 8);
				float flRotY = (float) style.rotationY;
				float flRotX = (float) style.rotationX;
				float flRotZ = (float) style.rotationZ;

				Accumulator cx = new Accumulator();
				Accumulator cy = new Accumulator();
				style.computeCenter(cx, cy);
				PIXEL_RECT rect = getPixelBounds();
				float centerX = toPixels(cx.total) - rect.left;
				float centerY = toPixels(cy.total) - rect.top;

				Camera cam = new Camera();
				cameraMatrix = new Matrix();

				cam.rotate(flRotY, flRotX, flRotZ);
				cam.setLocation(0, 0, -camDepth);
				cam.getMatrix(cameraMatrix);
				cameraMatrix.preTranslate(-centerX, -centerY);
				cameraMatrix.postTranslate(centerX, centerY);
			}
		}
		return cameraMatrix;
	}

	/**
	 * Render the model item to the canvas for display. Construct an appropriate
	 * rendering style based on the contents.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Sets up the renderer and camera transform, draws into either an offscreen layer or the
		// canvas, applies effects and finally calls the base drawing.
		CGRect rcBounds = CGRect.create(0, 0, getWidth(), getHeight());
		Shape2 shape2 = ((Shape2) getShape());
		// toPixels(1/72) is the pixel size of one point at the current scale.
		ShapeRenderer renderStyle = new ShapeRenderer(getContext(), toPixels(1 / 72f));

		renderStyle.bounds = getLocalRect();

		renderStyle.fillStyle = usesFill() ? shape2.getFill() : null;
		// The outline is passed to the renderer only when it is marked visible.
		renderStyle.lineStyle = shape2.getGeometry().visible ? shape2.getGeometry() : null;
		renderStyle.fill = shape2.getImageStyle();

		// Blur, reflection, glow and emboss are drawn into an offscreen layer first.
		boolean needAddAnotherLayer = hasBlur() || hasReflection() || hasGlow() || hasEmboss();

		// The base-class transform field is recomputed on each draw. When set, the absolute
		// rotation is prepended about the pivot, and the canvas is saved so it can be restored
		// below.
		transform = computeCameraMatrix();
		if (transform != null) {
			float degRotation = (float) ColorUtil.toDegrees(shape2.getAbsoluteRotation());
			Matrix c = transform;
			if (degRotation != 0.0f) {
				Matrix m = new Matrix();
				m.setRotate(degRotation, getPivotX(), getPivotY());
				c.preConcat(m);
			}
			canvas.save();
			canvas.concat(transform);
		}

		// The float view has to be updated too.
		// We just pass the transform reference to SelectionHandlerView.
		if (floatingView != null) {
			// The text view learns whether it is drawn through the layer and receives the same
			// transform.
			floatingView.setLayered(needAddAnotherLayer);
			floatingView.setTransform(transform);
		}
		
		Canvas parentLayer = canvas;

		// The pooled layer is sized to the view, and contentBitmap points at it so the effect
		// methods work on it.
		if (needAddAnotherLayer) {
			layerBitmap = BitmapPool.obtain(layerBitmap, getWidth(), getHeight());
			contentBitmap = layerBitmap;
			parentLayer = new Canvas(contentBitmap);
		}

		// updateOverflow runs only when there is a fill or a visible line to draw.
		if (renderStyle.fillStyle != null || renderStyle.lineStyle != null) {

			renderStyle.useStyle = true;
			updateOverflow(parentLayer, renderStyle);
		}

		drawBackground(rcBounds, parentLayer);
		drawForeground(parentLayer);

		if (needAddAnotherLayer) {
			if (floatingView != null) {
				// The text snapshot is copied into the layer so the effects also apply to the
				// text. A rotated snapshot is turned about the text view's pivot and then moved to
				// its position.
				if (floatingView.getSnapshot() != null) {
					// bm_FloatingTextBoxImage : Get the current drawn image.
					Bitmap bm_FloatingTextBoxImage = floatingView.getSnapshot();
					// degRotation: Rotation of that textbox
					float degRotation = floatingView.getRotation();
					if (degRotation != 0.0f) {
						// Get pivot of that rotation
						float pivotX = floatingView.getPivotX();
						float pivotY = floatingView.getPivotY();
						Matrix m = new Matrix();

						m.setRotate(degRotation, pivotX, pivotY);
						m.postTranslate(floatingView.getLeft(), floatingView.getTop());

						parentLayer.drawBitmap(bm_FloatingTextBoxImage, m, null);
					} else {
						parentLayer.drawBitmap(bm_FloatingTextBoxImage,
								floatingView.getLeft(), floatingView.getTop(), null);
					}
				}
			}

			// The order matters: glow can replace contentBitmap, reflection and emboss read
			// whatever it then holds, and the final draw copies that result to the screen.
			drawBlurEffect(parentLayer);
			drawGlowEffect(parentLayer);
			drawReflectionIfNeeded(rcBounds, parentLayer);
			drawEmbossEffect(parentLayer);
			canvas.drawBitmap(contentBitmap, 0, 0, null);
		} else {
			// In this branch hasReflection is false, so the call only removes a leftover
			// reflection image view.
			drawReflectionIfNeeded(rcBounds, canvas);
		}

		if (transform != null) {
			canvas.restore(); // Restore the canvas properly
		}

		// The base drawing runs after the restore, so it is not affected by the camera transform.
		super.onDraw(canvas);
	}

	// Some old Android device does not have this function.
	@TargetApi(11)
	private void setViewAlpha(float param) {
		// setAlpha is only called on API 11 and above; older devices keep full opacity.
		if (Build.VERSION.SDK_INT >= 11)
			this.setAlpha(param);
	}

	/**
	 * Signals the user interaction should be reset and a redraw begun
	 */
	@Override
	public final void refreshView() {
		// Clearing dragging ends the edit state: touches are no longer forwarded and delete is
		// offered again.
		invalidate();
		dragging = false;
	}

	/**
	 * Stops and drops the pending tap timer, so the next press counts as a first tap.
	 */
	public final void cancelTapTimer() {
		if (tapTimer != null) {
			tapTimer.cancel();
			tapTimer = null;
		}
	}

	/**
	 * Any earlier timer is cancelled first, so at most one runs.
	 */
	private void startTapTimer() {
		cancelTapTimer();
		tapTimer = new DelayedNoteTask(this, 400, 400);
		tapTimer.start();
	}

	/**
	 * Handle the select or resize events for the contained text container
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While editing or scrolling, a copy of the event shifted into the text view's coordinates
		// goes to the text view and is recycled afterwards; the original reaches super only if the
		// text view did not consume it.
		boolean flag = false;
		if (dragging || (floatingView != null && floatingView.isScrolling())) {
			MotionEvent offsetEvent = MotionEvent.obtain(event);
			CGPoint local = DocumentLayoutHelper.convertPointBetweenViews(this, floatingView);
			offsetEvent.offsetLocation(local.x, local.y);
			flag = floatingView.dispatchTouchEvent(offsetEvent);
			offsetEvent.recycle();
		}
		return flag || super.dispatchTouchEvent(event);
	}

	/**
	 * Handles select and resize events for the item
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handling runs first; its result is returned unless the tap-to-edit or hyperlink
		// logic below takes over.
		boolean handled = super.onTouchEvent(event);
		boolean result = true;
		// A second finger cancels any pending tap.
		if (event.getPointerCount() != 1) {
			cancelTapTimer();
			result = handled;
		} else {
			result = handled;
			// Tap-to-edit applies only to enabled, dirty items that support text and are not
			// already editing.
			if (isEnabled() && isDirty() && supportsFloating() && !dragging) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downRawPoint = CGPoint.create(event.getRawX(), event
							.getRawY());
					if (tapTimer == null) {
						dragTouch = false;
						startTapTimer();
						result = true;
					} else {
						dragTouch = true;
						result = true;
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (downRawPoint == null)
						cancelTapTimer();
					else {
						int dx = (int) (event.getRawX() - downRawPoint.x);
						int dy = (int) (event.getRawY() - downRawPoint.y);
						// Squared distances avoid a square root: with a slop of 8, the limit is
						// 64, so a move of (6, 6) gives 72 and cancels the tap.
						if (dx * dx + dy * dy > touchSlop * touchSlop)
							cancelTapTimer();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP && tapTimer != null && dragTouch) {
					cancelTapTimer();
					startDrag(event.getX(), event.getY());
				}
			}
			// The hyperlink path runs only when the steps above left result false. It always
			// returns true for an editable item with a hyperlink, and follows the link on release
			// unless the finger moved past the slop or the gesture was cancelled.
			if (!result) {
				Hyperlink2 hyperlink = getHyperlink();
				if (isEditable() && hyperlink != null) {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN: {
						downRawPoint = CGPoint.create(event.getRawX(), event.getRawY());
						linkTapPending = true;
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (linkTapPending)
							controller.apply(hyperlink);
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (downRawPoint != null) {
							int dx = (int) (event.getRawX() - downRawPoint.x);
							int dy = (int) (event.getRawY() - downRawPoint.y);
							if (dx * dx + dy * dy > touchSlop * touchSlop) {
								linkTapPending = false;
							}
						}
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_POINTER_DOWN: {
						linkTapPending = false;
						break;
					}
					}
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * The listener is notified, dragging is set and the text is made editable. The tap position is
	 * then converted into the text view's coordinates so the caret lands where the user tapped.
	 */
	private void startDrag(float x, float y) {
		if (listener != null)
			listener.onZoom(this);
		dragging = true;
		// The text becomes editable here (it stays read-only until now).
		floatingView.getDocument().setEnabled(true);
		floatingView.editor.setEditingEnabled(true);
		// The text's page is no longer its measured height, so typed text has room to be laid out.
		floatingView.resetZoom();
		floatingView.startEditing();
		CGPoint local = DocumentLayoutHelper.convertPointBetweenViews(this, floatingView);
		floatingView.tapAt(local.x + x, local.y + y);
	}

	/**
	 * Dismiss the text box when the shape is deselected or removed.
	 */
	@Override
	public final boolean notifyDeselected() {
		// Ends the text session and clears the edit state before the base deselect.
		if (supportsFloating() && (floatingView != null)) {
			floatingView.endSession();
			refreshView();
		}
		return super.notifyDeselected();
	}

	@Override
	public boolean shouldDismissKeyboard() {
		return supportsFloating();
	}

	@Override
	public final void hideKeyboard() {
		// No action
	}

	/**
	 * Go-to depends on whether the controller accepts the shape's hyperlink; any id other than
	 * delete or go-to yields false.
	 */
	@Override
	protected final boolean acceptsIndex(int id) {
		// Delete is unavailable while the text is being edited
		boolean delete = id == R.id.o2__menu_delete && !dragging;		
		
		// This view supports "Go To" for hyperlinks
		if (id == R.id.o2__menu_go_to) {
			return controller.accepts(getHyperlink());
		}
		return delete;
	}

	private Hyperlink2 getHyperlink() {
		ShapeBase2 shapebase = getShape();
		return shapebase instanceof Shape2 ? ((Shape2) shapebase).getHyperlink() : null;
	}

	/**
	 * Resources are released before the listener is told, via onSelect, that this item is going
	 * away.
	 */
	private void deleteItem() {
		onDetached();
		listener.onSelect(this);
	}


	@Override
	public final void setIndex(int id) {
		// Ids other than delete and go-to are ignored.
		if (id == R.id.o2__menu_delete) {
			deleteItem();			
		} else if (id == R.id.o2__menu_go_to) {
			controller.apply(getHyperlink());
		}
	}

	@Override
	public final boolean isShowing() {
		// The menu is rebuilt from scratch, and the return value tells whether at least one label
		// was added.
		resetMenu();
		boolean flag = false;
		if (acceptsIndex(R.id.o2__menu_delete)) {
			showLabel(
					R.id.o2__menu_delete,
					citrix.android.content.Context
							.getString(getContext(), R.string.o2__menu_delete));
			flag = true;
		}
		if (acceptsIndex(R.id.o2__menu_copy)) {
			showLabel(
					R.id.o2__menu_copy,
					citrix.android.content.Context.getString(getContext(),
							R.string.o2__menu_copy));
			flag = true;
		}
		if (acceptsIndex(R.id.o2__menu_go_to)) {
			showLabel(
					R.id.o2__menu_go_to,
					citrix.android.content.Context.getString(getContext(),
							R.string.o2__menu_go_to));
			flag = true;
		}

		return flag;
	}

	@Override
	public final float getZoom() {
		// The zoom reported to the text view is the same dpi factor used to scale it.
		return dpi;
	}

	@Override
	public final InputMethodManager getInputMethodManager() {
		// Looks up the input method service through the context helper under its standard name.
		return (InputMethodManager) citrix.android.content.Context
				.getSystemService(getContext(), "input_method");
	}



	/**
	 * Called with either 60 or the text area width divided by dpi, depending on wrapsText.
	 */
	protected static void setLineSpacing(Document doc, double lineheight) {
		// Only the first section's page width (inches) is set, as DocumentScrollView.setPageSpacing does.
		doc.getFirstSection(0).ensureHeader().startValue = lineheight;
	}
}
