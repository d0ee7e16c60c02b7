package formula;

final class EntryRecord3 extends BaseColorElement {
    @Override
    public final void onReleased() {
    }

    private EntryRecord3(XmlElement element) {
        super(element);
    }

    /**
     * The constructor is private, so every instance comes out of here already parsed.
     */
    public static EntryRecord3 create(XmlElement element, ShapeContext context) {
        EntryRecord3 entry = new EntryRecord3(element);
        entry.parse(context);
        return entry;
    }
}
