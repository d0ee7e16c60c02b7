/*
 * Wraps an XmlElement as a PassthroughAttrElement that is created only through create. create runs
 * initialize with the shape context before returning the object.
 */
package formula;

final class ConstructedPart extends PassthroughAttrElement
   {
   private ConstructedPart( XmlElement elm )
      {
      super( elm );
      }

   @ Override
   public final void onReleased()
      {
      }

   public static ConstructedPart create( XmlElement elm, ShapeContext ctx )
      {
      ConstructedPart a = new ConstructedPart( elm );
      a.initialize( ctx );
      return a;
      }
   }
