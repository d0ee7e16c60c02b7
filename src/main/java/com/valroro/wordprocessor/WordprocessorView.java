/*
 * Hosts a word-processor document in an Android view: it binds a CoreTextScrollView, an optional
 * DocumentRuler and a word-count label to the loaded document, then turns menu picks, toolbar
 * requests and ruler drags into editing calls. Requests reach it as events posted on the
 * documentSettings bus, and subscribeEvents registers the kinds that accept routes to one handler
 * per event type. State flows back the same way: the notify and update methods read the caret's
 * formatting, compare it with cached last-posted values and post CHANGED events holding only the
 * parts that differ. refreshDocument must run once the document, the scroll view and the context
 * all exist; before that most members assume a non-null scrollView and editor.
 */
package com.valroro.wordprocessor;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.print.PrintManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.CurveFrameView;
import com.valroro.notes.ImageFrameView;
import com.valroro.notes.ItemOverlayView;
import com.valroro.notes.SelectionHandlerView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import formula.Accumulator;
import formula.AddNoteClickListener;
import formula.ArrowType;
import formula.BaseDocument;
import formula.BulletType;
import formula.CurrencyData;
import formula.CancelDialogListener;
import formula.CancelOnlyListener;
import formula.CaseSensitiveListener;
import formula.CharStyle;
import formula.ChoiceListener;
import formula.ClipboardAction;
import formula.ClipboardEvent;
import formula.ColorUtil;
import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.CommandEvent;
import formula.ContentEvent;
import formula.ContentType;
import formula.DismissDialogListener;
import formula.CellHandler;
import formula.DayProfile;
import formula.Document;
import formula.DocumentEditor2;
import formula.DocumentLayoutHelper;
import formula.DocumentHost;
import formula.DocumentRulerListener;
import formula.DocumentViewListener;
import formula.DoubleFlagRecord;
import formula.EmptyTimer;
import formula.EventBus;
import formula.EventKind;
import formula.FindTextClickListener;
import formula.FlagEvent;
import formula.FloatingItemHelper;
import formula.FloatingShapeAnchor;
import formula.FontChangeEvent;
import formula.FontManager;
import formula.Hyperlink2;
import formula.ImageAction;
import formula.ImageEvent;
import formula.ImageLayoutInfo;
import formula.ImageUtils;
import formula.InfoPopoverFragment;
import formula.InfoTabProvider;
import formula.InfoTabsPage;
import formula.IntHolder2;
import formula.KeyboardHost;
import formula.LayoutElementEvent;
import formula.LayoutElementType;
import formula.LayoutNode;
import formula.LineSpacingRecord;
import formula.LineSpacingRule;
import formula.LineStyle4;
import formula.ShapeStyleChangeEvent;
import formula.NoteCommand;
import formula.ObjectHolder;
import formula.PageLayout;
import formula.PageNavigationCallback;
import formula.PageSettingsClickListener;
import formula.Paragraph2;
import formula.ParagraphFormatEvent;
import formula.ParagraphSpacing;
import formula.PopupEvent;
import formula.PopupState;
import formula.PrintAdapter;
import formula.RecordVisitor;
import formula.ReleaseViewTask;
import formula.RulerListener;
import formula.SearchAction;
import formula.SearchEvent;
import formula.SearchTask2;
import formula.SearchTypeListener2;
import formula.SectionBreakType;
import formula.SelectionFlags;
import formula.InfoTabsPopover;
import formula.ShapeBase;
import formula.ShapeBase2;
import formula.ShapeGroup;
import formula.ShapeGroup2;
import formula.ShapeInfoTabs2;
import formula.ShapeLayout;
import formula.ShapeLayoutPageFragment;
import formula.ShapeNode;
import formula.ShapePickerDialog;
import formula.ShapeProperties;
import formula.ShapeRangeFactory;
import formula.ShapeRangeRecord;
import formula.ShapeFormatEvent;
import formula.SpinnerCheckListener;
import formula.StepDirection;
import formula.StringValue;
import formula.StyleRangeEvent;
import formula.StyleType;
import formula.TabLeader;
import formula.TabStopType;
import formula.TabStops;
import formula.TableFrame;
import formula.TableHeaderEvent;
import formula.TableProperties;
import formula.TableRow3;
import formula.TextAlignment;
import formula.TextAnchor2;
import formula.TextCursor;
import formula.TextDocumentRecord;
import formula.TextFontTabs;
import formula.TextRange;
import formula.TextTabs;
import formula.TextWrapType;
import formula.ToggleEnabledEvent;
import formula.ToolbarButtonListener;
import formula.ToolbarDismissListener;
import formula.TrackChangesAction;
import formula.TrackChangesClickListener;
import formula.TrackEvent;
import formula.TriBool;
import formula.UndoAction;
import formula.UndoRedoHistory;
import formula.UndoStateEvent;
import formula.ViewDismissListener;
import formula.ViewOption;
import formula.WrapStyle;
import formula.ZOrderAction;
import formula.ZoomCallback;

