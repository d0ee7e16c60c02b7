/*
 * Writes the stored pattern to the overlay format as a date format or a time format, chosen by the
 * format's current type; any other type leaves the format unchanged.
 */
package formula;

final class DateTimeFormatOp extends ApplyStep {
    private StringValue pattern = null;

    @Override
    public final void onReleased() {
    }

    public DateTimeFormatOp(StringValue value) {
        pattern = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        CellFormat2 format = bundle.getBlipOverlay();
        NumberDataType datatype = format.getType();
        // The date case is tested first, and at most one of the two setters runs per apply.
        if (datatype == NumberDataType._dt_date)
            format.setDateFormat(pattern);
        else
            if (datatype == NumberDataType._dt_time)
                format.setTimeFormat(pattern);
    }
}
