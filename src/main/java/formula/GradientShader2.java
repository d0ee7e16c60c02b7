/*
 * Shades one cell for its parent GradientFill3. For a non-empty number cell read without error, it
 * returns one of the parent's paints and, if given an accumulator, writes the value's clamped
 * position within the parent's [min, max] into accumulator.total. Other cells return null and
 * leave the accumulator unchanged.
 */
package formula;

final class GradientShader2 extends ChildNode {
    public GradientShader2(GradientFill3 rule) {
        super(rule);
    }


    public final void onReleased() {
    }


    public final ShapeSpec shadeAt(SheetModel sheet, int row, int column, Accumulator accumulator) {
        ShapeSpec result = null;

        CellReference cursor = new CellReference(sheet, row, column);
        CellError error = new CellError();


        CellData2 cell = sheet.getCell(row, column);
        if ((cell != null) && (cell.getValueType() != CellType._ct_empty)) {


            {
                CellType value = cell.getValueType();



                ValueList list = CurrencyData.newDefault();


                switch (value) {
                    case _ct_number: {
                        {
                            double numberValue = cell.getNumberValue(error);
                            if (!error.isError()) {
                                GradientFill3 pRule = (GradientFill3) getParent();


                                if (accumulator != null) {
                                    // Example: min 0, max 200 and a value of 50 give 0.25. A
                                    // zero-width range divides by zero here.
                                    accumulator.total = (numberValue - pRule.getMin()) / (pRule.getMax() - pRule.getMin());
                                }


                                if (accumulator != null) {
                                    // The negated test also turns NaN, for example from 0/0, into
                                    // 0. The test that follows caps infinity at 1.
                                    if (!(accumulator.total >= 0.0)) {
                                        accumulator.total = 0.0;
                                    }
                                }


                                if (accumulator != null) {
                                    if (accumulator.total > 1.0) {
                                        accumulator.total = 1.0;
                                    }
                                }


                                // This mirrors the fraction in the same way buildPaints mirrors
                                // the axis fraction for hidden specs.
                                if ((pRule.getSpec() != null) && (pRule.getSpec().isHidden())) {
                                    if (accumulator != null) {
                                        accumulator.total = 1.0 - accumulator.total;
                                    }
                                }


                                // Negative values use the separate paint when one exists
                                result = pRule.getPaint((pRule.getPaint(false) != null) ? !(numberValue < 0) : true);

                            }
                        }

                        break;
                    }
                    // Text, boolean and error cells get no paint.
                    default: {
                        break;
                    }
                }


                CurrencyData.releaseList(list);
                if (list != null) {
                    list.release();
                }

            }
        }

        cursor.release();
        error.release();

        return result;
    }


}
