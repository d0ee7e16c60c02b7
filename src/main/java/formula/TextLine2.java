/*
 * Lays out one line of text spans inside a rectangle and maps between x positions and character
 * indices on it. layoutRuns takes spans from a source list until the width runs out, splitting a
 * span or cutting back to the last break point. It then totals the width, character range and
 * extents, and the spread of those extents sets the rectangle's height. layout then unifies
 * extents with merged lines, applies alignment and, when hidden is set, reorders the runs.
 * offsetAt and xAt read runs, range and lineWidth, so they depend on those earlier calls.
 */
package formula;

import android.graphics.PointF;

import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

public final class TextLine2 {
    /**
     * When set, reverseRuns reorders the runs, and offsetAt, xAt and xInRun measure from the
     * opposite end of the line.
     */
    public boolean hidden;
    /**
     * Both edges start at 0 and are widened by the runs' min and max bounds. Their difference,
     * getWidth, becomes the height of bounds in layoutRuns.
     */
    public float leftEdge;
    public float rightEdge;
    public float lineWidth;
    public boolean merged;
    /**
     * Lines whose edges mergeMetrics unifies with this one. The list is created on the first
     * addMerged.
     */
    private ArrayList mergedLines;
    /**
     * first is the text offset of the first placed run and second the total character count. It
     * starts as (-1, 0) until layoutRuns places runs.
     */
    public IntPair3 range = new IntPair3(-1, 0);
    public ArrayList runs = new ArrayList();
    public TEXT_RECT bounds;

    public TextLine2(TEXT_RECT rect) {
        this.bounds = rect;
    }

    public final float getWidth() {
        return this.rightEdge - this.leftEdge;
    }

    public final void addMerged(TextLine2 line) {
        if (this.mergedLines == null) {
            this.mergedLines = new ArrayList();
        }
        this.mergedLines.add(line);
        line.merged = true;
    }

    // Splits off the longest leading part of the span that fits into the given width.
    private static TextSpan2 splitRun(TextSpan2 span, float boundsRight, boolean bold) {
        float total = 0.0f;
        TextRenderer buffer = ImageUtils.obtainBuffer();
        buffer.drawRun(span.style, span.style.fontSize);
        int offset = span.offset;
        int kind = span.kind;
        int i = 1;
        // On an empty line bold is true, which counts the first character as already fitting. At
        // least one character is then split off even if it overflows, and a one-character span is
        // returned whole.
        int count = bold ? 1 : 0;
        while (true) {
            if (i > kind || count >= kind) {
                break;
            }
            // Prefixes of growing length are measured, and after i characters fit, count is i and
            // total is their width. Example: prefix widths 10, 20, 30 for a five-character span
            // and a width of 25 give a two-character head of width 20, leaving the span at
            // offset+2 with three characters.
            float width = buffer.measureTextRange(span.text, offset, offset + i);
            if (width > boundsRight) {
                if (count > 0) {
                    TextSpan2 mergeSpan = span.copy();
                    mergeSpan.kind = count;
                    if (i != 1) {
                        width = total;
                    }
                    mergeSpan.baseline = width;
                    mergeSpan.bold = false;
                    // The original span is shrunk in place to the remainder and remeasured, so it
                    // can start the next line.
                    span.offset += count;
                    span.kind -= count;
                    span.baseline = buffer.measureTextRange(span.text, span.offset, span.offset + span.kind);
                    return mergeSpan;
                }
                return null;
            }
            count = i;
            i++;
            total = width;
        }
        return span;
    }

    public final void mergeAdjacentRuns() {
        // Walks backward so that removing index i never shifts entries still to be visited. A
        // chain A, B, C that all qualify collapses into one run: C folds into B, then B into A.
        for (int i = this.runs.size() - 1; i > 0; i--) {
            TextSpan2 span = (TextSpan2) this.runs.get(i);
            TextSpan2 prev = (TextSpan2) this.runs.get(i - 1);
            // Only printable runs of equal style on the same line are joined. The merged run sums
            // their character counts and widths.
            if (span.isPrintable() && prev.isPrintable() && span.style.compareTo(prev.style) == 0 && span.line == prev.line) {
                TextSpan2 merge = prev.copy();
                this.runs.set(i - 1, merge);
                merge.kind += span.kind;
                merge.baseline += span.baseline;
                this.runs.remove(i);
            }
        }
    }

