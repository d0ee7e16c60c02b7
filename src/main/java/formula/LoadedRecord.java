package formula;

// ---------------------------------------------------------------------------
// Concrete subclass of TableStyleHolder providing a minimal instantiable
// specialisation.
// ---------------------------------------------------------------------------
final class LoadedRecord extends TableStyleHolder
{
    
    // -----------------------------------------------------------------------
    // Constructs a LoadedRecord binding to the given table style holder element.
    // -----------------------------------------------------------------------
    private LoadedRecord(
        final XmlElement holder
    ) {
        super(holder);
    }
    
    @Override()
    public final void onReleased() {
    }
    
    // -----------------------------------------------------------------------
    // Creates and initialises a LoadedRecord.
    // -----------------------------------------------------------------------
    public static LoadedRecord create(
        final XmlElement holder,
        final ShapeContext context
    ) {
        final LoadedRecord result = new LoadedRecord(holder);
        result.readAll(context);
        return result;
    }
}
