/*
 * Holds a shape's brush, fill, line and shadow style codes, arrow direction and two flag words. It
 * also owns a list of elements and one extra reference. onReleased releases every listed element,
 * the list itself and the extra reference.
 */
package formula;

public class ShapeData extends DocumentLayoutHelper {
    public ShapeBase2 brush = null;
    public int fillType = LayoutConstants.FIRST;
    public int lineStyle = LineStyleConstants.FIRST;
    public int shadowStyle = ShadowStyleConstants.FIRST;
    public AnimationEffectDirection arrowDirection = AnimationEffectDirection.AED_None;
    private DocumentLayoutHelper ownedRef = null;
    public int mainFlags = 0;
    public int extraFlags = 0;
    private ValueList elements = null;

    public ShapeData() {
        this.brush = null;
        this.fillType = LayoutConstants.FIRST;
        this.lineStyle = LineStyleConstants.FIRST;
        this.shadowStyle = ShadowStyleConstants.FIRST;
        this.arrowDirection = AnimationEffectDirection.AED_None;
        this.ownedRef = null;
        this.mainFlags = 0;
        this.extraFlags = 0;
        this.elements = CurrencyData.newDefault();
    }

    @Override
    public void onReleased() {
        CurrencyData.releaseAll(this.elements);
        if (this.elements != null) {
            this.elements.release();
            this.elements = null;
        }
        if (this.ownedRef != null) {
            this.ownedRef.release();
            this.ownedRef = null;
        }
    }

    public final AnchoredElement getFirstElement() {
        return (AnchoredElement) CurrencyData.elementAt(this.elements, 0);
    }

    /**
     * After storing elem in slot 0, this releases one reference to it, so the call consumes the
     * caller's reference.
     */
    public final void setFirstElement(final AnchoredElement elem) {
        CurrencyData.setItem(this.elements, 0, elem);
        if (elem != null) {
            elem.release();
        }
    }

    public final void setOwnedRef(final DocumentLayoutHelper ref) {
        // Passing the object already held does nothing, which avoids releasing it before retaining
        // it again. Otherwise the old object is released and the new one retained.
        if (this.ownedRef != ref) {
            if (this.ownedRef != null) {
                this.ownedRef.release();
                this.ownedRef = null;
            }
            this.ownedRef = (DocumentLayoutHelper) ref.retain();
        }
    }
}
