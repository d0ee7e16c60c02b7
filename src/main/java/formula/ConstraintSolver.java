package formula;

public final class ConstraintSolver extends DocumentLayoutHelper {
	private static StringValue FN_FIRST = null;
	private static StringValue FN_SECOND = null;
	private static StringValue FN_THIRD = null;
	private static StringValue BOUNDS_MIN_Y = null;
	private static StringValue BOUNDS_MIN_X = null;
	private static StringValue BOUNDS_MAX_Y = null;
	private static StringValue BOUNDS_MAX_X = null;
	private static StringValue WIDTH = null;
	private static StringValue HEIGHT = null;
	private static StringValue CENTER_X = null;
	private static StringValue DIAGONAL = null;
	private static StringValue ANGLE = null;
	private static StringValue CENTER_Y = null;
	private static StringValue SCALE_16_2M = null;
	private static StringValue SCALE_8_1M = null;
	private static StringValue SCALE_13_5M = null;
	private static StringValue SCALE_18_9M = null;
	private static StringValue SCALE_10_8M = null;
	private static StringValue SCALE_5_4M = null;
	private static StringValue SCALE_2_7M = null;
	private static StringValue HEIGHT_DIV_2 = null;
	private static StringValue HEIGHT_DIV_4 = null;
	private static StringValue HEIGHT_DIV_5 = null;
	private static StringValue HEIGHT_DIV_6 = null;
	private static StringValue HEIGHT_DIV_8 = null;
	private static StringValue HEIGHT_DIV_10 = null;
	private static StringValue DIAGONAL_DIV_2 = null;
	private static StringValue DIAGONAL_DIV_4 = null;
	private static StringValue DIAGONAL_DIV_6 = null;
	private static StringValue DIAGONAL_DIV_8 = null;
	private static StringValue DIAGONAL_DIV_16 = null;
	private static StringValue DIAGONAL_DIV_32 = null;
	private static StringValue WIDTH_DIV_2 = null;
	private static StringValue WIDTH_DIV_4 = null;
	private static StringValue WIDTH_DIV_5 = null;
	private static StringValue WIDTH_DIV_6 = null;
	private static StringValue WIDTH_DIV_8 = null;
	private static StringValue WIDTH_DIV_10 = null;
	private static StringValue WIDTH_DIV_12 = null;
	private static StringValue WIDTH_DIV_32 = null;
	private static StringValue LITERAL_VALUE = null;
	private static StringValue SQRT = null;
	private static StringValue ABS = null;
	private static StringValue RATIO_SCALE = null;
	private static StringValue INVERSE_TANGENT_DEG = null;
	private static StringValue COS = null;
	private static StringValue ATAN = null;
	private static StringValue TAN = null;
	private static StringValue ATAN2 = null;
	private static StringValue POINT_DISTANCE = null;
	private static StringValue POINT_ANGLE = null;
	private static StringValue PRODUCT_DIV = null;
	private static StringValue SUM_MINUS = null;
	private static StringValue AVERAGE_DIV = null;
	private static StringValue CONDITIONAL = null;
	private static StringValue CLAMP_MID = null;
	private static StringValue MULT_COS_ATAN2 = null;
	private static StringValue MULT_SIN_ATAN2 = null;
	private static StringValue MAGNITUDE_3 = null;
	private static StringValue EXTRA_FORMULA = null;
	private static int getElementIndex(StringValue s) {
		ShapeGeometry shape = PresetShapes.getByName(s);
		int i = 0;
		// 0 is returned for names with no preset, so it cannot tell an unknown name from the
		// preset at index 0.
		if (shape != null)
			i = shape.index;

		return i;
	}

	public static ShapeGeometry getSolveState(StringValue s) {
		ShapeGeometry shape = null;
		if (s == null)
			shape = null;
		else
			shape = PresetShapes.getCopyByName(s);
		return shape;
	}

	public static ValueList getElementConstraints(StringValue s) {
		return collectDimensionValues(s);
	}

	public static ValueList solveElement(StringValue s, double width, double height) {
		Obj result = null;
		// A copy is worked on so that resizing and resetting do not touch the shared preset. It is
		// released afterwards.
		ShapeGeometry shape = PresetShapes.getCopyByName(s);
		if (shape != null)
			result = exportDimensions(shape, width, height, true);
		if (shape != null)
			shape.release();
		return (ValueList) result;
	}

