package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import formula.ByteBlock2;
import formula.CellError;
import formula.SheetModel;
import formula.TableStyleManager;
import formula.Tally;
import formula.PresentationDocument;
import formula.PlaceholderContainer;
import formula.PictureShape;
import com.valroro.notes.ImageFrameView;
import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;
import formula.SlideBase;
import formula.SlidePart;
import formula.XmlElement;
import formula.DocRecordStub;
import formula.ShapeConverter;
import formula.ShapeGroup;
import formula.StringValue;
import formula.TextBuffer;
import formula.ValueSlot2;
import stub.broker.StubBroker;

/** The editor's jobs on the zipped XML documents (.docx, .xlsx, .pptx) saved on the device, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OoxmlJobsTest {
    private StubBroker broker;
    private ActivityController<ShareConnectO2Activity> editor;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        // The editor is closed, as the user leaves it, so its document and tasks end with the test.
        if (editor != null)
            editor.pause().stop().destroy();
        EditorJobsTest.endSession(broker);
    }

    private static File newFile(String name) {
        File file = new File(System.getProperty("java.io.tmpdir"), "ooxml-" + System.nanoTime() + "/" + name);
        file.getParentFile().mkdirs();
        return file;
    }

    private static String types(String part, String type) {
        return "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"" + part + "\" ContentType=\"" + type + "\"/></Types>";
    }

    static String rels(String... idTypeTarget) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < idTypeTarget.length; i += 3)
            s.append("<Relationship Id=\"").append(idTypeTarget[i]).append("\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/")
                    .append(idTypeTarget[i + 1]).append("\" Target=\"").append(idTypeTarget[i + 2]).append("\"/>");
        return s.append("</Relationships>").toString();
    }

    /** The document view of the editor, once the editor holds the loaded document. */
    static Office2DocumentView documentView(ActivityController<ShareConnectO2Activity> editor) throws Exception {
        AppTestSupport.await(() -> {
            Office2DocumentView view = (Office2DocumentView) editor.get().findViewById(R.id.o2__document_view);
            return view != null && view.document != null && view.document.slide != null;
        }, 20000);
        return (Office2DocumentView) editor.get().findViewById(R.id.o2__document_view);
    }

    /** Saves through the file, as the editor's save does, and waits for the saved file to change. */
    private static void save(ActivityController<ShareConnectO2Activity> editor, File file) throws Exception {
        byte[] old = Files.readAllBytes(file.toPath());
        ((IDataFragment) editor.get().getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG))
                .getCurrentFile().save(editor.get(), null);
        AppTestSupport.await(() -> !java.util.Arrays.equals(old, readQuietly(file)), 20000);
    }

    private static byte[] readQuietly(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String text(ShapeGroup document) {
        TextBuffer buffer = new TextBuffer();
        document.store.writeText(buffer, false);
        // One line a paragraph, without the closing paragraph mark.
        return buffer.toString().replaceAll("\\r\\n?|\\n", "|").replaceAll("[|\\x00-\\x1f]+$", "");
    }

    // Text that XML must escape (&, <, >, quotes) and empty paragraphs keep their places when a
    // document is written to a package and read back.
    @Test
    public void docxPackageKeepsEscapedTextAndEmptyParagraphs() throws Exception {
        ShapeGroup document = ShapeConverter.createDocument(com.valroro.wordprocessor.WordprocessorView.pageSizeFor("A4"));
        document.insertText(document.getCursor(0), new StringValue("R&D <budget> \"5\" 'ok'\r\rEnd"));
        ValueSlot2 error = new ValueSlot2();
        ByteBlock2 saved = ShapeConverter.exportDocument(document, error, new DocRecordStub());
        assertTrue(String.valueOf(error.value), saved != null);
        ShapeGroup reopened = ShapeConverter.readDocument(saved, error, new DocRecordStub());
        assertTrue(String.valueOf(error.value), reopened != null);
        assertEquals("R&D <budget> \"5\" 'ok'||End", text(reopened));
        TextBuffer before = new TextBuffer(), after = new TextBuffer();
        document.store.writeText(before, false);
        reopened.store.writeText(after, false);
        assertEquals("no paragraph added by a save", before.toString(), after.toString());
    }

    // A .xlsx saved on the device opens in the spreadsheet with its shared-string, inline and number
    // cells on each sheet, and a cell changed in the editor is in the saved workbook.
    @Test
    public void savedXlsxOpensEditsAndSaves() throws Exception {
        File file = newFile("budget.xlsx");
        String ns = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
        EditorJobsTest.writeZip(file,
                "[Content_Types].xml", types("/xl/workbook.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"),
                "_rels/.rels", rels("rId1", "officeDocument", "xl/workbook.xml"),
                "xl/workbook.xml", "<?xml version=\"1.0\"?><workbook " + ns + "><sheets><sheet name=\"Costs\" sheetId=\"1\" r:id=\"rId1\"/>"
                        + "<sheet name=\"Notes\" sheetId=\"2\" r:id=\"rId2\"/></sheets></workbook>",
                "xl/_rels/workbook.xml.rels", rels("rId1", "worksheet", "worksheets/sheet1.xml", "rId2", "worksheet", "worksheets/sheet2.xml",
                        "rId3", "sharedStrings", "sharedStrings.xml"),
                "xl/sharedStrings.xml", "<?xml version=\"1.0\"?><sst " + ns + "><si><t>Rent</t></si><si><r><t>Po</t></r><r><t>wer</t></r></si></sst>",
                "xl/worksheets/sheet1.xml", "<?xml version=\"1.0\"?><worksheet " + ns + "><sheetData>"
                        + "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\"><v>950</v></c></row>"
                        + "<row r=\"3\"><c r=\"A3\" t=\"s\"><v>1</v></c><c r=\"C3\" t=\"inlineStr\"><is><t>due</t></is></c></row></sheetData></worksheet>",
                "xl/worksheets/sheet2.xml", "<?xml version=\"1.0\"?><worksheet " + ns + "><sheetData><row r=\"2\"><c r=\"B2\" t=\"inlineStr\"><is><t>paid</t></is></c></row>"
                        + "</sheetData></worksheet>");
        editor = EditorJobsTest.openSaved(broker, file);
        TableStyleManager workbook = (TableStyleManager) documentView(editor).document.slide;
        SheetModel costs = workbook.getTableAt(0);
        assertEquals("Costs", workbook.getTableStyleName(0).toString());
        assertEquals("Rent", costs.getCellValueText(0, 0).toString());
        assertEquals("950", costs.getCellValueText(1, 0).toString());
        assertEquals("Power", costs.getCellValueText(0, 2).toString());
        assertEquals("due", costs.getCellValueText(2, 2).toString());
        assertEquals("paid", workbook.getTableAt(1).getCellValueText(1, 1).toString());

        costs.setCellValue(1, 0, new StringValue("1000"), new CellError());
        save(editor, file);
        ValueSlot2 error = new ValueSlot2();
        TableStyleManager reopened = ShapeConverter.readPresentation(new ByteBlock2().assignData(Files.readAllBytes(file.toPath())), error, new Tally());
        assertTrue(String.valueOf(error.value), reopened != null);
        assertEquals("1000", reopened.getTableAt(0).getCellValueText(1, 0).toString());
        assertEquals("Power", reopened.getTableAt(0).getCellValueText(0, 2).toString());
        assertEquals("Notes", reopened.getTableStyleName(1).toString());
        assertEquals("paid", reopened.getTableAt(1).getCellValueText(1, 1).toString());
    }

    static String slideXml(String text, String more) {
        return "<?xml version=\"1.0\"?><p:sld xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
                + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
                + "<p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
                + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Title\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"457200\" y=\"274638\"/><a:ext cx=\"8229600\" cy=\"1143000\"/></a:xfrm></p:spPr>"
                + "<p:txBody><a:bodyPr/><a:p><a:r><a:t>" + text + "</a:t></a:r></a:p></p:txBody></p:sp>" + more + "</p:spTree></p:cSld></p:sld>";
    }

    /** The text (a:t) of a slide's part, run after run. */
    private static String slideText(PresentationDocument presentation, int index) {
        StringBuilder text = new StringBuilder();
        collectText(((SlidePart) presentation.getSlide(index).tableRef).getRootElement(), text);
        return text.toString();
    }

    private static void collectText(XmlElement element, StringBuilder text) {
        for (int i = 0; element.getChild(i) != null; i++) {
            XmlElement child = element.getChild(i);
            if (child.equalsString("a:t"))
                text.append(child.getText(true).toString());
            else
                collectText(child, text);
        }
    }

    private static final String PNS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

    /** The deck's master: a blue background and no shapes. */
    static final String MASTER = "<?xml version=\"1.0\"?><p:sldMaster " + PNS + "><p:cSld><p:bg><p:bgPr><a:solidFill><a:srgbClr val=\"0000FF\"/>"
            + "</a:solidFill></p:bgPr></p:bg><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/>"
            + "<p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/></p:spTree></p:cSld><p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" "
            + "accent1=\"accent1\" accent2=\"accent2\" accent3=\"accent3\" accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\" hlink=\"hlink\" "
            + "folHlink=\"folHlink\"/><p:sldLayoutIdLst><p:sldLayoutId id=\"2147483649\" r:id=\"rId1\"/></p:sldLayoutIdLst></p:sldMaster>";

    /**
     * A .pptx of its slides (slide1, slide2 and so on, each with its .rels, then any further parts)
     * on one layout and a master with a blue background.
     */
    static File deck(String... slides) throws Exception {
        File file = newFile("talk.pptx");
        String pml = "application/vnd.openxmlformats-officedocument.presentationml.";
        String overrides = "", ids = "";
        java.util.List<String> links = new java.util.ArrayList<>(java.util.List.of("rId1", "slideMaster", "slideMasters/slideMaster1.xml")), slideParts = new java.util.ArrayList<>();
        int count = 0;
        while (2 * count < slides.length && slides[2 * count].startsWith("<")) {
            int n = ++count;
            overrides += "<Override PartName=\"/ppt/slides/slide" + n + ".xml\" ContentType=\"" + pml + "slide+xml\"/>";
            ids += "<p:sldId id=\"" + (255 + n) + "\" r:id=\"rId" + (n + 1) + "\"/>";
            links.addAll(java.util.List.of("rId" + (n + 1), "slide", "slides/slide" + n + ".xml"));
            slideParts.addAll(java.util.List.of("ppt/slides/slide" + n + ".xml", slides[2 * n - 2], "ppt/slides/_rels/slide" + n + ".xml.rels", slides[2 * n - 1]));
        }
        String[] parts = {
                "[Content_Types].xml", types("/ppt/presentation.xml", pml + "presentation.main+xml").replace("</Types>", overrides
                        + "<Override PartName=\"/ppt/slideMasters/slideMaster1.xml\" ContentType=\"" + pml + "slideMaster+xml\"/>"
                        + "<Override PartName=\"/ppt/slideLayouts/slideLayout1.xml\" ContentType=\"" + pml + "slideLayout+xml\"/></Types>"),
                "_rels/.rels", rels("rId1", "officeDocument", "ppt/presentation.xml"),
                "ppt/presentation.xml", "<?xml version=\"1.0\"?><p:presentation " + PNS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
                        + "<p:sldIdLst>" + ids + "</p:sldIdLst>"
                        + "<p:sldSz cx=\"9144000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>",
                "ppt/_rels/presentation.xml.rels", rels(links.toArray(new String[0])),
                "ppt/slideMasters/slideMaster1.xml", MASTER,
                "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml"),
                "ppt/slideLayouts/slideLayout1.xml", "<?xml version=\"1.0\"?><p:sldLayout " + PNS + "><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/>"
                        + "<p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/></p:spTree></p:cSld></p:sldLayout>",
                "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("rId1", "slideMaster", "../slideMasters/slideMaster1.xml")};
        slideParts.addAll(0, java.util.List.of(parts));
        for (int i = 2 * count; i < slides.length; i += 2) {
            // A further part named as one of the deck's own (its master) takes that one's place.
            int own = slideParts.indexOf(slides[i]);
            if (own >= 0)
                slideParts.set(own + 1, slides[i + 1]);
            else
                slideParts.addAll(java.util.List.of(slides[i], slides[i + 1]));
        }
        EditorJobsTest.writeZip(file, slideParts.toArray(new String[0]));
        return file;
    }

    /** A .pptx of two slides, "Agenda" and "Results". */
    static File agendaAndResults() throws Exception {
        String layout = rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        return deck(slideXml("Agenda", ""), layout, slideXml("Results", ""), layout);
    }

    // A .pptx on the computer opens in the presentation editor with one slide for each slide of its
    // slide list, in order; a thumbnail held and dragged past the next one moves its slide there in
    // the deck saved back to the computer.
    @Test
    public void pptxSlideDraggedInTheSlideListIsSaved() throws Exception {
        String layout = rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        File file = deck(slideXml("Agenda", ""), layout, slideXml("Results", ""), layout);
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        PresentationView view = (PresentationView) documentView(editor);
        PresentationDocument presentation = (PresentationDocument) view.document.slide;
        assertEquals(10.0, presentation.slideWidth, 0.001);
        assertEquals("Agenda", slideText(presentation, 0));
        assertEquals("Results", slideText(presentation, 1));
        assertTrue(presentation.getSlide(2) == null);

        // A finger on the first thumbnail of the slide pane, held for a long press, then drawn past the second.
        dragThumbnail(view, 0, 1);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        PresentationDocument reopened = ShapeConverter.readPresentationBytes(
                new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new SlideBase());
        assertEquals("Results", slideText(reopened, 0));
        assertEquals("Agenda", slideText(reopened, 1));
    }

    // The first of four thumbnails dragged one place forward: the editor's slide list, the
    // thumbnails and the deck saved back to the computer all read 1 0 2 3.
    @Test
    public void pptxSlideDraggedOnePlaceForwardMovesInTheEditorAsInTheSavedDeck() throws Exception {
        String layout = rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        String[] names = {"Agenda", "Results", "Plans", "Questions"};
        File file = deck(slideXml(names[0], ""), layout, slideXml(names[1], ""), layout, slideXml(names[2], ""), layout, slideXml(names[3], ""), layout);
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        PresentationView view = (PresentationView) documentView(editor);
        PresentationDocument presentation = (PresentationDocument) view.document.slide;
        dragThumbnail(view, 0, 1);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        PresentationDocument reopened = ShapeConverter.readPresentationBytes(
                new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new SlideBase());
        int[] order = {1, 0, 2, 3};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[order[i]], slideText(reopened, i));
            assertEquals(names[order[i]], slideText(presentation, i));
            assertTrue(view.slideList.getSlide(i).slide == presentation.getSlide(i));
        }
    }

    /** The index-th thumbnail of the slide pane held for a long press, then drawn past the next places thumbnails and let go. */
    static void dragThumbnail(PresentationView view, int index, int places) {
        android.view.View pane = view.thumbnailScrollView;
        float x = thumbnail(view, index)[0], y = thumbnail(view, index)[1], size = view.slideList.getWidth() / (float) view.slideList.items.size();
        long t = android.os.SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Half a thumbnail a step: each place is passed once the finger is more than a thumbnail past the dragged one's place.
        for (int step = 1; step <= 2 * places + 1; step++) {
            pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000 + step * 50, android.view.MotionEvent.ACTION_MOVE, x + step * size / 2, y, 0));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, x + (places + 0.5f) * size, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The middle of the index-th thumbnail of the slide pane, in the pane's own coordinates. */
    static float[] thumbnail(PresentationView view, int index) {
        int[] at = new int[2], origin = new int[2];
        view.slideList.getLocationInWindow(at);
        view.thumbnailScrollView.getLocationInWindow(origin);
        float size = view.slideList.getWidth() / (float) view.slideList.items.size();
        return new float[] {at[0] - origin[0] + (index + 0.5f) * size, at[1] - origin[1] + view.slideList.getHeight() / 2f};
    }

    /** A tap on the index-th thumbnail of the slide pane: it selects that slide, or opens the selected slide's menu. */
    static void tapThumbnail(PresentationView view, int index) {
        float[] at = thumbnail(view, index);
        long t = android.os.SystemClock.uptimeMillis();
        view.thumbnailScrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.thumbnailScrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** The index-th slide selected and its thumbnail's menu opened with a second tap, where the item named is picked. */
    static void thumbnailMenu(PresentationView view, int index, String item) {
        tapThumbnail(view, index);
        tapThumbnail(view, index);
        android.view.View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        menu.findViewsWithText(found, item, android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.view.View) found.get(0).getParent()).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The slide pane's new-slide button, and the layout picker's first layout: a slide after the selected one. */
    static void insertSlide(ActivityController<ShareConnectO2Activity> editor) throws Exception {
        editor.get().findViewById(R.id.o2__new_slide_button).performClick();
        AppTestSupport.await(() -> editor.get().getFragmentManager().findFragmentByTag("InsertSlideDialogFragment") != null, 5000);
        android.app.DialogFragment picker = (android.app.DialogFragment) editor.get().getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
        android.widget.GridView grid = (android.widget.GridView) picker.getDialog().findViewById(R.id.o2__gridview);
        AppTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    /**
     * A text box of the slide view: a tap on it selects it, a double tap starts editing at the
     * touch point (near its top left corner), and the keyboard types.
     */
    static void typeInto(android.view.View slide, android.view.View box, String text) {
        int[] at = new int[2], origin = new int[2];
        box.getLocationInWindow(at);
        slide.getLocationInWindow(origin);
        float x = at[0] - origin[0] + 2, y = at[1] - origin[1] + 2;
        for (int tap = 0; tap < 3; tap++) {
            long t = android.os.SystemClock.uptimeMillis();
            slide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            slide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(tap == 0 ? 500 : 100));
        }
        ((com.valroro.notes.ItemOverlayView) box).floatingView.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text, 1);
    }

    // A slide inserted into a .pptx on the computer from the layout picker (the master's layout)
    // follows the selected slide in the deck saved back to the computer.
    @Test
    public void slideInsertedIntoPptxIsSaved() throws Exception {
        String layout = rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        File file = deck(slideXml("Agenda", ""), layout, slideXml("Results", ""), layout);
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        documentView(editor);
        insertSlide(editor);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        File copy = EditorJobsTest.remoteCopy(broker, file);
        PresentationDocument reopened = ShapeConverter.readPresentationBytes(new ByteBlock2().assignData(Files.readAllBytes(copy.toPath())), new ValueSlot2(), new SlideBase());
        assertEquals("Agenda", slideText(reopened, 0));
        assertEquals("", slideText(reopened, 1));
        assertEquals("Results", slideText(reopened, 2));
    }

    // Insert > Shape on a .pptx slide, "Ferry" typed into it and Save pressed while it is still typed
    // in: the computer's copy has the text; a presentation's menu offers no Search.
    @Test
    public void textTypedIntoANewShapeIsSavedAtOnce() throws Exception {
        File file = agendaAndResults();
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        PresentationView view = (PresentationView) documentView(editor);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).getOptionsMenu().findItem(R.id.o2__menu_search) == null);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_new_shape));
        WordJobsTest.pickFirstShape(editor.get());
        PlaceholderContainer slide = ((PresentationDocument) view.document.slide).getSlide(0);
        AppTestSupport.await(() -> slide.children.childAt(1) != null, 5000);
        SingleSlideView slideView = PresentationView.getSlideView(view);
        typeInto(slideView, slideView.findViewForShape(slide.children.childAt(1)), "Ferry");
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        PresentationDocument reopened = ShapeConverter.readPresentationBytes(
                new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new SlideBase());
        assertEquals("AgendaFerry", slideText(reopened, 0));
    }

    // The second tap on the selected thumbnail opens its menu: a strip of items no taller than they
    // are, with a line of its own between each two of them.
    @Test
    public void thumbnailMenuShowsItsItemsBetweenLines() throws Exception {
        editor = EditorJobsTest.openRemoteForEdit(broker, agendaAndResults());
        PresentationView view = (PresentationView) documentView(editor);
        tapThumbnail(view, 0);
        tapThumbnail(view, 0);
        android.view.View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.view.ViewGroup tracks = (android.view.ViewGroup) menu.findViewById(R.id.o2__tracks);
        assertTrue(tracks.getChildCount() >= 3);
        int tall = tracks.getChildAt(0).getHeight();
        assertTrue(tall > 0 && tracks.getHeight() == tall);
        for (int i = 1; i < tracks.getChildCount(); i += 2) {
            android.view.View line = tracks.getChildAt(i);
            assertTrue(line.getWidth() + "x" + line.getHeight(), line.getWidth() > 0 && line.getWidth() <= 4 && line.getHeight() == tall);
        }
    }

    // A slide of a .pptx shows its text box, its picture and its master's background, takes its
    // transition from the file, and its text edited in the slide view is in the saved package,
    // without the picture deleted from its menu.
    @Test
    public void pptxSlideShowsItsShapesAndSavesAnEditedText() throws Exception {
        String png = new String(java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="), "ISO-8859-1");
        String picture = "<p:pic><p:nvPicPr><p:cNvPr id=\"3\" name=\"Logo\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr><p:blipFill><a:blip r:embed=\"rId2\"/>"
                + "</p:blipFill><p:spPr><a:xfrm><a:off x=\"914400\" y=\"2743200\"/><a:ext cx=\"914400\" cy=\"914400\"/></a:xfrm></p:spPr></p:pic>";
        File file = deck(slideXml("Agenda", picture).replace("<a:r>", "<a:r><a:rPr sz=\"3600\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:rPr>"),
                rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml", "rId2", "image", "../media/image1.png"),
                slideXml("Results", ""), rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml"), "ppt/media/image1.png", png);
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        PresentationDocument presentation = (PresentationDocument) documentView(editor).document.slide;
        PlaceholderContainer slide = presentation.getSlide(0);
        assertEquals(0x0000FFFF, slide.resolveFillFormat().getColor());
        SingleSlideView slideView = PresentationView.getSlideView((PresentationView) documentView(editor));
        assertTrue(slideView.findViewForShape(slide.children.childAt(1)) instanceof ImageFrameView);
        assertTrue(((PictureShape) slide.children.childAt(1)).imageData.image.length() > 0);
        // The screen shows the slide fitted to it: the picture is drawn at the slide's scale (1 inch of a 10-inch slide).
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        PresentationView.getScrollView((PresentationView) documentView(editor)).draw(screen);
        java.util.regex.Matcher drawn = java.util.regex.Pattern.compile("Bitmap for \\d+ bytes .* width=([0-9.]+)").matcher(org.robolectric.Shadows.shadowOf(screen).getDescription());
        assertTrue(slideView.getWidth() > 0 && drawn.find());
        assertEquals(slideView.getWidth() / 10f, Float.parseFloat(drawn.group(1)), 1);

        // Text typed into the title's text box; a tap on the picture ends editing; the save sends the deck back.
        typeInto(slideView, slideView.findViewForShape(slide.children.childAt(0)), "Our ");
        android.view.View logo = slideView.findViewForShape(slide.children.childAt(1));
        long t = android.os.SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
        logo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
        assertTrue(slideView.getSelectedView() == logo);
        // A second tap on the selected picture opens its menu, whose Delete takes it off the slide.
        logo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_DOWN, logo.getWidth() / 2f, logo.getHeight() / 2f, 0));
        logo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 520, android.view.MotionEvent.ACTION_UP, logo.getWidth() / 2f, logo.getHeight() / 2f, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        java.util.ArrayList<android.view.View> delete = new java.util.ArrayList<>();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(delete, "Delete", android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.view.View) delete.get(0).getParent()).performClick();
        assertTrue(slide.children.childAt(1) == null);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(com.valroro.o2.api.R.id.o2__menu_save));
        File copy = EditorJobsTest.remoteCopy(broker, file);
        PresentationDocument reopened = ShapeConverter.readPresentationBytes(new ByteBlock2().assignData(Files.readAllBytes(copy.toPath())), new ValueSlot2(), new SlideBase());
        assertEquals("Our Agenda", slideText(reopened, 0));
        assertTrue(reopened.getSlide(0).children.childAt(1) == null);
        // The title keeps its 36 pt red.
        formula.CharStyle title = ((formula.Shape2) reopened.getSlide(0).children.childAt(0)).getTextBox(false).getOrCreateImage().getCursor(5).findPrecedingText();
        assertEquals(36.0 + " " + Integer.toHexString(0xFFFF0000), title.getFontScale() + " " + Integer.toHexString(title.getTextColor()));
    }

    // A title placeholder with no frame of its own opens in its place on the master, in the master's
    // title style (centred, 44 pt, bold); a box's centred bulleted bold "Oars" and numbered italic
    // "Paddles" open so. In the box being edited, Format makes "canoes" bold and centres and bullets
    // its paragraph; the computer's copy opened again keeps them all.
    @Test
    @org.robolectric.annotation.Config(shadows = {WordJobsTest.PlatformTabHost.class, WordJobsTest.PlatformTabSpec.class})
    public void pptxTextFormatsOpenTakeFormatAndAreSaved() throws Exception {
        String title = "<p:sp><p:nvSpPr><p:cNvPr id=\"3\" name=\"Title 1\"/><p:cNvSpPr/><p:nvPr><p:ph type=\"title\"/></p:nvPr></p:nvSpPr><p:spPr/>"
                + "<p:txBody><a:bodyPr/><a:p><a:r><a:t>Boats</a:t></a:r></a:p></p:txBody></p:sp>";
        String master = MASTER.replace("</p:spTree>", title.replace("<p:spPr/>", "<p:spPr><a:xfrm><a:off x=\"914400\" y=\"457200\"/>"
                + "<a:ext cx=\"7315200\" cy=\"914400\"/></a:xfrm></p:spPr>") + "</p:spTree>").replace("</p:sldMaster>",
                "<p:txStyles><p:titleStyle><a:lvl1pPr algn=\"ctr\"><a:defRPr sz=\"4400\" b=\"1\"/></a:lvl1pPr></p:titleStyle></p:txStyles></p:sldMaster>");
        File file = deck(slideXml("", title).replace("<a:p><a:r><a:t></a:t></a:r></a:p>", "<a:p><a:r><a:t>Rafts and canoes</a:t></a:r></a:p>"
                + "<a:p><a:pPr algn=\"ctr\"><a:buChar char=\"-\"/></a:pPr><a:r><a:rPr b=\"1\"/><a:t>Oars</a:t></a:r></a:p><a:p><a:pPr marL=\"457200\" "
                + "indent=\"-228600\"><a:buAutoNum type=\"arabicPeriod\"/></a:pPr><a:r><a:rPr i=\"1\"/><a:t>Paddles</a:t></a:r></a:p>"),
                rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml"), "ppt/slideMasters/slideMaster1.xml", master);
        editor = WordJobsTest.editor = EditorJobsTest.openRemoteForEdit(broker, file);
        PlaceholderContainer slide = ((PresentationDocument) documentView(editor).document.slide).getSlide(0);
        SingleSlideView slideView = PresentationView.getSlideView((PresentationView) documentView(editor));
        android.view.View shown = slideView.findViewForShape(slide.children.childAt(1));
        float inch = slideView.getWidth() / 10f;
        assertEquals("1.0 0.5 8", Math.round(shown.getLeft() / inch * 2) / 2f + " " + Math.round(shown.getTop() / inch * 2) / 2f
                + " " + Math.round(shown.getWidth() / inch));
        String opened = formats(slide);
        assertEquals(" [_ta_center _pls_none 0.0 44.0] BBoBaBtBsB | [_ta_left _pls_none 0.0 11.0] Rafts and canoes [_ta_center _pls_bulleted 0.0 11.0] "
                + "OBaBrBsB [_ta_left _pls_numbered 0.5 11.0] PIaIdIdIlIeIsI |", opened);

        android.view.View box = slideView.findViewForShape(slide.children.childAt(0));
        typeInto(slideView, box, "");
        com.valroro.wordprocessor.CoreTextScrollView text = ((com.valroro.notes.ItemOverlayView) box).floatingView;
        WordJobsTest.fontStyles(text, 10, 16).getChildAt(0).performClick();
        AppTestSupport.await(() -> WordJobsTest.style(text, 11).bold, 5000);
        WordJobsTest.bullets(text, 2).getChildAt(0).performClick();
        AppTestSupport.await(() -> text.getCurrentParagraph().getListKind() == formula.BulletType._pls_bulleted, 5000);
        WordJobsTest.centre(text);
        AppTestSupport.await(() -> text.getCurrentParagraph().alignment == formula.TextAlignment._ta_center, 5000);
        String edited = formats(slide);
        assertEquals(opened.replace("_ta_left _pls_none 0.0 11.0] Rafts and canoes", "_ta_center _pls_bulleted 0.0 11.0] Rafts and cBaBnBoBeBsB"), edited);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        PresentationDocument reopened = ShapeConverter.readPresentationBytes(
                new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new SlideBase());
        assertEquals(edited, formats(reopened.getSlide(0)));
    }

    /**
     * The title's and the box's text, each paragraph after its alignment, list kind, left indent and
     * size, each letter followed by B when bold and I when italic.
     */
    private static String formats(PlaceholderContainer slide) {
        StringBuilder s = new StringBuilder();
        for (int shape : new int[] {1, 0}) {
            formula.Document text = ((formula.Shape2) slide.children.childAt(shape)).getTextBox(false).getOrCreateImage();
            for (int i = 0; i < text.store.getExtent() - 1; i++) {
                formula.CharStyle style = text.getCursor(i + 1).findPrecedingText();
                formula.Paragraph2 paragraph = text.getCursor(i).findSpanHere().getStyle();
                if (i == 0 || text.charAt(i - 1) == '\r')
                    s.append(" [").append(paragraph.alignment).append(" ").append(paragraph.getListKind()).append(" ")
                            .append(paragraph.getIndent() == null ? 0 : paragraph.getIndent().getIndent()).append(" ").append(style.getFontScale()).append("] ");
                if (text.charAt(i) != '\r')
                    s.append(text.charAt(i)).append(style.isBold() ? "B" : "").append(style.isItalic() ? "I" : "");
            }
            s.append(" |");
        }
        return s.toString();
    }

    // A .pptx deck plays with the transitions of its slides: the slide show's tap moves on to the
    // second slide with its fade.
    @Test
    public void pptxDeckPlaysWithItsTransitions() throws Exception {
        String layout = rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        File file = deck(slideXml("Agenda", ""), layout,
                slideXml("Results", "").replace("</p:sld>", "<p:transition spd=\"fast\"><p:fade/></p:transition></p:sld>"), layout);
        editor = EditorJobsTest.openSaved(broker, file);
        PresentationView view = (PresentationView) documentView(editor);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(com.valroro.o2.api.R.id.o2__menu_play));
        AppTestSupport.await(() -> PresentationView.isPlaying(view), 5000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View screen = PresentationView.getScrollView(view), slide = PresentationView.getSlideView(view);
        float x = slide.getLeft() + slide.getWidth() / 2f, y = slide.getTop() + slide.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.await(() -> org.robolectric.util.ReflectionHelpers.getField(slide, "slideListener") instanceof formula.CrossFadeTransition, 5000);
    }

    // In the slide show, a finger held on the slide shows the laser pointer, and lifting it hides it.
    @Test
    public void slideShowShowsTheLaserPointerWhileAFingerIsHeld() throws Exception {
        String layout = rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        editor = EditorJobsTest.openSaved(broker, deck(slideXml("Agenda", ""), layout, slideXml("Results", ""), layout));
        PresentationView view = (PresentationView) documentView(editor);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(com.valroro.o2.api.R.id.o2__menu_play));
        AppTestSupport.await(() -> PresentationView.isPlaying(view), 5000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View screen = PresentationView.getScrollView(view), pointer = editor.get().findViewById(com.valroro.o2.api.R.id.o2__laser_pointer);
        android.view.View slide = PresentationView.getSlideView(view);
        float x = slide.getLeft() + slide.getWidth() / 2f, y = slide.getTop() + slide.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(android.view.View.VISIBLE, pointer.getVisibility());
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(android.view.View.GONE, pointer.getVisibility());
    }

    // A chart on a slide of a .pptx (a graphic frame naming its chart part) is a chart shape that
    // the slide view draws with its series.
    @Test
    public void pptxSlideDrawsItsChart() throws Exception {
        String frame = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"4\" name=\"Chart\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + "<p:xfrm><a:off x=\"914400\" y=\"1828800\"/><a:ext cx=\"4572000\" cy=\"3429000\"/></p:xfrm><a:graphic><a:graphicData uri=\"c\">"
                + "<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" r:id=\"rId2\"/></a:graphicData></a:graphic></p:graphicFrame>";
        String layout = rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        editor = EditorJobsTest.openSaved(broker, deck(slideXml("Sales", frame), rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml",
                "rId2", "chart", "../charts/chart1.xml"), slideXml("Results", ""), layout, "ppt/charts/chart1.xml", CHART));
        PresentationView view = (PresentationView) documentView(editor);
        PlaceholderContainer slide = ((PresentationDocument) view.document.slide).getSlide(0);
        assertDrawsBars(PresentationView.getSlideView(view).findViewForShape(slide.children.childAt(1)), 0xff4f81bd);
    }

    // A bar chart whose 3-D view gives rotY and perspective, whose bars give their gap width and
    // overlap, whose series its index and order and whose date axis its label offset, without values,
    // and beside it a doughnut chart whose hole size and series explosion have no value (each then is
    // its default): both open on the slide as chart shapes, and the bars are drawn as without those values.
    @Test
    public void pptxChartsWithDefaultValuesAreDrawn() throws Exception {
        String frame = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"4\" name=\"Chart\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + "<p:xfrm><a:off x=\"914400\" y=\"1828800\"/><a:ext cx=\"4572000\" cy=\"3429000\"/></p:xfrm><a:graphic><a:graphicData uri=\"c\">"
                + "<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" r:id=\"rId2\"/></a:graphicData></a:graphic></p:graphicFrame>";
        String bars = CHART.replace("<c:chart>", "<c:chart><c:view3D><c:rotY/><c:perspective/></c:view3D>").replace("<c:idx val=\"0\"/><c:order val=\"0\"/>", "<c:idx/><c:order/>")
                .replace("<c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart>", "<c:gapWidth/><c:overlap/><c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart>")
                .replace("c:catAx>", "c:dateAx>").replace("<c:crossAx val=\"2\"/></c:dateAx>", "<c:crossAx val=\"2\"/><c:lblOffset/></c:dateAx>");
        String doughnut = CHART.substring(0, CHART.indexOf("<c:barChart>")) + "<c:doughnutChart><c:varyColors val=\"1\"/>"
                + CHART.substring(CHART.indexOf("<c:ser>"), CHART.indexOf("</c:ser>")) + "<c:explosion/></c:ser><c:firstSliceAng val=\"0\"/><c:holeSize/></c:doughnutChart>"
                + "</c:plotArea></c:chart></c:chartSpace>";
        editor = EditorJobsTest.openSaved(broker, deck(slideXml("Sales", frame + frame.replace("\"4\"", "\"5\"").replace("rId2", "rId3")),
                rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml", "rId2", "chart", "../charts/chart1.xml", "rId3", "chart", "../charts/chart2.xml"),
                "ppt/charts/chart1.xml", bars, "ppt/charts/chart2.xml", doughnut));
        PresentationView view = (PresentationView) documentView(editor);
        PlaceholderContainer slide = ((PresentationDocument) view.document.slide).getSlide(0);
        assertDrawsBars(PresentationView.getSlideView(view).findViewForShape(slide.children.childAt(1)), 0xff4f81bd);
        assertTrue(PresentationView.getSlideView(view).findViewForShape(slide.children.childAt(2)) instanceof com.valroro.notes.ChartFrameView);
    }

    private static final String CHART = "<?xml version=\"1.0\"?><c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" "
            + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><c:chart><c:plotArea><c:layout/><c:barChart><c:barDir val=\"col\"/>"
            + "<c:grouping val=\"clustered\"/><c:ser><c:idx val=\"0\"/><c:order val=\"0\"/><c:val><c:numRef><c:f>Sheet1!$B$2:$B$4</c:f><c:numCache>"
            + "<c:ptCount val=\"3\"/><c:pt idx=\"0\"><c:v>4</c:v></c:pt><c:pt idx=\"1\"><c:v>7</c:v></c:pt><c:pt idx=\"2\"><c:v>2</c:v></c:pt>"
            + "</c:numCache></c:numRef></c:val></c:ser><c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart><c:catAx><c:axId val=\"1\"/>"
            + "<c:crossAx val=\"2\"/></c:catAx><c:valAx><c:axId val=\"2\"/><c:crossAx val=\"1\"/></c:valAx></c:plotArea></c:chart></c:chartSpace>";

    private static void assertDrawsBars(android.view.View chartView, int accent1) {
        assertTrue(chartView instanceof com.valroro.notes.ChartFrameView);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888));
        chartView.draw(canvas);
        // Its three bars, filled with the theme's first accent colour (lighter at their top), standing
        // on one baseline with heights in the ratio of their values 4, 7 and 2.
        org.robolectric.shadows.ShadowCanvas drawn = org.robolectric.Shadows.shadowOf(canvas);
        java.util.List<android.graphics.RectF> paths = new java.util.ArrayList<>();
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            android.graphics.Shader fill = drawn.getDrawnPathPaint(i).getShader();
            if (fill instanceof android.graphics.LinearGradient && android.graphics.Color.toArgb(
                    org.robolectric.util.ReflectionHelpers.<long[]>getField(fill, "mColorLongs")[1]) == accent1) {
                paths.add(new android.graphics.RectF());
                drawn.getDrawnPath(i).computeBounds(paths.get(paths.size() - 1), true);
            }
        }
        assertTrue(paths.stream().anyMatch(tall -> tall.height() > 10 && paths.stream().anyMatch(bar -> Math.abs(bar.bottom - tall.bottom) < 0.1
                && Math.abs(bar.height() - tall.height() * 4 / 7) < 0.5) && paths.stream().anyMatch(bar -> Math.abs(bar.bottom - tall.bottom) < 0.1
                && Math.abs(bar.height() - tall.height() * 2 / 7) < 0.5)));
    }

    // A chart in a sheet's drawing is drawn over the sheet's cells, where its anchor places it, in
    // the colours of the workbook's theme.
    @Test
    public void xlsxSheetDrawsItsChart() throws Exception {
        File file = newFile("sales.xlsx");
        String ns = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
        String cell = "<xdr:col>%d</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>%d</xdr:row><xdr:rowOff>0</xdr:rowOff>";
        EditorJobsTest.writeZip(file,
                "[Content_Types].xml", types("/xl/workbook.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"),
                "_rels/.rels", rels("rId1", "officeDocument", "xl/workbook.xml"),
                "xl/workbook.xml", "<?xml version=\"1.0\"?><workbook " + ns + "><sheets><sheet name=\"Sales\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
                "xl/_rels/workbook.xml.rels", rels("rId1", "worksheet", "worksheets/sheet1.xml", "rId2", "theme", "theme/theme1.xml"),
                "xl/theme/theme1.xml", "<?xml version=\"1.0\"?><a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:themeElements>"
                        + "<a:clrScheme name=\"Sales\"><a:accent1><a:srgbClr val=\"9BBB59\"/></a:accent1></a:clrScheme></a:themeElements></a:theme>",
                "xl/worksheets/sheet1.xml", "<?xml version=\"1.0\"?><worksheet " + ns + "><sheetData><row r=\"2\"><c r=\"B2\"><v>4</v></c></row>"
                        + "<row r=\"3\"><c r=\"B3\"><v>7</v></c></row><row r=\"4\"><c r=\"B4\"><v>2</v></c></row></sheetData><drawing r:id=\"rId1\"/></worksheet>",
                "xl/worksheets/_rels/sheet1.xml.rels", rels("rId1", "drawing", "../drawings/drawing1.xml"),
                "xl/drawings/drawing1.xml", "<?xml version=\"1.0\"?><xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" "
                        + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
                        + "<xdr:twoCellAnchor><xdr:from>" + String.format(cell, 3, 1) + "</xdr:from><xdr:to>" + String.format(cell, 8, 16) + "</xdr:to>"
                        + "<xdr:graphicFrame><xdr:nvGraphicFramePr><xdr:cNvPr id=\"2\" name=\"Chart\"/><xdr:cNvGraphicFramePr/></xdr:nvGraphicFramePr><xdr:xfrm/>"
                        + "<a:graphic><a:graphicData uri=\"c\"><c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" r:id=\"rId1\"/>"
                        + "</a:graphicData></a:graphic></xdr:graphicFrame><xdr:clientData/></xdr:twoCellAnchor></xdr:wsDr>",
                "xl/drawings/_rels/drawing1.xml.rels", rels("rId1", "chart", "../charts/chart1.xml"),
                "xl/charts/chart1.xml", CHART);
        editor = EditorJobsTest.openSaved(broker, file);
        com.valroro.spreadsheet.SpreadsheetView view = (com.valroro.spreadsheet.SpreadsheetView) documentView(editor);
        com.valroro.notes.FloatingItemContainerView drawing = (com.valroro.notes.FloatingItemContainerView) view.scrollView.getChildAt(1);
        android.view.View chartView = drawing.children.get(0);
        // Its top left corner is on the grid's cell D2, where its anchor starts.
        com.valroro.spreadsheet.GridView grid = com.valroro.spreadsheet.SpreadsheetView.getGridView(view);
        assertEquals(grid.columnX(3), drawing.getTranslationX() + chartView.getLeft(), 1);
        assertEquals(grid.rowY(1), drawing.getTranslationY() + chartView.getTop(), 1);
        assertDrawsBars(chartView, 0xff9bbb59);
    }

    // A line chart whose series marker gives its size without a value (the size then is the default)
    // opens on its slide as a chart shape and is drawn.
    @Test
    public void pptxLineChartWithADefaultMarkerSizeIsDrawn() throws Exception {
        String frame = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"4\" name=\"Chart\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + "<p:xfrm><a:off x=\"914400\" y=\"1828800\"/><a:ext cx=\"4572000\" cy=\"3429000\"/></p:xfrm><a:graphic><a:graphicData uri=\"c\">"
                + "<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" r:id=\"rId2\"/></a:graphicData></a:graphic></p:graphicFrame>";
        String chart = CHART.replace("c:barChart>", "c:lineChart>").replace("<c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>", "<c:grouping val=\"standard\"/>")
                .replace("<c:order val=\"0\"/>", "<c:order val=\"0\"/><c:marker><c:symbol val=\"circle\"/><c:size/></c:marker>");
        editor = EditorJobsTest.openSaved(broker, deck(slideXml("Sales", frame), rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml",
                "rId2", "chart", "../charts/chart1.xml"), slideXml("Results", ""), rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml"),
                "ppt/charts/chart1.xml", chart));
        PresentationView view = (PresentationView) documentView(editor);
        PlaceholderContainer slide = ((PresentationDocument) view.document.slide).getSlide(0);
        android.view.View chartView = PresentationView.getSlideView(view).findViewForShape(slide.children.childAt(1));
        assertTrue(chartView instanceof com.valroro.notes.ChartFrameView);
        chartView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
