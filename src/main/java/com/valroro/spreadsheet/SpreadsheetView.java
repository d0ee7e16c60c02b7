/*
 * Hosts the spreadsheet editor: it builds the formula bar, the cell grid, a chart overlay and the
 * sheet tabs over the loaded document, and keeps them in step. Most commands travel as events on
 * documentSettings. Toolbar, menu and dialog actions post CHANGE, REQUEST or action events. accept
 * routes each one to a handler that writes cell attributes or text, and the handler posts CHANGED
 * events back so the controls show the selection's state. A selection change first commits the
 * formula bar text to the old cell, then broadcasts the new cell's text and formatting. Search
 * runs in a SearchTask whose hits drive next and previous navigation, and static accessors let the
 * dialog listeners reach the grid, tabs and formula bar.
 */
package com.valroro.spreadsheet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valroro.iphone.FullScrollView;
import com.valroro.notes.FloatingItemContainerView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;
import com.valroro.o2.toolbar.StickySpinner;
import com.valroro.wordprocessor.DocumentRuler;

import formula.FontManager;
import formula.IntHolder2;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.CellHandler;
import formula.Hyperlink2;
import formula.InfoPopoverFragment;
import formula.ArgList;
import formula.CellType;
import formula.NegativeNumberStyle;
import formula.SheetVisibility;
import formula.EditPermission;
import formula.CellTypeHolder;
import formula.DataTypeHolder;
import formula.CellRangeRef;
import formula.SpanToken;
import formula.EmptyRefNode;
import formula.HorizontalAlignment;
import formula.VerticalAlignment;
import formula.TableStyleManager;
import formula.SheetModel;
import formula.RangeList;
import formula.SpanRecord;
import formula.StyleType;
import formula.EventKind;
import formula.FontChangeEvent;
import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.PopupEvent;
import formula.PopupState;
import formula.SearchEvent;
import formula.SearchAction;
import formula.AlignmentEvent;
import formula.HorizontalAlign;
import formula.VerticalAlign;
import formula.BorderStyleEvent;
import formula.BorderSide3;
import formula.CellFormula;
import formula.CellEditEvent;
import formula.NumberFormatting;
import formula.DataCategory;
import formula.BooleanEvent;
import formula.CellPosition2;
import formula.NavigationAction;
import formula.MergeEvent;
import formula.AxisEvent;
import formula.EditOperation2;
import formula.SortCriteria;
import formula.SortAction;
import formula.SortDirection;
import formula.SortTarget;
import formula.SimpleEvent;
import formula.PanelState;
import formula.ReorderEvent;
import formula.ItemAction;
import formula.WrapEvent;
import formula.FunctionsPickerDialog;
import formula.InfoTabsPage2;
import formula.RangeFormatter;
import formula.Selection;
import formula.SearchTask;
import formula.RefreshCallback;
import formula.SortDialogListener;
import formula.EditTextConfirmListener;
import formula.ChangedNotifyListener;
import formula.RefreshOnClickListener;
import formula.SheetMoveClickListener;
import formula.RenameSheetListener;
import formula.DeferredRefreshRunnable;
import formula.CaseSensitivityListener;
import formula.SearchTypeListener;
import formula.SearchLocationListener;
import formula.SelectByNameListener;
import formula.GoToCellListener;
import formula.SortSpinnerListener;
import formula.SelectedIndexListener;
import formula.CellEntry;
import formula.FunctionRegistry;
import formula.SelectionFlags;
import formula.ImageUtils;
import formula.ZoomCallback;
import formula.CurrencyFormat;
import formula.ByteRange;
import formula.LineStyle4;
import formula.DateFormatType;
import formula.DocumentLayoutHelper;
import formula.DrawingAnchor;
import formula.CurrencyData;
import formula.StringValue;
import formula.FlagHolder;

/**
 * Document view that displays and edits a spreadsheet.
 */
