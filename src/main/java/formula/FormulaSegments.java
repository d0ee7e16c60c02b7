package formula;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cell references found in a text: a space-separated range list (an sqref) or a formula,
 * where references stand between operators and quoted strings are skipped. Each reference is a
 * CellRangeRef that remembers where it stands in the text, so a structural edit of the sheet
 * (rows or columns inserted, removed or moved) can rewrite just those parts.
 */
public final class FormulaSegments extends DocumentLayoutHelper {
    /** The text, rewritten after every change. */
    public StringValue formula;
    /** The references, in text order. */
    public ValueList pieces = new ValueList();
    private final boolean rangeList;

    // [sheet!]ref[:ref], the sheet plain or quoted, a ref a cell, a column or a row.
    private static final Pattern REFERENCE = Pattern.compile(
            "(?:(?:'(?:[^']|'')+'|[A-Za-z_][A-Za-z0-9_.]*)!)?"
                    + "(?:\\$?[A-Za-z]{1,3}\\$?[0-9]{1,7}|\\$?[A-Za-z]{1,3}|\\$?[0-9]{1,7})"
                    + "(?::(?:\\$?[A-Za-z]{1,3}\\$?[0-9]{1,7}|\\$?[A-Za-z]{1,3}|\\$?[0-9]{1,7}))?");

    public FormulaSegments(StringValue text) {
        this(text, false);
    }

    public FormulaSegments(StringValue text, boolean rangeList) {
        this.rangeList = rangeList;
        this.formula = new StringValue(text != null ? text.toString() : "");
        parse();
    }

    @Override
    public final void onReleased() {
        clearPieces();
        this.pieces.release();
        this.formula.release();
    }

    public final int getSegmentCount() {
        return this.pieces.size16();
    }

    public final int getCount() {
        return getSegmentCount();
    }

    public final CellRangeRef getSegment(int index) {
        return index >= 0 && index < this.pieces.size16() ? (CellRangeRef) this.pieces.get2(index) : null;
    }

    /** The smallest block holding every valid reference; false when there is none. */
    public final boolean computeBounds(IntHolder2 left, IntHolder2 top, IntHolder2 right, IntHolder2 bottom) {
        boolean found = false;
        for (int i = 0; i < this.pieces.size16(); i++) {
            CellRangeRef r = (CellRangeRef) this.pieces.get2(i);
            if (!r.valid) continue;
            if (!found) {
                left.value = r.startCol;
                top.value = r.startRow;
                right.value = r.endCol;
                bottom.value = r.endRow;
                found = true;
            } else {
                left.value = Math.min(left.value, r.startCol);
                top.value = Math.min(top.value, r.startRow);
                right.value = Math.max(right.value, r.endCol);
                bottom.value = Math.max(bottom.value, r.endRow);
            }
        }
        return found;
    }

    /**
     * Applies an edit of the sheet named qualifier, the block left..right by top..bottom moving by
     * the deltas (see CellRangeRef.adjust), to each reference on that sheet: one naming the sheet,
     * and one naming none when includeUnqualified is set. A range list drops references the edit
     * removed; a formula shows them as #REF!. Answers whether the text changed.
     */
    public final boolean replaceMatching(int left, int top, int right, int bottom, int colDelta, int rowDelta,
                                         boolean includeUnqualified, StringValue qualifier) {
        boolean changed = false;
        for (int i = 0; i < this.pieces.size16(); i++) {
            CellRangeRef r = (CellRangeRef) this.pieces.get2(i);
            boolean onSheet = r.sheetName == null ? includeUnqualified
                    : qualifier != null && r.sheetName.toString().equalsIgnoreCase(qualifier.toString());
            if (onSheet && r.adjust(left, top, right, bottom, colDelta, rowDelta)) {
                changed = true;
            }
        }
        if (changed) {
            rebuild();
        }
        return changed;
    }

    private void parse() {
        String s = this.formula.toString();
        if (this.rangeList) {
            Matcher m = Pattern.compile("\\S+").matcher(s);
            while (m.find()) {
                add(m.start(), m.end() - m.start());
            }
        } else {
            boolean quoted = false;
            int i = 0;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (c == '"') {
                    quoted = !quoted;
                    i++;
                    continue;
                }
                Matcher m = REFERENCE.matcher(s).region(i, s.length());
                boolean startsWord = i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)) && s.charAt(i - 1) != '_';
                if (!quoted && startsWord && m.lookingAt()) {
                    int end = m.end();
                    // A name followed by '(' is a function, not a reference.
                    boolean function = end < s.length() && s.charAt(end) == '(';
                    boolean wordGoesOn = end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_');
                    if (!function && !wordGoesOn && add(i, end - i)) {
                        i = end;
                        continue;
                    }
                }
                i++;
            }
        }
    }

    private boolean add(int offset, int length) {
        CellRangeRef r = CellRangeRef.parseRange(0, this.formula, offset, length);
        if (r != null) {
            this.pieces.add(r);
        }
        return r != null;
    }

    private void rebuild() {
        String s = this.formula.toString();
        StringBuilder out = new StringBuilder();
        if (this.rangeList) {
            for (int i = this.pieces.size16() - 1; i >= 0; i--) {
                CellRangeRef r = (CellRangeRef) this.pieces.get2(i);
                if (!r.valid) {
                    this.pieces.removeAt(i);
                    r.release();
                }
            }
            for (int i = 0; i < this.pieces.size16(); i++) {
                StringValue text = ((CellRangeRef) this.pieces.get2(i)).format(false);
                if (out.length() > 0) out.append(' ');
                out.append(text.toString());
                text.release();
            }
        } else {
            int at = 0;
            for (int i = 0; i < this.pieces.size16(); i++) {
                CellRangeRef r = (CellRangeRef) this.pieces.get2(i);
                out.append(s, at, r.sourceOffset);
                StringValue text = r.format(true);
                out.append(text.toString());
                text.release();
                at = r.sourceOffset + r.sourceLength;
            }
            out.append(s.substring(at));
        }
        this.formula.release();
        this.formula = new StringValue(out.toString());
        // The references are read again from the new text, so their places in it are right.
        clearPieces();
        parse();
    }

    private void clearPieces() {
        for (int i = 0; i < this.pieces.size16(); i++) {
            this.pieces.get2(i).release();
        }
        this.pieces.clear();
    }
}
