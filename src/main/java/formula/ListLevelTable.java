package formula;

/**
 * Table of ListLevelProperties for list formatting.
 * Extends TextStyleHolder. Used as the override target in ListParagraphProperties.
 */
public final class ListLevelTable extends TextStyleHolder {

    /** The list these overrides belong to; null when not known. */
    public BulletHolder bulletHolder = null;

    public ListLevelTable(boolean copyGeometry, boolean deepCopyParagraph) {
        super(copyGeometry, deepCopyParagraph);
    }

    @Override
    public final void onReleased() {
    }

    public final ListLevelProperties getLevel(int index) {
        return CurrencyData.elementAt(this.levels, index);
    }

    public final void setLevel(int index, ListLevelProperties props) {
        CurrencyData.setElementAt(this.levels, index, props);
    }

    @Override
    public final TextStyleHolder asTextStyle(Document doc) {
        // Deep copy of the same list: each non-null level is cloned, and null slots stay empty. The
        // paragraph flag is always false in the copy.
        ListLevelTable copy = new ListLevelTable(this.copyGeometry, false);
        copy.bulletHolder = this.bulletHolder;
        for (int i = 0, n = CurrencyData.sizeOf(this.levels); i < n; i++) {
            ListLevelProperties level = this.getLevel(i);
            if (level != null) {
                ListLevelProperties clone = (ListLevelProperties) level.cloneBullet();
                copy.setLevel(i, clone);
                // The local clone reference is released once the clone is stored in the copy.
                if (clone != null) clone.release();
            }
        }
        return copy;
    }

    @Override
    public final boolean sameStyle(TextStyleHolder other) {
        ListLevelTable otherTable = (ListLevelTable) other;
        // Equal only with the same level count and every level sameAs its counterpart in order.
        // Comparison stops at the first mismatch.
        int myCount = CurrencyData.sizeOf(this.levels);
        int otherCount = CurrencyData.sizeOf(other.levels);
        boolean same = (myCount == otherCount);
        for (int i = 0; same && i < myCount; i++) {
            ListLevelProperties myLevel = this.getLevel(i);
            ListLevelProperties otherLevel = otherTable.getLevel(i);
            same = (myLevel == null || otherLevel == null) ? myLevel == otherLevel : myLevel.sameAs(otherLevel);
        }
        return same;
    }

    /**
     * False whenever either side lacks a bulletHolder, including when both lack one.
     */
    public final boolean sameOverride(TextStyleHolder other) {
        BulletHolder myOver = this.bulletHolder;
        BulletHolder otherOver = ((ListLevelTable) other).bulletHolder;
        if (myOver != null && otherOver != null) {
            return myOver.sameKey(otherOver);
        }
        return false;
    }
}
