package formula;

public class FreeformShape extends Shape2 {
  public StringValue shapeRecord;
  private StringValue linkedRecord;

  public ValueList adjustValues;
  private int originX;
  private int width;
  private int originY;
  private int height;
  private Hyperlink shapeType2;
  private ImageDataRecord pathCoords;
  private ImageDataRecord pathSegments;
  private ImageDataRecord auxPathData1;
  private ImageDataRecord auxPathData2;
  public boolean customPath;

  public FreeformShape(DocumentLayoutHelper layoutHelper, StringValue stringvalue) {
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
    shapeRecord = (StringValue) (stringvalue != null ? stringvalue.retain() : null);
    linkedRecord = null;
    adjustValues = null;
    originX = 0;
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
    if (!CurrencyData.isLengthZero(shapeRecord)) {
      if (bounds != null) {
        bounds.release();
        bounds = null;
      }
    }
  }

  @Override
  public final void onAttributesChanged() {
    if (bounds == null) {
      bounds = new EndpointPair();
      Accumulator accumulator = new Accumulator(0.0D);
      Accumulator accumulator1 = new Accumulator(0.0D);
      Accumulator accumulator2 = new Accumulator(0.0D);
      Accumulator accumulator3 = new Accumulator(0.0D);
      double d1 = getWidth();
      double d2 = getHeight();
      if (ConstraintSolver.measureBounds(shapeRecord, adjustValues, accumulator, accumulator1, accumulator2, accumulator3, d1, d2)) {
        boolean flag = CurrencyData.isZeroDouble(d1);
        boolean flag1 = CurrencyData.isZeroDouble(d2);
        double d3 = flag ? 0.0D : accumulator.total;
        double d4 = flag1 ? 0.0D : accumulator1.total;
        bounds.setStart(d3, d4);
        double d5 = flag ? 0.0D : accumulator2.total - accumulator.total;
        double d6 = flag1 ? 0.0D : accumulator3.total - accumulator1.total;
        bounds.setEnd(d5, d6);
      } else {
        bounds.setEnd(1.0D, 1.0D);
      }
    }
  }

  public void notifyChanged() {}

  public void buildLinePoints() {}

  @Override
  public void copyAttributes(Shape2 shape2, int i) {
    super.copyAttributes(shape2, i);
    if (shape2 instanceof formula.FreeformShape) {
      if ((0x8000000 & i) != 0) {
        setShapeRecordInternal(((formula.FreeformShape) shape2).shapeRecord);
      }
      if ((0x10000000 & i) != 0) {
        ((formula.FreeformShape) shape2).copyAdjustValuesTo(this);
      }
    }
  }

  @Override
  public final ArgList getBehaviors() {
    if (CurrencyData.isEmptyList((ArgList) sets)) {
      buildBehaviors(shapeRecord);
    }
    return sets;
  }

  @Override
  public final void onAttach(ShapeGeometryHolder holder) {
    ValueList valueList = getChildren();
    if (valueList != null && CurrencyData.countOf(valueList) > 0) {
      int i = CurrencyData.countOf((ArgList) sets);
      for (int j = 0; i > j; j++) {
        ShapeGeometryHolder other = (ShapeGeometryHolder) CurrencyData.itemAt(sets, j);
        if (other instanceof ArcAnchor) {
          if (holder != other) {
            CurrencyData.removeItemAt(sets, j, true);
            i--;
            j = -1;
          }
        }
      }

      if (holder instanceof ArcAnchor) {
        ValueList valueList1 = ((ArcAnchor) holder).offset.list;
        int k = CurrencyData.sizeOf(valueList);
        for (int l = 0; l < k; l++) {
          ConnectorRef connectorRef = (ConnectorRef) CurrencyData.itemAt(valueList, l);
          if (CurrencyData.countOf((ArgList) connectorRef.list) == CurrencyData.countOf((ArgList) valueList1)) {
            int i1 = CurrencyData.countOf((ArgList) connectorRef.list);
            int k1 = CurrencyData.countOf((ArgList) valueList1);
            boolean flag = false;
            for (int j1 = 0; i1 > j1; j1++) {
              Threshold threshold = (Threshold) CurrencyData.itemAt(connectorRef.list, j1);
              flag = false;
              for (int i2 = 0; k1 > i2; i2++) {
                Threshold threshold2 = (Threshold) CurrencyData.itemAt(valueList1, i2);
                if (threshold2.kind == threshold.kind) {
                  flag = true;
                  break;
                }
              }

              if (!flag) {
                break;
              }
            }

            if (flag) {
              CurrencyData.removeEntry(valueList, connectorRef, true);
              break;
            }
          }
        }

      }
      int j2 = CurrencyData.sizeOf(valueList);
      for (int k2 = 0; k2 < j2; k2++) {
        ConnectorRef connectorRef1 = (ConnectorRef) CurrencyData.itemAt(valueList, k2);
        ArcAnchor arcAnchor = new ArcAnchor(this, connectorRef1);
        CurrencyData.addItem(sets, arcAnchor, false);
      }

    }
    CurrencyData.clearList(valueList);
    if (valueList != null) {
      valueList.release();
    }
  }

