/*
 * Names four sheet kinds; the constructor's int argument is not stored.
 */
package formula;

public enum SheetType2
{
    _xls_worksheet(0),
    _xls_dialogsheet(1),
    _xls_chartsheet(2),
    _xls_macrosheet(3);

    SheetType2(int value) {}
}
