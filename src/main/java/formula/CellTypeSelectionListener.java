/*
 * Handles a choice of cell type. The index is mapped to a DataCategory and set on the page. Only
 * the settings that category uses are then read from the page and posted in one NumberFormatting
 * change event. Settings the category does not use stay null in the event.
 */
package formula;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeSelectionListener implements IndexListener
{
    private CellTypePage page;

    public CellTypeSelectionListener(final CellTypePage cellTypeView)
    {
        super();
        this.page=cellTypeView;
    }

    @Override
    public final void accept(final int i)
    {
        DateFormatType datetimeStyle=null;
        // i indexes cellTypes directly; an index outside the array throws.
        final DataCategory category=this.page.cellTypes[i];
        // The page's cell type is set before its current values are read below.
        CellTypePage.setCellType(this.page, category);
        Integer decimalPlaces=null;
        NegativeNumberStyle negativeStyle=null;
        CurrencyFormat currency=null;
        Boolean useSeparator=null;
        ByteRange dateFormat=null;
        // Example: percentage sends only decimalPlaces. Currency sends decimalPlaces,
        // negativeStyle and currency, and date_time sends dateFormat and datetimeStyle. Auto, text
        // and any category not listed send only the category.
        switch (category)
        {
            case _dct_auto:
            case _dct_text:
            {
                break;
            }
            case _dct_number:
            {
                decimalPlaces=CellTypePage.decimalPlaces(this.page);
                useSeparator=CellTypePage._1000Separator(this.page);
                negativeStyle=CellTypePage.negativeNumbers(this.page);
                break;
            }
            case _dct_percentage:
            {
                decimalPlaces=CellTypePage.decimalPlaces(this.page);
                break;
            }
            case _dct_currency:
            {
                decimalPlaces=CellTypePage.decimalPlaces(this.page);
                negativeStyle=CellTypePage.negativeNumbers(this.page);
                currency=CellTypePage.currencySymbol(this.page);
                break;
            }
            case _dct_date:
            {
                dateFormat=CellTypePage.dateFormat(this.page);
                break;
            }
            case _dct_time:
            {
                datetimeStyle=CellTypePage.timeFormat(this.page);
                break;
            }
            case _dct_date_time:
            {
                dateFormat=CellTypePage.dateFormat(this.page);
                datetimeStyle=CellTypePage.timeFormat(this.page);
                break;
            }
            default:
            {
                break;
            }
        }
        CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE,category,decimalPlaces,negativeStyle,currency,useSeparator,dateFormat,datetimeStyle));
    }
}
