/*
 * Track-changes actions carried by TrackEvent: tracking, accept all or reject all.
 */
package formula;

public enum TrackChangesAction
{
  TRACKCHANGES,
  ACCEPT_ALL,
  REJECT_ALL
}
