/*
 * Carries a paragraph format change whose attributes are all nullable, plus a shouldUpdate flag
 * that withView adjusts from the view passed in. toString prints the non-null attributes after the
 * base description.
 */
package formula;

import com.valroro.notes.SelectionHandlerView;
import com.valroro.wordprocessor.CoreTextScrollView;

public class ParagraphFormatEvent extends ObjectHolder {
    /**
     * Starts true; withView never sets it to false, so it becomes false only through a direct
     * write.
     */
    public boolean shouldUpdate = true;
    public final TextAlignment align;
    public final Boolean bullets;
    public final Boolean numbers;
    public final Boolean indentLeft;
    public final Boolean indentRight;
    public final Float lineSpacing;
    public final Float spaceBefore;
    public final Float spaceAfter;
    public final Integer columnCount;
    public final Boolean isRTL;
    public final Boolean keepTogether;
    public final Boolean keepWithNext;

    /**
     * The argument order differs from the field order: keepTogether comes between lineSpacing and
     * spaceBefore and keepWithNext is last, so same-typed Boolean and Float arguments can be
     * swapped without a compile error.
     */
    public ParagraphFormatEvent(EventKind eventKind, TextAlignment align, Boolean bullets, Boolean numbers, Boolean indentLeft, Boolean indentRight, Float lineSpacing, Boolean keepTogether, Float spaceBefore, Float spaceAfter, Integer columnCount, Boolean isRTL, Boolean keepWithNext) {
        super(eventKind);
        this.align = align;
        this.bullets = bullets;
        this.numbers = numbers;
        this.indentLeft = indentLeft;
        this.indentRight = indentRight;
        this.lineSpacing = lineSpacing;
        this.keepTogether = keepTogether;
        this.spaceBefore = spaceBefore;
        this.spaceAfter = spaceAfter;
        this.columnCount = columnCount;
        this.isRTL = isRTL;
        this.keepWithNext = keepWithNext;
    }

    public final ParagraphFormatEvent withView(final CoreTextScrollView textView) {
        // A view that is not a SelectionHandlerView forces true, a SelectionHandlerView keeps the
        // current value; returns this so the call can be chained after the constructor.
        shouldUpdate = (!(textView instanceof SelectionHandlerView)) ? true : shouldUpdate;
        return this;
    }

    @Override
    public String toString() {
        // keepTogether and keepWithNext are not printed. Example: lineSpacing 1.5 and isRTL false
        // with the rest null append ::lineSpacing=1.5::isRTL=false.
        final StringBuilder str = describe();
        if (align != null)
            str.append("::align=").append(align);
        if (bullets != null)
            str.append("::bullets=").append(bullets);
        if (numbers != null)
            str.append("::numbers=").append(numbers);
        if (indentLeft != null)
            str.append("::indentLeft=").append(indentLeft);
        if (indentRight != null)
            str.append("::indentRight=").append(indentRight);
        if (lineSpacing != null)
            str.append("::lineSpacing=").append(lineSpacing);
        if (spaceBefore != null)
            str.append("::spaceBefore=").append(spaceBefore);
        if (spaceAfter != null)
            str.append("::spaceAfter=").append(spaceAfter);
        if (columnCount != null)
            str.append("::columnCount=").append(columnCount);
        if (isRTL != null)
            str.append("::isRTL=").append(isRTL);
        return str.toString();
    }
}
