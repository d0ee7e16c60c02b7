/*
 * Runs an Android editor and player for presentation slides. After inflation it wires together a
 * zoomable scroll view holding one slide editor, a side pane with the thumbnail strip and the
 * new-slide button, two rulers and an image overlay. Its measure pass places the pane on the left
 * in landscape and at the bottom in portrait, and collapses it while a show plays. The document
 * arrives in onFragmentData. Menus, dialogs and format panels then talk to this view through the
 * documentSettings event bus: accept routes playback, slide, image, shape, colour, font,
 * paragraph, arrow-head and popup events to the matching consume method, and the publish methods
 * post CHANGED events carrying only values that differ from the last* fields they cache. Playback
 * walks the visible slides, captures the outgoing and incoming slides as bitmaps for transitions,
 * and drives one AnimationSequence per slide held on the slide view.
 */
package com.valroro.presentation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ContainerFrameView;
import com.valroro.notes.CurveFrameView;
import com.valroro.notes.ImageFrameView;
import com.valroro.notes.ItemOverlayView;
import com.valroro.notes.SelectionHandlerView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.DocumentRuler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import formula.LineSpacingRule;
import formula.FontManager;
import formula.BulletType;
import formula.ObjectHolder;
import formula.EventBus;
import formula.RecordVisitor;
import formula.LineSpacingRecord;
import formula.Fill;
import formula.Shape2;
import formula.Hyperlink2;
import formula.ShapeBase2;
import formula.TextAlignment;
import formula.ShapeStyle;
import formula.Paragraph2;
import formula.PresentationDocument;
import formula.LineStyleConstants;
import formula.InfoTabs;
import formula.TransparencyEvent;
import formula.InfoPopoverFragment;
import formula.ValueList;
import formula.ShapeInfoTabs;
import formula.PlaceholderContainer;
import formula.SlideBase;
import formula.SlideTransition;
import formula.DefaultSettings;
import formula.EmptyMarker;
import formula.InfoPopoverTabs;
import formula.StyleRangeEvent;
import formula.EventKind;
import formula.FontChangeEvent;
import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.ImageEvent;
import formula.ImageAction;
import formula.PopupEvent;
import formula.PopupState;
import formula.ParagraphFormatEvent;
import formula.ShapeFormatEvent;
import formula.EventKind;
import formula.ZOrderAction;
import formula.PlaybackEvent;
import formula.PlaybackAction;
import formula.ObjectEvent;
import formula.ObjectAction;
import formula.SlideEditListener;
import formula.ThumbnailTask;
import formula.InsertSlideDialog;
import formula.PresentationLayoutChangeListener;
import formula.DocumentLayoutHelper;
import formula.PresentationScrollRunnable;
import formula.DocumentLoadHandler;
import formula.TransitionRemovalRunnable;
import formula.PresentationClickListener;
import formula.SlideCountDownTimer;
import formula.SlideShapeTask;
import formula.PresentationLayoutRunnable;
import formula.GlobalLayoutListener;
import formula.SlideShowAnimationListener;
import formula.StopPlayRunnable;
import formula.SlideHideAnimationListener;
import formula.SlideThumbnailHost;
import formula.SlideThumbnail;
import formula.EffectFactory;
import formula.AnimationSequence;
import formula.BitmapTransitionBase;
import formula.TransitionFactory;
import formula.ElementList;
import formula.BitmapPool;
import formula.SelectionFlags;
import formula.TextFontTabs;
import formula.ImageUtils;
import formula.TransitionListener;
import formula.ZoomCallback;
import formula.RepeatingTimer;
import formula.ShapePickerDialog;
import formula.ShapeData;
import formula.ArrowType;
import formula.TextAnchor2;
import formula.LineStyle4;
import formula.TriBool;
import formula.CurrencyData;
import formula.StringValue;
import formula.CharStyle;

/**
 * One instance serves as event-bus subscriber (accept), slide view listener and controller,
 * thumbnail host, transition listener and zoom callback, so all of these callbacks share the
 * fields below.
 */