public class SpreadsheetView extends Office2DocumentView
	implements ActionBar.OnMenuVisibilityListener, RecordVisitor, ZoomCallback {

	/**
	 * Looked up in onFinishInflate and stays null when the layout has no function spinner; when
	 * present, its popup is a FunctionsPickerDialog.
	 */
	private StickySpinner spnFunctions;
	private FunctionsPickerDialog functionAdapter;

	/**
	 * Taken from the tab strip's height in initViews; onSizeChanged subtracts it from the view
	 * height before sizing the grid.
	 */
	private int 				formulaBarHeightOffset	= 0;
	/**
	 * Cache for getFormulaBarHeight. A value of 0 means the bar has not been measured yet, so the
	 * next call measures it again.
	 */
	private int					formulaBarHeight		= 0;
	public	FormulaBar			formulaBar;
	/**
	 * Base number for the default name of a new sheet in handleReorder's CREATE branch;
	 * restoreSearchPosition sets it.
	 */
	private int					activeSheetIndex		= 0;
	private GridView			gridView;
	private FloatingItemContainerView drawingView;
	public	FullScrollView		scrollView;
	private ScrollingTabView	tabView;
	/**
	 * Content and formatting state of the shown sheet. It is null until initViews builds it, and
	 * onDataChanged sets it back to null so the next initViews rebuilds every part.
	 */
	public	RangeFormatter		sheetState;
	private SearchTask 			searchTask;
	/**
	 * Hits from the last finished search. Next and previous steps index into its propertyTable,
	 * and selectSheet treats null as no hits.
	 */
	private EmptyRefNode 		results;
	/**
	 * Text of the active search, kept so setSheet can rerun it when another sheet is shown; the
	 * DISMISS action sets it back to null.
	 */
	private String				searchText;
	/**
	 * Static, so every instance shares it. handleSortCriteria stores the region here on SHOW, and
	 * the sort dialog and the later SORT both read its extents and whole-row or whole-column
	 * flags.
	 */
	public	static Selection	selection;
	/**
	 * Sets the initial check state of the sort dialog's ascending and descending radio buttons.
	 */
	public	static boolean		sortAscending			= true;
	public	static int			sortOrientation;
	public	static int			sortKey;
	public	static int			lastColumnIndex;
	public	static int			lastRowIndex;

	// =================================================================================================================
	// Constructors
	//

	public SpreadsheetView(Context context, AttributeSet attrs, int defStyle) {
		// Fonts and image pooling are set up before initViews. The body of initViews does nothing
		// until a document and the spreadsheet layout both exist, so a later onDataChanged or
		// onFragmentData call finishes the setup.
		super(context, attrs, defStyle);
		FontManager.init(context, false);
		ImageUtils.setPooling(true);
		initViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The spinner is optional in the layout; the function picker is only attached when the
		// view is found.
		spnFunctions = (StickySpinner) findViewById(R.id.o2__formula_function);
		if (spnFunctions != null) {
			functionAdapter = new FunctionsPickerDialog();
			spnFunctions.setPopup(functionAdapter, citrix.android.content.Context.getString(getContext(), R.string.o2__function_popup_title));
		}
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible) {
	}

	public SpreadsheetView(Context context) {
		// Both shorter constructors pass -1 as the default style to the three-argument
		// constructor, which does the setup.
		this(context, null, -1);
	}

	public SpreadsheetView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	// =================================================================================================================
	// Data
	//

	@Override
	public final void onDataChanged(boolean reset) {
		// initViews skips its body while sheetState is set, so clearing it here is what makes the
		// views rebuild against the new data.
		super.onDataChanged(reset);
		sheetState = null;
		initViews();
	}

	// =================================================================================================================
	// Client View
	//

	private void initViews() {
		View			view;
		SheetModel		model;

		// The guard makes the body run once per loaded document: it needs a document and the
		// layout, and it stops after sheetState exists. onFragmentData calls this again, but that
		// call does nothing once the views are built.
		view = findViewById(R.id.o2__spreadsheet_layout);
		if (sheetState == null && document != null && view != null) {
			sheetState = new RangeFormatter();
			// sheetState.grid must be set before currentSheet and setSheet run, because both read
			// the document's table list.
			sheetState.grid = (TableStyleManager) document.slide;
			model = currentSheet();

			// The formula bar must exist before setSheet, which refreshes it. drawingView is still
			// null at this point, so setSheet skips showDrawing and the code below calls it once
			// the overlay exists.
			formulaBar = new FormulaBar(getContext(), view, this);
			setSheet(model);

			scrollView = (FullScrollView) citrix.android.view.View.findViewById(view, R.id.o2__worksheet_scrollview);
			scrollView.zoomCallback = this;
			// The same factor scales the grid and both zoom limits. With a display density of 2.0
			// the scale is 172.8, so zoom runs from 86.4 (0.5x) to 518.4 (3x).
			float scale = getResources().getDisplayMetrics().density * 86.4f;
			scrollView.maxZoomScale = 3f * scale;
			scrollView.minZoomScale = 0.5f * scale;

			gridView = (GridView) citrix.android.view.View.findViewById(view, R.id.o2__gridview);
			gridView.setScale(scale);
			gridView.initialize();
			// The grid gets this view as controller and delegate, and shares sheetState so both
			// work on the same sheet.
			gridView.controller = this;
			gridView.setSheetState(sheetState);
			gridView.setDelegate(this);
			// The sheet's drawing lies over the grid. Its own size is 0, so the grid keeps every touch, and it
			// draws past its bounds, which the scroll view then does not clip.
			drawingView = new FloatingItemContainerView(getContext());
			scrollView.addView(drawingView, 0, 0);
			scrollView.setClipChildren(false);
			showDrawing();

			tabView = (ScrollingTabView) citrix.android.view.View.findViewById(view, R.id.o2__worksheet_tab);
			tabView.setWillNotDraw(false);
			// The tab strip may scroll its parent only when hasRequiredApi holds.
			tabView.setParentScrollEnabled(hasRequiredApi());
			tabView.invalidate();
			populateTabs(tabView);
			// The tab strip's current height becomes the offset that onSizeChanged takes off the
			// grid's height.
			formulaBarHeightOffset = tabView.getHeight();

			// The first selection comes from the sheet's stored active cell and its filter ranges
			// (see selectionRange). Focus then goes to the formula field.
			setSelection(selectionRange());
			this.formulaBar.formulaField.requestFocus();

			// Scroll callbacks go to a RefreshCallback on this view, and a DeferredRefreshRunnable
			// is queued to run half a second later.
			scrollView.setListener(new RefreshCallback(this));
			postDelayed(new DeferredRefreshRunnable(this), 500);

			O2Log.analyticsScreenName("Spreadsheet editor");
		}
	}

	private void setSheet(SheetModel model) {
		// Switches the shown sheet and brings the dependent parts along: formula bar text, options
		// menu, chart overlay and any active search.
		sheetState.setSheet(model);
		formulaBar.refresh();
		((Activity) getContext()).invalidateOptionsMenu();
		// drawingView is null during the first call from initViews, which calls showDrawing itself
		// after creating the overlay.
		if (drawingView != null)
			showDrawing();

		if (searchText != null) {
			// Reposting the kept search text starts a new search on the newly shown sheet, so the
			// hits always belong to the visible sheet.
			documentSettings.post(SearchEvent.search(searchText));
		}
	}

	/** A view for the shape of each anchor of the sheet's drawing (its charts). */
	private void showDrawing() {
		// The old views are removed first, so switching sheets does not leave charts from the
		// previous sheet on screen.
		drawingView.removeAllChildViews();
		placeDrawing();
		// Every entry of the sheet's validations list is cast to DrawingAnchor. Anchors without a
		// shape get no view.
		for (int i = 0, count = CurrencyData.count(sheetState.sheet.validations); i < count; i++) {
			DrawingAnchor anchor = (DrawingAnchor) CurrencyData.getAt(sheetState.sheet.validations, i);
			if (anchor.shape != null)
				drawingView.createViewFor(anchor.shape);
		}
	}

	/** The drawing starts where the cells do, past the row and column headers, at the grid's pixels per inch. */
	private void placeDrawing() {
		// Also called from endZoom, so the overlay's offset and scale follow the grid after each
		// zoom.
		drawingView.setTranslationX(gridView.getRowHeaderWidth());
		drawingView.setTranslationY(gridView.getColumnHeaderHeight());
		drawingView.setScale(gridView.zoom);
		drawingView.updateChildBounds();
	}

	private SheetModel currentSheet() {
		SheetModel model;
		int index;

		// The document's selected table index picks the sheet to show.
		index = ((TableStyleManager) document.slide).selectedIndex;
		model = ((TableStyleManager) document.slide).getTableAt(index);
		return model;
	}

	/**
	 * Determine the active cell on startup.
	 */
	private Selection selectionRange() {
		// Finds the starting selection. The active cell is tested against the sheet's filter
		// ranges, and the first match wins. A whole-sheet entry applies when the cell is (0,0). A
		// column entry applies on row 0 at its left or right edge, and a row entry in column 0 at
		// its top or bottom edge. A range or single cell applies at any of its four corners.
		// Example: range left 1, top 1, right 3, bottom 3, with the active cell at row 3, column
		// 3, gives Selection.of(1, 1, 3, 3, false, false).
		IntHolder2 outCol = new IntHolder2(), outRow = new IntHolder2();
		sheetState.sheet.getActiveCell(outRow, outCol);
		int col = outCol.value, row = outRow.value;

		Selection candidate = null;
		RangeList filters = sheetState.sheet.filterState;
		int count = CurrencyData.count(filters.list);
		// The loop stops at the first filter range that yields a candidate, so an earlier entry in
		// filterState takes precedence.
		for (int i = 0; candidate == null && i < count; i++) {
			SpanRecord record = filters.getRange(i);
			int left, right, top, bottom, colCount, rowCount;

			left = record.startCol;
			top = record.startRow;
			right = record.endCol;
			bottom = record.endRow;
			// Both counts include both ends: a range from column 1 to column 3 gives colCount 3.
			colCount = right + 1 - left;
			rowCount = bottom + 1 - top;
			switch (record.type) {
			case _cst_all:
				if (col == 0 && row == 0)
					candidate = Selection.of(top, left, rowCount, colCount, true, true);
				break;

			case _cst_column:
				if (row == 0 && (left == col || right == col))
					candidate = Selection.of(0, left, 0, colCount, false, true);
				break;

			case _cst_row:
				if (col == 0 && (top == row || bottom == row))
					candidate = Selection.of(top, 0, rowCount, 0, true, false);
				break;

			case _cst_range:
			case _cst_single_cell:
				// Check whether the cell is a corner of this range
				if ((col == left && row == top)
					|| (col == right && row == top)
					|| (col == right && row == bottom)
					|| (col == left && row == bottom))
					candidate = Selection.of(top, left, rowCount, colCount, false, false);
				break;

			default:
				break;
			}
		}
		// No filter range matched, so the selection is the single active cell.
		if (candidate == null)
			candidate = Selection.of(row, col, 1, 1, false, false);
		return candidate;
	}

	// =================================================================================================================
	// Menu
	//

	public final boolean canEditCells() {
		boolean			can;

		// Combines the API check with the sheet state's isEditable result. It controls the cell
		// menu items and whether handleAxis inserts or deletes anything.
		can = hasRequiredApi() && !sheetState.isEditable();
		return can;
	}

	@Override
	public final void createMenu(Menu menu, MenuInflater inflater) {
		super.createMenu(menu, inflater);
		inflater.inflate(R.menu.o2__spreadsheet_menu, menu);
	}

	@Override
	public final void prepareMenu(Menu menu) {
		boolean			frozen;

		// The freeze item is checked when any row or column is frozen.
		frozen = gridView.getFrozenRowCount() > 0 || gridView.getFrozenColumnCount() > 0;
		menu.findItem(R.id.o2__menu_freeze_panes).setChecked(frozen);

		// Show (row or column) cell menu items only when applicable
		menu.findItem(R.id.o2__menu_delete_row).setVisible(false);
		menu.findItem(R.id.o2__menu_insert_row).setVisible(false);
		menu.findItem(R.id.o2__menu_delete_column).setVisible(false);
		menu.findItem(R.id.o2__menu_insert_column).setVisible(false);
		// A whole-sheet selection has both flags set and shows all four row and column items.
		if (gridView.currentSelection.rowSelected && canEditCells()) {
			menu.findItem(R.id.o2__menu_delete_row).setVisible(true);
			menu.findItem(R.id.o2__menu_insert_row).setVisible(true);
		}
		if (gridView.currentSelection.colSelected && canEditCells()) {
			menu.findItem(R.id.o2__menu_delete_column).setVisible(true);
			menu.findItem(R.id.o2__menu_insert_column).setVisible(true);
		}

		// These items share the same test, so they appear and disappear together.
		menu.findItem(R.id.o2__menu_info).setVisible(canEditCells());
		menu.findItem(R.id.o2__menu_freeze_panes).setVisible(canEditCells());
		menu.findItem(R.id.o2__menu_sum).setVisible(canEditCells());
		menu.findItem(R.id.o2__menu_sort).setVisible(canEditCells());
		menu.findItem(R.id.o2__menu_autofit_row).setVisible(canEditCells());
		menu.findItem(R.id.o2__menu_autofit_column).setVisible(canEditCells());
		super.prepareMenu(menu);
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		boolean consumed = true;
		// Hides the soft keyboard before any item is handled, including items passed on to the
		// superclass.
		beforeMenuAction();

		int itemId = item.getItemId();
		if (itemId == R.id.o2__menu_info) {
			documentSettings.post(PopupEvent.show);
		} else if (itemId == R.id.o2__menu_freeze_panes) {
			// Flips the check mark and posts the new state. handleBoolean's CHANGE branch then
			// calls toggleMergeCells, which decides from the sheet's view bounds.
			item.setChecked(!(item.isChecked() ? true : false));
			documentSettings.post(new BooleanEvent(EventKind.CHANGE, item.isChecked()));
		} else if (itemId == R.id.o2__menu_sum) {
			documentSettings.post(new SimpleEvent(PanelState.SHOW));
		} else if (itemId == R.id.o2__menu_sort) {
			// The current grid selection goes out as the region, and handleSortCriteria stores it
			// in the static selection before opening the sort dialog.
			documentSettings.post(new SortCriteria(SortAction.SHOW, null, false, gridView.currentSelection, 0));
		} else if (itemId == R.id.o2__menu_delete_row || itemId == R.id.o2__menu_delete_column) {
			// Row and column items post the same AxisEvent; handleAxis leaves the choice of axis
			// to the grid's selected-axis methods.
			documentSettings.post(new AxisEvent(EditOperation2.DELETE));
		} else if (itemId == R.id.o2__menu_insert_row || itemId == R.id.o2__menu_insert_column) {
			documentSettings.post(new AxisEvent(EditOperation2.INSERT));
		} else if (itemId == R.id.o2__menu_autofit_row) {
			// Autofit runs directly on the grid, without an event.
			gridView.autofitRows();
		} else if (itemId == R.id.o2__menu_autofit_column) {
			gridView.autofitColumns();
		} else {
			consumed = super.onMenuItemSelected(item);
		}
		return consumed;
	}

	// =================================================================================================================
	// Dialogs
	//

	private void showSearchOptions(String parameter) {
		AlertDialog.Builder		builder;
		RadioGroup				search_options;
		RadioButton				rbn;
		LayoutInflater			factory;
		View					view;
		AlertDialog				dialog;
        WindowManager.LayoutParams lp;
        TypedValue				tv;
        DisplayMetrics			metrics;

		// Builds the search options dialog from stored settings. Each radio group's listener saves
		// changes, and OK hands the search parameter to a SelectByNameListener.
		builder = new AlertDialog.Builder(getContext());
    	factory = LayoutInflater.from(getContext());
    	view = factory.inflate(R.layout.o2__search_options, null);

    	search_options = (RadioGroup) citrix.android.view.View.findViewById(view, R.id.o2__case_sensitivity);
    	// The case group starts from the stored case-sensitivity flag, which defaults to true.
    	search_options.check(O2Settings.getSearchOptionsStringcase(getContext(), true) ? R.id.o2__case_sensitive : R.id.o2__case_insensitive);
    	search_options.setOnCheckedChangeListener(new CaseSensitivityListener(this));

    	search_options = (RadioGroup) citrix.android.view.View.findViewById(view, R.id.o2__search_type);
    	// The stored value is used as a child position, with a default of 1. A position with no
    	// child gives null, and the group then keeps its layout default.
    	rbn = (RadioButton) search_options.getChildAt(O2Settings.getSearchOptionsType(getContext(), 1));
    	if (rbn != null) {
    		search_options.check(rbn.getId());
    	}
    	search_options.setOnCheckedChangeListener(new SearchTypeListener(this));

    	search_options = (RadioGroup) citrix.android.view.View.findViewById(view, R.id.o2__search_location);
    	rbn = (RadioButton) search_options.getChildAt(O2Settings.getSearchOptionsLocation(getContext(), 1));
    	if (rbn != null) {
    		search_options.check(rbn.getId());
    	}
    	search_options.setOnCheckedChangeListener(new SearchLocationListener(this));

        builder.setPositiveButton(R.string.o2__okButton, new SelectByNameListener(this, parameter));
        builder.setTitle(R.string.o2__search_options);
        builder.setView(view);
        dialog = builder.create();

        // The dialog is pinned near the top left: 100 pixels from the left and, when the theme
        // defines an action bar size, that height down from the top.
        lp = dialog.getWindow().getAttributes();
        tv = new TypedValue();
        metrics = getResources().getDisplayMetrics();
        if (citrix.android.content.Context.getTheme(getContext()).resolveAttribute(android.R.attr.actionBarSize, tv, true))
        	lp.y = TypedValue.complexToDimensionPixelSize(tv.data, metrics);

        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = 100;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
	}

	private void showGoToCellDialog() {
        // Free-text entry; GoToCellListener reads the typed text when OK is pressed.
        EditText edt = new EditText(getContext());
        edt.setHint(R.string.o2__gotocell_hint);
        edt.setSingleLine();
        edt.setSelection(0);

        AlertDialog dlg = new AlertDialog.Builder(getContext())
                .setTitle(R.string.o2__gotocell_title)
                .setMessage(R.string.o2__gotocell_desc)
                .setView(edt)
                .setPositiveButton(android.R.string.ok, new GoToCellListener(this, edt))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Asks for the soft keyboard to show as soon as the dialog opens.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();
    }

    private void showSortDialog() {
    	// Lists the sort keys for the static selection that handleSortCriteria stored on SHOW.
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    	builder.setTitle(getResources().getString(R.string.o2__menu_sort));

    	LayoutInflater		factory = LayoutInflater.from(getContext());
    	View				sortView = factory.inflate(R.layout.o2__sort_dialog, null);
    	Spinner				orientationSpinner = (Spinner) citrix.android.view.View.findViewById(sortView, R.id.o2__spinner_orientation),
    						rowOrColumnSpinner = (Spinner) citrix.android.view.View.findViewById(sortView, R.id.o2__spinner_sort_row_or_column);
    	RadioButton 		ascending = (RadioButton) citrix.android.view.View.findViewById(sortView, R.id.o2__radio_sort_ascending),
    						descending = (RadioButton) citrix.android.view.View.findViewById(sortView, R.id.o2__radio_sort_descending);
    	TextView            rowOrColumnLabel = (TextView) citrix.android.view.View.findViewById(sortView, R.id.o2__sort_row_or_column_label);

        int					i,
        					n,
        					is;

    	builder.setView(sortView);
    	// Changing the orientation spinner lets SortSpinnerListener update the key spinner and its
    	// label; the key spinner reports its index through SelectedIndexListener.
    	orientationSpinner.setOnItemSelectedListener(new SortSpinnerListener(this, rowOrColumnSpinner, rowOrColumnLabel));
    	rowOrColumnSpinner.setOnItemSelectedListener(new SelectedIndexListener(this));
    	ArrayAdapter<String> s  = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
    	s.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	orientationSpinner.setAdapter(s);
    	s.add(getResources().getString(R.string.o2__sort_vertical));
    	s.add(getResources().getString(R.string.o2__sort_horizontal));

    	// The radio buttons start from the static sortAscending flag.
    	ascending.setChecked(sortAscending);
    	descending.setChecked(!sortAscending);

    	// A selection one column wide (or narrower) lists columns as keys (orientation 0); a wider
    	// one lists rows.
    	int orientation = selection.colExtent <= 1 ? 0 : 1;

    	ArrayAdapter<String> col = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
    	col.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    	rowOrColumnSpinner.setAdapter(col);

    	String item;

    	if (orientation == 0) {
        	// A whole-row selection lists columns up to RangeFormatter.defaultWidth; otherwise
        	// only the selected columns. Example: col 2 with colExtent 1 gives n = 3 and a single
        	// entry for column 2.
        	n	= selection.rowSelected ? RangeFormatter.defaultWidth : (selection.col + selection.colExtent);
    		is = selection.col;
	    	for (i = selection.col; i < n; i++) {
	    		item = getResources().getString(R.string.o2__column) + " " + DocumentLayoutHelper.columnIndexToLetters(selection.col + (i - is));
	    		col.add(item);
	    	}
	    } else {
        	n	= selection.colSelected ? RangeFormatter.defaultHeight : (selection.row + selection.rowExtent);
    		is = selection.row;
            for (i = selection.row; i < n; i++) {
		        // Row labels are one-based: rows 4 to 6 appear as 5, 6 and 7.
		        item = getResources().getString(R.string.o2__row) + " " + Integer.toString(i + 1);
	            col.add(item);
	    	}
	    }

    	// SortDialogListener receives the ascending radio button so it can read the chosen
    	// direction.
    	builder.setPositiveButton(getResources().getString(R.string.o2__sort_button), new SortDialogListener(this, ascending));
    	builder.setNegativeButton(getResources().getString(R.string.o2__cancelButton), null);

    	AlertDialog alrt = builder.create();
    	alrt.show();
    }

	// =================================================================================================================
	// State
	//

	@Override
	public final void subscribeEvents() {
		super.subscribeEvents();
		// Each registration names the event class and the action values this view handles; accept
		// dispatches them. The formula bar registers its own handlers right after the view's main
		// set.
		documentSettings.register(this, FontChangeEvent.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
		documentSettings.register(this, ColourChangeEvent.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
		documentSettings.register(this, AlignmentEvent.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
		documentSettings.register(this, BooleanEvent.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
		documentSettings.register(this, CellFormula.class, EventKind.REQUEST);
		documentSettings.register(this, NumberFormatting.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
		documentSettings.register(this, BorderStyleEvent.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
		documentSettings.register(this, CellEditEvent.class, EventKind.CHANGE);
		documentSettings.register(this, SortCriteria.class, new Enum[]{SortAction.SORT, SortAction.SHOW});
		documentSettings.register(this, CellPosition2.class, new Enum[]{NavigationAction.GOTO, NavigationAction.SHOW});
		documentSettings.register(this, PopupEvent.class, PopupState.SHOW);
		documentSettings.register(this, SimpleEvent.class, PanelState.SHOW);
		// SEARCH is registered on its own with CellHandler.alternate; the other search actions use
		// a plain registration.
		documentSettings.register(this, SearchEvent.class, SearchAction.SEARCH, CellHandler.alternate);
		documentSettings.register(this, SearchEvent.class, new Enum[]{SearchAction.OPTIONS, SearchAction.NEXT, SearchAction.PREVIOUS, SearchAction.DISMISS});
		documentSettings.register(this, ReorderEvent.class, new Enum[]{ItemAction.SELECTED, ItemAction.REORDER, ItemAction.CREATE, ItemAction.DELETE, ItemAction.RENAME});
		documentSettings.register(this, AxisEvent.class, new Enum[]{EditOperation2.DELETE, EditOperation2.INSERT});
		formulaBar.register();
		// tabView.stopAnimation here pairs with advanceAnimation in onClose.
		tabView.stopAnimation();
       	documentSettings.register(this, MergeEvent.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
       	documentSettings.register(this, WrapEvent.class, new Enum[]{EventKind.CHANGE, EventKind.REQUEST});
	}

	@Override
	public final void onClose() {
		super.onClose();
		// Undoes subscribeEvents: the formula bar leaves its bus, and every registration of this
		// view is removed from documentSettings.
		FormulaBar.getBus().unregister(formulaBar);
		tabView.advanceAnimation();
		documentSettings.unregister(this);
	}

	// =================================================================================================================
	// Event Handling
	//

	@Override
	public final void accept(ObjectHolder e) {
		// Dispatches on the runtime class of the event to one handler. An event of any other class
		// is ignored.
		if (e instanceof FontChangeEvent) {
			handleFontChange((FontChangeEvent) e);
		} else if (e instanceof ColourChangeEvent) {
			handleColourChange((ColourChangeEvent) e);
		} else if (e instanceof AlignmentEvent) {
			handleAlignment((AlignmentEvent) e);
		} else if (e instanceof NumberFormatting) {
			handleNumberFormat((NumberFormatting) e);
		} else if (e instanceof BorderStyleEvent) {
			handleBorderStyle((BorderStyleEvent) e);
		} else if (e instanceof MergeEvent) {
			handleMerge((MergeEvent) e);
		} else if (e instanceof WrapEvent) {
			handleWrap((WrapEvent) e);
		} else if (e instanceof BooleanEvent) {
			handleBoolean((BooleanEvent) e);
		} else if (e instanceof CellFormula) {
			handleFormula((CellFormula) e);
		} else if (e instanceof CellEditEvent) {
			handleCellEdit((CellEditEvent) e);
		} else if (e instanceof SortCriteria) {
			handleSortCriteria((SortCriteria) e);
		} else if (e instanceof PopupEvent) {
			handlePopup((PopupEvent) e);
		} else if (e instanceof SearchEvent) {
			handleSearch((SearchEvent) e);
		} else if (e instanceof ReorderEvent) {
			handleReorder((ReorderEvent) e);
		} else if (e instanceof SimpleEvent) {
			handleSum((SimpleEvent) e);
		} else if (e instanceof AxisEvent) {
			handleAxis((AxisEvent) e);
		} else if (e instanceof CellPosition2) {
			handleNavigation((CellPosition2) e);
		}
	}

	private void handleFontChange(FontChangeEvent e) {
		int mask;
		Selection range;

		switch ((EventKind) e.value) {
		case CHANGE:
			// Only attributes that the event carries and that differ from the selection are
			// written. Each write sets a bit: size 1, face 2, bold 4, italic 8, underline 16.
			// These are the same bits updateFromState reads.
			mask	= 0;
			range	= gridView.currentSelection;
			if (e.faceName != null && !gridView.rangeFormatter.matchesFontName(range, e.faceName)) {
				gridView.rangeFormatter.writeFontName(range, e.faceName);
				mask |= 2;
			}
			if (e.size != null && !gridView.rangeFormatter.matchesFontSize(range, e.size)) {
				gridView.rangeFormatter.writeFontSize(range, e.size);
				mask |= 1;
			}
			if (e.bold != null && !gridView.rangeFormatter.matchesBold(range, e.bold)) {
				gridView.rangeFormatter.writeBold(range, e.bold);
				mask |= 4;
			}
			if (e.italic != null && !gridView.rangeFormatter.matchesItalic(range, e.italic)) {
				gridView.rangeFormatter.writeItalic(range, e.italic);
				mask |= 8;
			}
			if (e.underline != null && !gridView.rangeFormatter.matchesUnderline(range, e.underline)) {
				gridView.rangeFormatter.writeUnderline(range, e.underline);
				mask |= 16;
			}
			// A mask of 0 means nothing changed, so there is no echo and no redraw. Example: bold
			// alone gives mask 4, and only the bold state is posted back.
			if (mask > 0) {
				updateFromState(mask);
				refreshSelection();
				gridView.invalidate();
			}
			break;

		case REQUEST:
			// A request reports every formatting field of the selection back to the controls.
			updateFromState(0xFFFF);
			break;

		default:
			break;
		}
	}

	private void handleColourChange(ColourChangeEvent e) {
		int mask;
		Selection range;

		switch ((EventKind) e.value) {
		case CHANGE:
			mask	= 0;
			range	= gridView.currentSelection;
			// The event's target picks text colour (bit 32) or fill colour (bit 64), and only that
			// colour is written.
			if (e.target == ColourTarget.TEXT && !gridView.rangeFormatter.matchesForegroundColor(range, e.colour)) {
				gridView.rangeFormatter.writeForegroundColor(range, e.colour);
				mask |= 32;
			}
			if (e.target == ColourTarget.FILL && !gridView.rangeFormatter.matchesBackgroundColor(range, e.colour)) {
				gridView.rangeFormatter.writeBackgroundColor(range, e.colour);
				mask |= 64;
			}
			if (mask > 0) {
				updateFromState(mask);
				gridView.invalidate();
			}
			break;

		case REQUEST:
			updateFromState(0xFFFF);
			break;

		default:
			break;
		}
	}

	private void handleAlignment(AlignmentEvent e) {
		int mask;
		Selection range;

		switch ((EventKind) e.value) {
		case CHANGE:
			mask	= 0;
			range	= gridView.currentSelection;
			if (e.horizontal != null) {
				// Event alignments are turned into layout values before comparing; horizontal sets
				// bit 128, vertical bit 256.
				HorizontalAlignment alignment = e.horizontal.toLayout();
				if (!gridView.rangeFormatter.matchesTextAlign(range, alignment)) {
					gridView.rangeFormatter.writeTextAlign(range, alignment);
					mask |= 128;
				}
			}
			if (e.vertical != null) {
				VerticalAlignment alignment = e.vertical.toLayout();
				if (!gridView.rangeFormatter.matchesTextVAlign(range, alignment)) {
					gridView.rangeFormatter.writeTextVAlign(range, alignment);
					mask |= 256;
				}
			}
			if (mask > 0) {
				updateFromState(mask);
				gridView.invalidate();
			}
			break;

		case REQUEST:
			// 128 + 256 reports both alignments and nothing else.
			updateFromState(128 + 256);
			break;

		default:
			break;
		}
	}

	private void handleMerge(MergeEvent e) {
		switch ((EventKind) e.value) {
		case CHANGE:
			// Merging a range that has other content only shows a warning; the dialog's listeners
			// decide what follows. Unmerging always goes ahead.
			if (e.doMerge && gridView.rangeFormatter.hasOtherContent(gridView.currentSelection)) {
				showMergeWarning();
			} else {
				gridView.rangeFormatter.setMerged(gridView.currentSelection, e.doMerge);
				gridView.invalidate();
			}
			break;

		case REQUEST:
			// Reports the selection's merge state back through applyMerge.
			applyMerge();
			break;

		default:
			break;
		}
	}

	private void handleWrap(WrapEvent e) {
		switch ((EventKind) e.value) {
		case CHANGE:
			// Wrap changes take effect without a warning; REQUEST reports the state through
			// applyWrapText.
			gridView.rangeFormatter.setWrapText(gridView.currentSelection, e.doWrap);
			refreshSelection();
			gridView.invalidate();
			break;

		case REQUEST:
			applyWrapText();
			break;

		default:
			break;
		}
	}

	private void handleNumberFormat(NumberFormatting e) {
		Selection cells;
		boolean changed;

		cells = gridView.currentSelection;
		switch ((EventKind) e.value) {
		case CHANGE:
			changed = false;
			// Each field the event carries is written to every selected cell.
			if (e.category != null) {
				sheetState.writeAttribute(cells, NumberFormatting.toFormatType(e.category));
				changed = true;
			}
			if (e.places != null) {
				sheetState.writeDecimalPlaces(cells, e.places);
				changed = true;
			}
			if (e.thousandsSep != null) {
				sheetState.setThousands(cells, e.thousandsSep);
				changed = true;
			}
			if (e.currency != null) {
				sheetState.writeCurrency(cells, e.currency);
				changed = true;
			}
			if (e.negative != null) {
				sheetState.writeNegativeStyle(cells, e.negative);
				changed = true;
			}
			// A date and a time together are written as one combined format; either one alone uses
			// its own writer.
			if (e.dateFormat != null && e.timeFormat != null) {
				sheetState.writeDateTimeFormat(cells, e.dateFormat, e.timeFormat);
				changed = true;
			} else if (e.dateFormat != null) {
				sheetState.writeDateFormat(cells, e.dateFormat);
				changed = true;
			} else if (e.timeFormat != null) {
				sheetState.writeTimeFormat(cells, e.timeFormat);
				changed = true;
			}
			// After any write the controls are refreshed with the selection's resulting number
			// format, which may differ from what was sent.
			if (changed) {
				refreshSelection();
				applyNumberFormat();
				gridView.invalidate();
			}
			break;

		case REQUEST:
			applyNumberFormat();
			break;

		default:
			break;
		}
	}

	private void handleBorderStyle(BorderStyleEvent e) {
		boolean 		changed;
		Selection 		cells;

		cells = gridView.currentSelection;
		switch ((EventKind) e.value) {
		case CHANGE:
			changed = false;
			// Each side value maps to its own width setter, and none sets all widths to 0.
			if (e.borders != null) {
				if (e.borders == BorderSide3._border_bottom)
					sheetState.setBottomBorderWidth(cells, e.dashPattern());
				else if (e.borders == BorderSide3._border_left)
					sheetState.setTopBorderWidth(cells, e.dashPattern());
				else if (e.borders == BorderSide3._border_right)
					sheetState.setRightBorderWidth(cells, e.dashPattern());
				else if (e.borders == BorderSide3._border_top)
					sheetState.setUpperBorderWidth(cells, e.dashPattern());
				else if (e.borders ==  BorderSide3._border_all)
					sheetState.setAllBorderWidth(cells, e.dashPattern());
				else if (e.borders == BorderSide3._border_outer)
					sheetState.setOutlineBorderWidth(cells, e.dashPattern());
				else if (e.borders == BorderSide3._border_inner)
					sheetState.setInnerBorderWidth(cells, e.dashPattern());
				else if (e.borders == BorderSide3._border_none)
					sheetState.setAllBorderWidth(cells, 0);
				// changed is set whenever a side value is present, so the border state is posted
				// back even when no setter matched.
				changed = true;
			}
			if (changed) {
				applyBorders();
				gridView.invalidate();
			}
			break;

		case REQUEST:
			applyBorders();
			break;

		default:
			break;
		}
	}

	private void handleBoolean(BooleanEvent e) {
		switch ((EventKind) e.value) {
		case CHANGE:
			// CHANGE ignores the event's flag and calls toggleMergeCells, which acts on the
			// current view bounds.
			toggleMergeCells();
			break;

		case REQUEST:
			// Bit 512 reports whether any rows or columns are frozen.
			updateFromState(512);
			break;

		default:
			break;
		}
	}

	private void handleFormula(CellFormula e) {
		Selection 			range;
		String				text;

		if (e.value == EventKind.REQUEST) {
			// Replies with the text of the selection's top-left cell as a CHANGED event.
			range = gridView.currentSelection;
			text = sheetState.getText(range.col, range.row);
			documentSettings.post(new CellFormula(EventKind.CHANGED, range, text));
		}
	}

	private void handleCellEdit(CellEditEvent e) {
		int					code;
		boolean				moved;
		Selection 			range;

		if (e.value == EventKind.CHANGE) {
			if (e.commit) {
				moved = false;
				// The text reaches the cell only while the formula bar's suppressFocus flag is set
				// and the sheet allows editing; otherwise the grid shows the error code.
				if (formulaBar.suppressFocus) {
					range = gridView.currentSelection;
					code = sheetState.sheet.canEditCell(range.col, range.row);
					if (code == EditPermission.ALLOWED) {
						sheetState.setText(range.col, range.row, e.text);
						// With advance, commitEdit hides the editor and moves down one cell, and
						// moved stops a second move below.
						if (e.advance) {
							commitEdit();
							moved = true;
						}
					} else
						gridView.showEditError(code);
				}
				hideEditor();
				// When the write was skipped or refused, an advance still moves the selection
				// down.
				if (e.advance && !moved)
					moveSelectionDownIfNeeded();
			}
			// Every CHANGE is echoed as CHANGED with the same text and flags, whether or not it
			// was committed.
			documentSettings.post(new CellEditEvent(EventKind.CHANGED, e.text, e.editing, e.commit, e.advance));
		}
	}

	private void handleSortCriteria(SortCriteria e) {
		int 				limit;

		if (e.value == SortAction.SORT) {
			if (e.type == SortTarget.COLUMN) {
				// With whole columns selected, sort down to the last used row
				limit = selection.colSelected ? sheetState.sheet.getUsedRowCount() : e.region.row + e.region.rowExtent - 1;

				// Example: region col 1, colExtent 3, row 2, rowExtent 5 without whole columns
				// gives sortRows(1, 2, 3, 6, …). With whole columns selected, the last row
				// argument becomes the used row count.
				sheetState.sheet.sortRows(e.region.col, e.region.row, e.region.col + e.region.colExtent - 1, limit, e.selection, e.direction == SortDirection.ASCENDING
					? true : false);
			} else {
				// With whole rows selected, sort across to the last available column
				limit = selection.rowSelected ? sheetState.sheet.maxColumnCount : e.region.col + e.region.colExtent - 1;
				sheetState.sheet.sortColumns(e.region.col, e.region.row, limit, e.region.row + e.region.rowExtent - 1, e.selection, e.direction == SortDirection.ASCENDING
					? true : false);
			}
			// The stored static selection is applied again after the sort and the grid is redrawn.
			gridView.applySelection(selection);
			gridView.invalidate();
		} else if (e.value == SortAction.SHOW) {
			// The region is kept in the static field because the sort dialog and the later SORT
			// both read it.
			selection = e.region;
			showSortDialog();
		}
	}

	private void handleNavigation(CellPosition2 e) {
		if (e.value == NavigationAction.GOTO) {
			// Moves to the target cell, then scrolls it into view when it is not a whole row or
			// column.
			gridView.moveTo(e.row, e.col);
			scrollToSelection();
			gridView.invalidate();
		} else if (e.value == NavigationAction.SHOW) {
			showGoToCellDialog();
		}
	}

	private void handlePopup(PopupEvent e) {
		InputMethodManager  inputManager;

		if (e.value == PopupState.SHOW) {
			Context context = getContext();
			FragmentManager fm = ((Activity) context).getFragmentManager();
			InfoPopoverFragment modal = new InfoTabsPage2();
			inputManager = (InputMethodManager) citrix.android.content.Context.getSystemService(context, Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden before the info popover opens.
			inputManager.hideSoftInputFromWindow(formulaBar.formulaField.getWindowToken(), 0);
			modal.show(fm, "InfoPopover");
		}
	}

	private void handleSum(SimpleEvent e) {
		String				text;

		if (e.value == PanelState.SHOW) {
			// Starts a SUM formula; insertFunctionReference fills in a nearby numeric range when
			// it finds one.
			text = insertFunctionReference("=SUM()");
			// Posted as editing, with no commit and no advance, so handleCellEdit only echoes it
			// and the text stays open in the formula bar.
			documentSettings.post(new CellEditEvent(EventKind.CHANGE, text, true, false, false));
		}
	}

	// =================================================================================================================
	// Tab View
	//

	private void handleReorder(ReorderEvent e) {
		int					index;
		int					newIndex;
		int					oldIndex;
		CellEntry			tab;

		if (e.value == ItemAction.SELECTED) {
			// The pending formula bar text is written to the old sheet's cell before the switch,
			// and the bar is cleared after.
			commitFormula(false);
			clearFormulaBar();
			setSheet(e.getRange());
			// The new sheet's starting selection comes from its stored active cell and filters, as
			// at startup.
			gridView.selectRange(selectionRange());
			gridView.resetGrid();
			gridView.invalidate();
			((Activity) getContext()).invalidateOptionsMenu();
			tabView.invalidate();
		}
		else if (e.value == ItemAction.DELETE && hasRequiredApi()) {
			deleteSheet(e);
		}
		else if (e.value == ItemAction.REORDER && hasRequiredApi()) {
			// e.start and e.end are counted among visible sheets only; indexOfNthKind turns them
			// into table indexes before the move.
			oldIndex = sheetState.indexOfNthKind(e.start, SheetVisibility._svs_visible);
			newIndex = sheetState.indexOfNthKind(e.end, SheetVisibility._svs_visible);
			sheetState.grid.moveTable(oldIndex, newIndex);
			// When reverse is set, the tab now at the new index is selected through a SELECTED
			// event.
			if (e.reverse) {
				tab = (CellEntry) tabView.getItem(newIndex);
				documentSettings.post(new ReorderEvent(ItemAction.SELECTED, tab));
			}
		}
		else if (e.value == ItemAction.CREATE && hasRequiredApi()) {
			EditText edt = new EditText(getContext());
			String text;
			// Default names count up from activeSheetIndex + 1, replacing "{0}" in the name
			// template, until sheetNameExists finds no clash.
			index = activeSheetIndex + 1;

			text = new StringValue(getResources().getString(R.string.o2__initial_sheet_name_x).replace("{0}", Integer.toString(index))).toString();
			while (sheetNameExists(text))
				text = new StringValue(getResources().getString(R.string.o2__initial_sheet_name_x).replace("{0}", Integer.toString(++index))).toString();

			// The cursor goes to the end of the suggested name; EditTextConfirmListener gets the
			// suggestion and its number.
			edt.setText(text);
			edt.setSelection(text.length());

			AlertDialog dlg = new AlertDialog.Builder(getContext())
					.setTitle(R.string.o2__new_worksheet)
					.setMessage(R.string.o2__enter_worksheet_name)
					.setView(edt)
					.setPositiveButton(android.R.string.ok, new EditTextConfirmListener(this, edt, text, index))
					.setNegativeButton(android.R.string.cancel, null)
					.create();
			dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dlg.show();
		}
		else if (e.value == ItemAction.RENAME && hasRequiredApi()) {
			renameSheet(e);
		}
	}

	private boolean sheetNameExists(String sheetName) {
		boolean found = false;

		// Names are compared with spaces removed and case ignored, so "Sheet 2" clashes with
		// "sheet2".
		sheetName = sheetName.replace(" ", "");

		TableStyleManager grid = gridView.rangeFormatter.grid;
		int count = CurrencyData.count(grid.tables);

		for (int i = 0; i < count; i++) {
			String existingName = grid.getTableStyleName(i).toString();
			existingName = existingName.replace(" ", "");
			if (sheetName.equalsIgnoreCase(existingName)) {
				found = true;
				break;
			}
		}

		return found;
	}

	private void handleAxis(AxisEvent e) {
		// Both operations need canEditCells; the grid decides from the selection whether rows or
		// columns change.
		if (e.value == EditOperation2.DELETE && canEditCells()) {
			gridView.deleteSelectedAxis();
		} else if (e.value == EditOperation2.INSERT && canEditCells()) {
			gridView.insertSelectedAxis();
		}
	}

	// =================================================================================================================
	// Internal methods
	//

	private void showMergeWarning() {
		// OK goes to a ChangedNotifyListener and Cancel to a RefreshOnClickListener; neither
		// merges anything here.
		new AlertDialog.Builder(getContext()).setTitle(R.string.o2__merge_cells_warning_title).
			setMessage(R.string.o2__merge_cells_warning).
			setPositiveButton(android.R.string.ok, new ChangedNotifyListener(this)).
			setNegativeButton(android.R.string.cancel, new RefreshOnClickListener(this)).
			create().show();
	}

	private int findVisibleSheet(int sheetIndex) {
		TableStyleManager	grid;
		SheetModel			model;

		grid = sheetState.grid;
		// Searches backwards from sheetIndex, inclusive, then forwards, for a visible sheet, and
		// returns 0 if none is visible. Example: visibilities [visible, hidden, hidden, visible]
		// with sheetIndex 2 give 0.
		for (int i = sheetIndex; i >= 0; i--) {
			model = grid.getTableAt(i);
			if (model.visibility == SheetVisibility._svs_visible) {
				return i;
			}
		}
		for (int i = sheetIndex + 1; i < CurrencyData.count(grid.tables); i++) {
			model = grid.getTableAt(i);
			if (model.visibility == SheetVisibility._svs_visible) {
				return i;
			}
		}
		return 0;
	}

	private void deleteSheet(ReorderEvent e) {
		TableStyleManager	grid;

		grid = sheetState.grid;

		// Deleting needs at least two visible sheets; the last visible sheet only gets an error
		// dialog.
		if (sheetState.countKind(SheetVisibility._svs_visible) > 1)
		{
			new AlertDialog.Builder(getContext()).setTitle(R.string.o2__delete_worksheet).
				setMessage(R.string.o2__delete_confirmation).setPositiveButton(android.R.string.ok, new SheetMoveClickListener(this, e, grid)).
				setNegativeButton(android.R.string.cancel, null).show();
		} else {
			new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_deleting_worksheet).
				setMessage(R.string.o2__error_last_worksheet).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	private void renameSheet(ReorderEvent e) {
		// The dialog starts with the current title and the cursor at its end; RenameSheetListener
		// gets the old title as well.
		SheetModel sheet = e.getRange();
		String oldText = sheet.getTitle().toString();
		EditText edt = new EditText(getContext());
		edt.setSingleLine();
		edt.setHint(citrix.android.content.Context.getText(getContext(), R.string.o2__worksheet_name_hint));
		edt.setText(oldText);
		edt.setSelection(oldText.length());

		new AlertDialog.Builder(getContext())
				.setTitle(R.string.o2__rename_worksheet)
				.setMessage(R.string.o2__enter_worksheet_name)
				.setView(edt)
				.setPositiveButton(android.R.string.ok, new RenameSheetListener(this, edt, sheet, oldText))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void handleSearch(SearchEvent e) {
		switch ((SearchAction) e.value) {
		case SEARCH:
			searchText = e.text;
			// A running search is cancelled before a new one starts, and the text is kept so
			// setSheet can rerun it.
			if (searchTask != null)
				searchTask.cancel(true);

			searchTask = new SearchTask(this, sheetState.sheet);
			searchTask.execute(e.text);
			break;

		// NEXT and PREVIOUS carry the index of the hit currently shown; the two methods step from
		// it or from the cursor.
		case NEXT:
			selectNextSheet(e.selected);
			break;

		case PREVIOUS:
			selectPreviousSheet(e.selected);
			break;

		case OPTIONS:
			showSearchOptions(e.text);
			break;

		case DISMISS:
			searchText = null;
			break;

		default:
			break;
		}
	}

	private void applyBorders() {
		IntHolder2			style;
		Selection 			range;

		// For each of four sides, the sheet state fills the holder, and the side is reported as
		// width 1 when the value is non-zero, 0 otherwise.
		style = new IntHolder2(0);
		range = gridView.currentSelection;
		sheetState.setTopBorderColor(range, style);
		documentSettings.post(new BorderStyleEvent(EventKind.CHANGED, StyleType.NORMAL, LineStyle4._ls_solid,
			style.value == 0 ? 0 : 1, BorderSide3._border_left));
		sheetState.setRightBorderColor(range, style);
		documentSettings.post(new BorderStyleEvent(EventKind.CHANGED, StyleType.NORMAL, LineStyle4._ls_solid,
			style.value == 0 ? 0 : 1, BorderSide3._border_right));
		sheetState.setUpperBorderColor(range, style);
		documentSettings.post(new BorderStyleEvent(EventKind.CHANGED, StyleType.NORMAL, LineStyle4._ls_solid,
			style.value == 0 ? 0 : 1, BorderSide3._border_top));
		sheetState.setBottomBorderColor(range, style);
		documentSettings.post(new BorderStyleEvent(EventKind.CHANGED, StyleType.NORMAL, LineStyle4._ls_solid,
			style.value == 0 ? 0 : 1, BorderSide3._border_bottom));
	}

	private void applyMerge() {
		IntHolder2 result;

		result = new IntHolder2();
		// A result of 0 reports unmerged and 1 reports merged; any other value posts nothing.
		sheetState.applyMergeChanged(gridView.currentSelection, result);

		switch (result.value) {
		case 0:
			documentSettings.post(new MergeEvent(EventKind.CHANGED, false));
			break;

		case 1:
			documentSettings.post(new MergeEvent(EventKind.CHANGED, true));
			break;

		default:
			break;
		}
	}

	private void applyWrapText() {
		FlagHolder result;

		result = new FlagHolder();
		// Reports the selection's wrap flag as the sheet state fills it.
		sheetState.applyWrapChanged(gridView.currentSelection, result);
		documentSettings.post(new WrapEvent(EventKind.CHANGED, result.enabled));
	}

	private void applyNumberFormat() {
		DataTypeHolder result;
		ByteRange date, dateTime;
		Integer places;
		Selection cells;
		Boolean thousandsSep;
		DateFormatType time, timeOfDay;
		DataCategory category;
		CurrencyFormat currency;
		NegativeNumberStyle negative;

		result = new DataTypeHolder();
		cells = gridView.currentSelection;
		// Reads the selection's data type and sends only the fields that fit its category; the
		// rest stay null. Number gets places, negative style and thousands separator. Currency
		// gets places, negative style and currency. Percentage gets places only.
		sheetState.applyAttribute(cells, result);
		category = NumberFormatting.toCategory(result.dataType);

		if (category == DataCategory._dct_currency || category == DataCategory._dct_number || category == DataCategory._dct_percentage)
			places = sheetState.readDecimalPlaces(cells);
		else
			places = null;

		if (category == DataCategory._dct_currency || category == DataCategory._dct_number)
			negative = sheetState.readNegativeStyle(cells);
		else
			negative = null;

		if (category == DataCategory._dct_number)
			thousandsSep = sheetState.usesThousands(cells);
		else
			thousandsSep = null;

		if (category == DataCategory._dct_currency)
			currency = sheetState.readCurrency(cells);
		else
			currency = null;

		time = null;
		if (category == DataCategory._dct_date) {
			date = sheetState.readDateFormat(cells, false);
			// A date category whose plain date format reads as invalid is tested for a combined
			// format. When both parts are valid, the category becomes date-time and both parts are
			// sent.
			if (date == ByteRange._dft_invalid_) {
				// No plain date format; check for a combined date and time format
				dateTime = sheetState.readDateFormat(cells, true);
				timeOfDay = sheetState.readTimeFormat(cells, true);
				if (dateTime != ByteRange._dft_invalid_ && timeOfDay != DateFormatType._tft_invalid_) {
					category = DataCategory._dct_date_time;
					date = dateTime;
					time = timeOfDay;
				}
			}
		} else
			date = null;

		if (category == DataCategory._dct_time)
			time = sheetState.readTimeFormat(cells, false);

		// Posted as CHANGED so the number format controls show the selection's state.
		documentSettings.post(new NumberFormatting(EventKind.CHANGED, category, places, negative, currency, thousandsSep, date, time));
	}

	private String insertFunctionReference(String text) {
		String	bareFunction;
		Selection cells;
		int 	lParen, rParen;

		// Takes the name before the first "(" with any leading "=" removed. Example: "=SUM()"
		// gives "SUM", and only aggregate functions get a range.
		lParen = text.indexOf('(');
		rParen = text.lastIndexOf(')');

		if (lParen >= 0)
			bareFunction = text.substring(0, lParen);
		else
			bareFunction = null;

		while (!TextUtils.isEmpty(bareFunction) && bareFunction.startsWith("="))
			bareFunction = bareFunction.substring(1);

		if (!TextUtils.isEmpty(bareFunction) && FunctionRegistry.isAggregateFunction(bareFunction)) {
			// autoSelectDataRange sets gridView.formulaRange when it succeeds, so the range is
			// read from there.
			cells = autoSelectDataRange() ? gridView.formulaRange : null;
			if (cells != null) {
				StringBuilder sb = new StringBuilder();
				String tuple = "%s%s%s";
				// Row numbers are one-based. A range at row 1 with rowExtent 4 prints rows 2 to 5,
				// so "=SUM()" becomes "=SUM(" + the range + ")". A single cell prints with no
				// colon.
				sb.append(DocumentLayoutHelper.columnIndexToLetters(cells.col)).append(Integer.toString(cells.row + 1));
				if (cells.colExtent > 1 || cells.rowExtent > 1) {
					sb.append(":").append(DocumentLayoutHelper.columnIndexToLetters(cells.col + cells.colExtent - 1));
					sb.append(Integer.toString(cells.row + cells.rowExtent - 1 + 1));
				}
				// The three parts are: text up to and including "(", the range, and text from the
				// last ")". The range is then shown on the grid.
				text = String.format(tuple, text.subSequence(0, lParen + 1), sb.toString(), text.substring(rParen));
				gridView.formulaRange = cells;
				gridView.formulaRangeActive = true;
				gridView.invalidate();
			}
		}
		return text;
	}

	@Override
	public final void onFragmentData(IDataFragment fragment, String name) {
		super.onFragmentData(fragment, name);
		// Repeats the startup; initViews does nothing if the views are already built for this
		// data.
		initViews();
	}

	/**
	 * Fills the tab view with one tab per worksheet and selects the active one.
	 */
	public final void populateTabs(ScrollingTabView tabs) {
		int					active, color, count, defaultColor;
		CellEntry 			result, tab;
		SheetModel			model;

		// The tab list is rebuilt from scratch, one tab per table, including tables whose model is
		// null.
		tabs.items.clear();
		defaultColor	= tabs.defaultColor;
		count	= CurrencyData.count(sheetState.grid.tables);
		active	= sheetState.grid.selectedIndex;
		result	= null;
		for (int i = 0; i < count; i++) {
			model = sheetState.grid.getTableAt(i);
			if (model != null) {
				color = model.defaultFormat.getValue();
				// A sheet colour equal to 0xFFFFFF, like a missing model, makes the tab use the
				// strip's default colour.
				if (color == 16777215) {
					color = defaultColor;
				}
			} else {
				color = defaultColor;
			}
			tab = new CellEntry(model, color);
			if (active == i) {
				result = tab;
			}
			tabs.addItem(tab);
		}

		// result stays null when the selected index matches no table, and the SELECTED event is
		// posted with that null.
		tabs.setSelectedItem(result);
		documentSettings.post(new ReorderEvent(ItemAction.SELECTED, result));
	}

	private static boolean isValidName(StringValue cs) {
		int				c;
		boolean			result;
		String			text;

		text = cs.toString();
		// An empty name is rejected by the length test before the loop runs.
		result = text.length() > 0;
		for (int i = text.length() - 1; i >= 0; i--) {
			c = text.charAt(i);
			// Map full-width characters to their ASCII equivalents
			if (c >= '\uff01' && c <= '\uff5e') {
				// 65248 is 0xFEE0, the distance from the full-width forms to ASCII, so a
				// full-width colon counts as ':' and is rejected.
				c -= 65248;
			}
			// Any of ! : \ / ? * [ ] or _ rejects the name: "Q1:Q2" and "A_B" fail, while "Budget"
			// passes.
			if ("!:\\/?*[]_".indexOf(c) >= 0) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Adds a new empty worksheet with the given name, or shows an error if the
	 * name is invalid or already in use.
	 */
	public final void addSheet(StringValue value) {
		GridView			grid;
		SheetModel		 worksheet;

		if (SpreadsheetView.isValidName(value)) {
			// Uniqueness here is exact lookup by name through findTableByName, not the
			// space-insensitive test used for default names.
			if (gridView.rangeFormatter.grid.findTableByName(value) == null) {
				grid = gridView;
				worksheet = grid.rangeFormatter.grid.addNamedTable(value);
				grid.resetGrid();

				CellEntry tab;
				View v = findViewById(R.id.o2__spreadsheet_layout);
				ScrollingTabView scrollingTabView = (ScrollingTabView) citrix.android.view.View.findViewById(v, R.id.o2__worksheet_tab);
				tab = new CellEntry(worksheet, scrollingTabView.defaultColor);
				scrollingTabView.addItem(tab);
				// The tab is appended to the strip found by id in the layout, and a SELECT event
				// asks for it to be shown.
				documentSettings.post(new ReorderEvent(ItemAction.SELECT, tab));
				scrollingTabView.invalidate();
			} else {
				new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_title).setMessage(R.string.o2__error_worksheet_exists).setPositiveButton(android.R.string.ok, null)
						.show();
			}
		} else {
			new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_title).setMessage(R.string.o2__error_worksheet_invalid_name).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	public final void onSearchResults(EmptyRefNode results, SearchTask task) {
		int index;

		// Hits are stored whichever task delivered them. searchTask is cleared only when it is
		// that task, so a newer running search is kept.
		this.results = results;
		if (task == searchTask) {
			searchTask = null;
		}
		// Index 0 is the fallback. With no hits, selectSheet sees 0 >= size and resets to the
		// first cell.
		index = 0;
		if (this.results != null) {
			if (this.results.propertyTable != null) {
				if (CurrencyData.sizeOf(results.propertyTable) > 0) {
					if (gridView != null) {
						// Jumps to the first hit at or after the cursor, or to the first hit when
						// none lies after it.
						index = findNextIndex(results, gridView.currentSelection);
						if (index < 0) {
							index = findFirstIndex(results);
						}
					}
				}
			}
		}
		selectSheet(index);
	}

	private void selectNextSheet(int selected) {
		int index;
		SpanToken refNode;

		refNode = (SpanToken) CurrencyData.itemAt(results.propertyTable, selected);
		// Steps to the next hit only when the cursor still sits on the selected hit and that hit
		// is not the last. Otherwise the search restarts from the cursor, wrapping to the first
		// hit.
		if (selected + 1 < CurrencyData.sizeOf(results.propertyTable) && refNode.firstIndex == gridView.currentSelection.row && refNode.lastIndex == gridView.currentSelection.col) {
			index = selected + 1;
		} else {
			index = findNextIndex(results, gridView.currentSelection);
			if (index < 0) {
				index = findFirstIndex(results);
			}
		}
		selectSheet(index);
	}

	private static int findNextIndex(EmptyRefNode list, Selection range) {
		int firstMin, lastMin, result;

		firstMin = lastMin = Integer.MAX_VALUE;
		result = -1;
		for (int i = 0; i < CurrencyData.sizeOf(list.propertyTable); i++) {
			SpanToken rn = (SpanToken) CurrencyData.itemAt(list.propertyTable, i);
			// firstIndex is compared with rows and lastIndex with columns. An entry qualifies when
			// it is on the selection's row at or right of its column, or on any later row.
			if (rn.firstIndex == range.row && rn.lastIndex >= range.col || rn.firstIndex > range.row) {
				if (rn.firstIndex < firstMin) {
					firstMin = rn.firstIndex;
				}
				if (rn.lastIndex < lastMin) {
					lastMin = rn.lastIndex;
				}
				// The first qualifying entry sets both minima to its own values, so this test
				// passes at once. Example: selection row 3 col 5 with hits (1,2), (3,4), (3,7),
				// (6,0) returns index 2.
				if (firstMin == rn.firstIndex && lastMin == rn.lastIndex) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	private void selectPreviousSheet(int selected) {
		int	index;
		SpanToken refNode;

		refNode = (SpanToken) CurrencyData.itemAt(results.propertyTable, selected);
		// Mirror of selectNextSheet: steps back one only when the cursor is still on the selected
		// hit and that hit is not the first; otherwise it searches backwards from the cursor and
		// wraps to the last hit.
		if (selected - 1 >= 0 && refNode.firstIndex == gridView.currentSelection.row && refNode.lastIndex == gridView.currentSelection.col) {
			index = selected - 1;
		} else {
			index = findPreviousIndex(results, gridView.currentSelection);
			if (index < 0) {
				index = findLastIndex(results);
			}
		}
		selectSheet(index);
	}

	private static int findPreviousIndex(EmptyRefNode list, Selection range) {
		int firstMax, lastMax, result;

		result = -1;
		firstMax = lastMax = Integer.MIN_VALUE;
		for (int i = CurrencyData.sizeOf(list.propertyTable) - 1; i >= 0; i--) {
			SpanToken rn = (SpanToken) CurrencyData.itemAt(list.propertyTable, i);
			// Scans from the end. An entry qualifies on the selection's row at or left of its
			// column, or on an earlier row, and the first one met is returned. Same hits with
			// selection (3,5) give index 1.
			if (rn.firstIndex == range.row && rn.lastIndex <= range.col || rn.firstIndex < range.row) {
				if (rn.firstIndex > firstMax) {
					firstMax = rn.firstIndex;
				}
				if (rn.lastIndex > lastMax) {
					lastMax = rn.lastIndex;
				}
				if (firstMax == rn.firstIndex && lastMax == rn.lastIndex) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The first entry sets both minima and matches at once, so a non-empty list gives 0 and an
	 * empty one gives -1.
	 */
	private static int findFirstIndex(EmptyRefNode list) {
		int firstMin, lastMin, result;

		firstMin = lastMin = Integer.MAX_VALUE;
		result = -1;
		for (int i = 0; i < CurrencyData.sizeOf(list.propertyTable); i++) {
			SpanToken rn = (SpanToken) CurrencyData.itemAt(list.propertyTable, i);
			if (rn.firstIndex < firstMin) {
				firstMin = rn.firstIndex;
			}
			if (rn.lastIndex < lastMin) {
				lastMin = rn.lastIndex;
			}
			if (firstMin == rn.firstIndex && lastMin == rn.lastIndex) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Scanning from the end, the first entry met matches at once, so the result is the last index,
	 * or -1 for an empty list.
	 */
	private static int findLastIndex(EmptyRefNode list) {
		int firstMax, lastMax, result;

		result = -1;
		firstMax = lastMax = Integer.MIN_VALUE;
		for (int i = CurrencyData.sizeOf(list.propertyTable) - 1; i >= 0; i--) {
			SpanToken rn = (SpanToken) CurrencyData.itemAt(list.propertyTable, i);
			if (rn.firstIndex > firstMax) {
				firstMax = rn.firstIndex;
			}
			if (rn.lastIndex > lastMax) {
				lastMax = rn.lastIndex;
			}
			if (firstMax == rn.firstIndex && lastMax == rn.lastIndex) {
				result = i;
				break;
			}
		}
		return result;
	}

	private void selectSheet(int selected) {
		SpanToken refNode;

		// With no results, or an index past the end, the cursor goes back to row 0, column 0, and
		// a result index of -1 tells the search bar nothing is selected.
		if (results == null || selected >= CurrencyData.sizeOf(results.propertyTable)) {
			documentSettings.post(SearchEvent.selectResult(-1, 0));
			commitFormula(false);
			gridView.moveTo(0, 0);
			scrollToSelection();
			broadcastSelection();
			gridView.invalidate();
		} else {
			refNode = (SpanToken) CurrencyData.itemAt(results.propertyTable, selected);
			if (refNode != null) {
				commitFormula(false);
				// The pending formula bar text is committed before the cursor moves to the hit's
				// row and column.
				gridView.moveTo(refNode.firstIndex, refNode.lastIndex);
				scrollToSelection();
				broadcastSelection();
				gridView.invalidate();
				// Reports the shown hit and the hit count to the search bar.
				documentSettings.post(SearchEvent.selectResult(selected, CurrencyData.sizeOf(results.propertyTable)));
			}
		}
	}

	private void centerOnSelection() {
		Selection cells;

		cells = gridView.currentSelection;
		// Whole-row or whole-column selections are not scrolled. Otherwise the cell's top-left
		// corner is placed at the middle of the visible area, clamped at 0. Example: x 900 with a
		// visible width of 600 scrolls to 600.
		if (!cells.colSelected && !cells.rowSelected) {
			int x = gridView.columnX(cells.col);
			int y = gridView.rowY(cells.row);
			Rect visible = gridView.getVisibleRect();
			scrollView.scrollTo(Math.max(0, x - visible.width() / 2), Math.max(0, y - visible.height() / 2));
		}
		gridView.invalidate();
	}

	private void toggleMergeCells() {
		int	top, row, rowY, rowHeight, left, col, colX, columnWidth;
		SheetModel			sheet;

		sheet = sheetState.sheet;
		// All-zero view bounds mean no split yet, so a split is set at the first row and column
		// that are mostly visible; any other bounds are cleared to zeros.
		if (sheet.viewLeft == 0 && sheet.viewTop == 0 && sheet.viewRight == 0 && sheet.viewBottom == 0) {
			top			= gridView.getScrollOffsetY() + gridView.getColumnHeaderHeight();
			// The row under the top edge below the column header counts only if at least half of
			// it is visible. Example: the row spans y 60 to 80 and top is 72; 72 + 10 >= 80, so
			// the split starts at the next row.
			row			= gridView.rowAt((float) top);
			rowY		= gridView.rowY(row + 1);
			rowHeight	= (int) sheet.getRowHeight(row);
			// The sheet's modified flag decides whether the row header width is added to the left
			// edge.
			if (sheet.modified)
				left = gridView.getScrollOffsetX();
			else
				left = gridView.getScrollOffsetX() + gridView.getRowHeaderWidth();
			col			= gridView.columnAt((float) left);
			colX		= gridView.columnX(col + 1);
			columnWidth	= (int) sheet.getColumnWidth(col);
			sheet.setViewBounds(gridView.currentSelection.row, gridView.currentSelection.col, top + rowHeight / 2 >= rowY ? row + 1 : row,
					left + columnWidth / 2 < colX ? col : col + 1);
			scrollToSelection();
		} else {
			sheet.setViewBounds(0, 0, 0, 0);
			scrollToSelection();
		}
		gridView.invalidate();
	}

	/**
	 * Re-applies the current selection to the grid.
	 */
	private void refreshSelection() {
		// A null selection leaves the grid untouched.
		if (gridView.currentSelection != null) {
			gridView.applySelection(gridView.currentSelection);
		}
	}

	/**
	 * Looks upwards from startRow for numbers to sum. The nearest non-empty cell must be non-text,
	 * or the result is false. start gets startRow - 1 and stop the top of the unbroken non-empty,
	 * non-text run. Example: startRow 5 with numbers in rows 1 to 4 and text in row 0 gives start
	 * 4 and stop 1.
	 */
	private boolean expandRowRange(int column, int startRow, IntHolder2 start, IntHolder2 stop) {
		CellTypeHolder 		info;
		boolean 			foundNumber, foundText;
		String 				text;
		int					row;

		foundNumber	= false;
		foundText	= false;
		// Scan upwards, skipping empty cells, for the first numeric cell
		for (row = startRow - 1; row >= 0; row--) {
			text = sheetState.getText(column, row);
			Selection.of(column, row, 1, 1, false, false);
			info = new CellTypeHolder();
			sheetState.sheet.isUniformType(column, row, column, row, info, true);
			if (text.length() > 0) {
				if (info.cellType != CellType._ct_text) {
					foundNumber = true;
					start.value = startRow - 1;
					break;
				}
				foundText = true;
			}
		}
		// Text met before any number, or no number at all, means no range.
		if (!foundNumber || foundText)
			return false;

		// Extend upwards over adjacent numeric cells
		while (row > 0) {
			// Extension stops at the first empty or text cell, or at row 0.
			text = sheetState.getText(column, row - 1);
			Selection.of(column, row - 1, 1, 1, false, false);
			info = new CellTypeHolder();
			sheetState.sheet.isUniformType(column, row - 1, column, row - 1, info, true);
			if (text.length() == 0 || info.cellType == CellType._ct_text)
				break;
			row--;
		}
		stop.value = row;
		return true;
	}

	/**
	 * Column version of expandRowRange: it scans left from startColumn, needs the nearest
	 * non-empty cell to be non-text, and sets start to startColumn - 1 and stop to the leftmost
	 * column of the numeric run.
	 */
	private boolean expandColumnRange(int startColumn, int row, IntHolder2 start, IntHolder2 stop) {
		CellTypeHolder 		info;
		boolean 			foundNumber, foundText;
		String 				value;
		int					column;

		foundNumber	= false;
		foundText	= false;
		// Scan leftwards, skipping empty cells, for the first numeric cell
		for (column = startColumn - 1; column >= 0; column--) {
			value = sheetState.getText(column, row);
			Selection.of(column, row, 1, 1, false, false);
			info = new CellTypeHolder();
			sheetState.sheet.isUniformType(column, row, column, row, info, true);
			if (value.length() > 0) {
				if (info.cellType != CellType._ct_text) {
					foundNumber = true;
					start.value = startColumn - 1;
					break;
				}
				foundText = true;
			}
		}
		if (!foundNumber || foundText)
			return false;

		// Extend leftwards over adjacent numeric cells
		while (column > 0) {
			value = sheetState.getText(column - 1, row);
			Selection.of(column - 1, row, 1, 1, false, false);
			info = new CellTypeHolder();
			sheetState.sheet.isUniformType(column - 1, row, column - 1, row, info, true);
			if (value.length() == 0 || info.cellType == CellType._ct_text)
				break;
			column--;
		}
		stop.value = column;
		return true;
	}

	private boolean autoSelectDataRange() {
		int	col, row;
		boolean				result;
		IntHolder2 			rowEnd, rowStart, colEnd, colStart;

		row = gridView.currentSelection.row;
		col = gridView.currentSelection.col;
		rowEnd 		= new IntHolder2(row);
		rowStart 	= new IntHolder2(row);
		colEnd 		= new IntHolder2(col);
		colStart 	= new IntHolder2(col);
		// The end holders go in the start position and the start holders in the stop position, so
		// rowEnd becomes the row above the cursor and rowStart the top of the run.
		if (!expandRowRange(col, row, rowEnd, rowStart)) {
			rowEnd.value = row;
			rowStart.value = row;
			// A failed upward scan resets the row holders to the cursor's row and tries the cells
			// to the left instead.
			result = expandColumnRange(col, row, colEnd, colStart);
		} else {
			result = true;
		}
		if (result) {
			// Example: rowStart 1 and rowEnd 4 in one column give Selection.of(1, col, 4, 1,
			// false, false).
			gridView.formulaRange = Selection.of(rowStart.value, colStart.value, rowEnd.value - rowStart.value + 1, colEnd.value - colStart.value + 1, false, false);
			gridView.formulaRangeActive = true;
		}
		return result;
	}


	// =================================================================================================================
	// Selections
	//

	/**
	 * Causes the given range to be selected.
	 *
	 * @param selection		a selection
	 */
	public final void setSelection(Selection selection) {
		// Negative coordinates are clamped to 0 on the caller's object itself before the grid
		// applies it.
		if (selection.col < 0) {
			selection.col = 0;
		}
		if (selection.row < 0) {
			selection.row = 0;
		}
		gridView.setSelection(selection);
		broadcastSelection();
	}

	/**
	 * Commits the formula bar text to the current cell.
	 */
	private void commitFormula(boolean deleteFormulaRange) {
		int					code;
		int					row, col;

		// Nothing is committed while the formula bar is editing a formula; otherwise the text is
		// written only when suppressFocus is set and the sheet allows editing.
		if (!formulaBar.isEditingFormula()) {
			row = gridView.currentSelection.row;
			col = gridView.currentSelection.col;
			if (formulaBar != null && formulaBar.suppressFocus) {
				code = sheetState.sheet.canEditCell(col, row);
				if (code == EditPermission.ALLOWED) {
					sheetState.setText(col, row, formulaBar.currentText);
					refreshSelection();
				} else
					gridView.showEditError(code);
			}
		}
	}

	/**
	 * The keyboard is hidden before any menu action, as in the word processor: most actions open a
	 * dialog or change the selection.
	 */
	private void beforeMenuAction() {
		InputMethodManager inputManager = (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	private void commitEdit() {
		// Hides the editor, applies the selection again, then moves down one cell.
		hideEditor();
		refreshSelection();
		moveSelectionDownIfNeeded();
	}

	private void moveSelectionDownIfNeeded() {
		Selection result = gridView.currentSelection;
		boolean 				moved;

		// Only a single-cell selection moves down one row; a larger range stays where it is, but
		// the bar is still cleared and the selection still broadcast.
		moved = result != null && result.rowExtent == 1 && result.colExtent == 1;
		if (moved)
			setSelection(Selection.of(result.row + 1, result.col, result.rowExtent, result.colExtent, result.rowSelected, result.colSelected));
		broadcastSelection();
		clearFormulaBar();
		scrollToSelection();
	}

	private void clearFormulaBar() {
		// Empties the formula bar's text.
		formulaBar.setFormulaText("");
	}

	private void hideEditor() {
		// Turns off the formula range shown on the grid and redraws.
		gridView.formulaRangeActive	= false;
		gridView.invalidate();
	}

	private void broadcastSelection() {
		Selection range;
		String text;

		// Sends the top-left cell's text to the formula bar, hides any formula range, then reports
		// all formatting of the new selection.
		range = gridView.currentSelection;
		if (range != null) {
			text = sheetState.getText(range.col, range.row);
			documentSettings.post(new CellFormula(EventKind.CHANGE, range, text));
		}
		hideEditor();
		updateFromState(0xFFFF);
	}

	final void focusFormulaBar() {
		formulaBar.formulaField.requestFocus();
	}

	// A double tap on the grid starts editing the selected cell in the formula bar.
	public final void handleDoubleTap() {
		focusFormulaBar();
	}

	public static GridView getGridView(SpreadsheetView view) {
		return view.gridView;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// The offset is subtracted only when the height is larger. Example: height 1000 with
		// offset 48 gives 952, while height 40 stays 40.
		int gridHeight = height > formulaBarHeightOffset ? height - formulaBarHeightOffset : height;
		gridView.setViewSize(width, gridHeight);
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	/**
	 * If the selection is not already visible, scrolls to ensure its visibility.
	 */
	private void scrollToSelection() {
		Selection result = gridView.currentSelection;
		// Whole-row and whole-column selections are never scrolled.
		if (!result.rowSelected && !result.colSelected)
			gridView.ensureVisible();
	}

	final void selectRange(Selection range) {
		boolean c;

		// Outside formula editing, a tap is a normal selection change: an identical range is
		// ignored, the old cell's text is committed, negative coordinates are clamped, and the new
		// cell is broadcast.
		c = !formulaBar.isEditingFormula();
		if (c) {
			c = range.differsFrom(gridView.currentSelection);
			if (c) {
				commitFormula(false);
				if (range.col < 0) {
					range.col = 0;
				}
				if (range.row < 0) {
					range.row = 0;
				}
				gridView.setSelection(range);
				broadcastSelection();
			}
		} else {
			// While a formula is being edited, the range becomes the formula's reference instead
			// of moving the cursor.
			gridView.formulaRange = range;
			gridView.formulaRangeActive = true;
			broadcastSearchSelection();
		}
	}

	private void broadcastSearchSelection() {
		// Reports the text of the formula range's top-left cell as a CHANGE event.
		String text = sheetState.getText(gridView.formulaRange.col, gridView.formulaRange.row);
		documentSettings.post(new CellFormula(EventKind.CHANGE, gridView.formulaRange, text));
	}

	/** No rulers */
	@Override
	public final void onRulerChanged2(DocumentRuler ruler) {
	}

	/**
	 * Each mask bit picks one attribute to read from the selection and report. Font fields travel
	 * in one FontChangeEvent, and unrequested fields stay null. 0xFFFF requests everything.
	 */
	private void updateFromState(int mask) {
		if (gridView != null && gridView.rangeFormatter != null) {
			Selection cells = gridView.currentSelection;
			String						face;
			Integer						size;
			Boolean						bold, italic, underline;
			int							colour;
			HorizontalAlign hAlignment;
			VerticalAlign	vAlignment;

			if ((mask & 2) != 0)
				face = gridView.rangeFormatter.readFontName(cells, null);
			else
				face = null;
			if ((mask & 1) != 0)
				size = gridView.rangeFormatter.readFontSize(cells, null);
			else
				size = null;
			if ((mask & 4) != 0)
				bold = gridView.rangeFormatter.readBold(cells, null);
			else
				bold = null;
			if ((mask & 8) != 0)
				italic = gridView.rangeFormatter.readItalic(cells, null);
			else
				italic = null;
			if ((mask & 16) != 0)
				underline = gridView.rangeFormatter.readUnderline(cells, null);
			else
				underline = null;
			// No font event is sent when none of the five font bits was requested.
			if (face != null || size != null || bold != null || italic != null || underline != null)
				documentSettings.post(new FontChangeEvent(EventKind.CHANGED, face, size, bold, italic, underline, null));
			if ((mask & 32) != 0) {
				colour = gridView.rangeFormatter.readForegroundColor(cells, null);
				documentSettings.post(new ColourChangeEvent(EventKind.CHANGED, ColourTarget.TEXT, colour, null));
			}
			if ((mask & 64) != 0) {
				colour = gridView.rangeFormatter.readBackgroundColor(cells, null);
				documentSettings.post(new ColourChangeEvent(EventKind.CHANGED, ColourTarget.FILL, colour, null));
			}
			if ((mask & 128) != 0)
				hAlignment = HorizontalAlign.fromLayout(gridView.rangeFormatter.readTextAlign(cells, null));
			else
				hAlignment = null;
			// With bit 256 both alignments are sent in one event; with only bit 128 the vertical
			// alignment is null.
			if ((mask & 256) != 0) {
				vAlignment = VerticalAlign.fromLayout(gridView.rangeFormatter.readTextVAlign(cells, null));
				if (hAlignment != null || vAlignment != null)
					documentSettings.post(new AlignmentEvent(EventKind.CHANGED, hAlignment, vAlignment));
			} else if (hAlignment != null) {
				documentSettings.post(new AlignmentEvent(EventKind.CHANGED, hAlignment, null));
			}
			if ((mask & 512) != 0) {
				// Any frozen row or column counts as locked.
				boolean		locked = gridView.getFrozenRowCount() > 0 || gridView.getFrozenColumnCount() > 0 ? true : false;
				documentSettings.post(new BooleanEvent(EventKind.CHANGED, locked));
			}
		}
	}

	// =================================================================================================================
	// Listeners
	//

	/** No rulers */
	@Override
	public final void onRulerShown(DocumentRuler ruler) {
	}

	/** No rulers */
	@Override
	public final void onRulerHidden(DocumentRuler ruler) {
	}

	/** No rulers */
	@Override
	public final void onRulerChanged(DocumentRuler ruler) {
	}

	@Override
	public final void onReset() {
	}

	@Override
	public final void onScale(float scale) {
	}

	@Override
	public final void setDisplayMode(int mode) {
		super.setDisplayMode(mode);
		// The grid is laid out again after the display mode changes.
		gridView.requestLayout();
	}

	// =================================================================================================================
	// Zoom
	//

	@Override
	public final void beginZoom(FullScrollView view) {
	}

	@Override
	public final void applyZoom(float zoom) {
		// Zoom applied during the gesture passes false; endZoom passes true.
		gridView.setZoom(zoom, false);
	}

	@Override
	public final void endZoom(FullScrollView view, float zoom) {
		gridView.setZoom(zoom, true);
		// The chart overlay is rescaled only once the zoom has ended.
		placeDrawing();
	}

	@Override
	public final float getZoom() {
		// The grid holds the zoom, so the scroll view reads it from there.
		return gridView.zoom;
	}

	/** No zoom to center */
	@Override
	public final void setAnchor(Point point) {
	}

	/** No zoom-to-fit */
	@Override
	public final void resetZoom() {
	}

	// =================================================================================================================
	// Keyboards
	//

	@Override
	public final void onKeyboardChanged(boolean expanded, int keyboardHeight) {
		// The grid is redrawn on every keyboard change.
		gridView.redraw();
	}

	// =================================================================================================================
	// Selections
	//

	public final int getFormulaBarHeight() {
		View view;
		RelativeLayout formula;

		// Measured from the layout on first use; a measured 0 keeps the cache empty, so the next
		// call measures again.
		if (formulaBarHeight == 0) {
			view = findViewById(R.id.o2__spreadsheet_layout);
			formula = (RelativeLayout) citrix.android.view.View.findViewById(view, R.id.o2__formula);
			formulaBarHeight = formula.getHeight();
		}
		return formulaBarHeight;
	}

	@Override
	public final boolean accepts(Hyperlink2 hyperlink) {
		boolean result;

		// Cell links are handled here, defined names are declined, and every other kind goes to
		// the superclass.
		switch (hyperlink.getHyperlinkType()) {
		case _hyperlink_cell:
			result = true;
			break;

		case _hyperlink_defined_name:
			result = false;
			break;

		default:
			result = super.accepts(hyperlink);
			break;
		}
		return result;
	}

	@Override
	public final void apply(Hyperlink2 hyperlink) {
		boolean	accepted;
		CellRangeRef source;
		SheetModel sheet;
		int tabIndex;
		Selection cells;

		switch (hyperlink.getHyperlinkType()) {
		case _hyperlink_cell:
			source = hyperlink.getTargetObject();
			accepted = true;
			if (source != null) {
				// The link's sheet is looked up by name; an unknown name leaves accepted true, and
				// the range is selected on the current sheet.
				sheet = sheetState.grid.findTableByName(source.sheetName);
				if (sheet != null && sheet != sheetState.sheet) {
					tabIndex = -1;
					// Switching sheets needs the sheet's tab; with no tab for it the link is not
					// followed.
					for (int i = 0, count = tabView.items.size(); i < count; i++) {
						CellEntry tab = (CellEntry) tabView.getItem(i);
						if (tab.cell == sheet) {
							tabIndex = i;
							break;
						}
					}
					accepted = tabIndex >= 0 && tabIndex < this.tabView.items.size();
					if (accepted) {
						commitFormula(false);
						clearFormulaBar();
						setSheet(sheet);
						gridView.resetGrid();
						gridView.invalidate();
						((Activity) getContext()).invalidateOptionsMenu();
						// The tab strip's selected index is set directly, with no SELECTED event.
						tabView.selectedIndex = tabIndex;
						tabView.invalidate();
					}
				}
				if (accepted) {
					// Extents include both ends: rows 2 to 4 give a row extent of 3; the whole-row
					// and whole-column flags come from the link.
					cells = Selection.of(source.startRow, source.startCol, source.endRow - source.startRow + 1,
						source.endCol - source.startCol + 1, source.isFullRows(), source.isFullColumns());
					gridView.selectRange(cells);
					centerOnSelection();
				}
			}
			break;

		case _hyperlink_defined_name:
			break;

		default:
			super.apply(hyperlink);
			break;
		}
	}

	@Override
	public final SelectionFlags getSelectionFlags() {
		return SelectionFlags.COLLAPSED_ALT;
	}

	// The dialog listeners in formula reach the view's parts through these.
	public static GridView getSheet(SpreadsheetView view) {
		// Returns the grid view, as getGridView does.
		return view.gridView;
	}

	public static ScrollingTabView getSheetState(SpreadsheetView view) {
		// Returns the tab strip, despite the name.
		return view.tabView;
	}

	public static FormulaBar getFormulaBar(SpreadsheetView view) {
		return view.formulaBar;
	}

	public static int visibleIndexOf(SpreadsheetView view, int sheetIndex) {
		// Index of a visible sheet at or before sheetIndex, or after it when none comes before;
		// see findVisibleSheet.
		return view.findVisibleSheet(sheetIndex);
	}

	public static void setSheet(SpreadsheetView view, SheetModel model) {
		view.setSheet(model);
	}

	public static boolean isValidSheetName(SpreadsheetView view, StringValue name) {
		// Same test as isValidName; the view argument is not used.
		return isValidName(name);
	}

	public static void restoreSearchPosition(SpreadsheetView view, int index) {
		// Sets the base number that the next default sheet name counts up from.
		view.activeSheetIndex = index;
	}

	/** Adds a sheet of the given name and shows it. */
	public final void search(StringValue name) {
		// Adds a table with the given name, rebuilds the tabs, then shows the new sheet.
		SheetModel model = sheetState.grid.addNamedTable(name);
		populateTabs(tabView);
		setSheet(model);
	}

	public final void updateFormulaBar(FormulaBar bar) {
		// Refreshes the given formula bar's contents.
		bar.refresh();
	}

	public final void updateSheetState(ScrollingTabView tabs) {
		// Rebuilds the given tab strip from the sheet list and selects the active sheet.
		populateTabs(tabs);
	}

}
