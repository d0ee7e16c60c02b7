/*
 * Models a freeform or preset shape in a slide layout: it holds a geometry name, a list of adjust
 * values and packed path records, and turns them into bounds, connection anchors and cached
 * outlines. Preset geometry goes through ConstraintSolver: onAttributesChanged measures bounds,
 * computeShape and getChildren solve outlines and connectors. Packed coordinates and segments are
 * decoded by onCacheRefresh into one Path2. String, list and record fields are retained
 * reference-counted objects; every setter releases the old value before storing the new one, and
 * onReleased releases them all. read, write and getSerializedSize must walk the fields in the same
 * order.
 */
package formula;

public class FreeformShape extends Shape2 {
  /**
   * Geometry name, retained. When it is null or empty, onBoundsChanged keeps the bounds and
   * refreshCache returns null.
   */
  public StringValue shapeRecord;
  /**
   * Retained string that is only copied, serialized and released here. It is written right after
   * the geometry name.
   */
  private StringValue linkedRecord;

  /**
   * Threshold entries (kind, value). ensureAdjustValues fills the list from the geometry on first
   * use, and only while it is null.
   */
  public ValueList adjustValues;
  /**
   * originX..height form the frame the raw path coordinates are scaled by. readPathPoint divides
   * by width - originX and height - originY.
   */
  private int originX;
  private int width;
  private int originY;
  private int height;
  private Hyperlink shapeType2;
  /**
   * The width field is the point count, and a height of 0xfff0 selects 16-bit coordinates. data
   * holds the little-endian pairs.
   */
  private ImageDataRecord pathCoords;
  /**
   * Two bytes per segment: a verb/escape code byte, then a flags byte.
   */
  private ImageDataRecord pathSegments;
  /**
   * auxPathData1 and auxPathData2 are only released, sized and serialized in this class.
   */
  private ImageDataRecord auxPathData1;
  private ImageDataRecord auxPathData2;
  /**
   * Chooses where getChildren and createGeometryFromPath get their adjust inputs.
   */
  public boolean customPath;

  public FreeformShape(DocumentLayoutHelper layoutHelper, StringValue geometryName) {
    super(layoutHelper);
    shapeRecord = null;
    linkedRecord = null;
    adjustValues = null;
    originX = 0;
    width = 0;
    originY = 0;
    height = 0;
    shapeType2 = Hyperlink.msoshapeLines;
    pathCoords = null;
    pathSegments = null;
    auxPathData1 = null;
    auxPathData2 = null;
    customPath = false;
    // The name is retained, so the caller keeps its own reference. Everything assigned after this
    // line overrides the defaults set above.
    shapeRecord = (StringValue) (geometryName != null ? geometryName.retain() : null);
    linkedRecord = null;
    adjustValues = null;
    originX = 0;
    // The default frame runs from 0 to 21600 on both axes, so a raw coordinate of 21600 maps to
    // 1.0.
    width = 21600;
    originY = 0;
    height = 21600;
    shapeType2 = Hyperlink.msoshapeLines;
    pathCoords = null;
    pathSegments = null;
    auxPathData1 = null;
    auxPathData2 = null;
    customPath = true;
  }

  @Override
  public void onReleased() {
    // Each retained field is released and set to null, so a second call finds nothing to release.
    if (linkedRecord != null) {
      linkedRecord.release();
      linkedRecord = null;
    }
    if (pathCoords != null) {
      pathCoords.release();
      pathCoords = null;
    }
    if (pathSegments != null) {
      pathSegments.release();
      pathSegments = null;
    }
    if (auxPathData1 != null) {
      auxPathData1.release();
      auxPathData1 = null;
    }
    if (auxPathData2 != null) {
      auxPathData2.release();
      auxPathData2 = null;
    }
    if (shapeRecord != null) {
      shapeRecord.release();
      shapeRecord = null;
    }
    // The list is cleared before it is released, and the same order is used wherever adjustValues
    // is dropped.
    CurrencyData.clearList(adjustValues);
    if (adjustValues != null) {
      adjustValues.release();
      adjustValues = null;
    }
  }

  // Drops the adjust values; subclasses that keep one (RoundRectShape, TriangleShape) put a new list in place.
  public void clearAdjustValues() {
    CurrencyData.clearList(adjustValues);
    if (adjustValues != null) {
      adjustValues.release();
      adjustValues = null;
    }
  }

  @Override
  public final void onBoundsChanged() {
    // Bounds are dropped only for shapes with a non-empty geometry name. The next
    // onAttributesChanged then measures them again.
    if (!CurrencyData.isLengthZero(shapeRecord)) {
      if (bounds != null) {
        bounds.release();
        bounds = null;
      }
    }
  }

