/*
 * Records which group began matching at which cursor position and under which TriBool mode, so
 * PatternGroup can spot a re-entry.
 */
package formula;

final class Marker3 extends DocumentLayoutHelper
{
    public PatternGroup owner = null;
    public int index = 0;
    public TriBool result = TriBool._invalid_bool;
    
    public Marker3(PatternGroup aOwner, int aIndex, TriBool aResult)
    {
        super();
        owner = aOwner;
        index = aIndex;
        result = aResult;
    }
}
