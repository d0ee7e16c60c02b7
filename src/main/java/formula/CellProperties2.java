/*
 * Reads and edits the properties element of a table cell, held in the inherited
 * paragraphProperties. parseProperties picks out the cnfStyle, tcW, vAlign, shd, vMerge and tcMar
 * children into wrappers or plain element references. toProperties calls ensureLoaded and then
 * combines those with any tcBorders sides into a new CellFormat. applyShading and removeShading
 * edit the shd child directly and keep the shading field pointing at it. onReleased frees the
 * wrappers and the vertical-align string; shading and verticalMerge are references into the tree
 * and are not released.
 */
package formula;

/**
 * Table cell properties
 * 
 * Represents the w:tcPr element of a table cell.
 * Stores cell width, margins, shading, vertical merge and vertical alignment.
 */

final class CellProperties2 extends ParagraphPropertiesBase {

    /**
     * Direct reference to the shd child, not owned: removeShading detaches it from the tree, and
     * onReleased leaves it alone.
     */
    private XmlElement shading;
    /**
     * Assigned straight from the search in parseProperties, so it is null whenever the element has
     * no vMerge child.
     */
    public XmlElement verticalMerge;
    private TableWidth width;
    private StringValue verticalAlign;
    private CellConditionalStyle conditionalStyle;
    private CellMargins margins;

	/**
	 * The parent cell is not stored; TableCell2 sets paragraphProperties afterwards, and every
	 * field stays null until parseProperties runs.
	 */
	public CellProperties2(TableCell2 parent)	{
		super();
		this.width = null;
		this.shading = null;
		this.verticalMerge = null;
		this.verticalAlign = null;
		this.conditionalStyle = null;
		this.margins = null;	
	}

	@Override
	public final void onReleased()	{
		if (this.width != null)	{
			this.width.release();
			this.width = null;
		}
		if (this.verticalAlign != null)	{
			this.verticalAlign.release();
			this.verticalAlign = null;
		}
		if (this.conditionalStyle != null)	{
			this.conditionalStyle.release();
			this.conditionalStyle = null;
		}
		if (this.margins != null)	{
			this.margins.release();
			this.margins = null;
		}	
	}

	// No-op - cell properties use the existing w:tcPr element
	@Override
	public final void ensureParagraphProperties()	{
	}

	// Parse properties from the existing w:tcPr element
	@Override
	public final void parseProperties() {
		XmlElement childElement;

		XmlElement paragraphProps = this.paragraphProperties;
		// Only the first cnfStyle is wrapped, and its attributes are not read until the wrapper's
		// getConditionalFormat is called.
		XmlElement cnfStyleElement = paragraphProps.findChildNamed("w:cnfStyle", 0);
		if (cnfStyleElement != null)	{
			this.conditionalStyle = new CellConditionalStyle(cnfStyleElement);		
		}
		paragraphProps = this.paragraphProperties;
		childElement = paragraphProps.findChildNamed("w:tcW", 0);
		if (childElement != null)	{
			this.width = new TableWidth();

			this.width.element = childElement;		
		}
		paragraphProps = this.paragraphProperties;
		childElement = paragraphProps.findChildNamed("w:vAlign", 0);
		if (childElement != null)	{
			ValueHolder alignVal = new ValueHolder();

			// The vAlign value taken from the holder is kept in verticalAlign and released in
			// onReleased.
			childElement.getAttributeValue("w:val", alignVal);
			this.verticalAlign = (StringValue)alignVal.take();		
		}
		paragraphProps = this.paragraphProperties;
		childElement = paragraphProps.findChildNamed("w:shd", 0);
		if (childElement != null)	{
			this.shading = childElement;		
		}
		paragraphProps = this.paragraphProperties;
		// Assigned without a null check, unlike the other children, so the field becomes null when
		// there is no vMerge child.
		this.verticalMerge = paragraphProps.findChildNamed("w:vMerge", 0);
		paragraphProps = this.paragraphProperties;
		childElement = paragraphProps.findChildNamed("w:tcMar", 0);
		if (childElement != null)	{
			this.margins = new CellMargins(childElement);		
		}	
	}

	// Apply shading to cell
	public final void applyShading(int foregroundColor, int backgroundColor, boolean autoForeground, boolean autoBackground, PatternStyle pattern) {
		// Reuses an existing w:shd or adds one after the tcPr's width and borders, as the schema
		// orders them, then writes w:val, w:color and w:fill.
		XmlElement paragraphProps = this.paragraphProperties;
		XmlElement newShading = paragraphProps.getOrAddNamedChild("w:shd", false);
		this.shading = newShading;

		newShading = this.shading;
		StringValue patternStr = ColorUtil.patternValue(pattern);
		newShading.setNamedAttribute("w:val", patternStr);

		newShading = this.shading;
		// With autoForeground true the color is the literal auto; otherwise the int is formatted
		// by toColorString. The temporary string is released once it has been set, and the fill
		// string below is handled the same way.
		StringValue colorStr = autoForeground != true ? XmlUtils.toColorString(foregroundColor, OrderedConstants.FIRST, true, false, false) : CurrencyData.copyStringOrDefault("auto", false);
		newShading.setNamedAttribute("w:color", colorStr);
		if (colorStr != null)	{
			colorStr.release();
		}

		newShading = this.shading;
		StringValue backgroundStr = autoBackground != true ? XmlUtils.toColorString(backgroundColor, OrderedConstants.FIRST, true, false, false) : CurrencyData.copyStringOrDefault("auto", false);
		newShading.setNamedAttribute("w:fill", backgroundStr);
		if (backgroundStr != null)	{
			backgroundStr.release();
		}	}

