package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.valroro.spreadsheet.FormulaBar;
import com.valroro.spreadsheet.SpreadsheetView;

import formula.EventBus;

import java.io.File;
import java.lang.reflect.Field;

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
public class SheetJobsTest {
    private StubBroker broker;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetSingletons();
    }

    /** Opens a one-sheet workbook of the given sheet data (the inside of sheetData) in the editor. */
    private SpreadsheetView openSheet(String sheetData, String sheetExtra) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "sheet-" + System.nanoTime() + "/book.xlsx");
        file.getParentFile().mkdirs();
        String main = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        EditorJobsTest.writeZip(file,
                "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                        + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>",
                "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + rel + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>",
                "xl/workbook.xml", "<?xml version=\"1.0\"?><workbook xmlns=\"" + main + "\" xmlns:r=\"" + rel + "\">"
                        + "<sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
                "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + rel + "/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>",
                "xl/worksheets/sheet1.xml", "<?xml version=\"1.0\"?><worksheet xmlns=\"" + main + "\">"
                        + "<sheetData>" + sheetData + "</sheetData>" + sheetExtra + "</worksheet>");
        ActivityController<ShareConnectO2Activity> editor = EditorJobsTest.openSaved(broker, file);
        SpreadsheetView[] found = new SpreadsheetView[1];
        AppTestSupport.await(() -> {
            ShadowLooper.idleMainLooper();
            found[0] = find(editor.get().getWindow().getDecorView());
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

    /** Types the text into the formula bar for the selected cell and presses Enter, as the user does. */
    private static void type(SpreadsheetView sheet, int col, int row, String text) throws Exception {
        SpreadsheetView.getSheet(sheet).moveTo(row, col);
        EditText field = FormulaBar.getFormulaField(sheet.formulaBar);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Lets the editor's event bus deliver: its own thread hands each event on to the main thread. */
    private static void settle() throws Exception {
        Field handler = EventBus.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Looper bus = ((Handler) handler.get(null)).getLooper();
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            Shadows.shadowOf(bus).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    // A value and a formula typed into cells: the formula's cell shows the computed value, and
    // changing the value recalculates it.
    @Test
    public void typedFormulaIsComputedAndRecalculated() throws Exception {
        SpreadsheetView sheet = openSheet("", "");
        type(sheet, 0, 0, "4");
        type(sheet, 1, 0, "=A1*3");
        assertEquals("12", sheet.sheetState.getText(1, 0));
        assertEquals("=A1*3", sheet.sheetState.getFormula(1, 0));
        type(sheet, 0, 0, "5");
        assertEquals("15", sheet.sheetState.getText(1, 0));
    }
}
