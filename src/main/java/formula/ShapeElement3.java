/*
 * Wraps one drawing or VML object element from a word-processing document, plus an optional
 * enclosing run, and reads a shape's geometry and styling from it. DrawingML content is reached
 * through lazily parsed wp:inline or wp:anchor wrappers. Their a:graphicData is cached and then
 * searched for picture, chart, diagram and blip children. VML content goes through
 * ColorUtil.elementOf and the shape's CSS-like style attribute. targetIndex picks which shape
 * inside graphicData, counting into nested groups, the style and property lookups address; most
 * cached lookups are kept once found, so set element, run and targetIndex before the first getter
 * call.
 */
package formula;

public final class ShapeElement3 extends DocumentLayoutHelper {
    /**
     * Passed in by the constructor and never read here; kept so other code can reach the owning
     * context.
     */
    public Tail2 context = null;
    /**
     * The w:drawing, w:object, w:pict or VML element being described; nearly every reader returns
     * defaults when it is null.
     */
    public XmlElement element = null;
    /**
     * Parsed wrapper for wp:inline, built on first use and released in onReleased; an absent child
     * leaves it null, so the search repeats on each call.
     */
    private InlineDrawing inlineShape = null;
    private InlineDrawing anchorShape = null;
    private XmlElement graphicData = null;
    private XmlElement picture = null;
    private XmlElement blipFill = null;
    private XmlElement blip = null;
    private XmlElement shapeProperties = null;
    private XmlElement style = null;
    /**
     * Enclosing run, used as a second place to look for w:drawing when element itself has no
     * wp:inline child.
     */
    public XmlElement run = null;
    private XmlElement transform = null;
    private XmlElement extent = null;
    private XmlElement chart = null;
    private XmlElement diagramRelIds = null;
    /**
     * Zero-based position of the wanted shape among the counted children of graphicData, as
     * numbered by findGraphic and findInGroup.
     */
    public int targetIndex = 0;

    /**
     * Only the two parsed wrappers are released and cleared; the other cached child elements keep
     * their references, so they stay stale if element changes afterwards.
     */
    @Override  public final void onReleased() {
        if (inlineShape != null) { inlineShape.release(); inlineShape = null; }
        if (anchorShape != null) { anchorShape.release(); anchorShape = null; }
    }

    /**
     * Only context is taken from the arguments; every other field starts empty and must be
     * assigned by the caller before lookups are useful.
     */
    public ShapeElement3(Tail2 context, boolean flag) {
        this.context = context;
        this.element = null;
        this.style = null;
        this.run = null;
        this.inlineShape = null;
        this.anchorShape = null;
        this.graphicData = null;
        this.picture = null;
        this.blipFill = null;
        this.blip = null;
        this.shapeProperties = null;
        this.transform = null;
        this.extent = null;
        this.chart = null;
        this.diagramRelIds = null;
        this.targetIndex = 0;
    }

    /**
     * Looks first for wp:inline directly under element, then under the run's w:drawing child; the
     * result is cached only when one is found.
     */
    private InlineDrawing getInlineShape() {
        if (inlineShape == null && element != null) {
            XmlElement inlineNode = this.element.findChildNamed("wp:inline", 0);
            if (inlineNode != null) {
                inlineShape = InlineDrawing.read(inlineNode, null);
            } else if (run != null) {
                XmlElement drawing = this.run.findChildNamed("w:drawing", 0);
                if (drawing != null) {
                    XmlElement drawingInline = drawing.findChildNamed("wp:inline", 0);
                    if (drawingInline != null) {
                        this.inlineShape = InlineDrawing.read(drawingInline, null);
                    }
                }
            }
        }
        return this.inlineShape;
    }

    /**
     * Unlike the inline lookup there is no fallback to the run, so an anchor is found only as a
     * direct child of element.
     */
    public final InlineDrawing getAnchorShape() {
        if (anchorShape == null && element != null) {
            XmlElement anchorNode = this.element.findChildNamed("wp:anchor", 0);
            if (anchorNode != null) {
                this.anchorShape = InlineDrawing.read(anchorNode, null);
            }
        }
        return anchorShape;
    }

    public final XmlElement getInlineElement() {
        InlineDrawing inline = getInlineShape();
        // Returns the XML node the wrapper was parsed from, not the wrapper itself.
        return inline != null ? inline.source : null;
    }

    public final XmlElement getObjectElement() {
        // Non-null only when element itself is a w:object; no child search is done.
        return element != null && element.equalsString("w:object") ? this.element : null;
    }

    public final XmlElement getAnchorElement() {
        InlineDrawing anchor = getAnchorShape();
        return anchor != null ? anchor.source : null;
    }