  @Override
  public final double getAbsoluteRotation() {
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

  public final void addBehaviors(StringValue stringvalue) {
    if (linkedRecord != stringvalue) {
      if (linkedRecord != null) {
        linkedRecord.release();
        linkedRecord = null;
      }
      linkedRecord = (StringValue) (stringvalue != null ? stringvalue.retain() : null);
    }
  }

  private int clearBehaviors() {
    return pathCoords != null ? (int) pathCoords.width : 0;
  }

  // Coordinates are stored as 16-bit pairs when the record is flagged 0xfff0, as 32-bit pairs otherwise.
  private boolean readPathPoint(int i, Accumulator accumulator, Accumulator accumulator1) {
    boolean flag = false;
    if (pathCoords != null && i < pathCoords.width && i >= 0
        && i < pathCoords.data.length / (pathCoords.height == '\ufff0' ? 4 : 8)) {
      int j;
      int k;
      if (pathCoords.height == '\ufff0') {
        int i1 = i << 1 << 1;
        j = (short) ((pathCoords.data[i1] & 0xff) + ((pathCoords.data[i1 + 1] & 0xff) << 8));
        k = (short) ((pathCoords.data[i1 + 2] & 0xff) + ((pathCoords.data[i1 + 2 + 1] & 0xff) << 8));
      } else {
        int j1 = i << 1 << 2;
        j = (pathCoords.data[j1] & 0xff) + ((pathCoords.data[j1 + 1] & 0xff) << 8) + ((pathCoords.data[j1 + 2] & 0xff) << 16) + ((pathCoords.data[j1 + 3] & 0xff) << 24);
        k = (pathCoords.data[j1 + 4] & 0xff) + ((pathCoords.data[j1 + 4 + 1] & 0xff) << 8) + ((pathCoords.data[j1 + 4 + 2] & 0xff) << 16) + ((pathCoords.data[j1 + 4 + 2 + 1] & 0xff) << 24);
      }
      double d = width != originX ? (double) j * 1.0D / (double) (width - originX) : 0.0D;
      double d1 = height != originY ? (double) k * 1.0D / (double) (height - originY) : 0.0D;
      accumulator.total = d;
      accumulator1.total = d1;
      flag = true;
    }
    return flag;
  }

  private int getSegmentCount() {
    return pathSegments != null ? (int) pathSegments.width : 0;
  }

  private boolean readSegment(int i, formula.PathSegment pathsegment, formula.PathEscapeRecord pathescaperecord, IntHolder2 intholder) {
    boolean flag = false;
    if (pathSegments != null && i < pathSegments.width && i >= 0 && i < pathSegments.data.length / 2) {
      int j = i << 1;
      byte byte0 = pathSegments.data[j];
      PathVerb pathverb = PathVerb.fromCode(byte0 & 7);
      PathEscape pathescape = PathEscape.fromCode(byte0 >> 3 & 0xff);
      byte byte1 = pathSegments.data[j + 1];
      pathsegment.verb = pathverb;
      pathescaperecord.escape = pathescape;
      intholder.value = byte1;
      flag = true;
    }
    return flag;
  }

  private void setShapeRecordInternal(StringValue stringvalue) {
    ShapePropertyCodec shapePropertyCodec = getChangeTracker();
    if (shapePropertyCodec != null) {
      shapePropertyCodec.setGeometry(this, stringvalue);
    }
    setShapeRecord(stringvalue);
    notifyParent();
  }

  public final void setShapeRecord(StringValue stringvalue) {
    if (!CurrencyData.equalsIgnoreCase3(shapeRecord, stringvalue)) {
      if (shapeRecord != null) {
        shapeRecord.release();
        shapeRecord = null;
      }
      shapeRecord = (StringValue) (stringvalue != null ? stringvalue.retain() : null);
    }
  }

  public final void ensureAdjustValues() {
    if (adjustValues == null && shapeRecord != null) {
      adjustValues = ConstraintSolver.getElementConstraints(shapeRecord);
    }
  }

  private void copyAdjustValuesTo(formula.FreeformShape freeformshape) {
    int i = CurrencyData.sizeOf(adjustValues);
    for (int j = 0; j < i; j++) {
      Threshold threshold = (Threshold) CurrencyData.itemAt(adjustValues, j);
      freeformshape.setAdjustValue(threshold.kind, threshold.value);
    }

  }

  private void copyAdjustValuesFrom(formula.FreeformShape freeformshape) {
    int i = CurrencyData.sizeOf(adjustValues);
    for (int j = 0; j < i; j++) {
      Threshold threshold = (Threshold) CurrencyData.itemAt(adjustValues, j);
      freeformshape.setAdjustValueSilently(threshold.kind, threshold.value);
    }

  }

  @Override
  public final ValueList computeShape(StringValue stringvalue, boolean flag) {
    return flag && CurrencyData.countOf((ArgList) sets) == 0 ? createGeometryWithAdjust(stringvalue)
        : createGeometryFromPath(stringvalue);
  }

  private ValueList createGeometryWithAdjust(StringValue stringvalue) {
    double d = getWidth();
    double d1 = getHeight();
    buildBehaviors(stringvalue);
    ensureAdjustValues();
    ValueList valueList = ConstraintSolver.solveWithPreset(stringvalue, d, d1, adjustValues);
    if (adjustValues != null) {
      int i = CurrencyData.sizeOf((ArgList) sets);
      for (int j = 0; j < i; j++) {
        ShapeGeometryHolder holder = (ShapeGeometryHolder) CurrencyData.itemAt(sets, j);
        if (holder instanceof ArcAnchor) {
          ValueList valueList1 = ((ArcAnchor) holder).offset.list;
          int k = CurrencyData.sizeOf(valueList1);
          for (int l = 0; l < k; l++) {
            Threshold threshold = (Threshold) CurrencyData.itemAt(valueList1, l);
            int j1 = CurrencyData.sizeOf(adjustValues);
            for (int k1 = 0; k1 < j1; k1++) {
              Threshold threshold1 = (Threshold) CurrencyData.itemAt(adjustValues, k1);
              if (threshold1 != null && threshold.kind == threshold1.kind) {
                threshold.value = threshold1.value;
                break;
              }
            }

          }

        }
      }

    }
    return valueList;
  }

  private ValueList createGeometryFromPath(StringValue stringvalue) {
    double d = getWidth();
    double d1 = getHeight();
    ValueList valueList = CurrencyData.newDefault();
    int i;
    if (customPath) {
      i = CurrencyData.sizeOf((ArgList) sets);
      for (int j = 0; j < i; j++) {
        ShapeGeometryHolder holder = (ShapeGeometryHolder) CurrencyData.itemAt(sets, j);
        if (holder instanceof ArcAnchor) {
          ValueList valueList1 = ((ArcAnchor) holder).offset.list;
          int j1 = CurrencyData.sizeOf(valueList1);
          for (int k1 = 0; k1 < j1; k1++) {
            Threshold threshold = (Threshold) CurrencyData.itemAt(valueList1, k1);
            CurrencyData.putEntry(valueList, threshold.kind, threshold);
          }

        }
      }

    } else {
      i = CurrencyData.sizeOf(adjustValues);
      for (int k = 0; k < i; k++) {
        Threshold threshold1 = (Threshold) CurrencyData.itemAt(adjustValues, k);
        CurrencyData.putEntry(valueList, threshold1.kind, threshold1);
      }

    }
    ValueList valueList2 = ConstraintSolver.solveWithPreset(stringvalue, d, d1, valueList);
    CurrencyData.clearList(valueList);
    if (valueList != null) {
      valueList.release();
    }
    return valueList2;
  }

  public final int getAdjustCount() {
    ensureAdjustValues();
    return CurrencyData.sizeOf(adjustValues);
  }

  public final double getAdjustValue(int i, double d) {
    ensureAdjustValues();
    Threshold threshold = null;
    int j = CurrencyData.sizeOf(adjustValues);
    for (int k = 0; k < j; k++) {
      Threshold threshold1 = (Threshold) CurrencyData.itemAt(adjustValues, k);
      // the last matching entry wins
      if (threshold1 != null && threshold1.kind == i) {
        threshold = threshold1;
      }
    }

    return threshold != null ? threshold.value : d;
  }

  public final void setAdjustValue(int i, double d) {
    ShapePropertyCodec pshapechangetracker = getChangeTracker();
    if (pshapechangetracker != null) {
      pshapechangetracker.setAdjustment(this, i, d);
    }
    setAdjustValueSilently(i, d);
    notifyParent();
  }

  public final void setAdjustValueSilently(int i, double d) {
    ensureAdjustValues();
    int j = CurrencyData.sizeOf(adjustValues);
    for (int k = 0; k < j; k++) {
      Threshold threshold = (Threshold) CurrencyData.itemAt(adjustValues, k);
      if (threshold != null && threshold.kind == i) {
        threshold.value = d;
        break;
      }
    }

    onUpdate();
  }

  private void setPropertyWithNotify(int i, char c) {
    ShapePropertyCodec pshapechangetracker = getChangeTracker();
    if (pshapechangetracker != null) {
      pshapechangetracker.setCharOption(this, i, c);
    }
    setProperty(i, c);
    notifyParent();
  }

  public final void setProperty(int i, char c) {
    switch (c) {
      case 320: // '\u0140'
        originX = i;
        break;
      case 321: // '\u0141'
        originY = i;
        break;
      case 322: // '\u0142'
        width = i;
        break;
      case 323: // '\u0143'
        height = i;
        break;
    }
  }

  private void setShapeTypeWithNotify(Hyperlink type) {
    shapeType2 = type;
    ShapePropertyCodec pshapechangetracker = getChangeTracker();
    if (pshapechangetracker != null) {
      pshapechangetracker.setLines(this, type);
    }
    notifyParent();
  }

  public final void setShapeType(Hyperlink type) {
    shapeType2 = type;
  }

  private void setPathWithNotify(ImageDataRecord imageDataRecord) {
    setPath(imageDataRecord);
    ShapePropertyCodec pshapechangetracker = getChangeTracker();
    if (pshapechangetracker != null) {
      pshapechangetracker.setData(this, imageDataRecord);
    }
    notifyParent();
  }

  public final void setPath(ImageDataRecord imageDataRecord) {
    if (pathCoords != null) {
      pathCoords.release();
      pathCoords = null;
    }
    pathCoords = (ImageDataRecord) (imageDataRecord != null ? imageDataRecord.retain() : null);
  }

  public final void setSegments(ImageDataRecord imageDataRecord) {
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
    return new formula.FreeformShape(parent, shapeRecord);
  }

  @Override
  public void copyTo(formula.ShapeBase2 shapebase2) {
    formula.FreeformShape freeformshape = (formula.FreeformShape) shapebase2;
    super.copyTo(freeformshape);
    freeformshape.setShapeRecord(shapeRecord);
    freeformshape.linkedRecord = (StringValue) (linkedRecord != null ? linkedRecord.retain() : null);
    freeformshape.setPathWithNotify(pathCoords);
    copyAdjustValuesTo(freeformshape);
    freeformshape.buildBehaviors(shapeRecord);
    freeformshape.setShapeTypeWithNotify(shapeType2);
    freeformshape.setPropertyWithNotify(originX, '\u0140');
    freeformshape.setPropertyWithNotify(width, '\u0142');
    freeformshape.setPropertyWithNotify(originY, '\u0141');
    freeformshape.setPropertyWithNotify(height, '\u0143');
  }

  @Override
  public void copyMirroredTo(formula.ShapeBase2 shapebase2) {
    formula.FreeformShape freeformshape = (formula.FreeformShape) shapebase2;
    super.copyMirroredTo(freeformshape);
    freeformshape.setShapeRecord(shapeRecord);
    freeformshape.linkedRecord = (StringValue) (linkedRecord != null ? linkedRecord.retain() : null);
    freeformshape.setPath(pathCoords);
    copyAdjustValuesFrom(freeformshape);
    freeformshape.buildBehaviors(shapeRecord);
    freeformshape.shapeType2 = shapeType2;
    freeformshape.setProperty(originX, '\u0140');
    freeformshape.setProperty(width, '\u0142');
    freeformshape.setProperty(originY, '\u0141');
    freeformshape.setProperty(height, '\u0143');
  }

  @Override
  public final void invalidateCache2() {
    if (shapeRecord != null) {
      CurrencyData.clearList(cachedLines);
      if (cachedLines != null) {
        cachedLines.release();
        cachedLines = null;
      }
    }
  }

  @Override
  public void onCacheRefresh(boolean flag) {
    int i = clearBehaviors();
    int k1;
    if (i > 0) {
      cachedLines = CurrencyData.newDefault();
      Path2 path = new Path2();
      CurrencyData.addItem(cachedLines, path, false);
      int j = getSegmentCount();
      if (j > 0) {
        Accumulator accumulator = new Accumulator(0.0D);
        Accumulator accumulator1 = new Accumulator(0.0D);
        Accumulator accumulator2 = new Accumulator(0.0D);
        Accumulator accumulator3 = new Accumulator(0.0D);
        Accumulator accumulator4 = new Accumulator(0.0D);
        Accumulator accumulator5 = new Accumulator(0.0D);
        k1 = 0;
        for (int l1 = 0; j > l1; l1++) {
          PathSegment pathSegment = new PathSegment(PathVerb.msopathLineTo);
          PathEscapeRecord pathEscapeRecord = new PathEscapeRecord(PathEscape.msopathEscapeExtension);
          IntHolder2 intholder = new IntHolder2(0);
          readSegment(l1, pathSegment, pathEscapeRecord, intholder);
          if (PathVerb.msopathLineTo != pathSegment.verb || 128 != intholder.value) {
            if (i < k1) {
              break;
            }
            if (PathVerb.msopathLineTo == pathSegment.verb && 64 == intholder.value) {
              readPathPoint(k1, accumulator, accumulator1);
              path.moveTo(accumulator.total, accumulator1.total);
              k1++;
            } else if (PathVerb.msopathCurveTo == pathSegment.verb && 32 == intholder.value) {
              readPathPoint(k1, accumulator, accumulator1);
              k1++;
              readPathPoint(k1, accumulator2, accumulator3);
              k1++;
              readPathPoint(k1, accumulator4, accumulator5);
              k1++;
              path.cubicTo(accumulator.total, accumulator1.total, accumulator2.total, accumulator3.total, accumulator4.total, accumulator5.total);
            } else if (PathVerb.msopathCurveTo == pathSegment.verb && intholder.value == 0) {
              readPathPoint(k1, accumulator, accumulator1);
              k1++;
              path.lineTo(accumulator.total, accumulator1.total);
            } else if (PathVerb.msopathMoveTo == pathSegment.verb) {
              readPathPoint(k1, accumulator, accumulator1);
              k1++;
              path.moveTo(accumulator.total, accumulator1.total);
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
        for (int i1 = 0; i1 < i; i1++) {
          Accumulator accumulator6 = new Accumulator(0.0D);
          Accumulator accumulator11 = new Accumulator(0.0D);
          readPathPoint(i1, accumulator6, accumulator11);
          if (i1 == 0) {
            path.moveTo(accumulator6.total, accumulator11.total);
          } else {
            path.lineTo(accumulator6.total, accumulator11.total);
          }
        }

        path.close();
      }
      if (flag) {
        if (shapeRecord != null) {
          shapeRecord.release();
          shapeRecord = null;
        }
        shapeRecord = null;
        if (CurrencyData.countOf((ArgList) sets) == 0) {
          buildBehaviors(shapeRecord);
        }
      }
    } else if (shapeRecord != null) {
      cachedLines = refreshCache(flag);
    }
  }

  @Override
  public final ValueList getChildren() {
    ValueList valueList = null;
    if (customPath) {
      double d = getWidth();
      double d1 = getHeight();
      if (adjustValues == null) {
        valueList = ConstraintSolver.solveElement(shapeRecord, d, d1);
      } else {
        valueList = ConstraintSolver.solveWithFixed(shapeRecord, d, d1, adjustValues);
      }
    }
    return valueList;
  }

  private ValueList refreshCache(boolean flag) {
    return !CurrencyData.isLengthZero(shapeRecord) ? computeShape(shapeRecord, flag) : null;
  }

  @Override
  public int getSerializedSize() {
    int i = super.getSerializedSize();
    int j = i + CurrencyData.stringSize(shapeRecord) + CurrencyData.stringSize(linkedRecord);
    j += 4;
    int k = CurrencyData.sizeOf(adjustValues);
    for (int l = 0; l < k; l++) {
      CurrencyData.itemAt(adjustValues, l);
      j += 12;
    }

    j += 4;
    j += 4;
    j += 4;
    j += 4;
    j += 4;
    j += 4;
    if (pathCoords != null) {
      j += pathCoords.getSize();
    }
    j += 4;
    if (pathSegments != null) {
      j += pathSegments.getSize();
    }
    j += 4;
    if (auxPathData1 != null) {
      j += auxPathData1.getSize();
    }
    j += 4;
    if (auxPathData2 != null) {
      j += auxPathData2.getSize();
    }
    j++;
    return j;
  }

  @Override
  public boolean read(DataReader datareader, SlideContext slidecontext) {
    boolean flag = super.read(datareader, slidecontext);
    boolean flag1;
    ValueHolder valueholder = new ValueHolder();
    flag1 = flag && CurrencyData.readUnicodeString(datareader, valueholder, 1);
    if (shapeRecord != null) {
      shapeRecord.release();
      shapeRecord = null;
    }
    shapeRecord = valueholder.takeText();
    flag1 = flag1 && CurrencyData.readUnicodeString(datareader, valueholder, 1);
    linkedRecord = valueholder.takeText();
    int i = CurrencyData.readInt(datareader);
    if (i > 0) {
      adjustValues = CurrencyData.newDefault();
      for (int j = 0; j < i; j++) {
        Threshold threshold = new Threshold(0, 0.0D);
        threshold.read(datareader);
        CurrencyData.addItem(adjustValues, threshold, false);
      }

    }
    originX = CurrencyData.readUnsignedShort(datareader);
    width = CurrencyData.readUnsignedShort(datareader);
    originY = CurrencyData.readUnsignedShort(datareader);
    height = CurrencyData.readUnsignedShort(datareader);
    shapeType2 = Hyperlink.fromCode(CurrencyData.readByteValue(datareader));
    int k = CurrencyData.readInt(datareader);
    if (k > 0) {
      pathCoords = new ImageDataRecord();
      byte abyte0[] = new byte[k];
      CurrencyData.readBytesInto(datareader, abyte0, 0, k, true);
      IntHolder2 intholder = new IntHolder2(0);
      pathCoords.read(abyte0, intholder);
    }
    int l = CurrencyData.readInt(datareader);
    if (l > 0) {
      pathSegments = new ImageDataRecord();
      byte abyte1[] = new byte[l];
      CurrencyData.readBytesInto(datareader, abyte1, 0, l, true);
      IntHolder2 intholder1 = new IntHolder2(0);
      pathSegments.read(abyte1, intholder1);
    }
    int i1 = CurrencyData.readInt(datareader);
    if (i1 > 0) {
      auxPathData1 = new ImageDataRecord();
      byte abyte2[] = new byte[i1];
      CurrencyData.readBytesInto(datareader, abyte2, 0, i1, true);
      IntHolder2 intholder2 = new IntHolder2(0);
      auxPathData1.read(abyte2, intholder2);
    }
    int j1 = CurrencyData.readInt(datareader);
    if (j1 > 0) {
      auxPathData2 = new ImageDataRecord();
      byte abyte3[] = new byte[j1];
      CurrencyData.readBytesInto(datareader, abyte3, 0, j1, true);
      IntHolder2 intholder3 = new IntHolder2(0);
      auxPathData2.read(abyte3, intholder3);
    }
    customPath = CurrencyData.readBoolean(datareader);
    valueholder.release();
    return flag1;
  }

  @Override
  public boolean write(BinaryOutput binaryoutput, SlideContext slidecontext) {
    boolean flag;
    flag = super.write(binaryoutput, slidecontext) && CurrencyData.writeString(binaryoutput, shapeRecord);
    flag = flag && CurrencyData.writeString(binaryoutput, linkedRecord);
    int i = CurrencyData.sizeOf(adjustValues);
    flag = flag && CurrencyData.writeInt(binaryoutput, i);
    int j = CurrencyData.sizeOf(adjustValues);
    for (int k = 0; k < j; k++) {
      Threshold threshold = (Threshold) CurrencyData.itemAt(adjustValues, k);
      flag = flag && threshold.write(binaryoutput);
    }

    flag = flag && CurrencyData.writeIntValue(binaryoutput, originX);
    flag = flag && CurrencyData.writeIntValue(binaryoutput, width);
    flag = flag && CurrencyData.writeIntValue(binaryoutput, originY);
    flag = flag && CurrencyData.writeIntValue(binaryoutput, height);
    flag = flag && CurrencyData.writeShort(binaryoutput, shapeType2.code);
    int l = 0;
    if (pathCoords != null) {
      l = pathCoords.getSize();
    }
    flag = flag && CurrencyData.writeInt(binaryoutput, l);
    if (l > 0) {
      byte abyte0[] = new byte[l];
      IntHolder2 intholder = new IntHolder2(0);
      pathCoords.write(abyte0, intholder);
      flag = flag && CurrencyData.writeBytes(binaryoutput, abyte0, 0, l);
    }
    int i1 = 0;
    if (pathSegments != null) {
      i1 = pathSegments.getSize();
    }
    flag = flag && CurrencyData.writeInt(binaryoutput, i1);
    if (i1 > 0) {
      byte abyte1[] = new byte[i1];
      IntHolder2 intholder1 = new IntHolder2(0);
      pathSegments.write(abyte1, intholder1);
      flag = flag && CurrencyData.writeBytes(binaryoutput, abyte1, 0, i1);
    }
    int j1 = 0;
    if (auxPathData1 != null) {
      j1 = auxPathData1.getSize();
    }
    flag = flag && CurrencyData.writeInt(binaryoutput, j1);
    if (j1 > 0) {
      byte abyte2[] = new byte[j1];
      IntHolder2 intholder2 = new IntHolder2(0);
      auxPathData1.write(abyte2, intholder2);
      flag = flag && CurrencyData.writeBytes(binaryoutput, abyte2, 0, j1);
    }
    int k1 = 0;
    if (auxPathData2 != null) {
      k1 = auxPathData2.getSize();
    }
    flag = flag && CurrencyData.writeInt(binaryoutput, k1);
    if (k1 > 0) {
      byte abyte3[] = new byte[k1];
      IntHolder2 intholder3 = new IntHolder2(0);
      auxPathData2.write(abyte3, intholder3);
      flag = flag && CurrencyData.writeBytes(binaryoutput, abyte3, 0, k1);
    }
    flag = flag && CurrencyData.writeBoolean(binaryoutput, customPath);
    return flag;
  }

  public void release2() {
    CurrencyData.clearList(adjustValues);
    if (adjustValues != null) {
      adjustValues.release();
      adjustValues = null;
    }
    dirty = true;
  }

  public void onUpdate() {}

  private boolean isPictureLinked() {
    return shapeType == PlaceholderType._st_picture && hasHyperlink() && !isPinned() && parentShape != null && parentShape.shapeType == PlaceholderType._st_picture;
  }

  @Override
  public final ArgList getPoints() {
    return (isPictureLinked() ? parentShape.getCachedLines() : getCachedLines());
  }
}
