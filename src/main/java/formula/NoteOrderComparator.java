/*
 * Orders note references by their start position and reduces the difference to -1, 0 or 1.
 */
package formula;

final class NoteOrderComparator extends ValueComparator
{
    @Override
    public final int compareValues(DocumentLayoutHelper ref1, DocumentLayoutHelper ref2)
    {
        // Both arguments must be NoteReferenceShape. Example: starts of 5 and 9 give -1.
        int pos1 = ((NoteReferenceShape)ref1).getStart();
        int pos2 = ((NoteReferenceShape)ref2).getStart();
        if (pos1 < pos2)
            pos1 = -1;
        else if (pos1 > pos2)
            pos1 = 1;
        else
            pos1 = 0;
        return pos1;
    }
}
