/*
 * Displays one presentation slide as a container of shape frame views that can be edited or shown
 * read-only, and draws its background from two fill layers. Setting a slide rebuilds the child
 * views from its placeholder items, then resolves the fills of the slide and of its top parent.
 * Image fills are decoded into cached bitmaps guarded by a single lock and rescaled lazily, when
 * drawn or after the padding changes. Edits, drags and layout changes are passed on to the slide
 * edit listener, and a thumbnail can be drawn off screen with the overlay view left out.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ContainerFrameView;
import com.valroro.notes.FloatingItemContainerView;
import com.valroro.notes.ItemOverlayView;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import formula.BitmapPool;
import formula.ByteBlock2;
import formula.ByteBuffer2;
import formula.ImageType;
import formula.ColorUtil;
import formula.AnimationSequence;
import formula.Drawable2;
import formula.EllipseShape;
import formula.FillType;
import formula.Fill;
import formula.FreeformShape;
import formula.ImageUtils;
import formula.LayoutShape;
import formula.ConnectorShape;
import formula.ListParagraph;
import formula.PictureShape;
import formula.PlaceholderContainer;
import formula.PlaceholderType;
import formula.PolygonShape;
import formula.RoundRectShape;
import formula.ShapeBase2;
import formula.ShapeContainer5;
import formula.ShapeGroup2;
import formula.ShapeGroup3;
import formula.SlideContainer2;
import formula.SlideEffectBase;
import formula.SlideEditListener;
import formula.StringValue;
import formula.TextBodyView;
import formula.TriangleShape;
import formula.ShapeRenderer;

public class SingleSlideView extends FloatingItemContainerView {
    /**
     * When false, placeholder text boxes whose shape has a hyperlink get a double-tap hint
     * inserted while the slide's views are built.
     */
    private boolean         interactive;
    PlaceholderContainer    currentSlide        = null;
    public                  SlideEditListener   slideViewListener   = null;

    SlideEffectBase slideListener;

    public TextureView textureView;

    /**
     * Whether the slide is shown read-only; child views are disabled while it is set.
     */
    boolean readOnly;

    /**
     * Last pixel frame applied as padding to the background image view; a different frame triggers
     * a rescale of the cached backgrounds.
     */
    private PIXEL_RECT    lastPadding = PIXEL_RECT.empty2();
    ImageView               backgroundImageView;
    /**
     * The primary slot holds the top parent's background image and the secondary slot holds the
     * slide's own; each has a decoded bitmap, a copy scaled to the view size and a dirty flag.
     */
    private Bitmap          primaryBitmap;
    private Bitmap          secondaryBitmap;
    private Bitmap          primaryScaledBitmap;
    private Bitmap          secondaryScaledBitmap;
    /**
     * Set when the padding changes, so both scaled copies are rebuilt on their next use.
     */
    private boolean         needsRescale;
    /**
     * Set when a new bitmap is decoded for the slot; cleared once its scaled copy has been
     * rebuilt.
     */
    private boolean         primaryDirty;
    private boolean         secondaryDirty;
    /**
     * Fill last used to decode each slot's bitmap, kept retained so that a later fill with the
     * same image block can reuse the decoded bitmap.
     */
    private Fill          primaryFill;
    private Fill          secondaryFill;
    /**
     * Guards every bitmap, fill and dirty-flag field above, because decoding, drawing and
     * rescaling all touch them.
     */
    private final Object    bitmapLock          = new Object();
    /**
     * True only inside drawToBitmap, where drawChild uses it to leave out the overlay view.
     */
    private boolean         drawingToBitmap;
    public AnimationSequence selectionHandler;
    public formula.TextLayout textLayout;

    /**
     * Constructor
     *
     * @param ctx the Android context
     * @param interactivity whether this slide is interactive
     */
    public SingleSlideView(Context ctx, boolean interactivity) {
        super(ctx);
        interactive = interactivity;

        initView();
    }

    /**
     * Constructor
     *
     * @param ctx the Android context
     * @param attrs the AttributeSet
     */
    public SingleSlideView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        interactive = false;

        initView();
    }

    /**
     * Child clipping is turned off so that frames and handles can draw past the slide's edges.
     */
    private void initView() {
        setBackgroundColor(Color.WHITE);
        topLevel = true;
        selectable = true;
        setClipChildren(false);
        setClipToPadding(false);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isDirty() {
        // Reports true only when the view is not read-only and either there is no controller or
        // the controller is valid; isShowing uses it to decide whether the background menu items
        // appear.
        return !readOnly && (controller == null || controller.isValid());
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isEditable() {
        return readOnly;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean shouldDismissKeyboard() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final ArrayList getSelectionList() {
        // Collects views for the selection; a selected shape inside an unlocked group contributes
        // the views of the whole group instead of its own view.
        ArrayList res = new ArrayList();
        boolean addedGroup = false;
        for (BaseOfficeDocumentFrameView item : selected) {
            addedGroup = false;
            ShapeBase2 sb = item.getShape();

            ShapeGroup3 sg = null;
            // A group parent may be a ShapeGroup3 directly, or a ShapeGroup2 whose geometry field
            // holds the ShapeGroup3.
            if (sb.parent instanceof ShapeGroup3) {
                sg = (ShapeGroup3)sb.parent;
            } else if (sb.parent instanceof ShapeGroup2) {
                sg = ((ShapeGroup2)sb.parent).geometry;
            }

            if (sg != null && !sg.locked()) {
                addedGroup = true;
                res.addAll(getViewsForGroup(sg));
            }
            if (!addedGroup) {
                res.add(item);
            }
        }
        return res;
    }

    /** {@inheritDoc} */
    @Override
    public final BaseOfficeDocumentFrameView createViewFor(ShapeBase2 item) {
        return getFrameView(item, true);
    }

    /**
     * Wraps the base factory and sets the enabled state on the new view; a null result from the
     * base is passed through unchanged.
     */
    private BaseOfficeDocumentFrameView getFrameView(ShapeBase2 item, boolean enabled) {
        BaseOfficeDocumentFrameView sv = super.createViewFor(item);
        if (sv != null) {
          sv.setEnabled(enabled);
        }

        return sv;
    }

    private StringValue createPlaceholderText(TextBodyView tbv) {
        // Title kinds get the title hint, the two subtitle kinds get the subtitle hint, and every
        // other placeholder kind gets the generic text hint.
        final PlaceholderType type = ((RoundRectShape)tbv.shape).shapeType;
        String hint;

        switch (type) {
        case _st_title:
        case _st_center_title:
        case _st_master_title:
        case _st_master_center_title:
        case _st_vertical_title:
            hint = getResources().getString(R.string.o2__double_tap_to_add_title);
            break;
        case _st_master_sub_title:
        case _st_sub_title:
            hint = getResources().getString(R.string.o2__double_tap_to_add_subtitle);
            break;
        default:
            hint = getResources().getString(R.string.o2__double_tap_to_add_text);
            break;
        }

        return new StringValue(hint);
    }

    private void insertPlaceholder(ContainerFrameView cfv, TextBodyView tbv) {
        StringValue sv = createPlaceholderText(tbv);

        ListParagraph tm = tbv.getTextBody().imageData;
        // Inherited placeholder text is left alone; otherwise the hint is inserted at the first
        // cursor position of the text store.
        if (!tbv.isPlaceholderInherited()) {
            tm.store.insertText(tm.getCursor(0), sv, null);
        }

        // The model is set on the frame view even when no hint was inserted, and child bounds are
        // updated afterwards so the frame can fit the text.
        cfv.setModel(tm);
        updateChildBounds();
    }

    /**
     * Clears all child views first, so a null slide leaves the view empty.
     */
    private void setSlideContent(PlaceholderContainer slide) {
        removeAllChildViews();
        if (slide != null) {
            initShapes(slide);
        }
    }

    private void initShapes(PlaceholderContainer slide) {
        if (slide != null) {
            // Loops over the count returned by countPlaceholders rather than a size on the slide;
            // null items are skipped.
            int count = ColorUtil.countPlaceholders(slide, true);

            for (int i = 0 ; i < count ; ++i) {
                TextBodyView tbv = slide.getItemAt(i);
                if (tbv != null) {
                    boolean autoFit = tbv.autoFit;
                    boolean wrap = tbv.wrapText;

                    // Only auto-fit items get a frame view, enabled only when the item wraps its
                    // text.
                    if (autoFit) {
                        ShapeBase2 sb = tbv.shape;
                        BaseOfficeDocumentFrameView sv = getFrameView(sb, wrap);

                        if (sb.hasHyperlink() && !interactive) {
                            if (sv instanceof ContainerFrameView) {
                                insertPlaceholder((ContainerFrameView)sv, tbv);
                            }
                        }
                    }

                    // Every non-null item is released once it has been handled, whether or not a
                    // view was created for it.
                    tbv.release();
                }
            }
        }
    }

    /**
     * Set the slide to display
     * @param slide the slide
     */
    public final void setSlide(PlaceholderContainer slide) {
        // Selection is reset and content rebuilt only when the slide actually changes.
        // applyReadOnly still runs every time so that the enabled state follows readOnly.
        if (currentSlide != slide) {
            resetSelection();

            currentSlide = slide;
            refreshSlideContent();
        }
        // With no slide change this only reapplies the read-only state to the existing children.
        applyReadOnly();
    }

    final void refreshSlideContent() {
        setSlideContent(currentSlide);
        updateChildBounds();

        if (currentSlide != null) {
            // The slide's own fill goes to the secondary slot and the top parent's fill to the
            // primary slot. onDraw and showSlideBackground rely on this mapping.
            updateBackground(currentSlide, false);

            ShapeContainer5 cc = currentSlide.getTopParent();
            if (cc != null) {
                updateBackground(cc, true);
            }
        }
    }

    /**
     * Recycles the slot's previous bitmap unless the same object is being stored again; passing
     * null recycles the old bitmap and empties the slot. The scaled copies are not touched here.
     */
    private void setCachedBitmap(Bitmap bitmap, boolean primary) {
        synchronized (bitmapLock) {
            if (primary) {
                if (primaryBitmap != null && bitmap != primaryBitmap) {
                    primaryBitmap.recycle();
                }
                primaryBitmap = bitmap;
            } else {
                if (secondaryBitmap != null && bitmap != secondaryBitmap) {
                    secondaryBitmap.recycle();
                }
                secondaryBitmap = bitmap;
            }
        }
    }

    /**
     * Returns the slot's cached bitmap when both the new and the stored fill are image fills
     * sharing the same image block; otherwise it marks the slot dirty, decodes the image and makes
     * the resolved fill the slot's stored fill.
     */
    private Bitmap renderBackground(ShapeContainer5 sc, boolean primary) {
        Bitmap b = null;
        Fill fill = sc.resolveFillFormat();

        synchronized (bitmapLock) {
          // Callers only reach here with an image fill, so fill.image is expected to be non-null
          // in these comparisons.
          if (primary && primaryFill != null && primaryFill.fillType == FillType._ft_image
              && fill.image.image == primaryFill.image.image) {
            b = primaryBitmap;
          } else if (!primary && secondaryFill != null && secondaryFill.fillType == FillType._ft_image
              && fill.image.image == secondaryFill.image.image) {
            b = secondaryBitmap;
          }

          if (b == null) {
            if (primary) {
                primaryDirty = true;
            } else {
                secondaryDirty = true;
            }

            Drawable2 d = fill.image;
            if (d != null) {
                ByteBlock2 imageBlock = d.image;
                // EMF and WMF pictures are rendered at the view's current size; other image kinds
                // are decoded from the raw bytes, with the length limited by
                // BitmapPool.clampLength.
                if (d.kind == ImageType._it_emf || d.kind == ImageType._it_wmf) {
                    b = ImageUtils.decodeImage(imageBlock, d.kind, getWidth(), getHeight());
                } else {
                    int clamp = BitmapPool.clampLength(imageBlock.length());
                    b = BitmapPool.decodeBitmap(imageBlock.getData(), clamp);
                }
                if (b != null) {
                    // The colour effect is taken from the container's resolved line format and
                    // applied to the decoded bitmap.
                    b = ImageUtils.applyColorEffect(b, sc.resolveLineFormat());
                }
            }

            if (primary) {
                // The new fill is retained before the old one is released, so the slot never holds
                // a fill that has already been released.
                fill.retain();
                if (primaryFill != null) {
                    primaryFill.release();
                }
                primaryFill = fill;
            } else {
                fill.retain();
                if (secondaryFill != null) {
                    secondaryFill.release();
                }
                secondaryFill = fill;
            }
          }
        }
        return b;
    }

    /**
     * Only image fills produce a bitmap; for any other fill, or no fill, null is stored, which
     * recycles the slot's previous bitmap.
     */
    private void updateBackground(ShapeContainer5 sc, boolean primary) {
        Fill fill = sc.resolveFillFormat();
        Bitmap b = null;
        if (fill != null && fill.fillType == FillType._ft_image) {
            b = renderBackground(sc, primary);
        }
        setCachedBitmap(b, primary);
    }

    /** {@inheritDoc} */
    @Override
    public final BaseOfficeDocumentFrameView addShapeView(ShapeBase2 sb) {
        // Adds the shape, lays the children out again and notifies the listener that the slide
        // changed.
        BaseOfficeDocumentFrameView sv = insertShape(sb);

        updateChildBounds();
        commitEdit();

        return sv;
    }

    /** {@inheritDoc} */
    @Override
    public final void onSelect(BaseOfficeDocumentFrameView sv) {
        ShapeBase2 sb = sv.getShape();
        // The selected shape is removed from the current slide before the base selection handling
        // runs; currentSlide must be set.
        currentSlide.removeChild(sb);
        super.onSelect(sv);

        commitEdit();
    }

    /**
     * Creates an empty zero-sized shape of the matching kind on the current slide, then copies the
     * source shape's data onto it. The checks run in order and the first match wins; a shape of
     * any other type returns null and nothing is copied.
     */
    private ShapeBase2 copyToCurrentSlide(ShapeBase2 sb) {
        ShapeBase2 si = null;

        if (sb instanceof ConnectorShape) {
            si = currentSlide.addLine(0, 0, 0, 0);

        } else if (sb instanceof PictureShape) {
            si = currentSlide.addTextBox(0, 0, 0, 0);

        } else if (sb instanceof RoundRectShape) {
            si = currentSlide.addRect(0, 0, 0, 0);
            RoundRectShape clone = (RoundRectShape)si;
            RoundRectShape orig = (RoundRectShape)sb;
            // Rounded rectangles also carry their adjusted values over to the new shape's cache.
            clone.refreshCache(orig.adjusted);

        } else if (sb instanceof TriangleShape) {
            si = currentSlide.addTriangle(0, 0, 0, 0);

        } else if (sb instanceof PolygonShape) {
            PolygonShape orig = (PolygonShape)sb;
            si = currentSlide.addPolygon(0, 0, 0, 0, orig.sides);

        } else if (sb instanceof EllipseShape) {
            si = currentSlide.addEllipse(0, 0, 0, 0);

        } else if (sb instanceof FreeformShape) {
            FreeformShape orig = (FreeformShape)sb;
            si = currentSlide.addNamedShape(0, 0, 0, 0, orig.shapeRecord);
        }

        if (ImageUtils.isNotNull(si)) {
            sb.copyTo(si);
        }

        return si;
    }

    private BaseOfficeDocumentFrameView insertShape(ShapeBase2 sb) {
        CGPoint center = getViewCenter();

        // Fits the shape into a box a quarter of the view width, divided by dpi, keeping its
        // aspect. Example: view width 800, dpi 2 gives size 100; a cached 200 by 100 shape has
        // aspect 0.5, so it becomes 100 wide and 50 high.
        float size = (float)(getWidth() / 4) / dpi;
        float width, height;

        height = (float)sb.getCachedHeight();
        width = (float)sb.getCachedWidth();

        float aspect = height / width;

        // Equal sides skip the aspect branch and give a square of side size.
        if (width != height) {
          if (aspect > 1) {
              width = size / aspect;
              height = size;
          } else {
              width = size;
              height = size * aspect;
          }
        } else {
          width = size;
          height = size;
        }

        // Pictures are sized instead to half the view width divided by dpi, with height taken from
        // the raw image aspect.
        if (sb instanceof PictureShape) {
            PictureShape fs = (PictureShape)sb;
            aspect = (float)fs.imageData.rawHeight / (float)fs.imageData.rawWidth;
            width = (float)(getWidth() / 2) / dpi;
            height = width * aspect;
        }

        // Centres the shape on the view's centre, with the centre converted by the same dpi
        // division as the size.
        float x = (center.x / dpi) - (width / 2);
        float y = (center.y / dpi) - (height / 2);

        sb.setCorners(x, y, x + width, y + height);

        // The positioned source is copied onto a new shape on the slide, and the copy's view
        // becomes the selection.
        ShapeBase2 si = copyToCurrentSlide(sb);
        BaseOfficeDocumentFrameView sv = getFrameView(si, true);
        setSelectedView(sv);
        return sv;
    }

    /**
     * Set the background image
     * @param imageData the image data
     */
    public final void setBackgroundImage(ByteBuffer2 imageData) {
        // The new image is always tagged as PNG regardless of the bytes in the buffer.
        Drawable2 d = new Drawable2();
        d.setImage(imageData);
        d.kind = ImageType._it_png;

        // Needs a current slide and a listener to be set. The slide's fill format is created if
        // absent, and its image replaced.
        currentSlide.ensureFillFormat().setImage(d);
        // Dropping the stored secondary fill forces renderBackground to decode the new image
        // instead of comparing it with the old one.
        if (secondaryFill != null) {
          secondaryFill.release();
          secondaryFill = null;
        }
        updateBackground(currentSlide, false);
        slideViewListener.onSlideChanged();
    }

    /** {@inheritDoc} */
    @Override
    public final void applyStyle(ByteBuffer2 imageBuffer) {
        CGPoint center = getViewCenter();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inJustDecodeBounds makes BitmapFactory read only the image size and MIME type, without
        // allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBuffer.getData2(), 0, imageBuffer.length(), opt);

        if (opt.outHeight > 0 && opt.outWidth > 0) {
            float width = (float)opt.outWidth;
            float height = (float)opt.outHeight;

            float aspect = height / width;
            // Images wider than half the view are shrunk to that width, keeping their aspect.
            // Example: a 1200 by 900 image in an 800-wide view gets limit 400, so it becomes 400
            // by 300.
            float limit = (float)(getWidth() / 2);
            if (width > limit) {
                width = limit;
                height = width * aspect;
            }

            // Position is computed in pixels around the view centre and then divided by dpi, the
            // same conversion applied to the size passed below.
            float x = (center.x - (width / 2)) / dpi;
            float y = (center.y - (height / 2)) / dpi;

            // The image kind comes from the MIME type reported by the bounds-only decode.
            ImageType kind = BitmapPool.imageTypeFor(opt.outMimeType);
            PictureShape pp = currentSlide.addStyledTextBox(x, y, width / dpi, height / dpi, imageBuffer, kind);
            if (pp != null) {
                BaseOfficeDocumentFrameView sv = createView(pp);
                setSelectedView(sv);
                commitEdit();
            }
        }
    }

    private CGPoint getViewCenter() {
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        return CGPoint.create(x, y);
    }

    /**
     * Draws one background layer into the frame under the bitmap lock; a null fill is treated as
     * empty, and empty or any other fill type draws nothing.
     */
    private void drawBackgroundFill(Canvas canvas, Fill fill, PIXEL_RECT pixelFrame, boolean primary) {
        synchronized (bitmapLock) {
          FillType ft = FillType._ft_empty;
          if (fill != null) {
              ft = fill.fillType;
          }

          switch (ft) {
          case _ft_solid:
              int color = ImageUtils.colorOf(fill);
              Paint textPaint = ImageUtils.obtainTextPaint();
              textPaint.setColor(color);
              textPaint.setStyle(Paint.Style.FILL);
              canvas.drawRect(pixelFrame, textPaint);
              break;
          case _ft_gradient:
              // The renderer gets a toPixels value of 1/72 as its second argument and fills a
              // rectangle path covering the whole frame.
              ShapeRenderer pcr = new ShapeRenderer(getContext(), toPixels((float)(1 / 72.0)));
              pcr.bounds = pixelFrame;

            if (ImageUtils.isNotNull(fill)) {
                pcr.fillStyle = fill;
                pcr.useStyle = false;
                Path path = new Path();
                path.addRect(pixelFrame, Path.Direction.CCW);
                pcr.draw(null, path, canvas);
            }

              break;
          case _ft_image:
              Bitmap b;
              // The flag passed to getScaledBitmap is inverted: passing !primary selects the
              // matching slot, so the primary layer reads primaryScaledBitmap.
              b = getScaledBitmap(!primary, (int)pixelFrame.width(), (int)pixelFrame.height());
              if (b != null) {
                canvas.drawBitmap(b, null, pixelFrame, ImageUtils.obtainTextPaint());
              }
              break;
          }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (currentSlide != null) {
            PIXEL_RECT pixelFrame = PIXEL_RECT.create3(0, 0, getWidth(), getHeight());

            // The top parent's fill is drawn first, and the slide's own fill is drawn over it.
            if (currentSlide.getTopParent() != null) {
                Fill topFill = currentSlide.getTopParent().resolveFillFormat();
                drawBackgroundFill(canvas, topFill, pixelFrame, true);
            }

            Fill fill = currentSlide.resolveFillFormat();
            drawBackgroundFill(canvas, fill, pixelFrame, false);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final boolean notifyDeselected() {
        super.notifyDeselected();
        BaseOfficeDocumentFrameView sv = getSelectedView();
        // Returns the selected child's own result, or true when nothing is selected.
        boolean selected = (sv != null) ? sv.notifyDeselected() : true;
        return selected;
    }

    /** {@inheritDoc} */
    @Override
    protected final boolean dismissKeyboard(View touchedView) {
        // A tap outside keeps the selection only while the selected overlay is being dragged;
        // otherwise the selection is cleared. The method always returns false.
        BaseOfficeDocumentFrameView sv = getSelectedView();

        if (sv != null) {
            boolean eaten = false;
            if (sv instanceof ItemOverlayView) {
                ItemOverlayView dsv = (ItemOverlayView)sv;
                if (dsv.dragging) {
                    dsv.floatingView.isDirty();
                    eaten = true;
                }
            }

            if (!eaten) {
                setSelectedView(null);
            }
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final void onUnselect(BaseOfficeDocumentFrameView sv) {

    }

    /** {@inheritDoc} */
    @Override
    public final void scrollTo2(BaseOfficeDocumentFrameView sv) {
        slideViewListener.onScrollStarted();
    }

    /** {@inheritDoc} */
    @Override
    public final void onDragStart(BaseOfficeDocumentFrameView sv) {
        super.onDragStart(sv);
        slideViewListener.onShapeSelected(sv);
    }

    /** {@inheritDoc} */
    @Override
    public final void onDragEnd(BaseOfficeDocumentFrameView sv) {
        super.onDragEnd(sv);
        slideViewListener.onShapeDeselected(sv);
    }

    /** {@inheritDoc} */
    @Override
    public final void onLayout2(BaseOfficeDocumentFrameView sv) {
        super.onLayout2(sv);
        slideViewListener.onSlideResized();
    }

    /** {@inheritDoc} */
    @Override
    public final void commitEdit() {
        slideViewListener.onSlideChanged();
    }

    /** {@inheritDoc} */
    @Override
    public final void alignChild(BaseOfficeDocumentFrameView sv) {
        super.alignChild(sv);
        slideViewListener.onSlideMoved();
    }

    /** {@inheritDoc} */
    @Override
    public final void onTouchDown(BaseOfficeDocumentFrameView sv) {
        slideViewListener.onScrollEnded();
    }

    /**
     * Set read only state
     * @param value the value
     */
    public final void setReadOnly(boolean value) {
        readOnly = value;
        applyReadOnly();
    }

    /**
     * Read-only mode also clears the selection.
     */
    private void applyReadOnly() {
        if (readOnly) {
            setSelectedView(null);
        }

        int count = children.size();

        for (int i = 0 ; i < count ; ++i) {
            BaseOfficeDocumentFrameView sv = (BaseOfficeDocumentFrameView)children.get(i);

            // Shapes whose parent is a SlideContainer2 or a LayoutShape keep their enabled state;
            // all other children are enabled only when not read-only.
            if (!(sv.getShape().parent instanceof SlideContainer2)
                    && !(sv.getShape().parent instanceof LayoutShape)) {
                sv.setEnabled(!readOnly);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isShowing() {
        // The menu is rebuilt on each call; the background items are added only when isDirty
        // holds, and the image item only when an image picker is available.
        resetMenu();

        if (isDirty()) {
            Context ctx = getContext();
            showLabel(R.id.o2__menu_set_background,
                    citrix.android.content.Context.getString(ctx, R.string.o2__menu_set_background));
            if (ImageUtils.hasImagePicker(getContext())) {
            showLabel(R.id.o2__menu_set_background_from_image,
                        citrix.android.content.Context.getString(ctx, R.string.o2__menu_set_background_from_image));
            }
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final void onShow(BaseOfficeDocumentFrameView sv) {
        if (slideViewListener != null) {
            slideViewListener.onSlideChanged();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onHide(BaseOfficeDocumentFrameView sv) {
        if (slideViewListener != null) {
            slideViewListener.onSlideMoved();
        }
    }

    /**
     * Show the slide background in the background image view
     */
    public final void showSlideBackground() {
        if (backgroundImageView != null) {
            // Prefers the slide's own background image (the secondary slot, selected by true) and
            // falls back to the top parent's when that slot has no bitmap.
            Bitmap b = getScaledBitmap(true, getWidth(), getHeight());
            if (b == null) {
                b = getScaledBitmap(false, getWidth(), getHeight());
            }

            backgroundImageView.setImageBitmap(b);
        }
    }

    /**
     * primary true selects the secondary slot and false the primary slot. A scaled copy of the
     * requested size is returned when it exists, its slot is not dirty and no rescale is pending;
     * otherwise the slot's unscaled source bitmap is returned, and the scaled copies are rebuilt
     * at the view size.
     */
    private Bitmap getScaledBitmap(boolean primary, int width, int height) {
        synchronized (bitmapLock) {
          // With no scaled copy yet, useCached stays true, so a null is returned unless the slot
          // is dirty or a rescale is pending.
          Bitmap b = primary ? secondaryScaledBitmap : primaryScaledBitmap;
          boolean useCached = true;
          if (b != null) {
              useCached = b.getWidth() == width && b.getHeight() == height;
          }

          // Scaled copies are stale after a new bitmap was loaded or the padding changed
          boolean dirty = primary ? secondaryDirty : primaryDirty;
          if (dirty || needsRescale) {
              useCached = false;
          }

          if (!useCached) {
              b = primary ? secondaryBitmap : primaryBitmap;
              if (b != null) {
                  // Both slots are refreshed in one pass, so needsRescale can be cleared once for
                  // the pair.
                  if (needsRescale || primaryDirty) {
                      if (primaryBitmap != null) {
                          primaryScaledBitmap = Bitmap.createScaledBitmap(primaryBitmap, getWidth(), getHeight(), true);
                          primaryDirty = false;
                      }
                  }
                  if (needsRescale || secondaryDirty) {
                      if (secondaryBitmap != null) {
                          secondaryScaledBitmap = Bitmap.createScaledBitmap(secondaryBitmap, getWidth(), getHeight(), true);
                          secondaryDirty = false;
                      }
                  }
                  needsRescale = false;
              }
          }
          return b;
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void setPixelBounds(PIXEL_RECT frame) {
        super.setPixelBounds(frame);

        if (backgroundImageView != null) {
            // pixelFrame is expected to hold the new frame after the super call; only a change
            // from the last applied frame resets the padding and flags a rescale.
            if (pixelFrame.left != lastPadding.left
                    || pixelFrame.top != lastPadding.top
                    || pixelFrame.right != lastPadding.right
                    || pixelFrame.bottom != lastPadding.bottom) {
                lastPadding = pixelFrame.duplicate();
                needsRescale = true;
                // Only the left and top edges become padding; right and bottom padding are set to
                // zero.
                backgroundImageView.setPadding((int)pixelFrame.left,
                        (int)pixelFrame.top,
                        0,
                        0);
                backgroundImageView.invalidate();
            }
        }
    }

    /** While busy (the slide being swapped), the child rebuild asks for no layout pass; clearing it asks for one. */
    private boolean busy;

    /** While rendering an off-screen thumbnail, layout requests are dropped; render lays the children out. */
    private boolean rendering;

    /**
     * Clearing the flag requests the layout that was held back while it was set.
     */
    public final void setBusy(boolean value) {
        busy = value;
        if (!value) {
            requestLayout();
        }
    }

    public final void setRendering(boolean value) {
        rendering = value;
    }

    @Override
    public void requestLayout() {
        // Layout requests made while either flag is set are dropped, not queued; setBusy(false) or
        // render brings the layout up to date.
        if (!busy && !rendering) {
            super.requestLayout();
        }
    }

    /** Lays this view and its children out at the current size, so that it can be drawn off screen. */
    public final void render() {
        // Measures exactly at the current size and lays out at the current position, without
        // waiting for a layout pass.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    public final void setInteractive(boolean value) {
        interactive = value;
    }

    /** A slide being presented is read-only; it becomes editable again when the show ends. */
    public final void setPresenting(boolean value) {
        setReadOnly(value);
    }

    /** Drops the slide and frees the cached background bitmaps of a view that is no longer used. */
    public final void recycle() {
        // Clears the slide, its child views and the selection first, then recycles both cached
        // background bitmaps.
        setSlide(null);
        setCachedBitmap(null, true);
        setCachedBitmap(null, false);
    }

    /**
     * Draw this slide to a bitmap
     * @param b the bitmap to draw to
     * @return the bitmap
     */
    public final Bitmap drawToBitmap(Bitmap b) {
        // While drawing, readOnly is set to the opposite of interactive and then restored, and the
        // drawing flag makes drawChild leave out the overlay view.
        Canvas c = new Canvas(b);

        drawingToBitmap = true;

        boolean savedReadOnly = readOnly;
        readOnly = !interactive;
        draw(c);
        readOnly = savedReadOnly;

        drawingToBitmap = false;

        return b;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Returning false leaves the overlay view out of off-screen bitmaps only; normal drawing
        // still includes it.
        if (child == overlayView && drawingToBitmap) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
