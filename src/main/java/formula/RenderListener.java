package formula;

/** Drawing target whose operations do nothing by default. */
public class RenderListener extends DocumentLayoutHelper {
  public void reset() {}

  public void flush() {}

  public void beginShape(PathBuilder pb) {}

  public void translate(float dx, float dy) {}

  public void scale(float sx, float sy) {}

  public void rotate(float radians) {}

  public void setShape(Shape shape) {}

  /**
   * Returns null unless overridden, so callers must handle having no current shape.
   */
  public Shape currentShape() {
    return null;
  }

  public void setFill(FontRun brush) {}

  public void setFillArgb(byte a, byte r, byte g, byte b) {}

  public void setFillColor(int rgba) {}

  public void setStroke(FontRun brush) {}

  public void setStrokeArgb(byte a, byte r, byte g, byte b) {}

  public void setStrokeColor(int rgba) {}

  public void setMiterLimit(float ml) {}

  public void endPath() {}

  public void endGroup() {}

  public void setDashPattern(float phase, float[] pattern, int len) {}

  public void cubicTo(Vector2F p1, Vector2F p2) {}

  public void drawPicture(RectF2 rect, PaintMode mode) {}

  public void fillRect(RectF2 rect) {}

  public void strokeRect(RectF2 rect) {}

  public void drawPath(PathBuilder pb, PaintMode mode) {}

  public void fillShape(PathBuilder pb) {}

  public void clipToShape(PathBuilder shape) {}

  public void drawGradient(GradientStopList stops, Vector2F start, Vector2F end) {}

  public void close() {}

  public void setPictureData(ImageDataBlock data) {}

  public void drawPictureData(RectF2 rect, ImageDataBlock data) {}

  public void drawText(StringValue text, Vector2F pos, TextMetrics metrics) {}

  public void drawTextInRect(StringValue text, RectF2 rect, TextMetrics metrics) {}

  public void drawTextLines(StringValue text, RectF2 rect, TextMetrics metrics, int lines) {}

  /**
   * Both measure methods return a zero size by default, so layout built on them collapses to
   * nothing without an override.
   */
  public Dimension2F measureTextSize(StringValue text, TextMetrics metrics) {
    return new Dimension2F(0f, 0f);
  }

  public Dimension2F measureTextBox(StringValue text, TextMetrics metrics) {
    return new Dimension2F(0f, 0f);
  }

  /**
   * Every factory method here returns null by default; callers must check the result before using
   * it.
   */
  public Shape createTransform(float tx, float ty, float sx, float sy, float angle, float flags) {
    return null;
  }

  public Shape createPolygon(float sides, float corner) {
    return null;
  }

  public Shape createLine(float angle, float length) {
    return null;
  }

  public FontRun createFill(float l, float top, float r, float b) {
    return null;
  }

  public FontRun createFillArgb(byte a, byte r, byte g, byte b) {
    return null;
  }

  public FontRun createFillIndex(int ci) {
    return null;
  }

  public GradientStopList createStrokeList(ArgList stops, float[] radii) {
    return null;
  }

  public PathBuilder getPathBuilder() {
    return null;
  }

  /**
   * The buffer, stride and index are ignored by default and no picture data is produced.
   */
  public ImageDataBlock createPictureData(
      int imgIdx, int x, int y, int width, int height, int outerStride, byte[] r, int g) {
    return null;
  }

  public TextMetrics createTextMetrics(StringValue text, float fontSize, int theme) {
    return null;
  }
}