public class WordprocessorView extends Office2DocumentView implements ActionBar.OnMenuVisibilityListener, RecordVisitor, DocumentViewListener, RulerListener,
        DocumentHost, KeyboardHost, ZoomCallback, DocumentRulerListener {
    /**
     * Paper size names in the order the page-settings spinner lists them; pageSizeFor maps each
     * name to a width and height in inches, and paperSizeIndex and paperSizeName translate between
     * these names and spinner positions.
     */
    private static String[] paperSizes = {"A4", "US Letter", "US Legal", "A5"};


    /**
     * Base zoom that fits the first page's width to the screen width, set in refreshDocument; the
     * minimum and maximum zoom limits are multiples of it.
     */
    private float zoom;


    /**
     * Wrap-to-screen flag, written through setBold; while set the ruler is hidden and endZoom
     * refits the column width to the view.
     */
    private boolean wrapToScreen;


    /**
     * Author name cached by getTitle and setTitle and persisted in O2Settings.
     */
    private String author;


    /**
     * The main text view; found lazily by id in refreshDocument, and nearly every member
     * dereferences it afterwards.
     */
    private CoreTextScrollView scrollView = null;


    /**
     * Timer started by scheduleReleaseTask; while non-null, later calls start no second timer.
     */
    public EmptyTimer releaseTimer = null;


    /**
     * True once applyLayoutMode has left reflow view for page layout, so the exit runs once and
     * the return to reflow knows to restore the small-scale zoom limits.
     */
    private boolean zoomApplied = false;


    /**
     * Ruler delivered through onRulerChanged2; may stay null, so each use checks for it.
     */
    private DocumentRuler ruler = null;


    /**
     * Word-count label found lazily by id; updated only while it is visible.
     */
    private TextView wordCountView = null;


    /**
     * Whether page layout may be used; setLayoutEnabled copies it to the editor as well.
     */
    private boolean layoutEnabled;


    /**
     * Paragraph-mark preference, loaded from O2Settings in the constructor and written back by
     * setItalic.
     */
    private boolean showParagraphMarks;


    /**
     * Ruler preference, loaded from O2Settings and updated by the RULER toggle.
     */
    private boolean showRuler;


    /**
     * Local read-only flag set by setReadOnly2 and cleared on document load; onLayoutChanged skips
     * its refresh while it is set.
     */
    private boolean readOnly = false;


    /**
     * Last alignment posted by notifyParagraphState; null until the first post, so any real
     * alignment differs and gets sent.
     */
    private formula.TextAlignment paragraphAlignment = null;


    private boolean bulleted = false;


    private boolean numbered = false;


    /**
     * Last line spacing posted; -1 never equals a real spacing, so the first check always reports
     * a change.
     */
    private float lineSpacing = -1;


    private boolean lineSpacingMultiple = false;


    /**
     * Last space-before, in points, posted to the paragraph tab; -1 forces the first post.
     */
    private float lastSpaceBefore = -1f;


    private float lastSpaceAfter = -1f;


    private String lastText = null;


    /**
     * Holds the last font size posted by notifyTextState, despite its name; -1 forces the first
     * post.
     */
    private int pageNumber = -1;


    /**
     * Last bold, italic and underline states posted for the caret's text.
     */
    private boolean lastBold = false;


    private boolean lastItalic = false;


    private boolean lastUnderline = false;


    /**
     * Last column count posted; -1 forces the first post.
     */
    private int lastColumns = -1;


    /**
     * Last highlight and text colours posted by notifyColours; -1 is the starting value.
     */
    private int lastHighlight = -1;


    private int lastTextColor = -1;


    private boolean lastCentered = false;


    /**
     * Last shape opacity and border width posted by updateShapeState; -1 forces the first post.
     */
    private float lastOpacity = -1;


    private float lastLineWidth = -1;


    private LineStyle4 lastLineStyle = null;


    /**
     * Last sibling count posted for the selected shape; null until updateShapeState first posts.
     */
    private Integer lastPeerCount = null;


    private TextWrapType lastWrapType = null;


    private TextAnchor2 lastAnchor = null;


    /**
     * Last arrow heads posted by updateArrowHeads for the selected curve.
     */
    private ArrowType lastStartArrow = null;


    private ArrowType lastEndArrow = null;


    /**
     * The search task still running, if any; a new search cancels it first and onSearchResults
     * clears it when its own results arrive.
     */
    private SearchTask2 searchTask = null;


    /**
     * Results of the latest search, kept so next and previous can step through them by index.
     */
    private ShapeRangeFactory searchResults = null;


    /**
     * Undo and redo availability as last reported by a STATE event; prepareMenu enables the menu
     * items from these.
     */
    private boolean canUndo = false;


    private boolean canRedo = false;

    // Accessors used by the dialog listeners.
    public static CoreTextScrollView scrollViewOf(WordprocessorView aView) {
        // Static accessors let listener classes outside this one reach private state.
        return aView.scrollView;
    }

    /** The scroll view, as the go-to dialog reaches it. */
    public static CoreTextScrollView getView(WordprocessorView aView) {
        return aView.scrollView;
    }

    /**
     * Forwards a track-changes mode number (0 to 3, as trackChangesMode produces) to applyMode.
     */
    public static void applyModeOf(WordprocessorView aView, DocumentEditor2 aEditor, int aMode) {
        aView.applyMode(aEditor, aMode);
    }

    public static EventBus settingsOf(WordprocessorView aView) {
        return aView.documentSettings;
    }

    public static EventBus settingsFor(WordprocessorView aView) {
        return aView.documentSettings;
    }

    public WordprocessorView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        // Fonts and image pooling are set up before refreshDocument, which may lay out a document
        // at once.
        super(aContext, aAttrs, aDefStyle);
        FontManager.init(aContext, true);

        ImageUtils.setPooling(true);

        // The child views and document may not exist yet; refreshDocument then does nothing, and
        // later calls from onFragmentData or onRulerChanged2 finish the binding.
        refreshDocument();

        layoutEnabled = true;
        showParagraphMarks = O2Settings.getShowParagraphMarks(aContext);
        showRuler = O2Settings.getShowRuler(aContext);
    }

    public WordprocessorView(Context aContext) {
        this(aContext, null, -1);
    }

    public WordprocessorView(Context aContext, AttributeSet aAttrs) {
        this(aContext, aAttrs, -1);
    }

    @Override
    public final void setReadOnly(boolean value) {
        // Refreshing rebinds the document and the edit mode before ruler visibility is recomputed,
        // because the ruler shows only when it is enabled, wrap-to-screen is off and the view is
        // editable.
        super.setReadOnly(value);
        refreshDocument();

        scrollView.updateEditMode();

        ruler.setVisibility(showRuler && !wrapToScreen && scrollView.isEditable() ? VISIBLE : GONE);
    }

    @Override
    public final void onFragmentData(IDataFragment aFragment, String aName) {
        // A newly delivered data fragment may carry the document, so the view is rebound to it.
        super.onFragmentData(aFragment, aName);
        refreshDocument();

        O2Log.analyticsScreenName("Document editor");
    }

    @Override
    public final void createMenu(Menu aMenu, MenuInflater aInflater) {
        super.createMenu(aMenu, aInflater);

        // The base menu is discarded so only the word-processor menu remains.
        aMenu.clear();
        aInflater.inflate(R.menu.o2__wordprocessor_menu, aMenu);
    }

    @Override
    public final void prepareMenu(Menu aMenu) {
        super.prepareMenu(aMenu);

        // Undo and redo are first enabled from the cached availability alone; the block below
        // refines them once an editor exists.
        MenuItem undoMenu = aMenu.findItem(R.id.o2__menu_undo);

        if (undoMenu != null) {
            undoMenu.setEnabled(canUndo);
        }

        MenuItem redoMenu = aMenu.findItem(R.id.o2__menu_redo);

        if (redoMenu != null) {
            redoMenu.setEnabled(canRedo);
        }

        if (scrollView != null) {
            if (scrollView.editor != null) {
                // isValid decides whether the document may be edited; editingEnabled decides
                // whether the editor is in editing mode right now, and the insert submenu needs
                // both.
                final boolean editable = isValid();
                final boolean editReady = scrollView.editor.editingEnabled;
                final boolean freshReadonly = editable && editReady;

                MenuItem directInsert = aMenu.findItem(R.id.o2__menu_new);

                if (directInsert != null) {
                    directInsert.setVisible(freshReadonly);

                    if (freshReadonly) {
                        setInsertMenuItems(aMenu, true);
                    }
                }

                MenuItem undo = aMenu.findItem(R.id.o2__menu_undo);

                // In a document that cannot be edited undo and redo are hidden; otherwise they
                // also need the editor in editing mode.
                if (editable) {
                    DocumentLayoutHelper.setMenuItemEnabled(undo, canUndo && editReady);
                }
                else {
                    undo.setVisible(false);
                }

                MenuItem redo = aMenu.findItem(R.id.o2__menu_redo);

                if (editable) {
                    DocumentLayoutHelper.setMenuItemEnabled(redo, canRedo && editReady);
                }
                else {
                    redo.setVisible(false);
                }

                MenuItem info = aMenu.findItem(R.id.o2__menu_info);

                info.setVisible(editable && editReady);

                DocumentEditor2 editor = scrollView.editor;

                MenuItem trackChanges = aMenu.findItem(R.id.o2__menu_track_changes);

                if (trackChanges != null) {
                    // Track changes stays reachable in a non-editable document that has tracked
                    // changes, so they can still be viewed; accept-all and reject-all need an
                    // editable document with changes.
                    trackChanges.setVisible(editable || editor.hasTrackedChanges());
                }

                MenuItem acceptAll = aMenu.findItem(R.id.o2__menu_track_changes_accept_all);

                if (acceptAll != null) {
                    acceptAll.setVisible(editable && editor.hasTrackedChanges());
                }

                MenuItem rejectAll = aMenu.findItem(R.id.o2__menu_track_changes_reject_all);

                if (rejectAll != null) {
                    rejectAll.setVisible(editable && editor.hasTrackedChanges());
                }

                MenuItem pageSettings = aMenu.findItem(R.id.o2__menu_page_settings);

                if (pageSettings != null) {
                    pageSettings.setVisible(editable);
                }

                MenuItem print = aMenu.findItem(R.id.o2__menu_print);

                if (print != null) {
                    // Printing relies on the platform print service, so the item appears only
                    // where hasRequiredApi allows it.
                    print.setVisible(hasRequiredApi());
                }
            }
        }
    }

    /**
     * Shows or hides each insert item for the current selection: with no selected frame (plain
     * text) every item can show, while a shape whose dragging flag is set still allows tabs, tab
     * stops and notes but no tables or breaks. Shapes always show when enabled; pictures also need
     * an image picker on the device.
     */
    private void setInsertMenuItems(Menu aMenu, boolean aEnabled) {
        final boolean hasPicker = ImageUtils.hasImagePicker(getContext());

        CoreTextPageView page = scrollView.getActivePage();
        BaseOfficeDocumentFrameView fc = page != null ? page.getSelectedView() : null;

        boolean textFrame = fc == null;
        boolean shapeFrame = fc instanceof ItemOverlayView && ((ItemOverlayView) fc).dragging;
        boolean fcTextOrNothing = textFrame || shapeFrame;

        MenuItem table = aMenu.findItem(R.id.o2__menu_new_table);

        if (table != null) {
            table.setVisible(aEnabled && textFrame);
        }

        MenuItem tab = aMenu.findItem(R.id.o2__menu_insert_tab);

        if (tab != null) {
            tab.setVisible(aEnabled && fcTextOrNothing);
        }

        MenuItem tabb = aMenu.findItem(R.id.o2__menu_new_tab_stop);

        if (tabb != null) {
            tabb.setVisible(aEnabled && fcTextOrNothing);
        }

        MenuItem page1 = aMenu.findItem(R.id.o2__menu_new_page_break);

        if (page1 != null) {
            page1.setVisible(aEnabled && textFrame);
        }

        MenuItem column = aMenu.findItem(R.id.o2__menu_new_column_break);

        if (column != null) {
            column.setVisible(aEnabled && textFrame);
        }

        MenuItem a = aMenu.findItem(R.id.o2__menu_new_section_break_continuous);

        if (a != null) {
            a.setVisible(aEnabled && textFrame);
        }

        MenuItem b = aMenu.findItem(R.id.o2__menu_new_section_break_next_page);

        if (b != null) {
            b.setVisible(aEnabled && textFrame);
        }

        MenuItem shape = aMenu.findItem(R.id.o2__menu_new_shape);

        if (shape != null) {
            shape.setVisible(aEnabled);
        }

        MenuItem picture = aMenu.findItem(R.id.o2__menu_new_picture);

        if (picture != null) {
            picture.setVisible(aEnabled && hasPicker);
        }

        MenuItem note = aMenu.findItem(R.id.o2__menu_new_note);

        if (note != null) {
            note.setVisible(aEnabled && fcTextOrNothing);
        }
    }

    @Override
    public final boolean onMenuItemSelected(final MenuItem aItem) {
        // Items not matched here fall through to the base class, whose answer is returned.
        boolean handled = true;

        // The soft keyboard is hidden first so dialogs and popups opened below are not covered by
        // it.
        hideKeyboard();

        int itemId = aItem.getItemId();

        if (itemId == R.id.o2__menu_undo) {
            documentSettings.post(new UndoStateEvent(UndoAction.UNDO));
        }
        else if (itemId == R.id.o2__menu_redo) {
            documentSettings.post(new UndoStateEvent(UndoAction.REDO));
        }
        else if (itemId == R.id.o2__menu_new_picture) {
            // userActionPending marks that the user started a UI action, for items that open a
            // picker, dialog or popup.
            scrollView.userActionPending = true;

            documentSettings.post(new ImageEvent(ImageAction.SELECT_IMAGE));
        }
        else if (itemId == R.id.o2__menu_new_table) {
            documentSettings.post(new TableHeaderEvent(EventKind.CREATE));
        }
        else if (itemId == R.id.o2__menu_insert_tab) {
            documentSettings.post(new LayoutElementEvent(LayoutElementType.TAB));
        }
        else if (itemId == R.id.o2__menu_new_tab_stop) {
            documentSettings.post(new LayoutElementEvent(LayoutElementType.TAB_STOP));
        }
        else if (itemId == R.id.o2__menu_new_page_break) {
            documentSettings.post(new LayoutElementEvent(LayoutElementType.PAGE));
        }
        else if (itemId == R.id.o2__menu_new_column_break) {
            documentSettings.post(new LayoutElementEvent(LayoutElementType.COLUMN));
        }
        else if (itemId == R.id.o2__menu_new_section_break_continuous) {
            documentSettings.post(new LayoutElementEvent(LayoutElementType.SECTION_CONTINUOUS));
        }
        else if (itemId == R.id.o2__menu_new_section_break_next_page) {
            documentSettings.post(new LayoutElementEvent(LayoutElementType.SECTION_NEXT_PAGE));
        }
        else if (itemId == R.id.o2__menu_new_shape) {
            scrollView.userActionPending = true;
            documentSettings.post(new ShapeFormatEvent(EventKind.CREATE));
        }
        else if (itemId == R.id.o2__menu_info) {
            scrollView.userActionPending = true;
            documentSettings.post(PopupEvent.show);
        }
        else if (itemId == R.id.o2__menu_new_note) {
            scrollView.userActionPending = true;
            documentSettings.post(new CommandEvent(NoteCommand.NEWNOTE));
        }
        else if (itemId == R.id.o2__menu_goto) {
            scrollView.userActionPending = true;
            showGoToDialog();
        }
        else if (itemId == R.id.o2__menu_view) {
            scrollView.userActionPending = true;
            showViewOptions();
        }
        else if (itemId == R.id.o2__menu_track_changes) {
            scrollView.userActionPending = true;
            documentSettings.post(new TrackEvent(TrackChangesAction.TRACKCHANGES));
        }
        else if (itemId == R.id.o2__menu_track_changes_accept_all) {
            documentSettings.post(new TrackEvent(TrackChangesAction.ACCEPT_ALL));
        }
        else if (itemId == R.id.o2__menu_track_changes_reject_all) {
            documentSettings.post(new TrackEvent(TrackChangesAction.REJECT_ALL));
        }
        else if (itemId == R.id.o2__menu_page_settings) {
            scrollView.userActionPending = true;
            showPageSettings();
        }
        else if (itemId == R.id.o2__menu_new) {
            // The submenu's items are set to the editor's current editing state before it opens.
            boolean fresh = scrollView.editor.editingEnabled;

            setInsertMenuItems(aItem.getSubMenu(), fresh);
        }
        else if (itemId == R.id.o2__menu_print && hasRequiredApi()) {
            printDocument();
        }
        else {
            handled = super.onMenuItemSelected(aItem);
        }

        return handled;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printDocument() {
        // The print service is asked for through the platform wrapper, and the document is
        // rendered by a PrintAdapter over the scroll view under the resource file name.
        PrintManager printManager = (PrintManager) citrix.android.content.Context.getSystemService(getContext(), Context.PRINT_SERVICE);
        String jobName = citrix.android.content.Context.getString(getContext(), R.string.o2__print_job_name);
        String fileName = citrix.android.content.Context.getString(getContext(), R.string.o2__print_file_name);
        PrintAdapter adapter = new PrintAdapter(scrollView, fileName);

        citrix.android.print.PrintManager.print(printManager, jobName, adapter, null);
    }

    @Override
    public final void subscribeEvents() {
        // Each registration names an event class and the values this view handles; accept must
        // have a branch for every class registered here, and onClose unregisters them all at once.
        super.subscribeEvents();

        documentSettings.register(this, FontChangeEvent.class, EventKind.CHANGE);
        documentSettings.register(this, FontChangeEvent.class, EventKind.REQUEST);
        documentSettings.register(this, UndoStateEvent.class, UndoAction.UNDO);
        documentSettings.register(this, UndoStateEvent.class, UndoAction.REDO);
        // Undo-state requests and search requests are registered with an extra
        // CellHandler.alternate argument, unlike the other values of those events.
        documentSettings.register(this, UndoStateEvent.class, UndoAction.REQUEST, CellHandler.alternate);
        documentSettings.register(this, UndoStateEvent.class, UndoAction.STATE);
        documentSettings.register(this, ImageEvent.class, ImageAction.SELECTED_IMAGE);
        documentSettings.register(this, ImageEvent.class, ImageAction.DATA_LOADED);
        documentSettings.register(this, TableHeaderEvent.class, new Enum[]{EventKind.CREATE, EventKind.CHANGED, EventKind.REQUEST});
        documentSettings.register(this, LayoutElementEvent.class, new Enum[]{LayoutElementType.TAB, LayoutElementType.TAB_STOP,
                LayoutElementType.COLUMN, LayoutElementType.PAGE, LayoutElementType.SECTION_CONTINUOUS, LayoutElementType.SECTION_NEXT_PAGE});
        documentSettings.register(this, ParagraphFormatEvent.class, EventKind.CHANGE);
        documentSettings.register(this, ParagraphFormatEvent.class, EventKind.REQUEST);
        documentSettings.register(this, FlagEvent.class, new Enum[]{StepDirection.INCREMENT, StepDirection.DECREMENT});
        documentSettings.register(this, ClipboardEvent.class, new Enum[]{ClipboardAction.COPY, ClipboardAction.CUT, ClipboardAction.PASTE});
        documentSettings.register(this, ColourChangeEvent.class, new Enum[]{EventKind.REQUEST, EventKind.CHANGE});
        documentSettings.register(this, ShapeFormatEvent.class, new Enum[]{EventKind.CREATE, EventKind.CREATED, EventKind.REQUEST,
                EventKind.CHANGE, EventKind.DISMISS});
        documentSettings.register(this, ShapeStyleChangeEvent.class, EventKind.CHANGE);
        documentSettings.register(this, StyleRangeEvent.class, EventKind.REQUEST);
        documentSettings.register(this, StyleRangeEvent.class, EventKind.CHANGE);
        documentSettings.register(this, PopupEvent.class, new Enum[]{PopupState.SHOW, PopupState.DISMISS, PopupState.REFRESH});
        documentSettings.register(this, SearchEvent.class, SearchAction.SEARCH, CellHandler.alternate);
        documentSettings.register(this, SearchEvent.class, new Enum[]{SearchAction.NEXT, SearchAction.PREVIOUS,
                SearchAction.DISMISS, SearchAction.OPTIONS});
        documentSettings.register(this, CommandEvent.class, NoteCommand.NEWNOTE);
        documentSettings.register(this, ToggleEnabledEvent.class, new Enum[]{ViewOption.WRAP_TO_SCREEN, ViewOption.RULER,
                ViewOption.PARAGRAPH_MARKERS, ViewOption.WORD_COUNT});
        documentSettings.register(this, TrackEvent.class, new Enum[]{TrackChangesAction.TRACKCHANGES, TrackChangesAction.ACCEPT_ALL,
                TrackChangesAction.REJECT_ALL});
    }

    @Override
    public final void onClose() {
        super.onClose();

        // Unregistering comes first so no event reaches the scroll view after its timers, bitmaps
        // and listeners are released.
        documentSettings.unregister(this);

        scrollView.cancelTimers();
        scrollView.releaseBitmaps();
        scrollView.detachListeners();
    }

    @Override
    public final void accept(ObjectHolder aEvent) {
        new StringBuilder("consume event: ").append(aEvent);
        if (aEvent instanceof FontChangeEvent) {
            handleFontChange((FontChangeEvent) aEvent);
        }
        else if (aEvent instanceof UndoStateEvent) {
            handleUndoState((UndoStateEvent) aEvent);
        }
        else if (aEvent instanceof ImageEvent) {
            openSelectedImage((ImageEvent) aEvent);
        }
        else if (aEvent instanceof TableHeaderEvent) {
            handleTableHeader((TableHeaderEvent) aEvent);
        }
        else if (aEvent instanceof LayoutElementEvent) {
            handleLayoutElement((LayoutElementEvent) aEvent);
        }
        else if (aEvent instanceof ParagraphFormatEvent) {
            handleParagraph((ParagraphFormatEvent) aEvent);
        }
        else if (aEvent instanceof FlagEvent) {
            handleStep((FlagEvent) aEvent);
        }
        else if (aEvent instanceof ClipboardEvent) {
            handleClipboard((ClipboardEvent) aEvent);
        }
        else if (aEvent instanceof ColourChangeEvent) {
            handleColour((ColourChangeEvent) aEvent);
        }
        else if (aEvent instanceof ShapeFormatEvent) {
            handleShape((ShapeFormatEvent) aEvent);
        }
        else if (aEvent instanceof ShapeStyleChangeEvent) {
            handleShapeStyleChange((ShapeStyleChangeEvent) aEvent);
        }
        else if (aEvent instanceof StyleRangeEvent) {
            handleStyleRange((StyleRangeEvent) aEvent);
        }
        else if (aEvent instanceof PopupEvent) {
            handlePopup((PopupEvent) aEvent);
        }
        else if (aEvent instanceof SearchEvent) {
            handleSearch((SearchEvent) aEvent);
        }
        else if (aEvent instanceof CommandEvent) {
            handleCommand((CommandEvent) aEvent);
        }
        else if (aEvent instanceof ToggleEnabledEvent) {
            handleToggle((ToggleEnabledEvent) aEvent);
        }
        else if (aEvent instanceof TrackEvent) {
            handleTrack((TrackEvent) aEvent);
        }
    }


    @Override
    public final boolean openSelectedImage(ImageEvent aEvent) {
        if (!super.openSelectedImage(aEvent)) {
            if (aEvent.value == ImageAction.DATA_LOADED) {
                CoreTextPageView page = scrollView.getActivePage();

                // The caret is refreshed before and after the change so it is redrawn at its new
                // place.
                scrollView.refreshCaret();
                page.applyStyle(aEvent.image);
                scrollView.refreshCaret();

                // The page layout and undo availability change after an insertion, so both are
                // refreshed.
                onLayoutChanged();
                updateUndoRedoState();

                O2Log.analyticsEvent("Action", "Image added to document", null, null);
            }
        }

        // never avoid the default actions.
        return false;
    }

    /**
     * Applies a font change to every active text view (the floating views of shapes being edited,
     * or the main view); REQUEST instead reports the current font state unconditionally.
     */
    private void handleFontChange(final FontChangeEvent aEvent) {
        switch ((EventKind) aEvent.value) {
            case CHANGE:
                scrollView.refreshCaret();

                boolean oldShape = false;
                boolean updateRange = false;

                for(CoreTextScrollView i : (ArrayList<CoreTextScrollView>) getScrollViews()) {
                    // When a strike-through value is present, each view's shape-editing mode is
                    // saved before the font calls and restored after them, as those calls receive
                    // that value.
                    if (aEvent.strikeThrough != null) {
                        oldShape = i.isShapeEditing();
                    }

                    if (aEvent.bold != null) {
                        i.applyBold(aEvent.bold, aEvent.strikeThrough);
                        updateRange = true;
                    }

                    if (aEvent.italic != null) {
                        i.applyItalic(aEvent.italic, aEvent.strikeThrough);
                        updateRange = true;
                    }

                    if (aEvent.underline != null) {
                        i.applyUnderline(aEvent.underline, aEvent.strikeThrough);
                        updateRange = true;
                    }

                    if (aEvent.faceName != null) {
                        i.applyFontName(aEvent.faceName, aEvent.strikeThrough);
                        updateRange = true;
                    }

                    if (aEvent.size != null) {
                        i.applyFontSize((float) aEvent.size.intValue(), aEvent.strikeThrough);
                        updateRange = true;
                    }

                    if (aEvent.strikeThrough != null) {
                        i.setShapeEditing(oldShape);
                    }

                    // Once any attribute has been applied, the toolbar state is re-sent and a
                    // non-collapsed selection is re-applied so its highlight matches the new text.
                    if (updateRange) {
                        scrollView.refreshCaret();
                        updateUndoRedoState();

                        notifyTextState(false, i);

                        if (scrollView != null && scrollView.editor != null) {
                            TextRange selection = scrollView.editor.selection;

                            if (selection != null && !selection.isCollapsed()) {
                                scrollView.applySelectionRange(selection, false);
                            }
                        }
                    }
                }

                // Selected frames are redrawn to show the new font.
                refreshFrameViews(scrollView.getActivePage().getSelectedViews());

                break;
            case REQUEST:
                notifyTextState(true, getActiveScrollView());
                break;
            default:
                break;
        }
    }

    private void handleUndoState(UndoStateEvent aEvent) {
        switch ((UndoAction) aEvent.value) {
            case UNDO:
                undo();

                break;
            case REDO:
                redo();

                break;
            case STATE:
                // A null flag counts as false; the options menu is then rebuilt, so prepareMenu
                // picks up the new values.
                canUndo = aEvent.canUndo != null && aEvent.canUndo;
                canRedo = aEvent.canRedo != null && aEvent.canRedo;

                ((Activity) getContext()).invalidateOptionsMenu();
                break;
            case REQUEST:
                updateUndoRedoState();
                break;
            default:
                break;
        }
    }

    /**
     * CREATE inserts a new table and CHANGED reformats the one at the caret, each using defaults
     * when the event carries no properties; REQUEST reports the properties of the table at the
     * caret.
     */
    private void handleTableHeader(TableHeaderEvent aEvent) {
        TableProperties tableProperties = aEvent.headerInfo;

        if (aEvent.value == EventKind.CREATE || aEvent.value == EventKind.CHANGED) {
            if (tableProperties == null) {
                // Default table: one data row, an extra count of 2, one header row, border width
                // 1, cell padding 2 and opaque black (ARGB 0xFF000000).
                tableProperties = new TableProperties();

                tableProperties.dataRows = 1;
                tableProperties.extraCount = 2;
                tableProperties.borderWidth = 1;
                tableProperties.headerRows = 1;
                tableProperties.cellPadding = 2;
                tableProperties.color = 0xFF000000;
            }

            if (aEvent.value == EventKind.CREATE) {
                insertTable(tableProperties);
            }
            else if (aEvent.value == EventKind.CHANGED) {
                updateTable(tableProperties);
            }
        }
        else if (aEvent.value == EventKind.REQUEST) {
            scrollView.requestTableState();
            // The Options tab asks for the state of the table at the caret.
            TableFrame frame = scrollView.getActivePage().page.findFieldAtPosition(scrollView.editor.cursor, true);
            // When the caret is not in a table, no answer is posted.
            if (frame != null) {
                documentSettings.post(new TableHeaderEvent(EventKind.CHANGE, frame.getProperties()));
            }
        }
    }

    private void handleCommand(final CommandEvent aEvent) {
        switch ((NoteCommand) aEvent.value) {
            case NEWNOTE:
                scrollView.insertNote();
                break;
            default:
                break;
        }
    }

    private void handleTrack(final TrackEvent aEvent) {
        switch ((TrackChangesAction) aEvent.value) {
            case TRACKCHANGES:
                showTrackChanges();
                break;
            case ACCEPT_ALL:
                acceptOrRejectAll(true);
                break;
            case REJECT_ALL:
                acceptOrRejectAll(false);
                break;
            default:
                break;
        }
    }

    private void handleLayoutElement(LayoutElementEvent aEvent) {
        switch ((LayoutElementType) aEvent.value) {
            case TAB:
                scrollView.insertTab();
                break;
            case TAB_STOP:
                scrollView.insertTabStop();
                break;
            case COLUMN:
                scrollView.insertColumnBreak();
                break;
            case PAGE:
                scrollView.insertPageBreak();
                break;
            case SECTION_CONTINUOUS:
                scrollView.insertSectionBreakContinuous();
                break;
            case SECTION_NEXT_PAGE:
                scrollView.insertSectionBreakNextPage();
                break;
            default:
                break;
        }
    }

    /**
     * Applies paragraph formatting to the active text view; each event field left null is skipped,
     * so one event can change any subset. keepWithNext is passed through to every call.
     */
    private void handleParagraph(ParagraphFormatEvent aEvent) {
        CoreTextScrollView textView = getActiveScrollView();

        Paragraph2 paragraph = textView.getCurrentParagraph();

        if (aEvent.value == EventKind.CHANGE) {
            scrollView.refreshCaret();

            // A direction change moves the ruler's handles, so the ruler is refreshed at once.
            if (aEvent.isRTL != null) {
                textView.setRightToLeft(aEvent.isRTL, aEvent.keepWithNext);

                updateRulerState();
            }

            if (aEvent.align != null) {
                // Alignment is applied only when it differs from the paragraph's current one.
                switch (aEvent.align) {
                    case _ta_left:
                        if (paragraph.alignment != formula.TextAlignment._ta_left) {
                            textView.alignLeft(aEvent.keepWithNext);
                        }
                        break;
                    case _ta_right:
                        if (paragraph.alignment != formula.TextAlignment._ta_right) {
                            textView.alignRight(aEvent.keepWithNext);
                        }
                        break;
                    case _ta_center:
                        if (paragraph.alignment != formula.TextAlignment._ta_center) {
                            textView.alignCenter(aEvent.keepWithNext);
                        }
                        break;
                    case _ta_justified:
                        if (paragraph.alignment != formula.TextAlignment._ta_justified) {
                            textView.justify(aEvent.keepWithNext);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (aEvent.bullets != null) {
                // true adds a list style and false removes the list, for bullets and numbers
                // alike.
                if (aEvent.bullets) {
                    textView.setBulleted(false, aEvent.keepWithNext);
                }
                else {
                    textView.removeList(aEvent.keepWithNext);
                }
            }

            if (aEvent.numbers != null) {
                if (aEvent.numbers) {
                    textView.setNumbered(false, aEvent.keepWithNext);
                }
                else {
                    textView.removeList(aEvent.keepWithNext);
                }
            }

            // In a right-to-left paragraph the two indent buttons swap meaning: indentLeft
            // increases the indent and indentRight decreases it, while left-to-right does the
            // reverse.
            boolean centered = textView.isRightToLeft();

            if (aEvent.indentLeft != null) {
                if (centered) {
                    textView.increaseIndent(aEvent.keepWithNext);
                }
                else {
                    textView.decreaseIndent(aEvent.keepWithNext);
                }
            }

            if (aEvent.indentRight != null) {
                if (centered) {
                    textView.decreaseIndent(aEvent.keepWithNext);
                }
                else {
                    textView.increaseIndent(aEvent.keepWithNext);
                }
            }

            if (aEvent.lineSpacing != null) {
                // keepTogether picks the rule: true sets a multiple of the line height, otherwise
                // an exact spacing.
                if ((aEvent.keepTogether != null && aEvent.keepTogether)) {
                    textView.setLineSpacingMultiple(aEvent.lineSpacing, aEvent.keepWithNext);
                }
                else {
                    textView.setLineSpacingExact(aEvent.lineSpacing, aEvent.keepWithNext);
                }
            }

            // Space above and below come in points; the paragraph keeps them in inches.
            if (aEvent.spaceBefore != null) {
                // For example 12 points becomes 12 / 72 = 0.1667 inch.
                textView.setSpaceBefore(aEvent.spaceBefore / 72f, aEvent.keepWithNext);
            }

            if (aEvent.spaceAfter != null) {
                textView.setSpaceAfter(aEvent.spaceAfter / 72f, aEvent.keepWithNext);
            }

            if (aEvent.columnCount != null) {
                // Columns are set on the main view, not on the view chosen for the paragraph.
                scrollView.setColumns(aEvent.columnCount);
            }

            scrollView.refreshCaret();
        }

        // A REQUEST reports the full paragraph state, with no field left out.
        if (aEvent.value == EventKind.REQUEST) {
            notifyParagraphState(true, textView);
        }
    }

    private void handleStep(FlagEvent aEvent) {
        scrollView.refreshCaret();

        // INCREMENT raises the indent and any other direction lowers it; the event's enabled flag
        // is passed through.
        if (((StepDirection) aEvent.value).equals(StepDirection.INCREMENT)) {
            scrollView.increaseIndent(aEvent.enabled);
        }
        else {
            scrollView.decreaseIndent(aEvent.enabled);
        }

        scrollView.refreshCaret();
    }

    private void handleClipboard(ClipboardEvent aEvent) {
        if (((ClipboardAction) aEvent.value).equals(ClipboardAction.COPY)) {
            scrollView.copy();
        }
        else if (((ClipboardAction) aEvent.value).equals(ClipboardAction.CUT)) {
            scrollView.cut();
        }
        else if (((ClipboardAction) aEvent.value).equals(ClipboardAction.PASTE)) {
            scrollView.paste();
        }
    }

    /**
     * REQUEST reports the current colours for the target; CHANGE applies the colour to the target
     * and records it as the latest colour of that kind.
     */
    private void handleColour(final ColourChangeEvent aEvent) {
        if (((EventKind) aEvent.value).equals(EventKind.REQUEST)) {
            // Shape colours (border, fill) come from the selected overlays and text colours from
            // the active view, so both are reported.
            notifyColours(aEvent.target);
            notifyColours(aEvent.target, getActiveScrollView());
        }
        else if (((EventKind) aEvent.value).equals(EventKind.CHANGE)) {
            scrollView.refreshCaret();

            if (aEvent.target == ColourTarget.TEXT) {
                for(CoreTextScrollView i : (ArrayList<CoreTextScrollView>) getScrollViews()) {
                    i.setTextColour(aEvent.colour, null);

                    notifyColours(null, i);
                }
                ColourChangeEvent.colourChanged(ColourTarget.TEXT, aEvent.colour);
            }
            else if (aEvent.target == ColourTarget.TEXT_SHAPE) {
                // The shape variants keep each view's shape-editing mode around the colour call,
                // which is passed false instead of null.
                for(CoreTextScrollView i : (ArrayList<CoreTextScrollView>) getScrollViews()) {
                    boolean shape = i.isShapeEditing();

                    i.setTextColour(aEvent.colour, false);

                    notifyColours(null, i);

                    i.setShapeEditing(shape);
                }

                ColourChangeEvent.colourChanged(ColourTarget.TEXT_SHAPE, aEvent.colour);
            }
            else if (aEvent.target == ColourTarget.HIGHLIGHT) {
                for(CoreTextScrollView i : (ArrayList<CoreTextScrollView>) getScrollViews()) {
                    i.setHighlightColour(aEvent.colour, null);

                    notifyColours(null, i);
                }

                ColourChangeEvent.colourChanged(ColourTarget.HIGHLIGHT, aEvent.colour);
            }
            else if (aEvent.target == ColourTarget.HIGHLIGHT_SHAPE) {
                for(CoreTextScrollView i : (ArrayList<CoreTextScrollView>) getScrollViews()) {
                    boolean shape = i.isShapeEditing();

                    i.setHighlightColour(aEvent.colour, false);

                    notifyColours(null, i);

                    i.setShapeEditing(shape);
                }

                ColourChangeEvent.colourChanged(ColourTarget.HIGHLIGHT_SHAPE, aEvent.colour);
            }
            else if (aEvent.target == ColourTarget.FILL) {
                // Fill applies to overlays and image frames, while border below applies only to
                // overlays; the colour is recorded only when some frame took it.
                boolean modified = false;

                for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getActivePage().getSelectedViews()) {
                    if (i instanceof ItemOverlayView) {
                        ((ItemOverlayView) i).setFillColor(aEvent.colour);
                        modified = true;
                    }

                    if (i instanceof ImageFrameView) {
                        ((ImageFrameView) i).setFillColor(aEvent.colour);
                        i.invalidate();
                        modified = true;
                    }
                }

                if (modified) {
                    ColourChangeEvent.colourChanged(ColourTarget.FILL, aEvent.colour);
                }
            }
            else if (aEvent.target == ColourTarget.BORDER) {
                boolean modified = false;

                for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getActivePage().getSelectedViews()) {
                    if (i instanceof ItemOverlayView) {
                        ((ItemOverlayView) i).setBorderColour(aEvent.colour);
                        modified = true;
                    }
                }

                if (modified) {
                    ColourChangeEvent.colourChanged(ColourTarget.BORDER, aEvent.colour);
                }
            }

            // Frames are redrawn once for any target.
            scrollView.redrawFrames();
            scrollView.refreshCaret();
        }
    }

    /**
     * REQUEST reports the shape state unconditionally, CREATED only logs, CREATE ends text editing
     * and opens the shape picker, and CHANGE applies each non-null field of the event to the
     * selected frames.
     */
    private void handleShape(final ShapeFormatEvent aEvent) {
        EventKind eventKind = (EventKind) aEvent.value;

        if (eventKind == EventKind.REQUEST) {
            updateShapeState(true);
        }
        else if (eventKind == EventKind.CREATED) {
            O2Log.analyticsEvent("Action", "Shape added to document", null, null);
        }
        else if (eventKind == EventKind.CREATE) {
            scrollView.endTextEditing();

            Activity activity = (Activity) getContext();
            FragmentManager fm = activity.getFragmentManager();
            ShapePickerDialog dlg = new ShapePickerDialog(scrollView.getActivePage());

            dlg.show(fm, "ShapePicker");
        }
        else if (eventKind == EventKind.CHANGE) {
            scrollView.refreshCaret();

            List<BaseOfficeDocumentFrameView> frameviews = scrollView.getActivePage().getSelectedViews();

            if (aEvent.borderWidth != null) {
                for (BaseOfficeDocumentFrameView i : frameviews) {
                    if (i instanceof ItemOverlayView) {
                        ((ItemOverlayView) i).setBorderWidth(aEvent.borderWidth);
                    }
                }
            }

            // applyShapeOpacity itself walks every selected overlay.
            if (aEvent.opacity != null) {
                for (BaseOfficeDocumentFrameView i : frameviews) {
                    if (i instanceof ItemOverlayView) {
                        applyShapeOpacity(aEvent.opacity);
                    }
                }
            }

            if (aEvent.borderStyle != null) {
                for (BaseOfficeDocumentFrameView i : frameviews) {
                    if (i instanceof ItemOverlayView) {
                        ((ItemOverlayView) i).setBorderStyle(aEvent.borderStyle);
                    }
                }
            }

            if (aEvent.anchor != null) {
                for (BaseOfficeDocumentFrameView i : frameviews) {
                    if (i instanceof ItemOverlayView) {
                        ((ItemOverlayView) i).setVerticalAlignment(aEvent.anchor);
                    }
                }
            }

            if (aEvent.zOrder != null) {
                // Z-order moves only the first selected frame: false moves it one step and true
                // moves it fully to the back or front.
                BaseOfficeDocumentFrameView fv = frameviews.get(0);

                if (fv != null) {
                    if (aEvent.zOrder == ZOrderAction._z_order_move_backward) {
                        fv.sendBackward(false);
                    }
                    else if (aEvent.zOrder == ZOrderAction._z_order_move_forward) {
                        fv.bringForward(false);
                    }
                    else if (aEvent.zOrder == ZOrderAction._z_order_move_to_back) {
                        fv.sendBackward(true);
                    }
                    else if (aEvent.zOrder == ZOrderAction._z_order_move_to_front) {
                        fv.bringForward(true);
                    }
                }
            }

            if (aEvent.wrapType != null) {
                if (frameviews.size() > 0) {
                    for (BaseOfficeDocumentFrameView i : frameviews) {
                        // INLINE turns a floating frame into an inline image; any other wrap value
                        // is set on the frame's anchor.
                        if (aEvent.wrapType.intValue() == WrapStyle.INLINE.value) {
                            setFrameWrapType(false, i, TextWrapType.fromCode(aEvent.wrapType.intValue()));
                        }
                        else {
                            setWrapType(TextWrapType.fromCode(aEvent.wrapType.intValue()), i);
                        }
                    }
                }
                else if (ImageUtils.isNotNull(scrollView.inlineImage)){
                    setFrameWrapType(true, null, TextWrapType.fromCode(aEvent.wrapType.intValue()));
                }
                // Laid out now, so no pass lays out the frame of a picture made inline first.
                scrollView.syncLayout();
            }

            scrollView.refreshCaret();

            // The shape tab is re-sent only the values that changed.
            updateShapeState(false);

            scrollView.redrawFrames();
        }
    }

    private void handleShapeStyleChange(final ShapeStyleChangeEvent aEvent) {
        if (aEvent.value == EventKind.CHANGE) {
            scrollView.refreshCaret();

            // Only NORMAL style changes are applied; a border style on a zero-width border would
            // not show, so its width becomes 1.
            if (aEvent.type == StyleType.NORMAL) {
                for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getActivePage().getSelectedViews()) {
                    if (i instanceof ItemOverlayView) {
                        ((ItemOverlayView) i).setBorderStyle(aEvent.style);

                        if (((ItemOverlayView) i).getBorderWidth() == 0f) {
                            ((ItemOverlayView) i).setBorderWidth(1f);
                        }
                        // Pass event on to refresh toolbar
                        documentSettings.post(new ShapeStyleChangeEvent(EventKind.CHANGED, aEvent.type, aEvent.style));
                    }
                }

                scrollView.redrawFrames();
            }

            scrollView.refreshCaret();
        }
    }

    /**
     * SEARCH starts a background search over the document; NEXT and PREVIOUS step from the result
     * index the event carries; DISMISS restores the earlier caret or frame selection; OPTIONS
     * opens the search options dialog.
     */
    private void handleSearch(final SearchEvent aEvent) {
        ShapeGroup group;

        switch ((SearchAction) aEvent.value) {
            case SEARCH:
                group = (ShapeGroup) document.slide;

                // Only one search runs at a time, so a running one is cancelled before the next
                // starts.
                if (searchTask != null) {
                    searchTask.cancel(true);
                }

                getContext();
                searchTask = new SearchTask2(this, group);
                searchTask.execute(new String[]{aEvent.text});
                break;
            case NEXT:
                selectNextResult(aEvent.selected.intValue());
                break;
            case PREVIOUS:
                selectPreviousResult(aEvent.selected.intValue());
                break;
            case DISMISS:
                showSelection();
                break;
            case OPTIONS:
                showSearchOptions(aEvent.text);
                break;
            default:
                Log.e("WordprocessorView", "Unsupported search action: " + aEvent.value);
                break;
        }
    }

    /**
     * With no selected frame the caret is shown again; otherwise the selected frame is marked
     * selected again.
     */
    private void showSelection() {
        CoreTextPageView page = scrollView.getActivePage();
        BaseOfficeDocumentFrameView frame = page != null ? page.getSelectedView() : null;

        if (frame == null) {
            scrollView.showCaret();
        }
        else {
            FloatingItemHelper.setSelected(frame, true);
        }
    }

    /**
     * SHOW and REFRESH pick an info popover for what is selected: image frames, curves and
     * overlays each get their own tabs, with text tabs for an overlay whose dragging flag is set;
     * an inline image, a cell or table selection, or text come next. With nothing selected a toast
     * says so and no popover opens.
     */
    private void handlePopup(final PopupEvent aEvent) {
        PopupState action = (PopupState) aEvent.value;
        final Activity activity = (Activity) getContext();
        final FragmentManager ft = activity.getFragmentManager();

        if (action == PopupState.SHOW || action == PopupState.REFRESH) {
            BaseOfficeDocumentFrameView frame = scrollView.getActivePage().getSelectedView();
            InfoPopoverFragment f = null;

            if (frame != null) {
                if (frame instanceof ImageFrameView) {
                    f = new InfoTabProvider();
                }
                else if (frame instanceof CurveFrameView) {
                    f = new ShapeInfoTabs2();
                }
                else if (frame instanceof ItemOverlayView) {
                    ItemOverlayView shape = (ItemOverlayView) frame;

                    if (shape.dragging) {
                        f = new TextFontTabs();
                    }
                    else {
                        f = new InfoTabsPage();
                    }
                }
            }
            else if (ImageUtils.isNotNull(scrollView.inlineImage)) {
                ShapeBase2 group = scrollView.getImageLayoutInfo().source.propertyWriter.shape;
                // An inline image whose source is a ShapeBase or ShapeGroup2 gets no popover.
                if ((group instanceof ShapeBase) || (group instanceof ShapeGroup2)) {
                    f = null;
                }
                else {
                    f = new ShapeLayoutPageFragment();
                }
            }
            else if (scrollView.isCellSelected() || scrollView.isSelectionActive()) {
                f = new InfoTabsPopover();
            }
            else if (scrollView.hasSelection()) {
                f = new TextTabs();
            }
            else {
                Toast.makeText(citrix.android.content.Context.getApplicationContext(getContext()),
                        R.string.o2__nothing_selected,
                        Toast.LENGTH_SHORT).show();
            }

            if (f != null) {
                // Refresh dismisses the existing "InfoPopover" fragment before showing the new one
                // under the same tag. Its dialog's dismiss message dropped, the old one posts no
                // PopupEvent.dismiss, which the bus's thread could hand to the new one once attached.
                if (action == PopupState.REFRESH) {
                    InfoPopoverFragment oldFragment = (InfoPopoverFragment) ft.findFragmentByTag("InfoPopover");

                    ft.beginTransaction().remove(oldFragment);

                    oldFragment.getDialog().setDismissMessage(null);
                    oldFragment.dismiss();
                }

                // popoverPending is cleared as the popover is shown.
                scrollView.popoverPending = false;

                f.show(ft, "InfoPopover");
            }
        }
        else if (action == PopupState.DISMISS) {
            showSelection();
        }
    }

    /**
     * REQUEST reports the arrow heads of the selected curves unconditionally; CHANGE sets the
     * start or end head on each selected curve, redraws the page and reports what changed.
     */
    private void handleStyleRange(final StyleRangeEvent aEvent) {
        EventKind eventKind = (EventKind) aEvent.value;

        if (eventKind == EventKind.REQUEST) {
            updateArrowHeads(true);
        }
        else if (eventKind == EventKind.CHANGE) {
            new StringBuilder("consume ArrowHeadEvent Action Change").append(aEvent);

            scrollView.refreshCaret();

            if (aEvent.startStyle != null) {
                for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getActivePage().getSelectedViews()) {
                    if (i instanceof CurveFrameView) {
                        ((CurveFrameView) i).setStartHead(aEvent.startStyle);
                    }
                }

                scrollView.getActivePage().invalidateChildren();
            }

            if (aEvent.endStyle != null) {
                for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getActivePage().getSelectedViews()) {
                    if (i instanceof CurveFrameView) {
                        ((CurveFrameView) i).setEndHead(aEvent.endStyle);
                    }
                }

                scrollView.getActivePage().invalidateChildren();
            }

            updateArrowHeads(false);

            scrollView.refreshCaret();
        }
    }

    private void handleToggle(final ToggleEnabledEvent aEvent) {
        switch ((ViewOption) aEvent.value) {
            case WRAP_TO_SCREEN:
                // Wrap-to-screen flips its current value; the event's enabled flag is not read for
                // it.
                setToolbarVisible(!wrapToScreen);
                break;
            case RULER:
                showRuler = aEvent.enabled;

                O2Settings.setShowRuler(getContext(), showRuler);

                if (ruler != null) {
                    // The ruler is shown only when it is enabled, wrap-to-screen is off and the
                    // view is editable.
                    ruler.setVisibility(!showRuler || wrapToScreen ? GONE : scrollView.isEditable() ? VISIBLE : GONE);
                }
                break;
            case PARAGRAPH_MARKERS:
                setToolbarVisible2(aEvent.enabled);
                break;
            case WORD_COUNT:
                wordCountView.setVisibility(!aEvent.enabled ? GONE : VISIBLE);

                if (aEvent.enabled) {
                    // The count is refreshed as the label is shown, since updates are skipped
                    // while it is hidden.
                    updateWordCount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts the document's words through ColorUtil.computeStatistics, which fills only the
     * holders passed in.
     */
    private void updateWordCount() {
        IntHolder2 count = new IntHolder2();

        ColorUtil.computeStatistics((ShapeGroup) scrollView.editor.getDocument(), count, null, null, null, null);

        showWordCount(count.value);
    }

    private void showWordCount(int aCount) {
        // Nothing is drawn while the label is missing or hidden.
        if (wordCountView != null && wordCountView.getVisibility() == VISIBLE) {
            wordCountView.setText(getResources().getString(R.string.o2__word_count, Integer.valueOf(aCount)));
        }
    }

    /**
     * Gathers word, character and paragraph counts for the whole document and shows them in a
     * dialog whose dismissal is handled by ViewDismissListener.
     */
    public final void showDocumentStatistics() {
        IntHolder2 wordCount = new IntHolder2();
        IntHolder2 characterCountExcludingSpaces = new IntHolder2();
        IntHolder2 characterCountIncludingSpaces = new IntHolder2();
        IntHolder2 paragraphCount = new IntHolder2();

        ColorUtil.computeStatistics((ShapeGroup)scrollView.editor.getDocument(), wordCount, characterCountExcludingSpaces, characterCountIncludingSpaces, paragraphCount, null);


        View layout = LayoutInflater.from(getContext()).inflate(R.layout.o2__document_statistics, null);

        TextView t = (TextView)citrix.android.view.View.findViewById(layout, R.id.wordCountText);
        t.setText(Integer.toString(wordCount.value));

        t = (TextView)citrix.android.view.View.findViewById(layout, R.id.charNSText);
        t.setText(Integer.toString(characterCountExcludingSpaces.value));

        t = (TextView)citrix.android.view.View.findViewById(layout, R.id.charWSText);
        t.setText(Integer.toString(characterCountIncludingSpaces.value + characterCountExcludingSpaces.value));

        t = (TextView)citrix.android.view.View.findViewById(layout, R.id.paragraphText);
        t.setText(Integer.toString(paragraphCount.value));

        AlertDialog.Builder d = new AlertDialog.Builder(getContext());

        d.setTitle(citrix.android.content.Context.getText(getContext(), R.string.o2__statistics_title));
        d.setView(layout);
        d.setPositiveButton(android.R.string.ok, null);

        AlertDialog dlg = d.create();
        dlg.setOnDismissListener(new ViewDismissListener(this));
        dlg.show();
    }

    /**
     * Opens the search options dialog, preset from stored preferences: the case option from its
     * saved flag and the search type button from its saved position, with 1 as the default. The
     * location group is hidden, and OK runs the search for aSearchTerm through
     * FindTextClickListener.
     */
    private void showSearchOptions(final String aSearchTerm) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View content = LayoutInflater.from(getContext()).inflate(R.layout.o2__search_options, null);

        final RadioGroup caseSensitiveGroup = (RadioGroup) citrix.android.view.View.findViewById(content, R.id.o2__case_sensitivity);

        caseSensitiveGroup.check(O2Settings.getSearchOptionsStringcase(getContext(), true) ? R.id.o2__case_sensitive : R.id.o2__case_insensitive);
        caseSensitiveGroup.setOnCheckedChangeListener(new CaseSensitiveListener(this));

        final RadioGroup searchTypeGroup = (RadioGroup) citrix.android.view.View.findViewById(content, R.id.o2__search_type);
        // getChildAt yields null for a stored index past the group's children, and then no button
        // is checked.
        final RadioButton searchTypeButton = (RadioButton) searchTypeGroup.getChildAt(O2Settings.getSearchOptionsType(getContext(), 1));

        if (searchTypeButton != null) {
            searchTypeGroup.check(searchTypeButton.getId());
        }

        searchTypeGroup.setOnCheckedChangeListener(new SearchTypeListener2(this));

        RadioGroup searchLocationGroup = (RadioGroup) citrix.android.view.View.findViewById(content, R.id.o2__search_location);

        searchLocationGroup.setVisibility(GONE);

        builder.setPositiveButton(getResources().getString(R.string.o2__okButton), new FindTextClickListener(this, aSearchTerm));
        builder.setTitle(citrix.android.content.Context.getText(getContext(), R.string.o2__search_options));
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        TypedValue tv = new TypedValue();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The dialog is pinned to the top left, 100 pixels from the left and one action-bar height
        // down when that size resolves, so it sits below the action bar instead of centred.
        if (citrix.android.content.Context.getTheme(getContext()).resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            wmlp.y = TypedValue.complexToDimensionPixelSize(tv.data, metrics);
        }

        wmlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 100;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
    }

    /**
     * Receives the results of a finished search and selects one: the result found from the current
     * selection, or else the first, or index 0 when there are no results.
     */
    public final void onSearchResults(ShapeRangeFactory result, SearchTask2 task) {
        searchResults = result;

        // searchTask is cleared only when these results came from it, so a newer search started
        // meanwhile stays referenced.
        if (task == searchTask) {
            searchTask = null;
        }

        int selectedIndex = 0;

        if (searchResults != null) {
            if (searchResults.propertyTable != null) {
                if (CurrencyData.sizeOf(searchResults.propertyTable) > 0) {
                    if (scrollView.editor != null) {
                        TextRange selection = scrollView.editor.selection;

                        selectedIndex = findResultIndex(result, selection);

                        if (selectedIndex < 0) {
                            selectedIndex = findFirstResultIndex(result);
                        }
                    }
                }
            }
        }

        selectResult(selectedIndex);
    }

    /**
     * Steps to the result after aSelectedIndex; when that runs past the end, or the selection no
     * longer starts at the result being left, the index is searched again from the selection,
     * falling back to the first result.
     */
    private void selectNextResult(final int aSelectedIndex) {
        ShapeRangeRecord selectedResult = (ShapeRangeRecord) CurrencyData.itemAt(searchResults.propertyTable, aSelectedIndex);
        int selectedIndex = aSelectedIndex + 1;

        if (selectedIndex >= CurrencyData.sizeOf(searchResults.propertyTable)
                || scrollView.editor.selection.start.compareTo(selectedResult.range.start) != 0) {
            selectedIndex = findResultIndex(searchResults, scrollView.editor.selection);

            if (selectedIndex < 0) {
                selectedIndex = findFirstResultIndex(searchResults);
            }
        }

        selectResult(selectedIndex);
    }

    /**
     * Scans in table order and returns the first record whose start compares at or before the
     * selection start (compareTo at least 0); -1 when none does, including an empty table.
     */
    private static int findResultIndex(ShapeRangeFactory aFactory, TextRange aSelection) {
        int selectedDistance = Integer.MAX_VALUE;

        for (int ii = 0; ii < CurrencyData.sizeOf(aFactory.propertyTable); ii++) {
            ShapeRangeRecord rec = (ShapeRangeRecord) CurrencyData.itemAt(aFactory.propertyTable, ii);
            int cmp = aSelection.start.compareTo(rec.range.start);

            if (cmp >= 0 && cmp < selectedDistance) {
                selectedDistance = cmp;
            }

            if (selectedDistance == cmp) {
                return ii;
            }
        }
        return -1;
    }

    /**
     * The first record is taken as soon as it is read and its index returned at once, so any
     * non-empty table gives 0 and an empty one gives -1.
     */
    private static int findFirstResultIndex(ShapeRangeFactory aFactory) {
        ShapeRangeRecord selectedResult = null;

        for (int ii = 0; ii < CurrencyData.sizeOf(aFactory.propertyTable); ii++) {
            ShapeRangeRecord rec = (ShapeRangeRecord) CurrencyData.itemAt(aFactory.propertyTable, ii);

            if (selectedResult == null
                    || selectedResult.range.start.compareTo(rec.range.start) < 0) {
                selectedResult = rec;
            }

            if (selectedResult == rec) {
                return ii;
            }
        }
        return -1;
    }

    /**
     * Mirror of selectNextResult: steps back one, and searches again from the selection when the
     * index falls below 0 or the selection has moved, falling back to the last result.
     */
    private void selectPreviousResult(final int aSelectedIndex) {
        ShapeRangeRecord selectedResult = (ShapeRangeRecord) CurrencyData.itemAt(searchResults.propertyTable, aSelectedIndex);
        int selectedIndex = aSelectedIndex - 1;

        if (selectedIndex < 0
                || scrollView.editor.selection.start.compareTo(selectedResult.range.start) != 0) {
            selectedIndex = findPreviousResultIndex(searchResults,
                    scrollView.editor.selection);

            if (selectedIndex < 0) {
                selectedIndex = findLastResultIndex(searchResults);
            }
        }

        selectResult(selectedIndex);
    }

    /**
     * Scans from the end and returns the first record whose start compares at or after the
     * selection start (compareTo at most 0); -1 when none does.
     */
    private static int findPreviousResultIndex(ShapeRangeFactory aFactory,
                                               TextRange aSelection) {
        int selectedDistance = Integer.MIN_VALUE;

        for (int ii = CurrencyData.sizeOf(aFactory.propertyTable) - 1; ii >= 0; ii--) {
            ShapeRangeRecord rec = (ShapeRangeRecord) CurrencyData.itemAt(aFactory.propertyTable, ii);
            int cmp = aSelection.start.compareTo(rec.range.start);

            if (cmp <= 0 && cmp > selectedDistance) {
                selectedDistance = cmp;
            }

            if (selectedDistance == cmp) {
                return ii;
            }
        }

        return -1;
    }

    /**
     * Scanning from the end, the last record is taken as soon as it is read, so any non-empty
     * table gives its last index and an empty one gives -1.
     */
    private static int findLastResultIndex(ShapeRangeFactory aFactory) {
        ShapeRangeRecord selectedResult = null;

        for (int ii = CurrencyData.sizeOf(aFactory.propertyTable) - 1; ii >= 0; ii--) {
            ShapeRangeRecord rec = (ShapeRangeRecord) CurrencyData.itemAt(aFactory.propertyTable, ii);

            if (selectedResult == null
                    || selectedResult.range.start.compareTo(rec.range.start) > 0) {
                selectedResult = rec;
            }

            if (selectedResult == rec) {
                return ii;
            }
        }

        return -1;
    }

    /**
     * Selects the result at aSelectedIndex and scrolls it into view, then posts the index and
     * result count so the search bar can show them; with no results or an index past the end it
     * posts -1 of 0 and collapses the selection instead.
     */
    private void selectResult(final int aSelectedIndex) {
        if (searchResults != null && aSelectedIndex < CurrencyData.sizeOf(searchResults.propertyTable)) {
            ShapeRangeRecord rec = (ShapeRangeRecord) CurrencyData.itemAt(searchResults.propertyTable, aSelectedIndex);

            if (rec != null) {
                TextCursor start = rec.range.start;

                // A result inside a table is reached by moving into its cell, not by a plain text
                // selection.
                if (start.getNode().getTableAncestor() != null) {
                    scrollView.moveToCell(start,
                            scrollView.getActivePage().page);
                }
                else {
                    scrollView.editor.select(rec.range);
                }

                scrollView.scrollToRange(rec.range, true, true);
                // The trailing 20 is passed as the margin argument to the visibility call.
                scrollView.ensureSelectionVisible(false, true, true, true, 20.0F);
            }

            documentSettings.post(SearchEvent.selectResult(aSelectedIndex, CurrencyData.sizeOf(searchResults.propertyTable)));
        }
        else {
            this.documentSettings.post(SearchEvent.selectResult(-1, 0));

            scrollView.editor.clearSelection();
            scrollView.scrollToRange(scrollView.editor.selection, true, true);
            scrollView.ensureCaretVisible(true, true, 20.0F);
        }
    }

    /**
     * getScrollViews never returns an empty list, so index 0 is always present.
     */
    private CoreTextScrollView getActiveScrollView() {
        return (CoreTextScrollView) this.getScrollViews().get(0);
    }

    /**
     * Returns the text views that formatting applies to: the floating text views of selected
     * overlays whose dragging flag is set, or, when there are none, the main scroll view alone.
     */
    @Override
    protected final ArrayList getScrollViews() {
        ArrayList<CoreTextScrollView> list = new ArrayList<CoreTextScrollView>();

        CoreTextPageView page = scrollView.getActivePage();

        if (page != null) {
            for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) page.getSelectedViews()) {
                if (i instanceof ItemOverlayView) {
                    ItemOverlayView item = (ItemOverlayView) i;

                    if (item.dragging) {
                        list.add(item.floatingView);
                    }
                }
            }
        }

        if (list.size() == 0) {
            list.add(scrollView);
        }

        return list;
    }

    @Override
    public final void setReadOnly2(boolean value) {
        readOnly = value;
    }

    /**
     * Binds the child views and the loaded document; safe to call repeatedly, since views are
     * looked up only while still missing and the binding runs only when the document, context and
     * scroll view all exist.
     */
    private void refreshDocument() {
        if (wordCountView == null) {
            wordCountView = (TextView) findViewById(R.id.o2__document_word_count);

            if (wordCountView != null) {
                wordCountView.setOnClickListener(new ToolbarButtonListener(this));
            }
        }

        if (scrollView == null) {
            scrollView = (CoreTextScrollView) findViewById(R.id.o2__document_textview);
        }

        if (document != null && getContext() != null && scrollView != null) {
            // This view registers as the scroll view's document, layout, zoom and keyboard
            // listener and as its host, so later host calls such as setBold and getTitle come back
            // here.
            scrollView.setDocumentListener(this);
            scrollView.host = this;
            scrollView.layoutListener = this;
            scrollView.zoomCallback = this;
            scrollView.keyboardListener = this;
            scrollView.screenRect = getScreenRect();

            ShapeGroup group = (ShapeGroup) document.slide;

            if (group != null) {
                scrollView.setDocument(group);

                readOnly = false;

                PageLayout firstPage = scrollView.editor.getPage(0, true);

                // Base zoom fits the page to the screen: for example a 1080-pixel screen and a
                // page whose cached width is 540 give zoom 2.
                zoom = scrollView.screenRect.width() / firstPage.getCachedWidth();

                applyScaleSmall(scrollView);

                // Documents that support page layout and are not auto-balanced open in page
                // layout.
                if (canTrack() && !scrollView.editor.isAutoBalanced()) {
                    applyLayoutMode(true);
                }

                if (group.hasTrackedChanges()) {
                    O2Log.analyticsScreenName("Loaded document with tracked changes");
                }

                // Page layout is allowed when the document is expanded, has tracked changes or has
                // elements.
                setLayoutEnabled(group.isExpanded() || group.hasTrackedChanges() || group.hasElements());

                String name = getAuthorName();

                // The current author name is selected on the document.
                group.selectItem(new StringValue(name));

                updateZoomToFit();

                scrollView.setInitialCaretState(0);
                scrollView.setCurrentPage(0);

                TextCursor startPosition = firstPage.getStartPosition(scrollView.editor);

                // An empty first paragraph starts the caret in state 1 instead of 0.
                if (FloatingItemHelper.isParagraphEmpty(scrollView.editor, startPosition)) {
                    scrollView.setInitialCaretState(1);
                }
                // The caret starts at the first page's start.
                scrollView.editor.moveCursor(startPosition);

                notifyContentChange(ContentType.HIDE);

                // Loading must not count as an edit: the undo log is flushed and the story marked
                // unmodified.
                group.undoLog.flush();
                scrollView.editor.story.modified = false;
                // Auto-balanced documents open in reflow view scrolled to the top left.
                if (scrollView.editor.isAutoBalanced()) {
                    scrollView.enterReflowView();
                    scrollView.setHorizontalOffset(0);
                    scrollView.setVerticalOffset(0);
                }

                if (ruler != null) {
                    ruler.setVisibility(showRuler && !wrapToScreen ? scrollView.isEditable() ? VISIBLE : GONE : GONE);
                }

                // For a selected document, editing may start at once, the saved selection is
                // restored and scrolled to, and the toolbars are refreshed.
                if (document.selected) {
                    if (ImageUtils.autoStartEditing(getContext())) {
                        scrollView.startEditing();
                        scrollView.refreshDisplay();
                    }

                    scrollView.restoreSelection();
                    scrollView.scrollToRange(scrollView.editor.selection, true, false);
                    onLayoutChanged();
                }

                updateUndoRedoState();
            }
        }
    }

    @Override
    public final void onRulerChanged2(DocumentRuler aRuler) {
        // The ruler arrives after construction, so the document is rebound to pick it up.
        ruler = aRuler;
        ruler.listener = this;

        refreshDocument();
    }

    @Override
    public final void resetZoom() {
        // The page under the vertical centre of the viewport becomes current: with scroll 1000 and
        // height 800 the probe is at 1400; -1 means no page there.
        double centerY = scrollView.getScrollY() + scrollView.getHeight() / 2;
        int index = scrollView.pageIndexAt(centerY);

        if (index != -1) {
            scrollView.setCurrentPage(index);
        }

        if (ruler != null) {
            ruler.setScrollOffset(scrollView.getScrollX(), scrollView.getScrollY());
        }
    }

    @Override
    public final InputMethodManager getInputMethodManager() {
        return (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Refreshes frame content types, the ruler and every toolbar state after the layout changes,
     * but only for an editable view with an active page that is not locally read-only.
     */
    @Override
    public final void onLayoutChanged() {
        CoreTextPageView page = scrollView.getActivePage();

        if (page != null && scrollView.isEditable()) {
            List<BaseOfficeDocumentFrameView> frameviews = page.getSelectedViews();

            if (!readOnly) {
                for (BaseOfficeDocumentFrameView i : frameviews) {
                    attachFrame(i);
                }

                updateRulerState();
                refreshState(false);
                updateUndoRedoState();
            }
        }
    }

    /**
     * Copies the caret's paragraph, its direction and the page margins into the ruler; does
     * nothing without a ruler.
     */
    private void updateRulerState() {
        if (ruler != null) {
            Paragraph2 paragraph = scrollView.getCurrentParagraph();
            boolean zone = scrollView.isRightToLeft();
            CGRect margins = scrollView.getPageMargins();

            ruler.setParagraph(paragraph,
                    zone);

            ruler.setPageRect(margins);
        }
    }

    /**
     * Re-sends font, colour and paragraph state for the main view; aClear is not read.
     */
    private void refreshState(boolean aClear) {
        notifyTextState(false, scrollView);
        notifyColours(null, scrollView);
        notifyParagraphState(false, scrollView);
    }

    /**
     * Posts the caret's font name, size and bold, italic and underline states, sending only the
     * values that differ from the last post unless aAdd forces all of them; nothing is posted when
     * none changed.
     */
    private void notifyTextState(boolean aAdd, final CoreTextScrollView aScrollView) {
        if (aScrollView != null
                && aScrollView.editor != null) {
            CharStyle currentStyle = aScrollView.getCurrentStyle();

            StringValue family = currentStyle.getFontName();
            // A style with no font name reports an empty string.
            String text = family == null ? "" : family.toString();
            int size = (int) currentStyle.getFontScale();
            boolean bold = aScrollView.getBoldState() == TriBool._true;
            boolean italic = aScrollView.getItalicState() == TriBool._true;
            boolean underline = aScrollView.getUnderlineState() == TriBool._true;

            if (aAdd || !text.equals(lastText) || pageNumber != size || lastBold != bold || lastItalic != italic
                    || lastUnderline != underline) {
                // Unchanged values go as null: for example after posting size 12 bold, a move into
                // 12-point italic text posts null for the size and bold but true for italic and
                // false for bold only if it changed.
                documentSettings
                        .post(new FontChangeEvent(EventKind.CHANGED, !aAdd && text.equals(lastText) ? null : text, !aAdd && pageNumber == size ? null : Integer.valueOf(size),
                                !aAdd && lastBold == bold ? null : Boolean.valueOf(bold), !aAdd && lastItalic == italic ? null : Boolean.valueOf(italic),
                                !aAdd && lastUnderline == underline ? null : Boolean.valueOf(underline), null));

                lastText = text;
                pageNumber = size;
                lastBold = bold;
                lastItalic = italic;
                lastUnderline = underline;
            }
        }
    }

    /**
     * Reports highlight and text colours for aScrollView, either for an explicit target or, when
     * target is null, only for colours that changed since the last report.
     */
    private void notifyColours(ColourTarget target, CoreTextScrollView aScrollView) {
        if (aScrollView != null
                && aScrollView.editor != null) {
            // The style comes from the first available of: the typing style, the selection's style
            // while one is active, the text before the cursor, and finally the story's own style.
            CharStyle style = aScrollView.editor.typingStyle;

            if (aScrollView.isSelectionActive()) {
                style = aScrollView.getSelectionStyle();
            }

            if (style == null) {
                style = aScrollView.editor.cursor.findPrecedingText();
            }

            if (style == null) {
                style = aScrollView.editor.story.style;
            }

            int hl = style.getHighlight();

            // A SelectionHandlerView outside edit mode reports the shape variants of the targets.
            if ((target == ColourTarget.HIGHLIGHT_SHAPE || target == ColourTarget.HIGHLIGHT) || (target == null && hl != lastHighlight)) {
                ColourChangeEvent.colourChanged(((aScrollView instanceof SelectionHandlerView) && !aScrollView.isInEditMode()) ? ColourTarget.HIGHLIGHT_SHAPE
                        : ColourTarget.HIGHLIGHT, hl);

                lastHighlight = hl;
            }

            int fg = style.getTextColor();

            if ((target == ColourTarget.TEXT_SHAPE || target == ColourTarget.TEXT) || (target == null && fg != lastTextColor)) {
                ColourChangeEvent.colourChanged(((aScrollView instanceof SelectionHandlerView) && !aScrollView.isInEditMode()) ? ColourTarget.TEXT_SHAPE
                        : ColourTarget.TEXT, fg);

                lastTextColor = fg;
            }
        }
    }

    /**
     * Posts the caret paragraph's alignment, list kind, line spacing, space before and after,
     * columns and direction, sending only what changed unless aAdd forces all; with no paragraph
     * the defaults below are reported.
     */
    private void notifyParagraphState(boolean aAdd, CoreTextScrollView aScrollView) {
        if (aScrollView != null
                && aScrollView.editor != null) {
            Paragraph2 paragraph = aScrollView.getCurrentParagraph();

            // Defaults: left aligned, no list, 1.15 multiple line spacing, no space before or
            // after, one column.
            formula.TextAlignment aal = formula.TextAlignment._ta_left;
            boolean isBulleted = false;
            boolean isNumbered = false;
            boolean mult = true;
            float spacing = 1.15f;
            float spaceBefore = 0;
            float spaceAfter = 0;
            int columns = 1;

            if (paragraph != null) {
                aal = paragraph.alignment;

                BulletType bulletType = paragraph.getListKind();

                isBulleted = bulletType == BulletType._pls_bulleted;
                isNumbered = bulletType == BulletType._pls_numbered;

                LineSpacingRecord spacing2 = paragraph.getSpacing();

                if (spacing2 != null) {
                    // A multiplier rule reports the multiple from getSpacing; any other rule
                    // reports the raw spacing field.
                    mult = spacing2.lineSpacingRule == LineSpacingRule._line_spacing_multiplier;
                    spacing = (float) (mult ? spacing2.getSpacing() : spacing2.spacing);
                }

                // The wheels show points; the paragraph keeps its space above and below in inches.
                spaceBefore = CoreTextScrollView.getSpaceBefore(paragraph, 0.0F) * 72;
                spaceAfter = CoreTextScrollView.getSpaceAfter(paragraph, 0.0F) * 72;
                columns = aScrollView.getColumnCount();
            }

            // Spacing and its rule are compared and sent together, so either change sends both.
            final boolean spacingChanged = lineSpacing != spacing || lineSpacingMultiple != mult;
            boolean centered = aScrollView.isRightToLeft();

            if (aAdd || paragraphAlignment != aal || bulleted != isBulleted || numbered != isNumbered
                    || spacingChanged || lastSpaceBefore != spaceBefore || lastSpaceAfter != spaceAfter || lastColumns != columns
                    || lastCentered != centered) {
                EventBus dispatcher = this.documentSettings;
                ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGED, !aAdd && paragraphAlignment == aal ? null : aal,
                        !aAdd && bulleted == isBulleted ? null : Boolean.valueOf(isBulleted), !aAdd && numbered == isNumbered ? null : Boolean.valueOf(isNumbered), null,
                        null, !aAdd && !spacingChanged ? null : Float.valueOf(spacing), !aAdd && !spacingChanged ? null : Boolean.valueOf(mult),
                        !aAdd && lastSpaceBefore == spaceBefore ? null : Float.valueOf(spaceBefore), !aAdd && lastSpaceAfter == spaceAfter ? null : Float.valueOf(spaceAfter),
                        !aAdd && lastColumns == columns ? null : Integer.valueOf(columns), !aAdd && lastCentered == centered ? null : Boolean.valueOf(centered), null);

                // shouldUpdate is cleared on this report before it is posted.
                event.shouldUpdate = false;

                dispatcher.post(event.withView(aScrollView));

                paragraphAlignment = aal;
                bulleted = isBulleted;
                numbered = isNumbered;
                lineSpacing = spacing;
                lineSpacingMultiple = mult;
                lastSpaceBefore = spaceBefore;
                lastSpaceAfter = spaceAfter;
                lastColumns = columns;
                lastCentered = centered;
            }
        }
    }

    /**
     * Tells the toolbar which content a selected frame holds: images and shapes each post their
     * own content type, other frames nothing.
     */
    @Override
    public final void attachFrame(BaseOfficeDocumentFrameView aView) {
        if (aView instanceof ImageFrameView) {
            notifyContentChange(ContentType.IMAGE);
        }
        else if (aView instanceof ItemOverlayView) {
            notifyContentChange(ContentType.SHAPE);
        }
    }

    /**
     * Full display size in pixels, from the activity's window manager.
     */
    private CGRect getScreenRect() {
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        double height = metrics.heightPixels;
        double width = metrics.widthPixels;

        return new CGRect(0, 0, (float) width, (float) height);
    }

    /**
     * Fits the zoom to the first section's width from its header block: for example a 1080-pixel
     * screen and a width of 8.27 give about 130.6; a zero width gives zoom 1.
     */
    private void updateZoomToFit() {
        RectF screenRect = getScreenRect();

        float width = (float) scrollView.editor.story.getFirstSection(0).getHeaderCopy().startValue;
        float zoom = (float) (width != 0 ? screenRect.width() / width : 1.0);

        scrollView.setZoom(zoom);

        if (scrollView.editor.isAutoBalanced()) {
            // An auto-balanced document also sets its column width to the screen width in layout
            // units.
            scrollView.editor.columnWidth = screenRect.width() / scrollView.getZoomScale();
        }

        if (ruler != null) {
            ruler.setZoom(zoom);
        }
    }

    /**
     * Posts the content type for the toolbar, then re-anchors the ruler to the page: bounds,
     * offset, zoom and handles.
     */
    private void notifyContentChange(ContentType aType) {
        documentSettings.post(new ContentEvent(aType));

        if (ruler != null) {
            updateRulerOffsetAndHit();
            updateRulerOffset();
            ruler.setZoom(scrollView.getZoomScale());
            ruler.showHandles();
        }
    }

    /**
     * Anchors the ruler at the active page's origin as offset by ImageUtils.offsetByView.
     */
    private void updateRulerOffset() {
        if (ruler != null && scrollView.editor != null) {
            CoreTextPageView activePage = scrollView.getActivePage();

            if (activePage != null) {
                PointF origin = new PointF(0, 0);
                PointF offset = ImageUtils.offsetByView(origin, activePage);

                ruler.anchorPoint = offset;
            }
        }
    }

    /**
     * Sets the ruler's base rectangle from the active page's hit rectangle.
     */
    private void updateRulerOffsetAndHit() {
        Rect rect = new Rect();

        if (ruler != null && scrollView.editor != null) {
            CoreTextPageView activePage = scrollView.getActivePage();

            if (ImageUtils.isNotNull((Object) activePage)) {
                activePage.getHitRect(rect);

                final RectF pageBounds = new RectF(rect.left, rect.top, rect.right, rect.bottom);

                ruler.setBaseRect(pageBounds);
            }
        }
    }

    /**
     * Page layout, and with it the tracking layout, is available only when the document supports
     * page layout.
     */
    private boolean canTrack() {
        return ((ShapeGroup) scrollView.editor.getDocument()).supportsPageLayout();
    }

    /**
     * true switches to page layout when layoutEnabled and the document support it; false returns
     * to reflow when page layout is active. Frames are updated after page layout is applied.
     */
    private void applyLayoutMode(final boolean aForceReadOnly) {
        if (aForceReadOnly && layoutEnabled) {
            if (canTrack()) {
                scrollView.setPageLayoutMode(aForceReadOnly);

                // Page layout uses the larger zoom range and leaves reflow view only on the first
                // switch, as zoomApplied records.
                applyScaleLarge(scrollView);

                scrollView.applyPageLayout();

                if (!zoomApplied) {
                    scrollView.exitReflowView();
                    zoomApplied = true;
                }

                scrollView.relayout(true);
            }
        }
        else if (!aForceReadOnly && scrollView.pageLayoutActive) {
            scrollView.setPageLayoutMode(aForceReadOnly);

            // The small zoom range and reflow layout are restored only when page layout had been
            // applied.
            if (zoomApplied) {
                applyScaleSmall(scrollView);
                scrollView.applyReflowLayout();
            }

            zoomApplied = false;
            scrollView.relayout(true);
        }

        if (aForceReadOnly && layoutEnabled) {
            scrollView.updateLayoutFrames();
        }
    }

    /**
     * The author name comes from the scroll view's host, which refreshDocument sets to this view.
     */
    public final String getAuthorName() {
        return scrollView.host.getTitle();
    }

    public final void setDocumentTitle(String aTitle) {
        scrollView.host.setTitle(aTitle);
    }

    /**
     * The view and the editor keep the same layout flag.
     */
    public final void setLayoutEnabled(final boolean aEnabled) {
        layoutEnabled = aEnabled;
        scrollView.editor.layoutEnabled = aEnabled;
    }

    /**
     * Reflow zoom range: 0.75 to 3 times the base zoom, for example 1.5 to 6 when zoom is 2.
     */
    private void applyScaleSmall(CoreTextScrollView aView) {
        ImageUtils.refreshDensity();

        aView.maxZoom = 3 * zoom;
        aView.minZoom = 0.75f * zoom;
    }

    /**
     * Page-layout zoom range: the same maximum, with the minimum taken from
     * CoreTextScrollView.getPageLayoutMinZoom.
     */
    private void applyScaleLarge(CoreTextScrollView aView) {
        ImageUtils.refreshDensity();

        aView.maxZoom = 3 * zoom;
        aView.minZoom = CoreTextScrollView.getPageLayoutMinZoom() * zoom;
    }


    @Override
    public final void onSelectionChanged() {
        updateWordCount();

        // A selection, or a caret in an editable text, brings up Cut, Copy and Paste.
        TextRange selection = scrollView.editor.selection;
        // A collapsed selection in a non-editable view posts no content type.
        if (selection != null && !selection.isCollapsed()) {
            notifyContentChange(ContentType.TEXT_SELECTION);
        }
        else if (selection != null && scrollView.isEditable()) {
            notifyContentChange(ContentType.TEXT_INSERT);
        }
    }

    @Override
    public final void refreshView() {
        updateWordCount();
        scrollView.refreshCaret();
    }

    @Override
    public final void onStopEditing() {
        refreshLayoutMode();
        updateUndoRedoState();
    }

    @Override
    public final void onTextChanged() {
        refreshLayoutMode();
        updateWordCount();
    }

    @Override
    public final void onPageChanged() {
        refreshLayoutMode();
        updateWordCount();
    }

    @Override
    public final void onPause() {
        updateWordCount();
    }

    /**
     * Re-applies the layout mode after edits and page changes: page layout where the document
     * supports it (unless it is auto-balanced), reflow where it does not, and the disabled flag
     * re-applied when layout is off.
     */
    public final void refreshLayoutMode() {
        if (layoutEnabled) {
            if (canTrack()) {
                if (!scrollView.editor.isAutoBalanced()) {
                    applyLayoutMode(true);
                }
            }
            else {
                applyLayoutMode(false);
            }
        }
        else {
            setLayoutEnabled(false);
        }
    }

    /**
     * Opens the note dialog for the editor's selection: when nothing is selected the word at the
     * cursor is tried, first with wordRange(false), then with wordRange(true).
     */
    @Override
    public final void onStateChanged(DocumentEditor2 aEditor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.o2__enter_note_dialog, null);

        builder.setTitle(getResources().getString(R.string.o2__insert_note));

        final String[] types = getResources().getStringArray(R.array.o2__note_types);
        final List<String> origList = new ArrayList<String>(Arrays.asList(types));
        Spinner spinner = (Spinner)citrix.android.view.View.findViewById(layout, R.id.o2__note_type_chooser);

        TextRange sel = aEditor.selection;
        TextCursor cursor = aEditor.cursor;

        if (sel == null || sel.isCollapsed()) {
            sel = cursor.wordRange(false);
        }

        if (sel == null || sel.isCollapsed()) {
            sel = cursor.wordRange(true);
        }

        // With no range at all, the third note type is removed from the choices; with a range, the
        // note goes at the range's end when the cursor is elsewhere.
        if (sel == null || sel.isCollapsed()) {
            origList.remove(2);
        }
        else {
            if (sel.end.absoluteOffset() != cursor.absoluteOffset()) {
                cursor = sel.end;
            }
        }

        ArrayAdapter<String> itemList = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, origList);

        itemList
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(itemList);

        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new AddNoteClickListener(this, layout, cursor, aEditor, sel));

        builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        builder.show();
    }

    /**
     * Opens the page settings dialog with the paper size spinner; OK is handled by
     * PageSettingsClickListener, which reads the chosen layout.
     */
    private void showPageSettings() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.o2__page_settings_dialog, null);

        builder.setTitle(getResources().getString(R.string.o2__menu_page_settings));

        final String[] sizes = getResources().getStringArray(R.array.o2__paper_sizes_values);
        final List<String> origList = new ArrayList<String>(Arrays.asList(sizes));
        Spinner spinner = (Spinner)citrix.android.view.View.findViewById(layout,
                R.id.o2__paper_sizes_spinner);

        ArrayAdapter<String> itemList = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, origList);

        itemList
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(itemList);
        // The spinner position is looked up in paperSizes, so o2__paper_sizes_values must list
        // sizes in the same order. An unknown size falls back to index 0. The list starts on the
        // document's own size.
        spinner.setSelection(paperSizeIndex(documentPaperSizeName()));

        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new PageSettingsClickListener(this, layout));
        builder.setNegativeButton(android.R.string.cancel, new CancelOnlyListener(this));
        builder.create().show();
    }

    /**
     * Opens the view options as a multi-choice dialog; entries, their ViewOption values and their
     * checked states are three parallel lists in ViewOption order, so the string array must list
     * options in enum order.
     */
    private void showViewOptions() {
        final List<Boolean> selections = new ArrayList<Boolean>(4);

        selections.add(wrapToScreen);
        selections.add(showRuler);
        selections.add(showParagraphMarks);
        selections.add(wordCountView != null && wordCountView.getVisibility() == VISIBLE);

        final List<String> entries = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.o2__view_options)));
        final List<ViewOption> entryValues = new ArrayList<ViewOption>(entries.size());

        for (int ii = 0; ii < entries.size(); ii++) {
            // Each entry maps to the ViewOption at its position.
            entryValues.add(ViewOption.values()[ii]);
        }

        // The ruler option is removed from all three lists at the same position, keeping them
        // aligned, when the view is not editable.
        if (!scrollView.isEditable()) {
            int ordinal = ViewOption.RULER.ordinal();

            entries.remove(ordinal);
            entryValues.remove(ordinal);
            selections.remove(ordinal);
        }

        boolean[] checks = new boolean[selections.size()];

        for (int ii = 0; ii < selections.size(); ii++) {
            checks[ii] = selections.get(ii);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getResources().getString(R.string.o2__title_view_options));
        builder.setMultiChoiceItems(entries.toArray(new String[entries.size()]), checks, new ChoiceListener(this, (ArrayList) entryValues));
        builder.setPositiveButton(android.R.string.ok, null);

        AlertDialog dialog = builder.create();
        // ToolbarDismissListener handles the dialog's dismissal.
        dialog.setOnDismissListener(new ToolbarDismissListener(this));
        dialog.show();
    }

    private void showGoToDialog() {
        new PageNavigationCallback(this, getContext(), scrollView.editor).show4();
    }

    /**
     * Encodes the editor's state as the spinner position: editing adds 2 and layout adds 1, giving
     * 0 to 3; applyMode decodes the same numbers.
     */
    private static int trackChangesMode(DocumentEditor2 aEditor) {
        if (aEditor.editingEnabled) {
            if (aEditor.layoutEnabled) {
                return 3;
            }
            else {
                return 2;
            }
        }
        else {
            if (aEditor.layoutEnabled) {
                return 1;
            }
            else {
                return 0;
            }
        }
    }

    /**
     * Decodes a track-changes mode: 0 neither, 1 layout only, 2 editing only, 3 both, setting the
     * layout flag, editor editing and page layout mode together; any other number does nothing.
     */
    private void applyMode(DocumentEditor2 aEditor, int aMode) {
        switch (aMode) {
            case 0:
                setLayoutEnabled(false);
                aEditor.setEditingEnabled(false);
                scrollView.setPageLayoutMode(false);
                break;
            case 1:
                setLayoutEnabled(true);
                aEditor.setEditingEnabled(false);
                scrollView.setPageLayoutMode(true);
                break;
            case 2:
                setLayoutEnabled(false);
                aEditor.setEditingEnabled(true);
                scrollView.setPageLayoutMode(false);
                break;
            case 3:
                setLayoutEnabled(true);
                aEditor.setEditingEnabled(true);
                scrollView.setPageLayoutMode(true);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts or rejects every tracked change, marks the document modified and relays it out.
     */
    private void acceptOrRejectAll(boolean aAccept) {
        ShapeGroup group = (ShapeGroup) scrollView.editor.getDocument();

        if (group != null) {
            if (aAccept) {
                group.acceptAllChanges();
            }
            else {
                group.rejectAllChanges();
            }

            scrollView.setModified(true);
            refreshLayoutMode();
            scrollView.invalidateLayout();

            // Update menu.
            ((Activity) getContext()).invalidateOptionsMenu();
        }
    }

    /**
     * Opens the track-changes dialog: the spinner shows the current mode, the checkbox shows
     * whether tracking is on, and the author field shows the current name; the checkbox and author
     * field can be edited only in an editable view.
     */
    private void showTrackChanges() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.o2__track_changes_dialog, null);

        DocumentEditor2 editor = scrollView.editor;

        boolean editable = scrollView.isEditable();

        builder.setTitle(getResources().getString(R.string.o2__menu_track_changes));

        final String[] types = getResources().getStringArray(R.array.o2__track_changes_selector);
        final List<String> origList = new ArrayList<String>(Arrays.asList(types));
        Spinner spinner = (Spinner)citrix.android.view.View.findViewById(layout,
                R.id.o2__track_changes_spinner);

        ArrayAdapter<String> checkboxModeAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, origList);

        checkboxModeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(checkboxModeAdapter);
        spinner.setSelection(trackChangesMode(editor));

        CheckBox checkbox = (CheckBox)citrix.android.view.View.findViewById(layout,
                R.id.o2__track_changes);
        boolean changesEnabled = ((ShapeGroup) editor.getDocument()).isExpanded();
        checkbox.setChecked(changesEnabled);
        checkbox.setClickable(editable);
        // SpinnerCheckListener ties the checkbox to the spinner.
        checkbox.setOnCheckedChangeListener(new SpinnerCheckListener(this, spinner));

        String authorName = getAuthorName();

        EditText editText = (EditText)citrix.android.view.View.findViewById(layout, R.id.o2__author_text);
        editText.setText(authorName);
        editText.setEnabled(editable);

        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new TrackChangesClickListener(this, layout));
        builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
        builder.create().show();
    }

    @Override
    public final void showKeyboard() {
        // After the keyboard opens, a collapsed selection posts the insert tools and a range posts
        // the selection tools.
        scrollView.onKeyboardShown();

        DocumentEditor2 editor = scrollView.editor;
        TextRange selection = editor != null ? editor.selection : null;

        if (selection.isCollapsed()) {
            notifyContentChange(ContentType.TEXT_INSERT);
        }
        else {
            notifyContentChange(ContentType.TEXT_SELECTION);
        }
    }

    @Override
    public final void hideKeyboard2() {
        notifyContentChange(ContentType.HIDE);
    }

    /**
     * Redraws the text with paragraph marks shown or hidden.
     */
    private void setToolbarVisible2(boolean aVisible) {
        scrollView.setShowParagraphMarks(aVisible);
        scrollView.invalidateLayout();
        scrollView.redraw();
    }

    /**
     * Adds a tab stop to the ruler's paragraph at the first free position: from 0.25 it steps by
     * 0.5 (0.25, 0.75, 1.25...) past existing stops, and when it reaches the content width it
     * restarts 0.2 further along (0.45, 0.65...).
     */
    private void insertTabStop() {
        Paragraph2 layout = ruler.paragraph;

        if (ImageUtils.isNotNull(layout)) {
            TabStops stops = layout.getTabs();
            float width = scrollView.getActivePage().page.getContentWidth();
            float candidate = 0.25f;
            int count = stops == null ? 0 : stops.getTabStopCount();

            if (count != 0) {
                boolean done = false;
                float start = 0.25f;

                while (true) {
                    if (done) {
                        break;
                    }

                    boolean found = false;

                    for (int ii = 0; ii < count; ii++) {
                        if (stops.getTabStop(ii).position == candidate) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        done = true;
                    }
                    else {
                        candidate += 0.5f;
                        if (candidate >= width) {
                            start += 0.2f;
                            candidate = start;
                        }
                    }
                }
            }

            onScale(candidate);
        }
    }

    /**
     * Inserts the break or tab chosen by a 1-based type number, then redraws the display for
     * breaks.
     */
    @Override
    public final void insertBreak(int type) {
        Document document = scrollView.editor.story;
        TextCursor cursor = scrollView.editor.cursor;

        boolean redraw = false;

        scrollView.refreshCaret();

        // type is 1-based, so type 1 is LayoutElementType entry 0.
        LayoutElementType kind = LayoutElementType.values()[type - 1];
        switch (kind) {
            case TAB:
                scrollView.insertText("\t");

                break;
            case TAB_STOP:
                insertTabStop();

                break;
            case PAGE:
                // A page break splits the document at the cursor and ends the paragraph.
                document.splitAt(cursor);
                scrollView.insertText("\r");

                redraw = true;

                break;
            case COLUMN:
                // A column break merges at the cursor and adds a paragraph mark only at a block
                // end.
                document.mergeAt(cursor);

                if (cursor.atBlockEnd()) {
                    scrollView.insertText("\r");
                }

                redraw = true;

                break;
            case SECTION_CONTINUOUS:
            case SECTION_NEXT_PAGE:
                SectionBreakType type2 = null;

                if (kind == LayoutElementType.SECTION_CONTINUOUS) {
                    type2 = SectionBreakType._sbt_continuous;
                }
                else {
                    type2 = SectionBreakType._sbt_new_page;
                }

                // A section ends in a paragraph, whose run takes the section's mark: at the start of
                // a paragraph that follows a table, a paragraph mark is typed first, so the table is
                // not left ending the section before the break.
                formula.Paragraph span = cursor.findSpanHere();
                if (cursor.atBlockStart() && span.getIndexInParent() > 0
                        && span.parent.getChildRaw(span.getIndexInParent() - 1) instanceof DayProfile) {
                    scrollView.insertText("\r");
                    cursor = scrollView.editor.cursor;
                }

                try {
                    // An engine failure here is logged and reported instead of stopping the
                    // insert.
                    document.applyProperty(cursor, type2);

                    cursor.getSectionProps().pageBreak = type2;
                }
                catch (Exception e) {
                    Log.e("WordprocessorView", "Engine exception inserting section break", e);
                    O2Log.caughtException(e);
                }

                // A next-page break at a block end gets a following paragraph, and the cursor is
                // then adjusted past the break.
                if (kind == LayoutElementType.SECTION_NEXT_PAGE && cursor.atBlockEnd()) {
                    scrollView.insertText("\r");
                    scrollView.adjustCursorAfterBreak();
                }

                // Continuous breaks need the editor's sections refreshed.
                if (kind == LayoutElementType.SECTION_CONTINUOUS) {
                    scrollView.editor.refreshSections();
                }

                redraw = true;

                break;
            default:
                break;
        }

        scrollView.refreshCaret();

        if (redraw) {
            scrollView.refreshDisplay();
        }
    }

    @Override
    public final void refreshToolbarState() {
        refreshState(false);
    }

    /**
     * Applies opacity to every selected overlay, both to the view's scale and to the fill alpha of
     * its floating anchor.
     */
    private void applyShapeOpacity(float aOpacity) {
        CoreTextPageView page = scrollView.getActivePage();

        for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) page.getSelectedViews()) {
            if (i instanceof ItemOverlayView) {
                ItemOverlayView frameview = (ItemOverlayView) i;

                frameview.setScale(aOpacity);

                FloatingShapeAnchor anchor = page.findFloatingItemInfo(frameview.getShape()).shape;
                anchor.setFillAlpha(aOpacity);
            }
            scrollView.invalidateLayout();
        }
    }

    /**
     * Refits the column width to the view width in layout units; only while wrap-to-screen is on.
     */
    private void applyWidthFit() {
        if (wrapToScreen) {
            double width = scrollView.getWidth();
            float zoom = (float) scrollView.toLayoutWidth(width);

            scrollView.editor.columnWidth = zoom;

            scrollView.reflow();
            scrollView.invalidateLayout();
        }
    }

    /**
     * Turns wrap-to-screen on or off: on sets the maximum zoom and reflow view, off leaves reflow
     * view and hides the ruler unless it is enabled. The layout mode is the opposite of aVisible,
     * then the view reflows and the current page is taken from the top of the viewport.
     */
    @Override
    public final void setToolbarVisible(boolean aVisible) {
        // The host is this view, so this setBold call stores aVisible in wrapToScreen.
        scrollView.host.setBold(aVisible);

        if (ruler != null) {
            ruler.setVisibility(showRuler && !aVisible ? VISIBLE : GONE);
        }

        if (aVisible) {
            float zoom = scrollView.maxZoom;

            scrollView.targetZoom = zoom;

            scrollView.setZoom(zoom);
            scrollView.enterReflowView();
        }
        else {
            scrollView.exitReflowView();
        }

        applyLayoutMode(!aVisible);

        scrollView.reflow();
        scrollView.invalidateLayout();
        updateRulerOffsetAndHit();

        int scrollY = scrollView.getScrollY();
        int index = scrollView.pageIndexAt((double) scrollY);

        if (index != -1) {
            scrollView.setCurrentPage(index);
        }
    }

    /**
     * Uses aAlpha as the new zoom: auto-balanced documents refit their column width and reflow,
     * while others scale aView's bounds by it to get the visible rectangle, for example a 100 by
     * 200 view at zoom 2 gives 200 by 400.
     */
    @Override
    public final void setViewAlpha(View aView, float aAlpha) {
        if (ImageUtils.isNotNull(scrollView.editor.story)) {
            scrollView.setZoom(aAlpha);
            scrollView.updateScaleCache();

            if (scrollView.editor.isAutoBalanced()) {
                double width = scrollView.getWidth();
                float zoom = (float) scrollView.toLayoutWidth(width);

                scrollView.editor.columnWidth = zoom;

                scrollView.updatePageMetrics();
                scrollView.reflow();
                scrollView.invalidateLayout();
                scrollView.updateVisiblePages();
            }
            else {
                float left = aView.getLeft();
                float top = aView.getTop();
                float width = aView.getWidth();
                float height = aView.getHeight();
                CGRect bounds = CGRect.create(left, top, width, height);
                float x = bounds.left * aAlpha;
                float y = bounds.top * aAlpha;
                CGRect frame = CGRect.create(x, y, bounds.width() * aAlpha,
                        bounds.height() * aAlpha);

                scrollView.setVisibleRect(frame);
                scrollView.updatePageMetrics();
                scrollView.updateVisiblePages();

                updateRulerOffset();

                if (ruler != null) {
                    ruler.setZoom(aAlpha);
                }
            }
        }
    }

    /**
     * Starts the release timer with a delay and period of 100 ms, once; later calls do nothing
     * while releaseTimer is set.
     */
    public final void scheduleReleaseTask() {
        if (releaseTimer == null) {
            releaseTimer = new ReleaseViewTask(this, 100L, 100L);

            releaseTimer.start();
        }
    }

    @Override
    public final void setDisplayMode(int aFormat) {
        // A display change refits the zoom, then the scroll view's screen rectangle is replaced
        // between its before and after calls, followed by the ruler, paragraph layout and scroll
        // bounds.
        super.setDisplayMode(aFormat);

        updateZoomToFit();

        scrollView.beforeScreenChange();
        scrollView.screenRect = getScreenRect();

        scrollView.afterScreenChange();

        updateRulerOffsetAndHit();

        if (ruler != null) {
            ruler.setZoom(scrollView.getZoomScale());
        }

        scrollView.refreshParagraphLayout();
        scrollView.refreshScrollBounds();
    }

    @Override
    public final void applyZoom(float aNewZoom) {
        // Keeps the viewport centre fixed while zooming: the centre is converted to layout
        // coordinates at the old zoom, then back to a scroll position at the new one.
        PointF center = new PointF(scrollView.getViewportWidth() / 2.0F, scrollView.getHeight() / 2);
        float oldZoom = scrollView.getZoomScale();

        // Get the old centre, relative to layout coordinates, not screen
        // coordinates.
        double oldX = (scrollView.getScrollX() + center.x) / oldZoom + center.x;
        // For example scroll 200, centre 100 and old zoom 2 give (300 / 2) + 100 = 250; at new
        // zoom 1 the new scroll is (250 - 100) * 1 - 100 = 50.
        double oldY = (scrollView.getScrollY() + center.y) / oldZoom + center.y;

        scrollView.setZoom(aNewZoom);

        scrollView.updatePageMetrics();

        // Calculate the new scroll position based on the new scale, relative to
        // the screen, not layout coordinates
        double newX = (oldX - center.x) * aNewZoom - center.x;
        double newY = (oldY - center.y) * aNewZoom - center.y;

        scrollView.scrollTo((int) newX, (int) newY);
        scrollView.invalidate();

        if (ruler != null) {
            ruler.setZoom(aNewZoom);
            updateRulerOffset();
        }

        scrollView.onZoomFinished();
    }

    @Override
    public final void beginZoom(FullScrollView aView) {

    }

    /**
     * After a pinch ends, the final zoom is applied and, in wrap-to-screen, the column is
     * refitted.
     */
    @Override
    public final void endZoom(FullScrollView aView, float aNewZoom) {
        applyZoom(aNewZoom);

        applyWidthFit();
    }

    @Override
    public final float getZoom() {
        return scrollView.getZoomScale();
    }

    @Override
    public final void onKeyboardChanged(boolean isLandscape, int width) {
        if (scrollView != null) {
            scrollView.onViewportChanged(isLandscape, width);
        }
    }

    /**
     * The width read from the ruler's paragraph (its top handle) is applied to the selection, then
     * the release task is scheduled.
     */
    @Override
    public final void onRulerShown(DocumentRuler aRuler) {
        // Applies the width of the ruler's paragraph to the selection through the document's
        // default paragraph format.
        Document document = scrollView.editor.story;

        Paragraph2 paragraph = document.getDefaultParagraphFormat();

        Paragraph2 current = aRuler.paragraph;

        Accumulator accumulator = new Accumulator();
        current.readWidth(accumulator, true);

        paragraph.setWidth(accumulator.total);

        document.applyFrameToRange(scrollView.editor.selection,
                paragraph);

        scheduleReleaseTask();
    }

    /**
     * The left indent takes the ruler paragraph's left margin, or 0 when it has none.
     */
    @Override
    public final void onRulerHidden(DocumentRuler aRuler) {
        // Applies the ruler paragraph's left margin to the selection as its left indent.
        Document document = scrollView.editor.story;

        Paragraph2 paragraph = document.getDefaultParagraphFormat();
        ParagraphSpacing spacing = aRuler.paragraph.getIndent();

        double resolved = spacing != null ? spacing.getLeftMargin() : 0.0D;

        paragraph.ensureIndent().setLeftMargin(resolved);

        document.applyFrameToRange(scrollView.editor.selection,
                paragraph);

        scheduleReleaseTask();
    }

    /**
     * Applies the ruler paragraph's first-line indent to the selection.
     */
    @Override
    public final void onRulerChanged(DocumentRuler aRuler) {
        Document document = scrollView.editor.story;

        Paragraph2 paragraph = document.getDefaultParagraphFormat();
        float indent = (float) FloatingItemHelper.getFirstLineIndent(aRuler.paragraph);

        paragraph.ensureIndent().setIndent(indent);

        document.applyFrameToRange(scrollView.editor.selection,
                paragraph);

        scheduleReleaseTask();
    }

    @Override
    public final void onReset() {
        scheduleReleaseTask();
    }

    /**
     * Undoes one step and restores what it touched: the record's header range is selected or gets
     * the caret, and the frame its footer names is selected again.
     */
    private void undo() {
        BaseDocument group = (ShapeGroup) document.slide;

        if (group != null) {
            // Cursor and selection caches are released before the history changes the document.
            endSelectionEdit();

            UndoRedoHistory history = group.undoLog;

            if (history.canUndo()) {

                // The selected frame and edit state are cleared before undoing so no view points
                // at content the undo removes.
                scrollView.getActivePage().clearSelectedView();
                scrollView.resetEditState(true);
                history.setDescription((StringValue) null);

                TextDocumentRecord record = new TextDocumentRecord();

                history.undo(record);
                history.flush();
                scrollView.invalidateLayout();

                if (record.header != null) {
                    moveToRange(record.header);
                }

                if (record.footer != null) {
                    ItemOverlayView float1 = (ItemOverlayView) scrollView.findFrameView(record.footer.sequence);

                    if (float1 != null) {
                        FloatingItemHelper.setSelected(float1, true);
                    }
                }

                scrollView.updateEditMode();
                scrollView.relayout(true);
                onLayoutChanged();
                scrollView.invalidateLayout();
                updateUndoRedoState();
            }
        }
    }

    /**
     * Redoes one step, restoring the selection or frame its record names in the same way undo
     * does.
     */
    private void redo() {
        BaseDocument document = (ShapeGroup) this.document.slide;

        if (document != null) {
            endSelectionEdit();

            UndoRedoHistory history = document.undoLog;

            if (history.canRedo()) {

                history.setDescription((StringValue) null);

                TextDocumentRecord record = new TextDocumentRecord();

                history.redo(record);
                history.flush();

                scrollView.resetEditState(true);
                scrollView.invalidateLayout();

                if (record.header != null) {
                    moveToRange(record.header);
                }

                if (record.footer != null) {
                    ItemOverlayView shape = (ItemOverlayView) scrollView.findFrameView(record.footer.sequence);

                    if (shape != null) {
                        FloatingItemHelper.setSelected(shape, true);
                    }
                }

                scrollView.relayout(true);
                onLayoutChanged();
                scrollView.invalidateLayout();
                updateUndoRedoState();
            }
        }
    }

    /**
     * Posts STATE only when undo or redo availability differs from the cached values;
     * handleUndoState then stores them and rebuilds the menu.
     */
    private void updateUndoRedoState() {
        if (this.document != null) {
            BaseDocument base = (ShapeGroup) this.document.slide;

            if (base != null) {
                UndoRedoHistory history = base.undoLog;

                if (history != null) {
                    boolean canUndo = history.canUndo();
                    boolean canRedo = history.canRedo();

                    if (canUndo != this.canUndo || canRedo != this.canRedo) {
                        this.documentSettings.post(new UndoStateEvent(UndoAction.STATE, Boolean.valueOf(canUndo), Boolean.valueOf(canRedo)));
                    }
                }
            }
        }
    }

    /**
     * Reports the arrow heads of each selected curve, sending null for a head unchanged since the
     * last report unless aForce; nothing is posted when neither changed.
     */
    private void updateArrowHeads(boolean aForce) {
        for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getActivePage().getSelectedViews()) {
            if (i instanceof CurveFrameView) {
                CurveFrameView shape = (CurveFrameView) i;

                ArrowType start = shape.getStartHead();
                ArrowType end = shape.getEndHead();

                if (aForce || start != lastStartArrow || end != lastEndArrow) {
                    documentSettings.post(new StyleRangeEvent(EventKind.CHANGED, !aForce && start == lastStartArrow ? null : start,
                            !aForce && end == lastEndArrow ? null : end));

                    lastStartArrow = start;
                    lastEndArrow = end;
                }
            }
        }
    }

    /**
     * Reports the border or fill colour of each selected overlay for the matching target; fills
     * are converted to a colour by ImageUtils.colorOf.
     */
    private void notifyColours(final ColourTarget aTarget) {
        for (BaseOfficeDocumentFrameView i : (ArrayList<BaseOfficeDocumentFrameView>) scrollView.getActivePage().getSelectedViews()) {
            if (i instanceof ItemOverlayView) {
                ItemOverlayView overlay = (ItemOverlayView) i;

                if (aTarget == ColourTarget.BORDER) {
                    int borderColour = overlay.getBorderColour();

                    ColourChangeEvent.colourChanged(ColourTarget.BORDER, borderColour);
                }

                if (aTarget == ColourTarget.FILL) {
                    int fillColour = ImageUtils.colorOf(overlay.getFill());

                    ColourChangeEvent.colourChanged(ColourTarget.FILL, fillColour);
                }
            }
        }
    }

    /**
     * Reports each selected overlay's opacity, border width and style, sibling count, wrap type
     * and text anchor, then, when an inline image is at the caret, reports it as inline with a
     * sibling count of 0.
     */
    private void updateShapeState(boolean aForce) {
        List<BaseOfficeDocumentFrameView> items = this.scrollView.getActivePage().getSelectedViews();

        if (items.size() > 0) {
            for (BaseOfficeDocumentFrameView i : items) {
                if (i instanceof ItemOverlayView) {
                    ItemOverlayView overlay = (ItemOverlayView) i;

                    float opacity = overlay.getShapeOpacity();
                    float width = overlay.getBorderWidth();
                    LineStyle4 ls = overlay.getBorderStyle();
                    int peerCount = overlay.getSiblingCount();
                    TextWrapType wt = getWrapType(i);
                    TextAnchor2 anchor = overlay.verticalAlignment;

                    final boolean widthChanged = width != lastLineWidth || ls != lastLineStyle;

                    // Peer count, wrap type and anchor are posted on every change, while opacity and line
                    // width are nulled when unchanged. Width and line style travel together, like
                    // spacing does for paragraphs. The wrap type goes as the index of its icon on the
                    // Layout tab (none, around, above and below), as the tab reads it.
                    if (aForce || opacity != lastOpacity || widthChanged || peerCount != lastPeerCount.intValue() || wt != lastWrapType || anchor != lastAnchor) {
                        documentSettings.post(new ShapeFormatEvent(EventKind.CHANGED, !aForce && opacity == lastOpacity ? null : Float.valueOf(opacity), null,
                                !aForce && !widthChanged ? null : Float.valueOf(width), !aForce && !widthChanged ? null : ls, null, Integer.valueOf(peerCount),
                                wt == null ? null : Integer.valueOf(wt == TextWrapType._wt_none ? WrapStyle.NONE.value
                                        : wt == TextWrapType._wt_above_below ? WrapStyle.ABOVE_BELOW.value : WrapStyle.AROUND.value), anchor));

                        lastOpacity = opacity;
                        lastLineWidth = width;
                        lastLineStyle = ls;
                        lastPeerCount = peerCount;
                        lastWrapType = wt;
                        lastAnchor = anchor;
                    }
                }
            }
        }

        if (ImageUtils.isNotNull(this.scrollView.inlineImage)) {
            documentSettings.post(new ShapeFormatEvent(EventKind.CHANGED, null, null, null, null, null, Integer.valueOf(0), Integer.valueOf(WrapStyle.INLINE.value), null));
        }
    }

    /**
     * Returns the caret to a restored range: inside a table by moving to the cell, otherwise by
     * selecting the range when it spans more than one offset, else by placing the caret at its end
     * (offsets 10 to 11 give a caret at 11).
     */
    private void moveToRange(final TextRange aRange) {
        TextCursor start = aRange.start;
        TextCursor end = aRange.end;

        if (start.getNode().getTableAncestor() != null) {
            scrollView.moveToCell(start, scrollView.getActivePage().page);
        }
        else {
            int distance = end.absoluteOffset() - start.absoluteOffset();

            if (distance > 1) {
                scrollView.editor.select(aRange);
            }
            else {
                scrollView.editor.moveCursor(end);
            }
        }

        scrollView.ensureCaretVisible(true, true, 20.0F);
    }

    /**
     * Drops cached positions of the cursor and selection before the document changes under them.
     */
    private void endSelectionEdit() {
        TextCursor cursor = scrollView.editor.cursor;
        TextRange selection = scrollView.editor.selection;

        cursor.releaseCaches();
        selection.clearCaches();
    }

    /**
     * Adds a left tab stop with no leader at aPosition to the default paragraph format, copies in
     * the ruler paragraph's stops when it has any, and applies the result to the selection.
     */
    @Override
    public final void onScale(float aPosition) {
        ShapeGroup document = (ShapeGroup) this.document.slide;

        Paragraph2 currentRuler = ruler == null ? null : ruler.paragraph;
        Paragraph2 paragraph = document.getDefaultParagraphFormat();

        TabStops tabStops = paragraph.ensureTabs();

        tabStops.insertTabStop(aPosition, TabStopType._tst_left, TabLeader._tslt_none);

        if (ImageUtils.isNotNull(currentRuler)) {
            TabStops currentStops = currentRuler.getTabs();

            if (ImageUtils.isNotNull(currentStops)) {
                tabStops.copyTabStopsFrom(currentStops);
            }
        }

        document.applyFrameToRange(scrollView.editor.selection,
                paragraph);

        scrollView.invalidateLayout();
        scrollView.refreshParagraphLayout();
        updateRulerState();
        scrollView.refreshCaret();
    }

    /**
     * Switches a frame between floating and inline: a floating frame becomes an inline image, or,
     * when aIsImage is true and there is no frame, the inline image at the caret becomes a
     * floating shape with the given wrap and gets its own view on the page.
     */
    private void setFrameWrapType(final boolean aIsImage, final BaseOfficeDocumentFrameView aFrame, final TextWrapType aType) {
        CoreTextPageView page = scrollView.getActivePage();

        scrollView.refreshCaret();

        // A frame is converted to an inline image; its properties are pushed to the scroll view and
        // the image layout info is reapplied.
        if (!aIsImage && ImageUtils.isNotNull((Object) aFrame)) {
            ShapeLayout layout = page.findFloatingItemInfo(aFrame.getShape());
            ShapeProperties properties = layout.shape.convertToInlineImage();

            scrollView.invalidateLayout();
            scrollView.setShapeProperties(properties);

            ImageLayoutInfo layoutInfo = scrollView.getImageLayoutInfo();

            scrollView.setImageLayoutInfo(layoutInfo);
        }
        else if (aIsImage && !ImageUtils.isNotNull((Object) aFrame)) {
            ShapeNode node = scrollView.getImageLayoutInfo().source.convertToFloatingImage(0.0, 0.0);

            if (node != null) {
                node.shapeAnchor.setWrapType(aType);

                scrollView.setShapeProperties((ShapeProperties) null);
                scrollView.invalidateLayout();

                page.addViewFor(node);
            }
        }

        scrollView.refreshCaret();
    }

    /**
     * A frame with no floating layout, or one without an anchor, counts as having no wrap.
     */
    private TextWrapType getWrapType(BaseOfficeDocumentFrameView aView) {
        ShapeLayout layout = scrollView.getActivePage().findFloatingItemInfo(aView.getShape());
        FloatingShapeAnchor anchor = layout != null ? layout.shape : null;

        return anchor != null ? anchor.wrapType : TextWrapType._wt_none;
    }

    /**
     * Sets the wrap on the frame's anchor; frames without a floating layout are left unchanged.
     */
    private void setWrapType(TextWrapType aWrapType, BaseOfficeDocumentFrameView aView) {
        ShapeLayout layout = scrollView.getActivePage().findFloatingItemInfo(aView.getShape());
        FloatingShapeAnchor anchor = layout != null ? layout.shape : null;

        if (anchor != null) {
            scrollView.refreshCaret();
            anchor.setWrapType(aWrapType);
            scrollView.refreshCaret();

            scrollView.invalidateLayout();
        }
    }

    /**
     * Inserts a table on the active page and moves the caret into its first cell.
     */
    private void insertTable(TableProperties properties) {
        scrollView.refreshCaret();

        CoreTextPageView page = scrollView.getActivePage();
        LayoutNode first = page.insertFloatingFrame(properties);

        if (first != null) {
            // The page is laid out with the new table, whose frame it then holds.
            scrollView.syncLayout();
            TextCursor cell = first.cursorAt(0, false);
            TableFrame frame = page.page.findFieldAtPosition(cell, true);

            if (frame != null) {
                scrollView.focusTable(frame, cell);

                scrollView.moveToCell(scrollView.editor.adjustCursor(cell, true), page.page);
            }

            scrollView.refreshCaret();

            O2Log.analyticsEvent("Action", "Table added to document", null, null);
        }
    }

    /**
     * Applies properties to the row from the cursor's marker; nothing changes when getMarker
     * yields null.
     */
    private void updateTable(TableProperties properties) {
        scrollView.refreshCaret();

        DayProfile row = scrollView.editor.cursor.getMarker(Integer.MAX_VALUE);

        if (row != null) {
            scrollView.editor.applyTableProperties(row, properties);
            scrollView.invalidateLayout();
            scrollView.refreshCaret();
        }
    }

    @Override
    public final void setAnchor(Point aDisplayPoint) {
        // A display point is handled as a tap there.
        scrollView.tapAt((float) aDisplayPoint.x, (float) aDisplayPoint.y);
    }

    @Override
    public final void onStartEditing() {

    }

    /**
     * setItalic holds the paragraph-mark preference and stores it in settings.
     */
    @Override
    public final void setItalic(boolean aValue) {
        showParagraphMarks = aValue;

        O2Settings.setShowParagraphMarks(getContext(), aValue);
    }

    public final boolean isShowingParagraphMarks() {
        return showParagraphMarks;
    }

    /**
     * setBold holds the wrap-to-screen flag; setToolbarVisible reaches it through the host.
     */
    @Override
    public final void setBold(boolean aValue) {
        wrapToScreen = aValue;
    }

    public final boolean isWrapToScreen() {
        return wrapToScreen;
    }

    /**
     * Stores the size as the default, then applies its dimensions to the first section and
     * redraws.
     */
    public final void setDefaultPaperSize(String aSize) {
        O2Settings.setDefaultPaperSize(getContext(), aSize);

        final DoubleFlagRecord size = pageSizeFor(aSize);

        scrollView.editor.getDocument().getFirstSection(0).setHeaderBlock(size);
        scrollView.refreshDisplay();
    }

    /**
     * Loaded lazily from settings. An empty name (also one saved empty in settings) counts as unset
     * and is reloaded, falling back to the default name resource.
     */
    @Override
    public final String getTitle() {
        if (author == null || author.isEmpty()) {
            String defaultName = getResources().getString(R.string.o2__default_author_name);

            author = O2Settings.getAuthor(getContext(), defaultName);
            if (author.isEmpty())
                author = defaultName;
        }

        return author;
    }

    @Override
    public final void setTitle(String aValue) {
        // The name is cached and persisted; an empty one is reloaded by getTitle on the next read.
        author = aValue;

        O2Settings.setAuthor(getContext(), aValue);
    }

    @Override
    public final Context getContext2() {
        return getContext();
    }

    /** Editing is allowed when the data fragment allows it (isValid). */
    @Override
    public final boolean isEditable() {
        return isValid();
    }

    @Override
    public final boolean isReadOnly() {
        return !isValid();
    }

    @Override
    public final void hideKeyboard() {
        // Hides the soft keyboard for this view's window.
        getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public final void setPageIndex(int aIndex) {
        onPageChanged();
    }

    @Override
    public void onMenuVisibilityChanged(boolean aVisible) {
        if (scrollView != null) {
            scrollView.onMenuVisibilityChanged(aVisible);
        }
    }

    /**
     * Marks a pending user action; aShowing is not read.
     */
    public final void setMenuShowing(boolean aShowing) {
        if (scrollView != null) {
            scrollView.userActionPending = true;
        }
    }

    /**
     * Returns width and height in inches for a listed name, case-insensitively; any other name,
     * including A4, gets 8.27 by 11.69.
     */
    public static DoubleFlagRecord pageSizeFor(String aPageSize) {
        final DoubleFlagRecord result = new DoubleFlagRecord(null);

        if (aPageSize.equalsIgnoreCase("US Letter")) {
            result.startValue = 8.5;
            result.endValue = 11.0;
        }
        else if (aPageSize.equalsIgnoreCase("US Legal")) {
            result.startValue = 8.5;
            result.endValue = 14.0;
        }
        else if (aPageSize.equalsIgnoreCase("A5")) {
            result.startValue = 5.83;
            result.endValue = 8.27;
        }
        else {
            result.startValue = 8.27;
            result.endValue = 11.69;
        }

        return result;
    }

    /**
     * The listed paper size of the document's first section (to a hundredth of an inch); the app's
     * setting when the document's size is not listed.
     */
    private String documentPaperSizeName() {
        DoubleFlagRecord size = scrollView.editor.getDocument().getFirstSection(0).getHeaderCopy();
        String result = defaultPaperSizeName(getContext());

        for (String name : paperSizes) {
            DoubleFlagRecord listed = pageSizeFor(name);

            // A size matches a listed one within 0.01 inch in both dimensions, and the last match
            // in list order wins.
            if (Math.abs(listed.startValue - size.startValue) < 0.01 && Math.abs(listed.endValue - size.endValue) < 0.01) {
                result = name;
            }
        }

        // The header copy is released once compared.
        size.release();

        return result;
    }

    /**
     * Position of a size name in paperSizes, matched case-insensitively; 0 when not found.
     */
    private static int paperSizeIndex(final String aSize) {
        int result = 0;

        for (int ii = 0; ii < paperSizes.length; ii++) {
            if (paperSizes[ii].equalsIgnoreCase(aSize)) {
                result = ii;
                break;
            }
        }

        return result;
    }

    /**
     * Name at a spinner position; an index outside the list gives the first name.
     */
    public static String paperSizeName(final int aIndex) {
        int index = aIndex;

        if (index < 0 || index >= paperSizes.length) {
            new StringBuilder("Invalid paper size index specified: ").append(aIndex);

            index = 0;
        }

        return paperSizes[index];
    }

    /**
     * The stored default paper size, falling back to US Letter for the US and Canada and to A4
     * elsewhere, going by the default locale's country.
     */
    public static String defaultPaperSizeName(final Context aContext) {
        Locale locale = Locale.getDefault();

        String countryCode = locale.getCountry();
        String fallback;

        boolean northAmerica = countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("CA");

        if (northAmerica) {
            fallback = "US Letter";
        }
        else {
            fallback = "A4";
        }

        return O2Settings.getDefaultPaperSize(aContext, fallback);
    }

    /**
     * Decides whether a link can be followed here: a top-of-document link always can, a bookmark
     * only when it resolves to a position, other kinds as the base class decides, and a null link
     * never.
     */
    @Override
    public final boolean accepts(Hyperlink2 aItem) {
        boolean handled = true;

        if (aItem != null) {
            ShapeGroup document = (ShapeGroup) scrollView.editor.getDocument();

            switch (aItem.getHyperlinkType()) {
                case _hyperlink_top:
                    break;
                case _hyperlink_bookmark:
                    handled = document.resolveBlock(aItem.getTarget()) != null;

                    break;
                default:
                    handled = super.accepts(aItem);
                    break;
            }
        }
        else {
            handled = false;
        }

        return handled;
    }

    /**
     * Follows a link: top goes to the document start, a bookmark to its position when it resolves,
     * and other kinds go to the base class.
     */
    @Override
    public final void apply(Hyperlink2 aItem) {
        final ShapeGroup document = (ShapeGroup) scrollView.editor.getDocument();

        switch (aItem.getHyperlinkType()) {
            case _hyperlink_top:
                scrollView.navigateTo(document.getCursor(0));
                break;
            case _hyperlink_bookmark:
                TextCursor cursor = document.resolveBlock(aItem.getTarget());

                if (cursor != null) {
                    // navigating is set before moving to a bookmark target.
                    scrollView.editor.navigating = true;
                    scrollView.navigateTo(cursor);
                }
                break;
            default:
                super.apply(aItem);
                break;
        }
    }

    /**
     * DOC and RTF files get full selection, every other file type plain.
     */
    @Override
    public final SelectionFlags getSelectionFlags() {
        SelectionFlags result = SelectionFlags.PLAIN;
        O2FileType fileType = getFileType2();

        if (fileType == O2FileType.DOC || fileType == O2FileType.RTF) {
            result = SelectionFlags.FULL;
        }

        return result;
    }

}
