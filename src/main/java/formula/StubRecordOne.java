/*
 * BaseRecord subclass that adds no fields and releases nothing.
 */
package formula;

public class StubRecordOne extends BaseRecord
{
    public StubRecordOne()
    {
    }
    
    @Override
    public void onReleased()
    {
        // do nothing
    }
}
