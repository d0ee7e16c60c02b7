package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.valroro.o2.api.R;
import com.valroro.spreadsheet.FormulaBar;
import com.valroro.spreadsheet.GridView;
import com.valroro.spreadsheet.SpreadsheetView;

import formula.ByteBlock2;
import formula.DocumentConverter;
import formula.EventBus;
import formula.ShapeConverter;
import formula.StringValue;
import formula.Tally;
import formula.ValueSlot2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.broker.StubBroker;

/** The spreadsheet editor's jobs, from the app's start: an .xlsx saved on the device, edited in the sheet. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = WordJobsTest.FontMetricsPaint.class)
public class SheetJobsTest {
    private StubBroker broker;
    private ActivityController<ShareConnectO2Activity> editor;
    private File file;
    private boolean remote;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        // The editor is closed, as the user leaves it, so that the next test's editor opens.
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        // The editor's event bus is static: this test's editor leaves its subscribers and thread on it.
        ((Map<?, ?>) busField("subscribers").get(null)).clear();
        HandlerThread thread = (HandlerThread) busField("thread").get(null);
        if (thread != null) {
            thread.quit();
        }
        busField("thread").set(null, null);
        busField("handler").set(null, null);
        if (remote) {
            EditorJobsTest.endSession(broker);
        }
        AppTestSupport.forgetSingletons();
    }

    static Field busField(String name) throws Exception {
        Field f = EventBus.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Opens a one-sheet workbook of the given sheet data (the inside of sheetData) in the editor: to
     * edit, from the remote computer's files in edit mode; else as a file saved on the device.
     */
    private SpreadsheetView openSheet(String sheetData, String sheetExtra, boolean edit) throws Exception {
        return openSheet(sheetData, sheetExtra, null, edit);
    }

    /** The same, with the given stylesheet (the inside of styleSheet) as its xl/styles.xml when there is one. */
    private SpreadsheetView openSheet(String sheetData, String sheetExtra, String styles, boolean edit) throws Exception {
        file = new File(System.getProperty("java.io.tmpdir"), "sheet-" + System.nanoTime() + "/book.xlsx");
        file.getParentFile().mkdirs();
        String main = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        java.util.List<String> entries = new java.util.ArrayList<>(java.util.Arrays.asList(
                "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                        + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>"
                        + (styles == null ? "" : "<Override PartName=\"/xl/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\"/>") + "</Types>",
                "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + rel + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>",
                "xl/workbook.xml", "<?xml version=\"1.0\"?><workbook xmlns=\"" + main + "\" xmlns:r=\"" + rel + "\">"
                        + "<sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
                "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + rel + "/worksheet\" Target=\"worksheets/sheet1.xml\"/>"
                        + (styles == null ? "" : "<Relationship Id=\"rId2\" Type=\"" + rel + "/styles\" Target=\"styles.xml\"/>") + "</Relationships>",
                "xl/worksheets/sheet1.xml", "<?xml version=\"1.0\"?><worksheet xmlns=\"" + main + "\">"
                        + "<sheetData>" + sheetData + "</sheetData>" + sheetExtra + "</worksheet>"));
        if (styles != null) {
            entries.addAll(java.util.Arrays.asList("xl/styles.xml", "<?xml version=\"1.0\"?><styleSheet xmlns=\"" + main + "\">" + styles + "</styleSheet>"));
        }
        EditorJobsTest.writeZip(file, entries.toArray(new String[0]));
        remote = edit;
        editor = edit ? EditorJobsTest.openRemoteForEdit(broker, file) : EditorJobsTest.openSaved(broker, file);
        return sheetView(editor.get());
    }

    /** The editor's sheet, once it shows the workbook's sheet. */
    static SpreadsheetView sheetView(ShareConnectO2Activity editor) throws Exception {
        SpreadsheetView[] found = new SpreadsheetView[1];
        AppTestSupport.await(() -> {
            ShadowLooper.idleMainLooper();
            found[0] = find(editor.getWindow().getDecorView());
            return found[0] != null && found[0].sheetState != null && found[0].sheetState.sheet != null;
        }, 10000);
        assertNotNull(found[0]);
        settle();
        return found[0];
    }

    private static SpreadsheetView find(View v) {
        if (v instanceof SpreadsheetView) {
            return (SpreadsheetView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SpreadsheetView s = find(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Taps the cell to select it, types the text into the formula bar and presses Enter, as the user does. */
    static void type(SpreadsheetView sheet, int col, int row, String text) throws Exception {
        select(sheet, col, row);
        EditText field = FormulaBar.getFormulaField(sheet.formulaBar);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Taps the cell, which selects it. */
    static void select(SpreadsheetView sheet, int col, int row) throws Exception {
        GridView grid = SpreadsheetView.getGridView(sheet);
        tap(grid, grid.columnX(col) + 5, grid.rowY(row) + 5);
    }

    /** Taps the grid at (x, y) of its own view, as a finger does, a second after the last touch (no double tap). */
    private static void tap(GridView grid, float x, float y) throws Exception {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Picks an item of the editor's options menu. */
    static void menu(ShareConnectO2Activity editor, int id) throws Exception {
        assertTrue(Shadows.shadowOf(editor).clickMenuItem(id));
        settle();
    }

    /** Lets the editor's event bus deliver: its own thread hands each event on to the main thread. */
    static void settle() throws Exception {
        Looper bus = ((Handler) busField("handler").get(null)).getLooper();
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            Shadows.shadowOf(bus).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    // A value and a formula typed into cells of a saved sheet: the file's value stands in its own
    // cell, the formula's cell shows the computed value, and changing the value recalculates it.
    @Test
    public void typedFormulaIsComputedAndRecalculated() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"2\"><c r=\"A2\"><v>3</v></c></row>", "", true);
        assertEquals("3", sheet.sheetState.getText(0, 1));
        type(sheet, 0, 0, "4");
        type(sheet, 1, 0, "=A1*A2");
        assertEquals("12", sheet.sheetState.getText(1, 0));
        assertEquals("=A1*A2", sheet.sheetState.getFormula(1, 0));
        type(sheet, 0, 0, "5");
        assertEquals("15", sheet.sheetState.getText(1, 0));
    }

    // The grid draws the cells at the sheet's sizes: the window shows the first cells with their
    // texts and the column and row headers.
    @Test
    public void gridShowsCellsWithTheirTexts() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>Rent</t></is></c></row>"
                + "<row r=\"2\"><c r=\"B2\"><v>950</v></c></row>", "", false);
        java.util.List<String> drawn = drawnTexts(SpreadsheetView.getGridView(sheet));
        assertTrue(drawn.toString(), drawn.containsAll(java.util.Arrays.asList("Rent", "950", "B", "2")));
    }

    // An .xlsx whose A1 is bold red "Rent", centred and top-aligned on a solid yellow fill with medium
    // blue borders opens with A1 drawn so: the yellow over A1, the text red and bold in its top centre,
    // a blue line, two pixels wide, on each of its edges.
    @Test
    public void cellFormatsAreDrawn() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\" ht=\"40\" customHeight=\"1\"><c r=\"A1\" s=\"1\" t=\"inlineStr\"><is><t>Rent</t></is></c></row>", "",
                "<fonts count=\"2\"><font><sz val=\"11\"/><name val=\"Calibri\"/></font><font><b/><sz val=\"11\"/><color rgb=\"FFFF0000\"/>"
                + "<name val=\"Calibri\"/></font></fonts><fills count=\"3\"><fill><patternFill patternType=\"none\"/></fill><fill><patternFill patternType=\"gray125\"/>"
                + "</fill><fill><patternFill patternType=\"solid\"><fgColor rgb=\"FFFFFF00\"/></patternFill></fill></fills><borders count=\"2\"><border/><border>"
                + "<left style=\"medium\"><color rgb=\"FF0000FF\"/></left><right style=\"medium\"><color rgb=\"FF0000FF\"/></right><top style=\"medium\">"
                + "<color rgb=\"FF0000FF\"/></top><bottom style=\"medium\"><color rgb=\"FF0000FF\"/></bottom><diagonal/></border></borders><cellXfs count=\"2\">"
                + "<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/><xf numFmtId=\"0\" fontId=\"1\" fillId=\"2\" borderId=\"1\" applyFont=\"1\" applyFill=\"1\""
                + " applyBorder=\"1\" applyAlignment=\"1\"><alignment horizontal=\"center\" vertical=\"top\"/></xf></cellXfs>", false);
        GridView grid = SpreadsheetView.getGridView(sheet);
        int left = grid.columnX(0), right = grid.columnX(1), top = grid.rowY(0), bottom = grid.rowY(1);
        java.util.List<String> drawn = new java.util.ArrayList<>();
        grid.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float l, float t, float r, float b, android.graphics.Paint paint) {
                drawn.add(Integer.toHexString(paint.getColor()) + " fill " + (int) l + " " + (int) t + " " + (int) r + " " + (int) b);
            }

            @Override
            public void drawLine(float x1, float y1, float x2, float y2, android.graphics.Paint paint) {
                drawn.add(Integer.toHexString(paint.getColor()) + " line " + (int) x1 + " " + (int) y1 + " " + (int) x2 + " " + (int) y2 + " " + paint.getStrokeWidth());
            }

            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                float middle = x + paint.measureText(text) / 2f;
                drawn.add(Integer.toHexString(paint.getColor()) + " " + text + " " + (paint.getTypeface() != null && paint.getTypeface().getStyle() == android.graphics.Typeface.BOLD) + " " + (Math.abs(middle - (left + right) / 2f) < 1)
                        + " " + (y < (top + bottom) / 2f));
            }
        });
        assertTrue(drawn.toString(), drawn.containsAll(java.util.Arrays.asList("ffffff00 fill " + left + " " + top + " " + right + " " + bottom,
                "ffff0000 Rent true true true", "ff0000ff line " + left + " " + top + " " + right + " " + top + " 2.0",
                "ff0000ff line " + left + " " + bottom + " " + right + " " + bottom + " 2.0", "ff0000ff line " + left + " " + top + " " + left + " " + bottom + " 2.0",
                "ff0000ff line " + right + " " + top + " " + right + " " + bottom + " 2.0")));
    }

    // An ends-with rule on a range and a cell gives its colour, once a cell is typed, to the texts that end with its
    // pattern, also where the pattern comes twice, and not to a text one character shorter than it.
    @Test
    public void endsWithRuleColoursTheTextsThatEndSo() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>abab</t></is></c></row><row r=\"2\"><c r=\"A2\" t=\"inlineStr\">"
                + "<is><t>b</t></is></c></row><row r=\"3\"><c r=\"A3\" t=\"inlineStr\"><is><t>xab</t></is></c></row>", "<conditionalFormatting sqref=\"A1:A2 A3\">"
                + "<cfRule type=\"endsWith\" dxfId=\"0\" priority=\"1\" operator=\"endsWith\" text=\"ab\"><formula>RIGHT(A1,2)=\"ab\"</formula></cfRule>"
                + "</conditionalFormatting>", "<dxfs count=\"1\"><dxf><font><color rgb=\"FFFF0000\"/></font></dxf></dxfs>", true);
        type(sheet, 2, 4, "x");
        formula.SheetModel model = sheet.sheetState.sheet;
        int ruled = model.getFormatResolver(0, 2).getColorIndex();
        assertTrue(ruled != 255 && model.getFormatResolver(0, 0).getColorIndex() == ruled && model.getFormatResolver(0, 1).getColorIndex() == 255);
    }

    // Bold given to the whole of row 1 at its header is not taken by the cells of row 65537.
    @Test
    public void rowFormatStaysOffRowsFarDown() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"B1\"><v>1</v></c></row>", "", true);
        tap(SpreadsheetView.getGridView(sheet), 5, SpreadsheetView.getGridView(sheet).rowY(0) + 5);
        ((ViewGroup) openFormat(editor.get(), 0).findViewById(R.id.o2__font_style_button_stack)).getChildAt(0).performClick();
        settle();
        assertTrue(sheet.sheetState.sheet.getFormatResolver(0, 0).isFontBold());
        assertTrue(!sheet.sheetState.sheet.getFormatResolver(0, 65536).isFontBold());
    }

    /** The texts the grid draws, in order. */
    private static java.util.List<String> drawnTexts(GridView grid) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        java.util.List<String> drawn = new java.util.ArrayList<>();
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.add(Shadows.shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return drawn;
    }

    // Sums: a typed range and a typed list of cells add up, and the menu's Sum under a column of
    // numbers proposes exactly their range, which Enter puts in the cell.
    @Test
    public void sumsOfRangesAndLists() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"B1\"><v>1</v></c></row><row r=\"2\"><c r=\"B2\"><v>2</v></c></row>"
                + "<row r=\"3\"><c r=\"B3\"><v>3</v></c></row>", "", true);
        type(sheet, 2, 0, "=SUM(B1:B3)");
        assertEquals("6", sheet.sheetState.getText(2, 0));
        assertEquals("=SUM(B1:B3)", sheet.sheetState.getFormula(2, 0));
        type(sheet, 2, 1, "=SUM(B1,B2,B3)");
        assertEquals("6", sheet.sheetState.getText(2, 1));
        select(sheet, 1, 3);
        menu(editor.get(), R.id.o2__menu_sum);
        EditText field = FormulaBar.getFormulaField(sheet.formulaBar);
        assertEquals("=SUM(B1:B3)", field.getText().toString());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals("6", sheet.sheetState.getText(1, 3));
    }

    // Whole columns and rows picked at their headers: Insert Column moves column B's cells right,
    // Delete Column takes column B out, Delete Row takes row 1 out.
    @Test
    public void insertAndDeleteRowsAndColumns() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\"><v>1</v></c><c r=\"B1\"><v>2</v></c><c r=\"C1\"><v>3</v></c></row>"
                + "<row r=\"2\"><c r=\"A2\"><v>4</v></c><c r=\"B2\"><v>5</v></c></row>", "", true);
        GridView grid = SpreadsheetView.getGridView(sheet);
        tap(grid, grid.columnX(1) + 5, 5);
        menu(editor.get(), R.id.o2__menu_insert_column);
        assertEquals("", sheet.sheetState.getText(1, 0));
        assertEquals("2", sheet.sheetState.getText(2, 0));
        assertEquals("3", sheet.sheetState.getText(3, 0));
        assertEquals("5", sheet.sheetState.getText(2, 1));
        menu(editor.get(), R.id.o2__menu_delete_column);
        assertEquals("2", sheet.sheetState.getText(1, 0));
        assertEquals("3", sheet.sheetState.getText(2, 0));
        tap(grid, 5, grid.rowY(0) + 5);
        menu(editor.get(), R.id.o2__menu_delete_row);
        assertEquals("4", sheet.sheetState.getText(0, 0));
        assertEquals("5", sheet.sheetState.getText(1, 0));
    }

    // A shared formula's defining cell taken out with its row: the cell below, which shared it,
    // keeps its own formula and value.
    @Test
    public void rowWithSharedFormulaAnchorIsDeleted() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\"><v>1</v></c><c r=\"B1\"><f t=\"shared\" ref=\"B1:B2\" si=\"0\">A1*10</f><v>10</v></c></row>"
                + "<row r=\"2\"><c r=\"A2\"><v>2</v></c><c r=\"B2\"><f t=\"shared\" si=\"0\"/><v>20</v></c></row>", "", true);
        GridView grid = SpreadsheetView.getGridView(sheet);
        tap(grid, 5, grid.rowY(0) + 5);
        menu(editor.get(), R.id.o2__menu_delete_row);
        assertEquals("2 20", sheet.sheetState.getText(0, 0) + " " + sheet.sheetState.getText(1, 0));
    }

    // Search: the search bar finds the cells holding the text, matching case as set, and counts
    // them; with "Ignore case" picked in its options the other case is found too.
    @Test
    public void searchFindsAndCountsCells() throws Exception {
        openSheet("<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>Rent due</t></is></c></row>"
                + "<row r=\"3\"><c r=\"B3\" t=\"inlineStr\"><is><t>RENT</t></is></c><c r=\"C3\" t=\"inlineStr\"><is><t>Power</t></is></c></row>", "", false);
        menu(editor.get(), R.id.o2__menu_search);
        View bar = editor.get().getWindow().getDecorView();
        ((EditText) bar.findViewById(R.id.o2__search_text)).setText("Rent");
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        TextView count = (TextView) bar.findViewById(R.id.o2__search_count);
        awaitCount(count, "1 of 1");
        bar.findViewById(R.id.o2__search_options).performClick();
        settle();
        android.app.AlertDialog options = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(R.id.o2__case_insensitive).performClick();
        options.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCount(count, "1 of 2");
    }

    /** Lets the search run (its task and the event bus) until the bar shows the count. */
    private static void awaitCount(TextView count, String expected) throws Exception {
        AppTestSupport.await(() -> {
            try {
                settle();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return count.getText().toString().equals(expected);
        }, 10000);
    }

    // The Format popover: the cell type picker's arrows give a tapped cell (away from A1) a number
    // format it shows, and Merge cells merges the range picked by a long press and drag.
    @Test
    public void formatPopoverFormatsAndMerges() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"B1\" t=\"inlineStr\"><is><t>Title</t></is></c></row>"
                + "<row r=\"3\"><c r=\"C3\"><v>0.5</v></c></row>", "", true);
        GridView grid = SpreadsheetView.getGridView(sheet);
        select(sheet, 2, 2);
        formatAsPercentage(editor.get());
        assertEquals("50.00%", sheet.sheetState.getText(2, 2));
        pick(grid, 1, 2, 0);
        openFormat(editor.get(), 2).findViewById(R.id.o2__merge_cells).performClick();
        settle();
        formula.FlagHolder covered = new formula.FlagHolder(false);
        formula.IntHolder2 anchor = new formula.IntHolder2(0);
        sheet.sheetState.sheet.getMergeInfo(2, 0, true, covered, new formula.IntHolder2(0), new formula.IntHolder2(0), anchor, anchor);
        assertTrue(covered.enabled);
    }

    // A font picked for a cell in the Format popover is the one the popover shows for it when it is opened again.
    @Test
    public void pickedFontIsShownAgain() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\"><v>5</v></c></row>", "", true);
        select(sheet, 0, 0);
        openFormat(editor.get(), 0).findViewById(R.id.o2__font_face).performClick();
        settle();
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) ((android.app.DialogFragment) editor.get()
                .getFragmentManager().findFragmentByTag("FontNamePopover")).getDialog().findViewById(R.id.o2__font_face_list);
        String font = (String) list.getExpandableListAdapter().getChild(0, 1);
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
        settle();
        editor.get().getFragmentManager().popBackStackImmediate();
        ((android.app.DialogFragment) editor.get().getFragmentManager().findFragmentByTag("InfoPopover")).dismiss();
        settle();
        assertEquals(font, ((android.widget.Button) openFormat(editor.get(), 0).findViewById(R.id.o2__font_face)).getText().toString());
    }

    /** Gives the selected cells the percentage type: the Format popover's type picker, three steps right. */
    static void formatAsPercentage(ShareConnectO2Activity editor) throws Exception {
        android.app.Dialog popover = openFormat(editor, 1);
        for (int i = 0; i < 3; i++) {
            popover.findViewById(R.id.o2__picker_right_button).performClick();
            settle();
        }
        popover.dismiss();
        settle();
    }

    /** Picks the cells from column "from" to column "to" of the row by a long press and drag. */
    static void pick(GridView grid, int from, int to, int row) throws Exception {
        long t = SystemClock.uptimeMillis();
        float y = grid.rowY(row) + 5;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, grid.columnX(from) + 5, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, grid.columnX(to) + 5, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, grid.columnX(to) + 5, y, 0));
        settle();
    }

    /** Opens the Format popover from the menu at the given tab; returns its dialog. */
    static android.app.Dialog openFormat(ShareConnectO2Activity editor, int tab) throws Exception {
        menu(editor, R.id.o2__menu_info);
        AppTestSupport.await(() -> editor.getFragmentManager().findFragmentByTag("InfoPopover") != null, 5000);
        android.app.DialogFragment popover = (android.app.DialogFragment) editor.getFragmentManager().findFragmentByTag("InfoPopover");
        android.widget.TabHost tabs = (android.widget.TabHost) popover.getDialog().findViewById(R.id.o2__tabhost);
        tabs.setCurrentTab(tab);
        settle();
        return popover.getDialog();
    }

    // A sheet protected in its file (sheetProtection) refuses typing: the cell keeps its value.
    @Test
    public void protectedSheetRefusesTyping() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\"><v>5</v></c></row>", "<sheetProtection sheet=\"1\"/>", true);
        type(sheet, 0, 0, "7");
        assertEquals("5", sheet.sheetState.getText(0, 0));
    }

    // A formula in the file is a formula in the sheet: it is computed from its cells (not taken
    // from the file's stale value), and saving sends it back to the computer as a formula with its
    // value.
    @Test
    public void fileFormulasAreComputedAndSaved() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\"><v>2</v></c></row><row r=\"2\"><c r=\"A2\"><v>3</v></c></row>"
                + "<row r=\"3\"><c r=\"A3\"><f>A1*A2</f><v>0</v></c></row>", "", true);
        assertEquals("=A1*A2", sheet.sheetState.getFormula(0, 2));
        assertEquals("6", sheet.sheetState.getText(0, 2));
        menu(editor.get(), R.id.o2__menu_save);
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(EditorJobsTest.remoteCopy(broker, file));
        String part = new String(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), "UTF-8");
        zip.close();
        assertTrue(part, part.contains("<f>A1*A2</f><v>6</v>"));
    }

    // Texts typed that differ only in case are saved as two texts: the computer's copy, read back,
    // has "rent" in A2 under "Rent" in A1, not "Rent" twice.
    @Test
    public void textsDifferingInCaseAreSavedApart() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"3\"><c r=\"A3\"><v>1</v></c></row>", "", true);
        type(sheet, 0, 0, "Rent");
        type(sheet, 0, 1, "rent");
        menu(editor.get(), R.id.o2__menu_save);
        formula.SheetModel back = ShapeConverter.readPresentation(new ByteBlock2().assignData(
                java.nio.file.Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new Tally()).getTableAt(0);
        assertEquals("Rent rent", back.getCellValueText(0, 0) + " " + back.getCellValueText(0, 1));
    }

    // Text set to 36 pt in the Format popover is drawn larger than the 11 pt text beside it, and
    // Autofit Row makes its row tall enough for it.
    @Test
    public void fontSizeIsDrawnAndRowAutofitted() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"7\"><c r=\"D7\" t=\"inlineStr\"><is><t>Big</t></is></c>"
                + "<c r=\"E7\" t=\"inlineStr\"><is><t>Small</t></is></c></row>", "", true);
        GridView grid = SpreadsheetView.getGridView(sheet);
        select(sheet, 3, 6);
        android.app.Dialog popover = openFormat(editor.get(), 0);
        for (int size = 11; size < 36; size++) {
            popover.findViewById(R.id.o2__font_size_picker).findViewById(R.id.o2__picker_right_button).performClick();
            settle();
        }
        popover.dismiss();
        tap(grid, 5, grid.rowY(6) + 5);
        menu(editor.get(), R.id.o2__menu_autofit_row);
        Map<String, Float> sizes = new java.util.HashMap<>();
        grid.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                sizes.put(text, paint.getTextSize());
            }
        });
        assertEquals(36 / 11f, sizes.get("Big") / sizes.get("Small"), 0.01f);
        assertTrue(sheet.sheetState.sheet.getRowHeight(6) + " pt", sheet.sheetState.sheet.getRowHeight(6) > 36);
    }

    // Panes frozen at B3 keep row 1 and column A on the grid when it is dragged down and right.
    @Test
    public void frozenPanesStayWhileScrolling() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>Top</t></is></c>"
                + "<c r=\"D1\" t=\"inlineStr\"><is><t>Head</t></is></c></row>"
                + "<row r=\"20\"><c r=\"A20\" t=\"inlineStr\"><is><t>Side</t></is></c><c r=\"D20\"><v>7</v></c></row>", "", true);
        GridView grid = SpreadsheetView.getGridView(sheet);
        select(sheet, 1, 2);
        menu(editor.get(), R.id.o2__menu_freeze_panes);
        View scroller = (View) grid.getParent();
        int w = scroller.getWidth(), h = scroller.getHeight();
        long t = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 1, h - 1, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, w / 2, h / 2, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 1, 1, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        java.util.List<String> drawn = drawnTexts(grid);
        assertTrue(drawn.toString(), drawn.containsAll(java.util.Arrays.asList("Top", "Head", "Side", "7")));
    }

    // A column D and a row 1 autofitted to their text and panes frozen at B3 are in the .xlsx that Save sends back.
    @Test
    public void sizesAndPaneSavedAsXlsx() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"D1\" t=\"inlineStr\"><is><t>A heading of many words</t></is></c></row>", "", true);
        savedAndReadBack(sheet, bytes -> ShapeConverter.readPresentation(bytes, new ValueSlot2(), new Tally()));
    }

    // The same in the .xls that Save sends back.
    @Test
    public void sizesAndPaneSavedAsXls() throws Exception {
        formula.TableStyleManager book = DocumentConverter.createWorkbook(new StringValue("Costs"));
        book.getTableAt(0).setCellValue(3, 0, new StringValue("A heading of many words"), new formula.CellError());
        file = BinaryJobsTest.fileNamed("costs.xls", DocumentConverter.writePresentation(book, new ValueSlot2(), new Tally()));
        remote = true;
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        savedAndReadBack(sheetView(editor.get()), bytes -> DocumentConverter.readPresentation(bytes, new ValueSlot2(), new Tally()));
    }

    // D7 set to 36 pt, italic and a colour and E3 wrapped in the Format popover are in the .xls that
    // Save sends back, and the computer's copy opened again shows them.
    @Test
    public void cellFormatsSavedAsXls() throws Exception {
        formula.TableStyleManager book = DocumentConverter.createWorkbook(new StringValue("Costs"));
        book.getTableAt(0).setCellValue(3, 6, new StringValue("Big"), new formula.CellError());
        book.getTableAt(0).setCellValue(4, 2, new StringValue("A long note"), new formula.CellError());
        file = BinaryJobsTest.fileNamed("costs.xls", DocumentConverter.writePresentation(book, new ValueSlot2(), new Tally()));
        remote = true;
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        SpreadsheetView sheet = sheetView(editor.get());
        select(sheet, 3, 6);
        android.app.Dialog popover = openFormat(editor.get(), 0);
        for (int size = 11; size < 36; size++) {
            popover.findViewById(R.id.o2__font_size_picker).findViewById(R.id.o2__picker_right_button).performClick();
            settle();
        }
        ((ViewGroup) popover.findViewById(R.id.o2__font_style_button_stack)).getChildAt(1).performClick();
        popover.findViewById(R.id.o2__font_colour_cell).performClick();
        View[] palette = new View[1];
        AppTestSupport.await(() -> (palette[0] = WordJobsTest.firstOf(((android.app.DialogFragment) editor.get().getFragmentManager()
                .findFragmentByTag("ColorPickerPopover")).getDialog().getWindow().getDecorView(), com.valroro.infopopover.ColorPaletteView.class)) != null
                && palette[0].getWidth() > 0, 5000);
        long t = SystemClock.uptimeMillis();
        float x = palette[0].getWidth() * 3.5f / 9, y = palette[0].getWidth() * 1.5f / 9; // the fourth swatch of the second row
        palette[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        palette[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        int colour = sheet.sheetState.sheet.getForegroundColor(3, 6);
        assertTrue(Integer.toHexString(colour), colour != 0xFF000000);
        select(sheet, 4, 2);
        openFormat(editor.get(), 2).findViewById(R.id.o2__wrap_text).performClick();
        settle();
        menu(editor.get(), R.id.o2__menu_save);
        File copy = new File(java.nio.file.Files.createTempDirectory("saved").toFile(), file.getName());
        java.nio.file.Files.copy(EditorJobsTest.remoteCopy(broker, file).toPath(), copy.toPath());
        editor.pause().stop().destroy();
        editor = EditorJobsTest.openSaved(copy);
        formula.SheetModel back = sheetView(editor.get()).sheetState.sheet;
        assertEquals("36.0 true " + Integer.toHexString(colour) + " true", back.getFontSize(3, 6) + " " + back.isItalic(3, 6) + " "
                + Integer.toHexString(back.getForegroundColor(3, 6)) + " " + back.isWrapped(4, 2));
    }

    /** A stylesheet whose xf 1 is bold and xf 2 the number format #,##0.00 (built-in 4). */
    private static final String STYLES = "<fonts count=\"2\"><font><sz val=\"11\"/><name val=\"Calibri\"/></font>"
            + "<font><b/><sz val=\"11\"/><name val=\"Calibri\"/></font></fonts>"
            + "<fills count=\"1\"><fill><patternFill patternType=\"none\"/></fill></fills>"
            + "<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>"
            + "<cellXfs count=\"3\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/>"
            + "<xf numFmtId=\"0\" fontId=\"1\" fillId=\"0\" borderId=\"0\" applyFont=\"1\"/>"
            + "<xf numFmtId=\"4\" fontId=\"0\" fillId=\"0\" borderId=\"0\" applyNumberFormat=\"1\"/></cellXfs>";

    // An .xlsx whose A1 is bold, whose B1 is #,##0.00 and whose A3:B3 is merged opens with them, and
    // keeps them through a value typed in C1 and Save: the computer's copy, read back, has them.
    @Test
    public void xlsxFormatsOpenAndAreKeptThroughSave() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\" s=\"1\" t=\"inlineStr\"><is><t>Total</t></is></c><c r=\"B1\" s=\"2\"><v>1234.5</v></c></row>"
                + "<row r=\"3\"><c r=\"A3\" t=\"inlineStr\"><is><t>Wide</t></is></c></row>",
                "<mergeCells count=\"1\"><mergeCell ref=\"A3:B3\"/></mergeCells>", STYLES, true);
        assertEquals("1,234.50", sheet.sheetState.getText(1, 0));
        assertEquals("true true 0", formatsOf(sheet.sheetState.sheet));
        type(sheet, 2, 0, "7");
        menu(editor.get(), R.id.o2__menu_save);
        formula.SheetModel back = ShapeConverter.readPresentation(new ByteBlock2().assignData(
                java.nio.file.Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new Tally()).getTableAt(0);
        assertEquals("7 1,234.50", back.getCellValueText(2, 0) + " " + back.getCellValueText(1, 0));
        assertEquals("true true 0", formatsOf(back));
    }

    // Formats made in the Format popover are in the .xlsx that Save sends back and come back from it:
    // F1 a Number with a 1000 separator (still a number), H1:I1 merged, E3 italic, wrapped and 36 pt.
    @Test
    public void editorFormatsSavedAsXlsx() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"F1\"><v>1234.5</v></c><c r=\"H1\" t=\"inlineStr\"><is><t>Head</t></is></c></row>"
                + "<row r=\"3\"><c r=\"E3\" t=\"inlineStr\"><is><t>Note</t></is></c></row>", "", STYLES, true);
        GridView grid = SpreadsheetView.getGridView(sheet);
        select(sheet, 5, 0);
        android.app.Dialog popover = openFormat(editor.get(), 1);
        popover.findViewById(R.id.o2__picker_right_button).performClick();
        settle();
        ((android.widget.Switch) popover.findViewById(R.id.o2__cell_type_use_1000_separator)).setChecked(true);
        settle();
        popover.dismiss();
        assertEquals("1,234.50", sheet.sheetState.getText(5, 0));
        pick(grid, 7, 8, 0);
        openFormat(editor.get(), 2).findViewById(R.id.o2__merge_cells).performClick();
        settle();
        select(sheet, 4, 2);
        popover = openFormat(editor.get(), 0);
        ((ViewGroup) popover.findViewById(R.id.o2__font_style_button_stack)).getChildAt(1).performClick();
        for (int size = 11; size < 36; size++) {
            popover.findViewById(R.id.o2__font_size_picker).findViewById(R.id.o2__picker_right_button).performClick();
            settle();
        }
        ((android.widget.TabHost) popover.findViewById(R.id.o2__tabhost)).setCurrentTab(2);
        settle();
        ((android.widget.Switch) popover.findViewById(R.id.o2__wrap_text)).setChecked(true);
        settle();
        popover.dismiss();
        menu(editor.get(), R.id.o2__menu_save);
        formula.SheetModel back = ShapeConverter.readPresentation(new ByteBlock2().assignData(
                java.nio.file.Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new Tally()).getTableAt(0);
        formula.FlagHolder covered = new formula.FlagHolder(false);
        back.getMergeInfo(8, 0, true, covered, new formula.IntHolder2(0), new formula.IntHolder2(0), new formula.IntHolder2(0), new formula.IntHolder2(0));
        assertEquals("1,234.50 _ct_number true true true 36.0", back.getCellValueText(5, 0) + " " + back.getCellType(5, 0) + " " + covered.enabled
                + " " + back.isItalic(4, 2) + " " + back.isWrapped(4, 2) + " " + back.getFontSize(4, 2));
    }

    // A1 given a text colour, a fill, an underline and centred in the Format popover is in the .xlsx
    // that Save sends back: the computer's copy, read back, has them.
    @Test
    public void colourFillUnderlineAndAlignmentSavedAsXlsx() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>Total</t></is></c></row>", "", STYLES, true);
        select(sheet, 0, 0);
        android.app.Dialog popover = openFormat(editor.get(), 0);
        ((ViewGroup) popover.findViewById(R.id.o2__font_style_button_stack)).getChildAt(2).performClick();
        popover.findViewById(R.id.o2__font_colour_cell).performClick();
        pickSwatch(3.5f);
        popover = openFormat(editor.get(), 2);
        ((ViewGroup) popover.findViewById(R.id.o2__alignment_horiz)).getChildAt(2).performClick();
        popover.findViewById(R.id.o2__fill_colour_cell).performClick();
        pickSwatch(5.5f);
        formula.SheetModel edited = sheet.sheetState.sheet;
        String formats = Integer.toHexString(edited.getForegroundColor(0, 0)) + " " + Integer.toHexString(edited.getBackgroundColor(0, 0))
                + " " + edited.isUnderlined(0, 0) + " " + edited.getHorizontalAlignment(0, 0);
        assertTrue(formats, formats.endsWith(" true _cf_ha_center") && !formats.startsWith("ff000000") && !formats.contains(" ffffffff "));
        menu(editor.get(), R.id.o2__menu_save);
        formula.SheetModel back = ShapeConverter.readPresentation(new ByteBlock2().assignData(
                java.nio.file.Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new Tally()).getTableAt(0);
        assertEquals(formats, Integer.toHexString(back.getForegroundColor(0, 0)) + " " + Integer.toHexString(back.getBackgroundColor(0, 0))
                + " " + back.isUnderlined(0, 0) + " " + back.getHorizontalAlignment(0, 0));
    }

    // A1 given text, B1 a date, C1 a time, D1 a date and time and E1 £ currency with red negatives (drawn
    // red) in the Type tab, and B3, D3, F3 and H3 a border on the side each button names in the
    // Format tab (whose Text tab has no Highlight, which a cell lacks): the .xlsx that Save sends back
    // has a well-formed styles.xml, and the computer's copy, read back, shows the same texts and borders.
    @Test
    public void typesAndBordersSavedAsXlsx() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\"><v>42</v></c><c r=\"B1\"><v>45000</v></c><c r=\"C1\"><v>0.75</v></c>"
                + "<c r=\"D1\"><v>45000.75</v></c><c r=\"E1\"><v>-1234.5</v></c></row>"
                + "<row r=\"3\"><c r=\"B3\"><v>1</v></c><c r=\"D3\"><v>2</v></c><c r=\"F3\"><v>3</v></c><c r=\"H3\"><v>4</v></c></row>", "", STYLES, true);
        for (int side = 0; side < 4; side++) {
            select(sheet, 1 + 2 * side, 2);
            ((ViewGroup) openFormat(editor.get(), 2).findViewById(R.id.o2__border_button_stack2)).getChildAt(side).performClick();
            settle();
        }
        int[] ids = { R.id.o2__cell_type_currency_symbol, R.id.o2__cell_type_negative_numbers_stack, R.id.o2__cell_type_date_format_stack,
                R.id.o2__cell_type_time_format_stack };
        // For each cell, the steps of the type picker, then the lists (of ids) whose third row is tapped.
        int[][] types = { { 4 }, { 5, 2 }, { 6, 3 }, { 7, 2, 3 }, { 2, 0, 1 } };
        for (int col = 0; col < types.length; col++) {
            select(sheet, col, 0);
            android.app.Dialog popover = openFormat(editor.get(), 1);
            for (int step = 0; step < types[col][0]; step++) {
                popover.findViewById(R.id.o2__picker_right_button).performClick();
                settle();
            }
            for (int list = 1; list < types[col].length; list++) {
                ((ViewGroup) popover.findViewById(ids[types[col][list]])).getChildAt(2).performClick();
                settle();
            }
            popover.dismiss();
            // The closed popover's PopupEvent.dismiss goes through the bus before the next tap, as
            // it does before a user's; else the bus could hand it to the next popover.
            settle();
        }
        Map<String, Integer> colours = new java.util.HashMap<>();
        SpreadsheetView.getGridView(sheet).draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                colours.put(text, paint.getColor());
            }
        });
        assertEquals("ffff0000", Integer.toHexString(colours.get("£1,234.50")));
        assertEquals(null, openFormat(editor.get(), 0).findViewById(R.id.o2__highlight_colour_cell));
        String texts = sheet.sheetState.getText(0, 0) + " | " + sheet.sheetState.getText(1, 0) + " | " + sheet.sheetState.getText(2, 0) + " | "
                + sheet.sheetState.getText(3, 0) + " | " + sheet.sheetState.getText(4, 0);
        assertEquals("42 | Wednesday, March 15, 2023 | 06:00 PM | Wednesday, March 15, 2023 06:00 PM | £1,234.50", texts);
        assertEquals("1 0 0 0, 0 1 0 0, 0 0 1 0, 0 0 0 1", bordersOf(sheet.sheetState.sheet));
        menu(editor.get(), R.id.o2__menu_save);
        File copy = EditorJobsTest.remoteCopy(broker, file);
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(copy);
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(zip.getEntry("xl/styles.xml")));
        zip.close();
        formula.SheetModel back = ShapeConverter.readPresentation(new ByteBlock2().assignData(java.nio.file.Files.readAllBytes(copy.toPath())),
                new ValueSlot2(), new Tally()).getTableAt(0);
        assertEquals(texts, back.getCellValueText(0, 0) + " | " + back.getCellValueText(1, 0) + " | " + back.getCellValueText(2, 0) + " | "
                + back.getCellValueText(3, 0) + " | " + back.getCellValueText(4, 0));
        assertEquals("1 0 0 0, 0 1 0 0, 0 0 1 0, 0 0 0 1", bordersOf(back));
    }

    /** The top, bottom, left and right border styles of B3, D3, F3 and H3. */
    private static String bordersOf(formula.SheetModel sheet) {
        java.util.List<String> cells = new java.util.ArrayList<>();
        for (int col = 1; col < 8; col += 2) {
            formula.IntHolder2[] sides = { new formula.IntHolder2(0), new formula.IntHolder2(0), new formula.IntHolder2(0), new formula.IntHolder2(0) };
            sheet.getRangeTopBorder(col, 2, col, 2, sides[0]);
            sheet.getRangeBottomBorder(col, 2, col, 2, sides[1]);
            sheet.getRangeLeftBorder(col, 2, col, 2, sides[2]);
            sheet.getRangeRightBorder(col, 2, col, 2, sides[3]);
            cells.add(sides[0].value + " " + sides[1].value + " " + sides[2].value + " " + sides[3].value);
        }
        return String.join(", ", cells);
    }

    /** Taps the swatch at column x (from 0) of the second row of the open colour picker's palette and closes the picker. */
    private void pickSwatch(float x) throws Exception {
        View[] palette = new View[1];
        AppTestSupport.await(() -> (palette[0] = WordJobsTest.firstOf(((android.app.DialogFragment) editor.get().getFragmentManager()
                .findFragmentByTag("ColorPickerPopover")).getDialog().getWindow().getDecorView(), com.valroro.infopopover.ColorPaletteView.class)) != null
                && palette[0].getWidth() > 0, 5000);
        long t = SystemClock.uptimeMillis();
        float w = palette[0].getWidth() / 9f;
        palette[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * w, 1.5f * w, 0));
        palette[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x * w, 1.5f * w, 0));
        settle();
        editor.get().getFragmentManager().popBackStackImmediate();
    }

    /** Whether A1 is bold, whether B3 is covered by a merge, and the column the merge starts at. */
    private static String formatsOf(formula.SheetModel sheet) {
        formula.FlagHolder covered = new formula.FlagHolder(false);
        formula.IntHolder2 anchor = new formula.IntHolder2(-1);
        sheet.getMergeInfo(1, 2, true, covered, new formula.IntHolder2(0), new formula.IntHolder2(0), anchor, new formula.IntHolder2(0));
        return sheet.isBold(0, 0) + " " + covered.enabled + " " + anchor.value;
    }

    /** Autofits column D and row 1, freezes panes at B3 and saves; the computer's copy, read back, has the sizes and the pane. */
    private void savedAndReadBack(SpreadsheetView sheet, java.util.function.Function<ByteBlock2, formula.TableStyleManager> reader) throws Exception {
        GridView grid = SpreadsheetView.getGridView(sheet);
        tap(grid, grid.columnX(3) + 5, 5);
        menu(editor.get(), R.id.o2__menu_autofit_column);
        double width = sheet.sheetState.sheet.getColumnWidth(3);
        tap(grid, 5, grid.rowY(0) + 5);
        menu(editor.get(), R.id.o2__menu_autofit_row);
        double height = sheet.sheetState.sheet.getRowHeight(0);
        select(sheet, 1, 2);
        menu(editor.get(), R.id.o2__menu_freeze_panes);
        menu(editor.get(), R.id.o2__menu_save);
        formula.SheetModel back = reader.apply(new ByteBlock2().assignData(
                java.nio.file.Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath()))).getTableAt(0);
        assertEquals(width, back.getColumnWidth(3), 0.1);
        assertEquals(height, back.getRowHeight(0), 0.1);
        assertEquals("2 1 0 0", back.viewLeft + " " + back.viewTop + " " + back.viewRight + " " + back.viewBottom);
    }

    // The menu's Sum at a cell with no numbers above it or to its left, after a Sum under a column
    // of numbers, proposes an empty SUM, not the earlier column's range.
    @Test
    public void sumWithoutDataRangeProposesNoRange() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"B1\"><v>1</v></c></row><row r=\"2\"><c r=\"B2\"><v>2</v></c></row>", "", true);
        select(sheet, 1, 2);
        menu(editor.get(), R.id.o2__menu_sum);
        EditText field = FormulaBar.getFormulaField(sheet.formulaBar);
        assertEquals("=SUM(B1:B2)", field.getText().toString());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        select(sheet, 0, 0);
        menu(editor.get(), R.id.o2__menu_sum);
        assertEquals("=SUM()", field.getText().toString());
    }



    // A cell picked while a sum is typed: after "=SUM(" a tap on B2 puts "=SUM(B2)" in the formula bar,
    // which Enter computes.
    @Test
    public void pickedCellCompletesTypedSum() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"2\"><c r=\"B2\"><v>5</v></c></row>", "", true);
        select(sheet, 2, 0);
        EditText field = FormulaBar.getFormulaField(sheet.formulaBar);
        field.setText("=SUM(");
        select(sheet, 1, 1);
        assertEquals("=SUM(B2)", field.getText().toString());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals("5", sheet.sheetState.getText(2, 0));
    }

    // The function button tapped twice before its list shows: the list opens once, and the editor
    // does not crash.
    @Test
    public void functionButtonTappedTwiceOpensOneList() throws Exception {
        openSheet("", "", true);
        View button = editor.get().findViewById(R.id.o2__formula_function).findViewById(android.R.id.button1);
        button.performClick();
        button.performClick();
        settle();
        assertEquals(1, editor.get().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof formula.FunctionsPickerDialog).count());
    }

    // Worksheet functions on plain input: OCT2DEC and DEC2BIN past the int range (a decimal past
    // DEC2BIN's range shows as DEC2BIN(512) does), BESSELK of a negative x, EDATE of an empty cell,
    // COUNTIF with a wildcard ("*B?": a B anywhere before the last character), COUPPCD settled in
    // December after a 15 December coupon (serial 44180), and DATEDIF of an end before its start
    // (equal dates are 0 days apart), and REPLACE of a negative count of characters.
    @Test
    public void functionsGiveTheirValuesAndErrors() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"A1\"><v>1</v></c></row>", "", true);
        type(sheet, 1, 0, "=OCT2DEC(7777777777)");
        type(sheet, 1, 1, "=DEC2BIN(4294967297)");
        type(sheet, 1, 2, "=DEC2BIN(512)");
        type(sheet, 3, 0, "=BESSELK(-1,0)");
        type(sheet, 4, 0, "=EDATE(C1,A1)");
        type(sheet, 5, 0, "XBY");
        type(sheet, 5, 1, "ABC");
        type(sheet, 5, 2, "XY");
        type(sheet, 6, 0, "=COUNTIF(F1:F3,\"*B?\")");
        type(sheet, 7, 0, "=COUPPCD(DATE(2020,12,20),DATE(2021,6,15),2)");
        type(sheet, 8, 0, "=DATEDIF(DATE(2021,1,1),DATE(2020,1,1),\"D\")");
        type(sheet, 8, 1, "=DATEDIF(DATE(2021,1,1),DATE(2021,1,1),\"D\")");
        type(sheet, 9, 0, "=REPLACE(\"abcdef\",2,3,\"X\")");
        type(sheet, 9, 1, "=REPLACE(\"abcdef\",2,-1,\"X\")");
        assertEquals("-1", sheet.sheetState.getText(1, 0));
        assertEquals(sheet.sheetState.getText(1, 2), sheet.sheetState.getText(1, 1));
        assertEquals("#NUM! #VALUE! 2 44180 #NUM! 0", sheet.sheetState.getText(3, 0) + " " + sheet.sheetState.getText(4, 0) + " "
                + sheet.sheetState.getText(6, 0) + " " + sheet.sheetState.getText(7, 0) + " " + sheet.sheetState.getText(8, 0) + " "
                + sheet.sheetState.getText(8, 1));
        assertEquals("aXef #VALUE!", sheet.sheetState.getText(9, 0) + " " + sheet.sheetState.getText(9, 1));
    }

    // More worksheet functions on plain input: a time without a date is the day's fraction (a typed
    // 6:00 times 24 is 6 hours, TIMEVALUE("18:30") is 18.5 hours), INDEX of a text, its only row, is
    // that text, ISEVEN and ISODD of a number past the int range (3000000000 is even), and lookups
    // whose first key is text: a number smaller than every number key is not available, not the cell
    // above the table (B1) or left of it (A7). TIME takes off negative seconds before wrapping the hours
    // at 24: TIME(24,0,-1) is 23:59:59, and TIME(0,1,-60) is midnight, not an error. WEEKNUM's return
    // type 2 starts weeks on Monday: Sunday 7 January 2024 is in week 2 by default but week 1 then,
    // and Monday 2 January 2023 after a Sunday new year's day is in week 2.
    @Test
    public void timesIndexParityAndLookupsGiveTheirValues() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"B1\"><v>99</v></c></row><row r=\"7\"><c r=\"A7\"><v>77</v></c></row>", "", true);
        type(sheet, 0, 1, "x");
        type(sheet, 0, 2, "20");
        type(sheet, 1, 1, "a");
        type(sheet, 1, 2, "b");
        type(sheet, 1, 5, "y");
        type(sheet, 2, 5, "20");
        type(sheet, 1, 6, "c");
        type(sheet, 2, 6, "d");
        type(sheet, 3, 0, "=ISEVEN(3000000000)");
        type(sheet, 3, 1, "=ISODD(3000000000)");
        type(sheet, 3, 2, "=VLOOKUP(5,A2:B3,2)");
        type(sheet, 3, 3, "=HLOOKUP(5,B6:C7,2)");
        type(sheet, 4, 0, "6:00");
        type(sheet, 4, 1, "=E1*24");
        type(sheet, 4, 2, "=TIMEVALUE(\"18:30\")*24");
        type(sheet, 4, 3, "=INDEX(\"abc\",1)");
        type(sheet, 5, 0, "=HOUR(TIME(24,0,-1))");
        type(sheet, 5, 1, "=MINUTE(TIME(24,0,-1))");
        type(sheet, 5, 2, "=MINUTE(TIME(0,1,-60))");
        type(sheet, 6, 0, "=WEEKNUM(DATE(2024,1,7))");
        type(sheet, 6, 1, "=WEEKNUM(DATE(2024,1,7),2)");
        type(sheet, 6, 2, "=WEEKNUM(DATE(2023,1,2),2)");
        assertEquals("TRUE FALSE #N/A #N/A", sheet.sheetState.getText(3, 0) + " " + sheet.sheetState.getText(3, 1) + " "
                + sheet.sheetState.getText(3, 2) + " " + sheet.sheetState.getText(3, 3));
        assertEquals("6 18.5 abc", sheet.sheetState.getText(4, 1) + " " + sheet.sheetState.getText(4, 2) + " " + sheet.sheetState.getText(4, 3));
        assertEquals("23 59 0", sheet.sheetState.getText(5, 0) + " " + sheet.sheetState.getText(5, 1) + " " + sheet.sheetState.getText(5, 2));
        assertEquals("2 1 2", sheet.sheetState.getText(6, 0) + " " + sheet.sheetState.getText(6, 1) + " " + sheet.sheetState.getText(6, 2));
    }

    // Worksheet functions over cells: AVERAGEA of empty cells is #DIV/0! as AVERAGE is, BESSELJ and
    // BESSELY depend on x and the order, ISERROR of a cell whose formula gives an error is TRUE, NPV
    // reads a text cell of a number in its column of payments as that payment (0.1 over 100, 100,
    // "50" and a skipped "abc" is 211.12), and OFFSET to the cell just left of the formula is no cycle.
    // MATCH passes over a cell of an error value (E1) to the match after it (F1 is 100: position 2).
    @Test
    public void aggregatesBesselsErrorsAndOffsetsGiveTheirValues() throws Exception {
        SpreadsheetView sheet = openSheet("<row r=\"1\"><c r=\"B1\"><v>2</v></c><c r=\"C1\"><v>3</v></c></row>", "", true);
        type(sheet, 3, 0, "=SUM(OFFSET(B1,0,1))");
        type(sheet, 3, 1, "=AVERAGEA(H5:H7)");
        type(sheet, 3, 2, "=ROUND(BESSELJ(1.9,2),4)");
        type(sheet, 3, 3, "=ROUND(BESSELY(2.5,1),4)");
        type(sheet, 4, 0, "=1/0");
        type(sheet, 4, 1, "=ISERROR(E1)");
        type(sheet, 5, 0, "100");
        type(sheet, 5, 1, "100");
        type(sheet, 5, 2, "=\"50\"");
        type(sheet, 5, 3, "abc");
        type(sheet, 6, 0, "=NPV(0.1,F1:F4)");
        type(sheet, 7, 0, "=MATCH(100,E1:F1,0)");
        assertEquals("3 #DIV/0! 0.3299 0.1459", sheet.sheetState.getText(3, 0) + " " + sheet.sheetState.getText(3, 1) + " "
                + sheet.sheetState.getText(3, 2) + " " + sheet.sheetState.getText(3, 3));
        assertEquals("TRUE $211.12", sheet.sheetState.getText(4, 1) + " " + sheet.sheetState.getText(6, 0));
        assertEquals("2", sheet.sheetState.getText(7, 0));
    }
}
