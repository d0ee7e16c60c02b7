/*
 * Collects one floating shape's bounds, anchor flags, wrap mode, rotation, position values and
 * attached picture while a shape group is parsed; reset restores defaults for the next shape.
 */
package formula;

@SuppressWarnings ("UnnecessaryLocalVariable")
final class ShapeState
  {
	public ImageData pict;
	public int
			left,
			top,
			right,
			bottom,
			wrap = 3,
			rotation;
	public boolean
			ignoreBxFlag,
			bxPage,
			bxMargin,
			bxColumn,
			ignoreByFlag,
			byPage,
			byMargin;

	public boolean
			byFlag,
			posVSet,
			posHSet;
	public int
			posH,
			posV,
			posRelH,
			posRelV;

	// Only rotation and position keys are used, and other keys are ignored. A non-numeric value
	// throws NumberFormatException.
	public void applyProperty(ShapeProperty prop)
	  {
		switch (prop.key)
		  {
			case "Rotation" ->
			  {
				rotation = Integer.valueOf (prop.value);
			  }
			case "posv" ->
			  {
				posVSet = true;
				posV = Integer.valueOf (prop.value);
			  }
			case "posh" ->
			  {
				posHSet = true;
				posH = Integer.valueOf (prop.value);
			  }
			case "posrelh" ->
			  {
				posRelH = Integer.valueOf (prop.value);
			  }
			case "posrelv" ->
			  {
				posRelV = Integer.valueOf (prop.value);
			  }
		  }
	  }

	// Clears the attached picture before detaching it, then sets wrap to 3, positions to -1, and
	// bounds and flags to zero or false.
	public void reset()
	  {
		if (pict != null)
		  {
			pict.clear();
		  }
		pict = null;
		left = top = right = bottom = 0;
		wrap = 3;
		rotation = 0;
		ignoreBxFlag = bxPage = bxMargin = bxColumn = false;
		ignoreByFlag = byPage = byMargin = byFlag = false;
		posHSet = posVSet = false;
		posH = posV = posRelH = posRelV = -1;
	  }
  }