	public static ValueList solveWithFixed(StringValue s, double width, double height, ArgList fixedValues) {
		Obj result = null;
		ShapeGeometry shape = getSolveState(s);
		if (shape != null) {
			shape.resetValues(true);
			initKeys();
			// The fixed values stand in for the shape's formulas only during the export below.
			// They are swapped back right after.
			Obj saved = replaceConstraints(shape, fixedValues);
			result = exportDimensions(shape, width, height, false);
			restoreConstraints(shape, (ValueList) saved);
			if (shape != null)
				shape.release();
		}
		return (ValueList) result;
	}

	private static ValueList replaceConstraints(ShapeGeometry shape, ArgList values) {
		ValueList saved = null;
		if (values != null && shape.adjustValues != null) {
			saved = shape.adjustValues;
			shape.adjustValues = mergeConstraints(shape, saved, values);
		}
		return saved;
	}

	private static void restoreConstraints(ShapeGeometry shape, ValueList saved) {
		// A null saved list means replaceConstraints swapped nothing, so the current list belongs
		// to the shape and must not be released.
		if (saved == null)
			return;
		CurrencyData.clearList(shape.adjustValues);
		if (shape.adjustValues != null) {
			shape.adjustValues.release();
			shape.adjustValues = null;
		}
		shape.adjustValues = saved;
	}

	public static ValueList solveWithPreset(StringValue s, double width, double height, ArgList values) {
		ValueList result = null;
		ShapeGeometry shape = PresetShapes.getCopyByName(s);
		if (shape != null)
			result = solveWithConstraints(shape, width, height, values);
		if (shape != null)
			shape.release();
		return result;
	}

	public static AnchorPoint solveDimension(ConnectorRef ref, double width, double height) {
		AnchorPoint anchor = null;
		// shapeName is used as a preset index here, not a name.
		ShapeGeometry shape = PresetShapes.getByIndex(ref.shapeName);
		if (shape != null)
			anchor = solveLinked(shape.presetName, ref.anchor.index, ref.bindings, width, height);
		return anchor;
	}

	public static int getDimensionType(StringValue s) {
		int type = 0;
		// The key fields start as null and must be set before the comparisons below.
		initKeys();
		// This is the reverse of the naming in mergeConstraints: FN_SECOND gives 11, FN_THIRD
		// gives 12, and other names give the number after a three-character prefix.
		if (CurrencyData.equalsIgnoreCase3(s, FN_SECOND))
			type = 11;
		else if (CurrencyData.equalsIgnoreCase3(s, FN_THIRD))
			type = 12;
		else {
			// otherwise the number that follows the first three characters
			StringValue suffix = CurrencyData.substringFrom(s, 3);
			if (suffix != null) {
				type = suffix.toInt();
				if (suffix != null)
					suffix.release();
			}
		}
		return type;
	}

	public static ValueList applyDimension(ConnectorRef ref, ValueList values, double width, double height) {
		ShapeGeometry shape = PresetShapes.getByIndex(ref.shapeName);
		return shape == null ? null
				: computeDimensionValues(shape, ref, values, width, height);
	}

	public static ValueList collectAllDimensions() {
		ValueList names = dimensionTemplate();
		ValueList shapes = CurrencyData.newDefault();
		int count = CurrencyData.sizeOf((ArgList) names);
		for (int j = 0; j < count; j++) {
			StringValue name = (StringValue) CurrencyData.itemAt(names, j);
			XmlDeclaration declaration = ColorUtil.parseDeclaration(name, false);
			ShapeGeometry shape = getSolveState(declaration.endMarker);
			// Each shape's index is set to its position in the template list.
			shape.index = j;
			CurrencyData.addItem(shapes, shape, false);
			if (declaration != null)
				declaration.release();
		}

		CurrencyData.clearList(names);
		if (names != null)
			names.release();
		return shapes;
	}

