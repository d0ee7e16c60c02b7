/*
 * A SlideTransition that also implements EmptyMarker and adds no members.
 */
package formula;

public class TransitionBase extends SlideTransition implements EmptyMarker
{
}
