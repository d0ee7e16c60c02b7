package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.seltaren.worxdesktop.R;
import com.valroro.wordprocessor.CoreTextPageView;
import com.valroro.wordprocessor.CoreTextScrollView;

import com.valroro.iphone.TEXT_RECT;

import formula.LayoutElement;
import formula.LayoutNode;
import formula.TextLine;

import com.seltaren.airtop.views.ShareConnectO2Activity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

import stub.broker.StubBroker;

/** The word-processing editor's jobs, from the app's start: a .docx saved on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WordJobsTest.FontMetricsPaint.class, WordJobsTest.PlatformTabHost.class,
        WordJobsTest.PlatformTabSpec.class})
public class WordJobsTest {
    /**
     * Robolectric's legacy graphics (this class's mode) measures every font's
     * ascent and descent as 0 and a text's width as its length; these take the usual proportions
     * of the font size instead.
     */
    @Implements(android.graphics.Paint.class)
    public static class FontMetricsPaint extends ShadowPaint {
        @RealObject
        android.graphics.Paint paint;

        @Implementation
        protected float ascent() {
            return -0.93f * paint.getTextSize();
        }

        @Implementation
        protected float descent() {
            return 0.24f * paint.getTextSize();
        }

        @Implementation
        protected float measureText(String text, int start, int end) {
            return 0.5f * paint.getTextSize() * (end - start);
        }
    }

    /**
     * Robolectric's own TabHost keeps the tabs in a list and finds its TabWidget only in an
     * activity's content (a popover's is in a dialog): this lets the platform's TabHost run, so a
     * tab is picked by a tap on its indicator.
     */
    @Implements(android.widget.TabHost.class)
    public static class PlatformTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    /** Its tabs' specs, as the platform's TabHost reads them. */
    @Implements(android.widget.TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    private StubBroker broker;
    static ActivityController<ShareConnectO2Activity> editor;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        EditorJobsTest.endSession(broker);
    }

    /** The letter checked out from the remote computer and opened for editing; its text view once it can be typed in. */
    static CoreTextScrollView edit(StubBroker broker, String body) throws Exception {
        return edit(broker, docx(body));
    }

    static CoreTextScrollView edit(StubBroker broker, File file) throws Exception {
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        AppTestSupport.await(() -> {
            CoreTextScrollView view = (CoreTextScrollView) editor.get().findViewById(R.id.o2__document_textview);
            return view != null && view.editor != null && view.isEditable() && !view.editor.pages.isEmpty();
        }, 20000);
        return (CoreTextScrollView) editor.get().findViewById(R.id.o2__document_textview);
    }

    static void menu(int item) {
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(item));
        idle();
    }

    /** A .docx whose body is the given paragraphs' XML, with the other parts given (name, content). */
    static File docx(String body, String... parts) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "word-" + System.nanoTime() + "/letter.docx");
        file.getParentFile().mkdirs();
        EditorJobsTest.writeZip(file, java.util.stream.Stream.concat(java.util.stream.Stream.of(
                "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>",
                "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
                "word/document.xml", "<?xml version=\"1.0\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                        + "<w:body>" + body + "</w:body></w:document>"), java.util.Arrays.stream(parts)).toArray(String[]::new));
        return file;
    }

    /** A canvas that counts the paths (glyph outlines) drawn on it, and keeps their colours. */
    static final class RecordingCanvas extends Canvas {
        int paths;
        final java.util.List<Integer> colours = new java.util.ArrayList<>();
        final java.util.List<android.graphics.Typeface> typefaces = new java.util.ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
            colours.add(paint.getColor());
            typefaces.add(paint.getTypeface());
        }
    }

    /** The editor, once its word-processing view shows the document's first page. */
    static CoreTextScrollView open(StubBroker broker, String body) throws Exception {
        return open(broker, docx(body));
    }

    static CoreTextScrollView open(StubBroker broker, File file) throws Exception {
        editor = EditorJobsTest.openSaved(broker, file);
        AppTestSupport.await(() -> {
            CoreTextScrollView view = (CoreTextScrollView) editor.get().findViewById(R.id.o2__document_textview);
            return view != null && view.editor != null && view.pageViews.length > 0 && view.pageViews[0] != null
                    && view.pageViews[0].page != null;
        }, 10000);
        return (CoreTextScrollView) editor.get().findViewById(R.id.o2__document_textview);
    }

    /** The document's text as the editor holds it. */
    static String text(CoreTextScrollView view) {
        LayoutNode root = view.editor.story.store;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < root.getExtent(); i++) {
            s.append(root.charAt(i));
        }
        return s.toString();
    }

    // The editor lays out the document's first page and draws its text.
    @Test
    public void pagesAreLaidOutAndDrawn() throws Exception {
        CoreTextScrollView view = open(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        assertTrue(text(view), text(view).startsWith("Dear Alice"));
        CoreTextPageView pageView = view.pageViews[0];
        assertTrue(pageView.page.laidOut);
        RecordingCanvas canvas = new RecordingCanvas();
        pageView.drawAll(canvas);
        // Glyph outlines are drawn as paths.
        assertTrue(canvas.paths > 0);
    }

    // A long letter is laid out page by page: each paragraph's line sits below the one before, a
    // full page breaks to the next, the pages stack one below the other, and a drag scrolls down.
    @Test
    public void longDocumentBreaksIntoScrollingPages() throws Exception {
        CoreTextScrollView view = open(broker, letter(60));
        TextLine column = (TextLine) view.editor.getPage(0, true).frames.get(0);
        TEXT_RECT first = ((LayoutElement) column.items.get(0)).computeBounds();
        assertTrue(((LayoutElement) column.items.get(1)).computeBounds().top >= first.bottom && first.height() > 0);
        assertTrue(column.items.size() < 60);
        assertEquals(2, view.countPages());
        idle();
        assertTrue(view.pageViews[1].getTop() > view.pageViews[0].getBottom());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 350; y >= 0; y -= 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 0, 0));
        idle();
        assertTrue(view.getScrollY() > 0);
    }

    // A full page's text stops at its bottom margin (w:pgMar, 2 inches here): the last line on the
    // first page ends above it, and the rest goes on to the next page.
    @Test
    public void fullPageEndsAtTheBottomMargin() throws Exception {
        CoreTextScrollView view = open(broker, letter(60) + "<w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/>"
                + "<w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"2880\" w:left=\"1440\"/></w:sectPr>");
        TextLine column = (TextLine) view.editor.getPage(0, true).frames.get(0);
        TEXT_RECT last = ((LayoutElement) column.items.get(column.items.size() - 1)).computeBounds();
        assertTrue(last.bottom + " " + column.items.size(), last.bottom <= 9 * 72 && view.countPages() > 1);
    }

    // Zoom: two fingers moving apart zoom the pages in, and the page views grow with the zoom.
    @Test
    public void pinchZoomsThePagesIn() throws Exception {
        CoreTextScrollView view = open(broker, letter(3));
        idle();
        int width = view.pageViews[0].getWidth();
        float zoom = view.getZoomScale();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 150, 170));
        view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 170));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(fingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 150 - 10 * i, 170 + 10 * i));
        }
        view.dispatchTouchEvent(fingers(t, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 270));
        idle();
        assertTrue(view.getZoomScale() > zoom && view.pageViews[0].getWidth() > width);
    }

    /** A touch of two fingers at x0 and x1 (the second only from its pointer-down on), as one event. */
    static MotionEvent fingers(long down, long at, int action, float x0, float x1) {
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 300;
        }
        return MotionEvent.obtain(down, at, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The body of a letter of the given number of one-line paragraphs. */
    static String letter(int paragraphs) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < paragraphs; i++) {
            body.append("<w:p><w:r><w:t>Paragraph ").append(i).append(" of the letter</w:t></w:r></w:p>");
        }
        return body.toString();
    }

    static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // Go to page: the menu's dialog takes a page number and the view scrolls to that page's top.
    @Test
    public void goToPageScrollsToThePage() throws Exception {
        CoreTextScrollView view = open(broker, letter(60));
        assertTrue(org.robolectric.Shadows.shadowOf(editor.get()).clickMenuItem(com.valroro.o2.api.R.id.o2__menu_goto));
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.valroro.o2.api.R.id.o2__page_number_edit_text)).setText("2");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(view.getPageOffset(1), view.getScrollY());
        assertTrue(view.getScrollY() > 0);
    }

    // Typing on the second page keeps the caret in view: the view scrolls to the caret's line on that
    // page, not to the same height on the first page.
    @Test
    public void typingOnTheSecondPageKeepsTheCaretInView() throws Exception {
        CoreTextScrollView view = edit(broker, letter(60));
        assertEquals(2, view.countPages());
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        int at = text(view).indexOf("Paragraph 55");
        input.setSelection(at, at);
        input.commitText("X", 1);
        idle();
        int y = (int) view.toPoints(view.editor.getPointAt(view.editor.cursor, true, false).y) + view.getPageOffset(1);
        assertTrue(y + " " + view.getScrollY(), y >= view.getScrollY() && y <= view.getScrollY() + view.getHeight());
    }

    // View: Word count, ticked in the View menu's options, shows the document's count of words.
    @Test
    public void wordCountIsShownFromTheViewOptions() throws Exception {
        open(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t>See you soon</w:t></w:r></w:p>");
        menu(com.valroro.o2.api.R.id.o2__menu_view);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.robolectric.Shadows.shadowOf(dialog).clickOnItem(dialog.getListView().getCount() - 1);
        android.widget.TextView count = (android.widget.TextView) editor.get().findViewById(com.valroro.o2.api.R.id.o2__document_word_count);
        String expected = editor.get().getString(com.valroro.o2.api.R.string.o2__word_count, 5);
        AppTestSupport.await(() -> expected.equals(count.getText().toString()), 10000);
    }

    // Search: the search bar finds the text typed into it and counts the places it stands.
    @Test
    public void searchFindsAndCountsWords() throws Exception {
        open(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t>Alice, see you soon</w:t></w:r></w:p>");
        menu(com.valroro.o2.api.R.id.o2__menu_search);
        android.view.View bar = editor.get().getWindow().getDecorView();
        ((android.widget.EditText) bar.findViewById(com.valroro.o2.api.R.id.o2__search_text)).setText("Alice");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.TextView count = (android.widget.TextView) bar.findViewById(com.valroro.o2.api.R.id.o2__search_count);
        AppTestSupport.await(() -> count.getText().toString().equals("1 of 2"), 10000);
    }

    // Documents opened one after another in the same process: with the first still open in the
    // editor, a second one picked from the saved files reaches the editor too.
    @Test
    public void secondDocumentOpensWhileTheFirstIsOpen() throws Exception {
        File first = docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        ActivityController<ShareConnectO2Activity> firstEditor = EditorJobsTest.openSaved(broker, first);
        File second = new File(first.getParentFile(), "reply.docx");
        docx("<w:p><w:r><w:t>Dear Bob</w:t></w:r></w:p>").renameTo(second);
        editor = EditorJobsTest.openSaved(second);
        firstEditor.pause().stop().destroy();
        AppTestSupport.await(() -> {
            CoreTextScrollView view = (CoreTextScrollView) editor.get().findViewById(R.id.o2__document_textview);
            return view != null && view.editor != null && text(view).startsWith("Dear Bob");
        }, 10000);
    }

    // Typing in a document opened for editing: the keyboard types at the caret, Undo and Redo take
    // the typing back and put it in again, and a delete takes out the character before the caret.
    @Test
    public void editedLetterTakesTypingUndoRedoDelete() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.commitText("Hello. ", 1);
        assertTrue(text(view), text(view).startsWith("Hello. Dear Alice"));
        // Undo and Redo reach the view through the editor's event thread.
        menu(com.valroro.o2.api.R.id.o2__menu_undo);
        AppTestSupport.await(() -> text(view).startsWith("Dear Alice"), 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_redo);
        AppTestSupport.await(() -> text(view).startsWith("Hello. Dear Alice"), 5000);
        input.deleteSurroundingText(1, 0);
        assertTrue(text(view), text(view).startsWith("Hello.Dear Alice"));
    }

    // A tap on a word (where the app drew it) puts the caret there, and typing goes in at the tap.
    @Test
    public void tapOnAWordPutsTheCaretThere() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        idle();
        com.valroro.iphone.TEXT_POINT at = view.editor.getPointAt(view.getDocument().getCursor(5), true, false);
        TEXT_RECT line = ((LayoutElement) ((TextLine) view.editor.getPage(0, true).frames.get(0)).items.get(0)).computeBounds();
        tap(view, at.x, line.top + line.height() / 2);
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("X", 1);
        assertTrue(text(view), text(view).startsWith("Dear XAlice"));
    }

    /** A tap on the first page at (x, y), points across and down the page. */
    static void tap(CoreTextScrollView view, float x, float y) {
        float across = view.toPoints(x) - view.getScrollX(), down = view.toPoints(y) + view.getPageOffset(0) - view.getScrollY();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, across, down, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, across, down, 0));
    }

    // Undo of a delete puts the deleted word back, and Redo takes it out again.
    @Test
    public void deletedWordComesBackOnUndo() throws Exception {
        deleteUndoRedo("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>", 4, 4, " Alice", "Dear Alice");
    }

    // A delete at the start of a paragraph joins it to the one before; Undo splits them again,
    // and Redo joins them once more.
    @Test
    public void joinedParagraphsComeApartOnUndo() throws Exception {
        deleteUndoRedo("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t>Thank you</w:t></w:r></w:p>", 11, 1,
                "Dear AliceThank you\r", "Dear Alice\rThank you\r");
    }

    // Insert: a page break from the Insert menu puts the letter on a second page; Undo takes out
    // the paragraph mark typed after the break, then the break, and Redo puts both back.
    @Test
    public void pageBreakIsUndoneAndRedone() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        // The keyboard places the caret before "Alice".
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).setSelection(5, 5);
        int undo = com.valroro.o2.api.R.id.o2__menu_undo;
        int redo = com.valroro.o2.api.R.id.o2__menu_redo;
        int[] steps = {com.valroro.o2.api.R.id.o2__menu_new_page_break, undo, undo, redo, redo};
        // The break is the character 0 in the text.
        String[] texts = {"Dear \0\rAlice\r", "Dear \0Alice\r", "Dear Alice\r", "Dear \0Alice\r", "Dear \0\rAlice\r"};
        for (int i = 0; i < steps.length; i++) {
            menu(steps[i]);
            String text = texts[i];
            AppTestSupport.await(() -> text(view).equals(text) && view.countPages() == (text.indexOf(0) > 0 ? 2 : 1), 5000);
        }
    }

    // Insert: a next-page section break at the second paragraph puts it in a new section on a new
    // page; Undo takes the section out and Redo puts it back.
    @Test
    public void sectionBreakIsUndoneAndRedone() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t>Thank you</w:t></w:r></w:p>");
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).setSelection(11, 11);
        int[] steps = {com.valroro.o2.api.R.id.o2__menu_new_section_break_next_page, com.valroro.o2.api.R.id.o2__menu_undo,
                com.valroro.o2.api.R.id.o2__menu_redo};
        for (int i = 0; i < steps.length; i++) {
            menu(steps[i]);
            int sections = i == 1 ? 1 : 2;
            AppTestSupport.await(() -> view.editor.story.store.getChildCount() == sections && view.countPages() == sections, 5000);
        }
    }

    /** Deletes count characters before the caret at the given offset, then Undo and Redo. */
    private void deleteUndoRedo(String body, int caret, int count, String deleted, String original) throws Exception {
        CoreTextScrollView view = edit(broker, body);
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(caret, caret);
        input.deleteSurroundingText(count, 0);
        assertTrue(text(view), text(view).startsWith(deleted));
        menu(com.valroro.o2.api.R.id.o2__menu_undo);
        AppTestSupport.await(() -> text(view).startsWith(original), 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_redo);
        AppTestSupport.await(() -> text(view).startsWith(deleted), 5000);
    }

    /** The letter opened for editing, with track changes turned on in its dialog from the menu. */
    static CoreTextScrollView trackChanges(StubBroker broker) throws Exception {
        return trackChanges(edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>"), null);
    }

    /** The same for an open document, the dialog's author name replaced by author unless it is null. */
    static CoreTextScrollView trackChanges(CoreTextScrollView view, String author) throws Exception {
        menu(com.valroro.o2.api.R.id.o2__menu_track_changes);
        AppTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.valroro.o2.api.R.id.o2__track_changes) != null, 5000);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(com.valroro.o2.api.R.id.o2__track_changes)).setChecked(true);
        if (author != null)
            ((android.widget.EditText) dialog.findViewById(com.valroro.o2.api.R.id.o2__author_text)).setText(author);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return view;
    }

    /** Whether the letter holds tracked changes. */
    static boolean tracked(CoreTextScrollView view) {
        return ((formula.ShapeGroup) view.editor.getDocument()).hasTrackedChanges();
    }

    // Track changes: turned on in its dialog, typing is recorded as a change; Reject All takes it
    // out, and a change typed after it stays in the text on Accept All.
    @Test
    public void trackedChangesAreRejectedAndAccepted() throws Exception {
        CoreTextScrollView view = trackChanges(broker);
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.commitText("Hello. ", 1);
        assertTrue(tracked(view));
        menu(com.valroro.o2.api.R.id.o2__menu_track_changes_reject_all);
        AppTestSupport.await(() -> text(view).startsWith("Dear Alice") && !tracked(view), 5000);
        input.setSelection(0, 0);
        input.commitText("Hi ", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_track_changes_accept_all);
        AppTestSupport.await(() -> !tracked(view), 5000);
        assertTrue(text(view), text(view).startsWith("Hi Dear Alice"));
    }

    // Track changes: with tracking on, a deleted word is recorded as a change and Reject All puts it
    // back, Undo takes the word out again as a change and Redo puts it back; letters deleted inside
    // a word leave the text on Accept All.
    @Test
    public void trackedDeletionIsRejectedAndAccepted() throws Exception {
        CoreTextScrollView view = trackChanges(broker);
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(10, 10);
        input.deleteSurroundingText(5, 0);
        assertTrue(text(view), text(view).startsWith("Dear \r") && tracked(view));
        menu(com.valroro.o2.api.R.id.o2__menu_track_changes_reject_all);
        AppTestSupport.await(() -> text(view).startsWith("Dear Alice") && !tracked(view), 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_undo);
        AppTestSupport.await(() -> text(view).startsWith("Dear \r") && tracked(view), 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_redo);
        AppTestSupport.await(() -> text(view).startsWith("Dear Alice") && !tracked(view), 5000);
        input.setSelection(4, 4);
        input.deleteSurroundingText(2, 0);
        assertTrue(tracked(view));
        menu(com.valroro.o2.api.R.id.o2__menu_track_changes_accept_all);
        AppTestSupport.await(() -> !tracked(view), 5000);
        assertTrue(text(view), text(view).startsWith("De Alice"));
    }

    // A .docx with 2-inch top and left margins (w:pgMar) and a change tracked by Ann ("noon" deleted, "nine" inserted)
    // opens with its body 2 inches in and the change tracked; with track changes on (the dialog's author name emptied),
    // " line" typed and Save, the copy opened again has the same margins and the changes tracked, " line" by the default
    // author name "Author": Reject All there brings "noon" back and takes " line" out.
    @Test
    public void marginsAndTrackedChangesAreReadAndSaved() throws Exception {
        File file = docx("<w:p><w:r><w:t xml:space=\"preserve\">Meet at </w:t></w:r><w:del w:id=\"1\" w:author=\"Ann\" w:date=\"2026-03-01T09:00:00Z\">"
                + "<w:r><w:delText>noon</w:delText></w:r></w:del><w:ins w:id=\"2\" w:author=\"Ann\" w:date=\"2026-03-01T09:00:00Z\"><w:r><w:t>nine</w:t>"
                + "</w:r></w:ins></w:p><w:sectPr><w:pgMar w:top=\"2880\" w:right=\"1800\" w:bottom=\"1440\" w:left=\"2880\"/></w:sectPr>");
        CoreTextScrollView view = trackChanges(edit(broker, file), "");
        assertEquals("144.0 144.0", x(view, 0) + " " + view.editor.getPointAt(view.getDocument().getCursor(0), true, false).y);
        assertTrue(text(view), text(view).startsWith("Meet at nine\r") && tracked(view));
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(12, 12);
        input.commitText(" line", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> text(reopened).startsWith("Meet at nine line\r") && tracked(reopened) && x(reopened, 0) == 144
                && reopened.editor.getPointAt(reopened.getDocument().getCursor(0), true, false).y == 144);
        String part = new String(entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName())).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("w:author=\"Author\"") && !part.contains("w:author=\"\""));
        menu(com.valroro.o2.api.R.id.o2__menu_track_changes_reject_all);
        CoreTextScrollView reopened = (CoreTextScrollView) editor.get().findViewById(R.id.o2__document_textview);
        AppTestSupport.await(() -> text(reopened).startsWith("Meet at noon\r"), 5000);
    }

    // Save after an edit: a letter of two paragraphs, the second of two runs, is typed into and saved
    // back to the remote computer, and the copy opened again shows the typed text and both paragraphs.
    @Test
    public void editedLetterIsSavedAndReadBack() throws Exception {
        File file = docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t xml:space=\"preserve\">See </w:t></w:r>"
                + "<w:r><w:t>you</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hello. ", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> text(reopened).startsWith("Hello. Dear Alice\rSee you\r"));
    }

    /** The computer's copy of the saved file, opened again in the editor, until its view shows what the check wants. */
    static void reopenCopy(StubBroker broker, File file, java.util.function.Predicate<CoreTextScrollView> check) throws Exception {
        File copy = EditorJobsTest.remoteCopy(broker, file);
        editor.pause().stop().destroy();
        File saved = new File(java.nio.file.Files.createTempDirectory("saved").toFile(), file.getName());
        java.nio.file.Files.copy(copy.toPath(), saved.toPath());
        editor = EditorJobsTest.openSaved(saved);
        AppTestSupport.await(() -> {
            CoreTextScrollView reopened = (CoreTextScrollView) editor.get().findViewById(R.id.o2__document_textview);
            return reopened != null && reopened.editor != null && check.test(reopened);
        }, 10000);
    }

    /** With the text from start to end selected, Format opens the text's popover: its bold/italic/underline buttons. */
    static android.view.ViewGroup fontStyles(CoreTextScrollView view, int start, int end) throws Exception {
        return (android.view.ViewGroup) popover(view, start, end, com.valroro.o2.api.R.id.o2__font_style_button_stack);
    }

    /** Picks the third font of the font list's first group for the characters 0 to 4 in Format's font button. */
    private static void pickThirdFont(CoreTextScrollView view) throws Exception {
        popover(view, 0, 4, com.valroro.o2.api.R.id.o2__font_face).performClick();
        android.view.View[] list = new android.view.View[1];
        AppTestSupport.await(() -> editor.get().getFragmentManager().findFragmentByTag("FontNamePopover") != null && (list[0] = firstOf(
                ((android.app.DialogFragment) editor.get().getFragmentManager().findFragmentByTag("FontNamePopover")).getDialog().getWindow()
                .getDecorView(), android.widget.ExpandableListView.class)) != null && ((android.view.ViewGroup) list[0]).getChildCount() > 3, 5000);
        ((android.view.ViewGroup) list[0]).getChildAt(3).performClick();
        AppTestSupport.await(() -> style(view, 1).getFontName() != null, 5000);
    }

    /**
     * With the text from start to end selected, Format: the view of the given id in the popover it brings up, a new
     * one each time (the menu's event goes through the event bus's thread, and the popover before it may still show).
     */
    static android.view.View popover(CoreTextScrollView view, int start, int end, int id) throws Exception {
        android.app.Fragment shown = editor.get().getFragmentManager().findFragmentByTag("InfoPopover");
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).setSelection(start, end);
        menu(com.valroro.o2.api.R.id.o2__menu_info);
        android.view.View[] found = new android.view.View[1];
        AppTestSupport.await(() -> {
            android.app.Fragment popover = editor.get().getFragmentManager().findFragmentByTag("InfoPopover");
            return popover != null && popover != shown && popover.getView() != null
                    && (found[0] = popover.getView().findViewById(id)) != null;
        }, 5000);
        return found[0];
    }

    /** The character format of the text at pos of the view's document. */
    static formula.CharStyle style(CoreTextScrollView view, int pos) {
        return view.getDocument().getCursor(pos + 1).findPrecedingText();
    }

    // Format, one word after the other: with a word selected, Format opens the text's popover; its
    // bold button makes "Dear" bold, then (the popover showing "Alice" as not bold) its italic button
    // makes "Alice" italic and the arrow of its font size wheel steps "Alice" to the next size: each
    // word takes only the changes made to it.
    @Test
    public void selectedWordsTakeTheirFormatsFromThePopover() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        fontStyles(view, 0, 4).getChildAt(0).performClick();
        AppTestSupport.await(() -> style(view, 1).bold, 5000);
        android.view.ViewGroup styles = fontStyles(view, 5, 10);
        assertTrue(!styles.getChildAt(0).isSelected());
        styles.getChildAt(1).performClick();
        AppTestSupport.await(() -> style(view, 6).italic, 5000);
        ((android.view.View) fontStyles(view, 5, 10).getParent()).findViewById(com.valroro.o2.api.R.id.o2__picker_right_button).performClick();
        AppTestSupport.await(() -> style(view, 6).fontScale == 12, 5000);
        assertEquals("true false 0.0 false true", style(view, 1).bold + " " + style(view, 1).italic + " " + style(view, 1).fontScale
                + " " + style(view, 6).bold + " " + style(view, 6).italic);
    }

    // A .doc: "Alice" made bold and a size larger from the popover, the paragraph centred, "PS " typed
    // and a password set from the menu; Save sends the file back to the computer, whose copy asks for
    // the password and, opened with it, holds the text, the formats and the alignment.
    @Test
    public void formattedDocIsSavedWithPassword() throws Exception {
        File file = BinaryJobsTest.fileNamed("letter.doc", BinaryJobsTest.wordFile());
        CoreTextScrollView view = edit(broker, file);
        android.view.ViewGroup styles = fontStyles(view, 5, 10);
        styles.getChildAt(0).performClick();
        AppTestSupport.await(() -> style(view, 6).bold, 5000);
        ((android.view.View) fontStyles(view, 5, 10).getParent()).findViewById(com.valroro.o2.api.R.id.o2__picker_right_button).performClick();
        AppTestSupport.await(() -> style(view, 6).fontScale > 0, 5000);
        double size = style(view, 6).fontScale;
        centre(view);
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).setSelection(0, 0);
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("PS ", 1);
        BinaryJobsTest.setPassword(editor, "Tulip-7");
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        byte[] bytes = java.nio.file.Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath());
        formula.ByteBlock2 saved = new formula.ByteBlock2().assignData(bytes);
        formula.ValueSlot2 error = new formula.ValueSlot2();
        assertTrue(formula.DocumentConverter.readDocument(saved, error, new formula.DocRecordStub()) == null && error.state == 32768);
        formula.DocRecordStub right = new formula.DocRecordStub();
        right.setPassword(new formula.StringValue("Tulip-7"));
        formula.ShapeGroup reopened = formula.DocumentConverter.readDocument(saved, new formula.ValueSlot2(), right);
        formula.TextBuffer text = new formula.TextBuffer();
        reopened.store.writeText(text, false);
        assertTrue(text.toString(), text.toString().replace("\r\n", "\r").startsWith("PS Dear Alice\rSee you soon"));
        assertEquals("false true " + size + " false " + formula.TextAlignment._ta_center,
                reopened.getCursor(5).findPrecedingText().isBold() + " " + reopened.getCursor(10).findPrecedingText().isBold() + " "
                + reopened.getCursor(10).findPrecedingText().getFontScale() + " " + reopened.getCursor(16).findPrecedingText().isBold()
                + " " + reopened.getCursor(2).findSpanHere().getStyle().alignment);
    }

    /** With the caret in the first paragraph, Format's popover: the Paragraph tab's centre button. */
    static void centre(CoreTextScrollView view) throws Exception {
        centre(view, 2);
    }

    /** With the caret at pos, Format's popover: the Paragraph tab's centre button. */
    static void centre(CoreTextScrollView view, int pos) throws Exception {
        android.widget.TabHost tabs = (android.widget.TabHost) popover(view, pos, pos, com.valroro.o2.api.R.id.o2__tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        ((android.view.ViewGroup) tabs.findViewById(com.valroro.o2.api.R.id.o2__alignment_button_stack)).getChildAt(1).performClick();
    }

    // Format and save: the popover's Paragraph tab centres the paragraph of the caret; a word made
    // bold and its centred paragraph are in the saved .docx (w:b, w:jc) and back in the text model
    // when it is read again.
    @Test
    public void formattedLetterIsSavedAsDocx() throws Exception {
        File file = docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        fontStyles(view, 0, 4).getChildAt(0).performClick();
        AppTestSupport.await(() -> style(view, 1).bold, 5000);
        centre(view);
        AppTestSupport.await(() -> view.getCurrentParagraph().alignment == formula.TextAlignment._ta_center, 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        byte[] saved = java.nio.file.Files.readAllBytes(EditorJobsTest.remoteCopy(broker, file).toPath());
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(saved));
        while (!zip.getNextEntry().getName().equals("word/document.xml")) {
        }
        String part = new String(zip.readAllBytes(), "UTF-8");
        assertTrue(part, part.contains("<w:b/>") && part.contains("<w:jc w:val=\"center\"/>"));
        formula.ShapeGroup reopened = formula.ShapeConverter.readDocument(new formula.ByteBlock2().setDataLength(saved, saved.length),new formula.ValueSlot2(),
                new formula.DocRecordStub());
        assertTrue(reopened.getCursor(2).findPrecedingText().bold && !reopened.getCursor(7).findPrecedingText().bold);
        assertEquals(formula.TextAlignment._ta_center, reopened.getCursor(2).findSpanHere().getStyle().alignment);
    }

    // Insert: Table from the Insert menu puts a table at the caret; a next-page section break at the
    // paragraph after the table puts that paragraph in a new section on a new page.
    @Test
    public void tableIsInsertedAndASectionBreakFollows() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t>Thank you</w:t></w:r></w:p>");
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(11, 11);
        int length = text(view).length();
        menu(com.valroro.o2.api.R.id.o2__menu_new_table);
        // The table's cells come into the text, and the caret goes into its first cell.
        AppTestSupport.await(() -> text(view).length() > length && view.editor.cursor.getMarker(Integer.MAX_VALUE) != null, 5000);
        input.setSelection(text(view).indexOf("Thank"), text(view).indexOf("Thank"));
        menu(com.valroro.o2.api.R.id.o2__menu_new_section_break_next_page);
        AppTestSupport.await(() -> view.editor.story.store.getChildCount() == 2 && view.countPages() == 2, 5000);
    }

    // Insert: a note from the Insert menu asks for its text, and adds the note at the caret.
    @Test
    public void noteIsInserted() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        menu(com.valroro.o2.api.R.id.o2__menu_new_note);
        android.app.AlertDialog[] dialog = new android.app.AlertDialog[1];
        AppTestSupport.await(() -> (dialog[0] = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()) != null
                && dialog[0].findViewById(com.valroro.o2.api.R.id.o2__note_text) != null, 5000);
        ((android.widget.EditText) dialog[0].findViewById(com.valroro.o2.api.R.id.o2__note_text)).setText("Call Bob");
        dialog[0].getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> view.editor.story.store.getNotes().size() > 0, 5000);
    }

    // Insert: Picture asks for an image; the one the user picks is put into the document. Undo takes
    // it out, and Redo puts it back.
    @Test
    public void pickedPictureIsInserted() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        pickPicture(view);
        // The picture is shown on the page, in a frame of its own.
        assertTrue(firstOf(view.pageViews[0], com.valroro.notes.ImageFrameView.class) != null);
        menu(com.valroro.o2.api.R.id.o2__menu_undo);
        AppTestSupport.await(() -> !hasShape(view) && firstOf(view.pageViews[0], com.valroro.notes.ImageFrameView.class) == null, 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_redo);
        AppTestSupport.await(() -> hasShape(view) && firstOf(view.pageViews[0], com.valroro.notes.ImageFrameView.class) != null, 5000);
    }

    /** Insert: Picture, and the image the user picks in the picker, until it is in the document. */
    static void pickPicture(CoreTextScrollView view) throws Exception {
        menu(com.valroro.o2.api.R.id.o2__menu_new_picture);
        pickImage(editor, new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB));
        AppTestSupport.await(() -> hasShape(view), 10000);
    }

    /** The image picker the editor started answers with the image given, as a PNG file. */
    static void pickImage(ActivityController<ShareConnectO2Activity> editor, java.awt.image.BufferedImage picked) throws Exception {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(editor.get());
        android.content.Intent[] pick = new android.content.Intent[1];
        AppTestSupport.await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            pick[0] = started == null ? null : started.intent;
            return pick[0] != null && android.content.Intent.ACTION_PICK.equals(pick[0].getAction());
        }, 5000);
        File image = new File(System.getProperty("java.io.tmpdir"), "photo-" + System.nanoTime() + ".png");
        javax.imageio.ImageIO.write(picked, "png", image);
        // The picker covers the editor, and its result comes back before the editor resumes.
        editor.pause().stop();
        shadow.receiveResult(pick[0], android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(image)));
        editor.restart().resume();
    }

    // A .doc: a picture, a page break and a table put in from the Insert menu are, once saved and the
    // computer's copy opened again, a picture, a page break and a table again.
    @Test
    public void insertedPictureBreakAndTableComeBackFromADoc() throws Exception {
        File file = BinaryJobsTest.fileNamed("memo.doc", BinaryJobsTest.wordFile());
        CoreTextScrollView view = edit(broker, file);
        pickPicture(view);
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(5, 5);
        menu(com.valroro.o2.api.R.id.o2__menu_new_page_break);
        AppTestSupport.await(() -> text(view).startsWith("Dear \0\r"), 5000);
        input.setSelection(text(view).indexOf("See"), text(view).indexOf("See"));
        menu(com.valroro.o2.api.R.id.o2__menu_new_table);
        AppTestSupport.await(() -> view.editor.cursor.getMarker(Integer.MAX_VALUE) != null, 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> hasShape(reopened) && text(reopened).startsWith("Dear \0\rAlice\r")
                && reopened.editor.story.store.getChild(0).getChild(2) instanceof formula.DayProfile);
    }

    // A .doc: "Dear" given a colour and a highlight from the palettes of Format's text tab and another font from its
    // list, its paragraph an indent, space below and double line spacing from the Paragraph tab; saved, the
    // computer's copy opened again shows them (the highlight as the nearest of the .doc's highlight colours).
    @Test
    public void colourHighlightFontAndSpacingComeBackFromADoc() throws Exception {
        File file = BinaryJobsTest.fileNamed("note.doc", BinaryJobsTest.wordFile());
        CoreTextScrollView view = edit(broker, file);
        tapSwatch(popover(view, 0, 4, com.valroro.o2.api.R.id.o2__font_colour_cell));
        AppTestSupport.await(() -> style(view, 1).getTextColor() != 0xff000000, 5000);
        tapSwatch(popover(view, 0, 4, com.valroro.o2.api.R.id.o2__highlight_colour_cell));
        AppTestSupport.await(() -> style(view, 1).getHighlight() >>> 24 == 0xff, 5000);
        pickThirdFont(view);
        android.widget.TabHost tabs = (android.widget.TabHost) popover(view, 2, 2, com.valroro.o2.api.R.id.o2__tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        ((android.view.ViewGroup) tabs.findViewById(com.valroro.o2.api.R.id.o2__bullet_numbering_button_stack)).getChildAt(3).performClick();
        tabs.findViewById(com.valroro.o2.api.R.id.o2__space_below_picker).findViewById(com.valroro.o2.api.R.id.o2__picker_right_button).performClick();
        android.view.View lineSpacing = tabs.findViewById(com.valroro.o2.api.R.id.o2__line_spacing_picker);
        // Its arrows step the wheel 5 % at a time, each step once the paragraph took the one before and the wheel
        // shows it again, as the user sees it.
        for (int i = 0; i < 40 && lineSpacing(view) != 2; i++) {
            double before = lineSpacing(view);
            lineSpacing.findViewById(before > 2 ? com.valroro.o2.api.R.id.o2__picker_left_button : com.valroro.o2.api.R.id.o2__picker_right_button).performClick();
            AppTestSupport.await(() -> lineSpacing(view) != before, 5000);
            AppTestSupport.await(() -> wheel(lineSpacing).equals(String.valueOf(Math.round(lineSpacing(view) * 100))), 5000);
            idle();
        }
        String shown = shown(view);
        assertTrue(shown, shown.endsWith(" 0.500 0.014 2.000"));
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> shown(reopened).equals(shown));
    }

    // A .doc of many paragraphs: forty lines typed after the first, the first twenty paragraphs given an indent and space
    // below from Format's Paragraph tab; saved, the computer's copy opened again holds every paragraph's text and format.
    @Test
    public void manyFormattedParagraphsComeBackFromADoc() throws Exception {
        File file = BinaryJobsTest.fileNamed("notes.doc", BinaryJobsTest.wordFile());
        CoreTextScrollView view = edit(broker, file);
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(10, 10);
        for (int i = 0; i < 40; i++)
            input.commitText("\nLine " + i, 1);
        for (int i = 0, at = 0; i < 20; i++, at = text(view).indexOf('\r', at) + 1) {
            int paragraph = at;
            android.widget.TabHost tabs = (android.widget.TabHost) popover(view, at + 1, at + 1, com.valroro.o2.api.R.id.o2__tabhost);
            tabs.getTabWidget().getChildTabViewAt(1).performClick();
            ((android.view.ViewGroup) tabs.findViewById(com.valroro.o2.api.R.id.o2__bullet_numbering_button_stack)).getChildAt(3).performClick();
            tabs.findViewById(com.valroro.o2.api.R.id.o2__space_below_picker).findViewById(com.valroro.o2.api.R.id.o2__picker_right_button).performClick();
            AppTestSupport.await(() -> view.getDocument().getCursor(paragraph + 1).findSpanHere().getStyle().getIndent().getSpaceAfter() > 0, 5000);
        }
        String shown = paragraphs(view);
        assertTrue(shown, shown.contains("Line 39\r") && shown.contains(" 0.500 0.014 - -"));
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> paragraphs(reopened).equals(shown));
    }

    /** The text of the view's document, then each paragraph's indent and space below ("-" for none). */
    static String paragraphs(CoreTextScrollView view) {
        String text = text(view);
        StringBuilder s = new StringBuilder(text);
        for (int end = 0; (end = text.indexOf('\r', end) + 1) > 0;) {
            formula.Paragraph2 style = view.getDocument().getCursor(end - 2).findSpanHere().getStyle();
            s.append(style == null || style.getIndent() == null ? " -" : String.format(java.util.Locale.ROOT, " %.3f %.3f",
                    style.getIndent().getIndent(), style.getIndent().getSpaceAfter()));
        }
        return s.toString();
    }

    /** The line spacing of the caret's paragraph; 0 for none. */
    static double lineSpacing(CoreTextScrollView view) {
        return view.getCurrentParagraph().getSpacing() == null ? 0 : view.getCurrentParagraph().getSpacing().getSpacing();
    }

    /**
     * The colour, highlight (as the nearest highlight colour) and font (Format's or, read from a file, by name) of the
     * first word and the indent, space below and line spacing of its paragraph.
     */
    static String shown(CoreTextScrollView view) {
        formula.CharStyle style = style(view, 1);
        formula.Paragraph2 paragraph = view.getDocument().getCursor(2).findSpanHere().getStyle();
        return Integer.toHexString(style.getTextColor()) + " " + Integer.toHexString(formula.XmlUtils.parseColor(formula.XmlUtils.toColorText(
                formula.ColorUtil.toRgba(style.getHighlight()), formula.OrderedConstants.THIRD, false, false, false), 0)) + " "
                + (style.getFontName() != null ? style.getFontName() : style.getFontNameOrDefault()) + String.format(java.util.Locale.ROOT,
                " %.3f %.3f %.3f", paragraph.getIndent().getIndent(), paragraph.getIndent().getSpaceAfter(), paragraph.getSpacing().getSpacing());
    }

    /** The palette a colour cell of Format's Font tab brings up: its swatch in the fourth column, second row, tapped. */
    static void tapSwatch(android.view.View cell) throws Exception {
        android.app.Fragment shown = editor.get().getFragmentManager().findFragmentByTag("ColorPickerPopover");
        cell.performClick();
        android.view.View[] palette = new android.view.View[1];
        AppTestSupport.await(() -> {
            android.app.Fragment picker = editor.get().getFragmentManager().findFragmentByTag("ColorPickerPopover");
            return picker != null && picker != shown && (palette[0] = firstOf(((android.app.DialogFragment) picker).getDialog().getWindow()
                    .getDecorView(), com.valroro.infopopover.ColorPaletteView.class)) != null && palette[0].getWidth() > 0;
        }, 5000);
        long t = SystemClock.uptimeMillis();
        float x = palette[0].getWidth() * 3.5f / 9, y = palette[0].getWidth() * 1.5f / 9;
        palette[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        palette[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    // Insert: a picture, a table and a page break put into a letter are saved in the computer's
    // .docx, and read back from it as a picture, a table and a page break.
    @Test
    public void insertedPictureTableAndPageBreakAreSavedAsDocx() throws Exception {
        File file = docx("<w:p><w:r><w:t>Dear Sam</w:t></w:r></w:p><w:p><w:r><w:t>soon</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        pickPicture(view);
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(text(view).indexOf("soon"), text(view).indexOf("soon"));
        menu(com.valroro.o2.api.R.id.o2__menu_new_table);
        AppTestSupport.await(() -> view.editor.cursor.getMarker(Integer.MAX_VALUE) != null, 5000);
        input.setSelection(text(view).indexOf("soon"), text(view).indexOf("soon"));
        menu(com.valroro.o2.api.R.id.o2__menu_new_page_break);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        File copy = EditorJobsTest.remoteCopy(broker, file);
        byte[] saved = java.nio.file.Files.readAllBytes(copy.toPath());
        String part = new String(entries(copy).get("word/document.xml"), "UTF-8");
        // A cell's w:tcPr comes before its paragraphs, and the section's settings in the schema's order.
        assertTrue(part, !part.contains("<w:tc><w:p") && part.matches("(?s).*<w:type [^>]*/><w:pgSz [^>]*/><w:pgMar [^>]*/><w:cols .*"));
        LayoutNode read = formula.ShapeConverter.readDocument(new formula.ByteBlock2().setDataLength(saved, saved.length), new formula.ValueSlot2(),
                new formula.DocRecordStub()).store;
        assertTrue(holds(read, formula.ShapeNode.class) && holds(read, formula.DayProfile.class) && holds(read, formula.Picture.class));
    }

    // An A4 letter (w:pgSz) opens on A4 pages, and is saved on A4 pages.
    @Test
    public void a4LetterOpensAndIsSavedOnA4() throws Exception {
        File file = docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/></w:sectPr>");
        CoreTextScrollView view = edit(broker, file);
        assertEquals(11.69, view.editor.getDocument().getFirstSection(0).getHeaderCopy().endValue, 0.01);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        String part = new String(entries(EditorJobsTest.remoteCopy(broker, file)).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:pgSz w:w=\"11906\" w:h=\"16838\"/>"));
    }

    // A .docx whose header shows a logo (word/media/image1.png through header1.xml.rels) and whose body
    // holds a picture: after a typed word and Save, the computer's copy still has the header's logo.
    @Test
    public void headerPictureKeepsItsBytesThroughASave() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        File file = docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:drawing><wp:inline><wp:extent cx=\"76200\" cy=\"57150\"/>"
                + "<a:graphic><a:graphicData><pic:pic><pic:blipFill><a:blip r:embed=\"rId5\"/></pic:blipFill></pic:pic></a:graphicData></a:graphic>"
                + "</wp:inline></w:drawing></w:r></w:p>", "word/_rels/document.xml.rels", OoxmlJobsTest.rels("rId5", "image", "media/image2.png",
                "rId6", "header", "header1.xml"), "word/media/image2.png", png.toString("ISO-8859-1"), "word/header1.xml",
                "<w:hdr><w:p><w:r><w:drawing><a:blip r:embed=\"rId1\"/></w:drawing></w:r></w:p></w:hdr>", "word/_rels/header1.xml.rels",
                OoxmlJobsTest.rels("rId1", "image", "media/image1.png"), "word/media/image1.png", "red logo");
        CoreTextScrollView view = edit(broker, file);
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hello ", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        assertEquals("red logo", new String(entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName())).get("word/media/image1.png"), "ISO-8859-1"));
    }

    // Text with no size of its own keeps the size it is shown at through a save and reopen, and a word
    // underlined from the popover is saved as w:u "single".
    @Test
    public void unformattedSizeAndUnderlineAreSaved() throws Exception {
        File file = docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        double size = style(view, 6).getFontScale();
        fontStyles(view, 0, 4).getChildAt(2).performClick();
        AppTestSupport.await(() -> style(view, 1).getUnderlineType() == formula.UnderlineType._dus_single, 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        File copy = EditorJobsTest.remoteCopy(broker, file);
        byte[] saved = java.nio.file.Files.readAllBytes(copy.toPath());
        String part = new String(entries(copy).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:u w:val=\"single\"/>"));
        formula.ShapeGroup reopened = formula.ShapeConverter.readDocument(new formula.ByteBlock2().setDataLength(saved, saved.length), new formula.ValueSlot2(),
                new formula.DocRecordStub());
        assertEquals(size + " true", reopened.getCursor(7).findPrecedingText().getFontScale() + " " + reopened.getCursor(2).findPrecedingText().hasUnderline());
    }

    // A paragraph indented and spaced (w:ind, w:spacing) with a run in Courier New, red and highlighted
    // yellow opens with them, and the copy saved after a typed word keeps them.
    @Test
    public void colouredRunAndSpacedParagraphAreReadAndKept() throws Exception {
        File file = docx("<w:p><w:pPr><w:spacing w:after=\"240\" w:line=\"360\"/><w:ind w:left=\"720\"/></w:pPr><w:r><w:rPr>"
                + "<w:rFonts w:ascii=\"Courier New\" w:hAnsi=\"Courier New\"/><w:color w:val=\"FF0000\"/><w:sz w:val=\"28\"/>"
                + "<w:highlight w:val=\"yellow\"/></w:rPr><w:t>Red courier</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        formula.Paragraph2 format = view.editor.story.getCursor(2).findSpanHere().getStyle();
        assertEquals("ffff0000 ffffff00 Courier New 0.5 0.167 1.5", Integer.toHexString(style(view, 2).getTextColor()) + " "
                + Integer.toHexString(style(view, 2).getHighlight()) + " " + style(view, 2).getFontNameOrDefault() + " " + format.getIndent().getIndent()
                + " " + String.format(java.util.Locale.ROOT, "%.3f", format.getIndent().getSpaceAfter()) + " " + format.getSpacing().getSpacing());
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hi ", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        String part = new String(entries(EditorJobsTest.remoteCopy(broker, file)).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:ind w:left=\"720\"/>") && part.matches("(?s).*<w:spacing [^>]*w:after=\"240\".*")
                && part.matches("(?s).*<w:spacing [^>]*w:line=\"360\".*") && part.contains("w:ascii=\"Courier New\"")
                && part.contains("<w:color w:val=\"FF0000\"/>") && part.contains("<w:highlight w:val=\"yellow\"/>"));
    }

    // A .doc that is RTF inside opens as RTF: its bold word is bold and its italic word italic, and
    // the section keeps its header distance (headery, 1000 twips) and footer distance (footery, 500).
    @Test
    public void rtfInADocOpensWithItsFormatsAndHeaderDistances() throws Exception {
        File file = BinaryJobsTest.fileNamed("memo.doc", new formula.ByteBlock2().assignData(
                "{\\rtf1\\ansi\\headery1000\\footery500 {\\b Bold} {\\i Lean} plain\\par}".getBytes("US-ASCII")));
        CoreTextScrollView view = open(broker, file);
        assertTrue(text(view), text(view).startsWith("Bold Lean plain"));
        formula.Section section = view.getDocument().getCursor(0).getSectionProps();
        assertEquals("true false false true 1000 500", style(view, 0).bold + " " + style(view, 0).italic + " " + style(view, 5).bold
                + " " + style(view, 5).italic + " " + Math.round(section.leftMargin * 1440) + " " + Math.round(section.rightMargin * 1440));
    }

    // A font picked in Format for a word of a .docx is written as that run's w:rFonts when it is saved.
    @Test
    public void fontPickedInFormatIsSavedAsDocx() throws Exception {
        File file = docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        pickThirdFont(view);
        String font = style(view, 1).getFontName().toString();
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        String part = new String(entries(EditorJobsTest.remoteCopy(broker, file)).get("word/document.xml"), "UTF-8");
        assertTrue(font + " " + part, part.contains("w:ascii=\"" + font + "\""));
    }

    // A run in Courier New read from a .docx: Format's font button shows its font, and the page draws
    // it in that font's typeface, the word before it in the default one.
    @Test
    public void fontReadFromADocxIsShownAndDrawn() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t xml:space=\"preserve\">Dear </w:t></w:r><w:r><w:rPr>"
                + "<w:rFonts w:ascii=\"Courier New\" w:hAnsi=\"Courier New\"/></w:rPr><w:t>Alice</w:t></w:r></w:p>");
        android.widget.Button font = (android.widget.Button) popover(view, 6, 9, com.valroro.o2.api.R.id.o2__font_face);
        AppTestSupport.await(() -> "Courier New".equals(font.getText().toString()), 5000);
        RecordingCanvas canvas = new RecordingCanvas();
        view.pageViews[0].drawAll(canvas);
        assertEquals("sans-serif o2/fonts/CutiveMono-Regular", family(canvas.typefaces.get(0)) + " " + family(canvas.typefaces.get(canvas.paths - 1)));
    }

    /** The family (or font file) a typeface was made from. */
    static String family(android.graphics.Typeface typeface) {
        return ((org.robolectric.shadows.ShadowLegacyTypeface) org.robolectric.shadow.api.Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    // A paragraph spaced 12 pt above and 6 pt below (and indented): Format's Paragraph tab shows its
    // space above and below on their wheels.
    @Test
    public void paragraphTabShowsTheSpaceAboveAndBelow() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:pPr><w:spacing w:before=\"240\" w:after=\"120\"/><w:ind w:left=\"720\"/></w:pPr>"
                + "<w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        android.widget.TabHost tabs = (android.widget.TabHost) popover(view, 2, 2, com.valroro.o2.api.R.id.o2__tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppTestSupport.await(() -> (wheel(tabs.findViewById(com.valroro.o2.api.R.id.o2__space_above_picker)) + " "
                + wheel(tabs.findViewById(com.valroro.o2.api.R.id.o2__space_below_picker))).equals("12 6"), 5000);
    }

    /** The item a wheel picker of the popover shows. */
    static String wheel(android.view.View picker) {
        com.valroro.infopopover.HorizWheelView wheel = picker.findViewById(com.valroro.o2.api.R.id.o2__picker_wheel);
        return wheel.getItem(wheel.indexForScroll(((android.view.View) wheel.getParent().getParent()).getScrollX()));
    }

    // A table cell holding a bold run and a picture opens with them; Insert > Picture with the caret in
    // that cell (at the top of the page, where the picture is put) puts a picture in it too, and the
    // bold run and both pictures are saved and read back from the computer's copy.
    @Test
    public void boldRunAndPicturesInTableCellsAreShownAndKept() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        File file = docx("<w:tbl><w:tr><w:tc><w:p><w:r><w:rPr><w:b/></w:rPr><w:t>Bold</w:t></w:r>"
                + "<w:r><w:drawing><wp:inline><wp:extent cx=\"571500\" cy=\"381000\"/><a:graphic><a:graphicData><pic:pic><pic:blipFill>"
                + "<a:blip r:embed=\"rId5\"/></pic:blipFill></pic:pic></a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p></w:tc>"
                + "<w:tc><w:p><w:r><w:t>Plain</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p><w:r><w:t>soon</w:t></w:r></w:p>",
                "word/_rels/document.xml.rels", OoxmlJobsTest.rels("rId5", "image", "media/image1.png"), "word/media/image1.png", png.toString("ISO-8859-1"));
        CoreTextScrollView view = edit(broker, file);
        assertTrue(text(view), style(view, text(view).indexOf("Bold") + 1).bold && holds(table(view.editor.story.store), formula.ShapeProperties.class));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).setSelection(2, 2);
        menu(com.valroro.o2.api.R.id.o2__menu_new_picture);
        pickImage(editor, new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB));
        AppTestSupport.await(() -> holds(table(view.editor.story.store), formula.ShapeNode.class), 10000);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> {
            LayoutNode table = table(reopened.editor.story.store);
            return style(reopened, text(reopened).indexOf("Bold") + 1).bold && holds(table, formula.ShapeProperties.class)
                    && holds(table, formula.ShapeNode.class);
        });
    }

    // Format's Paragraph tab: Bullets makes the first paragraph a bulleted item and Numbering the
    // second a numbered one; the popover shows Bullets on for the first, the copy saved holds w:numPr
    // and opens with both lists again.
    @Test
    public void bulletedAndNumberedParagraphsAreShownAndKept() throws Exception {
        File file = docx("<w:p><w:r><w:t>Apples</w:t></w:r></w:p><w:p><w:r><w:t>Pears</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        bullets(view, 2).getChildAt(0).performClick();
        AppTestSupport.await(() -> view.getCurrentParagraph().getListKind() == formula.BulletType._pls_bulleted, 5000);
        bullets(view, 9).getChildAt(1).performClick();
        AppTestSupport.await(() -> view.getCurrentParagraph().getListKind() == formula.BulletType._pls_numbered, 5000);
        android.view.View bulleted = bullets(view, 2).getChildAt(0);
        AppTestSupport.await(bulleted::isSelected, 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> reopened.editor.story.getCursor(2).findSpanHere().getStyle().getListKind() == formula.BulletType._pls_bulleted
                && reopened.editor.story.getCursor(9).findSpanHere().getStyle().getListKind() == formula.BulletType._pls_numbered);
        File copy = new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName());
        String part = new String(entries(copy).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:numPr>"));
    }

    // Format's Paragraph tab: Bullets on the first of two paragraphs puts its text half an inch in
    // (the list level's indent, its bullet a quarter inch in), right of the second's.
    @Test
    public void bulletedParagraphTextStartsAfterItsBullet() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Apples</w:t></w:r></w:p><w:p><w:r><w:t>Pears</w:t></w:r></w:p>");
        bullets(view, 2).getChildAt(0).performClick();
        AppTestSupport.await(() -> x(view, 4) - x(view, 11) == 36, 5000);
    }

    // A .docx whose "Boil" and "Serve" are one numbered list (numId 2) opens with them numbered 1 and 2; "Feed" and
    // "Sweep" numbered from Format's Paragraph tab one after the other are 1 and 2 too; saved, each list keeps one numId.
    @Test
    public void numberedListItemsCountOnAndKeepOneList() throws Exception {
        String item = "<w:p><w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"2\"/></w:numPr></w:pPr><w:r><w:t>";
        File file = docx(item + "Boil</w:t></w:r></w:p>" + item + "Serve</w:t></w:r></w:p><w:p><w:r><w:t>Chores</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>Feed</w:t></w:r></w:p><w:p><w:r><w:t>Sweep</w:t></w:r></w:p>", "word/numbering.xml",
                "<w:numbering xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:abstractNum w:abstractNumId=\"0\">"
                + "<w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:numFmt w:val=\"decimal\"/><w:lvlText w:val=\"%1.\"/></w:lvl></w:abstractNum>"
                + "<w:num w:numId=\"2\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>");
        CoreTextScrollView view = edit(broker, file);
        bullets(view, 20).getChildAt(1).performClick();
        AppTestSupport.await(() -> view.getCurrentParagraph().getListKind() == formula.BulletType._pls_numbered, 5000);
        bullets(view, 25).getChildAt(1).performClick();
        AppTestSupport.await(() -> view.getCurrentParagraph().getListKind() == formula.BulletType._pls_numbered, 5000);
        assertEquals("1 2 1 2", number(view, 1) + " " + number(view, 6) + " " + number(view, 20) + " " + number(view, 25));
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        String part = new String(entries(EditorJobsTest.remoteCopy(broker, file)).get("word/document.xml"), "UTF-8");
        java.util.List<String> lists = new java.util.ArrayList<>();
        for (java.util.regex.Matcher numId = java.util.regex.Pattern.compile("<w:numId w:val=\"(\\d+)\"").matcher(part); numId.find();)
            lists.add(numId.group(1));
        assertTrue(part, lists.size() == 4 && lists.get(0).equals(lists.get(1)) && lists.get(2).equals(lists.get(3)) && !lists.get(1).equals(lists.get(2)));
    }

    /** The number drawn before the list item at pos. */
    static int number(CoreTextScrollView view, int pos) {
        formula.IntHolder2 number = new formula.IntHolder2(0);
        view.editor.story.getCursor(pos).findSpanHere().getNumberingIndex(number);
        return number.value;
    }

    /** With the caret at pos, Format's popover: the Paragraph tab's bullets and numbering buttons. */
    static android.view.ViewGroup bullets(CoreTextScrollView view, int pos) throws Exception {
        android.widget.TabHost tabs = (android.widget.TabHost) popover(view, pos, pos, com.valroro.o2.api.R.id.o2__tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        return (android.view.ViewGroup) tabs.findViewById(com.valroro.o2.api.R.id.o2__bullet_numbering_button_stack);
    }

    // Content controls and a line break: the text of a run in an inline w:sdt and of a paragraph in a
    // body-level one is shown, and after a w:br "Line two" starts right under "Line one"; saved after a
    // typed word, the copy holds the break as a w:br and opens the same.
    @Test
    public void contentControlsAndALineBreakAreShownAndKept() throws Exception {
        File file = docx("<w:p><w:r><w:t xml:space=\"preserve\">See </w:t></w:r><w:sdt><w:sdtPr><w:alias w:val=\"Box\"/></w:sdtPr><w:sdtContent>"
                + "<w:r><w:t>Boxed words</w:t></w:r></w:sdtContent></w:sdt></w:p><w:sdt><w:sdtContent><w:p><w:r><w:t>Cover block</w:t></w:r></w:p>"
                + "</w:sdtContent></w:sdt><w:p><w:r><w:t>Line one</w:t><w:br/><w:t>Line two</w:t></w:r></w:p>");
        java.util.function.Predicate<CoreTextScrollView> shown = view -> {
            int one = text(view).indexOf("Line one"), two = text(view).indexOf("Line two");
            return text(view).contains("See Boxed words\rCover block\rLine one\u2028Line two\r") && x(view, two) == x(view, one)
                    && view.editor.getPointAt(view.getDocument().getCursor(two), true, false).y > view.editor.getPointAt(view.getDocument().getCursor(one), true, false).y;
        };
        CoreTextScrollView view = edit(broker, file);
        assertTrue(text(view), shown.test(view));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hi ", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, shown);
        String part = new String(entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName())).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:t>Line one</w:t><w:br/><w:t>Line two</w:t>"));
    }

    // A .docx's styles (word/styles.xml): the document defaults' size (12 pt) and the first paragraph's
    // style, Heading1 (based on Normal: centred, 12 pt after, bold, red, 20 pt), are what the paragraphs
    // open with; saved after a typed word, the copy's heading names Heading1 and opens the same.
    @Test
    public void stylesOfTheDocxAreAppliedAndKept() throws Exception {
        File file = docx("<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Title</w:t></w:r></w:p><w:p><w:r><w:t>Body text</w:t></w:r></w:p>",
                "word/_rels/document.xml.rels", OoxmlJobsTest.rels("rId1", "styles", "styles.xml"), "word/styles.xml", "<?xml version=\"1.0\"?>"
                + "<w:styles xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:docDefaults><w:rPrDefault><w:rPr>"
                + "<w:sz w:val=\"24\"/></w:rPr></w:rPrDefault></w:docDefaults><w:style w:type=\"paragraph\" w:default=\"1\" w:styleId=\"Normal\">"
                + "<w:name w:val=\"Normal\"/></w:style><w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/>"
                + "<w:basedOn w:val=\"Normal\"/><w:pPr><w:jc w:val=\"center\"/><w:spacing w:after=\"240\"/></w:pPr><w:rPr><w:b/>"
                + "<w:color w:val=\"FF0000\"/><w:sz w:val=\"40\"/></w:rPr></w:style></w:styles>");
        java.util.function.Predicate<CoreTextScrollView> styled = view -> {
            formula.CharStyle heading = style(view, text(view).indexOf("Title") + 1), body = style(view, text(view).indexOf("Body") + 1);
            return heading.bold && heading.getTextColor() == 0xffff0000 && heading.getFontScale() == 20 && !body.bold && body.getFontScale() == 12
                    && view.getDocument().getCursor(text(view).indexOf("Title")).findSpanHere().getStyle().alignment == formula.TextAlignment._ta_center;
        };
        CoreTextScrollView view = edit(broker, file);
        assertTrue(styled.test(view));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hi ", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, styled);
        String part = new String(entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName())).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:pPr><w:pStyle w:val=\"Heading1\"/>"));
    }

    // A form of two tables one right after the other, the first's second cell a block content control ("Alice Smith"), the
    // second's an inline one: it opens with "Alice Smith" in its cell; saved after a "!" typed at the start, the copy holds
    // both tables, each cell's text in its order.
    @Test
    public void contentControlInACellAndAdjacentTablesAreShownAndKept() throws Exception {
        File file = docx("<w:p><w:r><w:t>Form</w:t></w:r></w:p><w:tbl><w:tr><w:tc><w:p><w:r><w:t>Name</w:t></w:r></w:p></w:tc><w:tc><w:sdt><w:sdtPr>"
                + "<w:alias w:val=\"Name\"/></w:sdtPr><w:sdtContent><w:p><w:r><w:t>Alice Smith</w:t></w:r></w:p></w:sdtContent></w:sdt></w:tc></w:tr></w:tbl>"
                + "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>When</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t xml:space=\"preserve\">Date: </w:t></w:r><w:sdt>"
                + "<w:sdtContent><w:r><w:t>1 March</w:t></w:r></w:sdtContent></w:sdt></w:p></w:tc></w:tr></w:tbl><w:p><w:r><w:t>End</w:t></w:r></w:p>");
        java.util.function.Function<CoreTextScrollView, String> cells = view -> {
            StringBuilder s = new StringBuilder(text(view));
            for (String word : new String[] {"Name", "Alice", "When", "Date"}) {
                formula.Column cell = view.getDocument().getCursor(text(view).indexOf(word)).columnAt(1);
                s.append(" ").append(cell == null ? -1 : cell.getSheet().getIndexInParent() + "," + cell.getIndexInParent());
            }
            return s.toString();
        };
        String shown = "Form\rName\rAlice Smith\r\u0007When\rDate: 1 March\r\u0007End\r 1,0 1,1 2,0 2,1";
        CoreTextScrollView view = edit(broker, file);
        assertEquals(shown, cells.apply(view));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("!", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> cells.apply(reopened).equals("!" + shown));
    }

    // A timetable headed by "Week" over its three columns, whose "Tue" cell is merged down over the empty cell below it (w:vMerge): it
    // opens with every cell's text, "Tue"'s cell drawn over both rows in place of the one below; saved after a "!" typed at the start,
    // the copy keeps both merges.
    @Test
    public void verticallyMergedCellIsDrawnOverItsRowsAndKept() throws Exception {
        java.util.function.BiFunction<String, String, String> tc = (merge, text) -> "<w:tc><w:tcPr><w:tcW w:w=\"1600\" w:type=\"dxa\"/>" + merge
                + "</w:tcPr><w:p>" + (text.isEmpty() ? "" : "<w:r><w:t>" + text + "</w:t></w:r>") + "</w:p></w:tc>";
        File file = docx("<w:p><w:r><w:t>Intro</w:t></w:r></w:p><w:tbl><w:tblGrid><w:gridCol w:w=\"1600\"/><w:gridCol w:w=\"1600\"/><w:gridCol w:w=\"1600\"/>"
                + "</w:tblGrid><w:tr>" + tc.apply("<w:gridSpan w:val=\"3\"/>", "Week") + "</w:tr><w:tr>" + tc.apply("", "Mon") + tc.apply("", "Maths") + tc.apply("", "Art") + "</w:tr><w:tr>"
                + tc.apply("<w:vMerge w:val=\"restart\"/>", "Tue") + tc.apply("", "Music") + tc.apply("", "PE") + "</w:tr><w:tr>"
                + tc.apply("<w:vMerge/>", "") + tc.apply("", "Games") + tc.apply("", "Chess") + "</w:tr></w:tbl><w:p><w:r><w:t>End</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        assertEquals("Intro\rWeek\r\u0007Mon\rMaths\rArt\r\u0007Tue\rMusic\rPE\r\u0007\rGames\rChess\r\u0007End\r", text(view));
        formula.DayProfile table = (formula.DayProfile) table(view.editor.story.store);
        formula.TableFrame frame = (formula.TableFrame) ((TextLine) view.editor.getPage(0, true).frames.get(0)).items.stream()
                .filter(formula.TableFrame.class::isInstance).findFirst().get();
        formula.Column tue = table.getCellAt(2, 0, false), games = table.getCellAt(3, 1, false);
        assertTrue(table.getCellAt(3, 0, false).hidden && tue.countMergedSpan() == 2 && frame.getRow(3).cells.size() == 2);
        assertEquals(frame.cellFrames.get(games).bounds.bottom, frame.cellFrames.get(tue).bounds.bottom, 0.01);
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("!", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        String part = new String(entries(EditorJobsTest.remoteCopy(broker, file)).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.matches("(?s).*!Intro.*<w:gridSpan w:val=\"3\"/>.*Week.*Mon.*<w:vMerge w:val=\"restart\"/>.*Tue.*Music.*PE.*<w:vMerge/>.*Games.*Chess.*End.*"));
    }

    // A timetable whose first row is one cell "Week" over the three grid columns (w:gridSpan 3) and whose third row's "Lunch" spans
    // two: it opens with every cell's text, "Week" as wide as the three and "Hall" under "Art"; saved after a "!" typed at the start,
    // the copy holds the three w:gridCol, both spans and rows of 1, 3 and 2 cells.
    @Test
    public void horizontallyMergedCellsAreShownAndKept() throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"1600\" w:type=\"dxa\"/>%s</w:tcPr><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>", col = "<w:gridCol w:w=\"1600\"/>";
        File file = docx("<w:p><w:r><w:t>Intro</w:t></w:r></w:p><w:tbl><w:tblGrid>" + col + col + col + "</w:tblGrid><w:tr>"
                + String.format(cell, "<w:gridSpan w:val=\"3\"/>", "Week") + "</w:tr><w:tr>" + String.format(cell, "", "Mon") + String.format(cell, "", "Maths")
                + String.format(cell, "", "Art") + "</w:tr><w:tr>" + String.format(cell, "<w:gridSpan w:val=\"2\"/>", "Lunch") + String.format(cell, "", "Hall")
                + "</w:tr></w:tbl><w:p><w:r><w:t>End</w:t></w:r></w:p>");
        java.util.function.Function<CoreTextScrollView, String> cells = view -> {
            formula.Column week = view.getDocument().getCursor(text(view).indexOf("Week")).columnAt(1);
            return text(view) + " " + week.span + " " + week.refreshExpanded(true) + " " + (x(view, text(view).indexOf("Hall")) == x(view, text(view).indexOf("Art")));
        };
        String shown = "Intro\rWeek\r\u0007Mon\rMaths\rArt\r\u0007Lunch\rHall\r\u0007End\r 3 4800 true";
        CoreTextScrollView view = edit(broker, file);
        assertEquals(shown, cells.apply(view));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("!", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> cells.apply(reopened).equals("!" + shown));
        String part = new String(entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName())).get("word/document.xml"), "UTF-8");
        StringBuilder rows = new StringBuilder();
        for (String row : part.split("<w:tr>"))
            rows.append(row.split("<w:tc>", -1).length - 1);
        assertTrue(part, rows.toString().equals("0132") && part.split("<w:gridCol ").length == 4 && part.contains("w:w=\"4800\"/><w:gridSpan w:val=\"3\"/>")
                && part.contains("<w:gridSpan w:val=\"2\"/>"));
    }

    // A table in a table's second cell, before the cell's paragraph "After inner", opens nested in that cell (its cells in a table
    // of level 2, laid out from the cell's left side within its 2 inches) and takes typing; saved after a "!" typed at the start and
    // a "+" after "Inner2", the copy holds the inner w:tbl in the outer second w:tc before "After inner", and opens the same.
    @Test
    public void tableInATableCellIsShownAndKept() throws Exception {
        String cell = "<w:tc><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>", grid = "<w:tblGrid><w:gridCol w:w=\"%1$s\"/><w:gridCol w:w=\"%1$s\"/></w:tblGrid>";
        File file = docx("<w:p><w:r><w:t>Intro</w:t></w:r></w:p><w:tbl>" + String.format(grid, 2880) + "<w:tr>" + String.format(cell, "Outer")
                + "<w:tc><w:tbl>" + String.format(grid, 1000) + "<w:tr>" + String.format(cell, "Inner1") + String.format(cell, "Inner2")
                + "</w:tr></w:tbl><w:p><w:r><w:t>After inner</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p><w:r><w:t>End</w:t></w:r></w:p>");
        // each word's cell of the outer table / of the inner one, and where on the page it starts, in points
        java.util.function.Function<CoreTextScrollView, String> cells = view -> {
            StringBuilder s = new StringBuilder(text(view));
            for (String word : new String[] {"Outer", "Inner1", "Inner2", "After"}) {
                int at = text(view).indexOf(word);
                formula.Column outer = view.getDocument().getCursor(at).columnAt(1), inner = view.getDocument().getCursor(at).columnAt(2);
                s.append(" ").append(outer.getIndexInParent()).append(inner == null ? "" : "/" + inner.getIndexInParent()).append("@").append(x(view, at));
            }
            return s.toString();
        };
        String shown = "Intro\rOuter\rInner1\rInner2\r\u0007After inner\r\u0007End\r 0@90.0 1/0@234.0 1/1@284.0 1@234.0";
        CoreTextScrollView view = edit(broker, file);
        assertEquals(shown, cells.apply(view));
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.commitText("!", 1);
        input.setSelection(text(view).indexOf("Inner2") + 6, text(view).indexOf("Inner2") + 6);
        input.commitText("+", 1);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> cells.apply(reopened).equals("!" + shown.replace("Inner2", "Inner2+")));
        String part = new String(entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName())).get("word/document.xml"), "UTF-8");
        assertEquals("!Intro[w:tbl][w:tc]Outer[/w:tc][w:tc][w:tbl][w:tc]Inner1[/w:tc][w:tc]Inner2+[/w:tc][/w:tbl]After inner[/w:tc][/w:tbl]End",
                part.replaceAll("<(/?w:(tbl|tc))\\b[^>]*>", "[$1]").replaceAll("<[^>]*>", ""));
    }

    // A tap on the first letter of a letter opening with a paragraph and a table puts the caret at its start, drawn there
    // (1.25 inches in, 1 down); the first letter of the paragraph between two tables taken out with the keyboard, the caret
    // stands at that paragraph's start and the view stays where the user scrolled it.
    @Test
    public void caretAtAParagraphStartBeforeOrAfterATableIsShownThere() throws Exception {
        String tbl = "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr><w:tc><w:p><w:r><w:t>A</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B</w:t></w:r></w:p></w:tc></w:tr></w:tbl>";
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Thanks</w:t></w:r></w:p>" + tbl + "<w:p><w:r><w:t>Mid</w:t></w:r></w:p>" + tbl + "<w:p><w:r><w:t>End</w:t></w:r></w:p>");
        tap(view, 92, 77);
        com.valroro.iphone.TEXT_POINT start = view.editor.getPointAt(view.editor.cursor, true, false);
        String shown = view.editor.cursor.absoluteOffset() + " " + start.x + "," + start.y;
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(13, 13);
        view.scrollTo(0, 16);
        input.deleteSurroundingText(1, 0);
        com.valroro.iphone.TEXT_POINT mid = view.editor.getPointAt(view.editor.cursor, true, false);
        assertEquals("0 90.0,72.0 12 id 90.0,109 16", shown + " " + view.editor.cursor.absoluteOffset() + " " + text(view).substring(12, 14)
                + " " + mid.x + "," + Math.round(mid.y) + " " + view.getScrollY());
    }

    /** The first table under node, or null. */
    static LayoutNode table(LayoutNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            LayoutNode found = node.getChild(i) instanceof formula.DayProfile ? node.getChild(i) : table(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The entries of a zip, by name. */
    static java.util.Map<String, byte[]> entries(File file) throws Exception {
        java.util.Map<String, byte[]> entries = new java.util.HashMap<>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.FileInputStream(file))) {
            for (java.util.zip.ZipEntry entry; (entry = zip.getNextEntry()) != null;)
                entries.put(entry.getName(), zip.readAllBytes());
        }
        return entries;
    }

    /** Whether a node of the type is under node. */
    static boolean holds(LayoutNode node, Class<?> type) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (type.isInstance(node.getChild(i)) || holds(node.getChild(i), type)) {
                return true;
            }
        }
        return false;
    }

    /** The first view of the given class under root, or null. */
    static android.view.View firstOf(android.view.View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.View found = firstOf(((android.view.ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the first paragraph holds a floating shape or picture. */
    static boolean hasShape(CoreTextScrollView view) {
        formula.Paragraph paragraph = view.editor.story.getCursor(0).findSpanHere();
        for (int i = 0; i < paragraph.getChildCount(); i++) {
            if (paragraph.getChild(i) instanceof formula.ShapeNode) {
                return true;
            }
        }
        return false;
    }

    // Insert: Shape from the Insert menu puts a shape into the document.
    @Test
    public void shapeIsInserted() throws Exception {
        insertShape(edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>"));
    }

    /** Insert: Shape from the Insert menu, the picker's first shape. */
    static void insertShape(CoreTextScrollView view) throws Exception {
        menu(com.valroro.o2.api.R.id.o2__menu_new_shape);
        pickFirstShape(editor.get());
        AppTestSupport.await(() -> hasShape(view), 5000);
    }

    /** The shape picker shows the shapes; the user taps the first one. */
    static void pickFirstShape(android.app.Activity editor) throws Exception {
        android.view.View[] row = new android.view.View[1];
        AppTestSupport.await(() -> (row[0] = firstOf(((android.app.DialogFragment) editor.getFragmentManager().findFragmentByTag("ShapePicker"))
                .getDialog().getWindow().getDecorView(), com.valroro.notes.ShapePickerView.class)) != null, 5000);
        long t = SystemClock.uptimeMillis();
        row[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    // Insert: Shape puts its frame on the page, and the text typed into the frame is drawn in it.
    @Test
    public void textTypedIntoAShapeIsDrawnInItsFrame() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        insertShape(view);
        CoreTextPageView page = view.pageViews[0];
        android.view.View[] box = new android.view.View[1];
        AppTestSupport.await(() -> (box[0] = firstOf(page, com.valroro.notes.ItemOverlayView.class)) != null, 5000);
        RecordingCanvas before = new RecordingCanvas();
        box[0].draw(before);
        OoxmlJobsTest.typeInto(page, box[0], "Hello");
        idle();
        RecordingCanvas after = new RecordingCanvas();
        box[0].draw(after);
        // The typed text's glyph outlines, in its colour (black), are drawn by the frame.
        assertTrue(before.colours + " " + after.colours, !before.colours.contains(android.graphics.Color.BLACK)
                && after.colours.contains(android.graphics.Color.BLACK));
    }

    // A tap on an inline picture selects it: Format shows its Layout page, where Around makes it a
    // floating picture, and In line an inline picture again, the only picture of the text.
    @Test
    public void tappedPictureIsMadeFloatingAndInlineFromLayout() throws Exception {
        CoreTextScrollView view = edit(broker, logo());
        tapLogo(view);
        ((android.view.ViewGroup) popover(view, 6, 6, com.valroro.o2.api.R.id.o2__wrapping_options_button_stack)).getChildAt(1).performClick();
        AppTestSupport.await(() -> hasShape(view) && !holds(view.editor.story.store, formula.ShapeProperties.class), 5000);
        wrapping(view, 3).performClick();
        AppTestSupport.await(() -> !hasShape(view) && holds(view.editor.story.store, formula.ShapeProperties.class), 5000);
    }

    /** A letter with an inline picture after "Logo: ". */
    static File logo() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        return docx("<w:p><w:r><w:t xml:space=\"preserve\">Logo: </w:t></w:r><w:r><w:drawing><wp:inline>"
                + "<wp:extent cx=\"571500\" cy=\"381000\"/><a:graphic><a:graphicData><pic:pic><pic:blipFill><a:blip r:embed=\"rId5\"/></pic:blipFill>"
                + "</pic:pic></a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p><w:p><w:r><w:t>See you</w:t></w:r></w:p>",
                "word/_rels/document.xml.rels", OoxmlJobsTest.rels("rId5", "image", "media/image1.png"), "word/media/image1.png", png.toString("ISO-8859-1"));
    }

    /** A tap on the inline picture of the logo letter. */
    static void tapLogo(CoreTextScrollView view) {
        com.valroro.iphone.TEXT_POINT picture = view.editor.getPointAt(view.getDocument().getCursor(6), false, true);
        tap(view, picture.x + 20, picture.y + 15);
    }

    // The inline picture tapped, then a floating picture (Insert > Picture): the inline picture's
    // selection ends, so the floating picture's Layout tab shows its own wrapping (Around), and In
    // line makes it inline. A tap on the text ends the floating picture's selection: Format shows the
    // text's page.
    @Test
    public void floatingPictureTappedAfterAnInlineOneShowsItsOwnWrapping() throws Exception {
        CoreTextScrollView view = edit(broker, logo());
        pickPicture(view);
        tapLogo(view);
        android.view.View inLine = wrapping(view, 3);
        AppTestSupport.await(() -> ((com.valroro.infopopover.RadioButtonPicker) inLine.getParent()).isItemSelected(1), 5000);
        ((android.app.DialogFragment) editor.get().getFragmentManager().findFragmentByTag("InfoPopover")).dismiss();
        com.valroro.iphone.TEXT_POINT see = view.editor.getPointAt(view.getDocument().getCursor(9), true, false);
        tap(view, see.x, see.y + 5);
        popover(view, 9, 9, com.valroro.o2.api.R.id.o2__font_style_button_stack);
        wrapping(view, 3).performClick();
        AppTestSupport.await(() -> !hasShape(view), 5000);
    }

    // Insert > Picture, then Insert > Shape with the caret where it was: the picture and the rectangle,
    // anchored at one place, each have their frame on the page.
    @Test
    public void pictureAndShapeInsertedAtOnePlaceBothShow() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        pickPicture(view);
        insertShape(view);
        AppTestSupport.await(() -> firstOf(view.pageViews[0], com.valroro.notes.ImageFrameView.class) != null
                && firstOf(view.pageViews[0], com.valroro.notes.ContainerFrameView.class) != null, 5000);
    }

    // Insert > Picture, then its Layout tab's Top and bottom: the letter's next line goes below the
    // picture, at the left margin (90 pt).
    @Test
    public void topAndBottomPutsTheTextBelowThePicture() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t>See you</w:t></w:r></w:p>");
        pickPicture(view);
        wrapping(view, 2).performClick();
        android.view.View picture = firstOf(view.pageViews[0], com.valroro.notes.ImageFrameView.class);
        AppTestSupport.await(() -> x(view, 11) == 90 && view.toPoints(view.editor.getPointAt(view.getDocument().getCursor(11), true, false).y) >= picture.getBottom(), 5000);
    }

    // A paragraph of 70 words after a floating picture (wrapped square, at the column's left): its lines go
    // down one below another, beside the picture while its band lasts, then at the margin (90 pt).
    @Test
    public void paragraphBesideAFloatingPictureGoesDownLineByLine() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        StringBuilder words = new StringBuilder();
        for (int i = 1; i <= 70; i++)
            words.append(" word").append(i);
        CoreTextScrollView view = edit(broker, docx("<w:p><w:r><w:drawing><wp:anchor distT=\"0\" distB=\"0\" distL=\"114300\" distR=\"114300\">"
                + "<wp:simplePos x=\"0\" y=\"0\"/><wp:positionH relativeFrom=\"column\"><wp:posOffset>0</wp:posOffset></wp:positionH>"
                + "<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>0</wp:posOffset></wp:positionV><wp:extent cx=\"571500\" cy=\"384048\"/>"
                + "<wp:wrapSquare wrapText=\"bothSides\"/><a:graphic><a:graphicData><pic:pic><pic:blipFill><a:blip r:embed=\"rId5\"/></pic:blipFill>"
                + "</pic:pic></a:graphicData></a:graphic></wp:anchor></w:drawing></w:r><w:r><w:t>" + words.substring(1) + "</w:t></w:r></w:p>",
                "word/_rels/document.xml.rels", OoxmlJobsTest.rels("rId5", "image", "media/image1.png"), "word/media/image1.png", png.toString("ISO-8859-1")));
        java.util.regex.Matcher word = java.util.regex.Pattern.compile("word\\d+").matcher(text(view));
        StringBuilder starts = new StringBuilder();
        java.util.List<Float> advances = new java.util.ArrayList<>();
        float lastX = Float.MAX_VALUE, lastY = 0;
        while (word.find()) {
            com.valroro.iphone.TEXT_POINT point = view.editor.getPointAt(view.getDocument().getCursor(word.start()), true, false);
            // A word left of the one before starts a line, which goes below the line before.
            if (point.x < lastX) {
                assertTrue(word.group() + " at " + point.y + ", the line before at " + lastY, point.y > lastY);
                starts.append(' ').append(point.x);
                if (lastY > 0)
                    advances.add(point.y - lastY);
                lastY = point.y;
            }
            lastX = point.x;
        }
        // The picture (45 pt wide) keeps its text 10 pt off.
        assertEquals(" 145.0 145.0 145.0 145.0 90.0 90.0 90.0", starts.toString());
        // Every line beside the picture goes down as far as the last lines, which are not beside it.
        for (float advance : advances)
            assertEquals(advances.toString(), advances.get(advances.size() - 1), advance, 0.01f);
    }

    // Insert > Picture, its Layout tab's Top and bottom, then In line makes it an inline picture, Format staying open on its
    // Layout page; with Format closed, Undo gives the floating picture back, wrapped top and bottom.
    @Test
    public void undoAfterInLineGivesTheFloatingPictureBack() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Club newsletter</w:t></w:r></w:p>");
        pickPicture(view);
        android.view.View topAndBottom = wrapping(view, 2);
        topAndBottom.performClick();
        ((android.view.ViewGroup) topAndBottom.getParent()).getChildAt(3).performClick();
        // The event bus's thread held up while In line shows Format again: the old popover's closing reaches it after the new one shows.
        org.robolectric.shadows.ShadowLooper bus = org.robolectric.Shadows.shadowOf(((android.os.Handler) SheetJobsTest.busField("handler").get(null)).getLooper());
        bus.pause();
        AppTestSupport.await(() -> !hasShape(view) && holds(view.editor.story.store, formula.ShapeProperties.class), 5000);
        bus.unPause();
        SheetJobsTest.settle();
        android.app.DialogFragment format = (android.app.DialogFragment) editor.get().getFragmentManager().findFragmentByTag("InfoPopover");
        assertTrue("Format closed", format != null && format.getDialog().isShowing() && format.getView().findViewById(com.valroro.o2.api.R.id.o2__wrapping_options_button_stack) != null);
        format.dismiss();
        menu(com.valroro.o2.api.R.id.o2__menu_undo);
        AppTestSupport.await(() -> hasShape(view) && !holds(view.editor.story.store, formula.ShapeProperties.class), 5000);
        // Format right then shows the text's page, not the Layout page of the inline picture Undo took out.
        popover(view, 0, 0, com.valroro.o2.api.R.id.o2__font_style_button_stack);
        com.valroro.infopopover.RadioButtonPicker picker = (com.valroro.infopopover.RadioButtonPicker) wrapping(view, 2).getParent();
        AppTestSupport.await(() -> picker.isItemSelected(2), 5000);
    }

    /** The floating picture of the first page tapped, Format: the wrapping button of the given index on its Layout tab. */
    static android.view.View wrapping(CoreTextScrollView view, int index) throws Exception {
        android.view.View[] frame = new android.view.View[1];
        AppTestSupport.await(() -> (frame[0] = firstOf(view.pageViews[0], com.valroro.notes.ImageFrameView.class)) != null && frame[0].getWidth() > 0, 5000);
        long t = SystemClock.uptimeMillis();
        frame[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        frame[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        android.widget.TabHost tabs = (android.widget.TabHost) popover(view, 6, 6, com.valroro.o2.api.R.id.o2__tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        com.valroro.infopopover.RadioButtonPicker picker = tabs.findViewById(com.valroro.o2.api.R.id.o2__wrapping_options_button_stack);
        // The tab shows the picture's wrapping (not In line) once the editor answered it.
        AppTestSupport.await(() -> !picker.isItemSelected(3), 5000);
        return picker.getChildAt(index);
    }

    /** Where on its page the caret at pos stands across, in points. */
    static float x(CoreTextScrollView view, int pos) {
        return view.editor.getPointAt(view.getDocument().getCursor(pos), true, false).x;
    }

    // Tabs: a tab read from the .docx (after "Dear") and one put at the start of "Apples" with
    // Insert > Tab are laid out, the text after each at the next default stop (every half inch):
    // half an inch (36 pt) past the 1.25 in (90 pt) margin.
    @Test
    public void tabsAreLaidOutToTheNextStop() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear</w:t><w:tab/><w:t>Alice</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>Apples and pears</w:t></w:r></w:p>");
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).setSelection(11, 11);
        menu(com.valroro.o2.api.R.id.o2__menu_insert_tab);
        AppTestSupport.await(() -> text(view).startsWith("Dear\tAlice\r\tApples") && view.countPages() == 1, 5000);
        assertEquals("126.0 126.0", x(view, 5) + " " + x(view, 12));
    }

    // Insert: Tab Stop sets a stop a quarter inch in on the caret's paragraph, and a tab put there
    // lands on it, 18 pt past the 90 pt margin.
    @Test
    public void tabLandsOnTheStopSetFromTheMenu() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        menu(com.valroro.o2.api.R.id.o2__menu_new_tab_stop);
        menu(com.valroro.o2.api.R.id.o2__menu_insert_tab);
        AppTestSupport.await(() -> text(view).startsWith("\tDear") && view.countPages() == 1, 5000);
        assertEquals(108, x(view, 1), 0.01);
    }

    // A paragraph indented half an inch (w:ind w:left="720") opens with its text half an inch (36 pt)
    // right of an unindented one's, on the line right under it (the first line's top at 72 pt, 12.87 pt tall).
    @Test
    public void indentedParagraphStartsAtItsIndent() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>"
                + "<w:p><w:pPr><w:ind w:left=\"720\"/></w:pPr><w:r><w:t>Apples</w:t></w:r></w:p>");
        assertEquals("36.0 84.87", (x(view, 15) - x(view, 4)) + " " + view.editor.getPointAt(view.getDocument().getCursor(15), true, false).y);
    }

    // A .docx letter: its centred "Middle" is drawn about the middle between the page's margins, its right-aligned
    // "Edge" ends at the right margin, and the lines of its double-spaced paragraph are twice 12.87 pt apart. From
    // Format's Paragraph tab, "Shalom" centred ends where "Middle", as long, does; Columns "2" brings the second page
    // into the first page's second column and right-to-left makes "Shalom" a right-to-left paragraph; saved, the copy
    // opens in two columns and holds w:bidi, also the lone w:bidi of the last paragraph "Toda".
    @Test
    public void alignmentSpacingColumnsAndDirectionAreLaidOutAndSaved() throws Exception {
        File file = docx("<w:p><w:r><w:t>Shalom</w:t></w:r></w:p><w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Middle</w:t></w:r></w:p>"
                + "<w:p><w:pPr><w:jc w:val=\"right\"/></w:pPr><w:r><w:t>Edge</w:t></w:r></w:p><w:p><w:pPr><w:spacing w:line=\"480\" w:lineRule=\"auto\"/>"
                + "</w:pPr><w:r><w:t>Apples and pears and plums and cherries and grapes and figs and dates and limes and lemons and kiwis</w:t></w:r></w:p>"
                + letter(50) + "<w:p><w:pPr><w:bidi/></w:pPr><w:r><w:t>Toda</w:t></w:r></w:p>");
        CoreTextScrollView view = edit(broker, file);
        float[] y = {view.editor.getPointAt(view.getDocument().getCursor(20), true, false).y, view.editor.getPointAt(view.getDocument().getCursor(114), true, false).y};
        formula.PageLayout page = view.editor.getPage(0, true);
        float middle = 72 * (page.getLeftMargin() + page.getContentWidth() / 2);
        assertEquals(middle + " " + 72 * (page.getLeftMargin() + page.getContentWidth()) + " 25.74 2", (x(view, 7) + x(view, 13)) / 2 + " "
                + x(view, 18) + " " + String.format(java.util.Locale.ROOT, "%.2f", y[1] - y[0]) + " " + view.countPages());
        centre(view);
        AppTestSupport.await(() -> x(view, 6) == x(view, 13), 5000);
        android.widget.TabHost tabs = (android.widget.TabHost) popover(view, 2, 2, com.valroro.o2.api.R.id.o2__tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        ((android.view.ViewGroup) tabs.findViewById(com.valroro.o2.api.R.id.o2__columns_button_stack)).getChildAt(1).performClick();
        ((android.view.ViewGroup) tabs.findViewById(com.valroro.o2.api.R.id.o2__direction_button_stack)).getChildAt(1).performClick();
        int last = text(view).lastIndexOf("Paragraph");
        AppTestSupport.await(() -> view.countPages() == 1 && x(view, last) > middle && formula.DocumentLayoutHelper.isRtl(view.getCurrentParagraph()), 5000);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> reopened.editor.getDocument().getFirstSection(0).columns == 2 && reopened.countPages() == 1);
        String part = new String(entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName())).get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:bidi/>") && part.contains("<w:pPr><w:bidi/></w:pPr><w:r>") && part.contains("<w:cols w:num=\"2\""));
    }

    // Page Settings: with A5 the app's setting (chosen for an earlier document), the paper size list
    // starts on the letter's own size, US Letter; US Legal chosen, the pages are at once of that size.
    @Test
    public void chosenPaperSizeIsAppliedAtOnce() throws Exception {
        com.valroro.o2.api.O2Settings.setDefaultPaperSize(org.robolectric.RuntimeEnvironment.getApplication(), "A5");
        CoreTextScrollView view = edit(broker, letter(3));
        menu(com.valroro.o2.api.R.id.o2__menu_page_settings);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Spinner sizes = dialog.findViewById(com.valroro.o2.api.R.id.o2__paper_sizes_spinner);
        assertEquals("US Letter", sizes.getSelectedItem());
        sizes.setSelection(2);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        formula.PageLayout page = view.editor.getPage(0, true);
        assertEquals("8.5 14.0", page.getCachedWidth() + " " + page.getCachedHeight());
    }

    // Page Settings: a three-page A4 .docx given A5 lays out on more pages, every line's text on one of them, a paragraph
    // going on from one page to the next; saved, the computer's copy opens on the same A5 pages with the same text.
    @Test
    public void a5PaperSizeLaysOutAndSavesALongDocument() throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            body.append("<w:p><w:r><w:t>Line ").append(i).append(" of the quarterly garden report, long enough to fill most of one line of text on the page.</w:t></w:r></w:p>");
        }
        File file = docx(body + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/></w:sectPr>");
        CoreTextScrollView view = edit(broker, file);
        String text = text(view);
        assertEquals("3 pages of 8.27 x 11.69", laidOutPages(view, text));
        menu(com.valroro.o2.api.R.id.o2__menu_page_settings);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(com.valroro.o2.api.R.id.o2__paper_sizes_spinner)).setSelection(3);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String a5 = laidOutPages(view, text);
        assertEquals("6 pages of 5.83 x 8.27", a5);
        menu(com.valroro.o2.api.R.id.o2__menu_save);
        reopenCopy(broker, file, reopened -> laidOutPages(reopened, text).equals(a5));
    }

    /** The pages the view's document is laid out on and their size (in inches), once its text is the one given, each line's on a page. */
    static String laidOutPages(CoreTextScrollView view, String text) {
        assertEquals(text, text(view));
        StringBuilder shown = new StringBuilder();
        int pages = 0;
        for (formula.PageLayout page; (page = view.editor.getPage(pages, true)) != null; pages++) {
            for (Object frame : page.frames) {
                for (Object item : ((TextLine) frame).items) {
                    shown.append(text, ((LayoutElement) item).head.absoluteOffset(), ((LayoutElement) item).tail.absoluteOffset());
                }
            }
        }
        assertEquals(text, shown.toString());
        formula.PageLayout first = view.editor.getPage(0, true);
        return String.format(java.util.Locale.ROOT, "%d pages of %.2f x %.2f", pages, first.getCachedWidth(), first.getCachedHeight());
    }

    // Edit: a caret or "green" selected brings up Cut, Copy and Paste: Paste puts in the text another
    // app put on the device's clipboard; "green" copied goes on that clipboard and is pasted at the
    // caret in the next paragraph; cut, it leaves the text, and Paste puts it back.
    @Test
    public void selectedWordIsCopiedCutAndPasted() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Red green blue</w:t></w:r></w:p><w:p><w:r><w:t>Thanks, Bob</w:t></w:r></w:p>");
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("note", "Dear "));
        int copy = com.valroro.o2.api.R.id.o2__menu_copy;
        int paste = com.valroro.o2.api.R.id.o2__menu_paste;
        int[][] steps = {{0, 0, paste}, {9, 14, copy}, {28, 28, paste}, {9, 14, com.valroro.o2.api.R.id.o2__menu_cut}, {9, 9, paste}};
        String[] texts = {"Dear Red green blue\rThanks, Bob\r", "Dear Red green blue\rThanks, Bob\r", "Dear Red green blue\rThanks, greenBob\r",
                "Dear Red  blue\rThanks, greenBob\r", "Dear Red green blue\rThanks, greenBob\r"};
        android.view.Menu[] menu = new android.view.Menu[1];
        for (int i = 0; i < steps.length; i++) {
            input.setSelection(steps[i][0], steps[i][1]);
            android.view.Menu used = menu[0];
            int item = steps[i][2];
            // Each selection brings up a mode of its own, with a menu of its own.
            AppTestSupport.await(() -> (menu[0] = actionMenu(editor.get().getWindow().getDecorView(), item)) != used && menu[0].findItem(item).isEnabled(), 5000);
            assertTrue("step " + i, menu[0].performIdentifierAction(item, 0));
            String text = texts[i];
            AppTestSupport.await(() -> text(view).equals(text), 5000);
        }
        assertEquals("green", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The menu of the action mode (its bar under root) that holds the given item, or null. */
    static android.view.Menu actionMenu(android.view.View root, int item) {
        if (root instanceof android.widget.ActionMenuView && ((android.widget.ActionMenuView) root).getMenu().findItem(item) != null) {
            return ((android.widget.ActionMenuView) root).getMenu();
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.Menu found = actionMenu(((android.view.ViewGroup) root).getChildAt(i), item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Bold picked at the caret makes the text typed there bold; after a tap on another word, the
    // text typed there is not bold.
    @Test
    public void formatPickedAtTheCaretEndsAtATap() throws Exception {
        CoreTextScrollView view = edit(broker, "<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p>");
        fontStyles(view, 4, 4).getChildAt(0).performClick();
        AppTestSupport.await(() -> view.getCurrentStyle().bold, 5000);
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.commitText("X", 1);
        assertTrue(text(view), text(view).startsWith("DearX Alice") && style(view, 4).bold);
        idle();
        com.valroro.iphone.TEXT_POINT at = view.editor.getPointAt(view.getDocument().getCursor(8), true, false);
        TEXT_RECT line = ((LayoutElement) ((TextLine) view.editor.getPage(0, true).frames.get(0)).items.get(0)).computeBounds();
        tap(view, at.x, line.top + line.height() / 2);
        input.commitText("Y", 1);
        assertTrue(text(view), text(view).startsWith("DearX AlYice") && !style(view, 8).bold);
    }
}
