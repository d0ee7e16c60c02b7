/*
 * Base view for a document editor screen that ties the shown document to its data fragment,
 * autosave, keyboard detection and hyperlinks. onFragmentData must arrive before isEnabled,
 * isValid or getFileType2 are used, since they read the data fragment it stores; it also takes the
 * document from the fragment and starts the autosave schedule, which onEdit and onClose cancel and
 * onSaveAs restarts. Attaching to a window finds the activity's content view, which onMeasure then
 * compares with the measured height to decide keyboardVisible; detaching clears it and closes the
 * view. Hyperlinks are checked by accepts and opened by apply through an Intent, with a toast on
 * failure.
 */
package com.valroro.o2.document;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valroro.notes.ItemOverlayView;
import com.valroro.notes.SelectionHandlerView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.DocumentRuler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import formula.AutoSaveScheduler;
import formula.SelectionFlags;
import formula.SlideItem;
import formula.DocumentLayoutHelper;
import formula.DocumentLoadHandler;
import formula.DocumentRulerListener;
import formula.EventBus;
import formula.Hyperlink2;
import formula.HyperlinkType;
import formula.ImageAction;
import formula.ImageEvent;
import formula.OfficeFragmentCallbacks;
import formula.RenderSource;
import formula.ShapePickerDialog;

