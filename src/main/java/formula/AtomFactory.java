/*
 * Picks the child record object to build from the record type code held in the inherited style. It
 * returns true when that code is one of eight recognised round-trip atom types and false
 * otherwise. The byte source and drawing state are not read here.
 */
package formula;

final class AtomFactory extends ChainAtom
{
    public AtomFactory()
    {
    }
    
    @Override
    public final boolean selectChild(ByteArraySource bytearraysource, DrawingState drawingstate)
    {
        boolean flag = false;
        // For an unlisted type, child is left as it was and false is returned.
        switch(RecordTypes.fromCode(style.recordType))
        {
        case RT_RoundTripOriginalMainMasterId12Atom:
            flag = true;
            child = new OriginalMainMasterIdAtom();
            break;

        case RT_RoundTripTheme12Atom:
            flag = true;
            child = new ThemeAtom();
            break;

        case RT_RoundTripColorMapping12Atom:
            flag = true;
            child = new RoundTripColorMapping();
            break;

        case RT_RoundTripContentMasterInfo12Atom:
            flag = true;
            child = new RoundTripContentMasterInfo();
            break;

        case RT_RoundTripOArtTextStyles12Atom:
            flag = true;
            child = new OArtTextStylesAtom();
            break;

        case RT_RoundTripAnimationHashAtom12Atom:
            flag = true;
            child = new RoundTripAnimationHashAtom();
            break;

        case RT_RoundTripAnimationAtom12Atom:
            flag = true;
            child = new RoundTripAnimationAtom();
            break;

        case RT_RoundTripCompositeMasterId12Atom:
            flag = true;
            child = new RoundTripCompositeMasterId();
            break;
        }
        return flag;
    }
}
