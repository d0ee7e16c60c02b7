package formula;

/**
 * Base of the binary slide contexts (TextRunContext). It keeps the shape-property converter it
 * reads for and the shape being built. What a context does not handle itself goes up the parent
 * chain to the nearest enclosing context, as ShapeVisitor.handleRecord does with records.
 */
class RenderContext extends NullVisitor {
   public ShapePropertyCodec source;
   public Shape2 shape;
   public ShapeGroup3 group;

   public RenderContext(ShapePropertyCodec source) {
      this.source = source;
      this.shape = null;
   }

   /**
    * Frees what the context owns; runs when the last reference goes.
    */
   public void dispose() {
   }

   @Override
   public void onReleased() {
      this.dispose();
      super.onReleased();
   }

   private RenderContext enclosing() {
      return this.parent != null && this.parent.parent instanceof RenderContext ? (RenderContext)this.parent.parent : null;
   }

   /**
    * The shape being built: this context's own, or else the enclosing context's.
    */
   public Shape2 getShape() {
      Shape2 result = this.shape;
      if (result == null && this.enclosing() != null) {
         result = this.enclosing().getShape();
      }

      return result;
   }

   /**
    * The group that new shapes go into: this context's own, or else the enclosing context's; null
    * puts them on the layer's top level.
    */
   public ShapeGroup3 currentGroup() {
      ShapeGroup3 result = this.group;
      if (result == null && this.enclosing() != null) {
         result = this.enclosing().currentGroup();
      }

      return result;
   }

   public void setGroup(ShapeGroup3 group) {
      this.group = group;
   }

   /**
    * A group's records have ended: its shapes are done, and later shapes go into the group that
    * holds it (none when it is a top-level group).
    */
   public void resetState() {
      this.shape = null;
      if (this.group != null) {
         this.group = this.group.parent instanceof ShapeGroup3 ? (ShapeGroup3)this.group.parent : null;
      }
   }

   @Override
   public boolean handleRecord(DocumentLayoutHelper record, byte[] data, IntHolder2 offset) {
      return this.readData(record, data, offset);
   }

   /**
    * A shape property with its data; false when no context on the chain takes it.
    */
   public boolean readData(DocumentLayoutHelper record, byte[] data, IntHolder2 offset) {
      return super.handleRecord(record, data, offset);
   }

   /**
    * A shape property that names a picture of the blip store (its blip-id flag set, its value the
    * 1-based store index) lays that picture over the current fill. False for any other record.
    */
   protected final boolean readDataWithOptions(DocumentLayoutHelper record, byte[] data, IntHolder2 offset, TextRunCollection blips) {
      boolean attached = false;
      Shape2 target = this.getShape();
      if (record instanceof TextPropertyRecord && blips != null && target != null) {
         TextPropertyRecord property = (TextPropertyRecord)record;
         int index = property.length - 1;
         if (property.charInfo.flagBit14 && !property.charInfo.flagBit15 && index >= 0 && index < CurrencyData.sizeOf(blips.runs)) {
            EscherBlipRecord blip = blips.getRun(index);
            attached = blip != null && this.attachOverlay(target, blip);
         }
      }

      return attached;
   }

   public void applyScale(Shape2 shape, int handle, double value) {
      if (this.enclosing() != null) {
         this.enclosing().applyScale(shape, handle, value);
      }
   }

   /**
    * True when a context on the chain laid the picture over a fill.
    */
   public boolean attachOverlay(ShapeBase2 shape, EscherBlipRecord blip) {
      return this.enclosing() != null && this.enclosing().attachOverlay(shape, blip);
   }

   /**
    * The colour as RGBA; without an enclosing context a scheme colour cannot be looked up, so the
    * colour's own red, green and blue are used.
    */
   public int resolveColor(ColorProperty color) {
      return this.enclosing() != null ? this.enclosing().resolveColor(color) : XmlUtils.resolveColor(color, null);
   }

   public void renderText(ImageFrame frame, StringValue text) {
      if (this.enclosing() != null) {
         this.enclosing().renderText(frame, text);
      }
   }
}
