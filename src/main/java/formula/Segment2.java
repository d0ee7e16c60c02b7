/*
 * One row of a MeshShape: a row weight that MeshShape sums for cells spanning several rows, and an
 * owned list of ShapeContainer cells that addChild appends in order.
 */
package formula;

public final class Segment2
    extends DocumentLayoutHelper
    {
    public MeshShape owner     = null;
    public double weight      = 0.0;
    public ValueList children = null;

    
    public Segment2
      (
        MeshShape owner
      )
        {
            this.owner = owner;
            this.weight = 0.0;
            this.children = CurrencyData.newDefault();
        } /*constructor*/
  
    @Override
    public final void onReleased()
        {
            // Releases each cell before the list itself.
            CurrencyData.releaseItems(this.children);
            if (this.children != null)
            {
                this.children.release();
                this.children = null;
            }
        } /*onReleased*/

    public final ShapeContainer addChild
      (
        int columnSpan,
        boolean anchored,
        int rowSpan,
        boolean advance
      )
        {
            // The cell is owned by this row and released with it in onReleased.
            ShapeContainer p = new ShapeContainer(this);
            p.columnSpan = columnSpan;
            p.anchored = anchored;
            p.rowSpan = rowSpan;
            p.advance = advance;
            CurrencyData.appendItem(this.children, p, false);
            return p;
        } /*addChild*/

    public final ShapeContainer getChild
      (
        int index
      )
        {
            return (ShapeContainer)CurrencyData.itemAt(this.children,index);       
        } /*getChild*/

    public final DocumentLayoutHelper getOwner()
        {
            // Returns the owning mesh's effective parent, not the mesh itself; owner must be
            // non-null.
            return this.owner.getEffectiveParent();
        } /*getOwner*/
   
}
