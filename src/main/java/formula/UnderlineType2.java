/*
 * Lists underline styles: none, single, double and the two accounting forms.
 */
package formula;

public enum UnderlineType2
{
    _ut_none(0),
    _ut_single(1),
    _ut_double(2),
    _ut_single_accounting(3),
    _ut_double_accounting(4);
    UnderlineType2(int index)
    {

    }
}
