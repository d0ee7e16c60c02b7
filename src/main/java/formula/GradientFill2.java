/*
 * Reads a gradient fill from an XML element on first use: five position or angle numbers, a linear
 * or path type, and a list of GradientStop2 children. Every getter triggers the one-time load, and
 * sameAs compares two fills through those getters.
 */
package formula;

final class GradientFill2 extends DocumentLayoutHelper
{
    private XmlElement element;
    private boolean loaded;

    private double bottom;
    private double degree;
    private double left;
    private double right;
    private double top;
    private int type;           // linear (0), path (1)
    private ValueList stops;
    
    /**
     * Only stores the element; attributes are not read until a getter or sameAs calls load.
     */
    public GradientFill2(XmlElement elem)
    {
        this.element = elem;
        
        this.loaded = false;
        this.bottom = 0.0;
        this.degree = 0;
        this.left = 0.0;
        this.right = 0.0;
        this.top = 0.0;
        this.type = 0;

        this.stops = CurrencyData.newDefault();
    }
    
    @Override
    public final void onReleased()
    {
        CurrencyData.releaseList(this.stops);
        if (this.stops != null)
        {
            this.stops.release();
            this.stops = null;
        }
    }
    
    private void load()
    {
        // The flag is raised first, so load runs once even if parsing later stops part way.
        if (!this.loaded)
        {
            this.loaded = true;
            
            StringValue sv;
            
            // An absent attribute leaves the constructor's zero value in place.
            sv = this.element.getAttributeString("bottom");
            if (sv != null) this.bottom = sv.toDouble();
            if (sv != null) sv.release();
            
            sv = this.element.getAttributeString("degree");
            if (sv != null) this.degree = sv.toDouble();
            if (sv != null) sv.release();

            sv = this.element.getAttributeString("left");
            if (sv != null) this.left = sv.toDouble();
            if (sv != null) sv.release();

            sv = this.element.getAttributeString("right");
            if (sv != null) this.right = sv.toDouble();
            if (sv != null) sv.release();

            sv = this.element.getAttributeString("top");
            if (sv != null) this.top = sv.toDouble();
            if (sv != null) sv.release();

            sv = this.element.getAttributeString("type");
            // An unknown type value keeps linear (0).
            if (sv != null)
            {
                if (CurrencyData.equalsIgnoreCaseString(sv, "linear"))
                    this.type = 0;
                else if (CurrencyData.equalsIgnoreCaseString(sv, "path"))
                    this.type = 1;
            }
            if (sv != null) sv.release();
            
            ValueList elems = this.element.children;
            int n = CurrencyData.countOf(elems);
            for (int i = 0; i < n; i++)
            {
                XmlElement elem = CurrencyData.itemAt(elems, i);
                // Only stop children become GradientStop2 entries, kept in document order.
                if (elem.equalsString("stop"))
                {
                    GradientStop2 f = new GradientStop2(elem);
                    CurrencyData.appendItem(this.stops, f, false);
                }
            }
        }
    }
    
    /**
     * Scalars must match exactly, and stops must have equal counts with each stop here matching
     * some stop in rhs, in any order; stops A, A against A, B gives true, since both A entries
     * find the A in rhs.
     */
    public final boolean sameAs(GradientFill2 rhs)
    {
        this.load();
        
        boolean same = true;
        int n;
        
        // A null rhs makes same false, so every later test is skipped by the same && guard.
        if (rhs == null)
            same = false;
        
        if (same && this.bottom != rhs.getBottom())
            same = false;
        
        if (same && this.degree != rhs.getDegree())
            same = false;
        
        if (same && this.left != rhs.getLeft())
            same = false;
        
        if (same && this.right != rhs.getRight())
            same = false;
        
        if (same && this.top != rhs.getTop())
            same = false;
        
        if (same && this.type != rhs.getType())
            same = false;
        
        n = CurrencyData.countOf(this.stops);
        if (same && n != CurrencyData.countOf(rhs.getStops()))
            same = false;
        
        if (same && n > 0)
        {
            for (int i = 0; i < n; i++)
            {
                GradientStop2 stop = CurrencyData.itemAt(this.stops, i);

                int m = CurrencyData.countOf(rhs.getStops());
                
                boolean found = false;
                for (int j = 0; j < m; j++)
                {
                    GradientStop2 rstop = CurrencyData.itemAt(rhs.getStops(), j);
                    if (stop.matches(rstop))
                    {
                        found = true;
                        break;
                    }
                }
                // Returns at the first stop with no match in rhs.
                if (!found)
                    return false;
            }
        }
        
        return same;
    }
    
    public final double getBottom()
    {
        this.load();
        return this.bottom;
    }
    
    public final double getDegree()
    {
        this.load();
        return this.degree;
    }
    
    public final double getLeft()
    {
        this.load();
        return this.left;
    }
    
    public final double getRight()
    {
        this.load();
        return this.right;
    }
    
    public final double getTop()
    {
        this.load();
        return this.top;
    }
    
    public final int getType()
    {
        this.load();
        return this.type;
    }
    
    public final ArgList getStops()
    {
        this.load();
        return this.stops;
    }
}
