/*
 * Applies shape property edits to the shape object and then writes the same value into the
 * document's storage. The edits cover rotation, flips, line and fill formatting, connector arrows
 * and geometry, triangle apex, corner rounding, and the text box's content and anchor. The private
 * helpers getGroup, getNodeIndex and refresh all derive their results from the inherited inner
 * field, so each setter depends on inner being a FloatingShapeAnchor or a LayoutNode. In the run
 * branch, the run is located by finding the block at the shape's node index and taking the index
 * relative to that block's start. Effect and style objects are only held here with retain and
 * release, and are never written to storage.
 */
package formula;

/**
 * Each public setter follows the same order: it updates the in-memory shape, then writes the value
 * to storage, then invalidates the view. Storage is the group's drawing node when the group has a
 * node handler, otherwise the text run at the shape's position. The casts in each setter require
 * the matching shape subtype, such as Shape2, ConnectorShape, TriangleShape or
 * RoundRectShape, and any other subtype throws ClassCastException.
 */
public final class ShapePropertyWriter extends ShapeEditorBase {
    /**
     * Hands the layout helper to ShapeEditorBase; this class keeps no other constructor-time
     * state.
     */
    public ShapePropertyWriter(DocumentLayoutHelper context) {
        super(context);
    }

    /**
     * Does nothing, because every setter reads its group, index and shape when it is called rather
     * than caching them here.
     */
    @Override
    public final void initialize() {
    }

    /**
     * Returns null when inner is neither a FloatingShapeAnchor nor a LayoutNode. Every caller
     * dereferences the result, so such an inner makes every setter fail. A container that is not a
     * ShapeGroup throws ClassCastException at the cast.
     */
    private ShapeGroup getGroup() {
        // Stays null for any other inner, and the cast on the null result then yields null rather
        // than throwing.
        Document base = null;
        if (inner instanceof FloatingShapeAnchor) {
            base = ((FloatingShapeAnchor) inner).anchor.getHost();
        } else if (inner instanceof LayoutNode) {
            base = ((LayoutNode) inner).getHost();
        }
        return (ShapeGroup) base;
    }

    /**
     * Gives the shape's start position in the group's store, or 0 when inner is neither supported
     * type. Each run branch passes this value to findBlock.
     */
    private int getNodeIndex() {
        int nodeIndex = 0;
        if (inner instanceof FloatingShapeAnchor) {
            nodeIndex = ((FloatingShapeAnchor) inner).anchor.getStart();
        } else if (inner instanceof LayoutNode) {
            nodeIndex = ((LayoutNode) inner).getStart();
        }
        return nodeIndex;
    }

