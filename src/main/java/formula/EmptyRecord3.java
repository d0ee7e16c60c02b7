/*
 * Adds nothing to ExtraRecord: read and size3 return exactly what the base methods return, and
 * onReleased has nothing of its own to free.
 */
package formula;

// ---------------------------------------------------------------------------
// Record adding no fields to ExtraRecord.
// ---------------------------------------------------------------------------
public final class EmptyRecord3 extends ExtraRecord
{
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        return super.read(reader);
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();  
        return result;
    }

}
