package formula;

final class TimeNodeContainer extends LineStyle
{
    private TimeNode2 timeList;
    
    private ChildList2 propertyList;
    
    private TimeColorContainer colorBehavior;

    private SetBehaviorContainer setBehavior;
    
    private TimeCommandBehaviorContainer commandBehavior;

    private SingleCondition clientVisual;
    
    private ValueList conditions;

    private ValueList modifiers;

    public TimeNodeContainer()
    {
        super((byte) 15, '\u0001', (char) RecordTypes.RT_TimeSlaveContainer.code);
        this. timeList = new TimeNode2();
        propertyList = null;
        colorBehavior = null;
        setBehavior = null;
        commandBehavior = null;
        clientVisual = null;
        conditions = null;
        modifiers = null;
    }

    public final void onReleased()
    {
        if (timeList != null){
            timeList.release();
            timeList = null;
        }
        
        if (propertyList != null){
            propertyList.release();
            propertyList = null;
        }
        
        if (colorBehavior != null){
            colorBehavior.release();
            colorBehavior = null;
        }
        
        if (setBehavior != null)
           {
            setBehavior.release();
            setBehavior = null;
            }
        
        if (commandBehavior != null){
            commandBehavior.release();
            commandBehavior = null;
        }
        
        if (clientVisual != null) {
            clientVisual .release();
            clientVisual = null;
        }
        
        CurrencyData.releaseAll(conditions);
        if (conditions != null){
            conditions.release();
            conditions = null;
        }
        CurrencyData.releaseAll(modifiers);
        if (modifiers != null){
            modifiers.release();
            modifiers = null;
        }
    }

    public final boolean readBody(final ByteArraySource source,
            final IdCounter counter) {

        DrawingState master = (DrawingState) counter;

        boolean sourceOK = this.timeList.readRecord(source, master);
        TimeNodeType nodeType = this.timeList.fillFlag ? this.timeList.nodeType
                : TimeNodeType.TL_TNT_Parallel;

        // Now all the other records.
        BorderSpec headerRecord = new BorderSpec();
        if (sourceOK)
        {
              headerRecord.readHeader(source);
        }


        if (headerRecord.recordType ==  (char)RecordTypes.RT_TimePropertyList.code)
        {
            this.propertyList = new ChildList2();
            this.propertyList.setHeader(headerRecord);
            sourceOK = sourceOK && this.propertyList.readBody(source, master);
            if (sourceOK)
               headerRecord.readHeader(source);
        }
       
        if (headerRecord.recordType == 
            (char)RecordTypes.RT_TimeColorBehaviorContainer.code && nodeType == TimeNodeType.TL_TNT_Behavior)
        {
            this.colorBehavior = new TimeColorContainer();
            this.colorBehavior.setHeader(headerRecord);

            sourceOK = sourceOK && this.colorBehavior.readBody(source, master);
            if (sourceOK)
                headerRecord.readHeader(source);
        }

        if (headerRecord.recordType == (char) RecordTypes.RT_TimeSetBehaviorContainer.code  && nodeType == TimeNodeType.TL_TNT_Behavior)
        {
            this.setBehavior = new SetBehaviorContainer();
            this.setBehavior.setHeader(headerRecord);

            sourceOK = sourceOK && this.setBehavior.readBody(source, master);
            if (sourceOK)
                headerRecord.readHeader(source);
        }

        if (headerRecord.recordType == (char) RecordTypes.RT_TimeCommandBehaviorContainer.code && nodeType == TimeNodeType.TL_TNT_Behavior)
        {
            this.commandBehavior = new TimeCommandBehaviorContainer();
            this.commandBehavior .setHeader(headerRecord);

            sourceOK = sourceOK && this.commandBehavior.readBody(source, master);
            if (sourceOK)
                headerRecord.readHeader(source);
        }

        if (headerRecord.recordType == (char) RecordTypes.RT_TimeClientVisualElement.code  && nodeType == TimeNodeType.TL_TNT_Media)
        {
            this.clientVisual = new SingleCondition();
            this.clientVisual.setHeader(headerRecord);

            sourceOK = sourceOK && this.clientVisual.readBody(source, master);
            if (sourceOK)
                headerRecord.readHeader(source);
        }
      
        // Condition containers are read up to the end-sync one.
        if (headerRecord.recordType ==  (char) RecordTypes.RT_TimeConditionContainer.code &&
                headerRecord.instance != (char)TimelineCommand.TL_CT_EndSync.value ) 
        {
            this.conditions = CurrencyData. newDefault();
            while (sourceOK
                && headerRecord.recordType ==  (char) RecordTypes.RT_TimeConditionContainer.code 
                 &&  headerRecord.instance != (char)TimelineCommand.TL_CT_EndSync.value)
            {
                TimeConditionContainer temp = new TimeConditionContainer();
                CurrencyData.addElement(this.conditions, temp, false);

                temp.setHeader(headerRecord);

                sourceOK = sourceOK && temp.readBody(source, master);
                if (sourceOK)
                    headerRecord.readHeader(source);
            }
        }

        if (headerRecord.recordType ==  (char) RecordTypes.RT_TimeModifier.code )
        {
            this.modifiers = CurrencyData.newDefault();
            while (sourceOK
                && headerRecord.recordType ==  (char) RecordTypes.RT_TimeModifier.code )
            {
                TimeModifierBehavior modifier = new TimeModifierBehavior();
                CurrencyData.addElement(this.modifiers, modifier, false);

                modifier.setHeader(headerRecord);

                sourceOK = sourceOK && modifier.readBody(source, master);
                if (sourceOK)
                    headerRecord.readHeader(source); 
           }
        }

        source.position -= 8;
        headerRecord .release();
        return sourceOK;
    }

