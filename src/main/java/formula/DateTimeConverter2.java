/*
 * Turns matched text into a date or time value. The text is parsed with parseDateOrTime, converted
 * to a serial number and returned as a NumericFormat whose date and time flags follow the detected
 * format code. A FormatSpec built from that format code is stored on the marker's
 * SheetRecordHolder. Text that does not parse yields null and leaves the holder untouched.
 */
package formula;

final class DateTimeConverter2 extends Resolver {
    public DateTimeConverter2() {
    }

    // Required overrides.
    @Override
    public final DocumentLayoutHelper resolve(StringValue sv, MatchState ms, Marker2 marker) {
        DocumentLayoutHelper ret = null;

        // The marker must be a SheetRecordHolder; any other Marker2 throws ClassCastException.
        SheetRecordHolder srh = (SheetRecordHolder)marker;
        SheetModel model = srh.owner;

        StringValue value = ms.textOf(sv);

        // Parse date or time.
        DataTypeHolder format = new DataTypeHolder(NumberDataType._dt_invalid);
        ValueHolder pattern = new ValueHolder();
        DateValue dt = FormulaFunctions.parseDateOrTime(value , format, pattern);
        NumberDataType dataType = format.dataType;

        // Create result.
        if (dt != null) {
            StringValue formatCode = (StringValue)pattern.value;

            // Convert date to serial number.
            double d = CurrencyData.toSerialNumber(dt, model.hasRangeChanges());
            ret = new NumericFormat(null, d, false);

            {
                ((NumericFormat)ret).setDateTime(CurrencyData.hasDatePart(formatCode), CurrencyData.hasTimePart(formatCode));
            }

            // Set FormatSpec.
            {
                FormatSpec ds = null;
                // Any detected type other than a date produces a time format spec.
                if (dataType == NumberDataType._dt_date) {
                    ds = FormatSpec.createDate(formatCode);
                } else {
                    ds = FormatSpec.createTime(formatCode);
                }
                srh.setRecord(ds);
                // The local reference is released once setRecord has been called with it.
                ds.release();
            }
        }

        if (pattern != null) {
            pattern.release2();
            pattern.release();
        }
        if (dt != null) {
            dt.release();
        }
        if (value != null) {
            value.release();
        }

        return ret;
    }
}
