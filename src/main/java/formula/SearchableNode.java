/*
 * Resolves paragraph properties through inheritance. Each lookup first asks the node for an
 * explicit value and, failing that, walks the paragraphs produced by traverseChain, recursing into
 * each until one answers or the chain ends. The query and getOwn methods here report nothing, so a
 * plain SearchableNode always defers to its chain, while FlaggedNode overrides them with its
 * mask-backed values. Each public entry point turns flag evaluation on for the walk and restores
 * the previous setting afterwards, and canAdoptFrom builds on the enabled lookup.
 */
package formula;

class SearchableNode extends Paragraph2
{

    public SearchableNode()
    {
    }

    public SearchableNode(DocumentLayoutHelper documentlayouthelper)
    {
        super(documentlayouthelper);
    }

    /**
     * Nothing is owned at this level; FlaggedNode overrides this to release its border and fill.
     */
    public void onReleased()
    {
    }

    /**
     * Resolves the enabled property; true means some node on the chain set it explicitly, and
     * holder then carries that value.
     */
    public boolean isTracked(FlagHolder holder)
    {
        // Flag evaluation is forced on for the whole walk and the caller's setting is restored
        // afterwards.
        boolean previous = evaluateFlag(true);
        boolean found = searchEnabled(holder, true);
        evaluateFlag(previous);
        return found;
    }

