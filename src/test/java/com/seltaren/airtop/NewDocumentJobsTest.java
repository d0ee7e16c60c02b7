package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.airtop.views.DashBoardActivity;
import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.seltaren.worxdesktop.R;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.document.DataFragment;
import com.valroro.presentation.PresentationView;
import com.valroro.spreadsheet.SpreadsheetView;
import com.valroro.wordprocessor.WordprocessorView;

import formula.CrossFadeTransition;
import formula.CurrencyData;
import formula.DefaultSettings;
import formula.PresentationDocument;
import formula.ShapeGroup;
import formula.SlideItem;
import formula.TableStyleManager;
import formula.TextBuffer;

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

    /** Taps the files page's create button and opens the editor the app starts; returns the editor. */
    private ActivityController<ShareConnectO2Activity> create(int button) throws Exception {
        DashBoardActivity dashboard = EditorJobsTest.openDashboard(broker);
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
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

    private static SlideItem document(ActivityController<ShareConnectO2Activity> editor) {
        return ReflectionHelpers.getField(editor.get().getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG), "documentHolder");
    }

    // A new workbook (made at the top folder of the files page) opens in the sheet with one empty sheet
    // named from the initial sheet name; its save asks for a name, and a typed name is taken.
    @Test
    public void newWorkbookOpensEmpty() throws Exception {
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
        SheetJobsTest.menu(editor.get(), com.valroro.o2.api.R.id.o2__menu_save);
        Intent named = AppTestSupport.awaitStarted(com.seltaren.airtop.views.FileProcessDialogActivity.class, 20000);
        android.app.Activity dialog = Robolectric.buildActivity(com.seltaren.airtop.views.FileProcessDialogActivity.class, named).setup().get();
        ((android.widget.EditText) dialog.findViewById(R.id.fileName)).setText("Budget");
        assertTrue(dialog.findViewById(R.id.ok_btn_id).isEnabled());
    }

    // A new document opens in the word-processing view: the view holds the new document, which has no text.
    @Test
    public void newDocumentOpensEmpty() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = create(R.id.create_document);
        ShapeGroup doc = (ShapeGroup) document(editor).slide;
        assertSame(doc, wordView(editor).document.slide);
        assertEquals("", text(doc));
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

    // A new presentation opens with one slide; the slide pane's new-slide button adds a second one from
    // the layout picker, and the slide show plays it with the slide's transition.
    @Test
    public void newPresentationAddsSlideAndPlays() throws Exception {
        ActivityController<ShareConnectO2Activity> editor = create(R.id.create_ppt);
        PresentationDocument deck = (PresentationDocument) document(editor).slide;
        assertEquals(1, CurrencyData.countOf(deck.slides));
        PresentationView view = (PresentationView) editor.get().findViewById(com.valroro.o2.api.R.id.o2__document_view);
        view.findViewById(com.valroro.o2.api.R.id.o2__new_slide_button).performClick();
        AppTestSupport.await(() -> editor.get().getFragmentManager().findFragmentByTag("InsertSlideDialogFragment") != null, 5000);
        android.app.DialogFragment picker = (android.app.DialogFragment) editor.get().getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
        android.widget.GridView grid = (android.widget.GridView) picker.getDialog().findViewById(com.valroro.o2.api.R.id.o2__gridview);
        AppTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(2, CurrencyData.countOf(deck.slides));

        // The new slide's transition, as a loaded slide holds it: a fast cross fade.
        DefaultSettings fade = new DefaultSettings();
        fade.spacing = ReflectionHelpers.<Integer>getStaticField(Class.forName("formula.TransitionKind"), "CROSS_FADE");
        fade.flags = ReflectionHelpers.<Integer>getStaticField(Class.forName("formula.DurationKind"), "FAST");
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