    /**
     * An inline wrapper wins over an anchor, so an element carrying both reports the inline
     * extent.
     */
    public final ExtentSize getShapeInfo() {
        ExtentSize info = null;
        InlineDrawing inline = getInlineShape();
        if (inline != null) {
            info = inline.extent;
        } else {
            InlineDrawing anchor = getAnchorShape();
            if (anchor != null) {
                info = anchor.extent;
            }
        }
        return info;
    }

    /**
     * Uses the same inline-before-anchor preference as getShapeInfo.
     */
    private ReflectionEffect getShapeStyle() {
        ReflectionEffect effect = null;
        InlineDrawing inline = getInlineShape();
        if (inline != null) {
            effect = inline.graphic;
        } else {
            InlineDrawing anchor = getAnchorShape();
            if (anchor != null) {
                effect = anchor.graphic;
            }
        }
        return effect;
    }

    private XmlElement getGraphicData() {
        if (graphicData == null) {
            ReflectionEffect effect = getShapeStyle();
            if (effect != null) {
                // The cast needs the graphic object to be a SimpleContainer at runtime, since its
                // source element is where a:graphicData is searched.
                graphicData = ((SimpleContainer) effect).source.findChildNamed("a:graphicData", 0);
            }
        }
        return graphicData;
    }

    /**
     * The first pic:pic under graphicData; findGraphic may overwrite this cache with an indexed
     * picture.
     */
    public final XmlElement getPicture() {
        if (picture == null) {
            XmlElement data = getGraphicData();
            if (data != null) {
                picture = data.findChildNamed("pic:pic", 0);
            }
        }
        return picture;
    }

    /**
     * Same lazy pattern as getPicture, looking for c:chart; hasChart relies on this.
     */
    public final XmlElement getChart() {
        if (chart == null) {
            XmlElement data = getGraphicData();
            if (data != null) {
                chart = data.findChildNamed("c:chart", 0);
            }
        }
        return chart;
    }

    /**
     * Looks for dgm:relIds under graphicData; hasDiagram relies on this.
     */
    public final XmlElement getDiagramRelIds() {
        if (diagramRelIds == null) {
            XmlElement data = getGraphicData();
            if (data != null) {
                diagramRelIds = data.findChildNamed("dgm:relIds", 0);
            }
        }
        return diagramRelIds;
    }

    /**
     * Chains picture to pic:blipFill, so it is null whenever no picture was found.
     */
    public final XmlElement getBlipFill() {
        if (blipFill == null) {
            XmlElement pictureNode = getPicture();
            if (pictureNode != null) {
                blipFill = pictureNode.findChildNamed("pic:blipFill", 0);
            }
        }
        return blipFill;
    }

    /**
     * The a:blip inside the blip fill; getEmbedId reads its r:embed attribute.
     */
    public final XmlElement getBlip() {
        if (blip == null) {
            XmlElement fill = getBlipFill();
            if (fill != null) {
                blip = fill.findChildNamed("a:blip", 0);
            }
        }
        return blip;
    }