  @Override
  public final void onAttributesChanged() {
    // Bounds are computed lazily, only when absent. onBoundsChanged is what invalidates them.
    if (bounds == null) {
      bounds = new EndpointPair();
      Accumulator left = new Accumulator(0.0D);
      Accumulator top = new Accumulator(0.0D);
      Accumulator right = new Accumulator(0.0D);
      Accumulator bottom = new Accumulator(0.0D);
      double shapeWidth = getWidth();
      double shapeHeight = getHeight();
      // measureBounds fills the four edges. start becomes (left, top) and end becomes the extent,
      // e.g. left 10 and right 110 give endX 100. An axis of zero size yields 0 for both values.
      if (ConstraintSolver.measureBounds(shapeRecord, adjustValues, left, top, right, bottom, shapeWidth, shapeHeight)) {
        boolean zeroWidth = CurrencyData.isZeroDouble(shapeWidth);
        boolean zeroHeight = CurrencyData.isZeroDouble(shapeHeight);
        double startX = zeroWidth ? 0.0D : left.total;
        double startY = zeroHeight ? 0.0D : top.total;
        bounds.setStart(startX, startY);
        double endX = zeroWidth ? 0.0D : right.total - left.total;
        double endY = zeroHeight ? 0.0D : bottom.total - top.total;
        bounds.setEnd(endX, endY);
      } else {
        // If measuring fails, only the end is set, to (1, 1).
        bounds.setEnd(1.0D, 1.0D);
      }
    }
  }

  public void notifyChanged() {}

  public void buildLinePoints() {}

  @Override
  public void copyAttributes(Shape2 shape, int mask) {
    super.copyAttributes(shape, mask);
    // Only a FreeformShape source contributes. Mask bit 0x8000000 copies the geometry name and bit
    // 0x10000000 copies the adjust values, both through the tracked, notifying setters.
    if (shape instanceof formula.FreeformShape) {
      if ((0x8000000 & mask) != 0) {
        setShapeRecordInternal(((formula.FreeformShape) shape).shapeRecord);
      }
      if ((0x10000000 & mask) != 0) {
        ((formula.FreeformShape) shape).copyAdjustValuesTo(this);
      }
    }
  }

  @Override
  public final ArgList getBehaviors() {
    // Behaviors are built from the geometry name only when the list is empty. The shared sets list
    // itself is returned.
    if (CurrencyData.isEmptyList(sets)) {
      buildBehaviors(shapeRecord);
    }
    return sets;
  }

  @Override
  public final void onAttach(ShapeGeometryHolder holder) {
    // getChildren solves a fresh connector list, or returns null unless customPath is set. The
    // list is released at the end of this method.
    ValueList connectors = getChildren();
    if (connectors != null && CurrencyData.countOf(connectors) > 0) {
      int holderCount = CurrencyData.countOf(sets);
      // Every ArcAnchor except the attached holder is removed. After each removal the index goes
      // back to -1 so the scan restarts at 0 and no shifted item is skipped.
      for (int holderIndex = 0; holderCount > holderIndex; holderIndex++) {
        ShapeGeometryHolder other = CurrencyData.itemAt(sets, holderIndex);
        if (other instanceof ArcAnchor) {
          if (holder != other) {
            CurrencyData.removeItemAt(sets, holderIndex, true);
            holderCount--;
            holderIndex = -1;
          }
        }
      }

      // The first connector whose value count equals the anchor's, and whose every kind appears
      // among the anchor's kinds, is removed, so the attached anchor is not duplicated. Kinds
      // {2,1} match an anchor with {1,2}; kinds {1,3} do not. An empty list never matches, because
      // allFound stays false.
      if (holder instanceof ArcAnchor) {
        ValueList anchorValues = ((ArcAnchor) holder).offset.list;
        int connectorCount = CurrencyData.sizeOf(connectors);
        for (int connectorIndex = 0; connectorIndex < connectorCount; connectorIndex++) {
          ConnectorRef connectorRef = CurrencyData.itemAt(connectors, connectorIndex);
          if (CurrencyData.countOf(connectorRef.list) == CurrencyData.countOf(anchorValues)) {
            int refValueCount = CurrencyData.countOf(connectorRef.list);
            int anchorValueCount = CurrencyData.countOf(anchorValues);
            boolean allFound = false;
            for (int refIndex = 0; refValueCount > refIndex; refIndex++) {
              Threshold threshold = CurrencyData.itemAt(connectorRef.list, refIndex);
              allFound = false;
              for (int anchorIndex = 0; anchorValueCount > anchorIndex; anchorIndex++) {
                Threshold anchorValue = CurrencyData.itemAt(anchorValues, anchorIndex);
                if (anchorValue.kind == threshold.kind) {
                  allFound = true;
                  break;
                }
              }

              if (!allFound) {
                break;
              }
            }

            if (allFound) {
              CurrencyData.removeEntry(connectors, connectorRef, true);
              break;
            }
          }
        }

      }
      // Each connector left over becomes a new ArcAnchor appended to sets.
      int remaining = CurrencyData.sizeOf(connectors);
      for (int index = 0; index < remaining; index++) {
        ConnectorRef remainingRef = CurrencyData.itemAt(connectors, index);
        ArcAnchor arcAnchor = new ArcAnchor(this, remainingRef);
        CurrencyData.addItem(sets, arcAnchor, false);
      }

    }
    // The solved list is cleared and released whether or not it had entries.
    CurrencyData.clearList(connectors);
    if (connectors != null) {
      connectors.release();
    }
  }

