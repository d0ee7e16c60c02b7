/*
 * Picks the child record for a slide-sync container from the record type code in the inherited
 * style. It recognises seven round-trip types and returns false for any other. Compared with
 * AtomFactory, it adds slide sync info and content master id. It leaves out original main master
 * id, content master info and text styles.
 */
package formula;

final class SlideSyncAtomFactory extends ChainAtom
{
    public SlideSyncAtomFactory()
    {
    }
    
    @Override
    public final boolean selectChild(ByteArraySource bytearraysource, DrawingState drawingstate)
    {
        boolean flag = false;
        // For an unlisted type, child is left untouched and the method returns false.
        switch(RecordTypes.fromCode(style.recordType))
        {
        case RT_RoundTripTheme12Atom:
            flag = true;
            child = new ThemeAtom();
            break;

        case RT_RoundTripColorMapping12Atom:
            flag = true;
            child = new RoundTripColorMapping();
            break;

        case RT_RoundTripCompositeMasterId12Atom:
            flag = true;
            child = new RoundTripCompositeMasterId();
            break;

        case RT_RoundTripSlideSyncInfo12:
            flag = true;
            child = new SlideSyncInfoAtom();
            break;

        case RT_RoundTripAnimationHashAtom12Atom:
            flag = true;
            child = new RoundTripAnimationHashAtom();
            break;

        case RT_RoundTripAnimationAtom12Atom:
            flag = true;
            child = new RoundTripAnimationAtom();
            break;

        case RT_RoundTripContentMasterId12Atom:
            flag = true;
            child = new RoundTripContentMasterId();
            break;
        }
        return flag;
    }
}
