/*
 * Resolves the second child of the match state as an Expression, marks it parenthesized, and
 * returns it.
 */
package formula;

final class ObjectCreator extends Resolver
{
    public ObjectCreator()
    {
    }

    @Override
    public final DocumentLayoutHelper resolve(StringValue fieldName, MatchState ms, Marker2 err)
    {
        MatchState argExt = CurrencyData.childAt(ms.children, 1);
        Expression arg = (Expression)argExt.resolve(fieldName, err);
        arg.parenthesized = true;
        return arg;
    }
}
