/*
 * Finds a paragraph's style by trying sources in a fixed order: list bullet level, direct style,
 * derived style, parent paragraph, then the host frame when flag is set. Each source is tried at
 * most once per resolver. Repeated resolveStyle calls therefore continue down the chain, returning
 * null once every source has been tried.
 */
package formula;

class ShapeStyleResolver extends DocumentLayoutHelper {
    private Paragraph2 paragraph = null;    //   not retained
    private boolean flag = false;

    /**
     * One flag per source; once a flag is set, that source is never checked again by this
     * resolver.
     */
    private boolean listChecked = false;
    private boolean directChecked = false;
    private boolean parentChecked = false;
    private boolean defaultChecked = false;
    private boolean inheritChecked = false;

    public ShapeStyleResolver(/* not retained */Paragraph2 paragraph, boolean flag) {
        super();

        this.paragraph = paragraph;
        this.flag = flag;

        this.listChecked = false;
        this.directChecked = false;
        this.parentChecked = false;
        this.defaultChecked = false;
        this.inheritChecked = false;
    }

    @Override
    public void onReleased() {
    }

    public Paragraph2 resolveStyle() {
        Paragraph2 para = null;

        // For example, if the first call returns the direct style, the next call resumes at the
        // derived style.
        if(!this.listChecked) {
            //  check for list text style

            this.listChecked = true;

            DocumentLayoutHelper owner = this.paragraph.getOwner();
            if(owner instanceof Paragraph) {
                Document host = ((Paragraph)owner).getHost();
                if(host instanceof ListParagraph) {
                    TextStyleHolder bulletList = ((ListParagraph)host).bulletList;

                    // Only a BulletEntryList supplies a level style; other list types fall through
                    // to the next source.
                    if(bulletList instanceof BulletEntryList)
                        para = ((BulletEntryList)bulletList).getText(this.paragraph.level);
                }
            }
        }

        if((para == null) && !this.directChecked) {
            //  check for direct text style

            this.directChecked = true;

            TextStyleState state = this.paragraph.getStyle();
            if(state != null)
                para = state.getCharacterStyle();
        }

        if((para == null) && !this.parentChecked) {
            //  check for parent text style

            this.parentChecked = true;

            TextStyleState parentState = this.paragraph.getDerivedStyle();
            if(parentState != null)
                para = parentState.getCharacterStyle();
        }

        if((para == null) && !this.defaultChecked) {
            //  check for parent paragraph style

            this.defaultChecked = true;
            para = this.paragraph.getParentParagraph();
        }

        if((para == null) && !this.inheritChecked) {
            //  check for inherit style

            this.inheritChecked = true;

            // Without flag, this last step finds nothing and the chain ends with null.
            if(this.flag) {
                DocumentLayoutHelper owner = this.paragraph.getOwner();
                if(owner instanceof LayoutNode) {
                    Document host = ((LayoutNode)owner).getHost();
                    if(host != null)
                        para = host.frame;
                }
            }
        }

        return para;
    }
}
