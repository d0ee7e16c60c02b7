/*
 * Holds a fill color style for a target helper: a pattern type, an alpha and a color kept in
 * stored form, and an optional shader held by reference count. The public getters turn the stored
 * ints back through ColorUtil, while read and write move the stored values as they are, so a
 * stream round-trips without any conversion. The shader is retained when assigned and released
 * when replaced or in onReleased, and it is not part of the stream.
 */
package formula;

public final class ColorStyle
    extends ShapeBase3
    {
    public PatternType colorType   = PatternType._pt_custom;
    public int alpha                = 0xFF;
    public int color                = 0xFFFFFF00;
    /**
     * Owned reference: assign it through setShader so that each assignment is paired with a retain
     * and a later release.
     */
    public Drawable2 shader       = null;

    public ColorStyle
         (
            DocumentLayoutHelper target
         )
        {
            super(target);
            this.colorType = PatternType._pt_custom;
            this.alpha = 0xFF;
            this.color = 0xFFFFFF00;
            this.shader = null;
        } 
   
    @Override
    public final void onReleased()
        {
            // Drops the retained shader and nulls the field, so a second release call does
            // nothing.
            if (this.shader != null)
            {
                this.shader.release();
                this.shader = null;
            }
        } 
    
    private void setColorType(PatternType x)
        {
            this.colorType = x;
        } /*setColorType*/

    public final int getAlpha()
        {
            return ColorUtil.fromStored(this.alpha);
        } /*getAlpha*/

    private void setAlpha(int x)
        {
            this.alpha = ColorUtil.toStored(x);
        } /*setAlpha*/

    public final int getColor()
        {
            return ColorUtil.fromStored(this.color);
        } /*getColor*/

    private void setColor(int x)
        {
            this.color = ColorUtil.toStored(x);
        } /*setColor*/

    public final void setShader(Drawable2 x)
        {
            // The identity check matters: without it, reassigning the current shader would release
            // it before retaining the same object again.
            if (this.shader != x)
            {
                if (this.shader != null)
                {
                    this.shader.release();
                    this.shader = null;
                }
                this.shader = (Drawable2)(x != null ? x.retain() : null);
            }
        } /*setShader*/

    @Override
    public final ShapeBase3 copy()
        {
            // The copy keeps the same target; the shader is shared by retaining it, not
            // duplicated.
            ColorStyle result = new ColorStyle(this.target);
            this.copyTo(result);
            return result;
        } /*copy*/

    private void copyTo
      (
        ColorStyle dst
      )
        {
            dst.setColorType(this.colorType);
            // Alpha and color pass through getter and setter, converting out of stored form and
            // back into it.
            dst.setAlpha(this.getAlpha());
            dst.setColor(this.getColor());
            dst.setShader(this.shader);
        } /*copyTo*/

   
    @Override
    public final int getKind()
        {
            return 10;
        } /*getKind*/

    @Override
    public final boolean read(DataReader buf, SlideContext ctx)
        {
            boolean ok = true;
            // Field order is the type code as a short, then alpha, then color, matching write.
            this.colorType = PatternType.fromCode(CurrencyData.readShort(buf));
            this.alpha = CurrencyData.readUInt(buf);
            this.color = CurrencyData.readUInt(buf);
            return ok;
        } /*read*/

    @Override
    public final boolean write(BinaryOutput buf, SlideContext ctx)
        {
            boolean ok = true;
            // Each write runs only if the one before it succeeded; the first failure makes the
            // result false.
            if
              (
                    ok
                &&
                    CurrencyData.writeShort(buf, (short)this.colorType.code)
              )
                {
                    ok = CurrencyData.writeUInt(buf, this.alpha);
                }
            else
                {
                    ok = false;
                } /*if*/
            if (ok)
                {
                    ok = CurrencyData.writeUInt(buf, this.color);
                } /*if*/
            return ok;
        } /*write*/
}
