/*
 * A command that holds one retained DayProfile child and releases it in onReleased. onChildChanged
 * swaps the child for a retained replacement when serial i is the child's own. Otherwise it passes
 * the change on to the child's replaceView.
 */
package formula;

class SingleChildCommand extends BaseCommand
{

   public DayProfile child;

   public SingleChildCommand(Document document, DayProfile profile, StringValue name)
   {
      super(document, name);
      child = null;
      DocumentLayoutHelper retained;
      if(profile != null)
      {
         retained = profile.retain();
      } else
      {
         retained = null;
      }
      child = (DayProfile)retained;
   }

   @Override
   public void onReleased()
   {
      if(child != null)
      {
         child.release();
         child = null;
      }
   }

   @Override
   public final void onChildChanged(int i, int j, DocumentLayoutHelper replacement, boolean flag)
   {
      // When the child is null, the change is ignored.
      if(child != null && i == child.serial)
      {
         child.release();
         DocumentLayoutHelper retained;
         if(replacement != null)
         {
            retained = replacement.retain();
         } else
         {
            retained = null;
         }
         child = (DayProfile)retained;
      } else if(child != null)
      {
         child.replaceView(i, j, replacement, flag);
      }
   }
}