    /**
     * Example with leftEdge 10 and width 100: a right stop sits at 110, a center stop at max(10,
     * 55) = 55, and any other type at 10.
     */
    private static TabStop2 computeTabStop(LayoutPair pair, float leftEdge, float width) {
        float stopPosition;
        TabStopType position = pair.position;
        switch (position) {
            case _tst_right:
                stopPosition = leftEdge + width;
                break;
            case _tst_center:
                stopPosition = Math.max(leftEdge, (leftEdge + width) / 2.0f);
                break;
            default:
                stopPosition = leftEdge;
                break;
        }
        return new TabStop2(position, stopPosition, pair.wrap);
    }

    /**
     * Sets the tab span's width from a stop, and returns true when no stop is found, which makes
     * layoutRuns end the line at the tab. The stop comes from the span's FloatingLayoutBorder
     * delegate if it has one; clearing that delegate sends a later call to stops.findTabAfter
     * instead.
     */
    private boolean alignTab(ArrayList list, int tabIndex, LayoutInfo stops, float lineStart, float baseline) {
        TabStop2 stop;
        TextSpan2 tabSpan = (TextSpan2) list.get(tabIndex);
        if (tabSpan.style.runDelegate instanceof FloatingLayoutBorder) {
            stop = computeTabStop(((FloatingLayoutBorder) tabSpan.style.runDelegate).layout, lineStart, baseline);
            tabSpan.style.runDelegate = null;
        } else if (stops != null) {
            stop = stops.findTabAfter(lineStart);
        } else {
            stop = null;
        }
        if (stop != null) {
            // The tab reaches the stop but never goes past the remaining width. Example: a stop at
            // 100, lineStart 20 and 200 left give a tab width of 80.
            tabSpan.baseline = ImageUtils.min(stop.position - lineStart, baseline);
            tabSpan.flags = stop.leader;
            if (stop.alignment != 0) {
                float contentWidth = 0.0f;
                int nextIndex = tabIndex + 1;
                // Sums the width of the content after the tab. The scan stops at a line break or
                // the next tab, or before a span that would pass the width left at the tab. For
                // alignment 3, a span containing '.' adds only the width before its first '.' and
                // ends the scan.
                while (true) {
                    if (nextIndex >= list.size()) {
                        break;
                    }
                    TextSpan2 nextSpan = (TextSpan2) list.get(nextIndex);
                    if (nextSpan.isLineBreak()) {
                        break;
                    }
                    float nextWidth = nextSpan.getBaseline();
                    if (stop.alignment == 3) {
                        int i = 0;
                        while (i < nextSpan.kind && nextSpan.text.charAt(nextSpan.offset + i) != '.') {
                            i++;
                        }
                        if (i < nextSpan.kind) {
                            TextRenderer buffer = ImageUtils.obtainBuffer();
                            buffer.drawRun(nextSpan.style, nextSpan.style.fontSize);
                            contentWidth += buffer.measureTextRange(nextSpan.text, nextSpan.offset, nextSpan.offset + i);
                            break;
                        }
                    }
                    baseline -= nextWidth;
                    if (baseline < 0.0f || nextSpan.isTab) {
                        break;
                    }
                    contentWidth += nextWidth;
                    nextIndex++;
                }
                // Alignment 1 counts half the content, and the tab then shrinks by that amount,
                // not below 0. Example: a tab of 80 with 30 of content gives 65 here, or 50 for
                // other non-zero alignments.
                if (stop.alignment == 1) {
                    contentWidth /= 2.0f;
                }
                tabSpan.baseline = ImageUtils.max(tabSpan.baseline - contentWidth, 0.0f);
            }
        }
        return stop == null;
    }

