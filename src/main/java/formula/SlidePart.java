/*
 * Represents one part of a presentation package and resolves its path, XML and relationships
 * lazily. bindXml records the id and r:id of the referencing element, and getPartName turns r:id
 * into a package path using the document-level relationships and getBasePath; getDeclaration,
 * getRels, getThemeRef and findTheme all build on that name, so bindXml must come first. Color
 * map, theme and theme-relationship lookups climb through getParent when a part has none of its
 * own, which is how subclasses join the chain. Getters for shared objects mostly return retained
 * references that the caller releases, and onReleased releases the cached strings and parts.
 */
package formula;

public class SlidePart
extends DocumentLayoutHelper
{
    public StringValue partName = null;
    public StringValue relId = null;
    public StringValue shapeId = null;
    /**
     * Referencing element given to bindXml; onReleased leaves it untouched.
     */
    public XmlElement xml = null;
    public SlidePartFinder rels = null;
    /**
     * Owning document; its owner field supplies package parts, content types and relationships for
     * every lookup here.
     */
    public IdTable document = null;
    /**
     * Parsed part document filled by loadPartRef; getColorMap and findShape read its endMarker as
     * the root element.
     */
    public XmlDeclaration partRef = null;
    /**
     * Theme document cached by getThemeRef, either found through this part's own relationships or
     * taken from a parent.
     */
    public XmlDeclaration themeRef = null;

    public SlidePart(IdTable idTable)
    {
        partName = null;
        relId = null;
        shapeId = null;
        xml = null;
        rels = null;
        // Only the document is set here; the other fields are filled later by bindXml or by the
        // lazy getters.
        document = idTable;
        partRef = null;
        themeRef = null;
    }

    /**
     * Each cached reference is released once and set to null, so a second call does nothing; xml
     * and document are not released here.
     */
    @Override
    public void onReleased()
    {
        if (partName != null)
        {
            partName.release();
            partName = null;
        }
        if (relId != null)
        {
            relId.release();
            relId = null;
        }
        if (shapeId != null)
        {
            shapeId.release();
            shapeId = null;
        }
        if (rels != null)
        {
            rels.release();
            rels = null;
        }
        if (partRef != null)
        {
            partRef.release();
            partRef = null;
        }
        if (themeRef != null)
        {
            themeRef.release();
            themeRef = null;
        }
    }

    /**
     * Builds the relationships path from the part name, then loads and parses it into rels; it
     * returns true whether or not a relationships part was found.
     */
    private boolean loadRels()
    {
        StringValue baseName = getPartName();
        // Once the name is copied into a buffer, the retained name from getPartName can be
        // released.
        TextBuffer builder = CurrencyData.newBuilderFromElc(baseName, true);
        if (baseName != null)
        {
            baseName.release();
        }
        // "/dir/name.xml" becomes "/dir/_rels/name.xml.rels"
        int pos = CurrencyData.lastIndexOfChar((StringValue)builder, '/');
        builder.insertBuffer(new StringValue("/_rels"), pos);
        if (builder == null)
        {
            builder = new TextBuffer();
        }
        CurrencyData.appendIfPresent(builder, new StringValue(".rels"));
        // A null result leaves rels null, so the next getRels call repeats the whole lookup.
        XmlDeclaration relsDecl = document.owner.loadPartByName(builder);
        if (builder != null)
        {
            builder.release();
        }
        if (relsDecl != null)
        {
            // The parsed relationships object is kept in rels, and the raw document is released
            // after parsing.
            SlidePartFinder relPart = ((SlidePartFinder)document.owner.parseRelationships(relsDecl));
            rels = relPart;
            if (relsDecl != null)
            {
                relsDecl.release();
            }
        }
        return true;
    }

    /**
     * Returns a retained reference to the owner's package-level relationships, or null when the
     * owner has none; the local rels shadows the field, so the part's own relationships are not
     * touched.
     */
    public SlidePartFinder getDocRels()
    {
        SlidePartFinder rels = null;
        if (document.owner.relationships != null)
        {
            rels = ((SlidePartFinder)document.owner.relationships.retain());
        }
        return rels;
    }

    /**
     * Folder that relative relationship targets resolve against in resolvePartName; MasterPart
     * overrides it with its own folder. A new string is created on each call.
     */
    public StringValue getBasePath()
    {
        StringValue temp = new StringValue("/ppt");
        return temp;
    }

    /**
     * Returning null ends the upward searches in getColorMap, getThemeRef and findTheme; those
     * callers release whatever a subclass returns here.
     */
    public SlidePart getParent()
    {
        return (SlidePart)null;
    }

    /**
     * Loads relationships on first use and returns a retained reference, or null when none could
     * be loaded.
     */
    public final SlidePartFinder getRels()
    {
        SlidePartFinder temp;
        if (rels == null)
        {
            loadRels();
        }
        temp = null;
        if (rels != null)
        {
            temp = ((SlidePartFinder)rels.retain());
        }
        SlidePartFinder result = temp;
        return result;
    }

    /**
     * Records the referencing element and its id and r:id attributes; relId must be set before
     * getPartName, which resolves the part through it.
     */
    public final void bindXml(XmlElement xmlElement)
    {
        shapeId = xmlElement.getAttributeString("id");
        relId = xmlElement.getAttributeString("r:id");
        xml = xmlElement;
    }

    /**
     * Loads the part document once; while the lookup keeps returning null, each call retries it.
     */
    public final void loadPartRef()
    {
        if (partRef == null)
        {
            StringValue baseName = getPartName();
            partRef = document.owner.loadPartByName(baseName);
            if (baseName != null)
            {
                baseName.release();
            }
        }
    }

    /** The part's document, loaded on first use; null when the part cannot be found. */
    public final XmlDeclaration getDeclaration()
    {
        loadPartRef();
        // The cached reference is returned without a retain, unlike getRels and getThemeRef.
        return partRef;
    }

    /** The root element of the part's document, or null. */
    public final XmlElement getRootElement()
    {
        XmlDeclaration declaration = getDeclaration();
        return declaration != null ? declaration.endMarker : null;
    }

    /**
     * Looks up the target of relId in the document-level relationships and combines it with
     * getBasePath through EntryFinder.resolvePath.
     */
    private StringValue resolvePartName()
    {
        StringValue relIdValue = relId;
        SlidePartFinder docRels = getDocRels();
        // Requires the owner to have document relationships, since getTargetById is called on them
        // directly.
        StringValue target = docRels.getTargetById(relIdValue);
        StringValue baseName = getBasePath();
        StringValue temp = EntryFinder.resolvePath(baseName, target);
        StringValue result = temp;
        if (docRels != null)
        {
            docRels.release();
        }
        return result;
    }

    /**
     * Resolves the name once and caches it; each call returns a retained reference that the caller
     * releases, as loadRels and getPartDir do.
     */
    public final StringValue getPartName()
    {
        StringValue temp;
        if (partName == null)
        {
            StringValue resolvedPart = resolvePartName();
            partName = resolvedPart;
        }
        temp = null;
        if (partName != null)
        {
            temp = ((StringValue)partName.retain());
        }
        StringValue basePath = temp;
        return basePath;
    }

    /**
     * Passes one past the last slash of the part name to substringFrom: for /ppt/slides/slide1.xml
     * the last slash is at index 11, so the start is 12, where slide1.xml begins.
     */
    public final StringValue getPartDir()
    {
        StringValue baseName = getPartName();
        int pathDir = CurrencyData.lastIndexOfChar(baseName, '/');
        pathDir = pathDir + 1;
        TextBuffer temp = CurrencyData.substringFrom(baseName, pathDir);
        StringValue dir = temp;
        if (baseName != null)
        {
            baseName.release();
        }
        return dir;
    }

    /**
     * Tries in order a p:clrMapOvr child's a:overrideClrMapping, then the element named by
     * PresentationBuilder.getClrMapTag(0), then the parent's color map, and keeps the first
     * non-null result. partRef must already be loaded, since its endMarker is read directly.
     */
    public final XmlElement getColorMap()
    {
        XmlElement clrMapOvr = null;
        XmlElement temp;
        SlidePart currPart;
        int childIndex = 0;
        XmlElement clrMapAttr = partRef.endMarker.findChildByValue(new StringValue("p:clrMapOvr"), 0);
        if (clrMapAttr != null)
        {
            temp = clrMapAttr.findChildByValue(new StringValue("a:overrideClrMapping"), 0);
            clrMapOvr = temp;
        }
        if (clrMapOvr == null)
        {
            XmlElement rawResult = partRef.endMarker.findChildByValue(PresentationBuilder.getClrMapTag(0), childIndex);
            temp = rawResult;
            clrMapOvr = temp;
        }
        if (clrMapOvr == null)
        {
            // Climbing to the parent lets a part without its own map inherit one; each ancestor
            // must also have its partRef loaded, and the climb ends where getParent returns null.
            currPart = getParent();
            if (currPart != null)
            {
                XmlElement parentMap = currPart.getColorMap();
                clrMapOvr = parentMap;
                if (currPart != null)
                {
                    currPart.release();
                }
            }
        }
        XmlElement xmlElement = clrMapOvr;
        return xmlElement;
    }

    /**
     * Takes the theme relationship target, rewrites ../ to /ppt/ (../theme/theme1.xml becomes
     * /ppt/theme/theme1.xml), then scans the owner's content-type entries by index for a
     * case-insensitive name match and takes the part at that index. If nothing is found, the
     * parent's theme is used; the result is cached and returned retained.
     */
    public final XmlDeclaration getThemeRef()
    {
        XmlDeclaration temp;
        if (themeRef == null)
        {
            SlidePartFinder relPart = getRels();
            if (relPart != null)
            {
                StringValue themeUri = new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
                StringValue themePart = relPart.getTargetByType(themeUri);
                int count = 0;
                // An empty target skips the scan and leaves only the parent fallback.
                if (!CurrencyData.isLengthZero(themePart))
                {
                    TextBuffer builder = CurrencyData.newBuilderFromElc(themePart, true);
                    CurrencyData.replaceAll(builder, new StringValue("../"), new StringValue("/ppt/"), true);
                    count = 0;
                    ContentTypeEntry currDecl = document.owner.getSheetContentType(count);
                    while (currDecl != null)
                    {
                        // A non-matching entry is released before the next index is fetched; the
                        // loop ends when getSheetContentType returns null.
                        if (!CurrencyData.equalsIgnoreCase3(currDecl.partName, builder))
                        {
                            count++;
                            if (currDecl != null)
                            {
                                currDecl.release();
                            }
                            currDecl = document.owner.getSheetContentType(count);
                            continue;
                        }
                        temp = document.owner.getSheetPart(count);
                        // If the matching index yields no part, themeRef stays null and the parent
                        // fallback below applies.
                        if (temp != null)
                        {
                            themeRef = temp;
                        }
                        break;
                    }
                    if (currDecl != null)
                    {
                        currDecl.release();
                    }
                    if (builder != null)
                    {
                        builder.release();
                    }
                }
                if (relPart != null)
                {
                    relPart.release();
                }
            }
            // The parent's getThemeRef already returns a retained reference, so it is stored
            // without a second retain.
            if (themeRef == null)
            {
                SlidePart parent = getParent();
                if (parent != null)
                {
                    themeRef = parent.getThemeRef();
                    if (parent != null)
                    {
                        parent.release();
                    }
                }
            }
        }
        XmlDeclaration result = themeRef != null ? (XmlDeclaration)themeRef.retain() : null;
        return result;
    }

    /**
     * Runs the same target rewrite and content-type scan as getThemeRef, but returns the matched
     * theme's relationships through getSheetRels, caches nothing and falls back to the parent's
     * result.
     */
    public final RelationshipsPart findTheme()
    {
        RelationshipsPart temp = null;
        SlidePartFinder relPart = getRels();
        if (relPart != null)
        {
            StringValue themeUri = new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
            StringValue themePart = relPart.getTargetByType(themeUri);
            if (!CurrencyData.isLengthZero(themePart))
            {
                TextBuffer builder = CurrencyData.newBuilderFromElc(themePart, true);
                CurrencyData.replaceAll(builder, new StringValue("../"), new StringValue("/ppt/"), true);
                int count = 0;
                ContentTypeEntry currDecl = document.owner.getSheetContentType(count);
                while (currDecl != null)
                {
                    if (!CurrencyData.equalsIgnoreCase3(currDecl.partName, builder))
                    {
                        count++;
                        if (currDecl != null)
                        {
                            currDecl.release();
                        }
                        currDecl = document.owner.getSheetContentType(count);
                        continue;
                    }
                    temp = document.owner.getSheetRels(count);
                    break;
                }
                if (builder != null)
                {
                    builder.release();
                }
                if (currDecl != null)
                {
                    currDecl.release();
                }
            }
            if (relPart != null)
            {
                relPart.release();
            }
        }
        if (temp == null)
        {
            SlidePart parent = getParent();
            if (parent != null)
            {
                temp = parent.findTheme();
                if (parent != null)
                {
                    parent.release();
                }
            }
        }
        RelationshipsPart themePart2 = temp;
        return themePart2;
    }

    /**
     * Scans the direct children of p:cSld/p:spTree for p:sp elements that carry a placeholder and
     * returns the first one that PresentationBuilder.isSamePlaceholder matches to srcShape. It
     * returns null when srcShape is null or the part is not loaded, because it does not call
     * loadPartRef itself.
     */
    public final XmlElement findShape(XmlElement srcShape)
    {

        final XmlElement srcShape2 = srcShape;
        final XmlElement srcShape3 = null;
        if (srcShape2 != null && partRef != null && partRef.endMarker != null)
        {
            XmlElement cSld = partRef.endMarker.findChildNamed("p:cSld", 0);
            if (cSld != null)
            {
                XmlElement spTree = cSld.findChildNamed("p:spTree", 0);
                if (spTree != null)
                {
                    ValueList children = spTree.children;
                    // The master flag is computed once, outside the loop, and passed to every
                    // placeholder comparison.
                    boolean masterPart = this instanceof MasterPart;
                    int count = CurrencyData.lengthOfArgList(children);
                    final int limit = count;
                    for (int i = 0; i < limit; i++)
                    {
                        XmlElement currShapeDom = (XmlElement)CurrencyData.itemAt(children, i);
                        // Child elements with any name other than p:sp are skipped.
                        if (currShapeDom.equalsString("p:sp"))
                        {
                            XmlElement currPlaceholder = XmlUtils.findPlaceholder(currShapeDom);
                            if (currPlaceholder != null)
                            {
                                XmlElement xmlElement = currShapeDom;
                                boolean isMaster = masterPart;
                                if (PresentationBuilder.isSamePlaceholder(currPlaceholder, srcShape2, isMaster))
                                {
                                    return xmlElement;
                                }
                            }
                        }
                    }
                }
            }
        }
        XmlElement foundShape = srcShape3;
        return foundShape;
    }
}
