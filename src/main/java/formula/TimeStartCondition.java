/*
 * Picks the child type for a start condition from a leading code: 0 gives IntTripleNodeB, 1 gives
 * IntTripleNodeA, 2 gives SlideAnimAtom, and other codes fail.
 */
package formula;

final class TimeStartCondition extends ChainRecord
{
    public TimeStartCondition()
    {
    }

    // Peeks at the code to pick the child type, then rewinds the stream.
    @Override
    public final boolean matchesSelf(ByteArraySource dic, DrawingState ds)
    {
        boolean b = true;
        int pos = dic.position;
        CodeRecord codeRecord = new CodeRecord();
        b = codeRecord.read(dic, ds);
        switch (codeRecord.code) {
        case 0:
            child = new IntTripleNodeB();
            break;
        case 1:
            child = new IntTripleNodeA();
            break;
        case 2:
            child =  new SlideAnimAtom();
            break;
        default:
            b = false;
        }
        if (b) {
            // Rewinding on success lets the chosen child read its own code, while a failed match
            // leaves the position after the code.
            dic.position = pos;
        } else {
            b = false;
        }
        codeRecord.release();
        return b;
    }
}
