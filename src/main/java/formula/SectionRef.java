/*
 * Pairs a section with an int position; the section is retained on construction and released once
 * in onReleased, and a null section stays null.
 */
package formula;

final class SectionRef extends DocumentLayoutHelper
{
    public Section section;
    public int index;
    public SectionRef(Section section, int cp)
    {
        this.section = section != null ? (Section)section.retain() : null;
        this.index = cp;
    
    }
    
    @Override
    public void onReleased()
    {
        if(this.section != null)
        {
            this.section.release();
            this.section = null;
        }
    
    }
    
}
