package formula;

import android.text.TextUtils;

/**
  * the event kind determines whether this class represents String, Array or Shared Formla
  *
  *   Depending on the event kind, the class fields will have different meaning:
*
  *   String formula:
  *
  *   - offset (optional):
*
  *    if provided then this is the index where the shared string starts, 0 indexed
  *
  *    if null then the formula is defined for the given range
*
  *   - length (optional):
*
  *        if provided then this is the length of the shared string
*
  *        if null then the string lenght is determined based on selection
*
  *   - isShared (don't care)
*
  *   Array formula
  *
  *   - offset and length (mendatory)
*
  *      if null or length == 0 then no array formula is applied
*
  *      if offset == length == -1 then the array formla is applied to the whole range
*
  *   - isShared (don't care)
*
  *   Shared Formula
*
  *   - offset (mandatory):
*
  *      if null or empty then no shared formula set
*
  *      offset measured from original formula string
*
  *   - length (don't care)
*
  *   - isShared (don't care)
  */
public class CellFormula extends ObjectHolder
{
    /**
     * Fields are fixed at construction; offset and length may be null, and each event kind reads
     * them differently, as the class comment describes.
     */
    public final Selection region;
    public final String formula;
    public final Integer offset;
    public final Integer length;
    public final boolean isShared;

    /**
     * Shorthand with offset and length null and isShared false, so the formula covers the whole
     * selection.
     */
    public CellFormula(EventKind kind, Selection sel, String formula)
    {
        this(kind, sel, formula, null, null, false);
    }

    public CellFormula(EventKind kind, Selection sel, String formula, Integer offset, Integer length, boolean isShared)
    {
        super(kind);
        region = sel;
        this.formula = formula;
        this.offset = offset;
        this.length = length;
        this.isShared = isShared;
    }

    public String toString()
    {
        StringBuilder sb = describe();

        // A null or empty formula is left out, but region is always printed, even when null.
        if (!TextUtils.isEmpty(formula))
            sb.append("::formula=").append(formula);
        sb.append("::region=").append(region);
        if (offset != null)
            sb.append("::offset=").append(offset);
        if (length != null)
            sb.append("::length=").append(length);
        return sb.toString();
    }
}
