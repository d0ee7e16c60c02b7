package formula;

public final class TextSpecialCharWriter extends BaseElementFilter
   {
   
   private boolean utf16 = false;
   private int pos = 0;
   private byte[] buffer = null;
   private boolean flag = false;
   
   
   public TextSpecialCharWriter(boolean utf16, byte[] buffer)
      {
      super();
      this.utf16 = utf16;
      this.buffer = buffer;
      this.pos = 0;
      this.flag = false;
      }
      
   
   @Override
   public final void onElementRange(LayoutNode root, int direction, int type, int count)
      {
      int ch = 0;
      if (root instanceof TableRow3)
         {
         if (direction == 3)
            { ch = 7; }
         else
            { ch = 13; }
         }
      else if (root instanceof Column)
         {
         if (direction == 4)
            { ch = 7; }
         else
            { ch = 13; }
         }
      else if ((root instanceof Paragraph) && (type < count - 1))
         { ch = 13; }
      else if ((root instanceof Section) && (type < count - 1))
         { ch = 13; }
      else if (root instanceof DocumentEditor)
         { ch = 13; }
      if (ch != 0)
         { writeChar((char)ch); }
      }
   
   @Override
   public final void onBlock(LayoutNode block, int level)
      {
      if (block instanceof ShapeText)
         {
         ShapeText shapeText = (ShapeText)block;
         StringValue str = shapeText.getText();
         int len = CurrencyData.lengthOrZero(str);
         if (len > 0)
            {
            for (int i = 0; i < len; i++)
               { writeChar(CurrencyData.charAtIndex(str, i)); }
            }
         }
      else if (block instanceof ShapeProperties)
         { writeChar('\u0001'); }
      else if (block instanceof ShapeNode)
         { writeChar('\b'); }
      else if (block instanceof FieldRun)
         {
         FieldRun fldItem = (FieldRun)block;
         writeChar('\u0013');
         if (fldItem.code != null)
            { fldItem.code.visit(level + 1, 0, 1, this); }
         writeChar('\u0014');
         if (fldItem.result != null)
            { fldItem.result.visit(level + 1, 0, 1, this); }
         writeChar('\u0015');
         }
      else if (block instanceof ListenerRecord)
         { writeChar('\u000E'); }
      else if (block instanceof Picture)
         { writeChar('\f'); }
      }

   
   private void writeChar(char ch)
      {
      this.buffer[this.pos++] = (byte)ch; // low byte
      if (this.utf16)
         {
         ch = (char)((ch >>> 8) & 0xFF); // high byte, only in UTF-16 mode
         this.buffer[this.pos++] = (byte)ch;
         }
      }

   }
