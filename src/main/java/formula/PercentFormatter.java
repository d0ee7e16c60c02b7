/*
 * Resolves a percentage entry. The first child rule parses the number, and the value is divided by
 * 100 and flagged as a percent. When a format holder is supplied, its number format may be
 * switched to a percentage format.
 */
package formula;

final class PercentFormatter extends Resolver {

    public PercentFormatter() { super(); }

    //  VALUE PROPERTIES

    @Override
    public final DocumentLayoutHelper resolve(StringValue scannedText, MatchState rule, Marker2 marker) {
        NumericFormat number = null;
        double value = 0.0, newValue = 0.0;
        FormatSpec formatSpec, numberFormat = null;
        SheetRecordHolder formatHolder = (SheetRecordHolder)marker;

        if(formatHolder != null) {
            numberFormat = formatHolder.record;
        }

        // Assumes the rule has at least one child and that its result is a NumericFormat.
        MatchState childRule = (MatchState)CurrencyData.firstOf(rule.children);
        number = (NumericFormat)childRule.resolve(scannedText, marker);

        //  convert value

        value = number.value;
        // For example, a scanned 12.5 becomes 0.125.
        newValue = (double)value / 100.0;
        number.value = newValue;
        number.setPercent(true);

        if(formatHolder != null) {
            //  update number format code

            NumberDataType type = NumberDataType._dt_general;
            if(numberFormat != null)
                type = numberFormat.getType();

            // Formats of these explicit types are kept; general, a missing format and any other
            // type get a percentage format.
            if((type == NumberDataType._dt_number)
                || (type == NumberDataType._dt_currency)
                || (type == NumberDataType._dt_time)
                || (type == NumberDataType._dt_text)
                || (type == NumberDataType._dt_special)
                || (type == NumberDataType._dt_custom)) {
                //  don't change number formatting

            } else {
                int decimals = 0;
                // Decimal places are counted on the value before division: 12.5 gives 2 decimals
                // and 50 gives 0.
                if(CurrencyData.decimalPlaces(value) > 0)
                    decimals = 2;
                formatSpec = FormatSpec.createPercentage(decimals);
                formatHolder.setRecord(formatSpec);
                formatSpec.release();
            }
        }

        return number;
    }
}