    /**
     * Fills this line from runs, starting at index, and returns the number of runs placed. When a
     * span is split, its head is inserted into runs.
     */
    public final int layoutRuns(ArrayList runs, int index, LayoutInfo stops, TextLayout2 layout, boolean wrap) {
        float remainingWidth = this.bounds.width();
        int lineBreakIndex = 0;
        int runCount = runs.size();
        int i = index;
        while (i < runCount) {
            TextSpan2 span = (TextSpan2) runs.get(i);
            // The tab position is taken relative to the layout's left edge; bounds.right minus the
            // remaining width is the current x on the line.
            if (span.isTab && alignTab(runs, i, stops, this.bounds.right - remainingWidth - layout.bounds.left, remainingWidth)) {
                break;
            }
            float width = span.getBaseline();
            // The 0.001 slack keeps rounding from rejecting a span that fits exactly. Whitespace
            // is placed even past the edge.
            if (width <= 0.001f + remainingWidth || span.isWhitespace()) {
                this.runs.add(span);
                remainingWidth -= width;
                // A run with bold set records the run count as the point the line may be cut back
                // to. A line break run also ends the line.
                if (span.bold) {
                    lineBreakIndex = this.runs.size();
                    if (span.isLineBreak()) {
                        break;
                    }
                }
                i++;
            } else if (lineBreakIndex <= 0 && wrap) {
                if (span.style.runDelegate != null) {
                    if (this.runs.size() == 0) {
                        this.runs.add(span);
                    }
                    lineBreakIndex = this.runs.size();
                    i++;
                } else {
                    // The head is inserted into runs at i, so the shrunken remainder follows it in
                    // the source list.
                    TextSpan2 split = splitRun(span, remainingWidth, this.runs.size() == 0);
                    if (split != null) {
                        if (split != span) {
                            runs.add(i, split);
                        }
                        this.runs.add(split);
                    }
                    break;
                }
            } else {
                // Otherwise the line is cut back to the last break point, dropping the runs placed
                // after it.
                while (this.runs.size() > lineBreakIndex) {
                    this.runs.remove(this.runs.size() - 1);
                }
                break;
            }
        }
        this.lineWidth = 0.0f;
        int runCount2 = this.runs.size();
        float minLeft;
        float maxRight;
        if (runCount2 > 0) {
            this.range.first = ((TextSpan2) this.runs.get(0)).offset;
            this.range.second = 0;
            boolean empty = true;
            minLeft = 0.0f;
            maxRight = 0.0f;
            for (int i2 = 0; i2 < runCount2; i2++) {
                TextSpan2 runSpan = (TextSpan2) this.runs.get(i2);
                PageMetrics frame = runSpan.style.runDelegate;
                this.lineWidth += runSpan.getBaseline();
                this.range.second += runSpan.kind;
                // Line-break runs widen the extents only while empty holds. It stays true only
                // while every run so far has a delegate that is not enabled, and the first run
                // always counts.
                if (empty || !runSpan.isLineBreak()) {
                    this.leftEdge = ImageUtils.min(this.leftEdge, runSpan.getMinBound());
                    this.rightEdge = ImageUtils.max(this.rightEdge, runSpan.getMaxBound());
                    // minLeft and maxRight start at 0 and track only runs without a delegate. They
                    // feed applyLineSpacing.
                    if (frame == null) {
                        minLeft = ImageUtils.min(minLeft, runSpan.getMinBound());
                        maxRight = ImageUtils.max(maxRight, runSpan.getMaxBound());
                    }
                }
                empty = frame != null && !frame.isEnabled() && empty;
            }
        } else {
            maxRight = 0.0f;
            minLeft = 0.0f;
        }
        applyLineSpacing(stops, minLeft, maxRight);
        this.bounds.bottom = this.bounds.top + getWidth();
        return runCount2;
    }

    /**
     * Runs three steps in order: shared extents, horizontal alignment, then run reordering. empty
     * is passed on as the last-line flag for alignment.
     */
    public final void layout(LayoutInfo stops, boolean empty) {
        mergeMetrics();
        applyAlignment(stops, empty);
        reverseRuns();
    }

