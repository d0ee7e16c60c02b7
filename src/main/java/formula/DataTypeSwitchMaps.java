package formula;

/**
 * Case labels of SheetModel's switches: kindMap gives each NumberDataType (by ordinal) its
 * label, in declaration order from 1; matchKindMap gives a find mode code k (from 1) label k.
 */
final class DataTypeSwitchMaps {
    static final int[] kindMap = new int[NumberDataType.values().length];
    static final int[] matchKindMap = { 1, 2, 3, 4 };

    static {
        NumberDataType[] types = NumberDataType.values();
        for (int i = 0; i < types.length; i++) {
            kindMap[types[i].ordinal()] = i + 1;
        }
    }
}
