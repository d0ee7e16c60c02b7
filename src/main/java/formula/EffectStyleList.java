/*
 * Scans an element's direct children once, without parseChildren and without a context, and wraps
 * each recognized child in a SimpleContainer. The wrappers hold the child elements unparsed.
 */
package formula;

/**
 * Effect style with effectDag, effectLst and ln children kept as SimpleContainer wrappers. Each stays
 * null when absent.
 */
final class EffectStyleList extends ShapeOptionReader
{
    private SimpleContainer effectDag = null;

    private SimpleContainer effectLst = null;

    private SimpleContainer ln = null;
    
    private EffectStyleList(XmlElement model)
    {
        super(model);
        effectDag = null;
        effectLst = null;
        ln = null;
    }
    
    @Override public final void onReleased()
    {
        if (effectDag != null)
        {
            effectDag.release();
            effectDag = null;
        }
        if (effectLst != null)
        {
            effectLst.release();
            effectLst = null;
        }
        if (ln != null)
        {
            ln.release();
            ln = null;
        }
    }
    
    /**
     * Walks model.children by index using sizeOf and itemAt. Unrecognized children are skipped,
     * and for a repeated name the last one wins.
     */
    public static EffectStyleList parse(XmlElement model)
    {
        EffectStyleList v = new EffectStyleList(model);
        ValueList list = model.children;
        int j = CurrencyData.sizeOf(list);
        for (int k = 0; k < j; k++)
        {
            XmlElement xmlnode = CurrencyData.itemAt(list, k);
            if (xmlnode.equalsString("dgm:effectDag"))
            {
                v.effectDag = new SimpleContainer(xmlnode);
                // continue skips the remaining name tests once a child has matched.
                continue;
            }
            if (xmlnode.equalsString("dgm:effectLst"))
            {
                v.effectLst = new SimpleContainer(xmlnode);
                continue;
            }
            if (xmlnode.equalsString("dgm:ln"))
            {
                v.ln = new SimpleContainer(xmlnode);
            }
        }
        return v;
    }
}