    /**
     * Flushes the same object that getGroup and getNodeIndex read. For any other inner it silently
     * does nothing, so no repaint is requested.
     */
    private void refresh() {
        if (inner instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) inner).anchor.flush(true, true);
        } else if (inner instanceof LayoutNode) {
            ((LayoutNode) inner).flush(true, true);
        }
    }

    /**
     * Sets the rotation (FloatingShapeAnchor.setRotation calls this). The in-memory value is set
     * before it is persisted and the view is invalidated, so the repaint sees the new value.
     */
    public final void setRotation(double rotation) {
        shape.setRotationQuiet(rotation);
        applyRotation(rotation);
        refresh();
    }

    // Writes to the drawing node when the group has a node handler, otherwise to the text run holding the shape.
    private void applyRotation(double rotation) {
        // Only Shape2 rotations are persisted, while other shapes change in memory only.
        if (shape instanceof Shape2) {
            // The selection field decides the target: a non-null selection means the node branch,
            // otherwise the run branch is tried.
            ShapeGroup group = getGroup();
            if (group.selection != null) {
                ShapeContainer3 node = ((Shape2) shape).template;
                if (node != null) {
                    ColorUtil.setRotation(node, rotation);
                }
            } else if (((TextRunHolder) group.runHolder).content != null) {
                int nodeIndex = getNodeIndex();
                // The index is converted to an offset inside the found block. For example, a node
                // index of 42 in a block starting at 40 gives offset 2, and this offset is what
                // the run-holder call receives.
                Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
                Paragraph3 run = (Paragraph3) paragraph.child;
                int offset = nodeIndex - paragraph.getStart();
                ((TextRunHolder) group.runHolder).content.setRotation(run, offset, rotation);
            }
        }
    }

    /**
     * Unlike rotation, this casts to Shape2 only in the node branch, so a non-Shape2 shape in run
     * storage still reaches the run write.
     */
    public final void setFlipHorizontal(boolean flip) {
        shape.setFlipHorizontalQuiet(flip);
        applyFlipHorizontal(flip);
        refresh();
    }

    /**
     * The node branch passes the group's footer along with the flag, which the rotation and line
     * writers do not.
     */
    private void applyFlipHorizontal(boolean flip) {
        ShapeGroup group = getGroup();
        // The Shape2 cast happens only in this branch, so the run branch also accepts other
        // shape types.
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setFlipHorizontal(node, flip, group.footer);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            ((TextRunHolder) group.runHolder).content.setVisible(run, offset, flip);
        }
    }

    /**
     * Follows the same three steps as setFlipHorizontal, with the vertical flag.
     */
    public final void setFlipVertical(boolean flip) {
        shape.setFlipVerticalQuiet(flip);
        applyFlipVertical(flip);
        refresh();
    }

    /**
     * Same branching as applyFlipHorizontal: the footer goes to the node write, and the run branch
     * calls setLocked on the run holder's content.
     */
    private void applyFlipVertical(boolean flip) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setFlipVertical(node, flip, group.footer);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            ((TextRunHolder) group.runHolder).content.setLocked(run, offset, flip);
        }
    }

    /**
     * False for any shape that is not a Shape2, which also skips the run-side line updates
     * for it.
     */
    private boolean isLineVisible() {
        return shape instanceof Shape2 && ((Shape2) shape).getGeometry().visible;
    }

    /**
     * Requires a Shape2, and any other shape throws ClassCastException before anything is
     * persisted.
     */
    public final void setLineVisible(boolean visible) {
        ((Shape2) shape).getGeometry().visible = visible;
        // The geometry's visible flag is already set at this point, and applyLineVisible reads the
        // geometry back for its run write.
        applyLineVisible(visible);
        refresh();
    }

    /**
     * For a drawing node only the flag is written. For a run, showing the line writes the whole
     * line format and hiding it clears the format.
     */
    private void applyLineVisible(boolean visible) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setLineVisible(node, visible);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            // Showing the line rewrites color, width, dash style and opacity together from the
            // in-memory geometry. This picks up values that the other line setters stored while
            // the line was hidden.
            if (visible) {
                LineFormat lineFormat = ((Shape2) shape).getGeometry();
                RunFormatWriter.applyLineFormat(run, offset, lineFormat.getColor(), lineFormat.width, lineFormat.dashStyle, lineFormat.opacity);
            } else {
                RunFormatWriter.clearLineFormat(run, offset);
            }
        }
    }

    /**
     * The color goes into the geometry through setColorRaw before it is persisted, so a later
     * setLineVisible(true) writes this color to the run.
     */
    public final void setLineColor(int color) {
        ((Shape2) shape).getGeometry().setColorRaw(color);
        applyLineColor(color);
        refresh();
    }

    /**
     * In the run branch the line is written only while it is visible. For example, with the line
     * hidden, a new color lands only in memory until setLineVisible(true) writes it.
     */
    private void applyLineColor(int color) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                // The node receives the color converted by ColorUtil.toRgb, while the run branch
                // passes the raw int unchanged.
                ColorUtil.setLineColor(node, ColorUtil.toRgb(color));
            }
        } else if (((TextRunHolder) group.runHolder).content != null && isLineVisible()) {
            // Every run write here rebuilds the full line format. The other three values come from
            // the geometry, and only the changed one comes from the argument.
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            LineFormat lineFormat = ((Shape2) shape).getGeometry();
            RunFormatWriter.applyLineFormat(run, offset, color, lineFormat.width, lineFormat.dashStyle, lineFormat.opacity);
        }
    }

    /**
     * Like setLineColor, this stores the width in the geometry first, so a later visibility change
     * writes the current width.
     */
    public final void setLineWidth(double width) {
        ((Shape2) shape).getGeometry().width = width;
        applyLineWidth(width);
        refresh();
    }

    /**
     * Same visibility gate as applyLineColor; the run write takes the width from the argument and
     * the other values from the geometry.
     */
    private void applyLineWidth(double width) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setLineWidth(node, width);
            }
        } else if (((TextRunHolder) group.runHolder).content != null && isLineVisible()) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            LineFormat lineFormat = ((Shape2) shape).getGeometry();
            RunFormatWriter.applyLineFormat(run, offset, lineFormat.getColor(), width, lineFormat.dashStyle, lineFormat.opacity);
        }
    }

    /**
     * The dash style is stored on the geometry and persisted through applyLineDashStyle.
     */
    public final void setLineDashStyle(LineStyle4 dashStyle) {
        ((Shape2) shape).getGeometry().dashStyle = dashStyle;
        applyLineDashStyle(dashStyle);
        refresh();
    }

    /**
     * The node branch uses ColorUtil.setLineStyle. The run branch rewrites the full format, but
     * only while the line is visible.
     */
    private void applyLineDashStyle(LineStyle4 dashStyle) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setLineStyle(node, dashStyle);
            }
        } else if (((TextRunHolder) group.runHolder).content != null && isLineVisible() && isLineVisible()) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            LineFormat lineFormat = ((Shape2) shape).getGeometry();
            RunFormatWriter.applyLineFormat(run, offset, lineFormat.getColor(), lineFormat.width, dashStyle, lineFormat.opacity);
        }
    }

    /**
     * The line opacity is set directly on the geometry field before it is persisted.
     */
    public final void setLineOpacity(double opacity) {
        ((Shape2) shape).getGeometry().opacity = opacity;
        applyLineOpacity(opacity);
        refresh();
    }

    /**
     * Same pattern as the other line writers: the node write is unconditional, and the run write
     * is gated on visibility.
     */
    private void applyLineOpacity(double opacity) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setLineOpacity(node, opacity);
            }
        } else if (((TextRunHolder) group.runHolder).content != null && isLineVisible()) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            LineFormat lineFormat = ((Shape2) shape).getGeometry();
            RunFormatWriter.applyLineFormat(run, offset, lineFormat.getColor(), lineFormat.width, lineFormat.dashStyle, opacity);
        }
    }

    /**
     * ensureFill is called here instead of reading the fill directly, so setting an opacity does
     * not depend on a fill already being present.
     */
    public final void setFillOpacity(double opacity) {
        ((Shape2) shape).ensureFill().opacity = opacity;
        applyFillOpacity(opacity);
        refresh();
    }

    /**
     * The run branch has no visibility gate. It writes the value through
     * RunFormatWriter.setRunShadowBlur at the computed offset.
     */
    private void applyFillOpacity(double opacity) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setFillOpacity(node, opacity);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            // Computes the run and offset inline with the same arithmetic as the other run
            // branches.
            RunFormatWriter.setRunShadowBlur((Paragraph3) paragraph.child, nodeIndex - paragraph.getStart(), opacity);
        }
    }

    /**
     * Casts to Shape2 before storing, so any other shape throws before anything is persisted.
     */
    public final void setFillType(FillType fillType) {
        ((Shape2) shape).setFillType(fillType);
        applyFillType(fillType);
        refresh();
    }

    // Only drawing nodes carry the fill type; text runs are left unchanged.
    private void applyFillType(FillType fillType) {
        // getGroup is still evaluated, so an inner of an unsupported type fails here as in the
        // other setters.
        if (getGroup().selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                IdSource.setFillFlag(node, fillType);
            }
        }
    }

    /**
     * Stores the int through the Shape2 method setStrokeOpacity and then persists it with
     * applyFillColor.
     */
    public final void setFillColor(int color) {
        ((Shape2) shape).setStrokeOpacity(color);
        applyFillColor(color);
        refresh();
    }

    /**
     * The same int goes unchanged to both stores: ColorUtil.setFillColor for the node, and the run
     * holder's setAlignment for the run.
     */
    private void applyFillColor(int color) {
        // The local variable shadows the field so that the cast is done once for both branches.
        Shape2 shape = (Shape2) this.shape;
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = shape.template;
            if (node != null) {
                ColorUtil.setFillColor(node, color);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            ((TextRunHolder) group.runHolder).content.setAlignment(run, offset, color);
        }
    }

    /**
     * Unlike the Shape2 setters, the connector setters write storage inline and call refresh
     * themselves at the end.
     */
    public final void setStartArrow(ArrowType startArrow) {
        ConnectorShape connector = (ConnectorShape) this.shape;
        // Updates the connector first, so that the run branch reads the current end-arrow values
        // back from it.
        connector.setStartExtra(startArrow);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                ColorUtil.setArrowStart(connector.template, startArrow);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            // The run call takes all eight arrow values at once. Only startArrow comes from the
            // argument, and the other five values are read from the connector.
            double startLength = connector.getStartOpacity();
            double startWidth = connector.getStartScale();
            ArrowType endArrow = connector.getEndValue();
            double endLength = connector.getEndOpacity();
            double endWidth = connector.getEndScale();
            ((TextRunHolder) group.runHolder).content.setArrows(run, offset, startArrow, startLength, startWidth, endArrow, endLength, endWidth);
        }
        // The repaint runs whichever branch was taken, including when neither store was written.
        refresh();
    }

    /**
     * The new length is stored on the connector through setStartOpacityRaw before the branch is
     * chosen.
     */
    public final void setStartArrowLength(double startArrowLength) {
        ConnectorShape connector = (ConnectorShape) this.shape;
        connector.setStartOpacityRaw(startArrowLength);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                ColorUtil.setStartArrowLength(connector.template, startArrowLength);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            // With no start arrow, the run is left untouched, but the size is still stored on the
            // connector. A later setStartArrow reads it back through getStartOpacity and
            // writes it then.
            ArrowType startArrow = connector.getStartValue();
            if (startArrow != ArrowType._as_none) {
                int nodeIndex = getNodeIndex();
                Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
                Paragraph3 run = (Paragraph3) paragraph.child;
                int offset = nodeIndex - paragraph.getStart();
                double startWidth = connector.getStartScale();
                ArrowType endArrow = connector.getEndValue();
                double endLength = connector.getEndOpacity();
                double endWidth = connector.getEndScale();
                ((TextRunHolder) group.runHolder).content.setArrows(run, offset, startArrow, startArrowLength, startWidth, endArrow, endLength, endWidth);
            }
        }
        refresh();
    }

    /**
     * Mirrors setStartArrowLength for the width: it is stored through setStartScaleRaw, and the
     * run is skipped while the start arrow is _as_none.
     */
    public final void setStartArrowWidth(double startArrowWidth) {
        ConnectorShape connector = (ConnectorShape) this.shape;
        connector.setStartScaleRaw(startArrowWidth);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                ColorUtil.setStartArrowWidth(connector.template, startArrowWidth);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            ArrowType startArrow = connector.getStartValue();
            if (startArrow != ArrowType._as_none) {
                int nodeIndex = getNodeIndex();
                Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
                Paragraph3 run = (Paragraph3) paragraph.child;
                int offset = nodeIndex - paragraph.getStart();
                double startLength = connector.getStartOpacity();
                ArrowType endArrow = connector.getEndValue();
                double endLength = connector.getEndOpacity();
                double endWidth = connector.getEndScale();
                ((TextRunHolder) group.runHolder).content.setArrows(run, offset, startArrow, startLength, startArrowWidth, endArrow, endLength, endWidth);
            }
        }
        refresh();
    }

    /**
     * Unlike the end length and width setters, this has no _as_none check, so choosing no arrow is
     * still written to the run.
     */
    public final void setEndArrow(ArrowType endArrow) {
        ConnectorShape connector = (ConnectorShape) this.shape;
        connector.setEndExtra(endArrow);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                ColorUtil.setArrowEnd(connector.template, endArrow);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            // Reads the start arrow settings back from the connector, so that this write keeps
            // them unchanged in the run.
            ArrowType startArrow = connector.getStartValue();
            double startLength = connector.getStartOpacity();
            double startWidth = connector.getStartScale();
            double endLength = connector.getEndOpacity();
            double endWidth = connector.getEndScale();
            ((TextRunHolder) group.runHolder).content.setArrows(run, offset, startArrow, startLength, startWidth, endArrow, endLength, endWidth);
        }
        refresh();
    }

    /**
     * The length is stored through setEndOpacityRaw. The run write is skipped while the end arrow
     * is _as_none, and a later setEndArrow picks the stored length up.
     */
    public final void setEndArrowLength(double endArrowLength) {
        ConnectorShape connector = (ConnectorShape) this.shape;
        connector.setEndOpacityRaw(endArrowLength);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                ColorUtil.setEndArrowLength(connector.template, endArrowLength);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            ArrowType endArrow = connector.getEndValue();
            if (endArrow != ArrowType._as_none) {
                int nodeIndex = getNodeIndex();
                Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
                Paragraph3 run = (Paragraph3) paragraph.child;
                int offset = nodeIndex - paragraph.getStart();
                ArrowType startArrow = connector.getStartValue();
                double startLength = connector.getStartOpacity();
                double startWidth = connector.getStartScale();
                double endWidth = connector.getEndScale();
                ((TextRunHolder) group.runHolder).content.setArrows(run, offset, startArrow, startLength, startWidth, endArrow, endArrowLength, endWidth);
            }
        }
        refresh();
    }

    /**
     * Same as setEndArrowLength for the width, which is stored through setEndScaleRaw and passed
     * as the last argument of setArrows.
     */
    public final void setEndArrowWidth(double endArrowWidth) {
        ConnectorShape connector = (ConnectorShape) this.shape;
        connector.setEndScaleRaw(endArrowWidth);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                ColorUtil.setEndArrowWidth(connector.template, endArrowWidth);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            ArrowType endArrow = connector.getEndValue();
            if (endArrow != ArrowType._as_none) {
                int nodeIndex = getNodeIndex();
                Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
                Paragraph3 run = (Paragraph3) paragraph.child;
                int offset = nodeIndex - paragraph.getStart();
                ArrowType startArrow = connector.getStartValue();
                double startLength = connector.getStartOpacity();
                double startWidth = connector.getStartScale();
                double endLength = connector.getEndOpacity();
                ((TextRunHolder) group.runHolder).content.setArrows(run, offset, startArrow, startLength, startWidth, endArrow, endLength, endArrowWidth);
            }
        }
        refresh();
    }

    /**
     * The run branch goes through NodeWriter with the run holder's content, while the node branch
     * uses IdSource with the document's codec.
     */
    public final void setGeometryPreset(ConnectorType geometryPreset) {
        // Casts to ConnectorShape, so a non-connector shape throws before either store is touched.
        ConnectorShape connector = (ConnectorShape) this.shape;
        connector.setConnectorType(geometryPreset);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                IdSource.setConnectorType(connector.template, geometryPreset, group.footer);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            NodeWriter.setConnectorType(((TextRunHolder) group.runHolder).content, run, offset, geometryPreset);
        }
        refresh();
    }

    /**
     * The value reaches the connector through applyAdjustment and the node through
     * IdSource.setInset; the run receives it through setStrokeInset.
     */
    public final void setStrokeInset(double strokeInset) {
        ConnectorShape connector = (ConnectorShape) this.shape;
        connector.applyAdjustment(strokeInset);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (connector.template != null) {
                IdSource.setInset(connector.template, strokeInset);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            ((TextRunHolder) group.runHolder).content.setStrokeInset(run, offset, strokeInset);
        }
        refresh();
    }

    /**
     * Requires a TriangleShape. The apex value is stored raw and passed unchanged to
     * ColorUtil.setApex or to the run's setAdjustValue.
     */
    public final void setApex(double apex) {
        TriangleShape triangle = (TriangleShape) this.shape;
        triangle.setAdjustValueRaw(apex);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (triangle.template != null) {
                ColorUtil.setApex(triangle.template, apex);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            ((TextRunHolder) group.runHolder).content.setAdjustValue(run, offset, apex);
        }
        refresh();
    }

    /**
     * The parameter is the on or off flag, despite its name.
     */
    public final void setRounded(boolean roundingRadius) {
        RoundRectShape roundRect = (RoundRectShape) this.shape;
        // Reads the current radius first, so that toggling rounding keeps the radius already set.
        // The run call needs both values.
        double cornerRadius = roundRect.getCornerRadius();
        roundRect.setRounded(roundingRadius, cornerRadius);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (roundRect.template != null) {
                ColorUtil.setRounded(roundRect.template, roundingRadius);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            ((TextRunHolder) group.runHolder).content.setRounded(run, offset, roundingRadius, cornerRadius);
        }
        refresh();
    }

    /**
     * Keeps the current rounded flag and changes only the radius.
     */
    public final void setRoundingRadius(double roundingRadius) {
        RoundRectShape roundRect = (RoundRectShape) this.shape;
        // Captured before the update and reused below: the node always gets the radius, but the
        // run gets it only when rounded is true.
        boolean rounded = roundRect.rounded;
        roundRect.setRounded(rounded, roundingRadius);
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            if (roundRect.template != null) {
                ColorUtil.setCornerRadius(roundRect.template, roundingRadius);
            }
        } else if (((TextRunHolder) group.runHolder).content != null && rounded) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            ((TextRunHolder) group.runHolder).content.setRounded(run, offset, rounded, roundingRadius);
        }
        refresh();
    }

    // The effect and the style last given to the shape, kept for the undo commands that read
    // them back (SetEffectCommand, ApplyStyleCommand).
    private ShapeEffect effect = null;
    private ShapeStyle style = null;

    /**
     * Returns the held effect without retaining it again, so a caller that keeps it must retain it
     * itself.
     */
    public final ShapeEffect getEffect() {
        return effect;
    }

    /**
     * Returns the held style without an extra retain, as getEffect does.
     */
    public final ShapeStyle getStyle() {
        return style;
    }

    /** Holds the effect (retained, the old one released) and repaints. */
    public final void setEffect(ShapeEffect effect) {
        // The identity check skips a release and re-retain of the same object. Without it, the
        // release could drop the last reference before retain ran.
        if (effect != this.effect) {
            if (this.effect != null) {
                this.effect.release();
            }
            // Passing null releases the held effect and clears the field.
            this.effect = effect != null ? (ShapeEffect) effect.retain() : null;
        }
        // Repaints even when the effect was unchanged. Nothing is written to storage here.
        refresh();
    }

    /** Holds the style (retained, the old one released) and repaints. */
    public final void applyStyle(ShapeStyle style) {
        if (style != this.style) {
            if (this.style != null) {
                this.style.release();
            }
            this.style = style != null ? (ShapeStyle) style.retain() : null;
        }
        refresh();
    }

    /**
     * Sets only the RoundRectShape's adjusted field and repaints, with no node or run write. A
     * shape that is not a RoundRectShape throws ClassCastException.
     */
    public final void setHidden(boolean hidden) {
        ((RoundRectShape) this.shape).adjusted = hidden;
        refresh();
    }

    /**
     * The list paragraph is turned on for the whole attach, persist and repaint sequence, and its
     * earlier state is put back afterwards.
     */
    public final void setListParagraph(ListParagraph textContent) {
        // setEnabled returns the previous state, which is restored by the last line of the method.
        boolean enabled = textContent.setEnabled(true);
        // getTextBox is called with true before the paragraph is attached and the parent is
        // notified.
        ImageFrame imageFrame = ((Shape2) shape).getTextBox(true);
        imageFrame.attachImageData(textContent);
        if (imageFrame != null) {
            imageFrame.notifyParent();
        }
        // Persists after the in-memory text box has been updated, following the shared order.
        applyTextContent(textContent);
        refresh();
        // Restore the previous enabled state.
        textContent.setEnabled(enabled);
    }

    /**
     * Unlike the other writers, the node branch calls a method on group.selection itself rather
     * than a static helper. The run branch uses NodeWriter with the run holder's content.
     */
    private void applyTextContent(ListParagraph textContent) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                group.selection.setTextContentOnNode(node, textContent);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            Paragraph3 run = (Paragraph3) paragraph.child;
            int offset = nodeIndex - paragraph.getStart();
            NodeWriter.setTextContent(((TextRunHolder) group.runHolder).content, run, offset, textContent);
        }
    }

    /**
     * Sets the anchor on the text box's alignment field, notifies the parent, then persists and
     * repaints.
     */
    public final void setTextAnchor(TextAnchor2 anchor) {
        ImageFrame imageFrame = ((Shape2) shape).getTextBox(true);
        imageFrame.alignment = anchor;
        if (imageFrame != null) {
            imageFrame.notifyParent();
        }
        applyTextAnchor(anchor);
        refresh();
    }

    /**
     * The node branch uses ColorUtil.setTextAnchor. The run branch passes the anchor to
     * RunFormatWriter.setRunHyperlink.
     */
    private void applyTextAnchor(TextAnchor2 anchor) {
        ShapeGroup group = getGroup();
        if (group.selection != null) {
            ShapeContainer3 node = ((Shape2) shape).template;
            if (node != null) {
                ColorUtil.setTextAnchor(node, anchor);
            }
        } else if (((TextRunHolder) group.runHolder).content != null) {
            int nodeIndex = getNodeIndex();
            Paragraph paragraph = group.store.findBlock(nodeIndex, false, true);
            // Only this run branch checks for a missing block. When findBlock returns null, the
            // run write is skipped and the repaint still happens.
            if (paragraph != null) {
                RunFormatWriter.setRunHyperlink((Paragraph3) paragraph.child, nodeIndex - paragraph.getStart(), anchor);
            }
        }
    }
}