    public final int getCount() {
        int count = super.getCount();
        count += this.timeList.getCount();

        if (this.propertyList != null)
            count += this.propertyList.getCount();

        if (this.colorBehavior != null)
            count += this.colorBehavior.getCount();

        if (this.setBehavior != null)
            count += this.setBehavior.getCount();

        if (this.commandBehavior != null)
            count += this.commandBehavior.getCount();

        if (this.clientVisual != null)
            count += this.clientVisual.getCount();

        if (this.conditions != null)
        {
            int condCount = CurrencyData.sizeOf(this.conditions);
            for (int i = 0; i < condCount; i++)
            {
                count += ((TimeConditionContainer)CurrencyData.elementAt(this.conditions, i)).getCount();
            }
        }

        if (this.modifiers != null)
        {
            int modCount = CurrencyData.sizeOf(this.modifiers);
            for (int i = 0; i < modCount; i++)
                count += ((TimeModifierBehavior)CurrencyData.elementAt(this.modifiers, i)).getCount();
        }

        return count;
    }

    public final boolean writeBody(ByteArrayWriter stream, IdCounter state)
    {
      boolean sourceOK = this.timeList.writeRecord(stream, state);

      if (this.propertyList != null)
          sourceOK = sourceOK && propertyList.writeRecord(stream, state);

      if (this.colorBehavior != null)
          sourceOK = sourceOK && this.colorBehavior.writeRecord(stream,
                  state);

      if (this.setBehavior != null)
          sourceOK = sourceOK && this.setBehavior.writeRecord(stream, state);

      if (this.commandBehavior != null)
          sourceOK = sourceOK && this.commandBehavior.writeRecord(stream, state);

      if (this.clientVisual != null)
          sourceOK = sourceOK
                  && this.clientVisual.writeRecord(stream,state);

      if (this.conditions != null)
      {
          int condCount = CurrencyData.sizeOf(this.conditions);
          for (int i = 0; i < condCount; i++)
          {
              TimeConditionContainer tcContainer = (TimeConditionContainer)
              CurrencyData.elementAt(this.conditions, i);
             sourceOK = sourceOK &&tcContainer.writeRecord(stream,state);
          }
      }

      if (this.modifiers != null)
      {
          int modCount = CurrencyData.sizeOf(this.modifiers);
          for (int i = 0; i < modCount; i++)
          {
              TimeModifierBehavior tMBehavior = ((TimeModifierBehavior)
              CurrencyData.elementAt(this.modifiers, i));
              sourceOK = sourceOK &&tMBehavior.writeRecord(stream, state);
          }
      }

      return sourceOK;
    }
}