public class PresentationView extends Office2DocumentView implements ActionBar.OnMenuVisibilityListener, RecordVisitor,
        SlideEditListener, SlideThumbnailHost, TransitionListener, ZoomCallback, EmptyMarker {
    /**
     * Background task that renders thumbnails. refreshThumbnails starts a new one only when none
     * is running, and cancelLoadTask stops it when playback starts or the view is detached.
     */
    private ThumbnailTask loadTask;
    /**
     * Non-null only between startPlayTimer and stopPlayTimer, or after clearPlayTimer assigns a
     * value.
     */
    private RepeatingTimer playTimer;
    /**
     * Reusable buffers for the outgoing and incoming slide captures during a transition.
     * beginPlayTransition passes them back to BitmapPool.obtain, and onClose recycles both.
     */
    private Bitmap slideBitmap;
    private Bitmap transitionBitmap;
    /**
     * Shows the captured outgoing slide above the editor while a transition runs. It is also
     * handed to the slide view as its backgroundImageView.
     */
    private ImageView overlayImage;
    private SlideRuler horizontalRuler;
    private SlideRuler verticalRuler;
    /**
     * Scale at which the whole slide fits inside the scroll view. updateZoomScale recomputes it,
     * and the pinch zoom limits and the 95% fit used on slide selection both derive from it.
     */
    private float fitScale;
    private LinearLayout slidePane = null;
    public FullScrollView thumbnailScrollView = null;
    public ScrollingSlideList slideList = null;
    private PresentationScrollView scrollView = null;
    private SingleSlideView slideView = null;
    private Button newSlideButton = null;
    private PresentationDocument presentationDocument;
    /**
     * Paragraph state cached by publishParagraphState after each post. It is overwritten on every
     * publish, not compared.
     */
    private formula.TextAlignment textAlignment = null;
    private boolean bulleted = false;
    private boolean numbered = false;
    private float lineSpacing = -1;
    private boolean lineSpacingIsMultiple = false;
    private float leftIndent = -1;
    private float spaceAfter = -1;
    private int columnCount = 1;
    /**
     * Character state last posted by publishTextState, used to null out unchanged fields. The null
     * and -1 starting values make the first comparison of family and size count as a change.
     */
    private String lastTextValue = null;
    private int lastTextSize = -1;
    private boolean lastBold = false;
    private boolean lastItalic = false;
    private boolean lastStrikethrough = false;
    /**
     * Colours last posted by publishColourState. They are compared only when no colour target is
     * named.
     */
    private int lastHighlightColour = -1;
    private int lastTextColour = -1;
    private boolean fitToText = false;
    /**
     * Shape state last posted by publishShapeState, so the next event can leave unchanged opacity
     * and border fields null.
     */
    private float lastShapeOpacity = -1;
    private float lastShapeBorderWidth = -1;
    private LineStyle4 lastShapeBorderStyle = null;
    private Integer lastShapePeerCount = null;
    private ShapeStyle lastShapeStyle = null;
    private TextAnchor2 lastShapeAnchor = null;
    /**
     * Arrow heads last posted by publishArrowHeadState, compared to null out an unchanged start or
     * end.
     */
    private ArrowType lastArrowStart = null;
    private ArrowType lastArrowEnd = null;
    /**
     * True from a PLAY that found a visible slide until a STOP. measureChild collapses the side
     * pane while it is set, and the menu, hyperlink and close logic branch on it.
     */
    private boolean playing = false;
    /**
     * Set by a SELECTED_BACKGROUND event and kept through the next DATA_LOADED, so that the loaded
     * image becomes the slide background instead of an inserted picture.
     */
    private boolean backgroundPicked = false;
    /**
     * Bound to the thread that constructs the view, which is the UI thread for an inflated view.
     * postPlayTransition uses it to queue work after the current message.
     */
    private Handler handler = new Handler();
    private final OnClickListener newSlideClickListener = new PresentationClickListener(this);
    /**
     * Slide shown by playback. beginPlayTransition and playSlideAtIndex set it before
     * hideAnimatingShapes and endPlayTransition read it.
     */
    private int currentSlideIndex = 0;

    /**
     * Platform short and medium animation times in milliseconds, read once in the constructor. The
     * medium one times the play-mode fades.
     */
    private final int shortAnimDuration, mediumAnimDuration;

    /**
     * Thickness and length of the new-slide button from dimension resources. In landscape the
     * height doubles as the width of the side pane and thumbnail strip.
     */
    private final int newSlideButtonHeight, newSlideButtonWidth;

    // Accessors used by the presentation's listener, runnable and timer classes.
    public static SingleSlideView getSlideView(PresentationView view) { return view.slideView; }
    public static PresentationScrollView getScrollView(PresentationView view) { return view.scrollView; }
    public static RepeatingTimer getPlayTimer(PresentationView view) { return view.playTimer; }
    public static ThumbnailTask getLoadTask(PresentationView view) { return view.loadTask; }
    public static EventBus getEventBus(PresentationView view) { return view.documentSettings; }
    public static int getCurrentSlideIndex(PresentationView view) { return view.currentSlideIndex; }
    public static long getShortAnimDuration(PresentationView view) { return view.shortAnimDuration; }
    public static long getMediumAnimDuration(PresentationView view) { return view.mediumAnimDuration; }
    public static float getFitScale(PresentationView view) { return view.fitScale; }
    public static boolean isPlaying(PresentationView view) { return view.playing; }
    /**
     * Editability is whatever the base class isValid reports, which also depends on read-only
     * state.
     */
    public static boolean isEditable(PresentationView view) { return view.isValid(); }
    /**
     * This assigns rather than cancels, so passing null only drops the reference and leaves any
     * running timer alone.
     */
    public static void clearPlayTimer(PresentationView view, RepeatingTimer timer) { view.playTimer = timer; }
    public static void dismissKeyboard(PresentationView view) { view.dismissInputMethod(); }
    public static void updateZoom(PresentationView view) { view.updateZoomScale(); }
    /**
     * Forwards to layoutSlide. recentre also resets both scroll offsets to zero.
     */
    public static void fitSlideToView(PresentationView view, boolean recentre, float scale) { view.layoutSlide(recentre, scale); }
    public static void loadAllSlides(PresentationView view) { view.reloadSlides(); }
    /**
     * Returns -1 when no visible slide exists at or after startIndex.
     */
    public static int nextVisibleSlideIndex(PresentationView view, int startIndex) { return view.findNextVisibleSlide(startIndex); }
    public static void playSlideAt(PresentationView view, int index, boolean forward) { view.playSlideAtIndex(index, forward); }
    /**
     * When showActiveSlide is false the current slide is not reloaded, and only the overlay,
     * texture view and animation sequence are reset.
     */
    public static void hideOverlay(PresentationView view, boolean showActiveSlide) { view.endPlayTransition(showActiveSlide); }
    // The slide strip, hidden while playing, comes back scrolled to the slide the show stopped at.
    public static void showPlayPopover(PresentationView view, boolean animate, int delay) { view.postDelayedRefresh(animate, delay); }

    /**
     * Delegates with a null attribute set and -1 as the default style attribute.
     */
    public PresentationView(Context context) {
        this(context, null, -1);
    }

    /**
     * Inflation constructor. It delegates with -1 as the default style attribute.
     */
    public PresentationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Reads the final durations and button sizes, initialises FontManager, turns off ImageUtils
     * pooling and clears the window background to black. The casts to Activity here and elsewhere
     * require the view to be created with an Activity context, or a ClassCastException follows.
     */
    public PresentationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();
        shortAnimDuration = res.getInteger(android.R.integer.config_shortAnimTime);
        mediumAnimDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
        newSlideButtonHeight = (int) res.getDimension(R.dimen.o2__new_slide_button_height);
        newSlideButtonWidth = (int) res.getDimension(R.dimen.o2__new_slide_button_width);
        FontManager.init(context, false);
        ImageUtils.setPooling(false);
        DocumentLayoutHelper.clearWindowBackground((Activity) getContext(), Color.BLACK);
    }

    /**
     * Called from onFinishInflate, once the child views exist. Each lookup must find its view,
     * since the fields are used later without null checks. scrollView is found first because the
     * slide view is looked up inside it, and slidePane before the thumbnail scroll view and button
     * it contains.
     */
    private void bindViews() {
        // content pane
        scrollView = (PresentationScrollView) findViewById(R.id.o2__presentation_scrollview);

        // slide editor within the content pane
        slideView = (SingleSlideView) scrollView.findViewById(R.id.o2__presentation_singleSlideView);
        slideView.slideViewListener = this;
        slideView.controller = this;

        // side pane
        slidePane = (LinearLayout) findViewById(R.id.o2__slide_pane);

        thumbnailScrollView = (FullScrollView) slidePane.findViewById(R.id.o2__presentation_thumbnails_fullscrollview);

        slideList = (ScrollingSlideList) findViewById(R.id.o2__presentation_scrollingSlideList);
        // The strip keeps a reference to the scroll view that hosts it.
        slideList.scrollView = thumbnailScrollView;

        newSlideButton = (Button) slidePane.findViewById(R.id.o2__new_slide_button);

        // rulers
        horizontalRuler = (SlideRuler) findViewById(R.id.o2__presentation_horizontal_slideruler);
        verticalRuler = (SlideRuler) findViewById(R.id.o2__presentation_vertical_slideruler);
        horizontalRuler.target = slideView;
        verticalRuler.target = slideView;

        // The rulers start invisible and appear through showRulers once scrolling or slide changes
        // occur.
        horizontalRuler.setVertical(false);
        verticalRuler.setVertical(true);

        horizontalRuler.setVisibility(View.INVISIBLE);
        verticalRuler.setVisibility(View.INVISIBLE);

        overlayImage = (ImageView) findViewById(R.id.o2__presentation_imageOverlay);
        slideView.backgroundImageView = overlayImage;
        // Size changes of the scroll view go to a PresentationLayoutChangeListener built around
        // this view.
        scrollView.addOnLayoutChangeListener(new PresentationLayoutChangeListener(this));


    }

    /**
     * Sets fitScale to ImageUtils.min of the width and height ratios between scroll view and
     * slide. For a 1000×600 view and a 720×540 slide the ratios are about 1.39 and 1.11. Pinch
     * zoom is then bounded to 0.75 to 3 times fitScale, and the content padding on each side is
     * half of ImageUtils.min of 5% of height and width, here 30 and 50. It needs
     * presentationDocument, so it must not run before fragment data arrives.
     */
    private void updateZoomScale() {
        final int w = scrollView.getWidth();
        final int h = scrollView.getHeight();
        fitScale = ImageUtils.min((float) (w / presentationDocument.slideWidth), (float) (h / presentationDocument.slideHeight));
        scrollView.maxZoomScale = 3 * fitScale;
        scrollView.minZoomScale = 0.75f * fitScale;
        int v = ImageUtils.min((int) (h * 0.050000012f), (int) (w * 0.050000012f)) / 2;
        scrollView.setContentPadding(v,v,v,v);
    }

    /**
     * Sizes the slide frame to scale times the slide dimensions. With recentre the frame is
     * centred using the scroll view's layout params, which measureChild fills in, so a measure
     * pass must have run first. For a 1000×600 container, a 720×540 slide and scale 1 it gets left
     * 140, top 30, right 860 and bottom 570. Without recentre the old left and top are kept.
     */
    private void layoutSlide(boolean recentre, float scale) {
        boolean scaleChanged = false;

        float widthF = (float) (scale * presentationDocument.slideWidth);
        float heightF = (float) (scale * presentationDocument.slideHeight);

        PIXEL_RECT rect = slideView.getPixelFrame();

        if (recentre) {
            ViewGroup.LayoutParams svlp = scrollView.getLayoutParams();
            rect.left = (svlp.width - widthF) / 2;
            rect.top = (svlp.height - heightF) / 2;
            scrollView.setScrollX(0);
            scrollView.scrollToY(0);
        }
        rect.right = rect.left + widthF;
        rect.bottom = rect.top + heightF;
        slideView.setPixelBounds(rect);

        // The scale and the children's bounds are only updated when the scale actually changes, so
        // a pure recentring skips that work.
        if (scale != slideView.zoom) {
            scaleChanged = true;
        }

        if (scaleChanged) {
            slideView.setScale(scale);
            slideView.updateChildBounds();
        }
    }

    /**
     * Returning false tells the framework not to delay children's pressed state for scroll
     * detection, so touches on slide items highlight at once.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Children are measured first through the measureChild override, which rewrites their layout
     * params. The view then takes contentView's measured size as its default within the given
     * specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getDefaultSize(contentView.getMeasuredWidth(), widthMeasureSpec),
                getDefaultSize(contentView.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        int pwms = parentWidthMeasureSpec;
        int phms = parentHeightMeasureSpec;
        int width = MeasureSpec.getSize(pwms);
        int height = MeasureSpec.getSize(phms);

        ViewGroup.LayoutParams lp = child.getLayoutParams();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;

        if (child.getId() == R.id.o2__presentation_slide_container) {
            final ViewGroup.LayoutParams p = slidePane.getLayoutParams();
            flp.width = (!isPortrait ? width - p.width : width);
            flp.height = (isPortrait ? height - p.height : height);
            flp.gravity = isPortrait ? Gravity.TOP : Gravity.RIGHT;

            // The scroll view's params are kept equal to the container's size, because layoutSlide
            // and recentring read them.
            final ViewGroup.LayoutParams svlp = scrollView.getLayoutParams();
            svlp.width = flp.width;
            svlp.height = flp.height;
        } else if (child.getId() == R.id.o2__slide_pane) {
            // While playing, or in portrait with the soft keyboard shown, the pane takes no space
            // and the slide gets the whole area.
            if(playing || (isPortrait && keyboardVisible)) {
                flp.width = 0;
                flp.height = 0;
            } else {
                // The pane is newSlideButtonHeight thick on its short axis in both orientations
                // and fills the long axis.
                flp.width = (!isPortrait ? newSlideButtonHeight : width);
                flp.height = (isPortrait ? newSlideButtonHeight : height);
                flp.gravity = isPortrait ? Gravity.BOTTOM : Gravity.LEFT;
                // Zero length on the long axis plus weight 1 makes the thumbnail scroller take
                // whatever the button leaves in the LinearLayout.
                LinearLayout.LayoutParams tsvlp = (LinearLayout.LayoutParams) thumbnailScrollView.getLayoutParams();
                tsvlp.width = (isPortrait ? 0 : newSlideButtonHeight);
                tsvlp.height = (isPortrait ? newSlideButtonHeight : 0);
                tsvlp.weight = 1.0f;
                LinearLayout.LayoutParams nslp = (LinearLayout.LayoutParams) newSlideButton.getLayoutParams();
                // The button appears only when the document is editable and the keyboard is not
                // covering a landscape layout. Its width and height swap between orientations, and
                // otherwise it is measured as 0×0.
                if(isValid() && (!keyboardVisible || isPortrait)) {
                    nslp.width = isPortrait ? newSlideButtonWidth : newSlideButtonHeight;
                    nslp.height = isPortrait ? newSlideButtonHeight : newSlideButtonWidth;
                } else {
                    nslp.width = 0;
                    nslp.height = 0;
                }
                // flp is reused for the strip's own params. The pane's params were already written
                // above, and super.measureChild reads them from the child itself.
                flp = (FrameLayout.LayoutParams) slideList.getLayoutParams();
                flp.width = (isPortrait ? ViewGroup.LayoutParams.WRAP_CONTENT : newSlideButtonHeight);
                flp.height = (isPortrait ? newSlideButtonHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        super.measureChild(child, pwms, phms);
    }

    /**
     * Any running timer is stopped first, so at most one exists. The new one is built with 10000
     * ms and 100 ms values.
     */
    public final void startPlayTimer() {
        stopPlayTimer();
        playTimer = new SlideCountDownTimer(this, 10000L, 100L);
        playTimer.start();
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    public final void stopPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
    }

    /**
     * Does nothing for an empty array. If every given thumbnail is already created, the strip is
     * only redrawn. Otherwise a render task starts on a copy of the array, but if a previous task
     * has not finished the request is dropped rather than queued, and those thumbnails wait for a
     * later call.
     */
    public final void refreshThumbnails(int startIndex, SlideThumbnail... thumbs) {
        if(thumbs.length > 0) {
            boolean any = false;
            for(int ti = 0; ti < thumbs.length; ti++) {
                if(!thumbs[ti].created) {
                    any = true;
                    break;
                }
            }
            if(any) {
                if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
                    return;
                }
                loadTask = new SlideShapeTask(this, this, presentationDocument, slideList.beginDrag());
                loadTask.execute(Arrays.copyOfRange(thumbs, 0 , thumbs.length));
            } else {
                slideList.invalidate();
            }
        }
    }

    /**
     * Shows the slide at the strip's selected index in the editor. Busy is held around setSlide so
     * the slide view can skip work during the swap. It needs presentationDocument to be set.
     */
    private void loadSelectedSlide() {
        int selectedIndex = slideList.selectedIndex;
        PlaceholderContainer slide = presentationDocument.getSlide(selectedIndex);
        slideView.setBusy(true);
        slideView.setSlide(slide);
        slideView.setBusy(false);
        slideView.invalidate();
    }

    /**
     * Inserts one thumbnail per document slide, each at its own index, then lays out the strip and
     * requests a new measure.
     */
    private void reloadSlides() {
        int count = CurrencyData.countOf(presentationDocument.slides);
        for (int i = 0; i < count; i++) {
            PlaceholderContainer slide = presentationDocument.getSlide(i);
            createSlideThumbnail(i, slide);
        }
        slideList.layoutSlides();
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        newSlideButton.setOnClickListener(newSlideClickListener);

        thumbnailScrollView.setVerticalScrollEnabled(isPortrait);
        thumbnailScrollView.setHorizontalScrollEnabled(!isPortrait);

        slidePane.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        slideList.setVertical(!isPortrait);
        slideView.slideViewListener = this;
        scrollView.listener = this;
        scrollView.zoomCallback = this;
        post(new PresentationLayoutRunnable(this));

        O2Log.analyticsScreenName("Presentation Editor");
    }

    @Override
    public final void onFragmentData(IDataFragment dataFragment, String id) {
        super.onFragmentData(dataFragment, id);

        // The document must be a presentation. The options menu is invalidated because prepareMenu
        // depends on presentationDocument.
        presentationDocument = (PresentationDocument) document.slide;
        ((Activity) getContext()).invalidateOptionsMenu();

        // The thumbnail strip may scroll its parent only while the document is editable.
        slideList.setParentScrollEnabled(isValid());

        // show selected slide in ScrollingSlideList
        loadSelectedSlide();
    }

    @Override
    public final void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);

        slideList.setParentScrollEnabled(isValid());
        newSlideButton.requestLayout();
        slideView.invalidate();

    }

    /**
     * index is only range-checked. The slide shown is the strip's selected one, so callers set
     * slideList.selectedIndex first. Any animation controller is marked busy before the swap, and
     * a new global layout listener is added on every call.
     */
    public final void showSlide(int index) {
        if (index < 0 || index >= slideList.items.size()) {
            return;
        }

        PlaceholderContainer slide = slideList.getSelectedSlide().slide;
        if (slide != null) {
            AnimationSequence playController = slideView.selectionHandler;
            if (playController != null) {
                playController.busy = true;
            }
            dismissInputMethod();

            slideView.setBusy(true);
            slideView.setSlide(slide);
            slideView.updateChildBounds();
            slideView.setBusy(false);
            slideView.invalidate();
            slideView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        }
    }

    /**
     * requestFocus pulls focus from a text field first. The keyboard is hidden and the slide's
     * selection reset only when something holds focus and the soft input is currently accepting.
     */
    private void dismissInputMethod() {
        requestFocus(); // if focus belongs to an editfield, focus is set to 'none'

        Activity activity = (Activity) getContext();
        View currentFocus = activity.getCurrentFocus();
        new StringBuilder("dismissInputMethodAndDeselectTheActiveFrameInCase currentFocus is: ").append(currentFocus);
        if (currentFocus!=null && DocumentLayoutHelper.isSoftInputAccepting(activity)) {
            DocumentLayoutHelper.hideSoftInput(activity, currentFocus.getWindowToken());
            slideView.resetSelection();
        }
    }

    /**
     * Shrinks the bitmap pool to 2 before loading a new slide, selects and shows it, and then
     * refits. With fitScale 1.2 the slide is laid out at 1.14, centred, so a small margin stays
     * around it.
     */
    private void onSlideSelected(int index) {
        new StringBuilder("slideSelected: ").append(index);
        BitmapPool.trimTo(2);
        slideList.selectedIndex = index;
        showSlide(index);

        // re-zoom to fit slide
        updateZoomScale();
        final float scale = fitScale * 0.95f;
        layoutSlide(true, scale);
    }

    /**
     * Clears the selected item before the slide goes. The slide is removed from the document and
     * the strip at the same index. If none remain, a fresh layout slide is added at 0 and
     * announced with CREATED. Otherwise the index is clamped: deleting index 2 of 3 leaves 2
     * slides and selects index 1 through a SELECT event.
     */
    private void deleteSlide() {
        slideView.clearSelectedView();
        int slideIndex = slideList.selectedIndex;

        presentationDocument.removeSlide(slideIndex);
        slideList.removeItem(slideIndex);
        int count = CurrencyData.countOf(presentationDocument.slides);
        if (count == 0) {
            // must create a slide
            PlaceholderContainer slide = presentationDocument.addSlide(0, DocumentLayoutHelper.createLayoutFor(presentationDocument, 0));
            this.documentSettings.post(new ObjectEvent(ObjectAction.CREATED, slide));
        } else {
            // open slide at selected index
            if (slideIndex >= count) {
                slideIndex = count - 1;
            }
            slideList.selectedIndex = slideIndex;
            this.documentSettings.post(new ObjectEvent(ObjectAction.SELECT, slideIndex));
        }
    }

    /**
     * The flag is set on both the document slide and its thumbnail, because playback reads hidden
     * state from the thumbnail.
     */
    private void setSlideHidden(int index, boolean hidden) {
        new StringBuilder("slideHideUnhide: ").append(hidden);
        PlaceholderContainer actualSlide = presentationDocument.getSlide(index);
        actualSlide.setHidden(hidden);
        SlideThumbnail placeholderSlide = slideList.getSlide(index);
        placeholderSlide.setHidden(hidden);
    }

    @Override
    public final void createMenu(Menu menu, MenuInflater inflater) {
        super.createMenu(menu, inflater);
        inflater.inflate(R.menu.o2__presentation_menu, menu);
    }

    @Override
    public final void prepareMenu(Menu menu) {
        super.prepareMenu(menu);
        // presentationDocument is null until fragment data arrives, so every slide-dependent item stays
        // hidden until then.
        final boolean hasSlides = presentationDocument != null && CurrencyData.countOf(presentationDocument.slides) > 0;
        final boolean editable = isValid();
        final boolean hasPicker = ImageUtils.hasImagePicker(getContext());

        final MenuItem play = menu.findItem(R.id.o2__menu_play);
        if (play != null) {
            play.setVisible(hasSlides && isEnabled(4));
        }
        menu.findItem(R.id.o2__menu_new).setVisible(editable && hasSlides);
        menu.findItem(R.id.o2__menu_new_picture).setVisible(editable && hasSlides && hasPicker);
        menu.findItem(R.id.o2__menu_new_shape).setVisible(editable && hasSlides);
        menu.findItem(R.id.o2__menu_info).setVisible(editable && hasSlides);
        menu.findItem(R.id.o2__menu_set_background).setVisible(editable && hasSlides);
        menu.findItem(R.id.o2__menu_set_background_from_image).setVisible(editable && hasSlides && hasPicker);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        updateScrollViews();

        boolean handled = false;
        if (item.getItemId() == R.id.o2__menu_play) {
            this.documentSettings.post(playing ? PlaybackEvent.stop : PlaybackEvent.play);
            handled = true;
        } else if (item.getItemId() == R.id.o2__menu_new_picture) {
            this.documentSettings.post(new ImageEvent(ImageAction.SELECT_IMAGE));
            handled = true;
        } else if (item.getItemId() == R.id.o2__menu_new_shape) {
            this.documentSettings.post(new ShapeFormatEvent(EventKind.CREATE));
            handled = true;
        } else if (item.getItemId() == R.id.o2__menu_info) {
            this.documentSettings.post(PopupEvent.show);
            handled = true;
        } else if (item.getItemId() == R.id.o2__menu_set_background) {
            EventBus.getInstance().post(ObjectEvent.backgroundChange);
            handled = true;
        } else if (item.getItemId() == R.id.o2__menu_set_background_from_image) {
            EventBus.getInstance().post(new ImageEvent(ImageAction.SELECT_BACKGROUND));
            handled = true;
        }

        return !handled ? super.onMenuItemSelected(item) : handled;
    }

    /**
     * The thumbnail is sized from the editor's current width and inserted into the strip at index.
     */
    private SlideThumbnail createSlideThumbnail(int index, PlaceholderContainer slide) {
        SlideThumbnail thumbView = new SlideThumbnail(
                slide,
                slideView.getWidth(),
                slideList);
        slideList.insertSlide(index, thumbView);
        return thumbView;
    }

    /**
     * Animates the whole view's alpha from 1 to 0 over the medium duration. setFillAfter keeps the
     * final alpha until SlideShowAnimationListener reacts to the animation's end.
     */
    private void fadeIn() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(mediumAnimDuration);
        fadeOut.setFillAfter(true);

        fadeOut.setAnimationListener(new SlideShowAnimationListener(this, this));

        startAnimation(fadeOut);
    }

    /**
     * Scans forward past hidden thumbnails. With items [shown, hidden, hidden, shown], a start of
     * 1 returns 3 and a start of 4 returns -1.
     */
    private int findNextVisibleSlide(int startIndex) {
        List<SlideThumbnail> thumbs = slideList.items;
        if (startIndex >= thumbs.size()) {
            return -1;
        }
        int i = startIndex;
        while (i < thumbs.size()) {
            if (thumbs.get(i).isHidden()) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans backward past hidden thumbnails. A start at or past the end returns -1, and a start of
     * -1 skips the loop and also returns -1. With slides 1 and 2 hidden, a start of 2 returns 0.
     */
    private int findPreviousVisibleSlide(int startIndex) {
        List<SlideThumbnail> thumbs = slideList.items;
        if (startIndex >= thumbs.size()) {
            return -1;
        }
        int i = startIndex;
        while (i >= 0) {
            if (thumbs.get(i).isHidden()) {
                i--;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * Entering play cancels thumbnail rendering so it does not compete with the show, starts the
     * fade, applies auto-rotation to the activity and logs analytics. Leaving starts the hide fade
     * and queues StopPlayRunnable.
     */
    private void setPlayMode(boolean newState)
    {
        new StringBuilder("SetPlayMode: ").append(newState);
        final Activity activity = (Activity)getContext();

        if (newState)
        {
            cancelLoadTask();
            fadeIn();
            DocumentLayoutHelper.applyAutoRotation(activity);
            O2Log.analyticsEvent("Action", "Presentation played", null, null);
        }
        else
        {
            fadeOut();
            // runs after the messages already queued
            post(new StopPlayRunnable(this));
        }
    }

    /**
     * Same alpha animation as fadeIn, but SlideHideAnimationListener handles its end.
     */
    private void fadeOut() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(mediumAnimDuration);
        fadeOut.setFillAfter(true);

        fadeOut.setAnimationListener(new SlideHideAnimationListener(this, this));

        startAnimation(fadeOut);
    }

    /**
     * The ruler, reset and scale callbacks below need no action in this view.
     */
    @Override
    public final void onRulerShown(DocumentRuler ruler) {

    }

    @Override
    public final void onRulerHidden(DocumentRuler ruler) {

    }

    @Override
    public final void onRulerChanged(DocumentRuler ruler) {

    }

    @Override
    public final void onReset() {

    }

    @Override
    public final void onScale(float scale) {

    }

    /**
     * After the base class updates isPortrait, the strip's scroll direction and pane orientation
     * are reapplied and any loupe is hidden. A refresh without selection runs 250 ms later, after
     * the new layout.
     */
    @Override
    public final void setDisplayMode(int displayMode) {
        super.setDisplayMode(displayMode);
        thumbnailScrollView.setVerticalScrollEnabled(isPortrait);
        thumbnailScrollView.setHorizontalScrollEnabled(!isPortrait);
        slidePane.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        slideList.setVertical(!isPortrait);
        refreshOverlayView();

        postDelayedRefresh(false, 250);
    }

    /**
     * select is passed to PresentationScrollRunnable, which runs after delay milliseconds.
     */
    private void postDelayedRefresh(boolean select, int delay) {
        postDelayed(new PresentationScrollRunnable(this, select), delay);
    }

    /**
     * Hides the loupe on the selected frame if there is one, otherwise on the slide view itself.
     */
    private void refreshOverlayView() {
        BaseOfficeDocumentFrameView editFrame = slideView.getSelectedView();
        if (editFrame != null) {
            editFrame.hideLoupe();
        } else {
            slideView.hideLoupe();
        }
    }

    @Override
    public final float getZoom() {
        return slideView.zoom;
    }

    @Override
    public final void beginZoom(FullScrollView zoomingView) {
        zoomingView.setScrollX(0);
        zoomingView.scrollToY(0);
        PIXEL_RECT pf = slideView.getPixelFrame();
        float w = pf.width();
        float h = pf.height();
        pf.left = (zoomingView.getMeasuredWidth() - w) / 2.0f;
        pf.top = (zoomingView.getMeasuredHeight() - h) / 2.0f;
        pf.bottom = pf.top + h;
        pf.right = pf.left + w;
        slideView.setPixelBounds(pf);
    }

    @Override
    public final void applyZoom(float zoom) {
        float zoomDelta = zoom / slideView.zoom;
        slideView.setScaleX(zoomDelta);
        slideView.setScaleY(zoomDelta);
    }

    @Override
    public final void endZoom(FullScrollView zoomingView, float zoom) {
        slideView.setScaleX(1.0f);
        slideView.setScaleY(1.0f);
        layoutSlide(true, zoom);
    }

    @Override
    public final void setAnchor(Point anchorPoint) {

    }

    @Override
    public final void resetZoom() {
        BaseOfficeDocumentFrameView frame = slideView.getSelectedView();
        if (frame != null && frame instanceof ItemOverlayView) {
            SelectionHandlerView overlay = ((ItemOverlayView) frame).floatingView;
            if (overlay != null) {
                overlay.notifyScrollFinished();
            }
        }
    }

    @Override
    public final void onRulerChanged2(DocumentRuler ruler) {

    }

    @Override
    public final void subscribeEvents() {
        super.subscribeEvents();

        this.documentSettings.register(this, PlaybackEvent.class, new Enum[]{PlaybackAction.PLAY, PlaybackAction.STOP,
                PlaybackAction.REQUEST, PlaybackAction.MOVE_BACK, PlaybackAction.MOVE_FORWARD,
                PlaybackAction.GO_TO_END, PlaybackAction.GO_TO_START});
        this.documentSettings.register(this, ImageEvent.class, ImageAction.SELECTED_IMAGE);
        this.documentSettings.register(this, ImageEvent.class, ImageAction.SELECTED_BACKGROUND);
        this.documentSettings.register(this, ImageEvent.class, ImageAction.DATA_LOADED);
        this.documentSettings.register(this, ShapeFormatEvent.class, new Enum[]{EventKind.CHANGE, EventKind.CREATE,
                EventKind.CREATED, EventKind.REQUEST});
        this.documentSettings.register(this, ObjectEvent.class, new Enum[]{ObjectAction.DELETE, ObjectAction.SELECT,
                ObjectAction.SELECTED, ObjectAction.CREATE, ObjectAction.CREATED, ObjectAction.DUPLICATE,
                ObjectAction.DUPLICATED, ObjectAction.HIDE, ObjectAction.UNHIDE, ObjectAction.REORDER,
                ObjectAction.BACKGROUND_CHANGE});
        this.documentSettings.register(this, PopupEvent.class, new Enum[]{PopupState.SHOW, PopupState.DISMISS});
        this.documentSettings.register(this, ColourChangeEvent.class, EventKind.CHANGE);
        this.documentSettings.register(this, ColourChangeEvent.class, EventKind.REQUEST);
        this.documentSettings.register(this, FontChangeEvent.class, EventKind.CHANGE);
        this.documentSettings.register(this, FontChangeEvent.class, EventKind.REQUEST);
        this.documentSettings.register(this, ParagraphFormatEvent.class, EventKind.CHANGE);
        this.documentSettings.register(this, ParagraphFormatEvent.class, EventKind.REQUEST);
        this.documentSettings.register(this, StyleRangeEvent.class, EventKind.REQUEST);
        this.documentSettings.register(this, StyleRangeEvent.class, EventKind.CHANGE);

        scrollView.subscribeEvents();

        slideList.stopAnimation();

    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onClose() {
        super.onClose();
        this.documentSettings.unregister(this);

        BitmapPool.recycle(slideBitmap);
        BitmapPool.recycle(transitionBitmap);

        scrollView.unsubscribeEvents();

        slideList.advanceAnimation();

        // release Dragging items
        BaseOfficeDocumentFrameView activeChild = slideView.getSelectedView();
        if (activeChild != null && activeChild instanceof ItemOverlayView) {
            SelectionHandlerView overlay = ((ItemOverlayView) activeChild).floatingView;
            if (overlay != null) {
                overlay.hideSelectionOverlay();
                overlay.hideDragHandles();
            }
        }
    }

    @Override
    public final void accept(ObjectHolder event) {
        new StringBuilder("consume: ").append(event.toString());
        if (event instanceof PlaybackEvent) {
            consumePresentationEvent((PlaybackEvent) event);
        } else if (event instanceof ObjectEvent) {
            consumeSlideEvent((ObjectEvent) event);
        } else if (event instanceof ImageEvent) {
            openSelectedImage((ImageEvent) event);
        } else if (event instanceof ShapeFormatEvent) {
            consumeShapeEvent((ShapeFormatEvent) event);
        } else if (event instanceof StyleRangeEvent) {
            consumeArrowHeadEvent((StyleRangeEvent) event);
        } else if (event instanceof PopupEvent) {
            consumeInfoEvent((PopupEvent) event);
        } else if (event instanceof ColourChangeEvent) {
            consumeColourEvent((ColourChangeEvent) event);
        } else if (event instanceof ParagraphFormatEvent) {
            consumeParagraphFormatEvent((ParagraphFormatEvent) event);
        } else if (event instanceof FontChangeEvent) {
            consumeCharacterFormatEvent((FontChangeEvent) event);
        }
    }

    @Override
    protected final boolean openSelectedImage(ImageEvent event) {

        // The base class gets the event first. Here only background selection and loaded image
        // data are handled; the loaded image goes to the background only when the background was
        // picked, otherwise it is inserted as a picture.
        backgroundPicked = event.value == ImageAction.SELECTED_BACKGROUND
                || (backgroundPicked && event.value == ImageAction.DATA_LOADED);
        if (!super.openSelectedImage(event)) {
            ImageAction value = (ImageAction) event.value;
            if (value == ImageAction.SELECTED_BACKGROUND) {
                new DocumentLoadHandler(this, getContext()).execute(event.uri);
                return true;
            } else if (value == ImageAction.DATA_LOADED) {
                if (backgroundPicked) {
                    slideView.setBackgroundImage(event.image);
                } else {
                    slideView.applyStyle(event.image);
                }
                O2Log.analyticsEvent("Action", "Image added to presentation", null, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Works on the first selected text view only, and does nothing when there is none. On CHANGE
     * each non-null field is applied with keepWithNext as the extra argument. An alignment is
     * applied only if it differs from the current paragraph's. REQUEST posts the paragraph state
     * with force.
     */
    private void consumeParagraphFormatEvent(ParagraphFormatEvent value) {
        new StringBuilder("consume ParagraphFormatEvent Action: ").append(value);

        CoreTextScrollView scrollView = getFirstTextView();
        if(scrollView == null) {
            return;
        }
        if (value.value == EventKind.CHANGE) {
            if (value.isRTL != null) {
                scrollView.setRtl(value.isRTL, value.keepWithNext);
            }
            Paragraph2 util = scrollView.getCurrentParagraph();
            if (value.align != null) {
                switch (value.align) {
                    case _ta_left:
                        if (util.alignment != formula.TextAlignment._ta_left) {
                            scrollView.alignLeft(value.keepWithNext);
                        }
                        break;
                    case _ta_right:
                        if (util.alignment != formula.TextAlignment._ta_right) {
                            scrollView.alignRight(value.keepWithNext);
                        }
                        break;
                    case _ta_center:
                        if (util.alignment != formula.TextAlignment._ta_center) {
                            scrollView.alignCenter(value.keepWithNext);
                        }
                        break;
                    case _ta_justified:
                        if (util.alignment != formula.TextAlignment._ta_justified) {
                            scrollView.alignJustified(value.keepWithNext);
                        }
                        break;
                    default:
                        break;
                }
            }

            // A false bullets or numbers value clears the list. A true value takes the setter
            // branch.
            if (value.bullets != null) {
                if (!value.bullets) {
                    scrollView.clearList(value.keepWithNext);
                } else {
                    scrollView.setBulleted(false, value.keepWithNext);
                }
            }
            if (value.numbers != null) {
                if (!value.numbers) {
                    scrollView.clearList(value.keepWithNext);
                } else {
                    scrollView.setNumbered(false, value.keepWithNext);
                }
            }

            // Only whether indentRight and indentLeft are present matters here; their values are
            // not passed on.
            if (value.indentRight != null) {
                scrollView.applyRightIndent(value.keepWithNext);
            }
            if (value.indentLeft != null) {
                scrollView.applyLeftIndent(value.keepWithNext);
            }
            // keepTogether picks the spacing mode: 1.5 with keepTogether true becomes a 1.5×
            // multiple, and 1.5 with it false or null becomes exact spacing.
            if (value.lineSpacing != null) {
                if (value.keepTogether != null && value.keepTogether) {
                    scrollView.setMultipleLineSpacing(value.lineSpacing.floatValue(), value.keepWithNext);
                } else {
                    scrollView.setLineSpacingExact(value.lineSpacing.floatValue(), value.keepWithNext);
                }
            }
            if (value.spaceBefore != null) {
                scrollView.setSpaceBefore(value.spaceBefore.floatValue(), value.keepWithNext);
            }
            if (value.spaceAfter != null) {
                scrollView.setSpaceAfter(value.spaceAfter.floatValue(), value.keepWithNext);
            }
        }

        if (value.value == EventKind.REQUEST) {
            publishParagraphState(true, scrollView);
        }
    }

    /**
     * CHANGE applies each non-null attribute to every text view from getScrollViews, with the
     * event's strikeThrough value passed as the extra argument. When strikeThrough is set, the
     * selection handle visibility is saved and then restored. redraw is not reset between views,
     * so once set, every later view also publishes its state. REQUEST publishes the first text
     * view's state with force.
     */
    private void consumeCharacterFormatEvent(FontChangeEvent value) {
        new StringBuilder("consume FontChangeEvent Action: ").append(value);
        switch ((EventKind) value.value) {
            case CHANGE: {
                // apply to any handle selections
                ArrayList<CoreTextScrollView> scrollViews = getScrollViews();
                boolean editing = false;
                boolean redraw = false;
                for (CoreTextScrollView scrollView : scrollViews) {

                    if (value.strikeThrough != null) {
                        editing = scrollView.isSelectionHandleActive();
                    }

                    if (value.bold != null) {
                        scrollView.setBold(value.bold, value.strikeThrough);
                        redraw = true;
                    }

                    if (value.italic != null) {
                        scrollView.setItalic(value.italic, value.strikeThrough);
                        redraw = true;
                    }

                    if (value.underline != null) {
                        scrollView.setUnderline(value.underline, value.strikeThrough);
                        redraw = true;
                    }

                    if (value.faceName != null) {
                        scrollView.setFontFace(value.faceName, value.strikeThrough);
                        redraw = true;
                    }

                    if (value.size != null) {
                        scrollView.setFontSize((float) value.size.intValue(), value.strikeThrough);
                        redraw = true;
                    }

                    if (value.strikeThrough != null) {
                        scrollView.setSelectionVisible(editing);
                    }

                    if (redraw) {
                        publishTextState(false, scrollView);
                    }
                }
                // Runs once after all text views, for the selected frames as a whole.
                refreshFrameViews(slideView.getSelectedViews());
                break;
            }
            case REQUEST:
                CoreTextScrollView scrollView = getFirstTextView();
                publishTextState(true, scrollView);
                break;
            default:
                break;
        }
    }

    /**
     * Needs a view with an editor, otherwise nothing is posted. A missing font name becomes an
     * empty family, the size is the font scale cut to an int, and only TriBool._true counts as
     * set. The underline state is stored in the strikeThrough slot.
     */
    private void publishTextState(boolean force, CoreTextScrollView tiv) {

        if (tiv != null && tiv.editor != null) {
            CharStyle charStyle = tiv.getCharacterStyle();

            String fontFamily;
            StringValue fontName = charStyle.getFontNameOrDefault();
            if (fontName == null) {
                fontFamily = "";
            } else {
                fontFamily = fontName.toString();
            }
            int size = (int) charStyle.getFontScale();
            boolean bold = (tiv.getBoldState() == TriBool._true) ? true : false;
            boolean italic = (tiv.getItalicState() == TriBool._true) ? true : false;
            boolean strikeThrough = (tiv.getUnderlineState() == TriBool._true) ? true : false;

            // only post event if different from last
            if (force || !fontFamily.equals(lastTextValue) || (lastTextSize != size) || (lastBold != bold) || (lastItalic != italic) || (lastStrikethrough != strikeThrough)) {
                this.documentSettings.post(new FontChangeEvent(EventKind.CHANGED,  (!force && fontFamily.equals(lastTextValue)) ? null : fontFamily, (!force && (lastTextSize == size)) ? null : Integer.valueOf(size), (!force && (lastBold == bold)) ? null : Boolean.valueOf(bold), (!force && (lastItalic == italic)) ? null : Boolean.valueOf(italic), (!force && (lastStrikethrough == strikeThrough)) ? null : Boolean.valueOf(strikeThrough), null));
                lastTextValue = fontFamily;
                lastTextSize = size;
                lastBold = bold;
                lastItalic = italic;
                lastStrikethrough = strikeThrough;
            }
        }
    }

    /**
     * The style comes from the selection, else from the text before the cursor, else a default
     * CharStyle. A colour is published when the target asks for it, or, with no target, when it
     * differs from the cached one. Views that are SelectionHandlerViews not in edit mode report
     * the _SHAPE variant of the target.
     */
    private void publishColourState(ColourTarget colourAttribute, CoreTextScrollView scrollView) {
        if (scrollView != null && scrollView.editor != null) {
            CharStyle charStyle;
            if (scrollView.getCharacterStyle() != null) {
                charStyle = scrollView.getCharacterStyle();
            } else {
                charStyle = scrollView.editor.cursor.findPrecedingText();
            }

            if (charStyle == null) {
                charStyle = new CharStyle();
            }

            int bgColour = charStyle.getHighlight();
            if (colourAttribute == ColourTarget.HIGHLIGHT_SHAPE || colourAttribute == ColourTarget.HIGHLIGHT || (colourAttribute == null && bgColour != lastHighlightColour)) {
                ColourTarget colType = (scrollView instanceof SelectionHandlerView && !scrollView.isInEditMode()? ColourTarget.HIGHLIGHT_SHAPE: ColourTarget.HIGHLIGHT);
                ColourChangeEvent.colourChanged(colType, bgColour);
                lastHighlightColour = bgColour;
            }

            int textColour = charStyle.getTextColor();
            if (colourAttribute == ColourTarget.TEXT_SHAPE || colourAttribute == ColourTarget.TEXT || (colourAttribute == null && textColour != lastTextColour)) {
                ColourTarget colType = (scrollView instanceof SelectionHandlerView && !scrollView.isInEditMode()? ColourTarget.TEXT_SHAPE:ColourTarget.TEXT);
                ColourChangeEvent.colourChanged(colType, textColour);
                lastTextColour = textColour;
            }
        }
    }

    /**
     * Posts on every call when a view with an editor is given. Without a paragraph the defaults
     * are left aligned, 1.15 multiple spacing, 0 before, 10 after, one column and no list. A
     * paragraph without a spacing record keeps the 1.15 multiple. A multiplier rule reads
     * getSpacing(), and any other rule reads the raw spacing field.
     */
    private void publishParagraphState(boolean force, CoreTextScrollView tiv) {
        if (tiv != null && tiv.editor != null) {
            Paragraph2 format = tiv.getCurrentParagraph();
            formula.TextAlignment alignment = formula.TextAlignment._ta_left;
            float spacing = 1.15f;
            boolean multiple = true;
            int columns;
            float after;
            float before;
            boolean numbers;
            boolean bullets;
            if (format != null) {
                alignment = format.alignment;
                BulletType listStyle = format.getListKind();
                bullets = listStyle == BulletType._pls_bulleted;
                numbers = listStyle == BulletType._pls_numbered;
                LineSpacingRecord formatSpacing = format.getSpacing();
                if (formatSpacing != null) {
                    multiple = formatSpacing.lineSpacingRule == LineSpacingRule._line_spacing_multiplier;
                    spacing = (float) (multiple ? formatSpacing.getSpacing() : formatSpacing.spacing);
                }
                // The helpers fall back to 0 before and 10 after when the paragraph sets no value.
                before = CoreTextScrollView.getSpaceBefore(format, 0.0f);
                after = CoreTextScrollView.getSpaceAfter(format, 10.0f);
                columns = tiv.getColumnCount();
            } else {
                columns = 1;
                after = 10.0f;
                before = 0.0f;
                multiple = true;
                spacing = 1.15f;
                numbers = false;
                bullets = false;
            }
            boolean rtl = tiv.isRtl();
            this.documentSettings.post(new ParagraphFormatEvent(EventKind.CHANGED, alignment, Boolean.valueOf(bullets),
                    Boolean.valueOf(numbers), null, null, Float.valueOf(spacing), Boolean.valueOf(multiple),
                    Float.valueOf(before), Float.valueOf(after), Integer.valueOf(columns), Boolean.valueOf(rtl),
                    null).withView(tiv));
            textAlignment = alignment;
            bulleted = bullets;
            numbered = numbers;
            lineSpacing = spacing;
            lineSpacingIsMultiple = multiple;
            leftIndent = before;
            spaceAfter = after;
            columnCount = columns;
            fitToText = rtl;
        }
    }

    @Override
    protected final ArrayList getScrollViews() {
        ArrayList list = new ArrayList<>();
        List<BaseOfficeDocumentFrameView> frames = slideView.getSelectedViews();
        for (BaseOfficeDocumentFrameView frame : frames) {
            if (frame instanceof ItemOverlayView) {
                ItemOverlayView itemFrame = (ItemOverlayView) frame;
                if (itemFrame.isReadOnly()) {
                    list.add(itemFrame.floatingView);
                    if (itemFrame instanceof ContainerFrameView) {
                        SelectionHandlerView caption = ((ContainerFrameView) itemFrame).content;
                        if (caption != null) {
                            list.add(caption);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns null when no text view is collected, which every caller checks.
     */
    private CoreTextScrollView getFirstTextView() {
        return getScrollViews().size() > 0 ? (CoreTextScrollView) getScrollViews().get(0) : null;
    }

    /**
     * For BORDER or FILL, one event is posted per selected item frame. For BACKGROUND, the current
     * slide's resolved fill is posted, or white when it has none. Other targets post nothing here.
     */
    private void publishColourDefaults(ColourTarget target) {
        List<BaseOfficeDocumentFrameView> frames = slideView.getSelectedViews();
        for (BaseOfficeDocumentFrameView frame : frames) {
            if(frame instanceof ItemOverlayView) {
                ItemOverlayView itemFrame = (ItemOverlayView) frame;
                if(target == ColourTarget.BORDER) {
                    int colour = itemFrame.getBorderColour();
                    ColourChangeEvent.colourChanged(ColourTarget.BORDER, colour);
                }
                if(target == ColourTarget.FILL) {
                    int colour = ImageUtils.colorOf(itemFrame.getFill());
                    ColourChangeEvent.colourChanged(ColourTarget.FILL, colour);
                }
            }
        }
        if(target == ColourTarget.BACKGROUND) {
            Fill background = slideView.currentSlide.resolveFillFormat();
            int argb = (background != null ? background.getArgb() : Color.WHITE);
            ColourChangeEvent.colourChanged(ColourTarget.BACKGROUND, argb);
        }
    }

    /**
     * Follows the same change-only pattern as text. The peer count and anchor are always included,
     * while opacity and the border width/style pair are null when unchanged.
     */
    private void publishShapeState(boolean force) {
        List<BaseOfficeDocumentFrameView> selectedFrames = slideView.getSelectedViews();
        for (BaseOfficeDocumentFrameView frame : selectedFrames) {
            if(frame instanceof ItemOverlayView) {
                ItemOverlayView itemFrame = (ItemOverlayView) frame;
                float opacity = itemFrame.getShapeOpacity();
                float borderWidth = itemFrame.getBorderWidth();
                LineStyle4 borderStyle = itemFrame.getBorderStyle();
                int peerCount = itemFrame.getSiblingCount();
                TextAnchor2 textAnchor = itemFrame.verticalAlignment;

                // Border width and style count as one change, so both are sent together.
                boolean redraw = (borderWidth != lastShapeBorderWidth || borderStyle != lastShapeBorderStyle);
                // Each frame is compared with the last values posted, which after the first frame
                // are the previous frame's. If the opacity is unchanged and the border width goes
                // from 1 to 2, the event carries width 2, the current style and a null opacity.
                if (!force && opacity == lastShapeOpacity && !redraw && peerCount == lastShapePeerCount.intValue() && textAnchor == lastShapeAnchor) {
                    continue;
                }
                ShapeFormatEvent event = new ShapeFormatEvent(
                        EventKind.CHANGED,
                        (!force && opacity == lastShapeOpacity ? null : Float.valueOf(opacity)),
                        null,
                        (!force && !redraw ? null : Float.valueOf(borderWidth)),
                        (!force && !redraw ? null : borderStyle),
                        null,
                        Integer.valueOf(peerCount),
                        null,
                        textAnchor);
                this.documentSettings.post(event);

                // lastShapeStyle is reset on every publish, since the event carries no style.
                lastShapeOpacity = opacity;
                lastShapeBorderWidth = borderWidth;
                lastShapeBorderStyle = borderStyle;
                lastShapePeerCount = peerCount;
                lastShapeStyle = null;
                lastShapeAnchor = textAnchor;
            }
        }
    }

    /**
     * REQUEST publishes every selected curve's heads with force. CHANGE sets the given start and
     * or end head on each selected curve frame, repaints, then publishes only the heads that
     * changed.
     */
    private void consumeArrowHeadEvent(StyleRangeEvent value) {
        EventKind second = (EventKind) value.value;
        if (second == EventKind.REQUEST) {
            publishArrowHeadState(true);
        } else if (second == EventKind.CHANGE) {
            new StringBuilder("consume StyleRangeEvent Action Change").append(value);
            if (value.startStyle != null) {
                List<BaseOfficeDocumentFrameView> views = slideView.getSelectedViews();
                for (BaseOfficeDocumentFrameView view : views) {
                    if (view instanceof CurveFrameView) {
                        ((CurveFrameView) view).setStartHead(value.startStyle);
                    }
                }
                slideView.invalidateChildren();
            }
            if (value.endStyle != null) {
                List<BaseOfficeDocumentFrameView> views = slideView.getSelectedViews();
                for (BaseOfficeDocumentFrameView view : views) {
                    if (view instanceof CurveFrameView) {
                        ((CurveFrameView) view).setEndHead(value.endStyle);
                    }
                }
                slideView.invalidateChildren();
            }
            publishArrowHeadState(false);
        }
    }

    /**
     * Posts per selected curve frame when forced or when either head differs from the last posted
     * pair. Unless forced, the unchanged head is null: if only the end went from none to arrow,
     * only end is sent.
     */
    private void publishArrowHeadState(boolean force) {
        List<BaseOfficeDocumentFrameView> frames = slideView.getSelectedViews();
        for (BaseOfficeDocumentFrameView frame : frames) {
            if (frame instanceof CurveFrameView) {
                CurveFrameView curveFrame = (CurveFrameView) frame;
                ArrowType start = curveFrame.getStartHead();
                ArrowType end = curveFrame.getEndHead();
                if (force || start != lastArrowStart || end != lastArrowEnd) {
                    StyleRangeEvent event = new StyleRangeEvent(
                            EventKind.CHANGED,
                            (!force && start == lastArrowStart ? null : start),
                            (!force && end == lastArrowEnd ? null : end));
                    this.documentSettings.post(event);
                    lastArrowStart = start;
                    lastArrowEnd = end;
                }
            }
        }
    }

    /**
     * REQUEST publishes with force, CREATED only logs, and CREATE opens the shape picker bound to
     * the slide view. CHANGE applies border width, style and anchor to every selected item frame;
     * the anchor alone does not trigger a repaint. The thumbnail is refreshed at the end.
     */
    private void consumeShapeEvent(ShapeFormatEvent value) {
        EventKind second = (EventKind) value.value;
        if (second == EventKind.REQUEST) {
            publishShapeState(true);
        } else if (second == EventKind.CREATED) {
            O2Log.analyticsEvent("Action", "Shape added to presentation", null, null);
        } else if (second == EventKind.CREATE) {
            Activity activity = (Activity) getContext();
            FragmentManager manager = activity.getFragmentManager();
            final ShapePickerDialog dialog = new ShapePickerDialog(slideView);
            dialog.show(manager, "ShapePicker");
        } else if (second == EventKind.CHANGE) {
            new StringBuilder("consume ShapeFormatEvent Action Change").append(value);
            List<BaseOfficeDocumentFrameView> staticFrames = slideView.getSelectedViews();
            boolean redraw = false;

            if (value.borderWidth != null) {
                for (BaseOfficeDocumentFrameView view : staticFrames) {
                    if(view instanceof ItemOverlayView) {
                        ((ItemOverlayView) view).setBorderWidth(value.borderWidth);
                        redraw = true;
                    }
                }
            }

            if (value.borderStyle != null) {
                for (BaseOfficeDocumentFrameView view : staticFrames) {
                    if(view instanceof ItemOverlayView) {
                        ((ItemOverlayView) view).setBorderStyle(value.borderStyle);
                        redraw = true;
                    }
                }
            }

            if (value.anchor != null) {
                for (BaseOfficeDocumentFrameView view : staticFrames) {
                    if(view instanceof ItemOverlayView) {
                        ((ItemOverlayView) view).setVerticalAlignment(value.anchor);
                    }
                }
            }

            // Z-order acts on the first selected frame only, so the selection must not be empty.
            // The move forward and backward actions go one step (false), and to front and to back
            // go all the way (true).
            if (value.zOrder != null) {
                BaseOfficeDocumentFrameView view = staticFrames.get(0);
                if ( value.zOrder == ZOrderAction._z_order_move_backward ) {
                    view.sendBackward(false);
                } else if ( value.zOrder == ZOrderAction._z_order_move_forward ) {
                    view.bringForward(false);
                } else if ( value.zOrder == ZOrderAction._z_order_move_to_back ) {
                    view.sendBackward(true);
                } else if ( value.zOrder == ZOrderAction._z_order_move_to_front ) {
                    view.bringForward(true);
                }
            }
            if (redraw) {
                slideView.invalidateChildren();
            }
            publishShapeState(false);
            refreshPanels();
        }
    }

    /**
     * REQUEST publishes the defaults and the first text view's colours for the target. Kinds other
     * than REQUEST and CHANGE are ignored. On CHANGE the colour is applied and echoed back with
     * colourChanged so pickers show it, and the current slide's thumbnail is refreshed at the end.
     */
    private void consumeColourEvent(ColourChangeEvent value) {
        new StringBuilder("consume ColourChangeEvent Action: ").append(value);

        if (((EventKind) value.value).equals(EventKind.REQUEST)) {
            publishColourDefaults(value.target);
            publishColourState(value.target, getFirstTextView());
            return;
        } else if (!((EventKind) value.value).equals(EventKind.CHANGE)) {
            return;
        }
        // TODO: define and process spans

        if (value.target == ColourTarget.TEXT) {
            // Plain TEXT and HIGHLIGHT pass null as the second argument. The _SHAPE variants pass
            // false and restore each view's selection handle visibility afterwards.
            ArrayList<CoreTextScrollView> scrollViews = getScrollViews();
            for (CoreTextScrollView scrollView : scrollViews) {
                scrollView.applyTextColour(value.colour, null);
                refreshScrollView(scrollView);
            }
            ColourChangeEvent.colourChanged(ColourTarget.TEXT, value.colour);
        } else if (value.target == ColourTarget.TEXT_SHAPE) {
            ArrayList<CoreTextScrollView> scrollViews = getScrollViews();
            for (CoreTextScrollView scrollView : scrollViews) {
                boolean editing = scrollView.isSelectionHandleActive();
                scrollView.applyTextColour(value.colour, Boolean.valueOf(false));
                refreshScrollView(scrollView);
                scrollView.setSelectionVisible(editing);
            }
            ColourChangeEvent.colourChanged(ColourTarget.TEXT_SHAPE, value.colour);
        } else if (value.target == ColourTarget.HIGHLIGHT) {
            ArrayList<CoreTextScrollView> scrollViews = getScrollViews();
            for (CoreTextScrollView scrollView : scrollViews) {
                scrollView.applyHighlight(value.colour, null);
                refreshScrollView(scrollView);
            }
            ColourChangeEvent.colourChanged(ColourTarget.HIGHLIGHT, value.colour);
        } else if (value.target == ColourTarget.HIGHLIGHT_SHAPE) {
            ArrayList<CoreTextScrollView> scrollViews = getScrollViews();
            for (CoreTextScrollView scrollView : scrollViews) {
                boolean editing = scrollView.isSelectionHandleActive();
                scrollView.applyHighlight(value.colour, Boolean.valueOf(false));
                refreshScrollView(scrollView);
                scrollView.setSelectionVisible(editing);
            }
            ColourChangeEvent.colourChanged(ColourTarget.HIGHLIGHT_SHAPE, value.colour);
        } else if (value.target == ColourTarget.FILL) {
            // Fill applies to item frames and image frames. The echo is sent only when at least
            // one selected frame took the colour.
            boolean redraw = false;
            List<BaseOfficeDocumentFrameView> frames = slideView.getSelectedViews();
            for (BaseOfficeDocumentFrameView frame : frames) {
                if(frame instanceof ItemOverlayView) {
                    ((ItemOverlayView)frame).setFillColor(value.colour);
                    frame.invalidate();
                    redraw = true;
                }
                if(frame instanceof ImageFrameView) {
                    ((ImageFrameView)frame).setFillColor(value.colour);
                    frame.invalidate();
                    redraw = true;
                }
            }
            if (redraw) {
                ColourChangeEvent.colourChanged(ColourTarget.FILL, value.colour);
            }
        } else if (value.target == ColourTarget.BORDER) {
            boolean redraw = false;
            List<BaseOfficeDocumentFrameView> frames = slideView.getSelectedViews();
            for (BaseOfficeDocumentFrameView frame : frames) {
                if(frame instanceof ItemOverlayView) {
                    ((ItemOverlayView) frame).setBorderColour(value.colour);
                    frame.invalidate();
                    redraw = true;
                }
            }
            if (redraw) {
                ColourChangeEvent.colourChanged(ColourTarget.BORDER, value.colour);
            }
        } else if (value.target == ColourTarget.BACKGROUND) {
            // The picker's transparent swatch colour clears the slide fill. Any other colour sets
            // it.
            PlaceholderContainer slide = slideView.currentSlide;
            if(value.colour != getResources().getColor(R.color.o2__colourpicker_transparent)) {
                slide.setFillColor(value.colour);
            } else {
                slide.clearFill();
            }
            ColourChangeEvent.colourChanged(ColourTarget.BACKGROUND, value.colour);
        }
        refreshPanels();
    }

    /**
     * SHOW picks the popover by the selected frame's type: image, curve, or item, where a dragging
     * item gets the text font tabs. The checks run in this order, so a frame that is both an
     * ImageFrameView and an ItemOverlayView gets InfoTabs. With nothing selected, or another frame
     * type, a short toast is shown instead. DISMISS updates the selected frame.
     */
    private void consumeInfoEvent(PopupEvent value) {
        new StringBuilder("consume: ").append(value.toString());
        if (value.value == PopupState.SHOW) {
            Activity activity = (Activity) getContext();
            FragmentManager manager = activity.getFragmentManager();
            final BaseOfficeDocumentFrameView frame = slideView.getSelectedView();
            InfoPopoverFragment fragment = null;
            if (frame != null) {
                if (frame instanceof ImageFrameView) {
                    fragment = new InfoTabs();
                } else if (frame instanceof CurveFrameView) {
                    fragment = new ShapeInfoTabs();
                } else if (frame instanceof ItemOverlayView) {
                    if (((ItemOverlayView)frame).dragging) {
                        fragment = new TextFontTabs();
                    } else {
                        fragment = new InfoPopoverTabs();
                    }
                }
            }
            if (fragment != null) {
                fragment.show(manager, "InfoPopover");
            } else {
                Toast.makeText(citrix.android.content.Context.getApplicationContext(getContext()), R.string.o2__nothing_selected, Toast.LENGTH_SHORT).show();
            }
        } else if (value.value == PopupState.DISMISS) {
            DocumentLayoutHelper.updateFrameView(slideView.getSelectedView(), true);
        }
    }

    /**
     * Outside playback the search starts at slide 0, and during playback at the selected slide.
     * PLAY starts only when not playing and a visible slide exists, and STOP acts only while
     * playing. Navigation runs only while playing. With slide 2 hidden and slide 1 selected,
     * MOVE_FORWARD with no pending animation plays slide 3.
     */
    private void consumePresentationEvent(PlaybackEvent value) {
        new StringBuilder("consume PlaybackEvent: ").append(value);
        AnimationSequence selectionHandler = null;
        PlaybackAction second = (PlaybackAction) value.value;

        int actualIndex = (playing ? slideList.selectedIndex : 0);
        int index = findNextVisibleSlide(actualIndex);
        boolean anySlideToView = index >= 0;

        if (!this.playing && second == PlaybackAction.PLAY && anySlideToView) {
            this.hideRulers(false);
            this.playing = true;
            this.setPlayMode(this.playing);
        }

        if (this.playing && second == PlaybackAction.STOP) {
            this.playing = false;
            this.setPlayMode(this.playing);
        }

        if (this.playing) {
            if (second == PlaybackAction.MOVE_FORWARD) {
                selectionHandler = this.slideView.selectionHandler;
                //If there are no animations to advance on the slide, advance to the next slide
                if ((selectionHandler != null && selectionHandler.hasNext())) {
                    selectionHandler.stepForward();
                } else {
                    this.playSlideAtIndex(this.findNextVisibleSlide(actualIndex + 1), true);

                }
            } else if (second == PlaybackAction.MOVE_BACK) {
                selectionHandler = this.slideView.selectionHandler;
                boolean goBack;
                if (selectionHandler != null) {
                    // stepBackward returning false means there is nothing to undo on this slide,
                    // so the previous visible slide is shown without a transition.
                    goBack = !selectionHandler.stepBackward();
                } else {
                    goBack = true;
                }

                if (goBack) {
                    this.playSlideAtIndex(this.findPreviousVisibleSlide(actualIndex - 1), false);
                }
            } else {
                // Jumps to the first or last visible slide are taken only after any pending step
                // on the current slide has run. An index of -1 from the search makes
                // playSlideAtIndex post stop.
                if (second == PlaybackAction.GO_TO_START) {
                    selectionHandler = this.slideView.selectionHandler;
                    if (selectionHandler != null && selectionHandler.hasNext()) {
                        selectionHandler.stepForward();
                    } else {
                        this.playSlideAtIndex(this.findNextVisibleSlide(0), true);
                    }
                } else if (second == PlaybackAction.GO_TO_END) {
                    selectionHandler = this.slideView.selectionHandler;
                    if (selectionHandler != null && selectionHandler.hasNext()) {
                        selectionHandler.stepForward();
                    } else {
                        this.playSlideAtIndex(this.findPreviousVisibleSlide(slideList.items.size() - 1), true);
                    }
                }
            }
        }
    }

    /**
     * The factory may return null for a transition it cannot build. beginPlayTransition then ends
     * the transition at once.
     */
    private BitmapTransitionBase createPlayTransition(DefaultSettings selectedTransition, SingleSlideView slideView, Bitmap prevSlideBitmap, Bitmap newSlideBitmap) {
        TransitionFactory transitionFactory = new TransitionFactory();
        BitmapTransitionBase factoryTransition = transitionFactory.buildTransition(selectedTransition, this, slideView, prevSlideBitmap, newSlideBitmap);
        return factoryTransition;
    }

    /**
     * Marking the texture view non-opaque lets the views beneath show where the GL output is
     * transparent.
     */
    private TextureView createTextureView() {
        TextureView textureView = (TextureView) findViewById(R.id.o2__presentation_textureViewGL);
        textureView.setOpaque(false);
        return textureView;
    }

    /**
     * Works on the slide at currentSlideIndex, so the caller sets that index first. Only effects
     * whose visibility is HIDDEN make their frame INVISIBLE. A Shape2 with flipped set gets no
     * frame, and a null frame is ignored.
     */
    private void hideAnimatingShapes(SingleSlideView view) {
        PlaceholderContainer slidePlaceholder = slideList.getSlide(currentSlideIndex).slide;
        if (slidePlaceholder.extras != null) {
            ValueList shapes = slidePlaceholder.extras.formula;
            if (shapes != null) {
                int count = CurrencyData.sizeOf(shapes);
                for (int i = 0; i < count; i++) {
                    ShapeData def = (ShapeData) CurrencyData.itemAt(shapes, i);
                    ArrayList<BaseOfficeDocumentFrameView> frames = new ArrayList<BaseOfficeDocumentFrameView>();
                    ShapeBase2 data = def.brush;
                    // A shape with no brush, or a Shape2 with flipped set, contributes no frame.
                    if (data != null && (data instanceof Shape2 ? !((Shape2) data).flipped : true)) {
                        frames.add(view.findViewForShape(data));
                    }
                    // Shapes whose lineStyle is ENTRANCE start invisible.
                    boolean hidden = def.lineStyle == LineStyleConstants.ENTRANCE;
                    if (!frames.isEmpty()) {
                        for (BaseOfficeDocumentFrameView frame : frames) {
                            if(frame != null && hidden) {
                                frame.setVisibility(INVISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    // prepare slide apply transitions from current slide to next slide
    private void beginPlayTransition(int newIndex)
    {
        // display 'disappearing' slide
        DefaultSettings selectedTransition = slideList.getSlide(newIndex).slide.text;
        if(selectedTransition != null)
        {
            final int width = slideView.getWidth();
            final int height = slideView.getHeight();

            // obtain may return the previous buffer when it fits width×height, so both captures
            // reuse memory across slides.
            slideBitmap = BitmapPool.obtain(slideBitmap, width, height);
            Bitmap prevSlideBitmap = BitmapPool.capture(slideView, slideBitmap);

            // show the captured slide over the view
            overlayImage.setImageBitmap(prevSlideBitmap);
            overlayImage.setVisibility(VISIBLE);
            if (slideView.selectionHandler != null) {
                slideView.selectionHandler.clearAll();
            }

            // display 'appearing' slide

            currentSlideIndex = newIndex;
            slideList.selectedIndex = currentSlideIndex;
            showSlide(currentSlideIndex);
            hideAnimatingShapes(slideView);

            slideView.invalidate();

            transitionBitmap = BitmapPool.obtain(transitionBitmap, width, height);
            Bitmap newSlideBitmap = BitmapPool.capture(slideView, transitionBitmap);

            // When a transition was built it is given this view, through setView, before the
            // transition proceeds.
            slideView.textureView = createTextureView();
            slideView.slideListener = createPlayTransition(selectedTransition, slideView, prevSlideBitmap, newSlideBitmap);
            if(slideView.slideListener != null) {
                slideView.slideListener.setView(this);
            } else {
                endPlayTransition(true);
            }
        } else {
            currentSlideIndex = newIndex;
            endPlayTransition(true);
        }
    }

    /**
     * Drops the overlay bitmap reference and hides the texture view. It optionally reloads the
     * current slide, rebuilds the animation sequence for the selected slide and moves it to the
     * first barrier after the current point.
     */
    private void endPlayTransition(boolean showActiveSlide)
    {
        // clear bitmaps, prepare view for normal slide display
        overlayImage.setVisibility(INVISIBLE);
        overlayImage.setImageBitmap(null);

        if (showActiveSlide) {
            this.slideList.selectedIndex = currentSlideIndex;
            // Show selected slide
            this.showSlide(currentSlideIndex);
        }

        // create sequence whether we show next or previous slide
        TextureView textureView = (TextureView) findViewById(R.id.o2__presentation_textureViewGL);
        textureView.setVisibility(View.INVISIBLE);
        AnimationSequence seqCtrlr = createPlayController(slideList.getSelectedSlide().slide, slideView);

        // advance to closest boundary 'after' current time, ie resume from current point

        if (seqCtrlr != null) {
            seqCtrlr.advanceIfNotBarrier();
        }
    }

    // A message is sent to apply the transition at the end of current cycle
    private void postPlayTransition(BitmapTransitionBase transition) {
        // The removal runnable is built around this view and the transition.
        Runnable runnable = new TransitionRemovalRunnable(this, transition);
        handler.post(runnable);
    }

    /**
     * Reuses the slide view's sequence or creates and stores one, and clears it. It returns null
     * when either argument is null or the slide has no extras or shape list; in the last two cases
     * the sequence has still been cleared. Each shape that yields a frame list is offered to
     * EffectFactory, and only non-null effects are added.
     */
    private AnimationSequence createPlayController(PlaceholderContainer slide, SingleSlideView slideView) {
        if(slide == null || slideView == null) {
            return null;
        }

        AnimationSequence handler = slideView.selectionHandler;
        if(handler == null) {
            handler = new AnimationSequence();
            handler.init(this);
            slideView.selectionHandler = handler;
        } else {
            handler.clearAll();
        }

        if(slide.extras == null) {
            return null;
        }
        ValueList shapes = slide.extras.formula;
        if(shapes == null) {
            return null;
        }

        for(int i = 0; i < CurrencyData.sizeOf(shapes); i++) {
            ShapeData def = (ShapeData) CurrencyData.itemAt(shapes, i);
            ArrayList<BaseOfficeDocumentFrameView> frames = new ArrayList<BaseOfficeDocumentFrameView>();
            ShapeBase2 data = def.brush;
            if(data != null && (data instanceof Shape2 ? !((Shape2)data).flipped: true)) {
                frames.add(slideView.findViewForShape(data));
            }
            if(frames.isEmpty()) {
                continue;
            }
            EffectFactory effectFactory = new EffectFactory();
            SlideTransition effect = effectFactory.buildEffect(def, frames, null, this);
            if(effect != null) {
                handler.addEffect(effect);
            }
        }

        return handler;
    }

    /**
     * An index out of range, such as -1 after the last visible slide, posts stop. A hidden slide
     * posts moveForward. Otherwise pending animations are finished and any running transition is
     * stopped before the slide changes: forward goes through a transition, backward shows
     * directly. Both valid paths leave the slide view read-only.
     */
    private void playSlideAtIndex(int index, boolean forward) {
        new StringBuilder("playSlideAtIndex: ").append(index);
        if (index < slideList.items.size() && index >= 0) {
            if (isSlideHidden(index)) {
                this.documentSettings.post(PlaybackEvent.moveForward);
            } else {
                BitmapPool.trimTo(2);
                AnimationSequence controller = this.slideView.selectionHandler;
                if (controller != null) {
                    controller.finishAll();
                }
                if (slideView.slideListener != null) {
                    slideView.slideListener.stop();
                }

                if (forward) {
                    this.beginPlayTransition(index);
                } else {
                    this.currentSlideIndex = index;
                    this.slideList.selectedIndex = index;
                    this.showSlide(index);
                }
            }
            this.slideView.setReadOnly(true);
        } else {
            this.documentSettings.post(PlaybackEvent.stop);
        }
    }

    /**
     * Reads the thumbnail's flag, which setSlideHidden keeps in step with the document slide.
     */
    private boolean isSlideHidden(int index) {
        SlideThumbnail thumb = slideList.getSlide(index);
        return thumb.isHidden();
    }

    /**
     * SELECT, HIDE and UNHIDE run even when the document is not editable. Every other action needs
     * editability. DUPLICATE inserts a copy after the selected slide and announces it as CREATED,
     * whose handler inserts the thumbnail at the same position, renders it and switches to it.
     */
    private void consumeSlideEvent(ObjectEvent value) {
        new StringBuilder("consume ObjectEvent: ").append(value);
        ObjectAction second = (ObjectAction) value.value;
        boolean editable = isValid();

        if (second == ObjectAction.SELECT) {
            onSlideSelected(value.index);
        } else if (second == ObjectAction.DELETE && editable) {
            deleteSlide();
            ((Activity)getContext()).invalidateOptionsMenu();
        } else if (second == ObjectAction.CREATE && editable) {
            List<ElementList> layouts = new ArrayList<ElementList>();
            layouts.add(new ElementList(presentationDocument));
            FragmentManager fragmentManager = ((Activity) getContext()).getFragmentManager();
            DialogFragment existingFragment = (DialogFragment) fragmentManager.findFragmentByTag("InsertSlideDialogFragment");
            // The insert dialog opens only when no earlier one is showing: none exists, it is not
            // resumed, or it is being removed.
            final boolean safe = existingFragment == null || !existingFragment.isResumed() || existingFragment.isRemoving();
            if(safe) {
                // insert AFTER current selected slide
                int index = slideList.selectedIndex + 1;
                new InsertSlideDialog(layouts, presentationDocument, index).show(fragmentManager, "InsertSlideDialogFragment");
            }
        } else if (second == ObjectAction.DUPLICATE && editable) {
            int index = slideList.selectedIndex + 1;
            PlaceholderContainer slide = presentationDocument.insertSlideAfter(slideView.currentSlide, index);
            this.documentSettings.post(new ObjectEvent(ObjectAction.CREATED, slide));
        } else if (second == ObjectAction.CREATED && editable) {
            int index = slideList.selectedIndex + 1;
            PlaceholderContainer slide = value.target;
            SlideThumbnail.createThumbnailIfNeeded(SlideThumbnail.createSlideView(this, slideList.beginDrag(), presentationDocument),
                    createSlideThumbnail(index, slide));

            slideList.layoutSlides();
            switchToSlide(index);
            ((Activity) getContext()).invalidateOptionsMenu();
        } else if (second == ObjectAction.HIDE || second == ObjectAction.UNHIDE) {
            setSlideHidden(value.index, second == ObjectAction.HIDE);
        } else if (second == ObjectAction.REORDER && editable) {
            new StringBuilder("consume ObjectEvent reorder from: ").append(value.index).append(" to: ").append(value.count);
            // value.index is the source position and value.count the destination. moveSlide counts
            // the destination before the slide is taken out, so a move forward raises it by one. For
            // example, with 5 slides, moving 1 to 4 calls moveSlide(1, 5). value.enabled decides
            // whether the moved slide is then selected.
            if (value.count != value.index) {
                int destIndex = value.count;
                int destIndexI = destIndex;
                if (destIndex > value.index) {
                    destIndexI++;
                }
                presentationDocument.moveSlide(value.index, destIndexI);
                if (value.enabled) {
                    this.documentSettings.post(new ObjectEvent(ObjectAction.SELECT, value.count));
                }
            }
        } else if (second == ObjectAction.BACKGROUND_CHANGE && editable) {
            // present colour picker for background
            TransparencyEvent.show(ColourTarget.BACKGROUND, false);
        }
    }

    /**
     * A no-op when the slide is already selected. Otherwise the selected item is cleared, the
     * strip is notified, and a selecting refresh follows after 250 ms.
     */
    private void switchToSlide(int index)
    {
        if (slideList.selectedIndex != index) {
            slideView.setSelectedView(null);
            slideList.selectedIndex = index;
            slideList.onSelectionChanged(index);
            postDelayedRefresh(true, 250);
        }
    }

    /**
     * Each ruler is shown only when not already visible, so repeated calls during scrolling do not
     * restart it.
     */
    private void showRulers(boolean animate)
    {
        if (verticalRuler.getVisibility() != View.VISIBLE) {
            verticalRuler.show(true);
        }
        if (horizontalRuler.getVisibility() != View.VISIBLE) {
            horizontalRuler.show(true);
        }
    }

    /**
     * Each visible ruler is hidden, animated as requested.
     */
    private void hideRulers(boolean animate)
    {
        if (verticalRuler.getVisibility() == View.VISIBLE) {
            verticalRuler.hide(animate);
        }
        if (horizontalRuler.getVisibility() == View.VISIBLE) {
            horizontalRuler.hide(animate);
        }
    }

    /**
     * Rulers show while scrolling and hide when a shape is selected or deselected.
     */
    @Override
    public final void onScrollStarted() {
        showRulers(true);
    }

    @Override
    public final void onShapeSelected(BaseOfficeDocumentFrameView overlay) {
        hideRulers(true);
        // The thumbnail is refreshed only when the frame is being manipulated.
        if(overlay.isManipulating()) {
            refreshPanels();
        }
    }

    @Override
    public final void onScrollEnded() {
        showRulers(true);
    }

    @Override
    public final void onShapeDeselected(BaseOfficeDocumentFrameView overlay) {
        hideRulers(true);
        if(overlay.isManipulating()) {
            refreshPanels();
        }
    }

    /**
     * Trims the bitmap pool to 2 before redrawing the current slide's thumbnail from the editor.
     * findSlide must find the current slide in the strip.
     */
    @Override
    public final void refreshPanels() {
        BitmapPool.trimTo(2);
        slideList.findSlide(slideView.currentSlide).updateThumbnail(slideView);
    }

    /**
     * Moves, resizes and slide changes all redraw the rulers, showing them first if hidden.
     */
    @Override
    public final void onSlideChanged() {
        refreshRulerViews();
    }

    @Override
    public final void onSlideMoved() {
        refreshRulerViews();
    }

    @Override
    public final void onSlideResized() {
        refreshRulerViews();
    }

    private void refreshRulerViews() {
        showRulers(true);
        verticalRuler.invalidate();
        horizontalRuler.invalidate();
    }

    /**
     * Stops unfinished thumbnail rendering and dismisses the keyboard once the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelLoadTask();
        dismissInputMethod();
    }

    /**
     * cancel(true) may interrupt the task's thread. Finished tasks are left as they are.
     */
    private void cancelLoadTask() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    /**
     * Tells the selected item's floating view that scrolling has finished. The keyboard's effect
     * on the pane comes from measureChild reading keyboardVisible.
     */
    @Override
    public final void onKeyboardChanged(boolean keyboardVisible, int keyboardHeightInPixels) {
        BaseOfficeDocumentFrameView child = slideView.getSelectedView();
        if(child != null && child instanceof ItemOverlayView) {
            SelectionHandlerView overlay = ((ItemOverlayView)child).floatingView;
            if(overlay != null) {
                overlay.notifyScrollFinished();
            }
        }
    }

    /**
     * During a show, a close request stops playback and is allowed at once. Otherwise the base
     * class decides.
     */
    @Override
    public final boolean canClose() {
        boolean allow;
        if (playing) {
            PlaybackEvent.postStop();
            allow = true;
        } else {
            allow = super.canClose();
        }
        return allow;
    }

    @Override
    public void onMenuVisibilityChanged(boolean b) {
    }

    /**
     * Called by the transition when ready. The work is queued through postPlayTransition instead
     * of running inline.
     */
    public final void onPlayTransitionReady(BitmapTransitionBase transition) {
        postPlayTransition(transition);
    }

    /**
     * Marks the finished animation as done on the current slide's sequence, when one exists.
     */
    public final void addPlayAnimation(SlideTransition animation, boolean reverse) {
        AnimationSequence controller = this.slideView.selectionHandler;
        if (controller != null) {
            controller.markDone(animation);
        }
    }

    /**
     * Links to the first, last, next or previous slide are accepted only during playback. A link
     * to a specific slide is always accepted, a null link never is, and other kinds go to the base
     * class.
     */
    @Override
    public final boolean accepts(Hyperlink2 hyperlink) {
        boolean accepts;
        if (hyperlink != null) {
            switch (hyperlink.getHyperlinkType()) {
                case _hyperlink_first_slide:
                case _hyperlink_last_slide:
                case _hyperlink_next_slide:
                case _hyperlink_previous_slide:
                    accepts = playing;
                    break;
                case _hyperlink_specific_slide:
                    accepts = true;
                    break;
                default:
                    accepts = super.accepts(hyperlink);
            }
        } else {
            accepts = false;
        }
        return accepts;
    }

    /**
     * The navigation links become playback events that consumePresentationEvent handles. A
     * specific-slide link selects that slide in the editor.
     */
    @Override
    public final void apply(Hyperlink2 hyperlink) {
        switch (hyperlink.getHyperlinkType()) {
            case _hyperlink_first_slide:
                this.documentSettings.post(PlaybackEvent.goToStart);
                break;
            case _hyperlink_last_slide:
                this.documentSettings.post(PlaybackEvent.goToEnd);
                break;
            case _hyperlink_next_slide:
                this.documentSettings.post(PlaybackEvent.moveForward);
                break;
            case _hyperlink_previous_slide:
                this.documentSettings.post(PlaybackEvent.moveBack);
                break;
            case _hyperlink_specific_slide:
                switchToSlide(hyperlink.getTargetIndex(presentationDocument));
                break;
            default:
                super.apply(hyperlink);
        }
    }

    /**
     * Reports the fixed COLLAPSED flag for every selection.
     */
    @Override
    public final SelectionFlags getSelectionFlags() {
        return SelectionFlags.COLLAPSED;
    }
}
