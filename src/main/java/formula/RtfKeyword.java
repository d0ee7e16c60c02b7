package formula;

import java.util.HashMap;

/**
 * The RTF control words the reader knows: the word, the value it takes when written without a
 * parameter (the RTF defaults: a letter-size page with 1.25 inch side margins, 12 point text,
 * toggles on, 100 percent picture scale), and whether it starts a destination group whose text is
 * not document text (font and colour tables, pictures, shapes, headers, document info...).
 * StyleSpec looks words up here; an unknown word is skipped.
 */
final class RtfKeyword
{
    static final HashMap keywords = new HashMap();

    final String key;
    final int defaultValue;
    final boolean flagged;

    private RtfKeyword(String key, int defaultValue, boolean flagged)
    {
        this.key = key;
        this.defaultValue = defaultValue;
        this.flagged = flagged;
    }

    private static void add(int defaultValue, boolean flagged, String... words)
    {
        for (String word : words)
            keywords.put(word, new RtfKeyword(word, defaultValue, flagged));
    }

    static
    {
        // destinations
        add(0, true, "fonttbl", "colortbl", "stylesheet", "pict", "shppict", "nonshppict", "sp", "sn", "sv",
                "shp", "shpinst", "shprslt", "header", "headerf", "headerl", "headerr", "footer", "footerf",
                "footerl", "footerr", "info", "pntext", "listtable", "listoverridetable", "revtbl", "rsidtbl",
                "generator", "fldinst", "themedata", "colorschememapping", "latentstyles", "datastore",
                "xmlnstbl", "filetbl", "footnote", "annotation", "bkmkstart", "bkmkend");
        // words without a value and toggles (on when written bare)
        add(1, false, "b", "i", "ul", "uld", "uldb", "uldashd", "uldashdd", "ulhwave", "ulnone", "strike", "v",
                "super", "sub", "nosupersub", "plain", "par", "pard", "line", "tab", "sect", "sectd", "page",
                "pagebb", "column", "row", "cell", "intbl", "trowd", "trhdr", "trkeep", "trql", "trqr", "trqc",
                "ql", "qr", "qc", "qj", "bullet", "lquote", "rquote", "ldblquote", "rdblquote", "endash",
                "emdash", "endnhere", "linebetcol", "sbknone", "sbkcol", "sbkpage", "sbkeven", "sbkodd",
                "brdrt", "brdrb", "brdrl", "brdrr", "brdrs", "pngblip", "jpegblip", "emfblip", "bliptag",
                "shpbxpage", "shpbxmargin", "shpbxcolumn", "shpbxignore", "shpbypage", "shpbymargin",
                "shpbypara", "shpbyignore", "sphz", "bin", "u");
        // words with a value
        add(0, false, "f", "deff", "cf", "cb", "highlight", "s", "sa", "sb", "fi", "li", "ri", "tx", "red",
                "green", "blue", "cellx", "trgaph", "trleft", "trrh", "brdrw", "brdrcf", "brsp", "colno",
                "colw", "colsr", "pnfs", "picw", "pich", "picwgoal", "pichgoal", "piccropl", "piccropr",
                "piccropt", "piccropb", "shpleft", "shptop", "shpright", "shpbottom", "shpwrk", "shplid",
                "shpfhdr", "shpfblwtxt");
        add(24, false, "fs", "afs");
        add(1, false, "cols");
        add(720, false, "colsx", "headery", "footery");
        add(12240, false, "paperw");
        add(15840, false, "paperh");
        add(1800, false, "margl", "margr");
        add(1440, false, "margt", "margb");
        add(100, false, "picscalex", "picscaley");
        add(3, false, "shpwr");
    }
}
