/*
 * Base for drawing backends, covering state calls, transforms, paints, paths, images and text.
 * Every void method does nothing and each factory returns null. Each measurement returns a new
 * 0-by-0 Dimension2F. Code driving a plain instance must therefore cope with null paints,
 * transforms, paths, images and metrics.
 */
package formula;

/** Drawing target whose operations do nothing by default. */
public class RenderListener extends DocumentLayoutHelper {
  public void save() {}

  public void restore() {}

  public void clipShape(PathBuilder path) {}

  public void translate(float dx, float dy) {}

  public void scale(float sx, float sy) {}

  public void rotate(float radians) {}

  public void concatTransform(Shape shape) {}

  /**
   * Null here means no transform object is available.
   */
  public Shape getTransform() {
    return null;
  }

  public void setFill(FontRun brush) {}

  /**
   * Java bytes are signed, so channel values above 127 arrive negative; an override reads them
   * with & 0xFF to get 0 to 255.
   */
  public void setFillRgba(byte red, byte green, byte blue, byte alpha) {}

  public void setFillColor(int rgba) {}

  public void setStroke(FontRun brush) {}

  /**
   * The same signed-byte rule applies to stroke channels.
   */
  public void setStrokeRgba(byte red, byte green, byte blue, byte alpha) {}

  public void setStrokeColor(int rgba) {}

  public void setLineWidth(float width) {}

  public void setButtLineCap() {}

  public void setRoundLineJoin() {}

  public void setDashPattern(float phase, float[] intervals, int count) {}

  public void drawLine(Vector2F start, Vector2F end) {}

  public void drawRect(RectF2 rect, PaintMode mode) {}

  public void fillRect(RectF2 rect) {}

  public void strokeRect(RectF2 rect) {}

  public void drawPath(PathBuilder path, PaintMode mode) {}

  public void fillShape(PathBuilder path) {}

  public void strokeShape(PathBuilder path) {}

  public void setGradient(GradientStopList gradient, Vector2F start, Vector2F end) {}

  public void clearShader() {}

  public void setFillPattern(ImageDataBlock image) {}

  public void drawPictureData(RectF2 rect, ImageDataBlock image) {}

  public void drawText(StringValue text, Vector2F pos, TextMetrics metrics) {}

  public void drawTextInRect(StringValue text, RectF2 rect, TextMetrics metrics) {}

  public void drawTextLines(StringValue text, RectF2 rect, TextMetrics metrics, int lines) {}

  /**
   * A new object per call, so callers may keep or change it.
   */
  public Dimension2F measureTextSize(StringValue text, TextMetrics metrics) {
    return new Dimension2F(0f, 0f);
  }

  public Dimension2F measureTextBox(StringValue text, TextMetrics metrics) {
    return new Dimension2F(0f, 0f);
  }

  /**
   * Returns null here; an override builds a Shape from the six values.
   */
  public Shape createTransform(float scaleX, float skewY, float skewX, float scaleY, float translateX, float translateY) {
    return null;
  }

  public Shape createTranslation(float dx, float dy) {
    return null;
  }

  public Shape createScale(float sx, float sy) {
    return null;
  }

  public FontRun createFill(float red, float green, float blue, float alpha) {
    return null;
  }

  public FontRun createFillRgba(byte red, byte green, byte blue, byte alpha) {
    return null;
  }

  public FontRun createFillColor(int rgba) {
    return null;
  }

  public GradientStopList createGradient(ArgList colors, float[] positions) {
    return null;
  }

  /**
   * Null here, so callers must check the result before adding segments.
   */
  public PathBuilder getPathBuilder() {
    return null;
  }

  /**
   * The arguments are ignored by default and no picture data is produced.
   */
  public ImageDataBlock createPictureData(
      int width, int height, int unused, int bitsPerPixel, int stride, int bitmapInfo, byte[] buffer, int offset) {
    return null;
  }

  /**
   * Null here, which the text drawing and measuring calls then receive as metrics.
   */
  public TextMetrics createTextMetrics(StringValue text, float size, int styleFlags) {
    return null;
  }
}
