package formula;

/**
 * A threshold rule.
 */
final class ThresholdRule
    extends ChildNode
{
    /**
     * Creates a new ThresholdRule.
     *
     * @param parent The parent container.
     */
    public ThresholdRule(GradientStopsFill parent)
    {
        super(parent);
    }
    
    /**
     * Disconnects from allocated objects.
     */
    @Override
    public final void onReleased()
    {
    }
    
    /**
     * Evaluates the condition at a given cell.
     *
     * @param sheet The sheet to analyze.
     * @param row The row to analyze.
     * @param col The col to analyze.
     * @param rh Receives the icon set; may be null.
     * @param threshold Receives the matched threshold index; may be null.
     * @param flag Receives the source flag; may be null.
     * @return True if the cell holds a numeric value that was evaluated.
     */
    public final boolean evaluate(SheetModel sheet, int row, int col, IconSetHolder rh, IntHolder2 threshold, FlagHolder flag)
    {
        CellData2 data;
        boolean result;
        
        data = sheet.getCell(row, col);
        CellReference address;
        address = new CellReference(sheet, row, col);
        
        // A missing or empty cell returns false before any out parameter is touched, and the
        // address is still released on this early path.
        if (data == null || data.getValueType() == CellType._ct_empty)
        {
            address.release();
            return false;
        }
        
        GradientStopsFill fillNode;
        fillNode = (GradientStopsFill)getParent();
        
        CellError errBlock;
        errBlock = new CellError();
        CellType type;
        type = data.getValueType();
        
        ValueList b;
        b = CurrencyData.newDefault();

        if (type == CellType._ct_number)
        {
            double myVal;
            myVal = data.getNumericValue(errBlock);
            if (errBlock.isError() != false)
            {
                result = false;
            }
            else
            {
                // Position of the value within the fill's range as a percentage: min 10, max 30,
                // value 25 gives (25 - 10) * 100 / 20 = 75. When max equals min the percent is 0,
                // which avoids dividing by zero.
                double percent;
                if (fillNode.getMax() - fillNode.getMin() != 0)
                    percent = (myVal - fillNode.getMin()) * 100 / (fillNode.getMax() - fillNode.getMin());
                else
                    percent = 0;
                
                FormulaRule r;
                int kind;
                int i;
                int len;
                
                // For each sample...
                
                double sample;
                boolean ge;

                len = CurrencyData.sizeOf(fillNode.getSource().getLowerBound());

                // Rules are tested in order and each match overwrites threshold.value, so the last
                // matching rule wins. If no rule matches, threshold keeps the value the caller
                // passed in.
                for (i = 0; i < len; i++)
                {
                    r = (FormulaRule)CurrencyData.getItem(fillNode.getSource().getLowerBound(), i);
                    sample = fillNode.getSamples()[i];
                    ge = r.isEnabled();

                    kind = r.getKind();
                    if (kind == ThresholdKind.NUMBER)
                    {
                        // The rule's enabled flag selects an inclusive (>=) or a strict (>)
                        // comparison. NUMBER rules compare the percent, not the raw value.
                        if ( (ge && percent >= sample) || (!ge && percent > sample) )
                        {
                            if (threshold != null)
                                threshold.value = i;
                        }
                    }

                    else if (kind == ThresholdKind.PERCENTILE)
                    {
                        // Linear interpolation between neighbouring entries of the values array.
                        // With sample 50 and count 4, temp = 1.5, so the result is values[1] + 0.5
                        // * (values[2] - values[1]). Sample 100 gives rank count - 1, which takes
                        // the last entry of the values array.
                        double temp;
                        temp = sample * (fillNode.getCount() - 1);
                        temp /= 100;
                        double rank;
                        double frac;
                        rank = MathUtil.floor(temp);
                        frac = temp - rank;

                        double value;
                        value = 0;

                        if (rank >= 0 && (int)rank + 1 < fillNode.getCount())
                            value = fillNode.getValues()[(int)rank] +
                                (fillNode.getValues()[(int)rank + 1] - fillNode.getValues()[(int)rank]) * frac;
                        else if (rank >= 0 && (int)rank < fillNode.getCount())
                            value = fillNode.getValues()[(int)rank];

                        if ( (ge && myVal >= value) || (!ge && myVal > value) ) 
                        {
                            if (threshold != null)
                                threshold.value = (int)i;
                        }
                        continue;
                    }

                    else if (kind == ThresholdKind.MIN || kind == ThresholdKind.MAX)
                    {
                        // MIN and MAX rules compare the raw cell value against the sample.
                        if ( (ge && myVal >= sample) || (!ge && myVal > sample) )
                        {
                            if (threshold != null)
                                threshold.value = i;
                        }
                    }
                }

                // Reversal mirrors the index: with 3 rules, index 0 becomes 2 and index 2 becomes
                // 0.
                if (fillNode.getSource().isReversed() && threshold != null)
                    threshold.value = CurrencyData.sizeOf(fillNode.getSource().getLowerBound()) - threshold.value - 1;

                // With icon sets, the matched index selects an icon set entry, and that entry's
                // own index replaces threshold.value.
                if (fillNode.getSource().isCustom())
                {
                    if (threshold != null)
                    {
                        IconSetRule2 irule;
                        irule = (IconSetRule2)CurrencyData.elementAt(fillNode.getSource().getCustomIcons(), threshold.value);
                        threshold.value = irule.getIndex();
                        if (rh != null)
                            rh.iconSet = irule.getIconSet();
                    }
                }

                else if (rh != null)
                    rh.iconSet = fillNode.getSource().getStyle();

                if (flag != null)
                    flag.enabled = fillNode.getSource().isShowValue();

                result = true;
             
            }
        }
        else
        {
            result = false;
        }
        CurrencyData.detachList(b);
        if (b != null)
        {
            b.release();
        }
        
        errBlock.release();
        address.release();
        return result;
    }
}
