/*
 * Editable text run that extends ShapeText with splitting, insertion, positional character access
 * and layout hooks. findAt cuts a run in two and carries the cached start, extent, origin and size
 * over to both halves. relayoutRange records the run's style and extent in a TextAnchor.
 * relayoutLimited reads TextAnchor entries by index, restores the run's holder, and advances the
 * index once the summed text width reaches the anchor's position. bindViews ties the run's text
 * and style to the host document's store, selection or run holder.
 */
package formula;

public final class TextShape extends ShapeText
{
    @Override
    public void onReleased()
    {
        // nothing is released here
    }

    @Override
    public int computeExtent()
    {
        // The extent is the character count of text.
        return CurrencyData.lengthOrZero((StringValue)text);
    }
    
    @Override
    public char charAt(int pos)
    {
        // pos arrives as an absolute position; subtracting the run start turns it into an index
        // into this run's text. Example: with start 10, pos 13 reads character 3.
        pos -= getStart();
        return CurrencyData.charAtOrNul((StringValue)this.text, pos);
    }
    
    @Override
    public CharStyle getBounds(boolean clone)
    {
        // The run's own holder wins. Only when it is null and clone is true does the inherited
        // getBounds supply one, so with clone false the result can be null.
        CharStyle result = this.holder;
        
        if ((result == null) && clone)
        {
            result = super.getBounds(clone);
        }
        
        return result;
    }

    public CharStyle getHolder(boolean clone)
    {
        return getBounds(clone);
    }
    
    public CharStyle ensureChildren()
    {
        // Creates a holder owned by this run if one is missing, so the returned holder is never
        // null.
        ensureHolder();
        
        return this.holder;
    }
    
    private void ensureHolder()
    {
        if (this.holder == null)
        {
            this.holder = new CharStyle(this);
        }
    }
    
    public void updateHolder(CharStyle newHolder, boolean override)
    {
        // With no holder yet, replaceHolder attaches newHolder's owner; otherwise newHolder's
        // values are copied into the existing holder, with override passed on.
        if (this.holder == null)
        {
            super.replaceHolder(newHolder);
        }
        else
        {
            this.holder.copyFrom(newHolder, override);
        }
    }

    /**
     * Splits at pos: this run keeps the text before pos. The returned run gets the text from pos
     * on, a retained reference to this run's before block, and a holder set through setHolder.
     */
    public TextShape findAt(int pos)
    {
        TextShape result = new TextShape();

        result.before = this.before == null ? null : (TextBlock)this.before.retain();
        result.text = CurrencyData.substringFrom(this.text, pos);

        TextBuffer senior = CurrencyData.prefixTo(this.text, pos);

        if (this.text != null)
        {
            this.text.release();
            this.text = null;
        }
        this.text = senior;

        if (this.holder != null)
        {
            result.setHolder(this.holder);
        }

        // Example: a run starting at 20 with extent 8, split at 3, gives a new run starting at 23
        // with extent 5, and this run's extent becomes 3. Without a valid start, the old extent no
        // longer fits the shorter run, so it is invalidated.
        if (startValid)
        {
            result.startCache = startCache + pos;
            result.startValid = true;

            if (extentValid)
            {
                result.extentCache = extentCache - pos;
                result.extentValid = true;
            }

            extentCache = pos;
            extentValid = true;
        }
        else
        {
            if (extentValid)
            {
                extentValid = false;
            }
        }

        // The origin and size caches follow the same rule as start and extent.
        if (originValid)
        {
            result.originCache = originCache + pos;
            result.originValid = true;

            if (sizeValid)
            {
                result.sizeCache = sizeCache - pos;
                result.sizeValid = true;
            }

            sizeCache = pos;
            sizeValid = true;
        }
        else
        {
            if (sizeValid)
            {
                sizeValid = false;
            }
        }

        return result;
    }

    /**
     * Inserts extra at index pos and creates the buffer if needed; a null extra changes nothing.
     */
    public void appendText(int pos, StringValue extra)
    {
        if (extra != null)
        {
            if (this.text ==null)
            {
                this.text = CurrencyData.newBuilder();
            }
            this.text.insertBuffer(extra, pos);
        }
    }

