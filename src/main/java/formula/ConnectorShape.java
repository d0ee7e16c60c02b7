/*
 * Models a connector line whose geometry comes from a preset chosen by its connector type, plus an
 * adjustment and optional start and end points. Each of the two properties has a set method and an
 * apply method. The set method reports the change to the change tracker when one exists, applies
 * it and then notifies the parent; the apply method only changes local state. copyTo uses the
 * setters and copyMirroredTo the apply forms. The binary form follows the base shape's data with
 * the type, the adjustment and a presence flag before each point.
 */
package formula;

public final class ConnectorShape extends Shadow {
    public ConnectorType connectorType = ConnectorType._ct_straight;
    public double adjustment = 0.0;
    
    public ConnectorShape(final DocumentLayoutHelper parent) {
        super(parent, new StringValue("line"));
        this.connectorType = ConnectorType._ct_straight;
        this.adjustment = 0.0;
    }
    
    public ConnectorShape(final DocumentLayoutHelper parent, final ConnectorType connType) {
        super(parent, new StringValue("line"));
        // Setting straight first means applyConnectorType builds a preset path only for a
        // non-straight type; for straight the field already matches and nothing happens.
        this.connectorType = ConnectorType._ct_straight;
        this.adjustment = 0.0;
        this.applyConnectorType(connType);
    }
    
    @Override
    public final void onReleased() {
    }
    
    @Override
    public final Path2 clearBehaviors() {
        return (Path2)CurrencyData.get(super.getCachedLines(), 0);
    }
    
    @Override
    public final void copyAttributes(final Shape2 s, final int flags) {
        super.copyAttributes(s, flags);
        if (s instanceof ConnectorShape) {
            // Bit 0x80000 of flags selects the connector type and bit 0x100000 the adjustment, and
            // either is copied only when the source is also a connector.
            if ((0x80000 & flags) != 0x0) {
                this.setConnectorType(((ConnectorShape)s).connectorType);
            }
            if ((0x100000 & flags) != 0x0) {
                this.setAdjustment(((ConnectorShape)s).adjustment);
            }
        }
    }
    
    @Override
    public final void setConnectorType(final ConnectorType type) {
        final ShapePropertyCodec codec = this.getChangeTracker();
        if (codec != null) {
            codec.setConnectorType(this, type);
        }
        this.applyConnectorType(type);
        this.notifyParent();
    }
    
    @Override
    public final void applyConnectorType(final ConnectorType type) {
        // An unchanged type returns early, so the cached lines and the dirty flag are left alone.
        if (this.connectorType != type) {
            this.connectorType = type;
            this.buildPath(type);
            this.clearCachedLines();
            this.dirty = true;
        }
    }
    
    @Override
    public final void setAdjustment(final double inset) {
        final ShapePropertyCodec codec = this.getChangeTracker();
        if (codec != null) {
            codec.setInset(this, inset);
        }
        this.applyAdjustment(inset);
        this.notifyParent();
    }
    
    @Override
    public final void applyAdjustment(final double inset) {
        // clamped to [0, 1]
        final double adjustment = MathUtil.maxDouble(0.0, MathUtil.minDouble(1.0, inset));
        // For example, an inset of 1.7 ends up as 1.0 and one of -0.2 as 0.0 before this
        // comparison.
        if (this.adjustment != adjustment) {
            this.adjustment = adjustment;
        }
    }
    
    private void buildPath(final ConnectorType value) {
        this.setShapeRecord(XmlUtils.connectorPreset(value));
    }
    
    @Override
    public final ShapeBase2 newInstance() {
        return new ConnectorShape(this.parent, this.connectorType);
    }
    
    @Override
    public final void copyTo(final ShapeBase2 copy) {
        final ConnectorShape s = (ConnectorShape)copy;
        super.copyTo(copy);
        s.setConnectorType(this.connectorType);
        s.setAdjustment(this.adjustment);
    }
    
    @Override
    public final void copyMirroredTo(final ShapeBase2 copy) {
        final ConnectorShape s = (ConnectorShape)copy;
        super.copyMirroredTo(copy);
        s.applyConnectorType(this.connectorType);
        s.applyAdjustment(this.adjustment);
    }
    
    @Override
    public final void onCacheRefresh(final boolean all) {
        // A straight connector is computed from the plain line record; any other type uses the
        // preset record stored by buildPath.
        if (this.connectorType == ConnectorType._ct_straight) {
            this.cachedLines = this.computeShape(new StringValue("line"), all);
        }
        else {
            this.cachedLines = this.computeShape(this.shapeRecord, all);
        }
    }
    
    @Override
    public final int getSerializedSize() {
        // This counts the type (2), the adjustment (8) and the start-point flag (1). Each present
        // point adds 19 and the end-point flag adds 1, so with no points the total is the base
        // size plus 12, and with both points it is the base size plus 50.
        int size = super.getSerializedSize() + 2 + 8 + 1;
        if (this.startPoint != null) {
            size += 19;
        }
        ++size;
        if (this.endPoint != null) {
            size += 19;
        }
        return size;
    }
    
    @Override
    public final boolean read(final DataReader reader, final SlideContext context) {
        boolean ok = super.read(reader, context);
        // Fields must be read in the order write puts them: type, adjustment, then a flag before
        // each optional point.
        this.connectorType = ConnectorType.fromCode(CurrencyData.readShort(reader));
        this.adjustment = CurrencyData.readDouble(reader);
        if (CurrencyData.readBoolean(reader)) {
            this.startPoint = new PathAngleShape(this, true);
            ok = (ok && this.startPoint.read(reader, context));
        }
        if (CurrencyData.readBoolean(reader)) {
            this.endPoint = new PathAngleShape(this, false);
            ok = (ok && this.endPoint.read(reader, context));
        }
        return ok;
    }
    
    @Override
    public final boolean write(final BinaryOutput writer, final SlideContext context) {
        // Once ok is false, the short-circuit skips every later write, so a failed write stops
        // output at that field.
        boolean ok = super.write(writer, context);
        ok = (ok && CurrencyData.writeShort(writer, (short)this.connectorType.code));
        ok = (ok && CurrencyData.writeDouble(writer, this.adjustment));
        ok = (ok && CurrencyData.writeBoolean(writer, this.startPoint != null));
        if (this.startPoint != null) {
            ok = (ok && this.startPoint.write(writer, context));
        }
        ok = (ok && CurrencyData.writeBoolean(writer, this.endPoint != null));
        if (this.endPoint != null) {
            ok = (ok && this.endPoint.write(writer, context));
        }
        return ok;
    }
}
