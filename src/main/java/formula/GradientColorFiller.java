/*
 * Computes a colour-scale colour for one cell. Only a non-empty number cell read without error
 * gets a colour; every other cell returns false and leaves colorObj untouched. Its colours come
 * from the parent ColorScaleRule2's scale list, each registered through the sheet listener. It
 * blends two of them linearly by where the value lies between the parent's min, optional mid and
 * max.
 */
package formula;

final class GradientColorFiller extends ChildNode {
    public GradientColorFiller(ColorScaleRule2 colorScale) {
        super(colorScale);
    }


    public final void onReleased() {
    }


    /**
     * Returns true when a colour was computed. colorObj may be null, and true is still returned.
     */
    public final boolean evaluateColor(SheetModel sheet, int row, int column, IntHolder2 colorObj)
            
    {
        boolean result = false;
        CellReference cursor = new CellReference(sheet, row, column);
        CellError error = new CellError();


        CellData2 cell = sheet.getCell(row, column);
        if ((cell != null) && (cell.getValueType() != CellType._ct_empty)) {


            {
                CellType valueType = cell.getValueType();



                ValueList cachedValues = CurrencyData.newDefault();


                switch (valueType) {
                    case _ct_number: {
                        double numberValue = cell.getNumberValue(error);
                        if (!error.isError()) {
                            ColorScaleRule2 parent = (ColorScaleRule2) getParent();


                            // Each colour stays -256 when the list has fewer than two entries.
                            // color3 also stays -256 unless the list has exactly three.
                            int color1 = -256;
                            int color2 = -256;
                            int color3 = -256;


                            {
                                ValueList list = (parent.getScale()).getSecond();
                                if (CurrencyData.countOf(list) >= 2) {
                                    color1 = sheet.sheetListener.registerFont(CurrencyData.itemAt(list, 0));
                                    color2 = sheet.sheetListener.registerFont(CurrencyData.itemAt(list, 1));
                                    if (CurrencyData.countOf(list) == 3) {
                                        color3 = sheet.sheetListener.registerFont(CurrencyData.itemAt(list, 2));
                                    }
                                }
                            }


                            {
                                int color = -256;
                                // With a midpoint, values below it blend color1 to color2 over
                                // min..mid, and the rest blend color2 to color3 over mid..max.
                                // Example: min 0, mid 50, max 100 and a value of 75 blend color2
                                // and color3 halfway.
                                if (parent.hasMidpoint()) {
                                    if (numberValue < parent.getMidValue()) {
                                        color = interpolateColor(numberValue, parent.getMin(), parent.getMidValue(), color1, color2);
                                    } else {
                                        color = interpolateColor(numberValue, parent.getMidValue(), parent.getMax(), color2, color3);
                                    }
                                } else {
                                    color = interpolateColor(numberValue, parent.getMin(), parent.getMax(), color1, color2);
                                }


                                if (colorObj != null) {
                                    colorObj.value = color;
                                }

                                result = true;
                            }


                        }


                        break;
                    }
                    default: {
                        break;
                    }
                }


                CurrencyData.releaseList(cachedValues);

                if (cachedValues != null) {
                    cachedValues.release();
                }
            }
        }


        cursor.release();
        error.release();
        return result;
    }

    /**
     * Clamps the value into [valueFrom, valueTo], then takes a weighted average of each 8-bit
     * channel, where the weights are the distances to the opposite end. Equal bounds return
     * colorTo and so avoid a zero divisor. Example: a range of 0 to 10 with value 2.5 and red
     * going from 0 to 200 gives (7.5*0 + 2.5*200) / 10 = 50.
     */
    private static int interpolateColor(double fraction, double valueFrom, double valueTo, int colorFrom, int colorTo) {
        if (fraction < valueFrom) {
            fraction = valueFrom;
        }
        if (fraction > valueTo) {
            fraction = valueTo;
        }
        if (valueTo == valueFrom) {
            return colorTo;
        }

        double weightRight = valueTo - fraction;
        double weightLeft = fraction - valueFrom;

        // The unsigned shift keeps alpha in 0..255 even when the top bit of the packed colour is
        // set.
        int alphaFrom = colorFrom >>> 24;
        int alphaTo = colorTo >>> 24;
        int alpha = (int) MathUtil.round((weightRight * alphaFrom + weightLeft * alphaTo) / (valueTo - valueFrom));

        int redFrom = (colorFrom >>> 16) & 0xff;
        int redTo = (colorTo >>> 16) & 0xff;
        int red = (int) MathUtil.round((weightRight * redFrom + weightLeft * redTo) / (valueTo - valueFrom));

        int greenFrom = (colorFrom >>> 8) & 0xff;
        int greenTo = (colorTo >>> 8) & 0xff;
        int green = (int) MathUtil.round((weightRight * greenFrom + weightLeft * greenTo) / (valueTo - valueFrom));

        int blueFrom = colorFrom & 0xff;
        int blueTo = colorTo & 0xff;
        int blue = (int) MathUtil.round((weightRight * blueFrom + weightLeft * blueTo) / (valueTo - valueFrom));

        // Each channel is masked to 8 bits before it is packed back into ARGB order.
        int result = ((0xff & blue) | ((0xff & green) << 8) | ((0xff & red) << 16) | ((0xff & alpha) << 24));
        return result;
    }
}
