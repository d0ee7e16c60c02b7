package formula;

/**
 * The main document part of a word-processing package (.docx) with the parts it relates to: its
 * relationships, the styles part and the numbering part, each read from the package when first
 * asked for. Edits made in the text editor are written back into its XML through these members.
 */
public class WordDocument extends OpcPackage
{
    public RelationshipsPart documentRels = null;
    private StylesPart styles = null;
    private NumberingStore numbering = null;

    public WordDocument()
    {
        super();
    }

    @Override
    public void onReleased()
    {
        if (styles != null)
        {
            styles.release();
            styles = null;
        }
        if (numbering != null)
        {
            numbering.release();
            numbering = null;
        }
        if (documentRels != null)
        {
            documentRels.release();
            documentRels = null;
        }
        super.onReleased();
    }

    /**
     * The styles of /word/styles.xml, one StyleDefinition per w:style; empty when the package has
     * no styles part.
     */
    public final StylesPart getStyles()
    {
        if (styles == null)
        {
            styles = new StylesPart(this);
            styles.stylesPart = loadPartByName(new StringValue("/word/styles.xml"));
            XmlElement root = styles.stylesPart != null ? styles.stylesPart.endMarker : null;
            int count = root != null ? CurrencyData.sizeOf(root.children) : 0;
            for (int i = 0; i < count; i++)
            {
                XmlElement child = CurrencyData.itemAt(root.children, i);
                if (child.equalsString("w:style"))
                {
                    styles.readStyle(child);
                }
            }
        }
        return styles;
    }

    /**
     * The lists of /word/numbering.xml (w:abstractNum and w:num entries).
     */
    public final NumberingStore getNumberingStore()
    {
        if (numbering == null)
        {
            numbering = new NumberingStore(loadPartByName(new StringValue("/word/numbering.xml")));
        }
        return numbering;
    }

    /**
     * Writes a cell's shading (w:shd: pattern, colour and fill, "auto" where the flag says so) into
     * the table's w:tc at that row and column; a cell the table doesn't have is left alone.
     */
    public static void applyCellFormat(Table3 table, int row, int column, int foreground, int background,
            boolean autoForeground, boolean autoBackground, PatternStyle pattern)
    {
        TableCell2 cell = table.getCell(row, column);
        if (cell != null)
        {
            cell.setShading(foreground, background, autoForeground, autoBackground, pattern);
        }
    }

    /**
     * Removes the shading of the table's cell at that row and column.
     */
    public static void clearCellFormat(Table3 table, int row, int column)
    {
        TableCell2 cell = table.getCell(row, column);
        if (cell != null)
        {
            cell.clearShading();
        }
    }
}