  @Override
  public final double getAbsoluteRotation() {
    // A linked picture reports its parent's rotation, and the two flip queries below do the same.
    return isPictureLinked() ? parentShape.getAbsoluteRotation() : super.getAbsoluteRotation();
  }

  @Override
  public final boolean isHorizontallyFlipped() {
    return isPictureLinked() ? parentShape.isHorizontallyFlipped() : super.isHorizontallyFlipped();
  }

  @Override
  public final boolean isVerticallyFlipped() {
    return isPictureLinked() ? parentShape.isVerticallyFlipped() : super.isVerticallyFlipped();
  }

  public final void setLinkedRecord(StringValue record) {
    // Passing the current reference does nothing. Otherwise the old string is released and the new
    // one retained.
    if (linkedRecord != record) {
      if (linkedRecord != null) {
        linkedRecord.release();
        linkedRecord = null;
      }
      linkedRecord = (StringValue) (record != null ? record.retain() : null);
    }
  }

  private int getPointCount() {
    // The count comes from the record's width field, not from the data length. readPathPoint also
    // checks the data length.
    return pathCoords != null ? (int) pathCoords.width : 0;
  }

  // Coordinates are stored as 16-bit pairs when the record is flagged 0xfff0, as 32-bit pairs otherwise.
  private boolean readPathPoint(int index, Accumulator x, Accumulator y) {
    boolean read = false;
    if (pathCoords != null && index < pathCoords.width && index >= 0
        && index < pathCoords.data.length / (pathCoords.height == '\ufff0' ? 4 : 8)) {
      int j;
      int k;
      if (pathCoords.height == '\ufff0') {
        // Four bytes per 16-bit pair, e.g. index 3 starts at byte 12.
        int offset = index << 1 << 1;
        // Little-endian; the short cast sign-extends, so bytes FF FF give -1.
        j = (short) ((pathCoords.data[offset] & 0xff) + ((pathCoords.data[offset + 1] & 0xff) << 8));
        k = (short) ((pathCoords.data[offset + 2] & 0xff) + ((pathCoords.data[offset + 2 + 1] & 0xff) << 8));
      } else {
        // Eight bytes per 32-bit pair, e.g. index 3 starts at byte 24.
        int offset = index << 1 << 2;
        j = (pathCoords.data[offset] & 0xff) + ((pathCoords.data[offset + 1] & 0xff) << 8) + ((pathCoords.data[offset + 2] & 0xff) << 16) + ((pathCoords.data[offset + 3] & 0xff) << 24);
        k = (pathCoords.data[offset + 4] & 0xff) + ((pathCoords.data[offset + 4 + 1] & 0xff) << 8) + ((pathCoords.data[offset + 4 + 2] & 0xff) << 16) + ((pathCoords.data[offset + 4 + 2 + 1] & 0xff) << 24);
      }
      // The result is a fraction of the frame, e.g. raw 5400 with width 21600 and originX 0 gives
      // 0.25. A zero-sized frame yields 0 rather than dividing by zero. The origin is not
      // subtracted from the raw value.
      double xFraction = width != originX ? (double) j * 1.0D / (double) (width - originX) : 0.0D;
      double yFraction = height != originY ? (double) k * 1.0D / (double) (height - originY) : 0.0D;
      x.total = xFraction;
      y.total = yFraction;
      read = true;
    }
    // On false the accumulators keep whatever values they held before.
    return read;
  }

  private int getSegmentCount() {
    return pathSegments != null ? (int) pathSegments.width : 0;
  }

  private boolean readSegment(int index, formula.PathSegment segment, formula.PathEscapeRecord escapeRecord, IntHolder2 flags) {
    boolean read = false;
    // The index must lie within both the declared count and data.length / 2.
    if (pathSegments != null && index < pathSegments.width && index >= 0 && index < pathSegments.data.length / 2) {
      int offset = index << 1;
      byte code = pathSegments.data[offset];
      // The low three bits are the verb and the bits above them the escape, e.g. code 0x0B gives
      // verb 3 and escape 1.
      PathVerb verb = PathVerb.fromCode(code & 7);
      PathEscape escape = PathEscape.fromCode(code >> 3 & 0xff);
      // The flags byte is copied as a signed byte.
      byte flagsByte = pathSegments.data[offset + 1];
      segment.verb = verb;
      escapeRecord.escape = escape;
      flags.value = flagsByte;
      read = true;
    }
    return read;
  }

  private void setShapeRecordInternal(StringValue geometryName) {
    // The change is reported to the tracker, if any, before it is applied, and the parent is
    // notified afterwards. setAdjustValue and setPropertyWithNotify follow the same order.
    ShapePropertyCodec shapePropertyCodec = getChangeTracker();
    if (shapePropertyCodec != null) {
      shapePropertyCodec.setGeometry(this, geometryName);
    }
    setShapeRecord(geometryName);
    notifyParent();
  }

