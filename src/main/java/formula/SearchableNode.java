package formula;

/**
 * Resolves each property from this node if it is set here, otherwise from the nodes returned by
 * traverseChain's resolver; the first hit wins. The defaults at the end report nothing, so a node
 * that overrides none of them always defers to its chain.
 */
class SearchableNode extends Paragraph2
{

    public SearchableNode()
    {
    }

    public SearchableNode(DocumentLayoutHelper documentlayouthelper)
    {
        super(documentlayouthelper);
    }

    public void onReleased()
    {
    }

    public boolean isTracked(FlagHolder flagholder)
    {
        // Flag evaluation is forced on for the whole walk and the caller's setting is restored
        // afterwards.
        boolean flag = evaluateFlag(true);
        boolean flag1 = searchEnabled(flagholder, true);
        evaluateFlag(flag);
        return flag1;
    }

    /**
     * Only the top call passes flag to traverseChain; nested calls pass false. Every resolved
     * paragraph must be a SearchableNode for the cast to hold. If nothing in the chain sets the
     * property, the result is false and the holder is left untouched.
     */
    public boolean searchEnabled(FlagHolder flagholder, boolean flag)
    {
        boolean flag1 = queryEnabled(flagholder);
        if(!flag1)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                flag1 = ((SearchableNode)paragraph2).searchEnabled(flagholder, false);
            } while(!flag1);

            // Released on the walk path only; the early return creates no resolver.
            shapestyleresolver.release();
            return flag1;
        } else
        {
            return flag1;
        }
    }

    public boolean isDeleted(FlagHolder flagholder)
    {
        boolean flag = evaluateFlag(true);
        boolean flag1 = searchVisible(flagholder, true);
        evaluateFlag(flag);
        return flag1;
    }

    public boolean searchVisible(FlagHolder flagholder, boolean flag)
    {
        // Same walk as searchEnabled, for the visible property.
        boolean flag1 = queryVisible(flagholder);
        if(!flag1)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                flag1 = ((SearchableNode)paragraph2).searchVisible(flagholder, false);
            } while(!flag1);

            shapestyleresolver.release();
            return flag1;
        } else
        {
            return flag1;
        }
    }

    public boolean isMoved(FlagHolder flagholder)
    {
        boolean flag = evaluateFlag(true);
        boolean flag1 = searchLocked(flagholder, true);
        evaluateFlag(flag);
        return flag1;
    }

    public boolean searchLocked(FlagHolder flagholder, boolean flag)
    {
        boolean flag1 = queryLocked(flagholder);
        if(!flag1)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                flag1 = ((SearchableNode)paragraph2).searchLocked(flagholder, false);
            } while(!flag1);

            shapestyleresolver.release();
            return flag1;
        } else
        {
            return flag1;
        }
    }

    public boolean isFormatChanged(FlagHolder flagholder)
    {
        boolean flag = evaluateFlag(true);
        boolean flag1 = searchHidden(flagholder, true);
        evaluateFlag(flag);
        return flag1;
    }

    public boolean searchHidden(FlagHolder flagholder, boolean flag)
    {
        boolean flag1 = queryHidden(flagholder);
        if(!flag1)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                flag1 = ((SearchableNode)paragraph2).searchHidden(flagholder, false);
            } while(!flag1);

            shapestyleresolver.release();
            return flag1;
        } else
        {
            return flag1;
        }
    }

    public boolean isRevised(FlagHolder flagholder)
    {
        boolean flag = evaluateFlag(true);
        boolean flag1 = searchActive(flagholder, true);
        evaluateFlag(flag);
        return flag1;
    }

    public boolean searchActive(FlagHolder flagholder, boolean flag)
    {
        boolean flag1 = queryActive(flagholder);
        if(!flag1)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                flag1 = ((SearchableNode)paragraph2).searchActive(flagholder, false);
            } while(!flag1);

            shapestyleresolver.release();
            return flag1;
        } else
        {
            return flag1;
        }
    }

    public boolean isRightToLeft(FlagHolder flagholder)
    {
        boolean flag = evaluateFlag(true);
        boolean flag1 = searchRightToLeft(flagholder, true);
        evaluateFlag(flag);
        return flag1;
    }

    public boolean searchRightToLeft(FlagHolder flagholder, boolean flag)
    {
        // Same walk as searchEnabled, for the right-to-left property.
        boolean flag1 = queryRightToLeft(flagholder);
        if(!flag1)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                flag1 = ((SearchableNode)paragraph2).searchRightToLeft(flagholder, false);
            } while(!flag1);

            shapestyleresolver.release();
        }
        return flag1;
    }

    public ParagraphStyle getListDef()
    {
        boolean flag = evaluateFlag(true);
        ParagraphStyle paragraphstyle = searchBorder(true);
        evaluateFlag(flag);
        return paragraphstyle;
    }

    public ParagraphStyle searchBorder(boolean flag)
    {
        // Here presence means non-null rather than a mask bit. The returned style stays owned by
        // the node that holds it.
        ParagraphStyle paragraphstyle = resetFields();
        if(paragraphstyle == null)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                paragraphstyle = ((SearchableNode)paragraph2).searchBorder(false);
            } while(paragraphstyle == null);

            shapestyleresolver.release();
            return paragraphstyle;
        } else
        {
            return paragraphstyle;
        }
    }

    public FrameLayout2 getListInfo()
    {
        boolean flag = evaluateFlag(true);
        FrameLayout2 frameinfo = searchFill(true);
        evaluateFlag(flag);
        return frameinfo;
    }

    public FrameLayout2 searchFill(boolean flag)
    {
        FrameLayout2 frameinfo = computeIndentWidth();
        if(frameinfo == null)
        {
            ShapeStyleResolver shapestyleresolver = traverseChain(flag);
            do
            {
                Paragraph2 paragraph2 = shapestyleresolver.resolveStyle();
                if(paragraph2 == null)
                    break;
                frameinfo = ((SearchableNode)paragraph2).searchFill(false);
            } while(frameinfo == null);

            shapestyleresolver.release();
            return frameinfo;
        } else
        {
            return frameinfo;
        }
    }

    /**
     * False only when the styles match under equalsIgnoreCase3 and enabled resolves to set and
     * true. Unset enabled anywhere in the chain gives true.
     */
    public boolean canAdoptFrom(Paragraph2 paragraph2)
    {
        boolean flag = false;
        if(CurrencyData.equalsIgnoreCase3(getStyle2(), paragraph2.getStyle2()))
        {
            FlagHolder flagholder = new FlagHolder(false);
            if(isTracked(flagholder) && flagholder.enabled)
                return flag;
        }
        return true;
    }

    /**
     * This class sets nothing, so every search moves on to the chain.
     */
    public boolean queryEnabled(FlagHolder flagholder)
    {
        return false;
    }

    public boolean queryVisible(FlagHolder flagholder)
    {
        return false;
    }

    public boolean queryLocked(FlagHolder flagholder)
    {
        return false;
    }

    public boolean queryHidden(FlagHolder flagholder)
    {
        return false;
    }

    public boolean queryActive(FlagHolder flagholder)
    {
        return false;
    }

    public boolean queryRightToLeft(FlagHolder flagholder)
    {
        return false;
    }

    public ParagraphStyle resetFields()
    {
        return null;
    }

    public FrameLayout2 computeIndentWidth()
    {
        return null;
    }
}
