/*
 * Pairs an RTF keyword looked up by name with a level, given explicitly or taken from the
 * keyword's default, or 0 for an unknown name. isPrimary holds only for level 1; isFlagged is
 * false for an unknown keyword.
 */
package formula;

final class StyleSpec
{

    StyleSpec(String nameStr, int primaryLevel)
    {
        style = (RtfKeyword)RtfKeyword.keywords.get(nameStr);
        level = primaryLevel;
    }

    StyleSpec(String nameStr)
    {
        style = (RtfKeyword)RtfKeyword.keywords.get(nameStr);
        if(style != null)
            level = style.defaultValue;
        else
            level = 0;
    }

    final boolean isFlagged()
    {
        return style != null && style.flagged;
    }

    final boolean isPrimary()
    {
        boolean primary = level == 1;
        return primary;
    }

    public final RtfKeyword style;
    public final int level;
}
