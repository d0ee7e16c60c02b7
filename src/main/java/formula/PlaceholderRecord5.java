/*
 * A list node type whose release step does nothing.
 */
package formula;

class PlaceholderRecord5 extends NodeList2
{
    public PlaceholderRecord5()
    {
    }
    
    public void onReleased()
    {
    }
}
