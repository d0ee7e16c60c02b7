/*
 * Maps link-target kinds to integer codes, with gaps at 4 and 5 and LT_Nil at 255; fromValue
 * searches the constants for a matching code.
 */
package formula;

public enum LinkTarget
{
    LT_NextSlide(0),
    LT_PreviousSlide(1),
    LT_FirstSlide(2),
    LT_LastSlide(3),
    LT_CustomShow(6),
    LT_SlideNumber(7),
    LT_Url(8),
    LT_OtherPresentation(9),
    LT_OtherFile(10),
    LT_Nil(255);

    final int value;

    private LinkTarget(int v) {
        value = v;
    }

    static public LinkTarget fromValue(int v)
    {
        // Default result; an unmatched code such as 4 returns LT_NextSlide, the same as code 0.
        LinkTarget found = LT_NextSlide;
        LinkTarget[] arrayOfLinkTarget = values();
        int len = arrayOfLinkTarget.length;
        for (int i = 0; ; i++)
        {
            int index = i;
            // Exits after the last constant, so the search passes over values() exactly once.
            if (index >= len) {
                break;
            }
            LinkTarget element = arrayOfLinkTarget[i];
            int elementValue = element.value;
            int target = v;
            if (elementValue == target)
            {
                found = element;
                break;
            }
        }
        LinkTarget result = found;
        return result;
    }
}