    private void mergeMetrics() {
        // Two passes are used: the first unions the extents of this line and every merged line,
        // and the second writes that union back. As a result all of them end with identical edges.
        if (this.mergedLines != null) {
            int count = this.mergedLines.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    TextLine2 line = (TextLine2) this.mergedLines.get(i);
                    this.leftEdge = ImageUtils.min(this.leftEdge, line.leftEdge);
                    this.rightEdge = ImageUtils.max(this.rightEdge, line.rightEdge);
                }
                for (int i2 = 0; i2 < count; i2++) {
                    TextLine2 line2 = (TextLine2) this.mergedLines.get(i2);
                    line2.leftEdge = this.leftEdge;
                    line2.rightEdge = this.rightEdge;
                }
            }
        }
    }

    /**
     * Adjusts the extents by stops.currentTab; with no stops or no rule, nothing changes. diff is
     * the spread of the runs without a delegate.
     */
    private void applyLineSpacing(LayoutInfo stops, float minLeft, float maxRight) {
        SpacingRule rule;
        float diff;
        if (stops != null) {
            rule = stops.currentTab;
        } else {
            rule = null;
        }
        if (rule != null) {
            diff = maxRight - minLeft;
            float width = getWidth();
            switch (rule.type) {
                case 1: {
                    // Type 1 scales by amount minus 1. Example with minLeft -8 and maxRight 2:
                    // amount 1.5 adds 10 × 0.5 = 5 to rightEdge. Amount 0.5, or a set flag, moves
                    // leftEdge by -8 × -0.5 = +4 and rightEdge by 2 × -0.5 = -1.
                    float spacing = rule.amount - 1.0f;
                    if (!(rule.amount >= 1.0f) || rule.flag) {
                        this.leftEdge = (minLeft * spacing) + this.leftEdge;
                        this.rightEdge += maxRight * spacing;
                        return;
                    }
                    this.rightEdge += diff * spacing;
                    return;
                }
                case 2: {
                    if (diff != 0.0f) {
                        // Type 2 makes the spread exactly rule.amount by scaling both sides by
                        // amount / diff. With diff 0, leftEdge becomes -amount and rightEdge 0.
                        float spacing = rule.amount / diff;
                        this.leftEdge = minLeft * spacing;
                        this.rightEdge = spacing * maxRight;
                        return;
                    }
                    this.leftEdge = -rule.amount;
                    this.rightEdge = 0.0f;
                    return;
                }
                case 3:
                    // Type 3 raises the spread to at least amount by lowering leftEdge. width is
                    // the spread as it stood before the switch.
                    if (width < rule.amount) {
                        this.leftEdge -= rule.amount - width;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void applyAlignment(LayoutInfo stops, boolean lastLine) {
        // spare is the unused width. Example: bounds 200 wide with lineWidth 150 gives 50, so
        // alignment 2 shifts the left edge by 25 and alignment 3 by 50.
        float spare = this.bounds.width() - this.lineWidth;
        if (stops != null) {
            switch (stops.defaultAlignment) {
                case 2:
                    TEXT_RECT rect = this.bounds;
                    rect.left += spare / 2.0f;
                    return;
                case 3:
                    TEXT_RECT rect2 = this.bounds;
                    rect2.left += spare;
                    return;
                case 4:
                    // Alignment 4 spreads the spare width over the line unless it is the last
                    // line. A last line moves by the full spare only when stops.hasPendingTab is
                    // set.
                    if (!lastLine) {
                        distributeJustify(spare);
                        return;
                    } else if (stops.hasPendingTab) {
                        TEXT_RECT rect3 = this.bounds;
                        rect3.left += spare;
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Counts the runs with bold set, excluding the last run, and gives each an equal share of
     * extra. Example: 30 extra over 3 such runs adds 10 to each width and 30 to lineWidth. With
     * none, delta is infinite or NaN, but the second loop then changes nothing.
     */
    private void distributeJustify(float extra) {
        int runCount = this.runs.size();
        int gaps = 0;
        for (int i = 0; i < runCount - 1; i++) {
            gaps = ((TextSpan2) this.runs.get(i)).bold ? gaps + 1 : gaps;
        }
        float delta = extra / ((float) gaps);
        for (int i2 = 0; i2 < runCount - 1; i2++) {
            TextSpan2 span = (TextSpan2) this.runs.get(i2);
            if (span.bold) {
                span.baseline += delta;
                this.lineWidth += delta;
            }
        }
    }

    // Reverses the run order, keeping each group of consecutive non-breakable runs of one line in order.
    private void reverseRuns() {
        int i;
        // Example: runs A, B, c, where A and B are non-breakable on one line and c is breakable.
        // They become B, A, c after the group pass and c, A, B after the full reversal.
        if (this.hidden) {
            int runCount = this.runs.size();
            int i2 = 0;
            while (i2 < runCount) {
                TextSpan2 run = (TextSpan2) this.runs.get(i2);
                if (!run.breakable) {
                    int lineEnd = i2;
                    int i3 = i2;
                    while (true) {
                        i = lineEnd;
                        if (i3 + 1 >= runCount) {
                            break;
                        }
                        TextSpan2 next = (TextSpan2) this.runs.get(i3 + 1);
                        if (next.breakable || run.line != next.line) {
                            break;
                        }
                        lineEnd = i3 + 1;
                        i3++;
                    }
                    reverseRange(this.runs, i2, i);
                } else {
                    i = i2;
                }
                i2 = i + 1;
            }
            reverseRange(this.runs, 0, runCount - 1);
        }
    }

    private static void reverseRange(ArrayList list, int startIndex, int endIndex) {
        // Swaps the inclusive ends inward. A range of one element, or an empty range, is left as
        // it is.
        while (startIndex < endIndex) {
            TextSpan2 temp = (TextSpan2) list.get(startIndex);
            list.set(startIndex, (TextSpan2) list.get(endIndex));
            list.set(endIndex, temp);
            startIndex++;
            endIndex--;
        }
    }

    /**
     * Returns the character index under point.x; y is ignored. A point left of the line gives its
     * start, or its end when hidden. A point past all runs gives its end, or its start when
     * hidden.
     */
    public final int offsetAt(PointF point) {
        int offset;
        float x = point.x;
        if (x < 0.0f) {
            if (this.hidden) {
                offset = this.range.first + this.range.second;
            } else {
                offset = this.range.first;
            }
            return offset;
        }
        if (this.hidden) {
            offset = this.range.first;
        } else {
            offset = this.range.first + this.range.second;
        }
        int runCount = this.runs.size();
        float total = 0.0f;
        for (int i = 0; i < runCount; i++) {
            TextSpan2 span = (TextSpan2) this.runs.get(i);
            float width = span.getBaseline() + total;
            // The first run whose right end passes x holds the point, and x is made relative to
            // that run.
            if (x < width) {
                return charIndexAt(x - total, span);
            }
            total = width;
        }
        return offset;
    }

    /**
     * Returns an absolute text index between span.offset and the span's end. A breakable span is
     * measured from its right end by mirroring x.
     */
    private static int charIndexAt(float x, TextSpan2 span) {
        float start = 0.0f;
        TextRenderer buffer = ImageUtils.obtainBuffer();
        buffer.drawRun(span.style, span.style.fontSize);
        if (span.breakable) {
            x = span.getBaseline() - x;
        }
        int end = span.offset + span.kind;
        int i = span.offset;
        while (i < end) {
            float width = buffer.measureTextRange(span.text, span.offset, i + 1);
            // A character is chosen by its midpoint. With 10-wide characters, x 14 passes the
            // first midpoint at 5 but not the second at 15, giving offset + 1.
            if (x <= (start + width) / 2.0f) {
                break;
            }
            i++;
            start = width;
        }
        return i;
    }

    /**
     * Returns the x of a text index within the line. An index before the line gives its start
     * (lineWidth when hidden), and an index found in no run gives the opposite end.
     */
    public final float xAt(int index) {
        float baseline = this.hidden ? this.lineWidth : 0.0f;
        if (index < this.range.first) {
            return baseline;
        }
        if (this.hidden) {
            baseline = 0.0f;
        } else {
            baseline = this.lineWidth;
        }
        boolean breakable = this.hidden;
        // The first pass tries runs whose breakable flag equals hidden, the second pass the rest,
        // so on a boundary shared by two runs the first pass wins. x adds the width of every run
        // passed over, in run order.
        for (int i = 1; i <= 2; i++) {
            int runCount = this.runs.size();
            float x = 0.0f;
            for (int r = 0; r < runCount; r++) {
                TextSpan2 span = (TextSpan2) this.runs.get(r);
                float width = span.getBaseline();
                if (span.breakable != breakable || index < span.offset || index > span.offset + span.kind) {
                    x += width;
                } else {
                    float rx = xInRun(index, span, width);
                    return x + rx;
                }
            }
            breakable = !breakable;
        }
        return baseline;
    }

    /**
     * Example: a run 30 wide whose first character measures 10 gives 10 for the next index, or 20
     * when the run is breakable and mirrored.
     */
    private float xInRun(int index, TextSpan2 span, float measuredWidth) {
        float rx;
        if (index == span.offset) {
            // At the run start, a non-breakable run on a hidden line reports its full width.
            if (this.hidden && !span.breakable) {
                rx = measuredWidth;
            } else {
                rx = 0.0f;
            }
        } else if (index == span.offset + span.kind) {
            rx = measuredWidth;
        } else {
            TextRenderer buffer = ImageUtils.obtainBuffer();
            buffer.drawRun(span.style, span.style.fontSize);
            rx = buffer.measureTextRange(span.text, span.offset, index);
        }
        if (span.breakable) {
            return measuredWidth - rx;
        }
        return rx;
    }
}
