/*
 * Timeline command kinds tagged with codes 1 to 6; this enum offers no reverse lookup from a code.
 */
package formula;

public enum TimelineCommand
{
    TL_CT_None(1),
    TL_CT_Begin(2),
    TL_CT_End(3),
    TL_CT_Next(4),
    TL_CT_Previous(5),
    TL_CT_EndSync(6);

    final int value;

    private TimelineCommand(int v) {
        value = v;
    }
}
