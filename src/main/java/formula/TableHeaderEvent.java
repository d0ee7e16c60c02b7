/*
 * Table header event carrying optional table properties; toString prints the header column, header
 * row and footer row counts, each with one border colour.
 */
package formula;

public class TableHeaderEvent extends ObjectHolder {
    public final TableProperties headerInfo;

    public TableHeaderEvent(EventKind eventKind, TableProperties properties) {
        super(eventKind);
        headerInfo = properties;
    }

    public TableHeaderEvent(EventKind eventKind) {
        this(eventKind, null);
    }

    @Override
    public String toString() {
        StringBuilder str = describe();
        if (headerInfo != null) {
            final TableProperties v = headerInfo;
            // Each border goes through DocumentLayoutHelper.getFillColor and prints as hex; the
            // first border pairs with split columns, the top border with header rows and the last
            // border with footer rows.
            final int firstBorder = DocumentLayoutHelper.getFillColor(v.firstBorder);
            str.append("::headerCols=").append(v.splitColumns).append(" #").append(Integer.toHexString(firstBorder));
            final int topBorder = DocumentLayoutHelper.getFillColor(v.topBorder);
            str.append("::headerRows=").append(v.headerRows).append(" #").append(Integer.toHexString(topBorder));
            final int lastBorder = DocumentLayoutHelper.getFillColor(v.lastBorder);
            str.append("::footerRows=").append(v.footerRows).append(" #").append(Integer.toHexString(lastBorder));
        }
        return str.toString();
    }
}
