package formula;

import com.valroro.wordprocessor.WordprocessorView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Opens and saves the binary word-processing (.doc) and sheet (.xls) files: the compound file is
 * read and written by CompoundFile, RC4 password protection is opened with DocumentCipher, and the
 * text and cells go to and from the editor's models (ShapeGroup, TableStyleManager). A failure
 * leaves its reason in the error slot and returns null.
 */
public final class DocumentConverter {

    private DocumentConverter() {
    }

    // ------------------------------------------------------------------ new documents

    public static ShapeGroup createFromTemplate(DoubleFlagRecord pageSize) {
        return ShapeConverter.createDocument(pageSize);
    }

    public static TableStyleManager createWorkbook(StringValue sheetName) {
        TableStyleManager workbook = new TableStyleManager();
        workbook.addTable(sheetName, false);
        return workbook;
    }

    // ------------------------------------------------------------------ .doc

    private static final int FIB_FLAGS = 0x0A;
    private static final int FIB_CCP_TEXT = 0x4C;
    private static final int FIB_CB_MAC = 0x40;
    private static final int FIB_FC_PLCF_BTE_CHPX = 0xFA;
    private static final int FIB_FC_PLCF_BTE_PAPX = 0x102;
    private static final int FIB_FC_CLX = 0x1A2;
    private static final int FIB_SIZE = 900;
    private static final int F_ENCRYPTED = 0x0100;
    private static final int F_WHICH_TBL_STM = 0x0200;
    private static final int F_OBFUSCATED = 0x8000;
    private static final int RC4_HEADER_SIZE = 52;

    /**
     * The main text of a Word 97-2003 document (its piece table), one paragraph per mark, its tables
     * (the paragraphs their properties mark as in a table, to each row's end), page breaks and
     * floating pictures.
     */
    public static ShapeGroup readDocument(ByteBlock2 data, ValueSlot2 error, DocRecordStub options) {
        LookupTable2 storage = openStorage(data, error);
        if (storage == null)
            return null;
        IntHolder2 length = new IntHolder2(0);
        byte[] word = storage.findData(new StringValue("\\WordDocument"), length);
        int wordLength = length.value;
        if (word == null || wordLength < FIB_CLX_END || u16(word, 0) != 0xA5EC)
            return fail(error, "not a Word document");
        int flags = u16(word, FIB_FLAGS);
        byte[] table = storage.findData(new StringValue((flags & F_WHICH_TBL_STM) != 0 ? "\\1Table" : "\\0Table"), length);
        int tableLength = length.value;
        if (table == null)
            return fail(error, "no table stream");
        if ((flags & F_ENCRYPTED) != 0) {
            if ((flags & F_OBFUSCATED) != 0)
                return fail(error, "unsupported encryption");
            DocumentCipher cipher = openCipher(new ByteArraySource(table, tableLength), options.getText());
            if (cipher == null)
                return passwordFail(error, options.getText());
            word = decryptBlocks(cipher, options.getText(), word, wordLength, 68, 512);
            table = decryptBlocks(cipher, options.getText(), table, tableLength, RC4_HEADER_SIZE, 512);
        }
        int ccpText = i32(word, FIB_CCP_TEXT);
        List<int[]> pieces = new ArrayList<int[]>();
        String text = readPieces(word, wordLength, table, tableLength, i32(word, FIB_FC_CLX), i32(word, FIB_FC_CLX + 4), ccpText, pieces);
        if (text == null)
            return fail(error, "damaged piece table");

        ShapeGroup document = ShapeConverter.createDocument(WordprocessorView.pageSizeFor(defaultPaperSize()));
        document.undoLog.setEnabled(false);
        TextCursor range = document.getCursor(0);
        List<Integer> marks = new ArrayList<Integer>();
        List<Integer> anchors = new ArrayList<Integer>();
        List<String> paragraphs = paragraphsOf(text, marks, anchors);
        // The paragraphs in a table and the ends of its rows, as their properties mark them.
        java.util.BitSet[] cells = { new java.util.BitSet(), new java.util.BitSet() };
        applyFormatting(null, word, wordLength, table, tableLength, pieces.toArray(new int[0][]), cells, null);
        java.util.Iterator<Integer> anchor = anchors.iterator();
        java.util.Map<Integer, Object[]> pictures = pictures(word, wordLength, table, tableLength);
        StringValue mark = new StringValue("\r");
        for (int i = 0; i < paragraphs.size(); i++) {
            if (i > 0 && !(i - 1 < marks.size() && cells[0].get(marks.get(i - 1))))
                document.insertText(range, mark);
            if (i < marks.size() && cells[0].get(marks.get(i))) {
                // A table as Insert > Table makes it: its rows (to each row's end), its columns (the
                // cells of its first row), each cell's paragraphs put at the cell's end.
                int rows = 0;
                int columns = 0;
                for (int j = i; j < marks.size() && cells[0].get(marks.get(j)); j++)
                    if (cells[1].get(marks.get(j)))
                        rows++;
                    else if (rows == 0 && text.charAt(marks.get(j)) == 0x07)
                        columns++;
                range.setColumn(range.findSpanHere().getDepth());
                DayProfile grid = document.insertNode(range, Math.max(columns, 1), Math.max(rows, 1));
                boolean first = true;
                for (int row = 0, column = 0; i < marks.size() && cells[0].get(marks.get(i)); i++) {
                    if (cells[1].get(marks.get(i))) {
                        row++;
                        column = 0;
                        continue;
                    }
                    Column cell = grid.getCellAt(row, column, true);
                    if (cell != null) {
                        TextCursor end = document.getCursor(cell.getStart() + cell.getExtent() - 1);
                        if (!first)
                            document.insertText(end, mark);
                        insertParagraph(document, end, paragraphs.get(i), anchor, pictures);
                    }
                    first = text.charAt(marks.get(i)) == 0x07;
                    if (first)
                        column++;
                }
                // The text goes on in the paragraph after the table.
                range = document.getCursor(grid.getStart() + grid.getExtent());
                i--;
                continue;
            }
            insertParagraph(document, range, paragraphs.get(i), anchor, pictures);
        }
        applyFormatting(document, word, wordLength, table, tableLength, pieces.toArray(new int[0][]), null, anchors);
        document.undoLog.setEnabled(true);
        document.setModified(false);
        return document;
    }

    private static final int FIB_CLX_END = FIB_FC_CLX + 8;

