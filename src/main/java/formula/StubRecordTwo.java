/*
 * BaseRecord subclass that adds no fields and releases nothing.
 */
package formula;

public class StubRecordTwo extends BaseRecord
{
    public StubRecordTwo()
    {
    }
    
    @Override
    public void onReleased()
    {
        // do nothing
    }
    
}
