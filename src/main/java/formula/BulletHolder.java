package formula;

/**
 * The list a ListLevelTable of level overrides belongs to, by its number (a .docx w:numId): two
 * override tables with the same key override the same list.
 */
public final class BulletHolder {
    public final int key;

    public BulletHolder(int key) {
        this.key = key;
    }

    public boolean sameKey(BulletHolder other) {
        return other != null && this.key == other.key;
    }
}