  public final void setShapeRecord(StringValue geometryName) {
    // Names that differ only in case leave the existing reference in place.
    if (!CurrencyData.equalsIgnoreCase3(shapeRecord, geometryName)) {
      if (shapeRecord != null) {
        shapeRecord.release();
        shapeRecord = null;
      }
      shapeRecord = (StringValue) (geometryName != null ? geometryName.retain() : null);
    }
  }

  public final void ensureAdjustValues() {
    // A list that already exists is never refreshed here, even after the geometry name changes.
    // release2 or clearAdjustValues must drop it first.
    if (adjustValues == null && shapeRecord != null) {
      adjustValues = ConstraintSolver.getElementConstraints(shapeRecord);
    }
  }

  /**
   * Each value goes through the target's setAdjustValue, so it is tracked and notifies. Only kinds
   * already present in the target's list are updated; other kinds are ignored.
   */
  private void copyAdjustValuesTo(formula.FreeformShape target) {
    int count = CurrencyData.sizeOf(adjustValues);
    for (int index = 0; index < count; index++) {
      Threshold threshold = CurrencyData.itemAt(adjustValues, index);
      target.setAdjustValue(threshold.kind, threshold.value);
    }

  }

  /**
   * Pushes this shape's values into the target through setAdjustValueSilently, with no tracking or
   * parent notification.
   */
  private void copyAdjustValuesFrom(formula.FreeformShape target) {
    int count = CurrencyData.sizeOf(adjustValues);
    for (int index = 0; index < count; index++) {
      Threshold threshold = CurrencyData.itemAt(adjustValues, index);
      target.setAdjustValueSilently(threshold.kind, threshold.value);
    }

  }

  @Override
  public final ValueList computeShape(StringValue geometryName, boolean useAdjustValues) {
    // The adjust-driven solve is used only when requested and no behaviors exist yet. In every
    // other case the path-driven solve runs.
    return useAdjustValues && CurrencyData.countOf(sets) == 0 ? createGeometryWithAdjust(geometryName)
        : createGeometryFromPath(geometryName);
  }

  private ValueList createGeometryWithAdjust(StringValue geometryName) {
    double shapeWidth = getWidth();
    double shapeHeight = getHeight();
    // Behaviors are built first so the ArcAnchors exist for the sync below, and ensureAdjustValues
    // then loads the defaults.
    buildBehaviors(geometryName);
    ensureAdjustValues();
    ValueList valueList = ConstraintSolver.solveWithPreset(geometryName, shapeWidth, shapeHeight, adjustValues);
    // After the solve, each anchor value takes the first adjust value of the same kind. The sync
    // shapes later solves, not this result.
    if (adjustValues != null) {
      int holderCount = CurrencyData.sizeOf(sets);
      for (int holderIndex = 0; holderIndex < holderCount; holderIndex++) {
        ShapeGeometryHolder holder = CurrencyData.itemAt(sets, holderIndex);
        if (holder instanceof ArcAnchor) {
          ValueList anchorValues = ((ArcAnchor) holder).offset.list;
          int valueCount = CurrencyData.sizeOf(anchorValues);
          for (int valueIndex = 0; valueIndex < valueCount; valueIndex++) {
            Threshold threshold = CurrencyData.itemAt(anchorValues, valueIndex);
            int adjustCount = CurrencyData.sizeOf(adjustValues);
            for (int adjustIndex = 0; adjustIndex < adjustCount; adjustIndex++) {
              Threshold adjust = CurrencyData.itemAt(adjustValues, adjustIndex);
              if (adjust != null && threshold.kind == adjust.kind) {
                threshold.value = adjust.value;
                break;
              }
            }

          }

        }
      }

    }
    return valueList;
  }

  private ValueList createGeometryFromPath(StringValue geometryName) {
    double shapeWidth = getWidth();
    double shapeHeight = getHeight();
    ValueList values = CurrencyData.newDefault();
    int i;
    // With customPath, inputs come from every ArcAnchor's values, keyed by kind. Otherwise they
    // come from the shape's own adjust values.
    if (customPath) {
      i = CurrencyData.sizeOf(sets);
      for (int j = 0; j < i; j++) {
        ShapeGeometryHolder holder = CurrencyData.itemAt(sets, j);
        if (holder instanceof ArcAnchor) {
          ValueList valueList1 = ((ArcAnchor) holder).offset.list;
          int j1 = CurrencyData.sizeOf(valueList1);
          for (int k1 = 0; k1 < j1; k1++) {
            Threshold threshold = CurrencyData.itemAt(valueList1, k1);
            CurrencyData.putEntry(values, threshold.kind, threshold);
          }

        }
      }

    } else {
      i = CurrencyData.sizeOf(adjustValues);
      for (int k = 0; k < i; k++) {
        Threshold threshold1 = CurrencyData.itemAt(adjustValues, k);
        CurrencyData.putEntry(values, threshold1.kind, threshold1);
      }

    }
    ValueList result = ConstraintSolver.solveWithPreset(geometryName, shapeWidth, shapeHeight, values);
    // The temporary input list is released. The solved result goes to the caller.
    CurrencyData.clearList(values);
    if (values != null) {
      values.release();
    }
    return result;
  }

