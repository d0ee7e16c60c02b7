/*
 * Chooses which concrete text record to build for a chain atom, from the record type code already
 * held in style. Besides creating the child, three cases update DrawingState. The header atom
 * clears both the current chars and bytes records. The chars and bytes atoms each store the new
 * child in their own state slot and clear the other slot, so the state holds at most one of the
 * two, the most recent.
 */
package formula;

final class TextAtomFactory extends ChainAtom
   {
   
   public TextAtomFactory()
      {}
   
   
   /**
    * The child is chosen from this.style.recordType, not from the source. An unlisted type returns
    * false and leaves child as it was.
    */
   @Override
   public final boolean selectChild(ByteArraySource source, DrawingState state)
      {
      boolean match = true;
      // The stored code is mapped to the enum first so the switch can use named cases.
      RecordTypes type = RecordTypes.fromCode(this.style.recordType);
      switch (type)
         {
         case RT_OutlineTextRefAtom:
            this.child = new OutlineTextRefAtom();
            break;
         case RT_TextHeaderAtom:
            this.child = new TextHeaderAtom2();
            // After a text header, state has no current chars or bytes record until one of those
            // atoms arrives.
            state.lineStyle = null;
            state.textStyle = null;
            break;
         case RT_TextCharsAtom:
            this.child = new TextCharsRecord();
            // The cast matches the object just created; the bytes slot is cleared so only this
            // chars record is current.
            state.textStyle = (TextCharsRecord)this.child;
            state.lineStyle = null;
            break;
         case RT_TextBytesAtom:
            this.child = new CenteredTextBytesRecord();
            // Mirror of the chars case: the new bytes record becomes current and the chars slot is
            // cleared.
            state.lineStyle = (CenteredTextBytesRecord)this.child;
            state.textStyle = null;
            break;
         case RT_StyleTextPropAtom:
            this.child = new TextPropsRecord();
            break;
         case RT_SlideNumberMetaCharAtom:
            this.child = new SlideNumberMetaCharAtom();
            break;
         case RT_DateTimeMetaCharAtom:
            this.child = new FlagRecord8();
            break;
         case RT_GenericDateMetaCharAtom:
            this.child = new IntAtom();
            break;
         case RT_HeaderMetaCharAtom:
            this.child = new HeaderMetaCharAtom();
            break;
         case RT_FooterMetaCharAtom:
            this.child = new FooterMetaCharAtom();
            break;
         case RT_RtfDateTimeMetaCharAtom:
            this.child = new CharBufferRecord();
            break;
         case RT_TextBookmarkAtom:
            this.child = new TextBookmarkRecord();
            break;
         case RT_TextSpecialInfoAtom:
            this.child = new TimeNodeListRecord();
            break;
         case RT_InteractiveInfo:
            this.child = new ShapeTypeSelector();
            break;
         case RT_TextInteractiveInfoAtom:
            this.child = new TextInteractiveInfoFactory();
            break;
         case RT_TextRulerAtom:
            this.child = new TextRulerAtom();
            break;
         case RT_MasterTextPropAtom:
            this.child = new MasterTextPropContainer();
            break;
         default:
               { match = false; }
         }
      return match;
      }
   
   }
