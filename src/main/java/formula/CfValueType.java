package formula;

/**
 * Conditional-format value object types (cfvo) as WorkbookPartFactory.cfValueTypeOf gives them:
 * the eight stored codes 1 to 8 keep their numbers, and anything else is defaultType.
 */
final class CfValueType {
    static final int defaultType = 0;
    static final int type1 = 1;
    static final int type2 = 2;
    static final int type3 = 3;
    static final int type4 = 4;
    static final int type5 = 5;
    static final int type6 = 6;
    static final int type7 = 7;
    static final int type8 = 8;

    private CfValueType() {}
}
