package formula;

/**
 * A fixed table of 2048 hash buckets maps a text run plus font flags to a width. Once 2048 entries
 * exist, each miss reuses an old entry instead of allocating a new one.
 */
public final class TextWidthCache {
    private StyleNode2[] buckets;
    private int size;
    private int evictIndex;

    public TextWidthCache() {
        this.buckets = new StyleNode2[2048];
    }

    // Widths are measured at size 14400 and stored scaled down to a size of 1.
    public final float getWidth(String text, int start, int length, int fontFlags, TextRenderer renderer) {
        int hash = hash(text, start, length, fontFlags);
        int idx = hash & 2047;
        StyleNode2 node = this.buckets[idx];
        while (node != null && (node.index != hash || node.level != fontFlags || !text.regionMatches(start, node.label, node.count, length - start))) {
            node = node.next;
        }
        if (node == null) {
            // buckets[idx] is read only after this call, because a reuse may just have unlinked
            // the head of this same bucket.
            node = this.allocateEntry(text, start, hash, fontFlags);
            node.next = this.buckets[idx];
            this.buckets[idx] = node;
            // For example, a run that measures 7200 at size 14400 is stored as 0.5, and a caller
            // scales that by its own size.
            node.weight = renderer.measureTextWide(text, start, length, 14400.0F) * (1.0F / 14400.0F);
        }
        return node.weight;
    }

    // Low 16 bits mix the characters with the flags, the high bits hold the run length.
    private static int hash(String text, int start, int length, int fontFlags) {
        int hash = fontFlags;
        for (int i = start; i < length; i++) {
            hash = hash * 31 + text.charAt(i);
        }
        hash ^= hash >> 16;
        hash ^= hash >> 8;
        // For a 5-character run the top half is 5 << 16 = 327680. The bucket index uses only the
        // low 11 bits, so the run length does not affect which bucket is chosen.
        return (length - start) << 16 | hash & 65535;
    }

    // Once the cache is full, the head of the next non-empty bucket is reused.
    private StyleNode2 allocateEntry(String text, int start, int hash, int fontFlags) {
        StyleNode2 entry;
        // size counts allocated nodes and never decreases, so after 2048 misses every new entry is
        // a reuse.
        if (this.size >= 2048) {
            // evictIndex is not advanced after a reuse, so one bucket keeps giving up its head
            // until it is empty.
            while ((entry = this.buckets[this.evictIndex & 2047]) == null) {
                this.evictIndex++;
            }
            this.buckets[this.evictIndex & 2047] = entry.next;
            entry.next = null;
        } else {
            this.size++;
            entry = new StyleNode2((byte) 0);
        }
        // The whole string is kept and compared from count onward. The cache therefore holds each
        // measured text until its entry is reused.
        entry.label = text;
        entry.count = start;
        entry.index = hash;
        entry.level = fontFlags;
        return entry;
    }
}
