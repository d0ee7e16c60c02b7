/*
 * Maps integer codes 0 to 5 to chart-build constants, with fromValue doing the reverse lookup by
 * linear search.
 */
package formula;

public enum ChartBuild {
    TLCB_AsOneObject(0),
    TLCB_BySeries(1),
    TLCB_ByCategory(2),
    TLCB_ByElementInSeries(3),
    TLCB_ByElementInCategory(4),
    TLCB_Custom(5);

    final int value;

    private ChartBuild(int v) {
        value = v;
    }

    public static ChartBuild fromValue(int v)
    {
        // Any code outside 0 to 5 returns TLCB_AsOneObject, the same constant that code 0 gives,
        // so a caller cannot tell the two apart.
        ChartBuild result = ChartBuild.TLCB_AsOneObject;
        ChartBuild[] arrayOfChartBuild = values();
        int len = arrayOfChartBuild.length;
        for (int i = 0; i < len; i++) {
            ChartBuild element = arrayOfChartBuild[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