	private static AnchorPoint solveLinked(StringValue s, int handleIndex, ArgList values, double width, double height) {
		AnchorPoint anchor = null;
		ShapeGeometry shape = PresetShapes.getCopyByName(s);
		if (shape != null && shape.adjustHandles != null && shape.adjustValues != null) {
			shape.resetValues(false);
			int handleCount = CurrencyData.sizeOf(shape.adjustHandles);
			for (int k = 0; k < handleCount; k++) {
				ShapeBase4 handle = (ShapeBase4) CurrencyData
						.itemAt(shape.adjustHandles, k);
				if (handle.index == handleIndex) {
					double oldWidth = shape.getWidth();
					double oldHeight = shape.getHeight();
					Accumulator scaleX = new Accumulator(0.0D);
					Accumulator scaleY = new Accumulator(0.0D);
					applyScale(shape, width, height, scaleX, scaleY);
					NamedFormula radiusRef = handle.getRadiusRef();
					NamedFormula angleRef = handle.getAngleRef();
					int valueCount = CurrencyData.sizeOf(shape.adjustValues);
					for (int v = 0; v < valueCount; v++) {
						NamedFormula formula = (NamedFormula) CurrencyData
								.itemAt(shape.adjustValues, v);
						int type = getDimensionType(formula.name);
						int thresholdCount = CurrencyData.sizeOf(values);
						for (int t = 0; t < thresholdCount; t++) {
							Threshold threshold = (Threshold) CurrencyData.itemAt(values,
									t);
							if (threshold.key != type)
								continue;
							formula.hidden = true;
							formula.value = threshold.value;
							// keep the value inside the handle's range
							if (radiusRef != null
									&& CurrencyData.equalsIgnoreCase3(radiusRef.name,
											(StringValue) formula.name)) {
								if (handle.getMinRadius() > threshold.value)
									formula.value = handle.getMinRadius();
								else if (handle.getMaxRadius() < threshold.value)
									formula.value = handle.getMaxRadius();
							} else if (angleRef != null
									&& CurrencyData.equalsIgnoreCase3(angleRef.name,
											(StringValue) formula.name)) {
								if (handle.getMinAngle() > threshold.value)
									formula.value = handle.getMinAngle();
								else if (handle.getMaxAngle() < threshold.value)
									formula.value = handle.getMaxAngle();
							}
							// The first matching threshold wins; later ones with the same key are
							// ignored.
							break;
						}

					}

					anchor = new AnchorPoint(handleIndex);
					// Dividing by the scale turns the handle position back into normalized units.
					// For example, an offset of 0.25 with scale 0.5 gives 0.5.
					double x = handle.getOffsetX() / scaleX.total;
					double y = handle.getOffsetY() / scaleY.total;
					anchor.x = x;
					anchor.y = y;
					// The size is restored inside the loop because applyScale is called again for
					// each matching handle.
					shape.setSize(oldWidth, oldHeight);
				}
			}

			// All values are reset after pinning so the shape carries no pinned thresholds
			// afterwards.
			shape.resetValues(true);
		}
		if (shape != null)
			shape.release();
		return anchor;
	}