    @Override
    public void relayoutRange(TextCursor start, TextCursor end,
        ValueList runs)
    {
        // The copy must be a TextAnchor for this cast to succeed. The anchor takes the holder's
        // owner and this run's extent, then is appended to runs.
        TextAnchor anchor = (TextAnchor)this.copy(false);

        if (this.holder != null)
        {
            anchor.holder = (CharStyle)this.holder.getOwner();

            ((ChildWrapper)anchor.holder).setChild(anchor);
        }

        anchor.position = this.getExtent();

        CurrencyData.addItem(runs, anchor, false);
    }

    @Override
    public void relayoutLimited(TextCursor begin, TextCursor finish,
        ValueList composites, IntHolder2 pos, IntHolder2 width)
    {
        // pos.value indexes the current anchor in composites.
        TextAnchor anchor = (TextAnchor)CurrencyData.listGet(composites, pos.value);

        CharStyle prop = anchor.holder;

        // The anchor's style is applied to the host range before this run's holder is updated.
        layoutHolder(begin, finish, prop);

        // A null anchor style drops this run's holder. Otherwise the style is copied into the
        // existing holder, or attached through setHolder, and the holder's child is pointed back
        // at this run.
        if (prop == null)
        {
            if (this.holder != null)
            {
                if (this.holder != null)
                {
                    this.holder.release();
                    this.holder = null;
                }
            }
        }
        else
        {
            if (this.holder != null)
            {
                prop.copyTo((ChildWrapper)this.holder);
            }
            else
            {
                super.setHolder(prop);
            }

            ((ChildWrapper)this.holder).setChild(this);
        }

        if (width != null)
        {
            width.value += CurrencyData.length((StringValue)this.text);
        }

        // Example: anchor position 12, width 7, and a run of 5 characters make width 12; since it
        // matches, width resets to 0 and pos moves to the next anchor.
        if (width.value == anchor.position)
        {
            if (width != null)
            {
                width.value = 0;
            }

            if (pos != null)
            {
                pos.value++;
            }
        }
    }
    
    /**
     * With a selection, the style covers this run's global origin and size. Otherwise, if the run
     * holder has content, it covers the span from begin to finish. With neither, nothing happens.
     */
    private void layoutHolder(TextCursor begin, TextCursor finish, CharStyle prop)
    {
        int endLocal = 0;
        Document hostModel = this.getHost();
        
        // update the text properties of this run                    
        if (hostModel.selection != null)
        {
            // apply wide range selection style
            int startGlobal = this.getOrigin();
            int length = super.getSize();
            hostModel.selection.applyStyleRange(startGlobal, length, prop, true);
        }
        else if (((TextRunHolder)hostModel.runHolder).content != null)
        {
            // apply wide range model style

            int startAbsolute = begin.absoluteOffset();
            int distance = begin.distanceTo(finish);

            int startLocal =0;
            Paragraph3 srcPR = null;
            Paragraph3 paragraphBlank = null;

            // retrieve the span
            Paragraph begPR = begin.findSpanHere();
            if (begPR != null && begPR.child instanceof Paragraph3)
            {
                // retrieve the paragraph
                paragraphBlank = (Paragraph3)begPR.child;
                // Example: begin at absolute 50 in a span starting at 40 gives startLocal 10. If a
                // span is missing or not a Paragraph3, its paragraph stays null and its offset
                // stays 0, and both are still passed on.
                startLocal = startAbsolute - begPR.getStart();
                // retrieve the end paragraph
                Paragraph endPR = finish.findSpanHere();
                if (endPR != null && endPR.child instanceof Paragraph3)
                {
                    srcPR = (Paragraph3)endPR.child;
                    // Example: start 50 plus distance 30, in an end span starting at 70, gives
                    // endLocal 10.
                    endLocal = startAbsolute + distance - endPR.getStart();
                }
            }

            WordDocument.applyRangeStyle(paragraphBlank, startLocal, srcPR, endLocal, distance, prop, true);
        }
    }

