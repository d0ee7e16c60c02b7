/*
 * Pairs a text label with a width and height given as floats.
 */
package formula;

final class NamedSize {
   String text;
   float width;
   float height;

   public NamedSize(String text, float width, float height) {
      this.text = text;
      this.width = width;
      this.height = height;
   }
}