	private static ValueList computeDimensionValues(ShapeGeometry shape, ConnectorRef ref, ValueList values, double width, double height) {
		ValueList result = CurrencyData.newDefault();
		// Shapes without adjust handles give an empty list, not null.
		if (shape.adjustHandles == null)
			return result;
		int handleIndex = ref.anchor.index;
		double anchorX = ref.anchor.x;
		double anchorY = ref.anchor.y;
		double oldWidth = shape.getWidth();
		double oldHeight = shape.getHeight();
		Accumulator scaleX = new Accumulator(0.0D);
		Accumulator scaleY = new Accumulator(0.0D);
		applyScale(shape, width, height, scaleX, scaleY);
		// The anchor is stored in normalized units, so it is multiplied back into the shape's
		// scaled size before solving.
		double scaledX = anchorX * scaleX.total;
		double scaledY = anchorY * scaleY.total;
		shape.resetValues(false);
		int handleCount = CurrencyData.sizeOf((ArgList)shape.adjustHandles);
		for (int k = 0; k < handleCount; k++) {
			ShapeBase4 handle = (ShapeBase4) CurrencyData.itemAt(shape.adjustHandles, k);
			if (handle.index != handleIndex)
				continue;
			int valueCount = CurrencyData.sizeOf((ArgList)shape.adjustValues);
			for (int v = 0; v < valueCount; v++) {
				NamedFormula formula = (NamedFormula) CurrencyData.itemAt(shape.adjustValues, v);
				int type = getDimensionType(formula.name);
				int thresholdCount = CurrencyData.sizeOf(values);
				for (int t = 0; t < thresholdCount; t++) {
					Threshold threshold = (Threshold) CurrencyData.itemAt(values, t);
					if (threshold == null)
						continue;
					// A threshold whose key equals the handle's own index is not pinned, so that
					// value stays free for the solve below.
					if (threshold.key == handleIndex)
						continue;
					if (threshold.key != type)
						continue;
					formula.value = threshold.value;
					formula.hidden = true;
					break;
				}

			}

			NamedFormula radiusRef = handle.getRadiusRef();
			double minRadius = handle.getMinRadius();
			double maxRadius = handle.getMaxRadius();
			NamedFormula angleRef = handle.getAngleRef();
			double minAngle = handle.getMinAngle();
			double maxAngle = handle.getMaxAngle();
			if (handle instanceof DataRangeSettings) {
				if (radiusRef != null) {
					int radiusType = getDimensionType(radiusRef.name);
					// For this handle kind the radius is solved along x only and the angle along y
					// only.
					double radius = findRootAlongB(scaledX, radiusRef, minRadius, maxRadius, handle, shape);
					Threshold radiusValue = new Threshold(radiusType, radius);
					CurrencyData.addItem(result, radiusValue, false);
				}
				if (angleRef != null) {
					int angleType = getDimensionType(angleRef.name);
					double angle = findRootAlongC(scaledY, angleRef, minAngle, maxAngle, handle, shape);
					Threshold angleValue = new Threshold(angleType, angle);
					CurrencyData.addItem(result, angleValue, false);
				}
			} else if (handle instanceof ArcShape) {
				if (radiusRef != null) {
					int radiusType = getDimensionType(radiusRef.name);
					// For arc handles both values are solved from the full x/y position.
					double radius = applyAngleConstraint(scaledX, scaledY, radiusRef, minRadius, maxRadius, (ArcShape) handle, shape);
					Threshold radiusValue = new Threshold(radiusType, radius);
					CurrencyData.addItem(result, radiusValue, false);
				}
				if (angleRef != null) {
					int angleType = getDimensionType(angleRef.name);
					double angle = applyAngleConstraint(scaledX, scaledY, angleRef, minAngle, maxAngle, (ArcShape) handle, shape);
					Threshold angleValue = new Threshold(angleType, angle);
					CurrencyData.addItem(result, angleValue, false);
				}
			}
			// Only the first handle with a matching index is used.
			break;
		}
		// The values and size are restored so the shape leaves this method as it came in.
		shape.resetValues(true);
		shape.setSize(oldWidth, oldHeight);
		return result;
	}

	private static ValueList mergeConstraints(ShapeGeometry shape, ValueList current, ArgList values) {
		ValueList merged = CurrencyData.newDefault();
		int count = CurrencyData.sizeOf(values);
		for (int j = 0; j < count; j++) {
			StringValue number = null;
			Threshold threshold = (Threshold) CurrencyData.itemAt(values, j);
			if (threshold == null)
				continue;

			// build the formula name from the threshold key
			TextBuffer name = CurrencyData.newBuilder();
			int key = threshold.key;
			// Key 0 maps to FN_FIRST alone, keys below 11 (negative ones too) to FN_FIRST plus the
			// formatted key, 11 to FN_SECOND and 12 to FN_THIRD. Keys above 12 append nothing to
			// the name.
			if (key == 0)
				CurrencyData.appendIfPresent(name, FN_FIRST);
			else
				if (11 > key) {
					CurrencyData.appendIfPresent(name, FN_FIRST);
					number = CurrencyData.formatIntPair(threshold.key, 0);
					CurrencyData.appendIfPresent(name, number);
					if (number != null)
						number.release();
				} else if (11 == key)
					CurrencyData.appendIfPresent(name, FN_SECOND);
				else if (12 == key)
					CurrencyData.appendIfPresent(name, FN_THIRD);
			NamedFormula formula = new NamedFormula(shape);
			formula.name = name;
			formula.hidden = true;
			formula.value = threshold.value;
			CurrencyData.addItem(merged, formula, false);
		}

		// When there are at least as many merged entries as current formulas, only the merged list
		// is returned. Current formulas are then dropped even if none of their names were
		// replaced.
		if (CurrencyData.countOf(current) <= CurrencyData.countOf(merged)) {
			return merged;
		}
		// copy the current formulas that no threshold replaced
		int currentCount = CurrencyData.sizeOf(current);
		for (int c = 0; c < currentCount; c++) {
			NamedFormula existing = (NamedFormula) CurrencyData.itemAt(current, c);
			boolean found = false;
			int mergedCount = CurrencyData.sizeOf(merged);
			for (int m = 0; m < mergedCount; m++) {
				NamedFormula candidate = (NamedFormula) CurrencyData.itemAt(merged, m);
				if (!CurrencyData.equalsIgnoreCase3(existing.name, (StringValue) candidate.name))
					continue;
				found = true;
				break;
			}

			if (found)
				continue;
			NamedFormula copy = existing.copy();
			CurrencyData.addItem(merged, copy, false);
		}

		return merged;
	}

