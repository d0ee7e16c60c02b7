/*
 * Reads a table row's w:trPr element. parseProperties caches the conditional style, the
 * justification and cantSplit. getCnfStyle, getHeightRule and getHeight query the element directly
 * on every call. The element is either attached by the owning Table4 or inserted by
 * ensureParagraphProperties. The getters use paragraphProperties without ensuring it, so it must
 * already be set before they are called.
 */
package formula;

final class RowProperties extends ParagraphPropertiesBase {
    /**
     * The owning row, whose properties element receives a new trPr when this object has to create
     * one.
     */
    private Table4 table = null;
    private CellConditionalStyle cnfStyle = null;
    private StringValue justification = null;
    private boolean cantSplit = false;

    public RowProperties(Table4 Table) {
        this.table = Table;
        this.cnfStyle = null;
        this.justification = null;
        this.cantSplit = false;
    }

    @Override
    public final void onReleased() {
        if (this.cnfStyle != null) {
            this.cnfStyle.release();
            this.cnfStyle = null;
        }
        if (this.justification != null) {
            this.justification.release();
            this.justification = null;
        }
    }

    /**
     * Index 0 places the new trPr before the row's other children. The qualifier comes from
     * getValue.
     */
    @Override
    public final void ensureParagraphProperties() {
        if (this.paragraphProperties == null) {
            StringValue trPr = getValue();
            this.paragraphProperties = this.table.properties.insertChildQualified(trPr, "trPr", false, 0);
        }
    }

    /**
     * Does nothing when there is no owning row. Otherwise the element is ensured first, so each
     * findChildNamed call has an element to search.
     */
    @Override
    public final void parseProperties() {
        if (this.table != null) {
            ensureParagraphProperties();
            XmlElement cnfStyleElem = this.paragraphProperties.findChildNamed("w:cnfStyle", 0);
            if (cnfStyleElem != null) {
                this.cnfStyle = new CellConditionalStyle(cnfStyleElem);
            }
            XmlElement jcElem = this.paragraphProperties.findChildNamed("w:jc", 0);
            if (jcElem != null) {
                ValueHolder valueHolder = new ValueHolder();
                jcElem.getAttributeValue("w:val", valueHolder);
                this.justification = (StringValue) valueHolder.take();
            }
            XmlElement cantSplitElem = this.paragraphProperties.findChildNamed("w:cantSplit", 0);
            if (cantSplitElem != null) {
                // Passes true as the default for a missing w:val.
                this.cantSplit = cantSplitElem.getBooleanAttribute("w:val", true);
            }
        }
    }

    /**
     * Reads w:val fresh from the element rather than using the cached cnfStyle. Returns null when
     * there is no w:cnfStyle child.
     */
    public final StringValue getCnfStyle() {
        StringValue stringValue = null;
        XmlElement cnfStyleElem = this.paragraphProperties.findChildNamed("w:cnfStyle", 0);
        if (cnfStyleElem != null) {
            ValueHolder valueHolder = new ValueHolder();
            cnfStyleElem.getAttributeValue("w:val", valueHolder);
            stringValue = (StringValue) valueHolder.take();
        }
        return stringValue;
    }

    /**
     * With no w:trHeight the result is AUTO. With an empty hRule or "atLeast" it is AT_LEAST, and
     * with "exact" it is EXACT. Any other text keeps the initial AUTO. Matching ignores case, and
     * the attribute string is released afterwards.
     */
    public final int getHeightRule() {
        int iB = RowHeightRule.AUTO;
        XmlElement trHeightElem = this.paragraphProperties.findChildNamed("w:trHeight", 0);
        if (trHeightElem != null) {
            ValueHolder valueHolder = new ValueHolder();
            trHeightElem.getAttributeValue("w:hRule", valueHolder);
            StringValue stringValue = (StringValue) valueHolder.take();
            if (CurrencyData.isEmpty(stringValue) || CurrencyData.equalsIgnoreCaseString(stringValue, "atLeast")) {
                iB = RowHeightRule.AT_LEAST;
            } else if (CurrencyData.equalsIgnoreCaseString(stringValue, "exact")) {
                iB = RowHeightRule.EXACT;
            } else if (CurrencyData.equalsIgnoreCaseString(stringValue, "auto")) {
                iB = RowHeightRule.AUTO;
            }
            if (stringValue != null) {
                stringValue.release();
            }
        }
        return iB;
    }

    /**
     * w:val is narrowed to short before the conversion, so 720 gives 0.5. An empty value, or no
     * trHeight element, gives 0.0.
     */
    public final double getHeight() {
        double dF = 0.0d;
        XmlElement trHeightElem = this.paragraphProperties.findChildNamed("w:trHeight", 0);
        if (trHeightElem != null) {
            ValueHolder valueHolder = new ValueHolder();
            trHeightElem.getAttributeValue("w:val", valueHolder);
            StringValue stringValue = (StringValue) valueHolder.take();
            if (!CurrencyData.isEmpty(stringValue)) {
                // twips to inches
                dF = ((short) stringValue.toInt()) / 1440.0d;
            }
            if (stringValue != null) {
                stringValue.release();
            }
        }
        return dF;
    }

    /**
     * ensureLoaded(false) runs first, so the cached cnfStyle and justification have been filled by
     * parseProperties before they are read.
     */
    public final EmptyProps buildLayout() {
        ensureLoaded(false);
        EmptyProps emptyProps = new EmptyProps();
        if (this.cnfStyle != null) {
            this.cnfStyle.getConditionalFormat();
        }
        ColorUtil.parseAlignment(this.justification);
        return emptyProps;
    }
}
