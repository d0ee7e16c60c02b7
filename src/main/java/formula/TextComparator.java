/*
 * Casts both operands to StringValue and returns 1 or -1 when StringValue.compareValues does, and
 * 0 for any other result.
 */
package formula;

final class TextComparator extends ValueComparator
{
    @Override
    public final int compareValues(DocumentLayoutHelper op1, DocumentLayoutHelper op2)
    {
        int cmp = ((StringValue) op1).compareValues((StringValue) op2);

        if (cmp == 1)
            return 1;
        else if (cmp == -1)
            return -1;

        return 0;
    }
}
