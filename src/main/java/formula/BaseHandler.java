package formula;

/**
 * Base of the handlers a workbook's tables report to; it knows the workbook it serves.
 */
public class BaseHandler extends DocumentLayoutHelper {
    protected final TableStyleManager workbook;

    public BaseHandler(TableStyleManager workbook) {
        this.workbook = workbook;
    }
}
