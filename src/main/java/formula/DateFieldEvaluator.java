/*
 * Turns a matched date pattern into a DateValue. The first child of the match is read, and its
 * node name picks one of three branches: three numbers, day and month, or a single number. The
 * numbers are mapped to day, month and year using the order number that CurrencyData.dateOrderOf
 * derives from the TextRun's current text. The result is then checked against month and day
 * limits. When a branch selects a format pattern, that pattern is written back into the TextRun.
 * The method returns null when no date fits.
 */
package formula;

public final class DateFieldEvaluator extends Resolver {
    @Override // formula.Resolver
    public final DocumentLayoutHelper resolve(StringValue stringValue, MatchState matchState, Marker2 marker2) {
        // The marker must be a TextRun; any other type fails the cast with ClassCastException.
        TextRun textRun = (TextRun) marker2;
        int dateOrderOf = CurrencyData.dateOrderOf(textRun.getText());
        int month = 0;
        int day = 0;
        ByteRange byteRange = ByteRange._dft_invalid_;
        // Only the first child is examined, and its node name selects the branch below.
        MatchState matchState3 = CurrencyData.firstItem(matchState.children);
        boolean equalsIgnoreCaseString = CurrencyData.equalsIgnoreCaseString(matchState3.node.name, "DATE_DMY_1_CONST");
        boolean equalsIgnoreCaseString2 = CurrencyData.equalsIgnoreCaseString(matchState3.node.name, "DATE_YDM_1_CONST");
        boolean equalsIgnoreCaseString3 = CurrencyData.equalsIgnoreCaseString(matchState3.node.name, "DATE_DMY_2_CONST");
        boolean equalsIgnoreCaseString4 = CurrencyData.equalsIgnoreCaseString(matchState3.node.name, "DATE_YDM_2_CONST");
        int firstValue;
        int secondValue;
        int thirdValue;
        int year;
        boolean found;
        // dateOrderOf counts from 1; the switch cases use the order's index counted from 0
        if (equalsIgnoreCaseString || equalsIgnoreCaseString2 || equalsIgnoreCaseString3 || equalsIgnoreCaseString4) {
            // Children 0, 2 and 4 hold the three numbers; the odd positions are not read.
            MatchState matchState4 = CurrencyData.itemAt(matchState3.children, 0);
            MatchState matchState5 = CurrencyData.itemAt(matchState3.children, 2);
            MatchState matchState6 = CurrencyData.itemAt(matchState3.children, 4);
            StringValue textOf2 = matchState4.textOf(stringValue);
            StringValue textOf3 = matchState5.textOf(stringValue);
            StringValue textOf4 = matchState6.textOf(stringValue);
            firstValue = textOf2.toInt();
            secondValue = textOf3.toInt();
            thirdValue = textOf4.toInt();
            // In the YDM patterns the first number is the year. Order index 1 or 3 reads the rest
            // as day then month, and index 2 or 4 as month then day. Example: 2024/05/07 with
            // index 2 gives month 5, day 7.
            if (!equalsIgnoreCaseString && !equalsIgnoreCaseString3) {
                switch (dateOrderOf - 1) {
                    case 1:
                    case 3:
                        day = secondValue;
                        month = thirdValue;
                        year = firstValue;
                        break;
                    case 2:
                    case 4:
                        day = thirdValue;
                        month = secondValue;
                        year = firstValue;
                        break;
                    default:
                        day = 0;
                        month = 0;
                        year = 0;
                        break;
                }
            } else {
                // In the DMY patterns, index 1 reads day, month, year and index 2 reads month,
                // day, year; indexes 3 and 4 take the first number as the year. Example:
                // 07.05.2024 with index 1 gives day 7, month 5, year 2024. Any other index leaves
                // zeros, which fail the month test below.
                switch (dateOrderOf - 1) {
                    case 1:
                        day = firstValue;
                        month = secondValue;
                        year = thirdValue;
                        break;
                    case 2:
                        day = secondValue;
                        month = firstValue;
                        year = thirdValue;
                        break;
                    case 3:
                        day = secondValue;
                        month = thirdValue;
                        year = firstValue;
                        break;
                    case 4:
                        day = thirdValue;
                        month = secondValue;
                        year = firstValue;
                        break;
                    default:
                        day = 0;
                        month = 0;
                        year = 0;
                        break;
                }
            }
            // Three-part matches select the _dft_locale_specific_short pattern.
            byteRange = ByteRange._dft_locale_specific_short;
            if (textOf2 != null) {
                textOf2.release();
            }
            if (textOf3 != null) {
                textOf3.release();
            }
            if (textOf4 != null) {
                textOf4.release();
            }
            found = true;
        } else {
            boolean equalsIgnoreCaseString5 = CurrencyData.equalsIgnoreCaseString(matchState3.node.name, "DATE_DM_1_CONST");
            boolean equalsIgnoreCaseString6 = CurrencyData.equalsIgnoreCaseString(matchState3.node.name, "DATE_DM_2_CONST");
            // Day-month forms read children 0 and 2. Order index 1 or 3 takes the day first, and
            // index 2 or 4 takes the month first; any other index leaves both at 0. The year comes
            // from CurrencyData.currentYear().
            if (equalsIgnoreCaseString5 || equalsIgnoreCaseString6) {
                MatchState matchState7 = CurrencyData.itemAt(matchState3.children, 0);
                MatchState matchState8 = CurrencyData.itemAt(matchState3.children, 2);
                StringValue textOf5 = matchState7.textOf(stringValue);
                StringValue textOf6 = matchState8.textOf(stringValue);
                firstValue = textOf5.toInt();
                secondValue = textOf6.toInt();
                switch (dateOrderOf - 1) {
                    case 1:
                    case 3:
                        day = firstValue;
                        month = secondValue;
                        break;
                    case 2:
                    case 4:
                        day = secondValue;
                        month = firstValue;
                        break;
                    default:
                        break;
                }
                thirdValue = CurrencyData.currentYear();
                byteRange = ByteRange._dft_locale_specific_dm_;
                if (textOf5 != null) {
                    textOf5.release();
                }
                if (textOf6 != null) {
                    textOf6.release();
                }
                year = thirdValue;
                found = true;
            } else {
                // For a single number, 0 to 31 is taken as a day in the current month and year,
                // and a negative number rejects the match.
                StringValue textOf = ((MatchState) CurrencyData.itemAt(matchState3.children, 0)).textOf(stringValue);
                day = textOf.toInt();
                if (textOf != null) {
                    textOf.release();
                }
                if (day >= 0) {
                    if (day <= 31) {
                        // Example: 15 gives the 15th of the current month with the
                        // _dft_mmm_yy_dash_ pattern. 31 in a 30-day month fails both checks below
                        // and gives null.
                        month = CurrencyData.currentMonth();
                        year = CurrencyData.currentYear();
                        byteRange = ByteRange._dft_mmm_yy_dash_;
                        thirdValue = 0;
                        found = true;
                        secondValue = 0;
                        firstValue = 0;
                    } else {
                        // a number too large for a day is taken as the year
                        year = day;
                        firstValue = 0;
                        thirdValue = 0;
                        // Example: 1999 becomes 1 January 1999; byteRange stays invalid, so the
                        // text is not rewritten.
                        day = 1;
                        found = true;
                        secondValue = 0;
                        month = 1;
                    }
                } else {
                    secondValue = 0;
                    firstValue = 0;
                    thirdValue = 0;
                    month = 0;
                    day = 0;
                    found = false;
                    year = 0;
                }
            }
        }
        DateValue dateValue;
        if (found) {
            // The mapped day, month and year are tried first. If the month falls outside 1 to 12
            // or the day is past the month's last day, the numbers are tried in match order as
            // year, month, day. Example: 2024/05/20 under YDM with index 1 gives month 20, which
            // fails, and the fallback then accepts 20 May 2024.
            dateValue = month > 0 && month < 13 && day <= CurrencyData.daysInMonth(month, year) ? CurrencyData.makeDate(year, month, day, 0, 0, 0, true)
                    : secondValue > 0 && secondValue < 13 && thirdValue <= CurrencyData.daysInMonth(secondValue, firstValue) ? CurrencyData.makeDate(firstValue, secondValue, thirdValue, 0, 0, 0, true) : null;
            StringValue stringValue3;
            // Only branches that set a pattern rewrite the TextRun, and a null from patternFor
            // leaves the text alone. The text is rewritten even when the date fails both checks.
            if (byteRange != ByteRange._dft_invalid_) {
                stringValue3 = CurrencyData.patternFor(byteRange);
            } else {
                stringValue3 = null;
            }
            if (stringValue3 != null) {
                textRun.setText(stringValue3);
            }
        } else {
            // A negative single number ends here with null, and the text is left unchanged.
            dateValue = null;
        }
        return dateValue;
    }
}
