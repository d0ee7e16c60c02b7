package formula;

final class TimeNode extends LineStyle {
  public TimeNode2 props;
  public ChildList2 propertyList;
  public TimeAnimateBehaviorContainer animateBehavior;
  public TimeColorContainer colorBehavior;
  public TimeEffectBehaviorContainer effectBehavior;
  public MotionBehaviorContainer motionBehavior;
  public RotationBehaviorContainer rotationBehavior;
  public ScaleBehaviorContainer scaleBehavior;
  public SetBehaviorContainer setBehavior;
  public TimeCommandBehaviorContainer commandBehavior;
  private SingleCondition clientVisual;
  private TimeIterateBehavior iterateData;
  private SequenceData sequenceData;
  public ValueList conditions;
  private TimeConditionContainer endSyncCondition;
  private ValueList modifiers;
  private ValueList slaves;
  public ValueList children;

  public TimeNode() {
    super((byte) 15, '\u0001', (char) RecordTypes.RT_TimeExtTimeNodeContainer.code);
    props = new TimeNode2();
    propertyList = null;
    animateBehavior = null;
    colorBehavior = null;
    effectBehavior = null;
    motionBehavior = null;
    rotationBehavior = null;
    scaleBehavior = null;
    setBehavior = null;
    commandBehavior = null;
    clientVisual = null;
    iterateData = null;
    sequenceData = null;
    conditions = null;
    endSyncCondition = null;
    modifiers = null;
    slaves = null;
    children = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    if (props != null) {
      props.release();
      props = null;
    }
    if (propertyList != null) {
      propertyList.release();
      propertyList = null;
    }
    if (animateBehavior != null) {
      animateBehavior.release();
      animateBehavior = null;
    }
    if (colorBehavior != null) {
      colorBehavior.release();
      colorBehavior = null;
    }
    if (effectBehavior != null) {
      effectBehavior.release();
      effectBehavior = null;
    }
    if (motionBehavior != null) {
      motionBehavior.release();
      motionBehavior = null;
    }
    if (rotationBehavior != null) {
      rotationBehavior.release();
      rotationBehavior = null;
    }
    if (scaleBehavior != null) {
      scaleBehavior.release();
      scaleBehavior = null;
    }
    if (setBehavior != null) {
      setBehavior.release();
      setBehavior = null;
    }
    if (commandBehavior != null) {
      commandBehavior.release();
      commandBehavior = null;
    }
    if (clientVisual != null) {
      clientVisual.release();
      clientVisual = null;
    }
    if (iterateData != null) {
      iterateData.release();
      iterateData = null;
    }
    if (sequenceData != null) {
      sequenceData.release();
      sequenceData = null;
    }
    CurrencyData.clearList(conditions);
    if (conditions != null) {
      conditions.release();
      conditions = null;
    }
    if (endSyncCondition != null) {
      endSyncCondition.release();
      endSyncCondition = null;
    }
    CurrencyData.clearList(modifiers);
    if (modifiers != null) {
      modifiers.release();
      modifiers = null;
    }
    CurrencyData.clearList(slaves);
    if (slaves != null) {
      slaves.release();
      slaves = null;
    }
    CurrencyData.clearList(children);
    if (children != null) {
      children.release();
      children = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource src, IdCounter counter) {
    boolean ok = true;
    int start = src.position;
    DrawingState drv = (DrawingState) counter;
    ok = props.readRecord(src, drv);
    TimeNodeType t = TimeNodeType.TL_TNT_Parallel;
    if (props.fillFlag) {
      t = props.nodeType;
    }
    BorderSpec rec = new BorderSpec();
    if (ok) {
      rec.read(src);
      ok = true;
    } else {
      ok = false;
    }
    if (rec.recordType == (char) RecordTypes.RT_TimePropertyList.code) {
      propertyList = new ChildList2();
      propertyList.readHeader(rec);
      if (ok && propertyList.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeAnimateBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      animateBehavior = new TimeAnimateBehaviorContainer();
      animateBehavior.readHeader(rec);
      if (ok && animateBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeColorBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      colorBehavior = new TimeColorContainer();
      colorBehavior.readHeader(rec);
      if (ok && colorBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeEffectBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      effectBehavior = new TimeEffectBehaviorContainer();
      effectBehavior.readHeader(rec);
      if (ok && effectBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeMotionBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      motionBehavior = new MotionBehaviorContainer();
      motionBehavior.readHeader(rec);
      if (ok && motionBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeRotationBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      rotationBehavior = new RotationBehaviorContainer();
      rotationBehavior.readHeader(rec);
      if (ok && rotationBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeScaleBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      scaleBehavior = new ScaleBehaviorContainer();
      scaleBehavior.readHeader(rec);
      if (ok && scaleBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeSetBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      setBehavior = new SetBehaviorContainer();
      setBehavior.readHeader(rec);
      if (ok && setBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeCommandBehaviorContainer.code
        && t == TimeNodeType.TL_TNT_Behavior) {
      commandBehavior = new TimeCommandBehaviorContainer();
      commandBehavior.readHeader(rec);
      if (ok && commandBehavior.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeClientVisualElement.code
        && t == TimeNodeType.TL_TNT_Media) {
      clientVisual = new SingleCondition();
      clientVisual.readHeader(rec);
      if (ok && clientVisual.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeIterateData.code) {
      iterateData = new TimeIterateBehavior();
      iterateData.readHeader(rec);
      if (ok && iterateData.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeSequenceData.code
        && t == TimeNodeType.TL_TNT_Sequential) {
      sequenceData = new SequenceData();
      sequenceData.readHeader(rec);
      if (ok && sequenceData.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeConditionContainer.code
        && rec.instance != (char) TimelineCommand.TL_CT_EndSync.value) {
      conditions = CurrencyData.newDefault();
      while (rec.recordType == (char) RecordTypes.RT_TimeConditionContainer.code
          && rec.instance != (char) TimelineCommand.TL_CT_EndSync.value) {
        TimeConditionContainer c = new TimeConditionContainer();
        CurrencyData.appendItem(conditions, c, false);
        c.readHeader(rec);
        if (ok && c.readBody(src, drv)) {
          rec.read(src);
          ok = true;
        } else {
          ok = false;
          break;
        }
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeConditionContainer.code
        && rec.instance == (char) TimelineCommand.TL_CT_EndSync.value) {
      endSyncCondition = new TimeConditionContainer();
      endSyncCondition.readHeader(rec);
      if (ok && endSyncCondition.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeModifier.code) {
      modifiers = CurrencyData.newDefault();
      while (rec.recordType == (char) RecordTypes.RT_TimeModifier.code) {
        TimeModifierBehavior mod = new TimeModifierBehavior();
        CurrencyData.appendItem(modifiers, mod, false);
        mod.readHeader(rec);
        if (ok && mod.readBody(src, drv)) {
          rec.read(src);
          ok = true;
        } else {
          ok = false;
          break;
        }
      }
    }
    if (rec.recordType == (char) RecordTypes.RT_TimeSlaveContainer.code) {
      slaves = CurrencyData.newDefault();
      while (rec.recordType == (char) RecordTypes.RT_TimeSlaveContainer.code) {
        TimeNodeContainer slave = new TimeNodeContainer();
        CurrencyData.appendItem(slaves, slave, false);
        slave.readHeader(rec);
        if (ok && slave.readBody(src, drv)) {
          rec.read(src);
          ok = true;
        } else {
          ok = false;
          break;
        }
      }
    }
    // the 8 bytes subtracted are the header that has already been read ahead
    while (rec.recordType == (char) RecordTypes.RT_TimeExtTimeNodeContainer.code
        && src.position - start - 8 < this.style.length) {
      TimeNode node = new TimeNode();
      CurrencyData.appendItem(children, node, false);
      node.readHeader(rec);
      if (ok && node.readBody(src, drv)) {
        rec.read(src);
        ok = true;
      } else {
        ok = false;
        break;
      }
    }
    src.position -= 8;
    rec.release();
    return ok;
  }

  @Override
  public final int getCount() {
    int n = super.getCount();
    n += props.getCount();
    if (propertyList != null) {
      n += propertyList.getCount();
    }
    if (animateBehavior != null) {
      n += animateBehavior.getCount();
    }
    if (colorBehavior != null) {
      n += colorBehavior.getCount();
    }
    if (effectBehavior != null) {
      n += effectBehavior.getCount();
    }
    if (motionBehavior != null) {
      n += motionBehavior.getCount();
    }
    if (rotationBehavior != null) {
      n += rotationBehavior.getCount();
    }
    if (scaleBehavior != null) {
      n += scaleBehavior.getCount();
    }
    if (setBehavior != null) {
      n += setBehavior.getCount();
    }
    if (commandBehavior != null) {
      n += commandBehavior.getCount();
    }
    if (clientVisual != null) {
      n += clientVisual.getCount();
    }
    if (iterateData != null) {
      n += iterateData.getCount();
    }
    if (sequenceData != null) {
      n += sequenceData.getCount();
    }
    if (conditions != null) {
      int m = CurrencyData.sizeOf(conditions);
      for (int i = 0; i < m; ++i) {
        n += ((TimeConditionContainer) CurrencyData.getItem(conditions, i)).getCount();
      }
    }
    if (endSyncCondition != null) {
      n += endSyncCondition.getCount();
    }
    if (modifiers != null) {
      int x = CurrencyData.sizeOf(modifiers);
      for (int i = 0; i < x; ++i) {
        n += ((TimeModifierBehavior) CurrencyData.getItem(modifiers, i)).getCount();
      }
    }
    if (slaves != null) {
      int y = CurrencyData.sizeOf(slaves);
      for (int i = 0; i < y; ++i) {
        n += ((TimeNodeContainer) CurrencyData.getItem(slaves, i)).getCount();
      }
    }
    int k = CurrencyData.sizeOf(children);
    for (int i = 0; i < k; ++i) {
      n += ((TimeNode) CurrencyData.getItem(children, i)).getCount();
    }
    return n;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter w, IdCounter counter) {
    boolean r = true;
    r = props.writeContents(w, counter);
    if (propertyList != null) {
      r = r && propertyList.writeContents(w, counter);
    }
    if (animateBehavior != null) {
      r = r && animateBehavior.writeContents(w, counter);
    }
    if (colorBehavior != null) {
      r = r && colorBehavior.writeContents(w, counter);
    }
    if (effectBehavior != null) {
      r = r && effectBehavior.writeContents(w, counter);
    }
    if (motionBehavior != null) {
      r = r && motionBehavior.writeContents(w, counter);
    }
    if (rotationBehavior != null) {
      r = r && rotationBehavior.writeContents(w, counter);
    }
    if (scaleBehavior != null) {
      r = r && scaleBehavior.writeContents(w, counter);
    }
    if (setBehavior != null) {
      r = r && setBehavior.writeContents(w, counter);
    }
    if (commandBehavior != null) {
      r = r && commandBehavior.writeContents(w, counter);
    }
    if (clientVisual != null) {
      r = r && clientVisual.writeContents(w, counter);
    }
    if (iterateData != null) {
      r = r && iterateData.writeContents(w, counter);
    }
    if (sequenceData != null) {
      r = r && sequenceData.writeContents(w, counter);
    }
    if (conditions != null) {
      int n = CurrencyData.sizeOf(conditions);
      for (int i = 0; i < n; ++i) {
        TimeConditionContainer c =
            (TimeConditionContainer) CurrencyData.getItem(conditions, i);
        r = r && c.writeContents(w, counter);
      }
    }
    if (endSyncCondition != null) {
      r = r && endSyncCondition.writeContents(w, counter);
    }
    if (modifiers != null) {
      int n = CurrencyData.sizeOf(modifiers);
      for (int i = 0; i < n; ++i) {
        TimeModifierBehavior m =
            (TimeModifierBehavior) CurrencyData.getItem(modifiers, i);
        r = r && m.writeContents(w, counter);
      }
    }
    if (slaves != null) {
      int n = CurrencyData.sizeOf(slaves);
      for (int i = 0; i < n; ++i) {
        TimeNodeContainer s =
            (TimeNodeContainer) CurrencyData.getItem(slaves, i);
        r = r && s.writeContents(w, counter);
      }
    }
    int k = CurrencyData.sizeOf(children);
    for (int i = 0; i < k; ++i) {
      TimeNode c = (TimeNode) CurrencyData.getItem(children, i);
      r = r && c.writeContents(w, counter);
    }
    return r;
  }

  @Override
  public final void visitChildren(ShapeVisitor visitor) {
    int n = CurrencyData.sizeOf(children);
    for (int i = 0; i < n; ++i) {
      TimeNode c = (TimeNode) CurrencyData.getItem(children, i);
      ShapeConverter.applyPlacement(c, visitor, this);
      if (TimeNodeType.TL_TNT_Behavior != c.props.nodeType) {
        c.accept(visitor);
      }
    }
  }
}
