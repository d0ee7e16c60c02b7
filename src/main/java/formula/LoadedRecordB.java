package formula;

// ---------------------------------------------------------------------------
// Concrete subclass of TableStyleHolder providing a minimal instantiable
// specialisation.
// ---------------------------------------------------------------------------
final class LoadedRecordB extends TableStyleHolder
{
    
    // -----------------------------------------------------------------------
    // Constructs a LoadedRecordB binding to the given table style holder element.
    // -----------------------------------------------------------------------
    private LoadedRecordB(
        final XmlElement holder
    ) {
        super(holder);
    }
    
    @Override()
    public final void onReleased() {
    }
    
    // -----------------------------------------------------------------------
    // Creates and initialises a LoadedRecordB.
    // -----------------------------------------------------------------------
    public static LoadedRecordB create(
        final XmlElement holder,
        final ShapeContext context
    ) {
        final LoadedRecordB result = new LoadedRecordB(holder);
        result.readAll(context);
        return result;
    }
}
