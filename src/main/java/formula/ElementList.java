/*
 * Lazily turns a presentation's master slides into a list of CellRef rows. computeRowCount sums
 * the visible children of each visible master slide once and caches that total. getRows then
 * builds one entry per index through loadRow and caches the list.
 */
package formula;

import java.util.ArrayList;
import java.util.List;

public class ElementList {
    List rows;
    int rowCount;
    PresentationDocument source;

    public ElementList() {
    }

    /**
     * Builds only on the first call; later calls return the cached list and ignore doc. An entry
     * is null wherever loadRow finds no layout.
     */
    public List getRows(PresentationDocument doc) {
        if (rows == null) {
            rows = new ArrayList();

            for (int i = 0; i < computeRowCount(); i++) {
                rows.add(loadRow(doc, i));
            }
        }

        return this.rows;
    }

    public PresentationDocument getSource() {
        return source;
    }

    public ElementList(PresentationDocument masterList) {
        this();
        // -1 marks the count as not yet computed; the no-argument constructor leaves it at 0 with
        // no source, so its count is 0 and its row list empty.
        rowCount = -1;
        source = masterList;
    }

    static CellRef loadRow(PresentationDocument masterList, int index) {
        LayoutShape root = DocumentLayoutHelper.findLayoutForSlide(masterList, index);
        if (root == null) {
            return null;
        }
        StringValue label = root.name;
        PlaceholderContainer container = DocumentLayoutHelper.getPlaceholderContainer(root, masterList);
        String txt = label != null ? label.toString() : "";
        CellRef cellRef = new CellRef(index, container, txt);
        return cellRef;
    }

    public int computeRowCount() {
        if (rowCount < 0) {
            rowCount = 0;
            // Example: two visible master slides with 3 and 2 visible children give rowCount 5,
            // and later calls reuse it.
            for (int i = 0; i < VisibleShapeContainer.countVisible(source.masterSlides); i++) {
                SlideContainer2 s = source.getMasterSlide(i);
                rowCount = s.countVisibleChildren() + rowCount;
            }
        }
        return rowCount;
    }
}
