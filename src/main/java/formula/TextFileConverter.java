/*
 * Converts between plain text bytes and a word-processor document sized to the context's default
 * paper. Loading decodes with the configured locale, splits on line endings and inserts one
 * paragraph per line with zero spacing and single line spacing; saving writes the document's text
 * in the locale's encoding, falling back to ISO-8859-1.
 */
package formula;

import android.content.Context;

import com.valroro.o2.api.O2Log;
import com.valroro.wordprocessor.WordprocessorView;

import java.io.UnsupportedEncodingException;
import java.text.Bidi;
import java.util.Locale;

public final class TextFileConverter
{

    public TextFileConverter()
    {
    }

    public static ShapeGroup newDocument(Context context)
    {
        return ShapeConverter.createDocument(WordprocessorView.pageSizeFor(WordprocessorView.defaultPaperSizeName(context)));
    }

    public static ShapeGroup loadTextDocument(Context context, ByteBlock2 block)
    {
        ShapeGroup textDoc = ShapeConverter.createDocument(WordprocessorView.pageSizeFor(WordprocessorView.defaultPaperSizeName(context)));
        textDoc.undoLog.setEnabled(false);
        TextCursor range = textDoc.getCursor(0);
        // Zero space before and after and single line spacing are set on the default paragraph
        // format and applied at the start cursor before any text goes in.
        Paragraph2 sp = textDoc.getDefaultParagraphFormat();
        sp.ensureIndent().setSpacing(0.0D, false);
        sp.ensureIndent().setSpaceAfter(0.0D, false);
        sp.ensureSpacing().setLineSpacing(1.0D, 0.0D);
        textDoc.applyFrame(range, range, sp);
        boolean paraRtl = ImageUtils.isRtlLayout(context);
        Locale locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
        String text = TextEncoding.decode(block.getData(), 0, block.length(), locale);
        // When decoding yields null, loading returns null instead of a document.
        if(text == null)
            return null;
        // CRLF, CR, LF and LFCR each count as one break; e.g. "a\r\nb\n" splits into "a" and "b".
        String paras[] = text.split("\\r\\n?|\\n\\r?");
        int len = paras.length;
        // split already drops trailing empty strings, so this only matters for empty text, where
        // split returns one empty string; the document then gets no text.
        if(len > 0 && paras[len - 1].length() == 0)
            len--;
        StringValue cr = new StringValue("\r");
        TextBuffer strValue = new TextBuffer();
        for(int x = 0; x < len; x++)
        {
            String paraText = paras[x];
            // A \r goes between lines, not after the last, so N lines make N paragraphs.
            if(x > 0)
                textDoc.insertText(range, cr);
            // Only in a right-to-left layout is each paragraph's direction set, from whether Bidi
            // finds right-to-left text in that line.
            if(paraRtl)
                range.paragraphProps().setRightToLeft(containsRtl(paraText));
            strValue.setText(paraText);
            textDoc.insertText(range, strValue);
        }
        // Undo is re-enabled and the modified flag cleared only after all inserts, so the loaded
        // content starts as an unchanged document.
        textDoc.undoLog.setEnabled(true);
        textDoc.setModified(false);
        return textDoc;
    }

    /**
     * Returns null only if both the locale encoding and ISO-8859-1 are rejected; the modified flag
     * is cleared only when record.enabled is set.
     */
    public static ByteBlock2 saveTextDocument(Context context, ShapeGroup textDoc, DocRecordStub record)
    {
        ByteBlock2 block = null;
        TextBuffer strValue = new TextBuffer();
        textDoc.store.writeText(strValue, false);
        String text = strValue.toString();
        try
        {
            Locale locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
            String encoding = TextEncoding.encodingFor(locale);
            O2Log.d(LOG_TAG, (new StringBuilder()).append("Writing TXT file with encoding: ").append(encoding).toString());
            byte data[] = TextEncoding.encode(text, encoding);
            block = (new ByteBlock2()).assignData(data);
        }
        catch(UnsupportedEncodingException e)
        {
            try
            {
                O2Log.d(LOG_TAG, (new StringBuilder()).append("Falling back to encoding: ").append("ISO-8859-1").toString());
                byte data[] = TextEncoding.encode(text, "ISO-8859-1");
                block = (new ByteBlock2()).assignData(data);
            }
            catch(UnsupportedEncodingException ex) { }
        }
        if(record.enabled)
            textDoc.setModified(false);
        return block;
    }

    /**
     * Flag -1 is Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT: "abc" takes a left-to-right base and gives
     * false, but a line with no strong-direction character, such as "" or "123", falls back to
     * right-to-left and gives true.
     */
    private static boolean containsRtl(String text)
    {
        Bidi bidi = new Bidi(text, -1);
        return !bidi.isLeftToRight();
    }

    private static String LOG_TAG = "TextFileReaderWriter";

}
