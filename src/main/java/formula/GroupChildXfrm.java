/*
 * Transform node for a group's child space that adds two optional children, a:chExt and a:chOff,
 * to the base transform. Instances come only from the static read, which wraps the element and
 * calls readAll. readComplex picks out the two element names and hands any other element to the
 * base class.
 */
package formula;

final class GroupChildXfrm extends ShapeTransform
   {
   
   private ShapeOffsetElement chExt = null;
   private XYSeriesRecord chOff = null;
   
   /**
    * Private so that instances are built through read.
    */
   private GroupChildXfrm(XmlElement rootNode)
      {
      super(rootNode);
      this.chExt = null;
      this.chOff = null;
      }
   
   @Override
   public final void onReleased()
      {
      // Each child present is released and its field nulled, so a second release does nothing
      // more.
      if (this.chExt != null)
         {
         this.chExt.release();
         this.chExt = null;
         }
      if (this.chOff != null)
         {
         this.chOff.release();
         this.chOff = null;
         }
      }

   public static GroupChildXfrm read(XmlElement rootNode, ShapeContext context)
      {
      GroupChildXfrm item = new GroupChildXfrm(rootNode);
      item.readAll(context);
      return item;
      }
   
   @Override
   public final boolean readComplex(XmlElement rootNode, ShapeContext context)
      {
      boolean match = true;
      if (rootNode.equalsString("a:chExt"))
         { this.chExt = ShapeOffsetElement.create(rootNode, context); }
      else if (rootNode.equalsString("a:chOff"))
         { this.chOff = XYSeriesRecord.create(rootNode, context); }
      else
         { match = super.readComplex(rootNode, context); }
      return match;
      }
   
   }
