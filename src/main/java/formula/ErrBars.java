/*
 * Parses error-bar settings by dispatching children on tag name. The plus and minus values use
 * different reference types, and any other child goes to the inherited readComplex.
 */
package formula;

final class ErrBars extends ValueElement2 {
    /**
     * plus and minus are both optional and stay null when their child element is absent. Each is
     * owned here and released in onReleased.
     */
    public NumRefHolder plus = null;
    public SeriesNumericReference minus = null;
    
    private ErrBars(XmlElement xmlEl) {
        super(xmlEl);
        
        this.plus = null;
        this.minus = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.plus!=null) {
            this.plus.release();
            this.plus = null;}
        if (this.minus!=null) {
            this.minus.release();
            this.minus = null;}
    }
    
    public static ErrBars parse(XmlElement xmlEl, ShapeContext context) {
        ErrBars obj = new ErrBars(xmlEl);
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = CurrencyData.itemAt(values, index);
            // The plus child is parsed by NumRefHolder and the minus child by
            // SeriesNumericReference, so the two fields do not share a type.
            if (((CharSpan)childEl).equalsString("c:plus")) {
                obj.plus = NumRefHolder.parse(childEl, context);}
            else if (((CharSpan)childEl).equalsString("c:minus")) {
                obj.minus = SeriesNumericReference.parse(childEl, context);}
            else {
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