  public final int getAdjustCount() {
    // Reading the count triggers the lazy load of the defaults.
    ensureAdjustValues();
    return CurrencyData.sizeOf(adjustValues);
  }

  public final double getAdjustValue(int kind, double defaultValue) {
    ensureAdjustValues();
    Threshold threshold = null;
    int count = CurrencyData.sizeOf(adjustValues);
    for (int index = 0; index < count; index++) {
      Threshold candidate = CurrencyData.itemAt(adjustValues, index);
      // the last matching entry wins
      if (candidate != null && candidate.kind == kind) {
        threshold = candidate;
      }
    }

    // The default is returned when the list is missing or has no entry of that kind.
    return threshold != null ? threshold.value : defaultValue;
  }

  public final void setAdjustValue(int kind, double value) {
    ShapePropertyCodec tracker = getChangeTracker();
    if (tracker != null) {
      tracker.setAdjustment(this, kind, value);
    }
    setAdjustValueSilently(kind, value);
    notifyParent();
  }

  public final void setAdjustValueSilently(int kind, double value) {
    // Only the first entry of a matching kind changes, and an absent kind is not added. onUpdate
    // runs even when nothing matched.
    ensureAdjustValues();
    int count = CurrencyData.sizeOf(adjustValues);
    for (int index = 0; index < count; index++) {
      Threshold threshold = CurrencyData.itemAt(adjustValues, index);
      if (threshold != null && threshold.kind == kind) {
        threshold.value = value;
        break;
      }
    }

    onUpdate();
  }

  private void setPropertyWithNotify(int value, char propertyId) {
    ShapePropertyCodec tracker = getChangeTracker();
    if (tracker != null) {
      tracker.setCharOption(this, value, propertyId);
    }
    setProperty(value, propertyId);
    notifyParent();
  }

  public final void setProperty(int value, char propertyId) {
    // Ids 320 to 323 set originX, originY, width and height in that order. Any other id is
    // ignored.
    switch (propertyId) {
      case 320: // '\u0140'
        originX = value;
        break;
      case 321: // '\u0141'
        originY = value;
        break;
      case 322: // '\u0142'
        width = value;
        break;
      case 323: // '\u0143'
        height = value;
        break;
    }
  }

  private void setShapeTypeWithNotify(Hyperlink type) {
    // Here the field is assigned before the tracker hears of it, while setPathWithNotify likewise
    // applies the path first.
    shapeType2 = type;
    ShapePropertyCodec tracker = getChangeTracker();
    if (tracker != null) {
      tracker.setLines(this, type);
    }
    notifyParent();
  }

  public final void setShapeType(Hyperlink type) {
    shapeType2 = type;
  }

  private void setPathWithNotify(ImageDataRecord imageDataRecord) {
    setPath(imageDataRecord);
    ShapePropertyCodec tracker = getChangeTracker();
    if (tracker != null) {
      tracker.setData(this, imageDataRecord);
    }
    notifyParent();
  }

  public final void setPath(ImageDataRecord imageDataRecord) {
    // The old record is always released before the new one is retained, with no check for passing
    // the same record.
    if (pathCoords != null) {
      pathCoords.release();
      pathCoords = null;
    }
    pathCoords = (ImageDataRecord) (imageDataRecord != null ? imageDataRecord.retain() : null);
  }

  public final void setSegments(ImageDataRecord imageDataRecord) {
    // Passing the current record does nothing.
    if (imageDataRecord != pathSegments) {
      if (pathSegments != null) {
        pathSegments.release();
        pathSegments = null;
      }
      pathSegments = (ImageDataRecord) imageDataRecord.retain();
    }
  }

  @Override
  public formula.ShapeBase2 newInstance() {
    // Only the parent and geometry name are passed. copyTo supplies the remaining state.
    return new formula.FreeformShape(parent, shapeRecord);
  }

  @Override
  public void copyTo(formula.ShapeBase2 shape) {
    // Path, shape type and frame go through the tracked, notifying setters. Adjust values are
    // copied before the target builds its behaviors from the geometry name.
    formula.FreeformShape target = (formula.FreeformShape) shape;
    super.copyTo(target);
    target.setShapeRecord(shapeRecord);
    target.linkedRecord = (StringValue) (linkedRecord != null ? linkedRecord.retain() : null);
    target.setPathWithNotify(pathCoords);
    copyAdjustValuesTo(target);
    target.buildBehaviors(shapeRecord);
    target.setShapeTypeWithNotify(shapeType2);
    target.setPropertyWithNotify(originX, '\u0140');
    target.setPropertyWithNotify(width, '\u0142');
    target.setPropertyWithNotify(originY, '\u0141');
    target.setPropertyWithNotify(height, '\u0143');
  }