    @Override
    public LayoutNode newInstance()
    {
        return new TextShape();
    }
    
    @Override
    public void copyInto(LayoutNode target, ShapeOptions2 context)
    {
        super.copyInto(target, context);
    }

    @Override
    public LayoutNode newBlank()
    {
        // The blank counterpart of a text run is a TextAnchor, not a TextShape.
        return new TextAnchor();
    }
    
    @Override
    public void collectInto(TextBuffer content, boolean filterEmpty)
    {
        if (this.text != null)
        {
            content =
                (content == null) ? new TextBuffer() : content;

            CurrencyData.appendIfPresent(content, this.text);
        }
    }
    
    @Override
    public void bindViews(TextCursor begin, DocumentLayoutHelper group)
    {
        // Runs with empty text skip binding. A run with a before block, or with no after block,
        // opens a store view and attaches its holder between cursors at 0 and its extent. A run
        // with only an after block pushes its range to the selection or the run holder instead.
        if (!CurrencyData.isLengthZero(text))
        {
            Document hostModel = this.getHost();
            DocumentLayoutHelper treeNode = null;
            
            int start = this.getStart();
            int length = this.getExtent();
            
            // associate the node text to the model text                                         
            if ((this.before != null) || (this.after == null))
            {
                treeNode = hostModel.store.openView(this, begin, this.text);
                TextCursor cursor1 = this.newCursor(0, false);
                TextCursor cursor2 = this.newCursor(length, false);

                hostModel.store.attachStyle(this.holder, cursor1, cursor2, true);

                if (this.before != null)
                {
                    // Only a run with a before block has its range invalidated.
                    hostModel.store.invalidateRange(this, start, length);
                }

                // The cursors and the opened view are temporaries released here.
                if (cursor1 != null)
                {
                    cursor1.release();
                    cursor1 = null;
                }

                if (cursor2 != null)
                {
                    cursor2.release();
                    cursor2 = null;
                }

                if (treeNode != null)
                {
                    treeNode.release();
                    treeNode = null;
                }
            }
            else
            {
                Paragraph paragraph = (Paragraph)this.parent;

                // The cast assumes the parent is a Paragraph. Example: run start 35 in a paragraph
                // starting at 30 gives 5.
                int relativeStart = start - paragraph.getStart();

                // update the text properties of this run
                if (hostModel.selection != null)
                {
                    int firstGlobal = this.getOrigin();
                    int lengthGlobal = super.getSize();
                    hostModel.selection.updateRange(this.after, firstGlobal, lengthGlobal);
                }
                else if (((TextRunHolder)hostModel.runHolder).content != null)
                {
                    Paragraph3 paragraphBlank = (Paragraph3)paragraph.child;

                    Tail2 anchor = (Tail2)CurrencyData.tailOf(((Run)group).contents);

                    ((TextRunHolder)hostModel.runHolder).content.layoutRun(
                        paragraphBlank,
                        (Run)group,
                        anchor,
                        relativeStart,
                        length);
                }
            }
        }

        // group is released at the end of every call, so callers hand over a reference they no
        // longer use.
        if (group != null)
        {
            group.release();
            group = null;
        }
    }

    public void shareHolderWith(TextShape source)
    {
        // Copies this run's holder, or the inherited one, into source's holder, which is created
        // if absent; this run is left unchanged.
        CharStyle fmt = this.getHolder(true);
        CharStyle fmt1 = source.ensureChildren();
        fmt1.copyFrom(fmt);
    }
    
    @Override
    public int serializedSize(SlideContext shape)
    {
        // Serialization is the same as ShapeText's.
        return super.serializedSize(shape);
    }

    @Override
    public void readFrom(byte[] buffer, IntHolder2 pos, SlideContext shape)
    {
        super.readFrom(buffer, pos, shape);
    }
       
    @Override
    public void writeTo(byte[] buffer, IntHolder2 pos, SlideContext shape)
    {
        super.writeTo(buffer, pos, shape);
    }
}
