package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.io.File;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.airtop.views.DashBoardActivity;
import com.seltaren.airtop.views.FileProcessDialogActivity;
import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.seltaren.worxdesktop.R;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.document.DataFragment;
import com.valroro.presentation.PresentationView;
import com.valroro.spreadsheet.SpreadsheetView;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import formula.ByteBlock2;
import formula.CrossFadeTransition;
import formula.CurrencyData;
import formula.DefaultSettings;
import formula.DocRecordStub;
import formula.DocumentConverter;
import formula.PresentationDocument;
import formula.ShapeConverter;
import formula.ShapeGroup;
import formula.SlideBase;
import formula.SlideItem;
import formula.TableStyleManager;
import formula.Tally;
import formula.TextBuffer;
import formula.ValueSlot2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.broker.StubBroker;

/**
 * New office files, from the app's start: in a session's dashboard, the files page's create menu makes a new
 * document, workbook or presentation and opens it empty in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDocumentJobsTest {
    private StubBroker broker;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        EditorJobsTest.endSession(broker);
    }

    /** In the computer's Documents folder, taps the files page's create button; returns the editor it opens. */
    private ActivityController<ShareConnectO2Activity> create(int button) throws Exception {
        return create(button, true);
    }

    /**
     * Taps the files page's create button, in the computer's Documents folder or at the top folder,
     * and opens the editor the app starts; returns the editor.
     */
    private ActivityController<ShareConnectO2Activity> create(int button, boolean inDocuments) throws Exception {
        File notes = File.createTempFile("notes", ".txt");
        EditorJobsTest.remoteFolder(broker, notes);
        DashBoardActivity dashboard = EditorJobsTest.openDashboard(broker);
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        View documents = EditorJobsTest.fileRow(dashboard, "Documents");
        if (inDocuments) {
            documents.performClick();
            EditorJobsTest.fileRow(dashboard, notes.getName());
        }
        ViewGroup menu = (ViewGroup) dashboard.getFilesFab().findViewById(R.id.menu_options);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        menu.findViewById(button).performClick();
        Intent intent = AppTestSupport.awaitStarted(ShareConnectO2Activity.class, 10000);
        ActivityController<ShareConnectO2Activity> editor = Robolectric.buildActivity(ShareConnectO2Activity.class, intent).setup();
        AppTestSupport.await(() -> {
            DataFragment data = (DataFragment) editor.get().getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG);
            return data != null && ReflectionHelpers.getField(data, "documentHolder") != null;
        }, 20000);
        return editor;
    }

    /**
     * The menu's Save, and OK on the name the upload screen offers: the new file is sent to the
     * computer's folder; returns the computer's copy.
     */
    private ByteBlock2 saveAndUpload(ActivityController<ShareConnectO2Activity> editor) throws Exception {
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(com.valroro.o2.api.R.id.o2__menu_save));
        Intent upload = AppTestSupport.awaitStarted(FileProcessDialogActivity.class, 20000);
        String name = upload.getStringExtra("fileName");
        Robolectric.buildActivity(FileProcessDialogActivity.class, upload).setup().get().findViewById(R.id.ok_btn_id).performClick();
        AppTestSupport.await(() -> broker.lastHost.getReceived().contains("upload " + name), 20000);
        File copy = new File(System.getProperty("g2p.remoteRoot"), "Documents/" + name);
        return new ByteBlock2().assignData(java.nio.file.Files.readAllBytes(copy.toPath()));
    }

    private static SlideItem document(ActivityController<ShareConnectO2Activity> editor) {
        return ReflectionHelpers.getField(editor.get().getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG), "documentHolder");
    }

    // A new workbook opens in the sheet with one empty sheet named from the initial sheet name; a
    // number typed into A1 is in the workbook the computer receives.
    @Test
    public void newWorkbookIsTypedIntoAndUploaded() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = create(R.id.create_excel);
        TableStyleManager book = (TableStyleManager) document(editor).slide;
        assertEquals(1, CurrencyData.countOf(book.tables));
        assertEquals("Sheet1", book.getTableStyleName(0).toString());
        SpreadsheetView[] sheet = new SpreadsheetView[1];
        AppTestSupport.await(() -> {
            sheet[0] = find(editor.get().getWindow().getDecorView(), SpreadsheetView.class);
            return sheet[0] != null && sheet[0].sheetState != null && sheet[0].sheetState.sheet != null;
        }, 10000);
        assertEquals("", sheet[0].sheetState.getText(0, 0));
        android.widget.EditText field = com.valroro.spreadsheet.FormulaBar.getFormulaField(sheet[0].formulaBar);
        field.setText("42");
        field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        AppTestSupport.await(() -> "42".equals(book.getTableAt(0).getCellValueText(0, 0).toString()), 10000);
        TableStyleManager uploaded = DocumentConverter.readPresentation(saveAndUpload(editor), new ValueSlot2(), new Tally());
        assertEquals("42", uploaded.getTableAt(0).getCellValueText(0, 0).toString());
    }

    // A new workbook made at the top folder of the files page: its save asks for a name, and a typed
    // name is taken.
    @Test
    public void newWorkbookIsNamedAtTheTopFolder() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = create(R.id.create_excel, false);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(com.valroro.o2.api.R.id.o2__menu_save));
        Intent named = AppTestSupport.awaitStarted(FileProcessDialogActivity.class, 20000);
        android.app.Activity dialog = Robolectric.buildActivity(FileProcessDialogActivity.class, named).setup().get();
        ((android.widget.EditText) dialog.findViewById(R.id.fileName)).setText("Budget");
        assertTrue(dialog.findViewById(R.id.ok_btn_id).isEnabled());
    }

    // A new document opens empty in the word-processing view; the text typed into it is in the
    // document the computer receives.
    @Test
    public void newDocumentIsTypedIntoAndUploaded() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = create(R.id.create_document);
        ShapeGroup doc = (ShapeGroup) document(editor).slide;
        assertSame(doc, wordView(editor).document.slide);
        assertEquals("", text(doc));
        AppTestSupport.await(() -> {
            CoreTextScrollView view = (CoreTextScrollView) editor.get().findViewById(com.valroro.o2.api.R.id.o2__document_textview);
            return view != null && view.editor != null && view.isEditable();
        }, 10000);
        ((CoreTextScrollView) editor.get().findViewById(com.valroro.o2.api.R.id.o2__document_textview))
                .onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hello", 1);
        assertEquals("Hello", text(DocumentConverter.readDocument(saveAndUpload(editor), new ValueSlot2(), new DocRecordStub())));
    }

    /** The word-processing view, once it holds the document. */
    static WordprocessorView wordView(ActivityController<ShareConnectO2Activity> editor) throws Exception {
        WordprocessorView[] view = new WordprocessorView[1];
        AppTestSupport.await(() -> (view[0] = find(editor.get().getWindow().getDecorView(), WordprocessorView.class)) != null
                && view[0].document != null, 10000);
        return view[0];
    }

    static String text(ShapeGroup doc) {
        TextBuffer text = new TextBuffer();
        doc.store.writeText(text, false);
        return text.toString().replaceAll("[\\x00-\\x1f]+$", "");
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // A new presentation opens with one slide, made from its layout: its title placeholder takes
    // the typed text, which is in the presentation the computer receives.
    @Test
    public void newPresentationIsTypedIntoAndUploaded() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = create(R.id.create_ppt);
        PresentationDocument deck = (PresentationDocument) document(editor).slide;
        PresentationView view = (PresentationView) editor.get().findViewById(com.valroro.o2.api.R.id.o2__document_view);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View slide = PresentationView.getSlideView(view);
        OoxmlJobsTest.typeInto(slide, PresentationView.getSlideView(view).findViewForShape(deck.getSlide(0).children.childAt(0)), "Plans");
        PresentationDocument uploaded = ShapeConverter.createSettings(saveAndUpload(editor), new ValueSlot2(), new SlideBase());
        assertEquals("[RoundRectShape Plans, RoundRectShape]", BinaryJobsTest.shapes(uploaded.getSlide(0)));
    }

    // A new presentation's slide pane's new-slide button adds a second slide from the layout
    // picker, and the slide show plays it with the slide's transition.
    @Test
    public void newPresentationAddsSlideAndPlays() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = create(R.id.create_ppt);
        PresentationDocument deck = (PresentationDocument) document(editor).slide;
        assertEquals(1, CurrencyData.countOf(deck.slides));
        PresentationView view = (PresentationView) editor.get().findViewById(com.valroro.o2.api.R.id.o2__document_view);
        OoxmlJobsTest.insertSlide(editor);
        assertEquals(2, CurrencyData.countOf(deck.slides));

        // The new slide's transition, as a loaded slide holds it: a fast cross fade.
        DefaultSettings fade = new DefaultSettings();
        fade.transitionKind = ReflectionHelpers.<Integer>getStaticField(Class.forName("formula.TransitionKind"), "CROSS_FADE");
        fade.transitionSpeed = ReflectionHelpers.<Integer>getStaticField(Class.forName("formula.DurationKind"), "FAST");
        deck.getSlide(1).setText(fade);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(com.valroro.o2.api.R.id.o2__menu_play));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(PresentationView.isPlaying(view));
        View screen = PresentationView.getScrollView(view);
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ReflectionHelpers.getField(PresentationView.getSlideView(view), "slideListener") instanceof CrossFadeTransition);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, ReflectionHelpers.<Integer>getField(view, "currentSlideIndex").intValue());
        assertEquals(View.INVISIBLE, view.findViewById(com.valroro.o2.api.R.id.o2__presentation_imageOverlay).getVisibility());
    }

}