  @Override
  public void copyMirroredTo(formula.ShapeBase2 shape) {
    // Mirrors copyTo, but every field is set directly, so the tracker and parent hear nothing.
    formula.FreeformShape target = (formula.FreeformShape) shape;
    super.copyMirroredTo(target);
    target.setShapeRecord(shapeRecord);
    target.linkedRecord = (StringValue) (linkedRecord != null ? linkedRecord.retain() : null);
    target.setPath(pathCoords);
    copyAdjustValuesFrom(target);
    target.buildBehaviors(shapeRecord);
    target.shapeType2 = shapeType2;
    target.setProperty(originX, '\u0140');
    target.setProperty(width, '\u0142');
    target.setProperty(originY, '\u0141');
    target.setProperty(height, '\u0143');
  }

  @Override
  public final void invalidateCache2() {
    // Cached lines are discarded only when a geometry name exists. Once onCacheRefresh with
    // rebuild clears the name, cached lines stay.
    if (shapeRecord != null) {
      CurrencyData.clearList(cachedLines);
      if (cachedLines != null) {
        cachedLines.release();
        cachedLines = null;
      }
    }
  }

  @Override
  public void onCacheRefresh(boolean rebuild) {
    // Packed points take priority: they become one Path2 in cachedLines. Without points, a named
    // geometry is solved instead.
    int pointCount = getPointCount();
    int pointIndex;
    if (pointCount > 0) {
      cachedLines = CurrencyData.newDefault();
      Path2 path = new Path2();
      CurrencyData.addItem(cachedLines, path, false);
      int segmentCount = getSegmentCount();
      if (segmentCount > 0) {
        Accumulator x1 = new Accumulator(0.0D);
        Accumulator y1 = new Accumulator(0.0D);
        Accumulator x2 = new Accumulator(0.0D);
        Accumulator y2 = new Accumulator(0.0D);
        Accumulator x3 = new Accumulator(0.0D);
        Accumulator y3 = new Accumulator(0.0D);
        pointIndex = 0;
        // pointIndex advances by the number of points each segment consumes, so segments and
        // points are read in step.
        for (int segmentIndex = 0; segmentCount > segmentIndex; segmentIndex++) {
          PathSegment pathSegment = new PathSegment(PathVerb.msopathLineTo);
          PathEscapeRecord pathEscapeRecord = new PathEscapeRecord(PathEscape.msopathEscapeExtension);
          IntHolder2 segmentFlags = new IntHolder2(0);
          readSegment(segmentIndex, pathSegment, pathEscapeRecord, segmentFlags);
          // A LineTo segment whose flags equal 128 is skipped without consuming points.
          if (PathVerb.msopathLineTo != pathSegment.verb || 128 != segmentFlags.value) {
            // The walk stops once pointIndex passes pointCount. A read at exactly pointCount fails
            // and leaves the accumulators unchanged, so the previous coordinates are reused.
            if (pointCount < pointIndex) {
              break;
            }
            // LineTo with flags 64 starts a subpath at the next point.
            if (PathVerb.msopathLineTo == pathSegment.verb && 64 == segmentFlags.value) {
              readPathPoint(pointIndex, x1, y1);
              path.moveTo(x1.total, y1.total);
              pointIndex++;
            } else if (PathVerb.msopathCurveTo == pathSegment.verb && 32 == segmentFlags.value) {
              readPathPoint(pointIndex, x1, y1);
              pointIndex++;
              readPathPoint(pointIndex, x2, y2);
              pointIndex++;
              readPathPoint(pointIndex, x3, y3);
              pointIndex++;
              path.cubicTo(x1.total, y1.total, x2.total, y2.total, x3.total, y3.total);
            } else if (PathVerb.msopathCurveTo == pathSegment.verb && segmentFlags.value == 0) {
              readPathPoint(pointIndex, x1, y1);
              pointIndex++;
              path.lineTo(x1.total, y1.total);
            } else if (PathVerb.msopathMoveTo == pathSegment.verb) {
              readPathPoint(pointIndex, x1, y1);
              pointIndex++;
              path.moveTo(x1.total, y1.total);
            } else if (PathVerb.msopathClose == pathSegment.verb) {
              path.close();
            } else if (PathVerb.msopathEnd == pathSegment.verb) {
              path.close();
            } else if (PathVerb.msopathEscape != pathSegment.verb) {
              PathVerb clientEscape = PathVerb.msopathClientEscape;
            }
          }
        }

      } else {
        // With no segments, points are joined in order and closed. Three points give moveTo,
        // lineTo, lineTo, close.
        for (int i = 0; i < pointCount; i++) {
          Accumulator x = new Accumulator(0.0D);
          Accumulator y = new Accumulator(0.0D);
          readPathPoint(i, x, y);
          if (i == 0) {
            path.moveTo(x.total, y.total);
          } else {
            path.lineTo(x.total, y.total);
          }
        }

        path.close();
      }
      // On rebuild the geometry name is dropped, so the path data alone defines the shape.
      // Behaviors are then built from a null name if none exist.
      if (rebuild) {
        if (shapeRecord != null) {
          shapeRecord.release();
          shapeRecord = null;
        }
        shapeRecord = null;
        if (CurrencyData.countOf(sets) == 0) {
          buildBehaviors(shapeRecord);
        }
      }
    } else if (shapeRecord != null) {
      // rebuild is passed as useAdjustValues. An empty name yields null.
      cachedLines = refreshCache(rebuild);
    }
  }