    /**
     * Only the top call passes first to traverseChain; nested calls pass false. Every resolved
     * paragraph must be a SearchableNode for the cast to hold. If nothing in the chain sets the
     * property, the result is false and the holder is left untouched.
     */
    public boolean searchEnabled(FlagHolder holder, boolean first)
    {
        boolean found = queryEnabled(holder);
        if(!found)
        {
            // Each recursive call opens its own resolver on that paragraph's chain, and each
            // resolver is released once its loop ends, whether or not a value was found.
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                found = ((SearchableNode)next).searchEnabled(holder, false);
            } while(!found);

            resolver.release();
            return found;
        } else
        {
            return found;
        }
    }

    /**
     * Resolves the visible property, in the same way as isTracked.
     */
    public boolean isDeleted(FlagHolder holder)
    {
        boolean previous = evaluateFlag(true);
        boolean found = searchVisible(holder, true);
        evaluateFlag(previous);
        return found;
    }

    public boolean searchVisible(FlagHolder holder, boolean first)
    {
        boolean found = queryVisible(holder);
        if(!found)
        {
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                found = ((SearchableNode)next).searchVisible(holder, false);
            } while(!found);

            resolver.release();
            return found;
        } else
        {
            return found;
        }
    }

    /**
     * Resolves the locked property.
     */
    public boolean isMoved(FlagHolder holder)
    {
        boolean previous = evaluateFlag(true);
        boolean found = searchLocked(holder, true);
        evaluateFlag(previous);
        return found;
    }

    public boolean searchLocked(FlagHolder holder, boolean first)
    {
        boolean found = queryLocked(holder);
        if(!found)
        {
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                found = ((SearchableNode)next).searchLocked(holder, false);
            } while(!found);

            resolver.release();
            return found;
        } else
        {
            return found;
        }
    }

    /**
     * Resolves the hidden property.
     */
    public boolean isFormatChanged(FlagHolder holder)
    {
        boolean previous = evaluateFlag(true);
        boolean found = searchHidden(holder, true);
        evaluateFlag(previous);
        return found;
    }

    public boolean searchHidden(FlagHolder holder, boolean first)
    {
        boolean found = queryHidden(holder);
        if(!found)
        {
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                found = ((SearchableNode)next).searchHidden(holder, false);
            } while(!found);

            resolver.release();
            return found;
        } else
        {
            return found;
        }
    }

    /**
     * Resolves the active property.
     */
    public boolean isRevised(FlagHolder holder)
    {
        boolean previous = evaluateFlag(true);
        boolean found = searchActive(holder, true);
        evaluateFlag(previous);
        return found;
    }

    public boolean searchActive(FlagHolder holder, boolean first)
    {
        boolean found = queryActive(holder);
        if(!found)
        {
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                found = ((SearchableNode)next).searchActive(holder, false);
            } while(!found);

            resolver.release();
            return found;
        } else
        {
            return found;
        }
    }

    /**
     * In FlaggedNode this reads bit 0x40, the same bit and value as expanded.
     */
    public boolean isRightToLeft(FlagHolder holder)
    {
        boolean previous = evaluateFlag(true);
        boolean found = searchRightToLeft(holder, true);
        evaluateFlag(previous);
        return found;
    }

    public boolean searchRightToLeft(FlagHolder holder, boolean first)
    {
        // Same walk as searchEnabled, for the right-to-left property.
        boolean found = queryRightToLeft(holder);
        if(!found)
        {
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                found = ((SearchableNode)next).searchRightToLeft(holder, false);
            } while(!found);

            resolver.release();
        }
        return found;
    }

    /**
     * Returns the first border held on this node or up its chain, or null; the reference belongs
     * to the node that holds it.
     */
    public ParagraphStyle getListDef()
    {
        boolean previous = evaluateFlag(true);
        ParagraphStyle style = searchBorder(true);
        evaluateFlag(previous);
        return style;
    }

    public ParagraphStyle searchBorder(boolean first)
    {
        // A null own border, whether never set or set to null, sends the search up the chain.
        ParagraphStyle style = getOwnBorder();
        if(style == null)
        {
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                style = ((SearchableNode)next).searchBorder(false);
            } while(style == null);

            resolver.release();
            return style;
        } else
        {
            return style;
        }
    }

    /**
     * Same search as getListDef, for the fill.
     */
    public FrameLayout2 getListInfo()
    {
        boolean previous = evaluateFlag(true);
        FrameLayout2 frame = searchFill(true);
        evaluateFlag(previous);
        return frame;
    }

    public FrameLayout2 searchFill(boolean first)
    {
        FrameLayout2 frame = getOwnFill();
        if(frame == null)
        {
            ShapeStyleResolver resolver = traverseChain(first);
            do
            {
                Paragraph2 next = resolver.resolveStyle();
                if(next == null)
                    break;
                frame = ((SearchableNode)next).searchFill(false);
            } while(frame == null);

            resolver.release();
            return frame;
        } else
        {
            return frame;
        }
    }

    /**
     * False only when CurrencyData.equalsIgnoreCase3 matches the two getStyle2 values and the
     * enabled lookup finds an explicit true on this node or its chain. Differing styles, an unset
     * enabled or an explicit false all give true; for example, with the same style and a chained
     * style setting enabled to true, the result is false.
     */
    public boolean canAdoptFrom(Paragraph2 paragraph2)
    {
        boolean flag = false;
        if(CurrencyData.equalsIgnoreCase3(getStyle2(), paragraph2.getStyle2()))
        {
            // holder starts false, but its value is read only when isTracked found one.
            FlagHolder flagholder = new FlagHolder(false);
            if(isTracked(flagholder) && flagholder.enabled)
                return flag;
        }
        return true;
    }

    /**
     * These defaults report no explicit value, so searches keep walking past nodes that do not
     * override them.
     */
    public boolean queryEnabled(FlagHolder holder)
    {
        return false;
    }

    public boolean queryVisible(FlagHolder holder)
    {
        return false;
    }

    public boolean queryLocked(FlagHolder holder)
    {
        return false;
    }

    public boolean queryHidden(FlagHolder holder)
    {
        return false;
    }

    public boolean queryActive(FlagHolder holder)
    {
        return false;
    }

    public boolean queryRightToLeft(FlagHolder holder)
    {
        return false;
    }

    public ParagraphStyle getOwnBorder()
    {
        return null;
    }

    public FrameLayout2 getOwnFill()
    {
        return null;
    }
}