    // Counts shapes and groups (and the shapes inside groups) under a:graphicData and returns the one at targetIndex.
    private XmlElement findGraphic() {
        XmlElement result = null;
        // Both caches depend on which shape targetIndex selects, so they are cleared before each
        // search.
        this.picture = null; this.shapeProperties = null;
        XmlElement drawing = null;
        // When a run is set, its w:drawing child is used; otherwise element is treated as the
        // drawing itself.
        if (run != null) {
            drawing = run.findChildByValue(new StringValue("w:drawing"), 0);
        } else if (element != null) {
            drawing = element;
        }
        XmlElement graphic = null;
        if (drawing != null) {
            // Anchor is tried before inline here, the opposite order from getInlineShape.
            XmlElement container = drawing.findChildByValue(new StringValue("wp:anchor"), 0);
            if (container == null) {
                container = drawing.findChildByValue(new StringValue("wp:inline"), 0);
            }
            if (container != null) {
                graphic = container.findChildByValue(new StringValue("a:graphic"), 0);
            }
        }
        if (graphic != null) {
            XmlElement data = graphic.findChildByValue(new StringValue("a:graphicData"), 0);
            // result starts as graphicData itself and is replaced when a counted child matches.
            result = data;
            if (data != null) {
                int count = CurrencyData.sizeOf(data.children);
                int index = 0;
                // Example: children wps:wsp, wpg:wgp holding one pic:pic, then pic:pic are
                // numbered 0, 1 (the group), 2 (the inner picture), 3; with targetIndex 2 the
                // inner picture is returned from findInGroup.
                for (int k = 0; count > k; k++) {
                    XmlElement child = data.getChild(k);
                    // Shapes, pictures, graphic frames and content parts each take one index;
                    // other children are skipped without taking one.
                    if (!child.equalsString("wps:wsp") && !child.equalsString("pic:pic") && !child.equalsString("graphicFrame") && !child.equalsString("w14:contentPart")) {
                        if (!child.equalsString("wpg:wgp") && !child.equalsString("wpg:grpSp")) continue;
                        // A group takes its own index before its members are numbered.
                        if (index == targetIndex) {
                            result = child;
                            break;
                        }
                        index++;
                        // The holder lets findInGroup hand back how far numbering got inside the
                        // group.
                        IntHolder2 counter = new IntHolder2(index);
                        result = findInGroup(child, counter);
                        if (result != null) break;
                        // No match inside the group, so counting resumes after all its members.
                        index = counter.value;
                        continue;
                    }
                    if (index == targetIndex) {
                        result = child;
                        break;
                    }
                    index++;
                }
                // Only a matching pic:pic refreshes the picture cache; any other match leaves it
                // cleared.
                if (result != null && result.equalsString("pic:pic")) {
                    this.picture = result;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same numbering as findGraphic, but also counts wpg:graphicFrame; groups nested at
     * any depth are walked recursively, members numbered in document order.
     */
    private XmlElement findInGroup(XmlElement group, IntHolder2 counter) {
        XmlElement result = null;
        int count = CurrencyData.sizeOf(group.children);
        int index = counter.value;
        for (int k = 0; count > k; k++) {
            XmlElement child = group.getChild(k);
            if (!child.equalsString("wps:wsp") && !child.equalsString("pic:pic") && !child.equalsString("graphicFrame") && !child.equalsString("wpg:graphicFrame") && !child.equalsString("w14:contentPart")) {
                if (!child.equalsString("wpg:wgp") && !child.equalsString("wpg:grpSp")) continue;
                if (index == targetIndex) {
                    result = child;
                    break;
                }
                index++;
                IntHolder2 nestedCounter = new IntHolder2(index);
                result = findInGroup(child, nestedCounter);
                if (result != null) break;
                index = nestedCounter.value;
                continue;
            }
            if (index == targetIndex) {
                result = child;
                break;
            }
            index++;
        }
        // Writes back the next free index so the caller continues numbering after this group's
        // members.
        counter.value = index;
        return result;
    }

    public final XmlElement getStyle() {
        // findGraphic runs on each call, so the result follows the current targetIndex.
        XmlElement graphicNode = findGraphic();
        this.style = null;
        if (graphicNode != null) {
            // Looked up only as a direct child of the selected shape; a group or picture without
            // wps:style yields null.
            this.style = graphicNode.findChildByValue(new StringValue("wps:style"), 0);
        }
        return style;
    }

    public final XmlElement getShapeProperties() {
        // Recomputed on every call; the field is cleared first, so the null check below always
        // lets the lookup run.
        XmlElement graphicNode = findGraphic();
        this.shapeProperties = null;
        if (shapeProperties == null) {
            if (graphicNode != null) {
                // Pictures keep their properties in pic:spPr; shapes use wps:spPr and groups fall
                // back to wpg:grpSpPr.
                if (graphicNode.equalsString("pic:pic")) {
                    shapeProperties = graphicNode.findChildNamed("pic:spPr", 0);
                } else {
                    shapeProperties = graphicNode.findChildByValue(new StringValue("wps:spPr"), 0);
                    if (shapeProperties == null) {
                        shapeProperties = graphicNode.findChildByValue(new StringValue("wpg:grpSpPr"), 0);
                    }
                }
            }
        }
        return shapeProperties;
    }

    public final XmlElement getTransform() {
        // Cached once found, so a later change of targetIndex keeps returning the first transform.
        if (transform == null) {
            XmlElement properties = getShapeProperties();
            if (properties != null) {
                transform = properties.findChildNamed("a:xfrm", 0);
            }
        }
        return transform;
    }

    /**
     * A transform's a:ext is preferred; without one the inline wrapper's wp:extent is used, so an
     * anchored drawing without a transform yields null.
     */
    private XmlElement getExtent() {
        if (extent == null) {
            XmlElement transformNode = getTransform();
            if (transformNode == null) {
                XmlElement inlineElement = getInlineElement();
                if (inlineElement != null) {
                    extent = inlineElement.findChildNamed("wp:extent", 0);
                }
            } else {
                extent = transformNode.findChildNamed("a:ext", 0);
            }
        }
        return extent;
    }

    public final boolean isVisible() {
        int visible = 0;
        // VML and w:object content is judged by the shape's z-index style entry; any other element
        // is visible only when an inline wrapper exists.
        if (element != null && (ColorUtil.isVml(element) || element.equalsString("w:object"))) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                StringValue styleValue = shape.getAttributeString("style");
                StringValue zIndex = ColorUtil.findStyleValue(new StringValue("z-index"), styleValue);
                if (styleValue != null) styleValue.release();
                if (shape.equalsString("v:group")) {
                    // && binds tighter than ||: a group is visible when it is the first target and
                    // has no z-index, or when z-index parses to 0.
                    if (targetIndex == 0 && zIndex == null || zIndex != null && zIndex.toInt() == 0) {
                        visible = 1;
                    }
                } else if (zIndex == null) {
                    visible = 1;
                }
                if (zIndex != null) zIndex.release();
            }
        } else {
            // Anchored drawings have no inline element, so they report false here.
            visible = getInlineElement() != null ? 1 : 0;
        }
        return visible != 0;
    }

    public final boolean isPict() {
        // True only when element itself is w:pict.
        return element != null && element.equalsString("w:pict");
    }

    public final boolean hasChart() {
        return getChart() != null;
    }

    public final boolean hasDiagram() {
        return getDiagramRelIds() != null;
    }

    public final StringValue getEmbedId() {
        // Null when no blip exists or the blip has no r:embed attribute.
        StringValue embedId = null;
        XmlElement blipNode = getBlip();
        if (blipNode != null) {
            ValueHolder holder = new ValueHolder();
            blipNode.getAttributeValue("r:embed", holder);
            embedId = (StringValue) holder.take();
        }
        return embedId;
    }

    /**
     * ColorUtil.tryApplyWrap fills the outputs first; applyWrapDefault runs only when it returns
     * false.
     */
    public final void readCoordinates(Accumulator firstValue, Accumulator secondValue, ValueHolderInvalid invalidHolder, ValueHolderVaInvalid vaHolder, ValueHolderRotInvalid rotHolder, ValueHolderVrtInvalid vrtHolder) {
        if (!ColorUtil.tryApplyWrap(firstValue, secondValue, invalidHolder, vaHolder, rotHolder, vrtHolder, this)) {
            ColorUtil.applyWrapDefault(firstValue, secondValue, invalidHolder, vaHolder, rotHolder, vrtHolder, this);
        }
    }

    public final void readOffset(IntHolder2 xOut, IntHolder2 yOut) {
        // Outputs are zeroed first, so every early exit reports an offset of 0,0.
        xOut.value = 0;
        yOut.value = 0;
        if (element != null) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                double dx = 0.0D;
                double dy = 0.0D;
                if (element.equalsString("w:drawing")) {
                    XmlElement node = null;
                    // A drawing's offset comes from a:xfrm/a:off of the selected shape's
                    // properties, or from grpSpPr under the shape's own prefix when none are
                    // found.
                    node = getShapeProperties();
                    if (node == null) {
                        // The prefix is taken from the shape element, so grpSpPr is found under
                        // whatever prefix that element uses.
                        node = shape.findQualifiedChild(shape.prefix(), "grpSpPr", 0);
                    }
                    if (node != null) node = node.findChildNamed("a:xfrm", 0);
                    XmlElement offset = node != null ? node.findChildNamed("a:off", 0) : null;
                    StringValue xValue = offset != null ? offset.getAttributeString("x") : null;
                    StringValue yValue = offset != null ? offset.getAttributeString("y") : null;
                    if (xValue != null)
                        dx = XmlUtils.parseLength(xValue);
                    if (yValue != null)
                        dy = XmlUtils.parseLength(yValue);
                    // Scaled by 12700 and rounded half away from zero: a parsed 1.5 gives 19050.5
                    // and stores 19050, while -1.5 gives -19050.
                    xOut.value = (int) (12700.0D * dx < 0.0D ? 12700.0D * dx - 0.5D : 12700.0D * dx + 0.5D);
                    yOut.value = (int) (12700.0D * dy < 0.0D ? 12700.0D * dy - 0.5D : 12700.0D * dy + 0.5D);
                    if (xValue != null) xValue.release();
                    if (yValue != null) yValue.release();
                } else {
                    // VML shapes carry their offset as left and top entries in the style
                    // attribute; with no style the outputs stay 0.
                    StringValue styleValue = shape.getAttributeString("style");
                    if (styleValue != null) {
                        StringValue left = ColorUtil.findStyleValue(new StringValue("left"), styleValue);
                        StringValue top = ColorUtil.findStyleValue(new StringValue("top"), styleValue);
                        if (left != null)
                            dx = XmlUtils.parseLength(left);
                        if (top != null)
                            dy = XmlUtils.parseLength(top);
                        // Same scaling and rounding as the drawing branch, so both kinds of shape
                        // report offsets in the same integer units.
                        xOut.value = (int) (12700.0D * dx < 0.0D ? 12700.0D * dx - 0.5D : 12700.0D * dx + 0.5D);
                        yOut.value = (int) (12700.0D * dy < 0.0D ? 12700.0D * dy - 0.5D : 12700.0D * dy + 0.5D);
                        if (left != null) left.release();
                        if (top != null) top.release();
                        if (styleValue != null) styleValue.release();
                    }
                }
            }
        }
    }