  @Override
  public final ValueList getChildren() {
    ValueList result = null;
    // Only customPath shapes solve connectors. The fixed-value solve runs once adjust values have
    // been loaded.
    if (customPath) {
      double shapeWidth = getWidth();
      double shapeHeight = getHeight();
      if (adjustValues == null) {
        result = ConstraintSolver.solveElement(shapeRecord, shapeWidth, shapeHeight);
      } else {
        result = ConstraintSolver.solveWithFixed(shapeRecord, shapeWidth, shapeHeight, adjustValues);
      }
    }
    return result;
  }

  private ValueList refreshCache(boolean useAdjustValues) {
    return !CurrencyData.isLengthZero(shapeRecord) ? computeShape(shapeRecord, useAdjustValues) : null;
  }

  @Override
  public int getSerializedSize() {
    // Must match write field for field. Each adjust value counts 12 bytes, e.g. two values add 24.
    int baseSize = super.getSerializedSize();
    int size = baseSize + CurrencyData.stringSize(shapeRecord) + CurrencyData.stringSize(linkedRecord);
    size += 4;
    int count = CurrencyData.sizeOf(adjustValues);
    for (int index = 0; index < count; index++) {
      CurrencyData.itemAt(adjustValues, index);
      size += 12;
    }

    // These six 4-byte slots count the four frame values, the shape type and the coordinates
    // length prefix. Each later record adds its own length prefix.
    size += 4;
    size += 4;
    size += 4;
    size += 4;
    size += 4;
    size += 4;
    if (pathCoords != null) {
      size += pathCoords.getSize();
    }
    size += 4;
    if (pathSegments != null) {
      size += pathSegments.getSize();
    }
    size += 4;
    if (auxPathData1 != null) {
      size += auxPathData1.getSize();
    }
    size += 4;
    if (auxPathData2 != null) {
      size += auxPathData2.getSize();
    }
    // One byte for the customPath flag.
    size++;
    return size;
  }

  @Override
  public boolean read(DataReader reader, SlideContext context) {
    // Fields are read in write's order. The returned flag reflects the base read and the two
    // string reads.
    boolean baseRead = super.read(reader, context);
    boolean read;
    ValueHolder holder = new ValueHolder();
    read = baseRead && CurrencyData.readUnicodeString(reader, holder, 1);
    // The old name is released before the holder hands over the newly read string. The same holder
    // is reused for the linked record.
    if (shapeRecord != null) {
      shapeRecord.release();
      shapeRecord = null;
    }
    shapeRecord = holder.takeText();
    read = read && CurrencyData.readUnicodeString(reader, holder, 1);
    linkedRecord = holder.takeText();
    int adjustCount = CurrencyData.readInt(reader);
    // A count of zero or less leaves adjustValues as it was.
    if (adjustCount > 0) {
      adjustValues = CurrencyData.newDefault();
      for (int index = 0; index < adjustCount; index++) {
        Threshold threshold = new Threshold(0, 0.0D);
        threshold.read(reader);
        CurrencyData.addItem(adjustValues, threshold, false);
      }

    }
    originX = CurrencyData.readInt32(reader);
    width = CurrencyData.readInt32(reader);
    originY = CurrencyData.readInt32(reader);
    height = CurrencyData.readInt32(reader);
    shapeType2 = Hyperlink.fromCode(CurrencyData.readByteValue(reader));
    // Each record is a length prefix followed by bytes that ImageDataRecord parses from offset 0.
    // A zero length leaves the field unchanged.
    int coordsSize = CurrencyData.readInt(reader);
    if (coordsSize > 0) {
      pathCoords = new ImageDataRecord();
      byte coordsBytes[] = new byte[coordsSize];
      CurrencyData.readBytesInto(reader, coordsBytes, 0, coordsSize, true);
      IntHolder2 offset = new IntHolder2(0);
      pathCoords.read(coordsBytes, offset);
    }
    int segmentsSize = CurrencyData.readInt(reader);
    if (segmentsSize > 0) {
      pathSegments = new ImageDataRecord();
      byte segmentsBytes[] = new byte[segmentsSize];
      CurrencyData.readBytesInto(reader, segmentsBytes, 0, segmentsSize, true);
      IntHolder2 offset = new IntHolder2(0);
      pathSegments.read(segmentsBytes, offset);
    }
    int aux1Size = CurrencyData.readInt(reader);
    if (aux1Size > 0) {
      auxPathData1 = new ImageDataRecord();
      byte aux1Bytes[] = new byte[aux1Size];
      CurrencyData.readBytesInto(reader, aux1Bytes, 0, aux1Size, true);
      IntHolder2 offset = new IntHolder2(0);
      auxPathData1.read(aux1Bytes, offset);
    }
    int aux2Size = CurrencyData.readInt(reader);
    if (aux2Size > 0) {
      auxPathData2 = new ImageDataRecord();
      byte aux2Bytes[] = new byte[aux2Size];
      CurrencyData.readBytesInto(reader, aux2Bytes, 0, aux2Size, true);
      IntHolder2 offset = new IntHolder2(0);
      auxPathData2.read(aux2Bytes, offset);
    }
    customPath = CurrencyData.readBoolean(reader);
    // The holder has handed over both strings and is released here.
    holder.release();
    return read;
  }

