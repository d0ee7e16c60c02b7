package com.seltaren.airtop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.broker.StubBroker;

/** Pages of the word-processing editor drawn to pixels with native graphics (a sandbox of its own, as SlidePixelsJobsTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WordPixelsJobsTest.PagesPdfDocument.class, WordJobsTest.PlatformTabHost.class, WordJobsTest.PlatformTabSpec.class})
public class WordPixelsJobsTest {
    /**
     * Robolectric has no PDF writer (the native document is always "closed"): this one draws each
     * page on a bitmap of its own (kept in {@code printed}) and writes the pages finished as the
     * blank pages of a plain PDF.
     */
    @Implements(android.graphics.pdf.PdfDocument.class)
    public static class PagesPdfDocument {
        private int pages;

        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        static final java.util.List<Bitmap> printed = new java.util.ArrayList<>();
        // The page's canvas is freed by the page when finished, so this one is never let go.
        private static final java.util.List<Canvas> canvases = new java.util.ArrayList<>();

        /** The page is drawn on a white bitmap of its size. */
        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.eraseColor(android.graphics.Color.WHITE);
            printed.add(page);
            canvases.add(new Canvas(page));
            return org.robolectric.util.ReflectionHelpers.<Long>getField(canvases.get(canvases.size() - 1), "mNativeCanvasWrapper");
        }

        @Implementation
        protected void nativeFinishPage(long document) {
            pages++;
        }

        @Implementation
        protected void nativeWriteTo(long document, java.io.OutputStream out, byte[] chunk) throws java.io.IOException {
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages; i++) {
                kids.append(3 + i).append(" 0 R ");
            }
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Count ")
                    .append(pages).append(" /Kids [").append(kids).append("]>> endobj\n");
            for (int i = 0; i < pages; i++) {
                pdf.append(3 + i).append(" 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>> endobj\n");
            }
            out.write(pdf.append("trailer <</Root 1 0 R>>\n%%EOF\n").toString().getBytes("US-ASCII"));
        }

        @Implementation
        protected void nativeClose(long document) {
        }
    }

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

    // Print right after the order opens: the print service gets every page of the document laid
    // out and drawn, not only the pages laid out near the view; the last page shows the order's
    // last lines.
    @Test
    public void printedOrderWritesAllItsPages() throws Exception {
        StringBuilder order = new StringBuilder();
        for (int i = 1; i <= 220; i++) {
            order.append("<w:p><w:r><w:t>Seed order line ").append(i).append(": ").append(i % 9 + 1).append(" packets of basil</w:t></w:r></w:p>");
        }
        // As on a device, each activity has a context of its own (the print manager prints only from one).
        System.setProperty("robolectric.createActivityContexts", "true");
        CoreTextScrollView view;
        try {
            view = WordJobsTest.edit(broker, order.toString());
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        int perPage = ((formula.TextLine) view.editor.getPage(0, true).frames.get(0)).items.size();
        assertEquals(2, view.editor.pages.size());
        org.robolectric.Shadows.shadowOf(WordJobsTest.editor.get().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_PRINTING, true);
        // The platform's print service: it takes the print job and keeps the adapter it was handed.
        Class<?> service = Class.forName("android.print.IPrintManager");
        Object[] received = new Object[1];
        Object printService = java.lang.reflect.Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        received[0] = args[1];
                    }
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                });
        org.robolectric.shadows.ShadowServiceManager.addBinderService(android.content.Context.PRINT_SERVICE,
                (Class<? extends android.os.IInterface>) service, (android.os.IInterface) printService);
        WordJobsTest.menu(com.valroro.o2.api.R.id.o2__menu_print);
        android.print.PrintDocumentAdapter adapter = org.robolectric.util.ReflectionHelpers.getField(received[0], "mDocumentAdapter");
        android.print.PrintAttributes attributes = new android.print.PrintAttributes.Builder()
                .setMediaSize(android.print.PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new android.print.PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(android.print.PrintAttributes.Margins.NO_MARGINS).build();
        android.print.PrintDocumentInfo[] laidOut = new android.print.PrintDocumentInfo[1];
        adapter.onStart();
        adapter.onLayout(null, attributes, new android.os.CancellationSignal(), new android.print.PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(android.print.PrintDocumentInfo info, boolean changed) {
                laidOut[0] = info;
            }
        }, null);
        assertEquals(5, laidOut[0].getPageCount());
        File pdf = File.createTempFile("order", ".pdf");
        android.print.PageRange[][] written = new android.print.PageRange[1][];
        android.os.ParcelFileDescriptor out = android.os.ParcelFileDescriptor.open(pdf, android.os.ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(new android.print.PageRange[] {android.print.PageRange.ALL_PAGES}, out, new android.os.CancellationSignal(),
                new android.print.PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(android.print.PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        assertEquals(android.print.PageRange.ALL_PAGES, written[0][0]);
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "US-ASCII").contains("/Count 5 "));
        java.util.List<Bitmap> printed = PagesPdfDocument.printed;
        assertEquals(perPage + " " + (220 - 4 * perPage), textLines(printed.get(0)) + " " + textLines(printed.get(4)));
    }

    /** How many lines of dark text the page shows, counted as bands of rows with dark pixels. */
    static int textLines(Bitmap page) {
        int lines = 0;
        boolean inLine = false;
        for (int y = 0; y < page.getHeight(); y++) {
            boolean dark = false;
            for (int x = 0; x < page.getWidth() && !dark; x++)
                dark = android.graphics.Color.red(page.getPixel(x, y)) < 0x80;
            lines += dark && !inLine ? 1 : 0;
            inLine = dark;
        }
        return lines;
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

    // A .docx table with blue borders (w:tblBorders), its header cells shaded yellow (w:shd) and two columns of 2400
    // twips opens with the blue and yellow drawn and its second column 120 pt after the first; Insert > Table at "End"
    // (above the .docx table) puts in a table drawn with its lines, and "Tea" typed at once goes into its first cell; saved, the copy
    // opened again draws the blue, the yellow and the inserted table's lines, and keeps the widths.
    @Test
    public void tableBordersShadingAndWidthsAreShownAndKept() throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"2400\" w:type=\"dxa\"/>%s</w:tcPr><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>";
        String yellow = "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/>";
        StringBuilder sides = new StringBuilder();
        for (String side : new String[] {"top", "left", "bottom", "right", "insideH", "insideV"})
            sides.append("<w:").append(side).append(" w:val=\"single\" w:sz=\"8\" w:color=\"0000FF\"/>");
        File file = WordJobsTest.docx("<w:p><w:r><w:t>Plan</w:t></w:r></w:p><w:p><w:r><w:t>End</w:t></w:r></w:p><w:tbl><w:tblPr><w:tblW w:w=\"4800\" w:type=\"dxa\"/><w:tblBorders>"
                + sides + "</w:tblBorders></w:tblPr><w:tblGrid><w:gridCol w:w=\"2400\"/><w:gridCol w:w=\"2400\"/></w:tblGrid><w:tr>"
                + String.format(cell, yellow, "Item") + String.format(cell, yellow, "Qty") + "</w:tr><w:tr>" + String.format(cell, "", "Milk")
                + String.format(cell, "", "2") + "</w:tr></w:tbl><w:p><w:r><w:t>Thanks</w:t></w:r></w:p>");
        CoreTextScrollView view = WordJobsTest.edit(broker, file);
        assertEquals("blue yellow 120.0", shown(view));
        android.view.inputmethod.InputConnection input = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(WordJobsTest.text(view).indexOf("End"), WordJobsTest.text(view).indexOf("End"));
        WordJobsTest.menu(com.valroro.o2.api.R.id.o2__menu_new_table);
        AppTestSupport.await(() -> WordJobsTest.text(view).indexOf("End") > 5, 5000);
        input.commitText("Tea", 1);
        int tea = WordJobsTest.text(view).indexOf("Tea");
        assertTrue(WordJobsTest.text(view), !WordJobsTest.text(view).contains("TeaEnd") && view.editor.story.getCursor(tea).getMarker(Integer.MAX_VALUE)
                .getCellAt(0, 0, false).getStart() == tea);
        assertTrue(shown(view), shown(view).endsWith(" lines"));
        WordJobsTest.menu(com.valroro.o2.api.R.id.o2__menu_save);
        WordJobsTest.reopenCopy(broker, file, reopened -> shown(reopened).equals("blue yellow 120.0 lines"));
    }

    /**
     * What the first page draws: "blue" for blue lines, "yellow" for a yellow fill, the first column's width (in
     * points) of the table holding "Qty", and "lines" for a dark line across a table's columns (100 px or longer, the page drawn at three times its size).
     */
    static String shown(CoreTextScrollView view) {
        Bitmap page = Bitmap.createBitmap(3 * view.pageViews[0].getWidth(), 3 * view.pageViews[0].getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.scale(3, 3);
        view.pageViews[0].drawAll(canvas);
        boolean blue = false, yellow = false;
        int longest = 0;
        for (int y = 0; y < page.getHeight(); y++)
            for (int x = 0, run = 0; x < page.getWidth(); x++) {
                int pixel = page.getPixel(x, y);
                blue |= android.graphics.Color.blue(pixel) > 200 && android.graphics.Color.red(pixel) < 100 && android.graphics.Color.green(pixel) < 100;
                yellow |= pixel == 0xFFFFFF00;
                run = android.graphics.Color.alpha(pixel) > 150 && Math.max(android.graphics.Color.red(pixel), Math.max(android.graphics.Color.green(pixel),
                        android.graphics.Color.blue(pixel))) < 100 ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
        return (blue ? "blue " : "") + (yellow ? "yellow " : "") + 72 * view.editor.story.getCursor(WordJobsTest.text(view).indexOf("Qty"))
                .getMarker(Integer.MAX_VALUE).getSegmentFraction(0, true)
                + (longest >= 100 ? " lines" : "");
    }

    // A .docx table of four rows, its first shaded yellow: Format on a range in it, the Options tab shows Header row on;
    // Footer row switched on, the header's and the footer's colours picked from their swatches' palettes shade the
    // first and the last row on the page, the rows between them not; saved, the copy holds them (w:shd, the header
    // row's w:tblHeader) and opened again shows them shaded.
    @Test
    public void tableHeaderAndFooterRowsAreShadedAndKept() throws Exception {
        String row = "<w:tr><w:tc>%s<w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc><w:tc>%1$s<w:p><w:r><w:t>1</w:t></w:r></w:p></w:tc></w:tr>";
        File file = WordJobsTest.docx("<w:tbl>" + String.format(row, "<w:tcPr><w:shd w:val=\"clear\" w:fill=\"FFFF00\"/></w:tcPr>", "Item")
                + String.format(row, "", "Milk") + String.format(row, "", "Tea") + String.format(row, "", "Total") + "</w:tbl><w:p><w:r><w:t>End</w:t></w:r></w:p>");
        CoreTextScrollView view = WordJobsTest.edit(broker, file);
        int milk = WordJobsTest.text(view).indexOf("Milk");
        android.widget.TabHost tabs = (android.widget.TabHost) WordJobsTest.popover(view, milk, milk + 4, com.valroro.o2.api.R.id.o2__tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppTestSupport.await(((android.widget.Switch) tabs.findViewById(com.valroro.o2.api.R.id.o2__header_row_switch))::isChecked, 5000);
        tabs.findViewById(com.valroro.o2.api.R.id.o2__footer_row_switch).performClick();
        WordJobsTest.tapSwatch(tabs.findViewById(com.valroro.o2.api.R.id.o2__header_row_colour));
        WordJobsTest.tapSwatch(tabs.findViewById(com.valroro.o2.api.R.id.o2__footer_row_colour));
        AppTestSupport.await(() -> shaded(view).matches("true (?!ffffff00)([0-9a-f]+) - - \\1"), 5000);
        String shaded = shaded(view);
        WordJobsTest.menu(com.valroro.o2.api.R.id.o2__menu_save);
        WordJobsTest.reopenCopy(broker, file, reopened -> shaded(reopened).equals(shaded));
        String part = new String(WordJobsTest.entries(new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName()))
                .get("word/document.xml"), "UTF-8");
        assertTrue(part, part.contains("<w:tblHeader/>") && part.contains("w:fill=\"" + shaded.split(" ")[1].substring(2).toUpperCase() + "\""));
    }

    /**
     * Whether the first row of the table holding "Milk" is a header row, and the colour drawn on the page in each of its
     * rows' first cells, 100 pt right of its text's start ("-" where nothing is drawn).
     */
    static String shaded(CoreTextScrollView view) {
        Bitmap page = Bitmap.createBitmap(view.pageViews[0].getWidth(), view.pageViews[0].getHeight(), Bitmap.Config.ARGB_8888);
        view.pageViews[0].drawAll(new Canvas(page));
        formula.DayProfile table = view.editor.story.getCursor(WordJobsTest.text(view).indexOf("Milk")).getMarker(Integer.MAX_VALUE);
        StringBuilder s = new StringBuilder(String.valueOf(table.getRow(0).headerRow));
        float scale = page.getWidth() / (float) view.editor.getPage(0, true).getCachedWidth() / 72;
        for (int r = 0; r < table.getChildCount(); r++) {
            int at = table.getCellAt(r, 0, false).getStart();
            com.valroro.iphone.TEXT_POINT point = view.editor.getPointAt(view.getDocument().getCursor(at), true, false);
            int pixel = page.getPixel((int) ((point.x + 100) * scale), (int) ((point.y - 3) * scale));
            s.append(pixel == 0 ? " -" : " " + Integer.toHexString(pixel));
        }
        return s.toString();
    }

    // A .docx whose section names a header ("Rowing Club Letterhead", word/header1.xml) and a footer ("Footer line
    // here", word/footer1.xml) opened with Edit draws the header's text above the body and the footer's in the page's
    // bottom margin; after a typed word and Save, the copy opened again draws them too.
    @Test
    public void headerAndFooterAreDrawnAndKept() throws Exception {
        File file = WordJobsTest.docx("<w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId7\"/>"
                + "<w:footerReference w:type=\"default\" r:id=\"rId8\"/></w:sectPr>", "word/_rels/document.xml.rels",
                OoxmlJobsTest.rels("rId7", "header", "header1.xml", "rId8", "footer", "footer1.xml"), "word/header1.xml",
                "<w:hdr><w:p><w:r><w:t>Rowing Club Letterhead</w:t></w:r></w:p></w:hdr>", "word/footer1.xml",
                "<w:ftr><w:p><w:r><w:t>Footer line here</w:t></w:r></w:p></w:ftr>");
        CoreTextScrollView view = WordJobsTest.edit(broker, file);
        assertTrue("no header or footer drawn", headerAndFooterDrawn(view));
        view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hello ", 1);
        WordJobsTest.menu(com.valroro.o2.api.R.id.o2__menu_save);
        WordJobsTest.reopenCopy(broker, file, WordPixelsJobsTest::headerAndFooterDrawn);
    }

    /** Whether the first page (a letter page) has dark pixels above its first line and in its bottom inch. */
    static boolean headerAndFooterDrawn(CoreTextScrollView view) {
        if (view.pageViews.length == 0 || view.pageViews[0] == null || view.pageViews[0].getWidth() == 0)
            return false;
        Bitmap page = Bitmap.createBitmap(view.pageViews[0].getWidth(), view.pageViews[0].getHeight(), Bitmap.Config.ARGB_8888);
        view.pageViews[0].draw(new Canvas(page));
        float scale = page.getWidth() / 612f;
        float top = view.editor.getPointAt(view.getDocument().getCursor(0), true, false).y * scale;
        int above = 0, below = 0;
        for (int x = 0; x < page.getWidth(); x++)
            for (int y = 0; y < page.getHeight(); y++)
                if (android.graphics.Color.alpha(page.getPixel(x, y)) > 0 && android.graphics.Color.red(page.getPixel(x, y)) < 128) {
                    above += y < top - 1 ? 1 : 0;
                    below += y > (792 - 72) * scale ? 1 : 0;
                }
        return above > 0 && below > 0;
    }
}
