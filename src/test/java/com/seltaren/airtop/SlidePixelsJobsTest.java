package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.valroro.o2.api.R;
import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

import formula.FillType;
import formula.PictureShape;
import formula.PlaceholderContainer;
import formula.PresentationDocument;
import formula.Shape2;
import formula.ShapeConverter;
import formula.ShapeGroup3;
import formula.SlideBase;
import formula.TextBuffer;
import formula.ValueSlot2;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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
    // scale: its capitals about 0.7 of 36 pt high. The slide list, drawn in its pane, shows the
    // first slide's blue highlight.
    @Test
    public void pptxSlideDrawsItsTextBoxText() throws Exception {
        SingleSlideView slideView = slideOf(OoxmlJobsTest.slideXml("ROADMAP", "").replace("<a:r>",
                "<a:r><a:rPr sz=\"3600\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:rPr>"));
        int[] rows = boxRows(slideView, 0, Color.RED);
        assertTrue("no red text in the box", rows[1] >= 0);
        float point = slideView.getWidth() / 10f / 72; // pixels per point of the 10-inch slide
        assertEquals(0.7f * 36 * point, rows[1] - rows[0] + 1, 0.2f * 36 * point);
        View list = editor.get().findViewById(R.id.o2__presentation_scrollingSlideList);
        assertTrue("no highlight in the slide list", boxRows(editor.get().findViewById(R.id.o2__slide_pane), list, 0xFF64B5F6, 0, 1)[1] >= 0);
    }

    // A .pptx text box with its own solid fill is drawn filled with that colour from its top to its bottom.
    @Test
    public void pptxTextBoxShowsItsFill() throws Exception {
        SingleSlideView slideView = slideOf(OoxmlJobsTest.slideXml("Agenda", "").replace("</a:xfrm></p:spPr>",
                "</a:xfrm><a:solidFill><a:srgbClr val=\"00FF00\"/></a:solidFill></p:spPr>"));
        int[] rows = boxRows(slideView, 0, Color.GREEN);
        assertTrue("no fill in the box", rows[1] >= 0);
        assertTrue(rows[1] - rows[0] + 2 >= rows[2]);
    }

    private static final int BLUE = 0xFF2050A0, GOLD = 0xFFFFC020;

    // A .pptx slide's 6 x 4 picture, orange with a dark second row, opened with Edit fills its frame:
    // orange from the frame's top to its bottom and the dark band centred 3/8 of the way down.
    @Test
    public void pptxPictureFillsItsFrame() throws Exception {
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 4; y++)
                image.setRGB(x, y, y == 1 ? 0x402000 : 0xFF8000);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        String picture = "<p:pic><p:nvPicPr><p:cNvPr id=\"3\" name=\"Logo\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr><p:blipFill><a:blip r:embed=\"rId2\"/>"
                + "</p:blipFill><p:spPr><a:xfrm><a:off x=\"914400\" y=\"2743200\"/><a:ext cx=\"1371600\" cy=\"914400\"/></a:xfrm></p:spPr></p:pic>";
        editor = EditorJobsTest.openRemoteForEdit(broker, OoxmlJobsTest.deck(OoxmlJobsTest.slideXml("Logo", picture),
                OoxmlJobsTest.rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml", "rId2", "image", "../media/image1.png"),
                "ppt/media/image1.png", png.toString("ISO-8859-1")));
        int[] orange = boxRows(slideView(), 1, 0xFFFF8000), dark = boxRows(slideView(), 1, 0xFF402000);
        assertTrue("no orange", orange[1] >= 0 && dark[1] >= 0);
        assertTrue(orange[0] + "-" + orange[1] + " of " + orange[2], orange[1] - orange[0] + 2 >= orange[2]);
        assertEquals(0.375f * orange[2], (dark[0] + dark[1]) / 2f - orange[0], 2);
    }

    // Insert > Picture on a .pptx slide: the picked picture of blue and gold stripes is a picture shape
    // drawn in its colours, the slide's fill unchanged; saved, the computer's copy shows it again.
    @Test
    public void pickedPictureIsInsertedOnASlide() throws Exception {
        File file = pickStripes(R.id.o2__menu_new_picture);
        PlaceholderContainer slide = firstSlide();
        AppTestSupport.await(() -> slide.children.childAt(1) != null, 10000);
        assertTrue(slide.children.childAt(1) instanceof PictureShape);
        assertEquals(0x0000FFFF, slide.resolveFillFormat().getColor());
        assertTrue(boxRows(slideView(), 0, GOLD)[1] < 0);
        assertStripes(1);
        saveAndReopen(file);
        assertTrue(firstSlide().children.childAt(1) instanceof PictureShape);
        assertStripes(1);
    }

    // Set background from image on a .pptx slide: saved, the computer's copy shows the picture again
    // behind the slide's text box.
    @Test
    public void backgroundPictureIsSavedAndShownAgain() throws Exception {
        File file = pickStripes(R.id.o2__menu_set_background_from_image);
        PlaceholderContainer slide = firstSlide();
        AppTestSupport.await(() -> slide.resolveFillFormat().fillType == FillType._ft_image, 10000);
        saveAndReopen(file);
        assertStripes(0);
    }

    // Set background from image on a .pptx slide, then Set background with a colour of the palette:
    // saved, the slide's background has that colour as its one fill, first, the picture gone.
    @Test
    public void backgroundColourReplacesTheBackgroundPicture() throws Exception {
        File file = pickStripes(R.id.o2__menu_set_background_from_image);
        PlaceholderContainer slide = firstSlide();
        AppTestSupport.await(() -> slide.resolveFillFormat().fillType == FillType._ft_image, 10000);
        setBackgroundFromPalette();
        AppTestSupport.await(() -> slide.resolveFillFormat().fillType == FillType._ft_solid, 5000);
        String background = savedSlide(file).replaceAll("(?s).*<p:bg>(.*)</p:bg>.*", "$1");
        assertTrue(background, background.startsWith("<p:bgPr><a:solidFill>") && !background.contains("blipFill"));
    }

    /**
     * A two-slide .pptx of the computer opened with Edit, the menu item given picked and the picker
     * answered with a 120 x 90 PNG of blue and gold stripes.
     */
    private File pickStripes(int item) throws Exception {
        File file = OoxmlJobsTest.agendaAndResults();
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        OoxmlJobsTest.documentView(editor);
        pick(item, GOLD);
        return file;
    }

    /** The menu item given picked and the picker answered with a PNG of blue stripes and stripes of the colour given. */
    private void pick(int item, int colour) throws Exception {
        assertTrue(Shadows.shadowOf(editor.get()).clickMenuItem(item));
        BufferedImage stripes = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 90; y++)
                stripes.setRGB(x, y, x / 20 % 2 == 0 ? BLUE : colour);
        WordJobsTest.pickImage(editor, stripes);
    }

    /** Save, then the computer's copy opened again from the device's saved files. */
    private void saveAndReopen(File file) throws Exception {
        assertTrue(Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        File copy = EditorJobsTest.remoteCopy(broker, file);
        editor.pause().stop().destroy();
        editor = EditorJobsTest.openSaved(copy);
    }

    private PlaceholderContainer firstSlide() throws Exception {
        return ((PresentationDocument) OoxmlJobsTest.documentView(editor).document.slide).getSlide(0);
    }

    private SingleSlideView slideView() throws Exception {
        return PresentationView.getSlideView((PresentationView) OoxmlJobsTest.documentView(editor));
    }

    /** Both colours of the stripes are drawn in the slide view inside the first slide's index-th shape. */
    private void assertStripes(int index) throws Exception {
        assertTrue("no blue", boxRows(slideView(), index, BLUE)[1] >= 0);
        assertTrue("no gold", boxRows(slideView(), index, GOLD)[1] >= 0);
    }

    // Insert > Shape on a .ppt adds a rectangle; the text typed into it, saved, is drawn again inside
    // the shape in the editor's black and at its width there (not white, at 18 pt).
    @Test
    public void pptShapeInsertedWithTextIsDrawnAgain() throws Exception {
        File file = editNewPpt();
        SingleSlideView slideView = slideView();
        assertTrue(Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_new_shape));
        WordJobsTest.pickFirstShape(editor.get());
        AppTestSupport.await(() -> slideView.getSelectedView() != null, 5000);
        OoxmlJobsTest.typeInto(slideView, slideView.getSelectedView(), "Sopranos");
        int[] typed = boxRows(slideView, slideView.getSelectedView(), Color.BLACK);
        saveAndReopen(file);
        ShapeGroup3 drawing = (ShapeGroup3) firstSlide().children.childAt(0);
        int[] drawn = boxRows(slideView(), slideView().findViewForShape(drawing).findViewForShape(drawing.childAt(0)), Color.BLACK);
        assertTrue("no black text in the shape", drawn[1] >= 0);
        assertEquals(typed[4] - typed[3], drawn[4] - drawn[3], 2);
    }

    // Set background, and the fourth swatch of the second row of the palette tapped.
    private void setBackgroundFromPalette() throws Exception {
        assertTrue(Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_set_background));
        View[] palette = new View[1];
        AppTestSupport.await(() -> (palette[0] = WordJobsTest.firstOf(((android.app.DialogFragment) editor.get().getFragmentManager()
                .findFragmentByTag("ColorPickerPopover")).getDialog().getWindow().getDecorView(), com.valroro.infopopover.ColorPaletteView.class)) != null
                && palette[0].getWidth() > 0, 5000);
        long t = android.os.SystemClock.uptimeMillis();
        float x = palette[0].getWidth() * 3.5f / 9, y = palette[0].getWidth() * 1.5f / 9; // the fourth swatch of the second row
        palette[0].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        palette[0].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    // Insert > Shape twice on a .pptx slide and Save: each shape of the computer's copy has an id of
    // its own.
    @Test
    public void shapesInsertedIntoPptxAreSavedWithIdsOfTheirOwn() throws Exception {
        File file = OoxmlJobsTest.agendaAndResults();
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        PlaceholderContainer slide = firstSlide();
        for (int i = 1; i <= 2; i++) {
            assertTrue(Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_new_shape));
            WordJobsTest.pickFirstShape(editor.get());
            int added = i;
            AppTestSupport.await(() -> slide.children.childAt(added) != null, 5000);
            AppTestSupport.await(() -> editor.get().getFragmentManager().findFragmentByTag("ShapePicker") == null, 5000);
        }
        String xml = savedSlide(file);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("<p:cNvPr id=\"(\\d+)\"").matcher(xml); m.find(); ) {
            ids.add(m.group(1));
        }
        assertEquals(xml, 4, ids.size());
        assertEquals(ids.toString(), ids.size(), new java.util.HashSet<>(ids).size());
    }

    // Set background on a .ppt slide: the palette's colour tapped fills the slide; saved, the computer's
    // copy shows the slide in that colour again, and no shape of it.
    @Test
    public void pptBackgroundColourIsSavedAndShownAgain() throws Exception {
        File file = editNewPpt();
        setBackgroundFromPalette();
        PlaceholderContainer slide = firstSlide();
        AppTestSupport.await(() -> slide.resolveFillFormat() != null, 5000);
        int colour = slide.resolveFillFormat().getArgb();
        assertTrue(Integer.toHexString(colour), colour != Color.WHITE);
        saveAndReopen(file);
        assertEquals("[]", BinaryJobsTest.shapes(firstSlide()));
        Bitmap drawn = Bitmap.createBitmap(slideView().getWidth(), slideView().getHeight(), Bitmap.Config.ARGB_8888);
        slideView().draw(new Canvas(drawn));
        assertEquals(Integer.toHexString(colour), Integer.toHexString(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));
    }

    // Insert > Picture and Set background from image on a .ppt slide: saved, the computer's copy shows
    // the picture (blue and gold) and the background picture (blue and red) again.
    @Test
    public void pptPictureAndBackgroundPictureAreSavedAndShownAgain() throws Exception {
        File file = editNewPpt();
        PlaceholderContainer slide = firstSlide();
        SingleSlideView slideView = slideView();
        pick(R.id.o2__menu_new_picture, GOLD);
        AppTestSupport.await(() -> slideView.getSelectedView() != null, 10000);
        pick(R.id.o2__menu_set_background_from_image, Color.RED);
        AppTestSupport.await(() -> slide.resolveFillFormat().fillType == FillType._ft_image, 10000);
        saveAndReopen(file);
        ShapeGroup3 drawing = (ShapeGroup3) firstSlide().children.childAt(0);
        View picture = slideView().findViewForShape(drawing).findViewForShape(drawing.childAt(0));
        assertTrue("no gold", boxRows(slideView(), picture, GOLD)[1] >= 0);
        assertTrue("no red", boxRows(slideView(), slideView(), Color.RED)[1] >= 0);
    }

    // A .pptx slide's table (a graphic frame's a:tbl) in a group, which places it through its child
    // frame at half its size, is drawn where the group puts it: its yellow cells, their texts in
    // both rows and columns, and their 2 pt blue lines around them; its centred header across both
    // columns (gridSpan, hMerge) and its orange "Monday" down two rows (rowSpan, vMerge). Saved, the
    // computer's copy still holds the table.
    @Test
    public void pptxSlideDrawsItsTable() throws Exception {
        String line = "w=\"25400\"><a:solidFill><a:srgbClr val=\"2050A0\"/></a:solidFill>", rows = "";
        for (String[] row : new String[][] {{" gridSpan=\"2\"", "Week 51", " hMerge=\"1\"", ""}, {" rowSpan=\"2\"", "Monday", "", "Ann"},
                {" vMerge=\"1\"", "", "", "Bob"}}) {
            rows += "<a:tr h=\"1463040\">";
            for (int c = 0; c < 4; c += 2)
                rows += "<a:tc" + row[c] + "><a:txBody><a:bodyPr/><a:p><a:pPr algn=\"ctr\"/><a:r><a:rPr sz=\"1800\"/><a:t>" + row[c + 1]
                        + "</a:t></a:r></a:p></a:txBody><a:tcPr><a:lnL " + line + "</a:lnL><a:lnR " + line + "</a:lnR><a:lnT " + line + "</a:lnT><a:lnB " + line
                        + "</a:lnB><a:solidFill><a:srgbClr val=\"" + (row[c].contains("rowSpan") ? "FF8000" : "FFFF00") + "\"/></a:solidFill></a:tcPr></a:tc>";
            rows += "</a:tr>";
        }
        File file = editSlide("<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"2\" name=\"Group\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr><a:xfrm>"
                + "<a:off x=\"1371600\" y=\"2743200\"/><a:ext cx=\"6096000\" cy=\"2194560\"/><a:chOff x=\"0\" y=\"0\"/><a:chExt cx=\"12192000\" cy=\"4389120\"/>"
                + "</a:xfrm></p:grpSpPr><p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"3\" name=\"Rota\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + "<p:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"12192000\" cy=\"4389120\"/></p:xfrm><a:graphic><a:graphicData uri=\"t\"><a:tbl>"
                + "<a:tblGrid><a:gridCol w=\"6096000\"/><a:gridCol w=\"6096000\"/></a:tblGrid>" + rows
                + "</a:tbl></a:graphicData></a:graphic></p:graphicFrame></p:grpSp>");
        SingleSlideView slideView = slideView();
        float inch = slideView.getWidth() / 10f;
        ShapeGroup3 group = (ShapeGroup3) firstSlide().children.childAt(1);
        View table = slideView.findViewForShape(group).findViewForShape(group.childAt(0));
        int[] blue = boxRows(slideView, slideView, BLUE), yellow = boxRows(slideView, table, Color.YELLOW);
        int[] text = boxRows(slideView, table, Color.BLACK), header = boxRows(slideView, table, Color.BLACK, 0, 0.33f);
        assertSpans(blue, inch, 3, 5.4f, 1.5f, 8.17f);
        assertTrue("no yellow cells", yellow[1] - yellow[0] > inch);
        assertTrue("no text in both rows and columns", text[0] < 3.8f * inch && text[1] > 3.8f * inch && text[3] < 4.83f * inch && text[4] > 4.83f * inch);
        assertEquals(4.83f * inch, (header[3] + header[4]) / 2f, 0.1f * inch);
        assertSpans(boxRows(slideView, table, 0xFFFF8000), inch, 3.8f, 5.4f, 1.5f, 4.83f);
        assertTrue(savedSlide(file).contains("<a:t>Bob</a:t></a:r></a:p></a:txBody><a:tcPr><a:lnL w=\"25400\">"));
    }

    // A .pptx slide's group (its text box placed through the group's child frame, at half its size)
    // and its 4 pt blue line are drawn in their places; saved, the computer's copy still holds them.
    @Test
    public void pptxSlideDrawsItsGroupAndLine() throws Exception {
        File file = editSlide("<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"3\" name=\"Group\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr><a:xfrm>"
                + "<a:off x=\"914400\" y=\"3657600\"/><a:ext cx=\"3657600\" cy=\"1371600\"/><a:chOff x=\"0\" y=\"0\"/><a:chExt cx=\"7315200\" cy=\"2743200\"/>"
                + "</a:xfrm></p:grpSpPr><p:sp><p:nvSpPr><p:cNvPr id=\"4\" name=\"Box\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm>"
                + "<a:off x=\"0\" y=\"0\"/><a:ext cx=\"7315200\" cy=\"2743200\"/></a:xfrm><a:prstGeom prst=\"rect\"/><a:solidFill><a:srgbClr val=\"FFC020\"/>"
                + "</a:solidFill></p:spPr><p:txBody><a:bodyPr/><a:p><a:r><a:rPr sz=\"4000\"/><a:t>Grouped words</a:t></a:r></a:p></p:txBody></p:sp></p:grpSp>"
                + "<p:cxnSp><p:nvCxnSpPr><p:cNvPr id=\"5\" name=\"Line\"/><p:cNvCxnSpPr/><p:nvPr/></p:nvCxnSpPr><p:spPr><a:xfrm><a:off x=\"5486400\" y=\"4572000\"/>"
                + "<a:ext cx=\"2743200\" cy=\"0\"/></a:xfrm><a:prstGeom prst=\"line\"/><a:ln w=\"50800\"><a:solidFill><a:srgbClr val=\"2050A0\"/></a:solidFill>"
                + "</a:ln></p:spPr></p:cxnSp>");
        SingleSlideView slideView = slideView();
        float inch = slideView.getWidth() / 10f;
        int[] gold = boxRows(slideView, slideView, GOLD), blue = boxRows(slideView, 2, BLUE);
        assertSpans(gold, inch, 4, 5.5f, 1, 5);
        assertSpans(blue, inch, 4.97f, 5.03f, 6, 9);
        ShapeGroup3 group = (ShapeGroup3) firstSlide().children.childAt(1);
        assertTrue("no words in the box", boxRows(slideView, slideView.findViewForShape(group).findViewForShape(group.childAt(0)), Color.BLACK)[1] >= 0);
        String saved = savedSlide(file);
        assertTrue(saved, saved.contains("<a:chExt cx=\"7315200\" cy=\"2743200\"/>") && saved.contains("<a:t>Grouped words</a:t>") && saved.contains("<p:cxnSp>"));
    }

    // A .pptx slide's boxes of 28 pt text, opened with Edit, are drawn as their paragraphs say: "Middle"
    // (centred) about its box's middle, "Right" against its box's right edge, and the file's square before
    // "Apple" and "Pear" and "b)" and "c)" before "One" and "Two", left of their text's 0.85 inch indent;
    // saved, the computer's copy keeps the square and the numbering.
    @Test
    public void pptxSlideDrawsAlignmentBulletsAndNumbers() throws Exception {
        String list = "<a:pPr marL=\"685800\" indent=\"-342900\">", boxes = "", square = new String("\u25aa".getBytes("UTF-8"), "ISO-8859-1"); // as UTF-8 in the file
        String[] paragraphs = {"<a:pPr algn=\"ctr\"/>Middle", "<a:pPr algn=\"r\"/>Right", list + "<a:buChar char=\"" + square + "\"/></a:pPr>Apple|Pear",
                list + "<a:buAutoNum type=\"alphaLcParenR\" startAt=\"2\"/></a:pPr>One|Two"};
        for (int i = 0; i < 4; i++) {
            String pPr = paragraphs[i].substring(0, paragraphs[i].lastIndexOf('>') + 1), p = "";
            for (String text : paragraphs[i].substring(pPr.length()).split("\\|"))
                p += "<a:p>" + pPr + "<a:r><a:rPr sz=\"2800\"/><a:t>" + text + "</a:t></a:r></a:p>";
            boxes += "<p:sp><p:nvSpPr><p:cNvPr id=\"" + (i + 3) + "\" name=\"Box\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"914400\" "
                    + "y=\"" + (1463040 + 1280160 * i) + "\"/><a:ext cx=\"7315200\" cy=\"1143600\"/></a:xfrm></p:spPr><p:txBody><a:bodyPr/>" + p + "</p:txBody></p:sp>";
        }
        File file = editSlide(boxes);
        SingleSlideView slideView = slideView();
        float inch = slideView.getWidth() / 10f;
        int[] middle = boxRows(slideView, 1, Color.BLACK), right = boxRows(slideView, 2, Color.BLACK);
        assertEquals(5 * inch, (middle[3] + middle[4]) / 2f, 0.2f * inch);
        assertEquals(8.9f * inch, right[4], 0.1f * inch);
        for (int box = 3; box <= 4; box++)
            for (float top : new float[] {0, 0.5f}) {
                int[] line = boxRows(slideView, slideView.findViewForShape(firstSlide().children.childAt(box)), Color.BLACK, top, top + 0.5f);
                assertTrue(box + " " + top + ": " + line[3] / inch, line[3] >= 0 && line[3] < 1.65f * inch);
            }
        String drawn = "";
        for (int box = 3; box <= 4; box++) {
            formula.Document text = ((Shape2) firstSlide().children.childAt(box)).getTextBox(false).getOrCreateImage();
            for (int at : new int[] {0, text.store.getExtent() - 2}) { // in the first paragraph and the last
                TextBuffer bullet = new TextBuffer();
                text.getCursor(at).findSpanHere().createNumbering().collectInto(bullet, false);
                drawn += bullet + " ";
            }
        }
        assertEquals("\u25aa \u25aa b) c) ", drawn);
        String saved = savedSlide(file);
        assertTrue(saved, saved.contains("<a:buChar char=\"\u25aa\"/>") && saved.contains("<a:buAutoNum type=\"alphaLcParenR\" startAt=\"2\"/>"));
    }

    /** The first and last rows and columns boxRows found are those of the box given in inches of the slide, within 3 pixels. */
    private static void assertSpans(int[] rows, float inch, float top, float bottom, float left, float right) {
        int[] found = {rows[0], rows[1], rows[3], rows[4]};
        float[] box = {top, bottom, left, right};
        for (int i = 0; i < 4; i++)
            assertEquals(java.util.Arrays.toString(found), box[i] * inch, found[i], 3);
    }

    /** A two-slide .pptx of the computer whose first slide holds, after its title, the shapes given, opened with Edit; returns the file. */

    private File editSlide(String shapes) throws Exception {
        String layout = OoxmlJobsTest.rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        File file = OoxmlJobsTest.deck(OoxmlJobsTest.slideXml("Week", shapes), layout, OoxmlJobsTest.slideXml("Results", ""), layout);
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        OoxmlJobsTest.documentView(editor);
        return file;
    }

    /** Save, then the first slide's part of the computer's copy. */
    private String savedSlide(File file) throws Exception {
        assertTrue(Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_save));
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(EditorJobsTest.remoteCopy(broker, file))) {
            return new String(zip.getInputStream(zip.getEntry("ppt/slides/slide1.xml")).readAllBytes(), "UTF-8");
        }
    }

    /** A one-slide .ppt written by the engine, on the computer, opened with Edit; returns the file. */
    private File editNewPpt() throws Exception {
        PresentationDocument deck = ShapeConverter.createDefaultSettings();
        deck.addSlide(0);
        File file = BinaryJobsTest.fileNamed("talk.ppt", ShapeConverter.writeDocument(deck, new ValueSlot2(), new SlideBase()));
        editor = EditorJobsTest.openRemoteForEdit(broker, file);
        OoxmlJobsTest.documentView(editor);
        return file;
    }

    /** The slide view of a two-slide deck whose first slide is the one given, opened read-only. */
    private SingleSlideView slideOf(String firstSlide) throws Exception {
        String layout = OoxmlJobsTest.rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml");
        editor = EditorJobsTest.openSaved(broker, OoxmlJobsTest.deck(firstSlide, layout, OoxmlJobsTest.slideXml("Results", ""), layout));
        return PresentationView.getSlideView((PresentationView) OoxmlJobsTest.documentView(editor));
    }

    /** As boxRows of the view of the first slide's index-th shape. */
    private int[] boxRows(SingleSlideView slideView, int index, int color) throws Exception {
        return boxRows(slideView, slideView.findViewForShape(firstSlide().children.childAt(index)), color);
    }

    /**
     * The slide view drawn to pixels: the first and last rows of pixels near the colour given inside
     * the box (-1 when none), the box's height, and the first and last such columns.
     */
    private int[] boxRows(SingleSlideView slideView, View box, int color) throws Exception {
        return boxRows(slideView, box, color, 0, 1);
    }

    /** As boxRows, of the box's rows from the fraction from of its height down to the fraction to. */
    private int[] boxRows(View slideView, View box, int color, float from, float to) throws Exception {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the text boxes lay their text out
        Bitmap drawn = Bitmap.createBitmap(slideView.getWidth(), slideView.getHeight(), Bitmap.Config.ARGB_8888);
        slideView.draw(new Canvas(drawn));
        int[] at = new int[2], origin = new int[2];
        box.getLocationInWindow(at);
        slideView.getLocationInWindow(origin);
        int top = Integer.MAX_VALUE, bottom = -1, left = Integer.MAX_VALUE, right = -1;
        for (int y = at[1] - origin[1] + (int) (from * box.getHeight()); y < at[1] - origin[1] + to * box.getHeight(); y++)
            for (int x = at[0] - origin[0]; x < at[0] - origin[0] + box.getWidth(); x++) {
                int pixel = drawn.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) < 60 && Math.abs(Color.green(pixel) - Color.green(color)) < 60
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        return new int[] {top, bottom, box.getHeight(), left, right};
    }

    // A shape's fill made half transparent in the colour picker stays half transparent when a swatch
    // of the palette is tapped then.
    @Test
    public void paletteSwatchKeepsTheFillsTransparency() throws Exception {
        editNewPpt();
        SingleSlideView slideView = slideView();
        assertTrue(Shadows.shadowOf(editor.get()).clickMenuItem(R.id.o2__menu_new_shape));
        WordJobsTest.pickFirstShape(editor.get());
        AppTestSupport.await(() -> slideView.getSelectedView() != null, 5000);
        SheetJobsTest.openFormat(editor.get(), 2).findViewById(R.id.o2__fill_colour_cell).performClick();
        com.valroro.infopopover.ColorPaletteView[] palette = new com.valroro.infopopover.ColorPaletteView[1];
        AppTestSupport.await(() -> (palette[0] = (com.valroro.infopopover.ColorPaletteView) WordJobsTest.firstOf(((android.app.DialogFragment) editor.get().getFragmentManager()
                .findFragmentByTag("ColorPickerPopover")).getDialog().getWindow().getDecorView(), com.valroro.infopopover.ColorPaletteView.class)) != null
                && palette[0].getWidth() > 0, 5000);
        android.widget.SeekBar bar = ((View) palette[0].getParent()).findViewById(R.id.o2__seekBar);
        bar.setProgress(50);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        SheetJobsTest.settle();
        long t = android.os.SystemClock.uptimeMillis();
        float x = palette[0].getWidth() * 3.5f / 9, y = palette[0].getWidth() * 1.5f / 9; // the fourth swatch of the second row
        palette[0].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        palette[0].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        SheetJobsTest.settle();
        assertEquals(Integer.toHexString(palette[0].selectedColor), 127, Color.alpha(palette[0].selectedColor));
    }

    // A .pptx triangle four times as wide as high has its apex above the middle of its base.
    @Test
    public void pptxWideTriangleHasItsApexInTheMiddle() throws Exception {
        SingleSlideView slideView = slideOf(OoxmlJobsTest.slideXml("Week", "<p:sp><p:nvSpPr><p:cNvPr id=\"3\" name=\"Peak\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"914400\" y=\"2743200\"/><a:ext cx=\"3657600\" cy=\"914400\"/></a:xfrm><a:prstGeom prst=\"triangle\"/>"
                + "<a:solidFill><a:srgbClr val=\"FFC020\"/></a:solidFill></p:spPr></p:sp>"));
        View box = slideView.findViewForShape(firstSlide().children.childAt(1));
        int[] all = boxRows(slideView, box, GOLD), apex = boxRows(slideView, box, GOLD, 0, 0.2f);
        assertTrue("no triangle", all[1] >= 0 && apex[1] >= 0);
        assertEquals((all[3] + all[4]) / 2f, (apex[3] + apex[4]) / 2f, 0.05f * (all[4] - all[3]));
    }
}
