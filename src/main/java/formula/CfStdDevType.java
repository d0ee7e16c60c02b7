package formula;

/**
 * Standard-deviation bands of an above/below-average conditional format as
 * WorkbookPartFactory.cfStdDevOf gives them: one or two deviations, anything else defaultDev.
 */
final class CfStdDevType {
    static final int defaultDev = 0;
    static final int dev1 = 1;
    static final int dev2 = 2;

    private CfStdDevType() {}
}
