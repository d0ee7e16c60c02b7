/*
 * Event wrapping one track-changes action and nothing else.
 */
package formula;

public class TrackEvent extends ObjectHolder
{
    public TrackEvent(TrackChangesAction action)
    {
      super(action);
    }

}
