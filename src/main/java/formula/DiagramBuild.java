/*
 * Maps integer codes 0 to 16 to diagram-build orderings; fromValue does the reverse lookup with an
 * open loop that breaks at the end of the array, behaving like an ordinary bounded for loop.
 */
package formula;

public enum DiagramBuild
{
    TLDB_AsOneObject(0),
    TLDB_DepthByNode(1),
    TLDB_DepthByBranch(2),
    TLDB_BreadthByNode(3),
    TLDB_BreadthByLevel(4),
    TLDB_ClockWise(5),
    TLDB_ClockWiseIn(6),
    TLDB_ClockWiseOut(7),
    TLDB_CounterClockWise(8),
    TLDB_CounterClockWiseIn(9),
    TLDB_CounterClockWiseOut(10),
    TLDB_InByRing(11),
    TLDB_OutByRing(12),
    TLDB_Up(13),
    TLDB_Down(14),
    TLDB_AllAtOnce(15),
    TLDB_Custom(16);

    final int value;

    private DiagramBuild(int v) {
        value = v;
    }

    static public DiagramBuild fromValue(int v)
    {
        // Starting value for the search; a code with no match, for example 17, returns
        // TLDB_AsOneObject.
        DiagramBuild found = TLDB_AsOneObject;
        DiagramBuild[] arrayOfDiagramBuild = values();
        int len = arrayOfDiagramBuild.length;
        for (int i = 0; ; i++)
        {
            int index = i;
            // Stops once every constant has been compared, leaving the default in place.
            if (index >= len) {
                break;
            }
            DiagramBuild element = arrayOfDiagramBuild[index];
            int elementValue = element.value;
            int target = v;
            if (elementValue == target)
            {
                found = element;
                break;
            }
        }
        DiagramBuild result = found;
        return result;
    }
}
