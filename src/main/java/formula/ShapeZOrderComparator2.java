/*
 * Orders z-order entries by each shape's z-order plus the entry's offset, in ascending order.
 */
package formula;

final class ShapeZOrderComparator2 extends ValueComparator
{
    @Override
    public final int compareValues(DocumentLayoutHelper lhs, DocumentLayoutHelper rhs)
    {
        int ret = 0;
        ShapeZOrderEntry spca_lhs = (ShapeZOrderEntry) lhs;
        ShapeZOrderEntry spca_rhs = (ShapeZOrderEntry) rhs;
        int lhsZOrder = spca_lhs.shape.getZOrder() + spca_lhs.offset;
        int rhsZOrder = spca_rhs.shape.getZOrder() + spca_rhs.offset;
        // Comparing rather than subtracting keeps the sign right. For example, z-order 3 with
        // offset 1 gives 4, which against 5 yields -1, and equal sums yield 0.
        if ( lhsZOrder < rhsZOrder )
            ret = -1;
        else if ( lhsZOrder > rhsZOrder )
            ret = 1;
        return ret;
    }
}