public abstract class Office2DocumentView extends FrameLayout implements ActionBar.OnMenuVisibilityListener, RenderSource, DocumentRulerListener,
        OfficeFragmentCallbacks {

    // ////////////////////////////////////////////////////////////////////////
    // Data
    // ////////////////////////////////////////////////////////////////////////

    private AutoSaveScheduler lifecycleHelper;
    /**
     * Set by onFragmentData; null until then.
     */
    private IDataFragment dataFragment;
    /**
     * The shared EventBus instance from getInstance.
     */
    public EventBus documentSettings;
    /**
     * Taken from the configuration at construction and updated by setDisplayMode.
     */
    public boolean isPortrait;
    // Keyboard visibility support
    public ViewGroup contentView;
    /**
     * Parent of contentView, whose measured height is the screen height used for keyboard
     * detection.
     */
    private ViewGroup parentView;
    private Configuration configuration;
    /**
     * Recomputed on each measure while attached; left unchanged while detached.
     */
    public boolean keyboardVisible;

    /**
     * Document taken from the data fragment; null until onFragmentData runs.
     */
    public SlideItem document;

    // ////////////////////////////////////////////////////////////////////////

    public Office2DocumentView(Context context) {
        this(context, null, -1);
    }

    public Office2DocumentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Office2DocumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        documentSettings = EventBus.getInstance();
        // Created here so onFragmentData, onEdit and onClose can use it without checks.
        lifecycleHelper = new AutoSaveScheduler(this);

        configuration = getResources().getConfiguration();
        isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Functions
    // ////////////////////////////////////////////////////////////////////////

    // from OfficeFragmentCallbacks interface

    @Override
    public void onFragmentData(IDataFragment frag, String docUri) {
        dataFragment = frag;

        // frag must be a DataFragment, or the cast throws ClassCastException.
        SlideItem f = ((DataFragment) frag).documentHolder;

        document = f;
        // Autosave is scheduled only after the document is set.
        lifecycleHelper.scheduleAutoSave();
    }

    @Override
    public final boolean isEnabled(int flag) {
        // The data fragment lets its file go when it is destroyed, before the editor's views are
        // removed (a focused formula field then asks whether cells may be edited): no flag is set.
        return dataFragment.getCurrentFile() != null && dataFragment.getCurrentFile().hasFlag(flag);
    }

    /**
     * True only on KitKat or newer and when the current file has flag 2 set.
     */
    public final boolean hasRequiredApi() {
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                isEnabled(2);
    }

    @Override
    public void setDisplayMode(int newDisplayMode) {
        isPortrait = newDisplayMode == Configuration.ORIENTATION_PORTRAIT;
        // Dismiss the shape picker if it no longer fits on the display
        ShapePickerDialog picker = (ShapePickerDialog) ((Activity) getContext())
                .getFragmentManager().findFragmentByTag("ShapePicker");

        // A picker that is not resumed is left alone; a resumed one is dismissed when the display
        // is now shorter than its view, e.g. a 700-pixel display against a 900-pixel picker.
        if (picker != null && picker.isResumed()) {
            int height = DocumentLayoutHelper.getDisplayHeight(getContext());
            if (height < picker.getView().getHeight()) {
                picker.dismiss();
            }
        }
    }

    @Override
    public boolean isValid() {
        // Editing is allowed only as far as the data fragment allows it.
        return dataFragment.isEditAllowed();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
    }

    public final O2FileType getFileType2() {
        return dataFragment.getCurrentFile().getFileType();
    }

    @Override
    public boolean isDirty() {
        // Null checks make a view with no document or no slide report clean.
        return document != null && document.slide != null && document.slide.modified;
    }

    @Override
    public void onSave() {
    }

    @Override
    public void onSaveAs() {
        lifecycleHelper.scheduleAutoSave();
    }

    @Override
    public void onEdit() {
        lifecycleHelper.cancelAutoSave();
    }

    @Override
    public void onEditingFinished() {
        // Intentionally blank
    }

    @Override
    public void onRulerChanged2(DocumentRuler ruler) {
        // Intentionally blank
    }

    @Override
    public void createMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void prepareMenu(Menu menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyboard visibility support is enabled
        contentView = (ViewGroup) citrix.android.view.View.findViewById(getRootView(), android.R.id.content);
        parentView = (ViewGroup) contentView.getParent();
        // Runs last so subclass subscriptions see contentView and parentView set.
        subscribeEvents();
    }

    // The view's own bus subscriptions, made once it is attached; subclasses add theirs.
    public void subscribeEvents() {
    }

    // What can be selected in the document shown.
    public abstract SelectionFlags getSelectionFlags();

    // The document held by the view changed; subclasses rebuild what they built from it.
    public void onDataChanged(boolean reset) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    // Called once the view is detached: no autosave runs for a closed view.
    public void onClose() {
        lifecycleHelper.cancelAutoSave();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keyboard visibility support is disabled
        contentView = null;
        // With contentView null, onMeasure stops keyboard detection.
        parentView = null;
        onClose();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView != null) {
            boolean visible = false;

            // The keyboard is only detected while the system bars are shown
            if ((getSystemUiVisibility() & (android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) == 0) {
                // The status bar height is read from the platform's own dimension resource.
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = getResources().getDimensionPixelSize(id);

                int screenHeight = parentView.getMeasuredHeight() - statusBarHeight;
                int decorHeight = MeasureSpec.getSize(heightMeasureSpec);
                // A gap above 200 pixels counts as the keyboard; e.g. parent 1920 minus status bar
                // 72 is 1848, and with an offered height of 1100 the gap is 748, so visible is
                // true.
                visible = screenHeight - decorHeight > 200;
            }
            keyboardVisible = visible;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    // Handle the user selecting a new image
    // Subclasses should override as required to handle the change
    protected boolean openSelectedImage(ImageEvent event) {
        // Only SELECTED_IMAGE is handled, by loading its uri in a DocumentLoadHandler; any other
        // action returns false so the caller can treat it as unhandled.
        boolean handled = true;
        if (event.value == ImageAction.SELECTED_IMAGE) {
            new DocumentLoadHandler(this, getContext())
                    .execute(event.uri);
        }
        else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean canClose() {
        // Refreshes the scroll views first, then reports false.
        updateScrollViews();
        return false;
    }

    /**
     * The base view has no scroll views; subclasses return theirs, each of which must be a
     * CoreTextScrollView or the cast in updateScrollViews fails.
     */
    protected ArrayList getScrollViews() {
        return new ArrayList();
    }

    public final void updateScrollViews() {
        ArrayList scrollViews = getScrollViews();
        for (Object scrollView : scrollViews) {
            refreshScrollView((CoreTextScrollView) scrollView);
        }
    }

    public static void refreshScrollView(CoreTextScrollView scrollView) {
        // Only scroll views that are also a SelectionHandlerView are refreshed, through
        // performGoTo; others are skipped.
        if (scrollView instanceof SelectionHandlerView) {
            ((SelectionHandlerView) scrollView).performGoTo();
        }
    }

    public static void refreshFrameViews(List children) {
        // Update the layout of overlay views that support floating
        for (Object frameView : children) {
            // Non-overlay children and overlays that do not support floating are skipped.
            if (frameView instanceof ItemOverlayView) {
                ItemOverlayView overlayView = (ItemOverlayView) frameView;
                if (overlayView.supportsFloating()) {
                    overlayView.updateLayout();
                }
            }
        }
    }

    @Override
    public boolean accepts(Hyperlink2 hyperlink) {
        // Only URL hyperlinks with a parsable address and a scheme of exactly http, https, ftp or
        // mailto are accepted; the match is case-sensitive, so HTTP fails, and an address with no
        // scheme returns false.
        if (hyperlink.getHyperlinkType() == HyperlinkType._hyperlink_url) {
            String address = hyperlink.getUrl().toString();
            try {
                URI uri = new URI(address);
                String scheme = uri.getScheme();
                if (scheme != null) {
                    // Only a small set of known schemes is accepted
                    return scheme.equals("http") ||
                            scheme.equals("https") ||
                            scheme.equals("ftp") ||
                            scheme.equals("mailto");
                }
            } catch (URISyntaxException ex) {
                // A malformed address is logged and falls through to false.
                O2Log.e("Office2DocumentView", "Invalid hyperlink: " + ex.getMessage());
            }
        }
        return false;
    }


    // Open an accepted hyperlink
    // Subclasses should override as required to handle other types
    @Override
    public void apply(Hyperlink2 hyperlink) {
        boolean error = false;
        // accepts repeats the type check, so the first test only short-circuits.
        if (hyperlink.getHyperlinkType() == HyperlinkType._hyperlink_url &&
                accepts(hyperlink)) {
            String address = hyperlink.getUrl().toString();
            // Each failure below is logged with its own message and sets error; the more specific
            // catches come before Exception as Java requires.
            try {
                Intent intent = Intent.parseUri(address, Intent.URI_INTENT_SCHEME);
                citrix.android.content.Context.startActivity(getContext(), intent);
            } catch (URISyntaxException ex) {
                O2Log.e("Office2DocumentView", "Invalid hyperlink: " + ex.getMessage());
                error = true;
            } catch (ActivityNotFoundException ex) {
                O2Log.e("Office2DocumentView", "Activity for hyperlink not found: " + ex.getMessage());
                error = true;
            } catch (Exception ex) {
                O2Log.e("Office2DocumentView", "Unable to launch hyperlink: " + ex.getMessage());
                error = true;
            }
        } else {
            O2Log.e("Office2DocumentView", "Unsupported hyperlink: " + hyperlink.getHyperlinkType());
            error = true;
        }

        // Every failure, including an unsupported or rejected link, ends in one long toast with
        // the same error text.
        if (error) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.o2__go_to_hyperlink_error),
                    Toast.LENGTH_LONG).show();
        }
    }
}
