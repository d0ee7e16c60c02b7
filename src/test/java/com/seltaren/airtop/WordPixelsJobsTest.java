package com.seltaren.airtop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valroro.wordprocessor.CoreTextScrollView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.broker.StubBroker;

/** Pages of the word-processing editor drawn to pixels with native graphics (a sandbox of its own, as SlidePixelsJobsTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordPixelsJobsTest {
    private StubBroker broker;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        if (WordJobsTest.editor != null)
            WordJobsTest.editor.pause().stop().destroy();
        EditorJobsTest.endSession(broker);
    }

    // A .docx with a 2 x 2 table and an inline red picture opened with Edit shows a table and the
    // picture's red on the page; after a typed word and Save, the computer's copy holds the cells
    // and the picture's image bytes.
    @Test
    public void docxTableAndPictureAreShownAndSaved() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 60, 40);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        File file = WordJobsTest.docx("<w:p><w:r><w:t>Shopping list</w:t></w:r></w:p><w:tbl><w:tr><w:tc><w:p><w:r><w:t>Item</w:t></w:r></w:p></w:tc>"
                + "<w:tc><w:p><w:r><w:t>Qty</w:t></w:r></w:p></w:tc></w:tr><w:tr><w:tc><w:p><w:r><w:t>Milk</w:t></w:r></w:p></w:tc>"
                + "<w:tc><w:p><w:r><w:t>2</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p><w:r><w:drawing><wp:inline><wp:extent cx=\"571500\" cy=\"381000\"/>"
                + "<a:graphic><a:graphicData><pic:pic><pic:blipFill><a:blip r:embed=\"rId5\"/></pic:blipFill></pic:pic></a:graphicData></a:graphic>"
                + "</wp:inline></w:drawing></w:r></w:p>", "word/_rels/document.xml.rels", OoxmlJobsTest.rels("rId5", "image", "media/image1.png"),
                "word/media/image1.png", png.toString("ISO-8859-1"));
        CoreTextScrollView view = WordJobsTest.edit(broker, file);
        assertTrue(view.editor.story.getCursor(15).getMarker(Integer.MAX_VALUE) != null);
        assertTrue("no red picture on the page", shows(view, 0xFFFF0000));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Fresh ", 1);
        WordJobsTest.menu(com.valroro.o2.api.R.id.o2__menu_save);
        java.util.Map<String, byte[]> saved = WordJobsTest.entries(EditorJobsTest.remoteCopy(broker, file));
        String part = new String(saved.get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("Fresh Shopping") && part.matches(".*<w:tbl>.*Item.*Qty.*Milk.*2.*</w:tbl>.*<a:blip [^>]*r:embed=.*"));
        assertTrue(saved.keySet().toString(), saved.values().stream().anyMatch(bytes -> java.util.Arrays.equals(bytes, png.toByteArray())));
    }

    /** Whether the first page, drawn, shows the colour. */
    static boolean shows(CoreTextScrollView view, int colour) {
        Bitmap page = Bitmap.createBitmap(view.pageViews[0].getWidth(), view.pageViews[0].getHeight(), Bitmap.Config.ARGB_8888);
        view.pageViews[0].drawAll(new Canvas(page));
        boolean shown = false;
        for (int x = 0; x < page.getWidth(); x++)
            for (int y = 0; y < page.getHeight(); y++)
                shown |= page.getPixel(x, y) == colour;
        return shown;
    }

    // A .docx run highlighted yellow (w:highlight) opened with Edit is drawn on yellow.
    @Test
    public void highlightedRunIsDrawnOnItsColour() throws Exception {
        CoreTextScrollView view = WordJobsTest.edit(broker, "<w:p><w:r><w:rPr><w:highlight w:val=\"yellow\"/></w:rPr><w:t>Urgent</w:t></w:r></w:p>");
        assertTrue("no yellow behind the run", shows(view, 0xFFFFFF00));
    }

    // A .docx memo with "Logo: " and an inline picture of blue and gold stripes on its fourth line,
    // opened with Edit: the whole picture (both colours) is drawn after "Logo: ", in that line, below
    // the three lines before it, and the line is as tall as the picture (30 pt).
    @Test
    public void inlinePictureIsDrawnWholeOnItsLine() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++)
                image.setRGB(x, y, y / 10 % 2 == 0 ? 0x0000FF : 0xFFD700);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        File file = WordJobsTest.docx("<w:p><w:r><w:t>First line of the memo</w:t></w:r></w:p><w:p><w:r><w:t>Second line</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>Third line</w:t></w:r></w:p><w:p><w:r><w:t xml:space=\"preserve\">Logo: </w:t></w:r><w:r><w:drawing><wp:inline>"
                + "<wp:extent cx=\"571500\" cy=\"381000\"/><a:graphic><a:graphicData><pic:pic><pic:blipFill><a:blip r:embed=\"rId5\"/></pic:blipFill>"
                + "</pic:pic></a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p><w:p><w:r><w:t>Thanks</w:t></w:r></w:p>"
                + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/></w:sectPr>", "word/_rels/document.xml.rels",
                OoxmlJobsTest.rels("rId5", "image", "media/image1.png"), "word/media/image1.png", png.toString("ISO-8859-1"));
        CoreTextScrollView view = WordJobsTest.edit(broker, file);
        Bitmap page = Bitmap.createBitmap(view.pageViews[0].getWidth(), view.pageViews[0].getHeight(), Bitmap.Config.ARGB_8888);
        view.pageViews[0].drawAll(new Canvas(page));
        float scale = page.getWidth() / (11906 / 20f);
        java.util.List<?> lines = ((formula.TextLine) view.editor.getPage(0, true).frames.get(0)).items;
        com.valroro.iphone.TEXT_RECT third = ((formula.LayoutElement) lines.get(2)).computeBounds();
        com.valroro.iphone.TEXT_RECT logo = ((formula.LayoutElement) lines.get(3)).computeBounds();
        float after = view.editor.getPointAt(view.getDocument().getCursor(WordJobsTest.text(view).indexOf("Logo: ") + 6), true, false).x;
        int blue = 0, gold = 0, top = page.getHeight(), bottom = 0, left = page.getWidth();
        for (int x = 0; x < page.getWidth(); x++)
            for (int y = 0; y < page.getHeight(); y++)
                if (page.getPixel(x, y) == 0xFF0000FF || page.getPixel(x, y) == 0xFFFFD700) {
                    blue += page.getPixel(x, y) == 0xFF0000FF ? 1 : 0;
                    gold += page.getPixel(x, y) == 0xFFFFD700 ? 1 : 0;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                }
        assertTrue(blue + " blue, " + gold + " gold", blue > 0 && gold > 0);
        assertTrue(top + "-" + bottom + " px, lines " + third.bottom + " " + logo.top + "-" + logo.bottom + " pt", top >= third.bottom * scale - 1
                && top >= logo.top * scale - 1 && bottom <= logo.bottom * scale + 1 && logo.height() >= 30);
        assertTrue(left + " px, after Logo " + after + " pt", left >= after * scale - 1);
    }
}