    /** Concatenates the pieces of the Clx's piece table and keeps the first ccpText characters. */
    private static String readPieces(byte[] word, int wordLength, byte[] table, int tableLength, int fcClx, int lcbClx, int ccpText, List<int[]> pieces) {
        int pos = fcClx;
        int end = fcClx + lcbClx;
        if (lcbClx <= 0 || end > tableLength)
            return null;
        while (pos < end && table[pos] == 0x01)
            pos += 3 + u16(table, pos + 1);
        if (pos + 5 > end || table[pos] != 0x02)
            return null;
        int lcb = i32(table, pos + 1);
        int plc = pos + 5;
        int count = (lcb - 4) / 12;
        if (count <= 0 || plc + lcb > tableLength)
            return null;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count && text.length() < ccpText; i++) {
            int cpStart = i32(table, plc + 4 * i);
            int cpEnd = i32(table, plc + 4 * (i + 1));
            int fc = i32(table, plc + 4 * (count + 1) + 8 * i + 2);
            boolean compressed = (fc & 0x40000000) != 0;
            int offset = compressed ? (fc & 0x3FFFFFFF) / 2 : fc;
            pieces.add(new int[] { cpStart, cpEnd, offset, compressed ? 1 : 0 });
            for (int cp = cpStart; cp < cpEnd; cp++) {
                int at = offset + (cp - cpStart) * (compressed ? 1 : 2);
                if (at + (compressed ? 1 : 2) > wordLength)
                    return null;
                text.append(compressed ? cp1252(word[at] & 0xff) : (char) u16(word, at));
            }
        }
        return text.length() > ccpText ? text.substring(0, ccpText) : text.toString();
    }

    private static char cp1252(int b) {
        if (b >= 0x80 && b < 0xA0) {
            byte[] one = { (byte) b };
            String s = new String(one, java.nio.charset.Charset.forName("windows-1252"));
            return s.isEmpty() ? (char) b : s.charAt(0);
        }
        return (char) b;
    }

    /**
     * Splits the main text at paragraph and cell marks, whose places go to marks; a field keeps
     * its result and drops its code; a page break, a line break (11, as the editor's U+2028) and a
     * floating picture's anchor (whose place goes to anchors) stay in their paragraph; anchors of
     * inline pictures, notes and comments are left out.
     */
    private static List<String> paragraphsOf(String text, List<Integer> marks, List<Integer> anchors) {
        List<String> paragraphs = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int fieldDepth = 0;
        boolean inCode = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == 0x13) {
                fieldDepth++;
                inCode = true;
                continue;
            }
            if (c == 0x14) {
                inCode = false;
                continue;
            }
            if (c == 0x15) {
                if (fieldDepth > 0)
                    fieldDepth--;
                inCode = false;
                continue;
            }
            if (inCode)
                continue;
            switch (c) {
                case '\r':
                case 0x07:
                    paragraphs.add(current.toString());
                    marks.add(i);
                    current.setLength(0);
                    break;
                case 0x0B:
                    current.append('\u2028');
                    break;
                case 0x1E:
                    current.append('-');
                    break;
                case 0x08:
                    anchors.add(i);
                    current.append(c);
                    break;
                case 0x01:
                case 0x02:
                case 0x05:
                case 0x1F:
                    break;
                default:
                    current.append(c);
            }
        }
        if (current.length() > 0 || paragraphs.isEmpty())
            paragraphs.add(current.toString());
        return paragraphs;
    }

    /**
     * A paragraph's text put at the cursor: a page break (12) as the editor's break, a floating
     * picture's anchor (8) as the picture the drawing gives its place, if any.
     */
    private static void insertParagraph(ShapeGroup document, TextCursor range, String text, java.util.Iterator<Integer> anchors,
            java.util.Map<Integer, Object[]> pictures) {
        TextBuffer buffer = new TextBuffer();
        List<Object[]> placed = new ArrayList<Object[]>();
        int from = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\r';
            if (c != 0x0C && c != 0x08 && c != '\r')
                continue;
            buffer.setText(text.substring(from, i));
            document.insertText(range, buffer);
            from = i + 1;
            Object[] picture = c == 0x08 ? pictures.get(anchors.next()) : null;
            if (c == 0x0C)
                document.splitAt(range);
            else if (picture != null)
                placed.add(new Object[] { range.absoluteOffset(), picture[0], picture[1], picture[2] });
        }
        // The pictures, which take no place in the text, once the text around them is in.
        for (Object[] picture : placed) {
            // As Insert > Picture places it: square wrap, at a place in the column and the paragraph.
            Drawable2 image = new Drawable2();
            image.setImage(new ByteBlock2().assignData((byte[]) picture[1]));
            image.kind = (Boolean) picture[2] ? ImageType._it_jpeg : ImageType._it_png;
            int[] place = (int[]) picture[3];
            image.rawWidth = (short) (place[2] - place[0]);
            image.rawHeight = (short) (place[3] - place[1]);
            TextCursor at = document.getCursor((Integer) picture[0]);
            FloatingShapeAnchor anchor = document.insertShape(at, place[0] / 1440.0, place[1] / 1440.0, image).shapeAnchor;
            anchor.setWrapType(TextWrapType._wt_wrap_square);
            anchor.hRelativeFrame = RelativeTo._dhrt_column;
            anchor.vRelativeFrame = VerticalRelativeTo._dvrt_paragraph;
        }
    }

    /**
     * The floating pictures of the main text by their anchors' places: each one's image, whether it
     * is a JPEG, and its rectangle in twips (left, top, right, bottom), from the shapes' places
     * (PlcfSpa) and the drawing that gives each shape's image.
     */
    private static java.util.Map<Integer, Object[]> pictures(byte[] word, int wordLength, byte[] table, int tableLength) {
        java.util.Map<Integer, Object[]> pictures = new java.util.HashMap<Integer, Object[]>();
        int plc = i32(word, FIB_FC_PLC_SPA);
        int lcb = i32(word, FIB_FC_PLC_SPA + 4);
        int dgg = i32(word, FIB_FC_DGG);
        int dggEnd = dgg + i32(word, FIB_FC_DGG + 4);
        if (lcb <= 0 || plc + lcb > tableLength || dggEnd > tableLength)
            return pictures;
        List<Object[]> images = new ArrayList<Object[]>();
        java.util.Map<Integer, Integer> shapes = new java.util.HashMap<Integer, Integer>();
        // The drawing group, then each drawing after its one-byte label.
        for (int at = dgg, end; at + 8 <= dggEnd; at = end + 1) {
            end = Math.min(at + 8 + i32(table, at + 4), dggEnd);
            readDrawing(table, at, end, word, wordLength, images, shapes, new int[1]);
        }
        int count = (lcb - 4) / 30;
        for (int i = 0; i < count; i++) {
            int at = plc + 4 * (count + 1) + 26 * i;
            Integer image = shapes.get(i32(table, at));
            if (image != null && image >= 1 && image <= images.size() && images.get(image - 1) != null)
                pictures.put(i32(table, plc + 4 * i), new Object[] { images.get(image - 1)[0], images.get(image - 1)[1],
                        new int[] { i32(table, at + 4), i32(table, at + 8), i32(table, at + 12), i32(table, at + 16) } });
        }
        return pictures;
    }

    /**
     * Walks OfficeArt records: the store's PNG and JPEG images in order (null for another kind), a
     * blip kept in the WordDocument stream read at its offset; and each shape's image number (pib) by
     * its id.
     */
    private static void readDrawing(byte[] b, int from, int to, byte[] word, int wordLength, List<Object[]> images,
            java.util.Map<Integer, Integer> shapes, int[] shape) {
        for (int at = from; at + 8 <= to;) {
            int version = u16(b, at);
            int type = u16(b, at + 2);
            int end = Math.min(at + 8 + i32(b, at + 4), to);
            if ((version & 0xF) == 0xF) {
                readDrawing(b, at + 8, end, word, wordLength, images, shapes, shape);
            } else if (type == 0xF007) {
                int blip = at + 44 + (b[at + 41] & 0xff);
                byte[] in = b;
                int inEnd = end;
                if (blip + 8 > end) {
                    in = word;
                    blip = i32(b, at + 36);
                    inEnd = Math.min(blip + 8 + Math.max(0, i32(word, Math.min(blip + 4, wordLength - 4))), wordLength);
                }
                int blipType = blip + 8 <= inEnd ? u16(in, blip + 2) : 0;
                int data = blip + 8 + 17 + ((u16(in, blip) >> 4 & 1) != 0 ? 16 : 0);
                images.add(blipType == 0xF01D || blipType == 0xF01E || blipType == 0xF02A ? new Object[] {
                        Arrays.copyOfRange(in, Math.min(data, inEnd), inEnd), blipType != 0xF01E } : null);
            } else if (type == 0xF00A) {
                shape[0] = i32(b, at + 8);
            } else if (type == 0xF00B) {
                for (int p = at + 8; p + 6 <= end && p < at + 8 + 6 * (version >> 4); p += 6)
                    if ((u16(b, p) & 0x3FFF) == 0x104)
                        shapes.put(shape[0], i32(b, p + 2));
            }
            at = end;
        }
    }

    /** A Word 97-2003 file holding the document's text, its character and paragraph properties, tables, page breaks and floating pictures. */
    public static ByteBlock2 exportDocument(ShapeGroup document, ValueSlot2 error, DocRecordStub options) {
        // The text as the binary format marks it (a cell's and a row's end 7, a page break 12, a line break 11), and an
        // anchor (8) before each floating picture, which takes no place in the editor's text.
        CharCounter counter = new CharCounter();
        document.store.visit(0, 0, 1, counter);
        byte[] chars = new byte[2 * counter.count];
        document.store.visit(0, 0, 1, new TextSpecialCharWriter(true, chars));
        List<ShapeNode> pictures = new ArrayList<ShapeNode>();
        document.store.visit(0, 0, 1, new BaseElementFilter() {
            @Override
            public void onElementStart(LayoutNode node, int index, int count) {
                if (node instanceof ShapeNode && ((ShapeNode) node).shapeAnchor.getShape() instanceof PictureShape)
                    pictures.add((ShapeNode) node);
            }
        });
        int[] anchors = new int[pictures.size()];
        StringBuilder marked = new StringBuilder(new String(chars, java.nio.charset.StandardCharsets.UTF_16LE));
        for (int i = anchors.length - 1; i >= 0; i--)
            marked.insert(anchors[i] = pictures.get(i).getStart(), '\b');
        String text = marked.toString().replace('\u2028', '\u000B');
        int ccpText = text.length();

        int fcText = 0x400;
        int fcTextEnd = fcText + 2 * ccpText;
        // The character runs (bold, italic, underline, size, colour, highlight, font) and the paragraphs (their properties,
        // table marks), in formatted disk pages after the text; the table stream holds each kind's page table, then the
        // piece table and the font table of the runs' fonts.
        List<String> fonts = new ArrayList<String>();
        List<byte[]> chpx = formatPages(document.store, false, fcText, counter.count, anchors, fonts);
        List<byte[]> papx = formatPages(document.store, true, fcText, counter.count, anchors, fonts);
        int firstPage = (fcTextEnd + 511) / 512;
        byte[] word = new byte[(firstPage + chpx.size() + papx.size()) * 512];
        put16(word, 0, 0xA5EC);
        put16(word, 2, 0x00C1);
        put16(word, 6, 0x0409);
        put16(word, FIB_FLAGS, F_WHICH_TBL_STM);
        put16(word, 0x0C, 0x00BF);
        put16(word, 0x20, 14);
        put16(word, 0x3E, 22);
        put32(word, FIB_CB_MAC, word.length);
        put32(word, FIB_CCP_TEXT, ccpText);
        put16(word, 0x98, 0x5D);
        for (int i = 0; i < ccpText; i++)
            put16(word, fcText + 2 * i, text.charAt(i));
        java.io.ByteArrayOutputStream tableOut = new java.io.ByteArrayOutputStream();
        int page = firstPage;
        for (List<byte[]> pages : java.util.Arrays.asList(chpx, papx)) {
            byte[] plc = new byte[8 * pages.size() + 4];
            for (int i = 0; i < pages.size(); i++, page++) {
                System.arraycopy(pages.get(i), 0, word, page * 512, 512);
                put32(plc, 4 * i, i32(pages.get(i), 0));
                put32(plc, 4 * (pages.size() + 1) + 4 * i, page);
            }
            put32(plc, 4 * pages.size(), fcTextEnd);
            put32(word, pages == chpx ? FIB_FC_PLCF_BTE_CHPX : FIB_FC_PLCF_BTE_PAPX, tableOut.size());
            put32(word, (pages == chpx ? FIB_FC_PLCF_BTE_CHPX : FIB_FC_PLCF_BTE_PAPX) + 4, plc.length);
            tableOut.write(plc, 0, plc.length);
        }
        int clx = tableOut.size();
        byte[] table = java.util.Arrays.copyOf(tableOut.toByteArray(), clx + 21);
        table[clx] = 0x02;
        put32(table, clx + 1, 16);
        put32(table, clx + 5, 0);
        put32(table, clx + 9, ccpText);
        put32(table, clx + 15, fcText);
        put32(word, FIB_FC_CLX, clx);
        put32(word, FIB_FC_CLX + 4, 21);
        // The font table (SttbfFfn): its count, then each font's FFN after its size, the name after the FFN's 39 bytes of metrics.
        java.io.ByteArrayOutputStream ffns = new java.io.ByteArrayOutputStream();
        ffns.write(ints(fonts.size()), 0, 4);
        for (String font : fonts) {
            byte[] name = (font + "\0").getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
            ffns.write(39 + name.length);
            ffns.write(concat(new byte[39], name), 0, 39 + name.length);
        }
        put32(word, FIB_FC_STTBF_FFN, table.length);
        put32(word, FIB_FC_STTBF_FFN + 4, ffns.size());
        table = concat(table, ffns.toByteArray());
        if (anchors.length > 0) {
            // Each picture's anchor, shape id and place (twips; to the column and the paragraph, square
            // wrap), then the drawing that holds the shapes and their images.
            byte[] spa = new byte[4 * (anchors.length + 1) + 26 * anchors.length];
            for (int i = 0; i < anchors.length; i++) {
                FloatingShapeAnchor anchor = pictures.get(i).shapeAnchor;
                int at = 4 * (anchors.length + 1) + 26 * i;
                put32(spa, 4 * i, anchors[i] + i);
                put32(spa, at, 1025 + i);
                put32(spa, at + 4, (int) Math.round(1440 * anchor.getHorizontalPosition()));
                put32(spa, at + 8, (int) Math.round(1440 * anchor.getVerticalPosition()));
                put32(spa, at + 12, (int) Math.round(1440 * (anchor.getHorizontalPosition() + anchor.getWidth())));
                put32(spa, at + 16, (int) Math.round(1440 * (anchor.getVerticalPosition() + anchor.getHeight())));
                put16(spa, at + 20, 0x54);
            }
            put32(spa, 4 * anchors.length, ccpText);
            byte[] drawing = drawing(pictures);
            put32(word, FIB_FC_PLC_SPA, table.length);
            put32(word, FIB_FC_PLC_SPA + 4, spa.length);
            put32(word, FIB_FC_DGG, table.length + spa.length);
            put32(word, FIB_FC_DGG + 4, drawing.length);
            table = concat(table, spa, drawing);
        }
        StringValue password = options.getText();
        if (!CurrencyData.isLengthZero(password)) {
            // The RC4 header heads the table stream, so the table's structures move behind it.
            byte[] header = sealedHeader(password);
            byte[] sealedTable = Arrays.copyOf(header, header.length + table.length);
            System.arraycopy(table, 0, sealedTable, header.length, table.length);
            for (int at : new int[] { FIB_FC_PLCF_BTE_CHPX, FIB_FC_PLCF_BTE_PAPX, FIB_FC_CLX, FIB_FC_PLC_SPA, FIB_FC_DGG, FIB_FC_STTBF_FFN })
                put32(word, at, i32(word, at) + header.length);
            put16(word, FIB_FLAGS, u16(word, FIB_FLAGS) | F_ENCRYPTED);
            put32(word, 0x0E, header.length); // lKey: the size of the header
            DocumentCipher cipher = openCipher(new ByteArraySource(header, header.length), password);
            word = decryptBlocks(cipher, password, word, word.length, 68, 512);
            table = decryptBlocks(cipher, password, sealedTable, sealedTable.length, RC4_HEADER_SIZE, 512);
        }

        LookupTable2 storage = CompoundFile.newDocument();
        DataNode body = storage.createEntry(new StringValue("WordDocument"));
        body.setData(word, word.length, false);
        DataNode tableNode = storage.createEntry(new StringValue("1Table"));
        tableNode.setData(table, table.length, false);
        body.right = tableNode;
        storage.root = body;
        ByteBlock2 result = writeStorage(storage, error);
        if (result != null && options.writeFlag)
            document.setModified(false);
        return result;
    }

    private static final int FIB_FC_PLC_SPA = 0x1DA;
    private static final int FIB_FC_DGG = 0x22A;
    private static final int FIB_FC_STTBF_FFN = 0x112;

    /**
     * The main document's OfficeArt drawing: the drawing group with its store of images (one BSE
     * and its PNG or JPEG blip a picture), then the drawing, whose shapes (ids from 1025) are
     * picture frames showing the store's images in order.
     */
    private static byte[] drawing(List<ShapeNode> pictures) {
        int n = pictures.size();
        byte[] store = new byte[0];
        byte[] shapes = art(0xF, 0xF004, art(0x1, 0xF009, new byte[16]), art(0x2, 0xF00A, ints(1024, 5)));
        for (int i = 0; i < n; i++) {
            Drawable2 image = ((PictureShape) pictures.get(i).shapeAnchor.getShape()).imageData;
            boolean jpeg = image.kind == ImageType._it_jpeg;
            byte[] blip = art(jpeg ? 0x46A0 : 0x6E00, jpeg ? 0xF01D : 0xF01E, new byte[16], new byte[] { (byte) 0xFF },
                    Arrays.copyOf((byte[]) image.image.getData(), image.image.length()));
            byte[] bse = new byte[36];
            bse[0] = bse[1] = (byte) (jpeg ? 5 : 6);
            bse[18] = (byte) 0xFF;
            put32(bse, 20, blip.length);
            put32(bse, 24, 1);
            store = concat(store, art(jpeg ? 0x52 : 0x62, 0xF007, bse, blip));
            shapes = concat(shapes, art(0xF, 0xF004, art(0x4B2, 0xF00A, ints(1025 + i, 0xA00)), art(0x13, 0xF00B, new byte[] { 4, 0x41 }, ints(i + 1))));
        }
        byte[] group = art(0xF, 0xF000, art(0, 0xF006, ints(1025 + n, 2, n + 1, 1, 1, n + 1)), art(0xF | n << 4, 0xF001, store));
        return concat(group, new byte[1], art(0xF, 0xF002, art(0x10, 0xF008, ints(n + 1, 1024 + n)), art(0xF, 0xF003, shapes)));
    }

    /** An OfficeArt record: version and instance, type, the size of its body, then the body's parts. */
    private static byte[] art(int versionInstance, int type, byte[]... parts) {
        byte[] body = concat(parts);
        byte[] record = concat(new byte[8], body);
        put16(record, 0, versionInstance);
        put16(record, 2, type);
        put32(record, 4, body.length);
        return record;
    }

    private static byte[] ints(int... values) {
        byte[] bytes = new byte[4 * values.length];
        for (int i = 0; i < values.length; i++)
            put32(bytes, 4 * i, values[i]);
        return bytes;
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts)
            out.write(part, 0, part.length);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ .doc formatting

    private static final int SPRM_C_BOLD = 0x0835;
    private static final int SPRM_C_ITALIC = 0x0836;
    private static final int SPRM_C_UNDERLINE = 0x2A3E;
    private static final int SPRM_C_SIZE = 0x4A43;
    private static final int SPRM_C_CV = 0x6870;
    private static final int SPRM_C_HIGHLIGHT = 0x2A0C;
    private static final int SPRM_C_FONT = 0x4A4F;
    private static final int SPRM_P_LEFT = 0x845E;
    private static final int SPRM_P_LEFT80 = 0x840F;
    private static final int SPRM_P_RIGHT = 0x845D;
    private static final int SPRM_P_RIGHT80 = 0x840E;
    private static final int SPRM_P_BEFORE = 0xA413;
    private static final int SPRM_P_AFTER = 0xA414;
    private static final int SPRM_P_LINE = 0x6412;
    private static final int SPRM_P_JC80 = 0x2403;
    private static final int SPRM_P_JC = 0x2461;
    private static final int SPRM_P_IN_TABLE = 0x2416;
    private static final int SPRM_P_TTP = 0x2417;

    /**
     * Formatting runs of the text as (first character, end, property bytes): the characters' bold,
     * italic, underline, size, colour, highlight and font (its place in fonts, the file's font table;
     * one run a text run, the rest without properties) or, with paragraphs, each paragraph's
     * properties and table marks as ParagraphWriter gives them; the runs cover the text end to end.
     */
    private static List<int[]> formatRuns(LayoutNode node, boolean paragraphs, List<int[]> runs, List<byte[]> props, List<String> fonts) {
        if (paragraphs) {
            ValueList spans = CurrencyData.newDefault();
            node.visit(0, 0, 1, new ParagraphWriter(spans, 0, false));
            for (int i = 0; i < CurrencyData.sizeOf(spans); i++) {
                ParagraphSpan span = CurrencyData.itemAt(spans, i);
                ByteArrayWriter grpprl = new ByteArrayWriter(0);
                span.matchesAll(grpprl);
                IntHolder2 size = new IntHolder2(0);
                runs.add(new int[] { span.offsetX, span.offsetY });
                props.add(Arrays.copyOf(grpprl.toByteArray(size), size.value));
            }
            return runs;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            LayoutNode child = node.getChild(i);
            java.io.ByteArrayOutputStream grpprl = new java.io.ByteArrayOutputStream();
            if (child instanceof TextShape && ((TextShape) child).getHolder(false) != null) {
                CharStyle style = ((TextShape) child).getHolder(false);
                if (style.isBold())
                    sprm(grpprl, SPRM_C_BOLD, 1);
                if (style.isItalic())
                    sprm(grpprl, SPRM_C_ITALIC, 1);
                if (style.hasUnderline())
                    sprm(grpprl, SPRM_C_UNDERLINE, 1);
                Accumulator size = new Accumulator(0);
                if (style.fetchFontScale(size, true) && size.total > 0) {
                    sprm(grpprl, SPRM_C_SIZE, (int) Math.round(2 * size.total)); // in half points
                    grpprl.write((int) Math.round(2 * size.total) >> 8);
                }
                IntHolder2 colour = new IntHolder2(0);
                if (style.fetchTextColor(colour)) {
                    sprm(grpprl, SPRM_C_CV, colour.value >> 16); // a COLORREF: red, green, blue, not automatic
                    grpprl.write(colour.value >> 8);
                    grpprl.write(colour.value);
                    grpprl.write(0);
                }
                if (style.fetchHighlight(colour) && colour.value >>> 24 != 0) {
                    // The nearest of the 16 highlight colours, in the order of their numbers (ico) from 1.
                    int nearest = XmlUtils.parseColor(XmlUtils.toColorText(ColorUtil.toRgba(colour.value), OrderedConstants.THIRD, false, false, false), 0) >>> 8;
                    for (int ico = 0; ico < XmlUtils.HIGHLIGHT_RGB.length; ico++)
                        if (XmlUtils.HIGHLIGHT_RGB[ico] == nearest)
                            sprm(grpprl, SPRM_C_HIGHLIGHT, ico + 1);
                }
                // The font Format gave (its FontManager id) or, failing that, the one read with the text (by name).
                StringValue font = style.getFontName();
                if (font != null) {
                    if (!fonts.contains(font.toString()))
                        fonts.add(font.toString());
                    int ftc = fonts.indexOf(font.toString());
                    sprm(grpprl, SPRM_C_FONT, ftc);
                    grpprl.write(ftc >> 8);
                }
            } else if (!(child instanceof TextShape)) {
                formatRuns(child, paragraphs, runs, props, fonts);
                continue;
            }
            if (grpprl.size() > 0) {
                runs.add(new int[] { child.getStart(), child.getStart() + child.getExtent() });
                props.add(grpprl.toByteArray());
            }
        }
        return runs;
    }

    private static void sprm(java.io.ByteArrayOutputStream out, int sprm, int operand) {
        out.write(sprm);
        out.write(sprm >> 8);
        out.write(operand);
    }

    /**
     * The formatted disk pages (FKPs) of character (CHPX) or paragraph (PAPX) runs over the text at
     * fcText: the runs of the document's nodes, the gaps between them without properties, so that
     * the pages cover [0, ccpText), the editor's positions moved past the pictures' anchors.
     */
    private static List<byte[]> formatPages(LayoutNode root, boolean paragraphs, int fcText, int ccpText, int[] anchors, List<String> fonts) {
        List<int[]> runs = new ArrayList<int[]>();
        List<byte[]> props = new ArrayList<byte[]>();
        formatRuns(root, paragraphs, runs, props, fonts);
        List<int[]> cover = new ArrayList<int[]>();
        List<byte[]> coverProps = new ArrayList<byte[]>();
        int at = 0;
        for (int i = 0; i < runs.size(); i++) {
            int start = Math.max(at, Math.min(runs.get(i)[0], ccpText));
            int end = Math.min(runs.get(i)[1], ccpText);
            if (start > at) {
                cover.add(new int[] { at, start });
                coverProps.add(null);
            }
            if (end > start) {
                cover.add(new int[] { start, end });
                coverProps.add(props.get(i));
                at = end;
            }
        }
        if (at < ccpText || cover.isEmpty()) {
            cover.add(new int[] { at, ccpText });
            coverProps.add(null);
        }
        List<byte[]> pages = new ArrayList<byte[]>();
        // As many runs a page as fit its bytes: each run's FC and BX (13 bytes) or offset (1) and its PAPX (cb, style and
        // sprms, in words) or CHPX (cb and sprms, from a word), besides the last FC, the count and a byte of rounding.
        for (int first = 0, last = 0, free = 506; last <= cover.size(); last++) {
            byte[] grpprl = last < cover.size() ? coverProps.get(last) : null;
            int size = grpprl == null ? 0 : grpprl.length;
            int need = paragraphs ? 21 + size - size % 2 : grpprl == null ? 5 : 7 + size;
            if (last == cover.size() || (free -= need) < 0 && last > first) {
                pages.add(formatPage(cover.subList(first, last), coverProps.subList(first, last), fcText, paragraphs, anchors));
                first = last;
                free = 506 - need;
            }
        }
        return pages;
    }

    /** One FKP of the given runs, each with its properties (null: none). */
    private static byte[] formatPage(List<int[]> cover, List<byte[]> coverProps, int fcText, boolean paragraphs, int[] anchors) {
        byte[] page = new byte[512];
        int n = cover.size();
        int entry = paragraphs ? 13 : 1;
        int top = 511;
        for (int i = 0; i < n; i++) {
            put32(page, 4 * i, fcText + 2 * moved(cover.get(i)[0], anchors, 1));
            byte[] grpprl = coverProps.get(i);
            if (paragraphs) {
                // A paragraph's properties: style 0 and its sprms, counted in words (cb) or, when even, after a zero cb.
                int size = 2 + (grpprl == null ? 0 : grpprl.length);
                int length = size % 2 == 1 ? 1 + size : 2 + size;
                top = (top - length) & ~1;
                page[top] = (byte) (size % 2 == 1 ? (size + 1) / 2 : 0);
                if (size % 2 == 0)
                    page[top + 1] = (byte) (size / 2);
                if (grpprl != null)
                    System.arraycopy(grpprl, 0, page, top + length - grpprl.length, grpprl.length);
                page[4 * (n + 1) + entry * i] = (byte) (top / 2);
            } else if (grpprl != null) {
                top = (top - 1 - grpprl.length) & ~1;
                page[top] = (byte) grpprl.length;
                System.arraycopy(grpprl, 0, page, top + 1, grpprl.length);
                page[4 * (n + 1) + i] = (byte) (top / 2);
            }
        }
        put32(page, 4 * n, fcText + 2 * moved(cover.get(n - 1)[1], anchors, 1));
        page[511] = (byte) n;
        return page;
    }

    /**
     * The character and paragraph properties of the text's FKPs applied to the document: bold,
     * italic, underline, size, colour, highlight and font (named by the file's font table) to the
     * characters, alignment, indents, spacing and line spacing to the paragraphs. A position goes
     * from file offset to character through the piece table.
     */
    private static void applyFormatting(ShapeGroup document, byte[] word, int wordLength, byte[] table, int tableLength, int[][] pieces,
            java.util.BitSet[] cells, List<Integer> anchors) {
        int textEnd = document == null ? Integer.MAX_VALUE : document.store.getExtent();
        int[] shifts = new int[anchors == null ? 0 : anchors.size()];
        for (int i = 0; i < shifts.length; i++)
            shifts[i] = anchors.get(i);
        // The font table's names: each FFN after its size, its name after 39 bytes of metrics.
        List<String> fonts = new ArrayList<String>();
        int ffns = i32(word, FIB_FC_STTBF_FFN);
        int ffnsEnd = ffns + i32(word, FIB_FC_STTBF_FFN + 4);
        for (int at = ffns + 4; ffnsEnd <= tableLength && at < ffnsEnd && fonts.size() < u16(table, ffns); at += 1 + (table[at] & 0xff)) {
            StringBuilder name = new StringBuilder();
            for (int c = at + 40; c + 2 <= Math.min(at + 1 + (table[at] & 0xff), ffnsEnd) && u16(table, c) != 0; c += 2)
                name.append((char) u16(table, c));
            fonts.add(name.toString());
        }
        for (int kind = 0; kind < 2; kind++) {
            int plc = i32(word, kind == 0 ? FIB_FC_PLCF_BTE_CHPX : FIB_FC_PLCF_BTE_PAPX);
            int lcb = i32(word, (kind == 0 ? FIB_FC_PLCF_BTE_CHPX : FIB_FC_PLCF_BTE_PAPX) + 4);
            int pages = (lcb - 4) / 8;
            for (int p = 0; p < pages && plc + lcb <= tableLength; p++) {
                int page = (i32(table, plc + 4 * (pages + 1) + 4 * p) & 0x3FFFFF) * 512;
                if (page + 512 > wordLength)
                    continue;
                int n = word[page + 511] & 0xff;
                for (int i = 0; i < n; i++) {
                    int offset = 2 * (word[page + 4 * (n + 1) + (kind == 0 ? i : 13 * i)] & 0xff);
                    if (offset == 0)
                        continue;
                    int from;
                    int to;
                    if (kind == 0) {
                        from = page + offset + 1;
                        to = from + (word[page + offset] & 0xff);
                    } else {
                        int cb = word[page + offset] & 0xff;
                        from = page + offset + (cb != 0 ? 1 : 2) + 2;
                        to = page + offset + (cb != 0 ? 2 * cb : 2 + 2 * (word[page + offset + 1] & 0xff));
                    }
                    int start = Math.min(moved(cpOf(pieces, i32(word, page + 4 * i)), shifts, -1), textEnd);
                    int end = Math.min(moved(cpOf(pieces, i32(word, page + 4 * (i + 1))), shifts, -1), textEnd);
                    if (end > start && to <= page + 512)
                        applySprms(document, word, from, to, start, end, cells, fonts);
                }
            }
        }
    }

    /** The properties of [start, end) applied to the document or, given cells, only its table marks recorded there. */
    private static void applySprms(ShapeGroup document, byte[] word, int from, int to, int start, int end, java.util.BitSet[] cells,
            List<String> fonts) {
        CharStyle style = null;
        Paragraph2 frame = null;
        for (int at = from; at + 2 <= to;) {
            int sprm = u16(word, at);
            int operand = word[Math.min(at + 2, to - 1)] & 0xff;
            int[] sizes = { 1, 1, 2, 4, 2, 2, -1, 3 };
            int size = sizes[sprm >> 13];
            if (size < 0)
                size = 1 + operand;
            if (cells != null) {
                if (sprm == SPRM_P_IN_TABLE && operand == 1)
                    cells[0].set(start, end);
                else if (sprm == SPRM_P_TTP && operand == 1)
                    cells[1].set(end - 1);
            } else if (sprm == SPRM_C_BOLD || sprm == SPRM_C_ITALIC || sprm == SPRM_C_UNDERLINE || sprm == SPRM_C_SIZE || sprm == SPRM_C_CV
                    || sprm == SPRM_C_HIGHLIGHT || sprm == SPRM_C_FONT) {
                style = style != null ? style : new CharStyle();
                if (sprm == SPRM_C_SIZE)
                    style.setFontScale(u16(word, at + 2) / 2.0);
                else if (sprm == SPRM_C_CV)
                    style.setTextColor(0xFF000000 | operand << 16 | (word[at + 3] & 0xff) << 8 | word[at + 4] & 0xff);
                else if (sprm == SPRM_C_HIGHLIGHT && operand >= 1 && operand <= XmlUtils.HIGHLIGHT_RGB.length)
                    style.setHighlight(0xFF000000 | XmlUtils.HIGHLIGHT_RGB[operand - 1]);
                else if (sprm == SPRM_C_FONT && u16(word, at + 2) < fonts.size())
                    style.setFontName(new StringValue(fonts.get(u16(word, at + 2)))); // the font by its name, as the other readers keep it
                else if (sprm == SPRM_C_BOLD)
                    style.setBold(operand == 1);
                else if (sprm == SPRM_C_ITALIC)
                    style.setItalic(operand == 1);
                else if (sprm == SPRM_C_UNDERLINE)
                    style.setUnderlined(operand != 0);
            } else if (sprm == SPRM_P_JC80 || sprm == SPRM_P_JC || sprm == SPRM_P_LEFT || sprm == SPRM_P_LEFT80 || sprm == SPRM_P_RIGHT
                    || sprm == SPRM_P_RIGHT80 || sprm == SPRM_P_BEFORE || sprm == SPRM_P_AFTER || sprm == SPRM_P_LINE) {
                // As ParagraphWriter writes them: the indents and spacing in twips, the line spacing a multiple in 240ths
                // or at least (exactly, when negative) so many twips.
                frame = frame != null ? frame : document.getDefaultParagraphFormat();
                int twips = (short) u16(word, at + 2);
                if (sprm == SPRM_P_JC80 || sprm == SPRM_P_JC)
                    frame.setAlignment(TextAlignment.fromCode(Math.min(operand, 3)));
                else if (sprm == SPRM_P_LEFT || sprm == SPRM_P_LEFT80)
                    frame.ensureIndent().setIndent(twips / 1440.0);
                else if (sprm == SPRM_P_RIGHT || sprm == SPRM_P_RIGHT80)
                    frame.ensureIndent().setLeftMargin(twips / 1440.0);
                else if (sprm == SPRM_P_BEFORE)
                    frame.ensureIndent().setSpacing(u16(word, at + 2) / 1440.0, false);
                else if (sprm == SPRM_P_AFTER)
                    frame.ensureIndent().setSpaceAfter(u16(word, at + 2) / 1440.0, false);
                else if (u16(word, at + 4) == 1)
                    frame.ensureSpacing().setLineSpacing(u16(word, at + 2) / 240.0, 0.0);
                else
                    frame.ensureSpacing().setSpacingRule(Math.abs(twips) / 20.0, twips < 0);
            }
            at += 2 + size;
        }
        if (style != null)
            document.applyStyle(document.getCursor(start), document.getCursor(end), style);
        if (frame != null)
            document.applyFrame(document.getCursor(start), document.getCursor(end), frame);
    }

    /** A position moved by step for each anchor (in the editor's or the file's text) before it. */
    private static int moved(int cp, int[] anchors, int step) {
        int at = cp;
        for (int anchor : anchors)
            if (anchor < cp)
                at += step;
        return at;
    }

    /** The character position of a file offset in the text: its piece's first character plus the characters before it. */
    private static int cpOf(int[][] pieces, int fc) {
        for (int[] piece : pieces) {
            int width = piece[3] != 0 ? 1 : 2;
            if (fc >= piece[2] && fc < piece[2] + width * (piece[1] - piece[0]))
                return piece[0] + (fc - piece[2]) / width;
        }
        int[] last = pieces[pieces.length - 1];
        return last[1];
    }

    // ------------------------------------------------------------------ .xls

    private static final int BOF = 0x0809;
    private static final int EOF = 0x000A;
    private static final int FILEPASS = 0x002F;
    private static final int BOUNDSHEET = 0x0085;
    private static final int SST = 0x00FC;
    private static final int CONTINUE = 0x003C;
    private static final int LABELSST = 0x00FD;
    private static final int LABEL = 0x0204;
    private static final int NUMBER = 0x0203;
    private static final int RK = 0x027E;
    private static final int MULRK = 0x00BD;
    private static final int FORMULA = 0x0006;
    private static final int STRING = 0x0207;
    private static final int BOOLERR = 0x0205;
    private static final int DIMENSIONS = 0x0200;
    private static final int MERGEDCELLS = 0x00E5;
    private static final int COLINFO = 0x007D;
    private static final int ROW = 0x0208;
    private static final int WINDOW2 = 0x023E;
    private static final int PANE = 0x0041;
    private static final int FONT = 0x0031;
    private static final int FORMAT = 0x041E;
    private static final int XF = 0x00E0;
    private static final int STYLE = 0x0293;
    private static final int PALETTE = 0x0092;
    private static final int BLANK = 0x0201;
    /** The first cell format (XF) after the 15 style formats and the default cell format. */
    private static final int FIRST_CELL_XF = 16;
    /** Built-in number formats by id (those without their own FORMAT record). */
    private static final String[] BUILTIN_FORMATS = { "General", "0", "0.00", "#,##0", "#,##0.00", null, null, null, null, "0%",
            "0.00%", "0.00E+00" };

    /** The cell values of each worksheet of an Excel 97-2003 workbook, one table a sheet. */
    public static TableStyleManager readPresentation(ByteBlock2 data, ValueSlot2 error, Tally options) {
        LookupTable2 storage = openStorage(data, error);
        if (storage == null)
            return null;
        IntHolder2 length = new IntHolder2(0);
        byte[] book = storage.findData(new StringValue("\\Workbook"), length);
        if (book == null)
            book = storage.findData(new StringValue("\\Book"), length);
        int bookLength = length.value;
        if (book == null || bookLength < 8 || u16(book, 0) != BOF)
            return fail(error, "not an Excel workbook");
        book = Arrays.copyOf(book, bookLength);

        List<String> sheetNames = new ArrayList<String>();
        List<Integer> sheetOffsets = new ArrayList<Integer>();
        List<String> strings = new ArrayList<String>();
        java.util.Map<Integer, String> customFormats = new java.util.HashMap<Integer, String>();
        List<Integer> xfFormats = new ArrayList<Integer>();
        List<CompositeRecord7> xfs = new ArrayList<CompositeRecord7>();
        List<CellFormatRecord2> fonts = new ArrayList<CellFormatRecord2>();
        CellStyleRecord palette = new CellStyleRecord(null, null);
        for (int pos = 0; pos + 4 <= bookLength;) {
            int type = u16(book, pos);
            int size = u16(book, pos + 2);
            int bodyAt = pos + 4;
            if (bodyAt + size > bookLength)
                break;
            if (type == FILEPASS) {
                if (!decryptWorkbook(book, bookLength, bodyAt, size, options.getText()))
                    return passwordFail(error, options.getText());
            } else if (type == BOUNDSHEET && size >= 8) {
                if ((book[bodyAt + 5] & 0xff) == 0) {
                    sheetOffsets.add(i32(book, bodyAt));
                    sheetNames.add(readShortString(book, bodyAt + 6));
                }
            } else if (type == FORMAT && size >= 5) {
                customFormats.put(u16(book, bodyAt), readChars(book, bodyAt + 5, u16(book, bodyAt + 2), (book[bodyAt + 4] & 1) != 0));
            } else if (type == FONT) {
                fonts.add(readRecord(new CellFormatRecord2(), book, bodyAt, size));
            } else if (type == XF && size >= 4) {
                xfFormats.add(u16(book, bodyAt + 2));
                xfs.add(readRecord(new CompositeRecord7(), book, bodyAt, size));
            } else if (type == PALETTE) {
                palette.numberFormatData = Arrays.copyOfRange(book, bodyAt, bodyAt + size);
            } else if (type == SST) {
                readSharedStrings(book, bookLength, pos, strings);
            } else if (type == EOF) {
                break;
            }
            pos = bodyAt + size;
        }
        if (sheetNames.isEmpty())
            return fail(error, "no worksheet");

        // Each cell format's number format code; null for General.
        List<String> cellFormats = new ArrayList<String>();
        for (int ifmt : xfFormats) {
            String code = customFormats.containsKey(ifmt) ? customFormats.get(ifmt) : ifmt < BUILTIN_FORMATS.length ? BUILTIN_FORMATS[ifmt] : null;
            cellFormats.add(code == null || code.equals("General") ? null : code);
        }
        TableStyleManager workbook = new TableStyleManager();
        EvalContext formulas = new EvalContext(new Workbook());
        for (int s = 0; s < sheetNames.size(); s++) {
            SheetModel sheet = workbook.addTable(new StringValue(sheetNames.get(s)), false);
            sheet.setRecalcEnabled(false);
            readCells(book, bookLength, sheetOffsets.get(s), strings, sheet, formulas, cellFormats, xfs, fonts, palette);
            sheet.setRecalcEnabled(true);
        }
        workbook.dirty = false;
        return workbook;
    }

    private static void readCells(byte[] book, int bookLength, int start, List<String> strings, SheetModel sheet, EvalContext formulas, List<String> cellFormats,
            List<CompositeRecord7> xfs, List<CellFormatRecord2> fonts, CellStyleRecord palette) {
        CellError cellError = new CellError();
        int pendingRow = -1;
        int pendingCol = -1;
        // The frozen window's top row and left column (WINDOW2), which its PANE's split counts from.
        int topRow = -1;
        int leftCol = 0;
        for (int pos = start; pos + 4 <= bookLength;) {
            int type = u16(book, pos);
            int size = u16(book, pos + 2);
            int b = pos + 4;
            if (b + size > bookLength || (type == EOF && pos > start))
                break;
            switch (type) {
                case LABELSST: {
                    int index = i32(book, b + 6);
                    if (index >= 0 && index < strings.size())
                        setCell(sheet, u16(book, b), u16(book, b + 2), strings.get(index), cellError);
                    break;
                }
                case LABEL: {
                    int cch = u16(book, b + 6);
                    setCell(sheet, u16(book, b), u16(book, b + 2), readChars(book, b + 9, cch, (book[b + 8] & 1) != 0), cellError);
                    break;
                }
                case NUMBER:
                    setCell(sheet, u16(book, b), u16(book, b + 2), numberText(Double.longBitsToDouble(i64(book, b + 6))), cellError);
                    break;
                case RK:
                    setCell(sheet, u16(book, b), u16(book, b + 2), numberText(rkValue(i32(book, b + 6))), cellError);
                    break;
                case MULRK: {
                    int row = u16(book, b);
                    int col = u16(book, b + 2);
                    for (int at = b + 4; at + 6 <= b + size - 2; at += 6, col++)
                        setCell(sheet, row, col, numberText(rkValue(i32(book, at + 2))), cellError);
                    break;
                }
                case BOOLERR:
                    if (book[b + 7] == 0)
                        setCell(sheet, u16(book, b), u16(book, b + 2), book[b + 6] != 0 ? "TRUE" : "FALSE", cellError);
                    break;
                case FORMULA: {
                    // The formula itself when the engine's tokens render it; else the cached result: a
                    // number, or a marker whose string follows in a STRING record.
                    int row = u16(book, b);
                    int col = u16(book, b + 2);
                    ParsedFormula parsed = size > 22 ? ColorUtil.parseFormula(book, b + 22, size - 22, (char) u16(book, b + 20)) : null;
                    StringValue formula = parsed != null ? parsed.resolveValue(formulas, (char) row, (char) col) : null;
                    if (!CurrencyData.isLengthZero(formula)) {
                        setCell(sheet, row, col, "=" + formula.value, cellError);
                    } else if (u16(book, b + 12) == 0xFFFF) {
                        int kind = book[b + 6] & 0xff;
                        if (kind == 0) {
                            pendingRow = row;
                            pendingCol = col;
                        } else if (kind == 1) {
                            setCell(sheet, row, col, book[b + 8] != 0 ? "TRUE" : "FALSE", cellError);
                        }
                    } else {
                        setCell(sheet, row, col, numberText(Double.longBitsToDouble(i64(book, b + 6))), cellError);
                    }
                    break;
                }
                case MERGEDCELLS:
                    // Each range: first and last row, first and last column; the sheet model takes the column first.
                    for (int i = 0, n = u16(book, b); i < n && b + 10 + 8 * i <= b + size; i++) {
                        int at = b + 2 + 8 * i;
                        sheet.registerMerge(u16(book, at + 4), u16(book, at), u16(book, at + 6) - u16(book, at + 4), u16(book, at + 2) - u16(book, at));
                    }
                    break;
                case COLINFO:
                    // Widths in 1/256 of a character.
                    sheet.setColumnWidths(u16(book, b), u16(book, b + 2) - u16(book, b) + 1,
                            u16(book, b + 4) / 256.0 * ShapeConverter.POINTS_PER_CHARACTER, TriBool._true);
                    break;
                case ROW:
                    // A height of its own (fUnsynced) in twips.
                    if ((u16(book, b + 12) & 0x0040) != 0)
                        sheet.setRowHeights(u16(book, b), 1, (u16(book, b + 6) & 0x7FFF) / 20.0, TriBool._true);
                    break;
                case WINDOW2:
                    if ((u16(book, b) & 0x0008) != 0) {
                        topRow = u16(book, b + 2);
                        leftCol = u16(book, b + 4);
                    }
                    break;
                case PANE:
                    // The model's view bounds: the pane's row and column, then the top row and left column.
                    if (topRow >= 0)
                        sheet.setViewBoundsQuiet(topRow + u16(book, b + 2), leftCol + u16(book, b), topRow, leftCol, true);
                    break;
                case STRING:
                    if (pendingRow >= 0) {
                        int cch = u16(book, b);
                        setCell(sheet, pendingRow, pendingCol, readChars(book, b + 3, cch, (book[b + 2] & 1) != 0), cellError);
                        pendingRow = -1;
                    }
                    break;
                default:
                    break;
            }
            boolean cellRecord = (type == NUMBER || type == RK || type == FORMULA || type == LABELSST || type == LABEL || type == BLANK) && size >= 6;
            if (cellRecord && u16(book, b + 4) < cellFormats.size() && cellFormats.get(u16(book, b + 4)) != null)
                applyNumberFormat(sheet, u16(book, b), u16(book, b + 2), cellFormats.get(u16(book, b + 4)));
            // A cell format of its own (after the default cell format 15): its font, fill, alignment and wrap.
            if (cellRecord && u16(book, b + 4) >= FIRST_CELL_XF && u16(book, b + 4) < xfs.size())
                applyCellFormat(sheet, u16(book, b), u16(book, b + 2), xfs.get(u16(book, b + 4)), fonts, palette);
            pos = b + size;
        }
    }

    /** A number format code on a cell as the editor sets one: its kind, decimal places and thousands separator. */
    private static void applyNumberFormat(SheetModel sheet, int row, int col, String code) {
        FormatSpec format = FormatSpec.createFromElement(new StringValue(code), 1252);
        CellRange cell = new CellRange(col, row, col, row, TwoKindPair.kindOne);
        sheet.setCellRangeType(cell, format.getType());
        sheet.setRangeDecimalPlaces(cell, format.getDecimalPlaces());
        sheet.setRangeThousands(cell, format.usesThousands());
    }

    /**
     * A cell format's font (name, size, bold, italic, underline, colour), fill, alignment and wrap on
     * a cell as the Format popover sets them; the colours are entries of the palette. A font index
     * counts from 0 with no font 4.
     */
    private static void applyCellFormat(SheetModel sheet, int row, int col, CompositeRecord7 xf, List<CellFormatRecord2> fonts, CellStyleRecord palette) {
        CellRange cell = new CellRange(col, row, col, row, TwoKindPair.kindOne);
        int ifnt = xf.handleA.value < 4 ? xf.handleA.value : xf.handleA.value - 1;
        if (ifnt < fonts.size()) {
            CellFormatRecord2 font = fonts.get(ifnt);
            sheet.setRangeFontName(cell, font.extension.createHandler());
            sheet.setRangeFontSize(cell, font.style / 20.0); // twips
            sheet.setRangeBold(cell, font.borderRight >= 700); // the weight
            sheet.setRangeItalic(cell, font.locked); // the italic flag
            sheet.setRangeUnderline(cell, font.fillPattern != 0); // the underline kind
            sheet.setRangeForegroundColor(cell, ColorUtil.toExternalColor(palette.getColor(font.borderLeft)));
        }
        if (xf.handle.fillStyle != FillPattern.FLSNULL)
            sheet.setRangeBackgroundColor(cell, ColorUtil.toExternalColor(palette.getColor((char) xf.handle.padding.size)));
        sheet.setRangeHorizontalAlignment(cell, ColorUtil.toHorizontalAlignment(xf.handle.horizontalAlign.code));
        sheet.setRangeVerticalAlignment(cell, ColorUtil.toVerticalAlignment(xf.handle.verticalAlign.value));
        sheet.setRangeWrap(cell, xf.handle.reversed); // the wrap flag
    }

    /** A record's body read into its model. */
    private static <T extends TextNode> T readRecord(T record, byte[] book, int at, int size) {
        record.readFrom(null, new ByteArraySource(book, at, size), size);
        return record;
    }

    /** The number format code of a cell; null for General. */
    private static String numberFormatOf(SheetModel sheet, int row, int col) {
        CellFormat6 format = sheet.getCellFormatAt(col, row);
        StringValue code = format != null && format.getNumberFormat() != null ? format.getNumberFormat().getFormatCode() : null;
        return code == null || code.value == null || code.value.isEmpty() || code.value.equals("General") ? null : code.value;
    }

    private static void setCell(SheetModel sheet, int row, int col, String text, CellError cellError) {
        cellError.errorType = WorksheetError._wse_no_error;
        sheet.setCellValue(col, row, new StringValue(text), cellError);
    }

    private static String numberText(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return Double.toString(value);
    }

    private static double rkValue(int rk) {
        double value;
        if ((rk & 2) != 0)
            value = rk >> 2;
        else
            value = Double.longBitsToDouble(((long) (rk & 0xFFFFFFFC)) << 32);
        return (rk & 1) != 0 ? value / 100 : value;
    }

    /** The shared strings; a string may run on into the CONTINUE records after the SST. */
    private static void readSharedStrings(byte[] book, int bookLength, int sstPos, List<String> strings) {
        List<int[]> chunks = new ArrayList<int[]>();
        int pos = sstPos;
        do {
            int size = u16(book, pos + 2);
            if (pos + 4 + size > bookLength)
                break;
            chunks.add(new int[] { pos + 4, pos + 4 + size });
            pos += 4 + size;
        } while (pos + 4 <= bookLength && u16(book, pos) == CONTINUE);
        SstReader reader = new SstReader(book, chunks);
        reader.skip(4);
        int unique = reader.int32();
        for (int i = 0; i < unique && !reader.atEnd(); i++)
            strings.add(reader.string());
    }

    private static final class SstReader {
        private final byte[] data;
        private final List<int[]> chunks;
        private int chunk = 0;
        private int pos;

        SstReader(byte[] data, List<int[]> chunks) {
            this.data = data;
            this.chunks = chunks;
            this.pos = chunks.isEmpty() ? 0 : chunks.get(0)[0];
        }

        boolean atEnd() {
            return chunk >= chunks.size() || (chunk == chunks.size() - 1 && pos >= chunks.get(chunk)[1]);
        }

        private boolean nextChunk() {
            if (pos < chunks.get(chunk)[1])
                return false;
            chunk++;
            if (chunk < chunks.size())
                pos = chunks.get(chunk)[0];
            return true;
        }

        int byte1() {
            if (chunk >= chunks.size())
                return 0;
            nextChunk();
            return chunk < chunks.size() ? data[pos++] & 0xff : 0;
        }

        void skip(int n) {
            for (int i = 0; i < n; i++)
                byte1();
        }

        int u16() {
            return byte1() | byte1() << 8;
        }

        int int32() {
            return u16() | u16() << 16;
        }

        String string() {
            int cch = u16();
            int flags = byte1();
            boolean wide = (flags & 1) != 0;
            int runs = (flags & 8) != 0 ? u16() : 0;
            int extSize = (flags & 4) != 0 ? int32() : 0;
            StringBuilder s = new StringBuilder(cch);
            while (s.length() < cch && chunk < chunks.size()) {
                if (nextChunk()) {
                    // A string split over a CONTINUE starts the new record with its own width flag.
                    if (chunk >= chunks.size())
                        break;
                    wide = (data[pos++] & 1) != 0;
                    continue;
                }
                s.append(wide ? (char) u16() : (char) byte1());
            }
            skip(4 * runs + extSize);
            return s.toString();
        }
    }

    /**
     * Decrypts in place every record body after FILEPASS (RC4, 1024-byte blocks keyed by block
     * number). The records that stay plain and a sheet's stream offset keep their bytes.
     */
    private static boolean decryptWorkbook(byte[] book, int bookLength, int filePassBody, int filePassSize, StringValue password) {
        if (filePassSize < 6 || u16(book, filePassBody) != 1 || u16(book, filePassBody + 2) != 1)
            return false;
        DocumentCipher cipher = openCipher(new ByteArraySource(book, filePassBody + 2, filePassSize - 2), password);
        if (cipher == null)
            return false;
        byte[] plain = decryptBlocks(cipher, password, book, bookLength, 0, 1024);
        for (int pos = filePassBody + filePassSize; pos + 4 <= bookLength;) {
            int type = u16(book, pos);
            int size = u16(book, pos + 2);
            int from = pos + 4;
            if (type == BOUNDSHEET)
                from += 4;
            if (type != BOF && type != FILEPASS && type != 0x0194 && type != 0x0195 && type != 0x00E1
                    && type != 0x0138 && type != 0x0196)
                System.arraycopy(plain, from, book, from, Math.min(pos + 4 + size, bookLength) - from);
            pos += 4 + size;
        }
        return true;
    }

    /** A workbook with each table's cell values: numbers as numbers, everything else as text. */
    public static ByteBlock2 writePresentation(TableStyleManager workbook, ValueSlot2 error, Tally options) {
        ByteArrayWriter out = new ByteArrayWriter(10240);
        List<SheetModel> sheets = new ArrayList<SheetModel>();
        for (int i = 0; workbook.getTableAt(i) != null; i++)
            sheets.add(workbook.getTableAt(i));

        record(out, BOF, bof(0x0005));
        record(out, 0x0042, le16(1200));
        // The cells' formats: one cell XF each, after the fonts and the 15 style XFs that a workbook
        // has, the default cell XF (15) the workbook's default format; each names its FORMAT (from id
        // 164), its FONT (after the workbook's four) and its colours in the PALETTE.
        CellFormats formats = new CellFormats();
        List<String> codes = formats.codes;
        formats.indexOf(CellFormat6.defaultFormat(), null);
        for (SheetModel sheet : sheets)
            for (int row = 0; row < sheet.getUsedRowCount(); row++)
                for (int col = 0; col < sheet.getUsedColumnCount(); col++)
                    formats.indexOf(sheet.getCellFormatAt(col, row), numberFormatOf(sheet, row, col));
        byte[] font = { (byte) 200, 0, 0, 0, (byte) 0xFF, 0x7F, (byte) 0x90, 1, 0, 0, 0, 0, 0, 0, 5, 0, 'A', 'r', 'i', 'a', 'l' };
        for (int i = 0; i < 4; i++)
            record(out, FONT, font);
        for (CellFormatRecord2 cellFont : formats.fonts)
            cellFont.matchChar((char) FONT, null, out);
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            byte[] body = new byte[5 + 2 * code.length()];
            put16(body, 0, 164 + i);
            put16(body, 2, code.length());
            body[4] = 1;
            for (int c = 0; c < code.length(); c++)
                put16(body, 5 + 2 * c, code.charAt(c));
            record(out, FORMAT, body);
        }
        for (int i = 0; i < FIRST_CELL_XF - 1; i++) {
            byte[] xf = new byte[20];
            put16(xf, 4, 0xFFF5); // a style format
            xf[6] = 0x20;
            put16(xf, 18, 0x20C0);
            record(out, XF, xf);
        }
        for (CompositeRecord7 xf : formats.xfs)
            xf.matchChar((char) XF, null, out);
        record(out, STYLE, new byte[] { 0, (byte) 0x80, 0, (byte) 0xFF }); // Normal
        // The palette (colour indexes 8 to 63): the cells' colours, then the default palette's.
        byte[] palette = new byte[2 + 4 * 56];
        put16(palette, 0, 56);
        CellStyleRecord defaults = new CellStyleRecord(null, null);
        for (int i = 0; i < 56; i++)
            put32(palette, 2 + 4 * i, Integer.reverseBytes((i < formats.colours.size() ? formats.colours.get(i) : defaults.getColor((char) (8 + i))) & 0xFFFFFF00));
        record(out, PALETTE, palette);
        int[] boundSheetAt = new int[sheets.size()];
        for (int i = 0; i < sheets.size(); i++) {
            StringValue name = workbook.getTableStyleName(i);
            String title = name == null || name.value == null ? "Sheet" + (i + 1) : name.value;
            byte[] body = new byte[8 + 2 * title.length()];
            body[6] = (byte) title.length();
            body[7] = 1;
            for (int c = 0; c < title.length(); c++)
                put16(body, 8 + 2 * c, title.charAt(c));
            boundSheetAt[i] = out.position() + 4;
            record(out, BOUNDSHEET, body);
        }
        record(out, EOF, new byte[0]);

        int[] sheetStart = new int[sheets.size()];
        for (int i = 0; i < sheets.size(); i++) {
            SheetModel sheet = sheets.get(i);
            sheetStart[i] = out.position();
            record(out, BOF, bof(0x0010));
            int rows = sheet.getUsedRowCount();
            int cols = sheet.getUsedColumnCount();
            byte[] dims = new byte[14];
            put32(dims, 4, rows);
            put16(dims, 10, cols);
            // Column widths and row heights other than the sheet's defaults: COLINFO in 1/256 of a
            // character before DIMENSIONS, ROW in twips with its own-height flag after it.
            for (int col = 0; col < cols; col++) {
                if (sheet.getColumnWidth(col) == sheet.defaultColumnWidth)
                    continue;
                byte[] body = new byte[12];
                put16(body, 0, col);
                put16(body, 2, col);
                put16(body, 4, (int) Math.round(sheet.getColumnWidth(col) / ShapeConverter.POINTS_PER_CHARACTER * 256));
                put16(body, 6, 15);
                record(out, COLINFO, body);
            }
            record(out, DIMENSIONS, dims);
            for (int row = 0; row < rows; row++) {
                if (sheet.getRowHeight(row) == sheet.defaultRowHeight)
                    continue;
                byte[] body = new byte[16];
                put16(body, 0, row);
                put16(body, 4, cols);
                put16(body, 6, (int) Math.round(sheet.getRowHeight(row) * 20));
                put16(body, 12, 0x0140);
                put16(body, 14, 15);
                record(out, ROW, body);
            }
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    StringValue value = sheet.getCellValueText(col, row);
                    String text = value == null || value.value == null ? "" : value.value;
                    int xf = formats.indexOf(sheet.getCellFormatAt(col, row), numberFormatOf(sheet, row, col));
                    if (text.isEmpty()) {
                        // An empty cell with a format of its own.
                        if (xf != FIRST_CELL_XF - 1) {
                            byte[] body = new byte[6];
                            put16(body, 0, row);
                            put16(body, 2, col);
                            put16(body, 4, xf);
                            record(out, BLANK, body);
                        }
                        continue;
                    }
                    // A number's own value, not its text in the cell's number format.
                    Double number = sheet.getCellType(col, row) == CellType._ct_number ? sheet.peekCell(col, row).getNumber(new CellError()) : null;
                    StringValue formula = sheet.getCellFormulaText(col, row);
                    byte[] tokens = formula == null || formula.value == null || !formula.value.startsWith("=") ? null : compileFormula(formula.value);
                    if (tokens != null) {
                        // The formula, its result (a number, or a string in the STRING record after it), computed again on load.
                        byte[] body = new byte[22 + tokens.length];
                        put16(body, 0, row);
                        put16(body, 2, col);
                        put16(body, 4, xf);
                        long bits = number != null ? Double.doubleToLongBits(number) : 0xFFFF000000000000L;
                        put32(body, 6, (int) bits);
                        put32(body, 10, (int) (bits >>> 32));
                        put16(body, 14, 0x0002);
                        put16(body, 20, tokens.length);
                        System.arraycopy(tokens, 0, body, 22, tokens.length);
                        record(out, FORMULA, body);
                        if (number == null) {
                            byte[] result = new byte[3 + 2 * text.length()];
                            put16(result, 0, text.length());
                            result[2] = 1;
                            for (int c = 0; c < text.length(); c++)
                                put16(result, 3 + 2 * c, text.charAt(c));
                            record(out, STRING, result);
                        }
                    } else if (number != null) {
                        byte[] body = new byte[14];
                        put16(body, 0, row);
                        put16(body, 2, col);
                        put16(body, 4, xf);
                        long bits = Double.doubleToLongBits(number);
                        put32(body, 6, (int) bits);
                        put32(body, 10, (int) (bits >>> 32));
                        record(out, NUMBER, body);
                    } else {
                        int cch = Math.min(text.length(), 255);
                        byte[] body = new byte[9 + 2 * cch];
                        put16(body, 0, row);
                        put16(body, 2, col);
                        put16(body, 4, xf);
                        put16(body, 6, cch);
                        body[8] = 1;
                        for (int c = 0; c < cch; c++)
                            put16(body, 9 + 2 * c, text.charAt(c));
                        record(out, LABEL, body);
                    }
                }
            }
            if (sheet.viewLeft != 0 || sheet.viewTop != 0) {
                // The frozen pane: the window (fFrozen, fFrozenNoSplit with the usual display flags)
                // from the top row and left column, and the pane's split in columns and rows.
                byte[] window = new byte[18];
                put16(window, 0, 0x07BE);
                put16(window, 2, sheet.viewRight);
                put16(window, 4, sheet.viewBottom);
                put16(window, 6, 0x40);
                record(out, WINDOW2, window);
                byte[] pane = new byte[10];
                put16(pane, 0, Math.max(0, sheet.viewTop - sheet.viewBottom));
                put16(pane, 2, Math.max(0, sheet.viewLeft - sheet.viewRight));
                put16(pane, 4, sheet.viewLeft);
                put16(pane, 6, sheet.viewTop);
                record(out, PANE, pane);
            }
            int merges = CurrencyData.listSize(sheet.mergedRanges);
            if (merges > 0) {
                byte[] body = new byte[2 + 8 * merges];
                put16(body, 0, merges);
                for (int m = 0; m < merges; m++) {
                    MergedRange merge = CurrencyData.listGet(sheet.mergedRanges, m);
                    put16(body, 2 + 8 * m, merge.col);
                    put16(body, 4 + 8 * m, merge.col + merge.colSpan);
                    put16(body, 6 + 8 * m, merge.row);
                    put16(body, 8 + 8 * m, merge.row + merge.rowSpan);
                }
                record(out, MERGEDCELLS, body);
            }
            record(out, EOF, new byte[0]);
        }
        IntHolder2 length = new IntHolder2(0);
        byte[] book = out.toByteArray(length);
        book = Arrays.copyOf(book, length.value);
        for (int i = 0; i < sheets.size(); i++)
            put32(book, boundSheetAt[i], sheetStart[i]);
        StringValue password = options.getText();
        if (!CurrencyData.isLengthZero(password)) {
            // FILEPASS (RC4) follows the first BOF; the sheets' stream offsets move behind it, and
            // the record bodies after it are sealed as the reader opens them (RC4 is its own inverse).
            byte[] header = sealedHeader(password);
            int bofEnd = 4 + u16(book, 2);
            byte[] sealed = new byte[book.length + 6 + header.length];
            System.arraycopy(book, 0, sealed, 0, bofEnd);
            put16(sealed, bofEnd, FILEPASS);
            put16(sealed, bofEnd + 2, 2 + header.length);
            put16(sealed, bofEnd + 4, 1);
            System.arraycopy(header, 0, sealed, bofEnd + 6, header.length);
            System.arraycopy(book, bofEnd, sealed, bofEnd + 6 + header.length, book.length - bofEnd);
            for (int i = 0; i < sheets.size(); i++)
                put32(sealed, boundSheetAt[i] + 6 + header.length, sheetStart[i] + 6 + header.length);
            decryptWorkbook(sealed, sealed.length, bofEnd + 4, 2 + header.length, password);
            book = sealed;
        }

        LookupTable2 storage = CompoundFile.newDocument();
        DataNode node = storage.createEntry(new StringValue("Workbook"));
        node.setData(book, book.length, false);
        storage.root = node;
        ByteBlock2 result = writeStorage(storage, error);
        if (result != null && options.writeFlag)
            workbook.dirty = false;
        return result;
    }

    /**
     * The cell formats (XF) of a workbook being written, from the default cell format 15, with the
     * number formats (FORMAT from id 164), fonts (FONT from index 5, after the workbook's four and
     * the missing font 4) and colours (PALETTE from index 8) they name.
     */
    private static final class CellFormats {
        final List<String> codes = new ArrayList<String>();
        final List<CellFormatRecord2> fonts = new ArrayList<CellFormatRecord2>();
        final List<CompositeRecord7> xfs = new ArrayList<CompositeRecord7>();
        final List<Integer> colours = new ArrayList<Integer>();

        /** The XF index of a cell's format and number format code (null for General), added when new. */
        int indexOf(CellFormat6 format, String code) {
            CellFormatRecord2 font = new CellFormatRecord2();
            font.initialize(false, false, false, (char) 0, format.getFontNameOrDefault());
            font.style = (char) Math.round(format.getFontSize() * 20); // twips
            font.locked = format.isFontItalic(); // the italic flag
            font.borderLeft = colourIndex(format.getColorIndex());
            font.borderRight = (char) (format.isFontBold() ? 700 : 400); // the weight
            font.fillPattern = ColorUtil.fromCode(format.getUnderlineKind()); // the underline kind
            if (code != null && !codes.contains(code))
                codes.add(code);
            // A fill unless transparent (no fill is -256).
            boolean fill = (format.getPatternIndex() & 0xFF) != 0;
            CompositeRecord7 xf = new CompositeRecord7();
            xf.initialize((char) 0, (char) 0, false, false, false, false, 0); // a cell format of the Normal style
            xf.handleA.value = (char) (5 + add(fonts, font));
            xf.handleB.value = (char) (code == null ? 0 : 164 + codes.indexOf(code));
            xf.handle.setup(ColorUtil.fromCode(format.getHorizontalAlign()), ColorUtil.fromCode(format.getVerticalAlign()), false,
                    fill ? FillPattern.FLSSOLID : FillPattern.FLSNULL, 0, 0);
            xf.handle.reversed = format.isWrapText(); // the wrap flag
            if (fill)
                xf.handle.padding.size = colourIndex(format.getPatternIndex());
            xf.handle.onByte((byte) 0xFC); // its own number format, font, alignment, border, fill and protection
            return FIRST_CELL_XF - 1 + add(xfs, xf);
        }

        /** The palette index of a colour (RGBA); the palette holds 56. */
        private char colourIndex(int rgba) {
            if (!colours.contains(rgba | 0xFF))
                colours.add(rgba | 0xFF);
            return (char) (8 + Math.min(colours.indexOf(rgba | 0xFF), 55));
        }

        /** The index of a record among records, added when none is equal to it. */
        private static <T extends TextNode> int add(List<T> records, T record) {
            for (int i = 0; i < records.size(); i++)
                if (records.get(i).canAttach(record))
                    return i;
            records.add(record);
            return records.size() - 1;
        }
    }

    // ------------------------------------------------------------------ .xls formulas

    /**
     * A typed formula (with or without its '=') as the parsed expression of a FORMULA record, its
     * tokens in reverse Polish order: numbers, strings, TRUE and FALSE, cell and area references
     * (A1, $A$1, A1:B3), the arithmetic, text and comparison operators, percent, parentheses and the
     * functions of the engine's function table. Null for a formula with anything else.
     */
    private static byte[] compileFormula(String formula) {
        FormulaCompiler compiler = new FormulaCompiler(formula.startsWith("=") ? formula.substring(1) : formula);
        try {
            compiler.comparison();
        } catch (IllegalArgumentException e) {
            return null;
        }
        compiler.skipSpaces();
        return compiler.pos == compiler.text.length() ? compiler.out.toByteArray() : null;
    }

    private static final class FormulaCompiler {
        private static final String[] COMPARISONS = { "<=", ">=", "<>", "<", ">", "=" };
        private static final int[] COMPARISON_TOKENS = { 0x0A, 0x0C, 0x0E, 0x09, 0x0D, 0x0B };
        final String text;
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int pos;

        FormulaCompiler(String text) {
            this.text = text;
        }

        void comparison() {
            concat();
            for (int i = 0; i < COMPARISONS.length; i++) {
                if (take(COMPARISONS[i])) {
                    concat();
                    out.write(COMPARISON_TOKENS[i]);
                    i = -1;
                }
            }
        }

        private void concat() {
            additive();
            while (take("&")) {
                additive();
                out.write(0x08);
            }
        }

        private void additive() {
            term();
            for (boolean plus; (plus = take("+")) || take("-");) {
                term();
                out.write(plus ? 0x03 : 0x04);
            }
        }

        private void term() {
            power();
            for (boolean times; (times = take("*")) || take("/");) {
                power();
                out.write(times ? 0x05 : 0x06);
            }
        }

        private void power() {
            unary();
            while (take("^")) {
                unary();
                out.write(0x07);
            }
        }

        private void unary() {
            boolean minus = take("-");
            if (minus || take("+")) {
                unary();
                out.write(minus ? 0x13 : 0x12);
                return;
            }
            primary();
            while (take("%"))
                out.write(0x14);
        }

        private void primary() {
            skipSpaces();
            if (take("(")) {
                comparison();
                expect(")");
                out.write(0x15);
            } else if (pos < text.length() && text.charAt(pos) == '"') {
                StringBuilder s = new StringBuilder();
                for (pos++; pos < text.length() && (text.charAt(pos) != '"' || text.startsWith("\"\"", pos)); pos++)
                    s.append(text.charAt(text.charAt(pos) == '"' ? pos++ : pos));
                expect("\"");
                out.write(0x17);
                out.write(s.length());
                out.write(1);
                for (int i = 0; i < s.length(); i++)
                    word(s.charAt(i));
            } else if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                int start = pos;
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || ".eE".indexOf(text.charAt(pos)) >= 0
                        || (pos > start && "+-".indexOf(text.charAt(pos)) >= 0 && "eE".indexOf(text.charAt(pos - 1)) >= 0)))
                    pos++;
                double value = Double.parseDouble(text.substring(start, pos));
                if (value == Math.rint(value) && value >= 0 && value <= 0xFFFF) {
                    out.write(0x1E);
                    word((int) value);
                } else {
                    out.write(0x1F);
                    long bits = Double.doubleToLongBits(value);
                    for (int i = 0; i < 8; i++)
                        out.write((int) (bits >>> (8 * i)));
                }
            } else {
                int start = pos;
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "$._".indexOf(text.charAt(pos)) >= 0))
                    pos++;
                String name = text.substring(start, pos).toUpperCase(Locale.ROOT);
                if (name.isEmpty())
                    throw new IllegalArgumentException("no operand at " + start);
                if (take("(")) {
                    function(name);
                } else if (name.equals("TRUE") || name.equals("FALSE")) {
                    out.write(0x1D);
                    out.write(name.equals("TRUE") ? 1 : 0);
                } else if (take(":")) {
                    int start2 = pos;
                    while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
                        pos++;
                    int[] first = cell(name);
                    int[] last = cell(text.substring(start2, pos).toUpperCase(Locale.ROOT));
                    out.write(0x25);
                    word(first[0]);
                    word(last[0]);
                    word(first[1]);
                    word(last[1]);
                } else {
                    int[] ref = cell(name);
                    out.write(0x24);
                    word(ref[0]);
                    word(ref[1]);
                }
            }
        }

        /** A function call after its '(': the arguments, then the function token by its index in the table. */
        private void function(String name) {
            IntHolder2 index = new IntHolder2();
            ShortHolder min = new ShortHolder();
            ShortHolder max = new ShortHolder();
            if (!ColorUtil.lookupFunction(new StringValue(name), index, min, max))
                throw new IllegalArgumentException("unknown function " + name);
            int[] entry = { index.value, min.value, max.value };
            int count = 0;
            skipSpaces();
            if (!take(")")) {
                do {
                    comparison();
                    count++;
                } while (take(","));
                expect(")");
            }
            if (count < entry[1] || count > entry[2])
                throw new IllegalArgumentException(name + " takes " + entry[1] + " to " + entry[2] + " arguments");
            if (entry[1] == entry[2]) {
                out.write(0x41);
                word(entry[0]);
            } else {
                out.write(0x42);
                out.write(count);
                word(entry[0]);
            }
        }

        /** Row and column field of a reference such as B3 or $B$3: relative parts flagged in the column field. */
        private static int[] cell(String ref) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\$?)([A-Z]{1,3})(\\$?)([0-9]{1,5})").matcher(ref);
            if (!m.matches())
                throw new IllegalArgumentException("not a cell: " + ref);
            int col = 0;
            for (char c : m.group(2).toCharArray())
                col = col * 26 + (c - 'A' + 1);
            int row = Integer.parseInt(m.group(4)) - 1;
            return new int[] { row, (col - 1) | (m.group(1).isEmpty() ? 0x4000 : 0) | (m.group(3).isEmpty() ? 0x8000 : 0) };
        }

        private boolean take(String token) {
            skipSpaces();
            if (!text.startsWith(token, pos))
                return false;
            pos += token.length();
            return true;
        }

        private void expect(String token) {
            if (!take(token))
                throw new IllegalArgumentException("'" + token + "' expected at " + pos);
        }

        void skipSpaces() {
            while (pos < text.length() && text.charAt(pos) == ' ')
                pos++;
        }

        private void word(int value) {
            out.write(value);
            out.write(value >> 8);
        }
    }

    private static byte[] bof(int kind) {
        byte[] body = new byte[16];
        put16(body, 0, 0x0600);
        put16(body, 2, kind);
        put16(body, 4, 0x0DBB);
        put16(body, 6, 0x07CC);
        put32(body, 12, 0x06);
        return body;
    }

    private static byte[] le16(int value) {
        byte[] b = new byte[2];
        put16(b, 0, value);
        return b;
    }

    private static void record(ByteArrayWriter out, int type, byte[] body) {
        CurrencyData.writeChar(out, type);
        CurrencyData.writeChar(out, body.length);
        CurrencyData.writeBytes(out, body, 0, body.length);
    }

    private static String readShortString(byte[] data, int at) {
        return readChars(data, at + 2, data[at] & 0xff, (data[at + 1] & 1) != 0);
    }

    private static String readChars(byte[] data, int at, int count, boolean wide) {
        StringBuilder s = new StringBuilder(count);
        for (int i = 0; i < count && at + (wide ? 2 * i + 1 : i) < data.length; i++)
            s.append(wide ? (char) u16(data, at + 2 * i) : (char) (data[at + i] & 0xff));
        return s.toString();
    }

    // ------------------------------------------------------------------ shared

    private static LookupTable2 openStorage(ByteBlock2 data, ValueSlot2 error) {
        if (data == null || data.length() == 0) {
            fail(error, "empty file");
            return null;
        }
        LookupTable2 storage = CompoundFile.readDocument(new ByteArraySource(data.getData(), data.length()), error);
        if (storage == null && !error.isSet())
            fail(error, "not a compound file");
        return storage;
    }

    private static ByteBlock2 writeStorage(LookupTable2 storage, ValueSlot2 error) {
        ByteArrayWriter out = new ByteArrayWriter(0);
        if (!CompoundFile.writeDocument(out, storage, error))
            return fail(error, "write failed");
        IntHolder2 length = new IntHolder2(0);
        byte[] bytes = out.toByteArray(length);
        return new ByteBlock2().assignData(Arrays.copyOf(bytes, length.value));
    }

    /**
     * The RC4 header (version 1.1, salt, encrypted verifier and its hash) and a cipher for it when
     * the password turns the verifier into one whose MD5 is the hash; null otherwise.
     */
    private static DocumentCipher openCipher(ByteArraySource headerSource, StringValue password) {
        ByteBlockNode header = new ByteBlockNode();
        if (password == null || !header.readFrom(headerSource))
            return null;
        DocumentCipher cipher = new DocumentCipher(new CipherInfo(4), header);
        byte[] sealed = new byte[32];
        System.arraycopy(header.key, 0, sealed, 0, 16);
        System.arraycopy(header.mac, 0, sealed, 16, 16);
        byte[] check = new byte[32];
        cipher.transform(cipher.readBytes(password, 0), 0, 32, check, 0, sealed, 0, 2);
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(Arrays.copyOf(check, 16));
            return Arrays.equals(hash, Arrays.copyOfRange(check, 16, 32)) ? cipher : null;
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** A new RC4 header for the password: version 1.1, a random salt, a random verifier and its MD5, sealed. */
    private static byte[] sealedHeader(StringValue password) {
        java.security.SecureRandom random = new java.security.SecureRandom();
        ByteBlockNode header = new ByteBlockNode();
        header.iv = new byte[16];
        random.nextBytes(header.iv);
        byte[] verifier = new byte[32];
        random.nextBytes(verifier);
        try {
            System.arraycopy(MessageDigest.getInstance("MD5").digest(Arrays.copyOf(verifier, 16)), 0, verifier, 16, 16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        DocumentCipher cipher = new DocumentCipher(new CipherInfo(4), header);
        byte[] sealed = new byte[32];
        cipher.transform(cipher.readBytes(password, 0), 0, 32, sealed, 0, verifier, 0, 2);
        header.key = Arrays.copyOf(sealed, 16);
        header.mac = Arrays.copyOfRange(sealed, 16, 32);
        ByteArrayWriter out = new ByteArrayWriter(0);
        header.writeTo(out);
        IntHolder2 length = new IntHolder2(0);
        return Arrays.copyOf(out.toByteArray(length), length.value);
    }

    /** The stream decrypted block by block (a new key each block); the first plainPrefix bytes stay as stored. */
    private static byte[] decryptBlocks(DocumentCipher cipher, StringValue password, byte[] data, int length, int plainPrefix, int blockSize) {
        byte[] plain = Arrays.copyOf(data, length);
        for (int block = 0; block * blockSize < length; block++) {
            int at = block * blockSize;
            int count = Math.min(blockSize, length - at);
            cipher.transform(cipher.readBytes(password, block), 0, count, plain, at, data, at, 2);
        }
        System.arraycopy(data, 0, plain, 0, Math.min(plainPrefix, length));
        return plain;
    }

    private static String defaultPaperSize() {
        String country = Locale.getDefault().getCountry();
        return country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA") ? "US Letter" : "A4";
    }

    /** The codes on which OpenFileTask asks for the password: 32768 when none was given, 32770 when it is wrong. */
    private static <T> T passwordFail(ValueSlot2 error, StringValue password) {
        fail(error, "wrong password");
        error.state = password == null ? 32768 : 32770;
        return null;
    }

    private static <T> T fail(ValueSlot2 error, String reason) {
        if (error != null && !error.isSet())
            error.setValue(new StringValue(reason), false);
        return null;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    private static int i32(byte[] b, int at) {
        return u16(b, at) | u16(b, at + 2) << 16;
    }

    private static long i64(byte[] b, int at) {
        return (i32(b, at) & 0xFFFFFFFFL) | ((long) i32(b, at + 4)) << 32;
    }

    private static void put16(byte[] b, int at, int value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >> 8);
    }

    private static void put32(byte[] b, int at, int value) {
        put16(b, at, value);
        put16(b, at + 2, value >>> 16);
    }
}
