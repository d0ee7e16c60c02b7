package formula;

/**
 * A static registry of preset shape geometries, loaded on the first lookup from ConstraintSolver
 * and indexed both by list position and by preset name. Both lookups read the same loaded objects.
 * getCopyByName returns a fresh ShapeGeometry built by copy instead of the stored one.
 */
final class PresetShapes extends DocumentLayoutHelper
{
	private static ValueList shapeList;
	private static NamedObjectMap shapeByName;

	@Override
	public final void onReleased()
	{
	}

	public static ShapeGeometry getByIndex(int index)
	{
		PresetShapes.ensureLoaded();
		// Only the upper bound is checked: an index at or past the list size returns null.
		return index < CurrencyData.sizeOf(shapeList) ? (ShapeGeometry) CurrencyData.itemAt(shapeList, index) : null;
	}

	public static ShapeGeometry getByName(StringValue name)
	{
		PresetShapes.ensureLoaded();
		return (ShapeGeometry) shapeByName.get5(name);
	}

	public static ShapeGeometry getCopyByName(StringValue name)
	{
		ShapeGeometry shape = PresetShapes.getByName(name);
		return (shape != null ? shape.copy() : null);
	}

	private static void ensureLoaded()
	{
		if (PresetShapes.shapeList == null)
		{
			if (PresetShapes.shapeList == null)
			{
				// initKeys runs before collectAllDimensions supplies the shape list.
				ConstraintSolver.initKeys();
				PresetShapes.shapeList = ConstraintSolver.collectAllDimensions();
				// The name map is sized to the number of loaded shapes, and each shape is then
				// added under its presetName.
				PresetShapes.shapeByName = new NamedObjectMap(CurrencyData.sizeOf(PresetShapes.shapeList));
				int shapeCount = CurrencyData.countOf(PresetShapes.shapeList);

				for (int i = 0; i < shapeCount; i++)
				{
					ShapeGeometry shape = (ShapeGeometry) CurrencyData.itemAt(PresetShapes.shapeList, i);
					PresetShapes.shapeByName.put(shape.presetName, shape);
				}
			}
		}

	}
}
