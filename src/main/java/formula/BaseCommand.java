/*
 * Base for undoable document commands whose subclasses supply undo and execute. acceptsChild runs
 * undo and allowsChild runs execute, each with document updates suspended and the inherited
 * context's enabled flag off. Afterwards it moves the record's header ends to the top node and
 * restores both states. onChanged runs the afterRun hook under the same suspension, and
 * getEditorModel returns the document host when it is a ShapeGroup.
 */
package formula;

class BaseCommand extends ContainerNode2
{

   /**
    * Document every command acts on; its updates are suspended around each undo, execute and
    * afterRun.
    */
   public Document context2;

   public BaseCommand(Document document, StringValue name)
   {
      super(name);
      context2 = null;
      context2 = document;
   }

   @Override
   public void onReleased()
   {
   }

   @Override
   public void onChanged()
   {
      // The value the first call returns is handed back to the second, so the document goes back
      // to the state the first call reported.
      boolean flag = context2.suspendUpdates(true);
      afterRun();
      context2.suspendUpdates(flag);
   }

   public void afterRun()
   {
   }

   /**
    * Runs undo() with updates suspended and recording off, then restores both. A null marker
    * gets a fresh record. Otherwise the marker is retained here and released at the end.
    */
   @Override
   public final boolean acceptsChild(NodeMarker marker)
   {
      boolean recording;
      TextDocumentRecord record;
      boolean result = false;
      recording = false;
      if(marker == null)
      {
         record = new TextDocumentRecord();
      } else
      {
         DocumentLayoutHelper retained;
         if(marker == null)
         {
            retained = null;
         } else
         {
            retained = marker.retain();
         }
         record = (TextDocumentRecord)retained;
      }
      boolean suspended = context2.suspendUpdates(true);
      // Without a context the recording flag is neither read nor changed.
      if(context != null)
         recording = context.setEnabled(false);
      result = undo(record);
      if(context != null)
         context.setEnabled(recording);
      if(record != null && record.header != null)
      {
         record.header.start.moveToTopNode();
         record.header.end.moveToTopNode();
      }
      context2.suspendUpdates(suspended);
      // The record is released whether it was made fresh or retained from the marker.
      if(record != null)
         record.release();
      return result;
   }

   public boolean undo(TextDocumentRecord record)
   {
      return false;
   }

   @Override
   public final boolean allowsChild(NodeMarker marker)
   {
      // The marker is cast, not retained, and is never released here, so ownership stays with the
      // caller.
      TextDocumentRecord record = (TextDocumentRecord)marker;
      boolean suspended = context2.suspendUpdates(true);
      boolean recording = context.setEnabled(false);
      boolean result = execute(record);
      context.setEnabled(recording);
      if(record != null && record.header != null)
      {
         record.header.start.moveToTopNode();
         record.header.end.moveToTopNode();
      }
      context2.suspendUpdates(suspended);
      return result;
   }

   public boolean execute(TextDocumentRecord record)
   {
      return false;
   }

   public final ShapeGroup getEditorModel()
   {
      BaseDocument host = context2.getHost();
      ShapeGroup shapeGroup;
      if(host instanceof ShapeGroup)
      {
         shapeGroup = (ShapeGroup)host;
      } else
      {
         shapeGroup = null;
      }
      return shapeGroup;
   }
}