	private static ValueList collectDimensionValues(StringValue s) {
		ValueList result = CurrencyData.newDefault();
		ShapeGeometry shape = getSolveState(s);
		ValueList handles = (shape == null) ? null : shape.adjustHandles;
		int len = CurrencyData.sizeOf(handles);
		int i = 0;
		while (i < len) {
			ShapeBase4 handle = (ShapeBase4) CurrencyData.itemAt(handles, i);
			NamedFormula radiusRef = handle.getRadiusRef();
			NamedFormula angleRef = handle.getAngleRef();
			double value = 0.0;
			boolean found = false;
			if (radiusRef != null) {
				// A hidden formula already holds its value. Otherwise only a numeric literal as
				// the first argument counts, and computed formulas are skipped.
				if (radiusRef.hidden) {
					value = radiusRef.value;
					found = true;
				} else {
					if (!CurrencyData.isEmptyList(radiusRef.formula.args)) {
						StringValue firstArg = (StringValue) CurrencyData.itemAt(radiusRef.formula.args, 0);
						if (isNumeric(firstArg)) {
							value = firstArg.toDouble();
							found = true;
						}
					}
				}
				if (found) {
					int type = getDimensionType(radiusRef.name);
					CurrencyData.putItem(result, new Threshold(type, value), type, false);
				}
			}
			found = false;
			if (angleRef != null) {
				if (angleRef.hidden) {
					value = angleRef.value;
					found = true;
				} else {
					if (!CurrencyData.isEmptyList(angleRef.formula.args)) {
						StringValue firstArg = (StringValue) CurrencyData.itemAt(angleRef.formula.args, 0);
						if (isNumeric(firstArg)) {
							value = firstArg.toDouble();
							found = true;
						}
					}
				}
				if (found) {
					int type = getDimensionType(angleRef.name);
					CurrencyData.putItem(result, new Threshold(type, value), type, false);
				}
			}
			i++;
		}
		// FN_SECOND and FN_THIRD values are only added when at least one handle value was found.
		if (CurrencyData.countOf(result) > 0 && shape != null && shape.adjustValues != null) {
			int valueCount = CurrencyData.sizeOf(shape.adjustValues);
			i = 0;
			while (i < valueCount) {
				NamedFormula formula = (NamedFormula) CurrencyData.itemAt(shape.adjustValues, i);
				if (CurrencyData.equalsIgnoreCase3(formula.name, FN_THIRD) || CurrencyData.equalsIgnoreCase3(formula.name, FN_SECOND)) {
					StringValue firstArg = (StringValue) CurrencyData.itemAt(formula.formula.args, 0);
					if (isNumeric(firstArg)) {
						int type = getDimensionType(formula.name);
						double numericValue = firstArg.toDouble();
						CurrencyData.putItem(result, new Threshold(type, numericValue), type, false);
					}
				}
				i++;
			}
		}
		if (shape != null)
			shape.release();
		return result;
	}