    public final void readCoordinates(Accumulator sizeX, Accumulator sizeY, Accumulator originX, Accumulator originY) {
        // All four outputs start at 0 so a missing attribute leaves a defined value.
        sizeX.total = 0.0D;
        sizeY.total = 0.0D;
        originX.total = 0.0D;
        originY.total = 0.0D;
        if (element != null) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                double horizontal = 0.0D;
                double vertical = 0.0D;
                // coordsize holds two comma-separated numbers: "21600,21600" sets sizeX and sizeY
                // to 21600.
                StringValue coordSize = shape.getAttributeString("coordsize");
                ValueList parts = CurrencyData.newDefault();
                if (coordSize != null) {
                    CurrencyData.splitInto(coordSize, ',', parts);
                    StringValue sizeFirst = (StringValue) CurrencyData.itemAt(parts, 0);
                    StringValue sizeSecond = (StringValue) CurrencyData.itemAt(parts, 1);
                    if (sizeFirst != null) horizontal = sizeFirst.toDouble();
                    if (sizeSecond != null) vertical = sizeSecond.toDouble();
                    sizeX.total = horizontal;
                    sizeY.total = vertical;
                    if (sizeFirst != null) sizeFirst.release();
                    if (sizeSecond != null) sizeSecond.release();
                    if (coordSize != null) coordSize.release();
                }
                // The list is emptied so the coordorigin split does not see the coordsize parts.
                parts.clear();
                StringValue coordOrigin = shape.getAttributeString("coordorigin");
                // coordorigin follows the same layout: "-100,50" sets originX to -100 and originY
                // to 50.
                if (coordOrigin != null) {
                    CurrencyData.splitInto(coordOrigin, ',', parts);
                    StringValue originFirst = (StringValue) CurrencyData.itemAt(parts, 0);
                    StringValue originSecond = (StringValue) CurrencyData.itemAt(parts, 1);
                    horizontal = originFirst != null ? originFirst.toDouble() : 0.0D;
                    vertical = originSecond != null ? originSecond.toDouble() : 0.0D;
                    originX.total = horizontal;
                    originY.total = vertical;
                    if (coordOrigin != null) coordOrigin.release();
                }
                CurrencyData.releaseList(parts);
                if (parts != null) parts.release();
            }
        }
    }

    public final void readTextAnchor(TextVerticalAnchorHolder verticalAnchor, TextAnchorHolder textAnchor) {
        // Both anchors default to top, which is what drawings and styles without v-text-anchor
        // report.
        verticalAnchor.value = TextVerticalAnchor._tvat_top;
        textAnchor.value = TextAnchor2._etat_top;
        if (element != null && !element.equalsString("w:drawing")) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                StringValue styleValue = shape.getAttributeString("style");
                StringValue anchorValue = ColorUtil.findStyleValue(new StringValue("v-text-anchor"), styleValue);
                if (styleValue != null) styleValue.release();
                if (anchorValue != null) {
                    // Both outputs are derived from the same v-text-anchor value by two different
                    // parsers.
                    verticalAnchor.value = ColorUtil.parseVerticalAnchor(anchorValue);
                    textAnchor.value = ColorUtil.parseTextAnchor(anchorValue);
                    if (anchorValue != null) anchorValue.release();
                }
            }
        }
    }

    public final boolean isWrapped() {
        // Wrapping is assumed unless a VML style says otherwise; drawings always report true.
        int wrapped = 1;
        if (element != null && !element.equalsString("w:drawing")) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                StringValue styleValue = shape.getAttributeString("style");
                StringValue wrapStyle = ColorUtil.findStyleValue(new StringValue("mso-wrap-style"), styleValue);
                // The comparison ignores case, so "None" also turns wrapping off.
                if (CurrencyData.equalsIgnoreCaseString(wrapStyle, "none")) wrapped = 0;
                if (styleValue != null) styleValue.release();
                if (wrapStyle != null) wrapStyle.release();
            }
        }
        return wrapped != 0;
    }

    /**
     * Same try-then-default sequence as the other overload, with wrap and absolute holders in
     * place of the invalid and vertical-alignment ones.
     */
    public final void readCoordinates(Accumulator firstValue, Accumulator secondValue, ValueHolderWrapAbsolute wrapHolder, ValueHolderAbsolute absoluteHolder, ValueHolderRotInvalid rotHolder, ValueHolderVrtInvalid vrtHolder) {
        if (!ColorUtil.tryApplyWrap(firstValue, secondValue, wrapHolder, absoluteHolder, rotHolder, vrtHolder, this)) {
            ColorUtil.applyWrapDefault(firstValue, secondValue, wrapHolder, absoluteHolder, rotHolder, vrtHolder, this);
        }
    }

    public final boolean isGroup() {
        // Only a direct v:group child of a VML element counts, and never for w:drawing.
        return element != null && !element.equalsString("w:drawing") && ColorUtil.isVml(element) && element.findChildNamed("v:group", 0) != null;
    }

    public final XmlElement getShapeElement() {
        XmlElement shape = null;
        if (element != null) {
            // For drawings the first wps:wsp under graphicData wins, else the first pic:pic;
            // unlike findGraphic this ignores targetIndex.
            if (element.equalsString("w:drawing")) {
                XmlElement data = getGraphicData();
                if (data != null) {
                    shape = data.findChildNamed("wps:wsp", 0);
                    if (shape == null) {
                        shape = data.findChildNamed("pic:pic", 0);
                    }
                }
            } else {
                shape = ColorUtil.elementOf(this);
            }
        }
        return shape;
    }

    public final StringValue getShapeAttribute(ArgList argList) {
        StringValue value = null;
        XmlElement shape = getShapeElement();
        if (shape != null) {
            // Returns null when no shape element is found.
            value = ColorUtil.readAttributeFrom(shape, argList);
        }
        return value;
    }

    public final boolean readOpacity(Accumulator opacity) {
        int found = 0;
        // Only VML fills are read; drawings always return false and leave opacity unchanged.
        if (element != null && !element.equalsString("w:drawing")) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                XmlElement fill = shape.findChildNamed("v:fill", 0);
                if (fill != null) {
                    ValueHolder holder = new ValueHolder();
                    fill.getAttributeValue("opacity", holder);
                    StringValue opacityValue = (StringValue) holder.take();
                    if (opacityValue != null) {
                        // Converted by parseFraction: "0.5" gives 0.5, and if toInt reads "32768f"
                        // as 32768 the result is also 0.5.
                        opacity.total = parseFraction(opacityValue);
                        found = 1;
                    }
                    if (opacityValue != null) opacityValue.release();
                }
            }
        }
        return found != 0;
    }

    public final TriBool readStroke(IntHolder2 color, Accumulator weight, LineStyleHolder2 lineStyle, Accumulator opacity) {
        // Stays invalid when nothing decides the stroke, such as a null element or a picture whose
        // line is not read.
        TriBool stroked = TriBool._invalid_bool;
        if (element != null) {
            if (element.equalsString("w:drawing")) {
                XmlElement pictureNode = getPicture();
                if (pictureNode != null &&
                        XmlUtils.readLine(pictureNode, color, weight, lineStyle, opacity)) {
                    stroked = TriBool._true;
                }
            } else {
                XmlElement shape = ColorUtil.elementOf(this);
                if (shape != null) {
                    ValueHolder holder = new ValueHolder();
                    StringValue strokedValue = shape.getAttributeString("stroked");
                    // A stroked value that is non-empty and not a true value switches the stroke
                    // off and skips every other attribute.
                    if (!CurrencyData.isLengthZero(strokedValue) && !XmlUtils.isTrueValue(strokedValue)) {
                        stroked = TriBool._false;
                    } else if (CurrencyData.isLengthZero(strokedValue) || XmlUtils.isTrueValue(strokedValue)) {
                        StringValue strokeColor = shape.getAttributeString("strokecolor");
                        StringValue strokeWeight = shape.getAttributeString("strokeweight");
                        if (strokeColor != null) {
                            color.value = XmlUtils.parseColor(strokeColor, color.value);
                        } else {
                            color.value = 255;
                        }
                        if (strokeWeight != null) {
                            weight.total = XmlUtils.parseLength(strokeWeight);
                        } else {
                            weight.total = 1.0D;
                        }
                        if (strokedValue != null || strokeColor != null || strokeWeight != null) {
                            stroked = TriBool._true;
                        }
                        if (strokeColor != null) strokeColor.release();
                        if (strokeWeight != null) strokeWeight.release();
                    }
                    if (strokedValue != null) strokedValue.release();
                    // A v:stroke child is read unless stroking was switched off, and its presence
                    // alone makes the result true.
                    if (stroked != TriBool._false) {
                        XmlElement stroke = shape.findChildNamed("v:stroke", 0);
                        if (stroke != null) {
                            stroke.getAttributeValue("dashstyle", holder);
                            StringValue dashStyle = holder.takeText();
                            stroke.getAttributeValue("endcap", holder);
                            StringValue endCap = holder.takeText();
                            stroke.getAttributeValue("opacity", holder);
                            StringValue opacityValue = holder.takeText();
                            // Matching ignores case: dot, dash and lgDash map directly; "1 1"
                            // gives round dots with a round end cap and plain dots otherwise;
                            // anything else, including no dashstyle, gives solid.
                            if (CurrencyData.equalsIgnoreCaseString(dashStyle, "dot")) {
                                lineStyle.value = LineStyle4._ls_dotted;
                            } else if (CurrencyData.equalsIgnoreCaseString(dashStyle, "dash")) {
                                lineStyle.value = LineStyle4._ls_dashed;
                            } else if (CurrencyData.equalsIgnoreCaseString(dashStyle, "lgDash")) {
                                lineStyle.value = LineStyle4._ls_dashed_long;
                            } else {
                                if (CurrencyData.equalsIgnoreCaseString(dashStyle, "1 1")) {
                                    if (CurrencyData.equalsIgnoreCaseString(endCap, "round")) {
                                        lineStyle.value = LineStyle4._ls_dotted_round;
                                    } else {
                                        lineStyle.value = LineStyle4._ls_dotted;
                                    }
                                } else {
                                    lineStyle.value = LineStyle4._ls_solid;
                                }
                            }
                            // Stroke opacity uses the same f and % suffix rules as fill opacity;
                            // without the attribute the output is left unchanged.
                            if (opacityValue != null) opacity.total = parseFraction(opacityValue);
                            stroked = TriBool._true;
                            if (dashStyle != null) dashStyle.release();
                            if (endCap != null) endCap.release();
                            if (opacityValue != null)
                                opacityValue.release();
                        }
                    }
                    holder.release();
                }
            }
        }  return stroked;
    }

    /**
     * Reports true only when startarrow is present; length and width are then parsed even if their
     * own attributes are missing.
     */
    public final boolean readStartArrow(ArrowStyleHolder arrowHead, Accumulator length, Accumulator width) {
        boolean found = false;
        if (element != null && !element.equalsString("w:drawing")) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                XmlElement stroke = shape.findChildNamed("v:stroke", 0);
                if (stroke != null) {
                    ValueHolder holder = new ValueHolder();
                    stroke.getAttributeValue("startarrow", holder);
                    StringValue arrowValue = holder.takeText();
                    stroke.getAttributeValue("startarrowlength", holder);
                    StringValue lengthValue = holder.takeText();
                    stroke.getAttributeValue("startarrowwidth", holder);
                    StringValue widthValue = holder.takeText();
                    if (arrowValue != null) {
                        arrowHead.value = ColorUtil.parseArrowHead(arrowValue);
                        length.total = ColorUtil.parseArrowLength(lengthValue);
                        width.total = ColorUtil.parseArrowWidth(widthValue);
                        found = true;
                    }
                    if (arrowValue != null) arrowValue.release();
                    if (lengthValue != null) lengthValue.release();
                    if (widthValue != null) widthValue.release();
                    holder.release();
                }
            }
        }
        return found;
    }

    /**
     * Mirrors readStartArrow but reads the endarrow attributes of the same v:stroke element.
     */
    public final boolean readEndArrow(ArrowStyleHolder arrowHead, Accumulator length, Accumulator width) {
        boolean found = false;
        if (element != null && !element.equalsString("w:drawing")) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                XmlElement stroke = shape.findChildNamed("v:stroke", 0);
                if (stroke != null) {
                    ValueHolder holder = new ValueHolder();
                    stroke.getAttributeValue("endarrow", holder);
                    StringValue arrowValue = holder.takeText();
                    stroke.getAttributeValue("endarrowlength", holder);
                    StringValue lengthValue = holder.takeText();
                    stroke.getAttributeValue("endarrowwidth", holder);
                    StringValue widthValue = holder.takeText();
                    if (arrowValue != null) {
                        arrowHead.value = ColorUtil.parseArrowHead(arrowValue);
                        length.total = ColorUtil.parseArrowLength(lengthValue);
                        width.total = ColorUtil.parseArrowWidth(widthValue);
                        found = true;
                    }
                    if (arrowValue != null) arrowValue.release();
                    if (lengthValue != null) lengthValue.release();
                    if (widthValue != null) widthValue.release();
                    holder.release();
                }
            }
        }
        return found;
    }

    public final boolean readCornerRadius(Accumulator radius) {
        boolean found = false;
        if (element != null) {
            XmlElement roundRect;
            // element may be the round rectangle itself or have one as a direct child.
            if (element.equalsString("v:roundrect")) {
                roundRect = element;
            } else {
                roundRect = element.findChildNamed("v:roundrect", 0);
            }
            if (roundRect != null) {
                ValueHolder holder = new ValueHolder();
                roundRect.getAttributeValue("arcsize", holder);
                StringValue arcSize = (StringValue) holder.take();
                // An empty arcsize leaves radius unchanged; "0.2" sets 0.2 through parseFraction.
                if (!CurrencyData.isLengthZero(arcSize)) radius.total = parseFraction(arcSize);
                if (arcSize != null) arcSize.release();
                // A round rectangle counts as found even without arcsize, so true does not
                // guarantee radius was written.
                found = true;
            }
        }
        return found;
    }

    // A trailing 'f' marks a value in 1/65536 units, a trailing '%' a percentage.
    private static double parseFraction(StringValue value) {
        char suffix = CurrencyData.charAtIndex(value, CurrencyData.lengthOf(value) - 1);
        double result = 0.0D;
        if (suffix == 'f') {
            result = value.toInt() * 1.0D / 65536.0D;
        } else if (suffix == '%') {
            result = value.toInt() * 1.0D / 100.0D;
        } else {
            result = value.toDouble();
        }
        return result;
    }

    public static StringValue formatNumber(double value) {
        // Formats with the "%f" pattern into a new StringValue.
        return new StringValue().setFormattedFrom(new StringValue("%f"), (Object[]) new Object[]{Double.valueOf(value)});
    }

    // The adj value is given in 1/21600 units of the shape.
    public final boolean readAdjust(Accumulator adjust, ArgList argList) {
        // The shape's own adj wins; only when it is missing or empty is the shapetype named by its
        // type attribute consulted.
        boolean found = false;
        if (element != null) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                StringValue adj = shape.getAttributeString("adj");
                if (!CurrencyData.isLengthZero(adj)) {
                    // Example: adj "10800" gives 10800 / 21600 = 0.5.
                    adjust.total = (adj.toInt() * 1.0D / 21600.0D);
                    found = true;
                }
                if (adj != null) adj.release();
                if (!found) {
                    StringValue type = shape.getAttributeString("type");
                    if (type != null) {
                        // ColorUtil.findShapeByType resolves the type through argList, so the
                        // shapetype must be reachable from there.
                        XmlElement shapeType = ColorUtil.findShapeByType(type, argList);
                        if (shapeType != null) {
                            StringValue typeAdj = shapeType.getAttributeString("adj");
                            if (!CurrencyData.isLengthZero(typeAdj)) {
                                adjust.total = (typeAdj.toInt() * 1.0D / 21600.0D);
                                found = true;
                            }
                            if (typeAdj != null) typeAdj.release();
                        }
                        if (type != null) type.release();
                    }
                }
            }
        }
        return found;
    }

    public final void readSize(IntHolder2 width, IntHolder2 height) {
        // The extent path reads cx and cy as integers unchanged, while the VML path below scales
        // style lengths, so both give the same integer units only if the extent is already in
        // them.
        XmlElement extentNode = getExtent();
        if (extentNode != null) {
            ValueHolder holder = new ValueHolder();
            extentNode.getAttributeValue("cx", holder);
            StringValue cx = holder.takeText();
            extentNode.getAttributeValue("cy", holder);
            StringValue cy = holder.takeText();
            // cx and cy are used without a null check, so an extent element missing either
            // attribute is not handled here.
            width.value = cx.toInt();
            height.value = cy.toInt();
            if (cx != null) cx.release();
            if (cy != null) cy.release();
            holder.release();
        } else if (element != null) {
            XmlElement shape = ColorUtil.elementOf(this);
            if (shape != null) {
                StringValue styleValue = shape.getAttributeString("style");
                if (styleValue != null) {
                    StringValue widthValue = ColorUtil.findStyleValue(new StringValue("width"), styleValue);
                    StringValue heightValue = ColorUtil.findStyleValue(new StringValue("height"), styleValue);
                    double dx = 0.0D;
                    double dy = 0.0D;
                    if (widthValue != null) dx = XmlUtils.parseLength(widthValue);
                    if (heightValue != null) dy = XmlUtils.parseLength(heightValue);
                    // Same scaling as readOffset: a parsed width of 72 gives 914400.
                    width.value = (int) (12700.0D * dx < 0.0D ? 12700.0D * dx - 0.5D : 12700.0D * dx + 0.5D);
                    height.value = (int) (12700.0D * dy < 0.0D ? 12700.0D * dy - 0.5D : 12700.0D * dy + 0.5D);
                    if (widthValue != null) widthValue.release();
                    if (heightValue != null) heightValue.release();
                    if (styleValue != null) styleValue.release();
                }
            }
        }
    }
}
