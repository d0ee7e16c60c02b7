/*
 * Holds a name with enabled and text flags; the copy constructor keeps a link to the given parent
 * and copies its name, enabled and both flags. setName marks the text as custom and sets
 * isHeaderOrFooter only when the name is one of the eight header or footer names; the no-argument
 * constructor leaves the name null and every flag false.
 */
package formula;

final class SectionProperties
{

    public SectionProperties()
    {
        parent = null;
    }

    public SectionProperties(SectionProperties parent)
    {
        this.parent = parent;
        enabled = parent.enabled;
        hasCustomText = parent.hasCustomText;
        name = parent.name;
        isHeaderOrFooter = parent.isHeaderOrFooter;
    }

    public final void setName(String name)
    {
        this.name = name;
        hasCustomText = true;
        isHeaderOrFooter = matchesName("header") || matchesName("headerf") || matchesName("headerl") || matchesName("headerr") || matchesName("footer") || matchesName("footerf") || matchesName("footerl") || matchesName("footerr");
    }

    public final boolean isDefaultText()
    {
        return !hasCustomText;
    }

    public final boolean matchesName(String test)
    {
        return test.equals(name);
    }

    String name;
    boolean enabled;
    final SectionProperties parent;
    private boolean hasCustomText;
    boolean isHeaderOrFooter;
}