	// Remove shading
	public final void removeShading()	{
		// Does nothing when no shd was found or applied; clearing the field afterwards makes a
		// second call a no-op and makes toProperties skip shading.
		if (this.shading != null)	{
			XmlElement parent = this.paragraphProperties;
			parent.removeChild(this.shading);
			this.shading = null;
		}	}

	// Get cnfStyle w:val attribute
	public final StringValue getCnfStyleValue()	{
		// Searches the element again rather than using the conditionalStyle wrapper, so the result
		// does not depend on parseProperties having run; returns null when there is no cnfStyle
		// child.
		StringValue result = null;
		XmlElement childElement;

		XmlElement paragraphProps = this.paragraphProperties;
		childElement = paragraphProps.findChildNamed("w:cnfStyle", 0);
		if (childElement != null)	{
			ValueHolder styleVal = new ValueHolder();

			childElement.getAttributeValue("w:val", styleVal);
			result = (StringValue)styleVal.take();		
		}
		return result;
	}

	// Convert to format properties
	public final CellFormat toProperties() {
		// ensureLoaded comes first so the fields read below are filled. Each optional part that is
		// absent is simply not set on the CellFormat, except the vertical alignment, which is
		// always passed through verticalAlignOf, null included.
		this.ensureLoaded(false);
		CellFormat cellProps = new CellFormat();

		CellConditionalStyle condStyle = this.conditionalStyle;
		if (condStyle != null)	{
			cellProps.setFlags(condStyle.getConditionalFormat());
		}
		if (this.width != null)	{
			cellProps.setBorders(this.width.toLayoutWidth());
		}
		cellProps.setVerticalAlign(ColorUtil.verticalAlignOf(this.verticalAlign));
		CellMargins margins_ = this.margins;
		if (margins_ != null)	{
			// The four margins are read through the CellMargins getters, which search tcMar on the
			// first call; a missing side leaves its edge unset.
			BorderSet edgeProps = new BorderSet();
			TableWidth margin = margins_.getTop();
			if (margin != null)	{
				edgeProps.setTop(margin.toLayoutWidth());			
			}
			margin = margins_.getLeft();
			if (margin != null)	{
				edgeProps.setBottom(margin.toLayoutWidth());			
			}
			margin = margins_.getBottom();
			if (margin != null)	{
				edgeProps.setLeft(margin.toLayoutWidth());			
			}
			margin = margins_.getRight();
			if (margin != null)	{
				edgeProps.setRight(margin.toLayoutWidth());			
			}
			cellProps.setEdges(edgeProps);		
		}
		if (this.shading != null)	{
			// These starting values are what the ParagraphStyle receives for any holder that
			// extractPattern leaves unchanged.
			IntHolder2 foreground = new IntHolder2(-256);
			IntHolder2 background = new IntHolder2(-256);
			FlagHolder fgAuto = new FlagHolder(true);
			FlagHolder bgAuto = new FlagHolder(true);
			PatternProps pattern = new PatternProps(PatternStyle._dspt_clear);

			XmlElement shading_ = this.shading;
			XmlUtils.extractPattern(shading_, foreground, background, fgAuto, bgAuto, pattern);
			ParagraphStyle formatProps = new ParagraphStyle(foreground.value, background.value, fgAuto.enabled, bgAuto.enabled, pattern.pattern);
			cellProps.setMargins(formatProps);		
		}
		// The element's own namespace prefix is used to find tcBorders and its sides, not a fixed
		// w; ns is released only at the end, after the last of these lookups.
		StringValue ns = this.paragraphProperties.prefix();
		XmlElement tcBorders = this.paragraphProperties.findQualifiedChild(ns, "tcBorders", 0);

		if (tcBorders != null)	{
			// Each side found is loaded into a BorderProps2, turned into a BorderProps against
			// this borders object, stored in its own setter, and then both temporaries are
			// released. A side missing from tcBorders leaves its setter uncalled, and with no
			// tcBorders at all setShading is never called.
			PairedNodeV2 borders = new PairedNodeV2();
			XmlElement side = tcBorders.findQualifiedChild(ns, "top", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setPrimary(border);
				border.release();
				sideInfo.release();			
			}
			side = tcBorders.findQualifiedChild(ns, "left", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setSecondary(border);
				border.release();
				sideInfo.release();			
			}
			side = tcBorders.findQualifiedChild(ns, "bottom", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setTertiary(border);
				border.release();
				sideInfo.release();			
			}
			side = tcBorders.findQualifiedChild(ns, "right", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setQuaternary(border);
				border.release();
				sideInfo.release();			
			}
			side = tcBorders.findQualifiedChild(ns, "tl2br", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setLeft2(border);
				border.release();
				sideInfo.release();			
			}
			side = tcBorders.findQualifiedChild(ns, "tr2bl", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setRight2(border);
				border.release();
				sideInfo.release();			
			}
			side = tcBorders.findQualifiedChild(ns, "insideH", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setLeft(border);
				border.release();
				sideInfo.release();			
			}
			side = tcBorders.findQualifiedChild(ns, "insideV", 0);
			if (side != null)	{
				BorderProps2 sideInfo = new BorderProps2(ns, side);
				sideInfo.load();
				BorderProps border = ColorUtil.createBorder(borders, sideInfo);
				borders.setRight(border);
				border.release();
				sideInfo.release();			
			}
			cellProps.setShading(borders);		
		}
		if (ns != null)	{
			ns.release();		
		}
		CellFormat result = cellProps;
		return result;
	}

}
