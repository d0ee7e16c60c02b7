/*
 * Pairs a RunProperty with one typed value. Each constructor fills only its own slot and leaves
 * the rest at false, 0, 0.0f or null. copy shares objectValue with the original. sameValueAs
 * compares every slot, using reference equality for value and objectValue and == for floats, so
 * NaN never matches.
 */
package formula;

public final class TypedValue2
{

   public RunProperty value;
   public boolean boolValue;
   public int intValue;
   public float floatValue;
   public Object objectValue;

   public TypedValue2(RunProperty property)
   {
      value = property;
   }

   public TypedValue2(RunProperty property, boolean flag)
   {
      value = property;
      boolValue = flag;
   }

   public TypedValue2(RunProperty property, float f)
   {
      value = property;
      floatValue = f;
   }

   public TypedValue2(RunProperty property, int i)
   {
      value = property;
      intValue = i;
   }

   public TypedValue2(RunProperty property, Object obj)
   {
      value = property;
      objectValue = obj;
   }

   public final TypedValue2 copy()
   {
      TypedValue2 copy = new TypedValue2(value);
      copy.boolValue = boolValue;
      copy.intValue = intValue;
      copy.floatValue = floatValue;
      copy.objectValue = objectValue;
      return copy;
   }

   public final boolean sameValueAs(TypedValue2 other)
   {
      return other.value == value && other.boolValue == boolValue && other.intValue == intValue && other.floatValue == floatValue && other.objectValue == objectValue;
   }
}