  @Override
  public boolean write(BinaryOutput writer, SlideContext context) {
    boolean written;
    // Once any write fails, the chained && skips every later stream write.
    written = super.write(writer, context) && CurrencyData.writeString(writer, shapeRecord);
    written = written && CurrencyData.writeString(writer, linkedRecord);
    int adjustCount = CurrencyData.sizeOf(adjustValues);
    written = written && CurrencyData.writeInt(writer, adjustCount);
    int count = CurrencyData.sizeOf(adjustValues);
    for (int index = 0; index < count; index++) {
      Threshold threshold = CurrencyData.itemAt(adjustValues, index);
      written = written && threshold.write(writer);
    }

    written = written && CurrencyData.writeIntValue(writer, originX);
    written = written && CurrencyData.writeIntValue(writer, width);
    written = written && CurrencyData.writeIntValue(writer, originY);
    written = written && CurrencyData.writeIntValue(writer, height);
    written = written && CurrencyData.writeShort(writer, shapeType2.code);
    // A missing record writes a zero length, which read treats as absent.
    int coordsSize = 0;
    if (pathCoords != null) {
      coordsSize = pathCoords.getSize();
    }
    written = written && CurrencyData.writeInt(writer, coordsSize);
    if (coordsSize > 0) {
      byte coordsBytes[] = new byte[coordsSize];
      IntHolder2 offset = new IntHolder2(0);
      pathCoords.write(coordsBytes, offset);
      written = written && CurrencyData.writeBytes(writer, coordsBytes, 0, coordsSize);
    }
    int segmentsSize = 0;
    if (pathSegments != null) {
      segmentsSize = pathSegments.getSize();
    }
    written = written && CurrencyData.writeInt(writer, segmentsSize);
    if (segmentsSize > 0) {
      byte segmentsBytes[] = new byte[segmentsSize];
      IntHolder2 offset = new IntHolder2(0);
      pathSegments.write(segmentsBytes, offset);
      written = written && CurrencyData.writeBytes(writer, segmentsBytes, 0, segmentsSize);
    }
    int aux1Size = 0;
    if (auxPathData1 != null) {
      aux1Size = auxPathData1.getSize();
    }
    written = written && CurrencyData.writeInt(writer, aux1Size);
    if (aux1Size > 0) {
      byte aux1Bytes[] = new byte[aux1Size];
      IntHolder2 offset = new IntHolder2(0);
      auxPathData1.write(aux1Bytes, offset);
      written = written && CurrencyData.writeBytes(writer, aux1Bytes, 0, aux1Size);
    }
    int aux2Size = 0;
    if (auxPathData2 != null) {
      aux2Size = auxPathData2.getSize();
    }
    written = written && CurrencyData.writeInt(writer, aux2Size);
    if (aux2Size > 0) {
      byte aux2Bytes[] = new byte[aux2Size];
      IntHolder2 offset = new IntHolder2(0);
      auxPathData2.write(aux2Bytes, offset);
      written = written && CurrencyData.writeBytes(writer, aux2Bytes, 0, aux2Size);
    }
    written = written && CurrencyData.writeBoolean(writer, customPath);
    return written;
  }

  public void release2() {
    // Dropping the list lets the next ensureAdjustValues reload the defaults. The dirty flag is
    // set as well.
    CurrencyData.clearList(adjustValues);
    if (adjustValues != null) {
      adjustValues.release();
      adjustValues = null;
    }
    dirty = true;
  }

  /**
   * Called after each silent adjust-value update. It is empty here.
   */
  public void onUpdate() {}

  private boolean isPictureLinked() {
    // All conditions must hold: this is a picture placeholder with a hyperlink, it is not pinned,
    // and its parent is also a picture placeholder.
    return shapeType == PlaceholderType._st_picture && hasHyperlink() && !isPinned() && parentShape != null && parentShape.shapeType == PlaceholderType._st_picture;
  }

  @Override
  public final ArgList getPoints() {
    // A linked picture draws with its parent's cached lines.
    return (isPictureLinked() ? parentShape.getCachedLines() : getCachedLines());
  }
}
