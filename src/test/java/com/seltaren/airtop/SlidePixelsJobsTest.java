package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

import formula.PresentationDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.broker.StubBroker;

/**
 * Slides of the presentation editor drawn to pixels with native graphics. A class of its own: a
 * graphics mode of its own is a sandbox of its own, and the broker stand-in binds its port once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidePixelsJobsTest {
    private StubBroker broker;
    private ActivityController<ShareConnectO2Activity> editor;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        if (editor != null)
            editor.pause().stop().destroy();
        EditorJobsTest.endSession(broker);
    }

    // A .pptx text box's 36 pt red title is drawn in the slide view, inside the box, at the slide's
    // scale: its capitals about 0.7 of 36 pt high.
    @Test
    public void pptxSlideDrawsItsTextBoxText() throws Exception {
        String layout = OoxmlJobsTest.rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        editor = EditorJobsTest.openSaved(broker, OoxmlJobsTest.deck(OoxmlJobsTest.slideXml("ROADMAP", "").replace("<a:r>",
                "<a:r><a:rPr sz=\"3600\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:rPr>"), layout, OoxmlJobsTest.slideXml("Results", ""), layout));
        PresentationView view = (PresentationView) OoxmlJobsTest.documentView(editor);
        SingleSlideView slideView = PresentationView.getSlideView(view);
        View box = slideView.findViewForShape(((PresentationDocument) view.document.slide).getSlide(0).children.childAt(0));
        Bitmap drawn = Bitmap.createBitmap(slideView.getWidth(), slideView.getHeight(), Bitmap.Config.ARGB_8888);
        slideView.draw(new Canvas(drawn));
        int[] at = new int[2], origin = new int[2];
        box.getLocationInWindow(at);
        slideView.getLocationInWindow(origin);
        int top = Integer.MAX_VALUE, bottom = -1;
        for (int y = at[1] - origin[1]; y < at[1] - origin[1] + box.getHeight(); y++)
            for (int x = at[0] - origin[0]; x < at[0] - origin[0] + box.getWidth(); x++)
                if (Color.red(drawn.getPixel(x, y)) > 200 && Color.blue(drawn.getPixel(x, y)) < 80) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
        assertTrue("no red text in the box", bottom >= 0);
        float point = slideView.getWidth() / 10f / 72; // pixels per point of the 10-inch slide
        assertEquals(0.7f * 36 * point, bottom - top + 1, 0.2f * 36 * point);
    }
}
