/*
 * Wraps an event kind in an ObjectHolder and keeps no other fields.
 */
package formula;

public class BooleanEvent extends ObjectHolder
{
    public BooleanEvent(EventKind kind, Boolean fixed)
    {
      super(kind);
    }
}
