package formula;

final class SetLineCapCommand extends FloatingItemAction
{

   private ConnectorType newValue;
   private ConnectorType previousValue;

   public SetLineCapCommand(Document document, FloatingShapeAnchor item, ConnectorType value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Connector Type")));
      newValue = value;
      previousValue = ConnectorType._ct_straight;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is ConnectorType._ct_straight.
      previousValue = floatingItem.getConnectorType();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setGeometryPreset(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setGeometryPreset(newValue);
      return true;
   }
}
