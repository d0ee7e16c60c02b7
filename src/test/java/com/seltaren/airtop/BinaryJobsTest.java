package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.EditText;

import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;
import com.valroro.spreadsheet.SpreadsheetView;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import formula.BaseDocument;
import formula.ByteArraySource;
import formula.ByteArrayWriter;
import formula.ByteBlock2;
import formula.CellError;
import formula.CompoundFile;
import formula.CurrencyData;
import formula.DataNode;
import formula.DocRecordStub;
import formula.DocumentConverter;
import formula.IntHolder2;
import formula.ListParagraph;
import formula.LookupTable2;
import formula.MergedRange;
import formula.PasswordDialogFragment;
import formula.PasswordMode;
import formula.PlaceholderContainer;
import formula.PresentationDocument;
import formula.ShapeConverter;
import formula.Shape2;
import formula.ShapeBase2;
import formula.ShapeGroup;
import formula.ShapeGroup3;
import formula.SheetModel;
import formula.SlideBase;
import formula.StringValue;
import formula.TableStyleManager;
import formula.Tally;
import formula.TextBuffer;
import formula.ValueList;
import formula.ValueSlot2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.broker.StubBroker;

/** The editor's binary formats (.doc, .xls, .ppt), opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BinaryJobsTest {
    private StubBroker broker;
    private ActivityController<ShareConnectO2Activity> editor;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        // The user leaves the editor: the file is told that editing is over, which ends its preview.
        if (editor != null)
            editor.pause().stop().destroy();
        EditorJobsTest.endSession(broker);
    }

    private ActivityController<ShareConnectO2Activity> open(String name, ByteBlock2 data) throws Exception {
        editor = EditorJobsTest.openSaved(broker, fileNamed(name, data));
        return editor;
    }

    static File fileNamed(String name, ByteBlock2 data) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "binary-" + System.nanoTime() + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((byte[]) data.getData(), 0, data.length());
        }
        return file;
    }

    /** A .doc of two paragraphs, saved by the engine's own writer. */
    static ByteBlock2 wordFile() {
        ShapeGroup document = DocumentConverter.createFromTemplate(WordprocessorView.pageSizeFor("A4"));
        document.insertText(document.getCursor(0), new StringValue("Dear Alice\rSee you soon"));
        ByteBlock2 data = DocumentConverter.exportDocument(document, new ValueSlot2(), new DocRecordStub());
        assertNotNull(data);
        return data;
    }

    /** The document the editor's view holds once the file is open. */
    private static BaseDocument opened(ActivityController<ShareConnectO2Activity> editor) throws Exception {
        AppTestSupport.await(() -> view(editor) != null && view(editor).document != null, 10000);
        Office2DocumentView view = view(editor);
        assertNotNull("the editor shows no document", view);
        return view.document.slide;
    }

    private static Office2DocumentView view(ActivityController<ShareConnectO2Activity> editor) {
        return (Office2DocumentView) editor.get().findViewById(R.id.o2__document_view);
    }

    private static String text(BaseDocument document) {
        TextBuffer buffer = new TextBuffer();
        ((ShapeGroup) document).store.writeText(buffer, false);
        return buffer.toString();
    }

    // An .xls on the computer opens for editing in the sheet with its cells and its formula (an area in a
    // function); what is typed in the grid, a percentage and a merge from the Format popover and the
    // password set in the editor are in the workbook the menu's Save sends back, which a wrong password
    // does not open.
    @Test
    public void xlsOpensAndSavesEditWithPassword() throws Exception {
        TableStyleManager book = DocumentConverter.createWorkbook(new StringValue("Costs"));
        book.getTableAt(0).setCellValue(1, 2, new StringValue("Rent"), new CellError());
        book.getTableAt(0).setCellValue(3, 1, new StringValue("50"), new CellError());
        book.getTableAt(0).setCellValue(4, 0, new StringValue("=SUM(D1:D2)"), new CellError());
        File file = fileNamed("costs.xls", DocumentConverter.writePresentation(book, new ValueSlot2(), new Tally()));
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        SpreadsheetView sheet = SheetJobsTest.sheetView(editor.get());
        assertEquals("Rent =SUM(D1:D2) 50", sheet.sheetState.getText(1, 2) + " " + sheet.sheetState.getFormula(4, 0) + " " + sheet.sheetState.getText(4, 0));
        SheetJobsTest.type(sheet, 3, 0, "950");
        SheetJobsTest.type(sheet, 4, 1, "=D1*2");
        SheetJobsTest.type(sheet, 5, 2, "0.25");
        SheetJobsTest.select(sheet, 5, 2);
        SheetJobsTest.formatAsPercentage(editor.get());
        assertEquals("25.00%", sheet.sheetState.getText(5, 2));
        SheetJobsTest.pick(SpreadsheetView.getGridView(sheet), 3, 4, 3);
        SheetJobsTest.openFormat(editor.get(), 2).findViewById(R.id.o2__merge_cells).performClick();
        setPassword(editor, "Tulip-7");
        SheetJobsTest.menu(editor.get(), R.id.o2__menu_save);
        ByteBlock2 saved = new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath()));
        Tally wrong = new Tally();
        wrong.setPassword(new StringValue("tulip-7"));
        ValueSlot2 error = new ValueSlot2();
        assertNull(DocumentConverter.readPresentation(saved, error, wrong));
        assertEquals(32770, error.state);
        Tally right = new Tally();
        right.setPassword(new StringValue("Tulip-7"));
        SheetModel reopened = DocumentConverter.readPresentation(saved, new ValueSlot2(), right).getTableAt(0);
        assertEquals("Rent 950", reopened.getCellValueText(1, 2) + " " + reopened.getCellValueText(3, 0));
        assertEquals("=SUM(D1:D2) 1000", reopened.getCellFormulaText(4, 0) + " " + reopened.getCellValueText(4, 0));
        assertEquals("=D1*2 1900", reopened.getCellFormulaText(4, 1) + " " + reopened.getCellValueText(4, 1));
        assertEquals("25.00%", reopened.getCellValueText(5, 2).toString());
        MergedRange merge = (MergedRange) CurrencyData.get(reopened.mergedRanges, 0);
        assertEquals("3 3 1 0", merge.row + " " + merge.col + " " + merge.rowSpan + " " + merge.colSpan);
    }

    /** Sets the password from the editor's menu: entered, then confirmed. */
    static void setPassword(ActivityController<ShareConnectO2Activity> editor, String password) throws Exception {
        Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_set_password);
        enterPassword(editor, password);
        AppTestSupport.await(() -> ((PasswordDialogFragment) editor.get().getFragmentManager().findFragmentByTag("PasswordDialog")).mode == PasswordMode.CONFIRM_MODE, 10000);
        enterPassword(editor, password);
        String set = editor.get().getString(R.string.o2__password_saved_message);
        AppTestSupport.await(() -> set.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Saves in the editor; the file goes back to the computer, whose copy is returned. */
    private ByteBlock2 save(File file) throws Exception {
        ((IDataFragment) editor.get().getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG)).getCurrentFile().save(editor.get(), null);
        return new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath()));
    }

    // A .ppt on the computer opens for editing in the presentation editor with its slides, their shapes and
    // flags (read through the engine's records); a shape added in the editor, text typed into the
    // title's text box on the slide and a slide unhidden from its thumbnail's menu are in the file
    // saved back (menu's Save).
    @Test
    public void pptOpensAndSavesShapesAndFlags() throws Exception {
        PresentationDocument deck = ShapeConverter.createDefaultSettings();
        ListParagraph title = deck.addSlide(0).addRect(1, 1, 4, 1).getTextBox(true).getOrCreateImage();
        title.insertText(title.getCursor(0), new StringValue("Agenda"));
        deck.addSlide(1).setHidden(true); // hidden
        File file = fileNamed("talk.ppt", ShapeConverter.writeDocument(deck, new ValueSlot2(), new SlideBase()));
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        PresentationDocument shown = (PresentationDocument) opened(editor);
        assertEquals(2, CurrencyData.count((ValueList) shown.slides));
        assertEquals(deck.slideWidth, shown.slideWidth, 0.01);
        assertEquals(true, shown.getSlide(1).hidden);
        assertEquals("[RoundRectShape Agenda]", shapes(shown.getSlide(0)));
        com.valroro.presentation.PresentationView slides = (com.valroro.presentation.PresentationView) view(editor);
        shown.getSlide(0).addEllipse(2, 2, 1, 1);
        com.valroro.presentation.SingleSlideView slideView = com.valroro.presentation.PresentationView.getSlideView(slides);
        ShapeGroup3 drawing = (ShapeGroup3) shown.getSlide(0).children.childAt(0);
        OoxmlJobsTest.typeInto(slideView, slideView.findViewForShape(drawing).findViewForShape(drawing.childAt(0)), "Our ");
        OoxmlJobsTest.thumbnailMenu(slides, 1, editor.get().getString(R.string.o2__menu_unhide));
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        PresentationDocument reopened = ShapeConverter.createSettings(
                new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new SlideBase());
        assertEquals(false, reopened.getSlide(1).hidden);
        assertEquals("[RoundRectShape Our Agenda, EllipseShape]", shapes(reopened.getSlide(0)));
    }

    // A .ppt box "Basses in red" with a red last word: text typed into it and saved, the computer's
    // copy has the words in the colours the editor showed, and the box filled or not as it showed.
    @Test
    public void pptRedWordKeptThroughEditAndSave() throws Exception {
        formula.CharStyle red = new formula.CharStyle();
        red.setTextColor(0xFFFF0000);
        File file = pptBox("talk.ppt", "Basses in red", 10, red);
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        ShapeGroup3 drawing = (ShapeGroup3) ((PresentationDocument) opened(editor)).getSlide(0).children.childAt(0);
        com.valroro.presentation.SingleSlideView slideView = com.valroro.presentation.PresentationView.getSlideView((com.valroro.presentation.PresentationView) view(editor));
        OoxmlJobsTest.typeInto(slideView, slideView.findViewForShape(drawing).findViewForShape(drawing.childAt(0)), "Our ");
        String shown = looks((Shape2) drawing.childAt(0));
        assertTrue(shown, shown.startsWith("ffff0000 "));
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        PresentationDocument reopened = ShapeConverter.createSettings(
                new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new SlideBase());
        assertEquals(shown, looks((Shape2) ((ShapeGroup3) reopened.getSlide(0).children.childAt(0)).childAt(0)));
    }

    // A .ppt's box at 22 pt, "Bass Alto" (centred) then "Tenor": typed into, "Bass" made bold and
    // "Alto" italic from Format's Text tab, "Tenor" bulleted and centred from its Paragraph tab; the
    // computer's copy opens with each of them, and both paragraphs at 22 pt.
    @Test
    @org.robolectric.annotation.Config(shadows = {WordJobsTest.PlatformTabHost.class, WordJobsTest.PlatformTabSpec.class})
    public void pptTextFormatsAndParagraphsAreKept() throws Exception {
        formula.CharStyle size = new formula.CharStyle();
        size.setFontScale(22);
        File file = pptBox("choir.ppt", "Bass Alto\rTenor", 0, size);
        WordJobsTest.editor = editor = EditorJobsTest.openRemoteForEdit(broker, file);
        ShapeGroup3 drawing = (ShapeGroup3) ((PresentationDocument) opened(editor)).getSlide(0).children.childAt(0);
        com.valroro.presentation.SingleSlideView slideView = com.valroro.presentation.PresentationView.getSlideView((com.valroro.presentation.PresentationView) view(editor));
        android.view.View box = slideView.findViewForShape(drawing).findViewForShape(drawing.childAt(0));
        OoxmlJobsTest.typeInto(slideView, box, "Our ");
        com.valroro.wordprocessor.CoreTextScrollView typed = ((com.valroro.notes.ItemOverlayView) box).floatingView;
        WordJobsTest.fontStyles(typed, 4, 8).getChildAt(0).performClick();
        AppTestSupport.await(() -> WordJobsTest.style(typed, 5).bold, 5000);
        WordJobsTest.fontStyles(typed, 9, 13).getChildAt(1).performClick();
        AppTestSupport.await(() -> WordJobsTest.style(typed, 10).italic, 5000);
        WordJobsTest.bullets(typed, 16).getChildAt(0).performClick();
        AppTestSupport.await(() -> typed.getCurrentParagraph().getListKind() == formula.BulletType._pls_bulleted, 5000);
        WordJobsTest.centre(typed, 16);
        AppTestSupport.await(() -> typed.getCurrentParagraph().alignment == formula.TextAlignment._ta_center, 5000);
        String shown = choir(typed.getDocument());
        assertEquals("true false false true 22.0 22.0 _ta_center _pls_none _ta_center _pls_bulleted", shown);
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        PresentationDocument reopened = ShapeConverter.createSettings(
                new ByteBlock2().assignData(Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath())), new ValueSlot2(), new SlideBase());
        assertEquals(shown, choir(((Shape2) ((ShapeGroup3) reopened.getSlide(0).children.childAt(0)).childAt(0)).getTextBox(false).getOrCreateImage()));
    }

    /** "Our Bass Alto" / "Tenor": Bass's and Alto's bold and italic, both paragraphs' sizes, alignments and list kinds. */
    private static String choir(formula.Document text) {
        formula.CharStyle bass = text.getCursor(5).findPrecedingText(), alto = text.getCursor(10).findPrecedingText(),
                tenor = text.getCursor(16).findPrecedingText();
        formula.Paragraph2 first = text.getCursor(5).findSpanHere().getStyle(), second = text.getCursor(16).findSpanHere().getStyle();
        return bass.isBold() + " " + bass.isItalic() + " " + alto.isBold() + " " + alto.isItalic() + " " + bass.getFontScale() + " "
                + tenor.getFontScale() + " " + first.alignment + " " + first.getListKind() + " " + second.alignment + " " + second.getListKind();
    }

    /** A .ppt on the computer whose one slide holds a box with the words, those from the given place on in the style. */
    private static File pptBox(String name, String words, int from, formula.CharStyle style) throws Exception {
        PresentationDocument deck = ShapeConverter.createDefaultSettings();
        ListParagraph text = deck.addSlide(0).addRect(1, 1, 4, 2).getTextBox(true).getOrCreateImage();
        text.insertText(text.getCursor(0), new StringValue(words));
        text.applyStyle(text.getCursor(from), text.getCursor(words.length()), style);
        return fileNamed(name, ShapeConverter.writeDocument(deck, new ValueSlot2(), new SlideBase()));
    }

    /** The colours of the last and the first word of "Our Basses in red" in the shape, and its fill type. */
    private static String looks(Shape2 shape) {
        ListParagraph text = shape.getTextBox(false).getOrCreateImage();
        return Integer.toHexString(text.getCursor(16).findPrecedingText().getTextColor()) + " "
                + Integer.toHexString(text.getCursor(2).findPrecedingText().getTextColor()) + " " + (shape.findFill() == null ? null : shape.findFill().fillType);
    }

    /** The kinds and texts of a slide's shapes, inside its drawing's group. */
    static String shapes(PlaceholderContainer slide) {
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < CurrencyData.sizeOf(slide.children.children); i++) {
            ShapeBase2 child = slide.children.childAt(i);
            for (int j = 0; child instanceof ShapeGroup3 && j < CurrencyData.sizeOf(((ShapeGroup3) child).children); j++) {
                Shape2 shape = (Shape2) ((ShapeGroup3) child).childAt(j);
                TextBuffer text = new TextBuffer();
                if (shape.getTextBox(false) != null)
                    shape.getTextBox(false).getOrCreateImage().store.writeText(text, false);
                kinds.add((shape.getClass().getSimpleName() + " " + text.toString().trim()).trim());
            }
        }
        return kinds.toString();
    }

    // A .ppt whose slide list holds a text record the reader does not take (a MasterTextPropAtom in
    // place of the first slide's persist atom): opening it ends, the editor shows the deck or closes,
    // rather than reading the list for ever.
    @Test
    public void pptWithAnUnreadSlideListRecordStopsLoading() throws Exception {
        PresentationDocument deck = ShapeConverter.createDefaultSettings();
        deck.addSlide(0);
        deck.addSlide(1);
        ByteBlock2 data = ShapeConverter.writeDocument(deck, new ValueSlot2(), new SlideBase());
        byte[] bytes = java.util.Arrays.copyOf((byte[]) data.getData(), data.length());
        int at = 0;
        while (get32(bytes, at) != 0x0FF0000F || get32(bytes, at + 8) != 0x03F30000)
            at++;
        put32(bytes, at + 8, 0x0FA20000);
        editor = EditorJobsTest.openSaved(broker, fileNamed("talk.ppt", new ByteBlock2().assignData(bytes)));
        AppTestSupport.await(() -> editor.get().isFinishing() || (view(editor) != null && view(editor).document != null), 20000);
    }

    // A .ppt saved as a .pptx: the editor writes a presentation package with its slides.
    @Test
    public void pptSavedAsPptxHoldsItsSlides() throws Exception {
        PresentationDocument deck = ShapeConverter.createDefaultSettings();
        deck.addSlide(0);
        deck.addSlide(1);
        File file = fileNamed("talk.ppt", ShapeConverter.writeDocument(deck, new ValueSlot2(), new SlideBase()));
        editor = EditorJobsTest.openSaved(broker, file);
        opened(editor);
        ((com.valroro.o2.api.IDataFragment) editor.get().getFragmentManager().findFragmentByTag(com.valroro.o2.api.O2Activity.DATA_FRAGMENT_TAG))
                .getCurrentFile().save(editor.get(), com.valroro.o2.api.O2FileType.PPTX);
        long before = file.length();
        AppTestSupport.await(() -> file.length() != before, 20000);
        PresentationDocument saved = ShapeConverter.readPresentationBytes(
                new ByteBlock2().assignData(java.nio.file.Files.readAllBytes(file.toPath())), new ValueSlot2(), new SlideBase());
        assertEquals(2, CurrencyData.count((ValueList) saved.slides));
    }

    // A password-protected .doc: the editor asks for the password, refuses a wrong one and asks
    // again, and opens the document with the right one.
    @Test
    public void protectedDocAsksForPasswordAndRefusesWrongOne() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = open("secret.doc", encrypt(wordFile(), "Tulip-7"));
        enterPassword(editor, "tulip-7");
        AppTestSupport.await(() -> editor.get().getString(R.string.o2__incorrect_password).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(editor.get().getString(R.string.o2__incorrect_password), ShadowToast.getTextOfLatestToast());
        assertNull(view(editor));
        enterPassword(editor, "Tulip-7");
        assertEquals("Dear Alice\rSee you soon", text(opened(editor)).replace("\r\n", "\r").replace('\n', '\r').trim());
    }

    // A .doc whose "Line one" breaks (Word's line break, 11) before "Line two" opens as one paragraph drawn on
    // two lines; typed into and saved, the computer's copy holds the break as 11 and opens the same.
    @Test
    @org.robolectric.annotation.Config(shadows = WordJobsTest.FontMetricsPaint.class)
    public void docLineBreakIsShownAndKept() throws Exception {
        ShapeGroup letter = DocumentConverter.createFromTemplate(WordprocessorView.pageSizeFor("A4"));
        letter.insertText(letter.getCursor(0), new StringValue("Line one\u2028Line two"));
        File file = fileNamed("note.doc", DocumentConverter.exportDocument(letter, new ValueSlot2(), new DocRecordStub()));
        java.util.function.Predicate<CoreTextScrollView> shown = view -> {
            int two = WordJobsTest.text(view).indexOf("Line two");
            return WordJobsTest.text(view).contains("Line one\u2028Line two\r") && WordJobsTest.x(view, two) == WordJobsTest.x(view, 0)
                    && view.editor.getPointAt(view.getDocument().getCursor(two), true, false).y > view.editor.getPointAt(view.getDocument().getCursor(0), true, false).y;
        };
        CoreTextScrollView view = WordJobsTest.edit(broker, file);
        editor = WordJobsTest.editor;
        assertTrue(WordJobsTest.text(view), shown.test(view));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hi ", 1);
        WordJobsTest.menu(R.id.o2__menu_save);
        WordJobsTest.reopenCopy(broker, file, shown);
        editor = WordJobsTest.editor;
        byte[] saved = Files.readAllBytes(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName()).toPath());
        IntHolder2 n = new IntHolder2(0);
        byte[] word = CompoundFile.readDocument(new ByteArraySource(saved, saved.length), new ValueSlot2()).findData(new StringValue("\\WordDocument"), n);
        String text = new String(word, 0x400, 2 * get32(word, 0x4C), StandardCharsets.UTF_16LE);
        assertTrue(text, text.contains("Hi Line one\u000BLine two"));
    }

    // The readers' password results, on which the editor asks: none given (32768), a wrong one
    // (32770); the right one opens an .xls whose records after FILEPASS are encrypted.
    @Test
    public void passwordResultsOfDocAndXlsReaders() throws Exception {
        ByteBlock2 doc = encrypt(wordFile(), "Tulip-7");
        ValueSlot2 error = new ValueSlot2();
        assertNull(DocumentConverter.readDocument(doc, error, new DocRecordStub()));
        assertEquals(32768, error.state);
        DocRecordStub wrong = new DocRecordStub();
        wrong.setPassword(new StringValue("Tulip-8"));
        error = new ValueSlot2();
        assertNull(DocumentConverter.readDocument(doc, error, wrong));
        assertEquals(32770, error.state);

        TableStyleManager book = DocumentConverter.createWorkbook(new StringValue("Costs"));
        book.getTableAt(0).setCellValue(1, 2, new StringValue("Rent"), new CellError());
        ByteBlock2 xls = encryptWorkbook(DocumentConverter.writePresentation(book, new ValueSlot2(), new Tally()), "Tulip-7");
        error = new ValueSlot2();
        assertNull(DocumentConverter.readPresentation(xls, error, new Tally()));
        assertEquals(32768, error.state);
        Tally bad = new Tally();
        bad.setPassword(new StringValue("tulip-7"));
        error = new ValueSlot2();
        assertNull(DocumentConverter.readPresentation(xls, error, bad));
        assertEquals(32770, error.state);
        Tally right = new Tally();
        right.setPassword(new StringValue("Tulip-7"));
        TableStyleManager opened = DocumentConverter.readPresentation(xls, new ValueSlot2(), right);
        assertEquals("Costs", opened.getTableStyleName(0).toString());
        assertEquals("Rent", opened.getTableAt(0).getCellValueText(1, 2).toString());
    }

    private static void enterPassword(ActivityController<ShareConnectO2Activity> editor, String password) throws Exception {
        AppTestSupport.await(() -> {
            Fragment f = editor.get().getFragmentManager().findFragmentByTag("PasswordDialog");
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing();
        }, 10000);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) editor.get().getFragmentManager()
                .findFragmentByTag("PasswordDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.o2__text_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * The .doc encrypted with RC4 as Word does it: the encryption header (version 1.1, salt,
     * sealed verifier and its MD5) heads the table stream, and both streams are encrypted in
     * 512-byte blocks, a new key each block, with the FIB's first 68 bytes and the header left plain.
     */
    private static ByteBlock2 encrypt(ByteBlock2 doc, String password) throws Exception {
        LookupTable2 storage = CompoundFile.readDocument(new ByteArraySource(doc.getData(), doc.length()), new ValueSlot2());
        IntHolder2 n = new IntHolder2(0);
        byte[] word = storage.findData(new StringValue("\\WordDocument"), n);
        word = Arrays.copyOf(word, n.value);
        byte[] table = storage.findData(new StringValue("\\1Table"), n);
        byte[] salt = new byte[16];
        for (int i = 0; i < 16; i++) salt[i] = (byte) (11 * i + 5);
        byte[] verifier = "a-verifier-16byt".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = rc4(key(password, salt, 0), concat(verifier, MessageDigest.getInstance("MD5").digest(verifier)));
        byte[] header = new byte[52];
        header[0] = 1;
        header[2] = 1;
        System.arraycopy(salt, 0, header, 4, 16);
        System.arraycopy(sealed, 0, header, 20, 32);
        byte[] plainTable = concat(header, Arrays.copyOf(table, n.value));
        // The table's structures move behind the header: fcPlcfBteChpx, fcPlcfBtePapx, fcClx.
        for (int at : new int[] { 0xFA, 0x102, 0x1A2 })
            put32(word, at, get32(word, at) + 52);
        word[0x0B] |= 0x01; // fEncrypted
        byte[] sealedWord = blocks(word, password, salt, 68);
        byte[] sealedTable = blocks(plainTable, password, salt, 52);

        LookupTable2 out = CompoundFile.newDocument();
        DataNode body = out.createEntry(new StringValue("WordDocument"));
        body.setData(sealedWord, sealedWord.length, false);
        DataNode tableNode = out.createEntry(new StringValue("1Table"));
        tableNode.setData(sealedTable, sealedTable.length, false);
        body.right = tableNode;
        out.root = body;
        ByteArrayWriter writer = new ByteArrayWriter(0);
        CompoundFile.writeDocument(writer, out, new ValueSlot2());
        byte[] bytes = writer.toByteArray(n);
        return new ByteBlock2().assignData(Arrays.copyOf(bytes, n.value));
    }

    /**
     * The .xls encrypted as Excel does it: a FILEPASS record (RC4, the same header) after the
     * first BOF, every later record body encrypted with the stream's 1024-byte block keys, the
     * record headers, BOF and the sheets' stream offsets in BOUNDSHEET left plain.
     */
    private static ByteBlock2 encryptWorkbook(ByteBlock2 xls, String password) throws Exception {
        LookupTable2 storage = CompoundFile.readDocument(new ByteArraySource(xls.getData(), xls.length()), new ValueSlot2());
        IntHolder2 n = new IntHolder2(0);
        byte[] book = storage.findData(new StringValue("\\Workbook"), n);
        byte[] salt = new byte[16];
        for (int i = 0; i < 16; i++) salt[i] = (byte) (7 * i + 1);
        byte[] verifier = "xls-verifier-16b".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = rc4(key(password, salt, 0), concat(verifier, MessageDigest.getInstance("MD5").digest(verifier)));
        byte[] filePass = new byte[4 + 2 + 52];
        filePass[0] = 0x2F;
        filePass[2] = 54;
        filePass[4] = 1;
        filePass[6] = 1;
        filePass[8] = 1;
        System.arraycopy(salt, 0, filePass, 10, 16);
        System.arraycopy(sealed, 0, filePass, 26, 32);
        int bofEnd = 4 + ((book[2] & 0xff) | (book[3] & 0xff) << 8);
        byte[] plain = concat(concat(Arrays.copyOf(book, bofEnd), filePass), Arrays.copyOfRange(book, bofEnd, n.value));
        for (int pos = 0; pos + 4 <= plain.length; pos += 4 + ((plain[pos + 2] & 0xff) | (plain[pos + 3] & 0xff) << 8))
            if (plain[pos] == (byte) 0x85 && plain[pos + 1] == 0)
                put32(plain, pos + 4, get32(plain, pos + 4) + filePass.length);
        byte[] stream = new byte[plain.length];
        for (int block = 0; block * 1024 < plain.length; block++) {
            int at = block * 1024;
            byte[] part = rc4(key(password, salt, block), Arrays.copyOfRange(plain, at, Math.min(at + 1024, plain.length)));
            System.arraycopy(part, 0, stream, at, part.length);
        }
        byte[] out = plain.clone();
        for (int pos = bofEnd + filePass.length; pos + 4 <= out.length;) {
            int type = (out[pos] & 0xff) | (out[pos + 1] & 0xff) << 8;
            int end = pos + 4 + ((out[pos + 2] & 0xff) | (out[pos + 3] & 0xff) << 8);
            int from = pos + 4 + (type == 0x85 ? 4 : 0);
            if (type != 0x0809)
                System.arraycopy(stream, from, out, from, end - from);
            pos = end;
        }
        LookupTable2 result = CompoundFile.newDocument();
        DataNode node = result.createEntry(new StringValue("Workbook"));
        node.setData(out, out.length, false);
        result.root = node;
        ByteArrayWriter writer = new ByteArrayWriter(0);
        CompoundFile.writeDocument(writer, result, new ValueSlot2());
        byte[] bytes = writer.toByteArray(n);
        return new ByteBlock2().assignData(Arrays.copyOf(bytes, n.value));
    }

    private static byte[] blocks(byte[] plain, String password, byte[] salt, int plainPrefix) throws Exception {
        byte[] sealed = new byte[plain.length];
        for (int block = 0; block * 512 < plain.length; block++) {
            int at = block * 512;
            byte[] part = rc4(key(password, salt, block), Arrays.copyOfRange(plain, at, Math.min(at + 512, plain.length)));
            System.arraycopy(part, 0, sealed, at, part.length);
        }
        System.arraycopy(plain, 0, sealed, 0, plainPrefix);
        return sealed;
    }

    private static byte[] key(String password, byte[] salt, int block) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] h0 = md5.digest(password.getBytes(StandardCharsets.UTF_16LE));
        for (int i = 0; i < 16; i++) {
            md5.update(h0, 0, 5);
            md5.update(salt);
        }
        byte[] h1 = md5.digest();
        md5.update(h1, 0, 5);
        md5.update(new byte[] { (byte) block, (byte) (block >> 8), 0, 0 });
        return md5.digest();
    }

    private static byte[] rc4(byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("ARCFOUR");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return c.doFinal(data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int get32(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    private static void put32(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++)
            b[at + i] = (byte) (v >> (8 * i));
    }
}
