/*
 * Sets the overlay format's type to the stored NumberDataType. When the cell's content is a
 * NumericFormat, it also flags that expression: as a percentage for the percentage type, and
 * otherwise with date and time flags derived from the type.
 */
package formula;

final class PercentageFormatOp extends ApplyStep {
    private NumberDataType dataType;

    @Override
    public final void onReleased() {
    }

    public PercentageFormatOp(NumberDataType type) {
        dataType = NumberDataType._dt_general;
        dataType = type;
    }

    @Override
    public final void applyWith(CellData2 cell, ShapeBundle bundle) {
        bundle.getBlipOverlay().setType(dataType);
        // The type is written before this check, so a null cell still changes the overlay.
        if (cell == null) {
            return;
        }
        Expression expression = cell.getContent(true);
        if (!(expression instanceof NumericFormat)) {
            return;
        }
        if (dataType == NumberDataType._dt_percentage) {
            ((NumericFormat) expression).setPercent(true);
        } else {
            // For any other type, for example _dt_number, both flags stay false and
            // setDateTime(false, false) is called.
            boolean isTime = false;
            boolean isDate;
            if (dataType == NumberDataType._dt_date)
                isDate = true;
            else
                isDate = false;
            if (dataType == NumberDataType._dt_time)
                isTime = true;
            ((NumericFormat) expression).setDateTime(isDate, isTime);
        }
    }
}
