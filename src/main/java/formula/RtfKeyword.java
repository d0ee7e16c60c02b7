package formula;

import java.util.HashMap;
import java.util.Map;

/**
 * An RTF control word: its name, the value it takes when written without a number, and whether it
 * opens a destination (a group whose text is not document text and whose name the parser keeps).
 * keywords holds every control word that the reader acts on; a word not in it is ignored.
 */
final class RtfKeyword
{
    static final Map<String, RtfKeyword> keywords = new HashMap<String, RtfKeyword>();

    final String key;
    final int defaultValue;
    final boolean flagged;

    private RtfKeyword(String key, int defaultValue, boolean flagged)
    {
        this.key = key;
        this.defaultValue = defaultValue;
        this.flagged = flagged;
    }

    private static void add(int defaultValue, boolean flagged, String... names)
    {
        for (String name : names)
            keywords.put(name, new RtfKeyword(name, defaultValue, flagged));
    }

    static
    {
        // Destinations.
        add(0, true, "*", "fonttbl", "colortbl", "stylesheet", "info", "pict", "shp", "shpinst", "shppict",
            "nonshppict", "shprslt", "sp", "sn", "sv", "header", "headerf", "headerl", "headerr", "footer",
            "footerf", "footerl", "footerr", "listtable", "listoverridetable", "pntext", "pntxta", "pntxtb",
            "fldinst", "object", "footnote", "annotation", "revtbl", "filetbl", "generator", "rsidtbl",
            "xmlnstbl", "latentstyles", "themedata", "colorschememapping", "datastore", "title", "subject",
            "author", "operator", "keywords", "comment", "doccomm", "creatim", "revtim", "printim", "buptim",
            "bkmkstart", "bkmkend");
        // Toggles and on/off flags: on when written without a number.
        add(1, false, "b", "i", "strike", "ul", "uld", "uldashd", "uldashdd", "uldb", "ulhwave", "v", "sub",
            "super");
        // Symbols, flags and values that start at 0.
        add(0, false, "par", "line", "tab", "tx", "row", "cell", "pard", "intbl", "plain", "trowd", "cellx",
            "trgaph", "trleft", "trql", "trqr", "trqc", "trrh", "trhdr", "trkeep", "sbknone", "sbkcol", "sbkpage",
            "sbkeven", "sbkodd", "colno", "colsr", "colw", "column", "linebetcol", "sb", "sa", "deff", "f", "ulnone",
            "nosupersub", "cf", "cb", "highlight", "s", "brdrt", "brdrb", "brdrl", "brdrr", "brdrs", "brdrw",
            "brdrcf", "brsp", "ql", "qr", "qc", "qj", "fi", "li", "ri", "bullet", "lquote", "rquote", "ldblquote",
            "rdblquote", "endash", "emdash", "page", "pagebb", "sectd", "sect", "endnhere", "u", "red", "green",
            "blue", "picw", "pich", "picwgoal", "pichgoal", "piccropl", "piccropr", "piccropt", "piccropb",
            "pngblip", "jpegblip", "emfblip", "bliptag", "shpleft", "shptop", "shpright", "shpbottom", "shpfhdr",
            "shpwr", "shpbxpage", "shpbxmargin", "shpbxcolumn", "shpbxignore", "shpbypage", "shpbymargin",
            "shpbypara", "shpbyignore");
        add(100, false, "picscalex", "picscaley");
        // Values with the defaults of the RTF specification, in twips or half-points.
        add(24, false, "fs", "afs", "pnfs");
        add(1, false, "cols");
        add(720, false, "colsx", "headery", "footery");
        add(1800, false, "margl", "margr");
        add(1440, false, "margt", "margb");
        add(12240, false, "paperw");
        add(15840, false, "paperh");
    }
}
