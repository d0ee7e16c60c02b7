/*
 * BaseRecord subclass that adds no fields and releases nothing.
 */
package formula;

public class StubRecordThree extends BaseRecord
{
    public StubRecordThree()
    {
    }
    
    @Override
    public void onReleased()
    {
        // do nothing
    }
}