	private static ValueList exportDimensions(ShapeGeometry shape, double width, double height, boolean resetAll) {
		ValueList result = CurrencyData.newDefault();
		if (shape.adjustHandles != null) {
			int shapeIndex = getElementIndex(shape.presetName);
			// With resetAll the shape is fully reset. Otherwise a partial reset is done, so that
			// fixed values placed beforehand are kept.
			if (resetAll)
				shape.resetValues(true);
			else
				shape.resetValues(false);
			double oldWidth = shape.getWidth();
			double oldHeight = shape.getHeight();
			Accumulator scaleX = new Accumulator(0.0D);
			Accumulator scaleY = new Accumulator(0.0D);
			applyScale(shape, width, height, scaleX, scaleY);
			int handleCount = CurrencyData.sizeOf(shape.adjustHandles);
			for (int k = 0; k < handleCount; k++) {
				ShapeBase4 handle = (ShapeBase4) CurrencyData.itemAt(shape.adjustHandles, k);
				AnchorPoint anchor = new AnchorPoint(handle.index);
				double x = handle.getOffsetX() / scaleX.total;
				double y = handle.getOffsetY() / scaleY.total;
				anchor.x = x;
				anchor.y = y;
				ValueList dimensions = CurrencyData.newDefault();
				NamedFormula radiusRef = handle.getRadiusRef();
				if (radiusRef != null) {
					// This may be null when the formula is neither hidden nor a numeric literal.
					// It is still added to the list.
					Threshold radius = toDimensionValue(radiusRef);
					CurrencyData.addItem(dimensions, radius, false);
				}
				NamedFormula angleRef = handle.getAngleRef();
				if (angleRef != null) {
					Threshold angle = toDimensionValue(angleRef);
					CurrencyData.addItem(dimensions, angle, false);
				}
				// Every connector carries the preset's index, which is 0 when the preset name is
				// not registered.
				ConnectorRef ref = new ConnectorRef(shapeIndex, anchor, dimensions);
				CurrencyData.addItem(result, ref, false);
				anchor.release();
				if (dimensions != null)
					dimensions.release();
			}

			// The shape's size is put back after applyScale resized it.
			shape.setSize(oldWidth, oldHeight);
		}
		return result;
	}

	private static ValueList solveWithConstraints(ShapeGeometry shape, double width, double height, ArgList values) {
		// The partial reset keeps values that the merge below may override.
		shape.resetValues(false);
		initKeys();
		double oldWidth = shape.getWidth();
		double oldHeight = shape.getHeight();
		applyScale(shape, width, height, new Accumulator(0.0D), new Accumulator(0.0D));
		ValueList saved = shape.adjustValues;
		ValueList merged = null;
		if (values != null && CurrencyData.countOf(values) > 0 && saved != null) {
			merged = mergeConstraints(shape, saved, values);
			shape.adjustValues = merged;
		}
		ValueList paths = convertToPaths(shape);
		// The shape gets its own list back before the merged list is cleared and released, so the
		// shape never keeps a released list.
		shape.adjustValues = saved;
		CurrencyData.clearList(merged);
		if (merged != null)
			merged.release();
		shape.setSize(oldWidth, oldHeight);
		return paths;
	}

	// Scales the shorter side relative to the longer one.
	private static void applyScale(ShapeGeometry shape, double width, double height, Accumulator outX, Accumulator outY) {
		// The longer side becomes 1 and the shorter side its ratio to it. For example, width 200
		// and height 100 give 1 and 0.5. Equal sides take the else branch and give 1 and 1. A zero
		// side gives a zero scale, and two zero sides give 0 and 0.
		double scaleWidth = (0.0 == width) ? 0.0 : 1.0;
		double scaleHeight = (0.0 == height) ? 0.0 : 1.0;
		if (width > height) {
			if (0.0 != width)
				scaleHeight = height / width;
		} else {
			if (0.0 != height)
				scaleWidth = width / height;
		}
		shape.setSize(scaleWidth, scaleHeight);
		outX.total = scaleWidth;
		outY.total = scaleHeight;
	}

	private static Threshold toDimensionValue(NamedFormula ref) {
		int type = getDimensionType(ref.name);
		Threshold value = null;
		if (ref.hidden)
			value = new Threshold(type, ref.value);
		else {
			StringValue firstArg = (StringValue) CurrencyData.itemAt(ref.formula.args, 0);
			if (isNumeric(firstArg)) {
				double numericValue = firstArg.toDouble();
				value = new Threshold(type, numericValue);
			}
		}
		return value;
	}

}
