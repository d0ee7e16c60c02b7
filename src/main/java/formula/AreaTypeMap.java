package formula;

/**
 * Switch tables for CharStyle: styleTypeMap is indexed by StyleMode value - 1 and runKindMap by
 * RunKind value - 1. Each slot holds a case number; a slot left at 0 matches no case.
 */
final class AreaTypeMap
{
    private AreaTypeMap()
    {
    }

    static final int[] styleTypeMap = new int[StyleMode.DEFAULT];
    static final int[] runKindMap = new int[RunKind.DEFAULT];

    static
    {
        styleTypeMap[StyleMode.PLAIN - 1] = 1;
        styleTypeMap[StyleMode.OUTLINED - 1] = 2;
        styleTypeMap[StyleMode.FRAMED - 1] = 3;
        styleTypeMap[StyleMode.DEFAULT - 1] = 4;
        runKindMap[RunKind.CHARACTER - 1] = 1;
        runKindMap[RunKind.PARAGRAPH - 1] = 2;
        runKindMap[RunKind.CONTAINER - 1] = 3;
        runKindMap[RunKind.DOCUMENT - 1] = 4;
    }
}
