/*
 * Evaluates preset shape geometries. It finds a preset by name or index and sizes a working
 * geometry so its longer side is 1. It then resolves guide and adjust formulas on demand through
 * evaluateFrom, evaluateFunction and lookupVariable, caching each result in its formula. From
 * those values it reports handle positions (exportDimensions, solveLinked), turns a dragged handle
 * position back into adjust values by bisection or by polar geometry (computeDimensionValues), and
 * builds Path2 outlines (convertToPaths). Callers that change a geometry save its size or adjust
 * values first and put them back afterwards, and every path into mergeConstraints runs after
 * initKeys, which fills the shared static keyword strings once.
 */
package formula;

/**
 * All members are static, so the keyword fields and whatever geometry a caller passes in are the
 * only state; nothing is kept per instance.
 */
public final class ConstraintSolver extends DocumentLayoutHelper {
	/**
	 * These keyword strings stay null until initKeys fills them all in one pass. A method that
	 * compares names against them either runs initKeys first or is reached only after one that
	 * has, as mergeConstraints and the hf/vf test in collectDimensionValues are.
	 */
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
	/**
	 * lookupVariable maps each SCALE_ key to a fixed number rather than to the shape's size. For
	 * example, the key "cd2" gives 1.08E7, which is 180 degrees in the 60000ths-of-a-degree unit
	 * that the sin, cos and tan branches of evaluateFunction take.
	 */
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
	/**
	 * LITERAL_VALUE through MAGNITUDE_3, together with SIN further down, are the operator keys
	 * evaluateFunction matches against a formula's prefix. BOUNDS_MIN_Y through WIDTH_DIV_32 are
	 * the built-in variable names lookupVariable resolves.
	 */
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
	/**
	 * Gives the position of the named preset in the preset list, or 0 when the name is unknown,
	 * which is also the index of the first preset. exportDimensions stores this index in each
	 * ConnectorRef, so solveDimension and applyDimension can fetch the preset again by index.
	 */
	private static int getElementIndex(StringValue s) {
		ShapeGeometry shape = PresetShapes.getByName(s);
		int i = 0;
		if (shape != null)
			i = shape.index;

		return i;
	}

	/**
	 * A null name returns null without a lookup. Every caller in this class releases the returned
	 * geometry when it is done with it.
	 */
	public static ShapeGeometry getSolveState(StringValue s) {
		ShapeGeometry shape = null;
		if (s == null)
			shape = null;
		else
			shape = PresetShapes.getCopyByName(s);
		return shape;
	}

	/**
	 * Reports the current adjust values of the named preset as Threshold items, each a dimension
	 * kind with a value; collectDimensionValues decides which values are included.
	 */
	public static ValueList getElementConstraints(StringValue s) {
		return collectDimensionValues(s);
	}

	/**
	 * Lists one ConnectorRef per adjust handle of the named preset, giving the handle position as
	 * fractions of the width-by-height box and the handle's radius and angle values. Returns null
	 * for an unknown preset name. Here exportDimensions runs with resetAll true, unlike in
	 * solveWithFixed.
	 */
	public static ValueList solveElement(StringValue s, double width, double height) {
		ValueList result = null;
		ShapeGeometry shape = PresetShapes.getCopyByName(s);
		if (shape != null)
			result = exportDimensions(shape, width, height, true);
		if (shape != null)
			shape.release();
		return (ValueList) result;
	}

	/**
	 * Like solveElement, except that the caller's fixed adjust values stand in for the preset's
	 * own while handle positions are computed. The order matters: the reset comes before the swap,
	 * and initKeys runs before mergeConstraints builds names from FN_FIRST, FN_SECOND and
	 * FN_THIRD. restoreConstraints runs before release, so the merged list is freed and the
	 * original list is back on the geometry.
	 */
	public static ValueList solveWithFixed(StringValue s, double width, double height, ArgList fixedValues) {
		ValueList result = null;
		ShapeGeometry shape = getSolveState(s);
		if (shape != null) {
			shape.resetValues(true);
			initKeys();
			ValueList saved = replaceConstraints(shape, fixedValues);
			result = exportDimensions(shape, width, height, false);
			restoreConstraints(shape, (ValueList) saved);
			if (shape != null)
				shape.release();
		}
		return (ValueList) result;
	}

	/**
	 * Installs the merged list of caller values as the geometry's adjust values and returns the
	 * list it displaced. Null comes back when values is null or the geometry has no adjust values;
	 * nothing was changed then, and restoreConstraints treats the null as nothing to undo.
	 */
	private static ValueList replaceConstraints(ShapeGeometry shape, ArgList values) {
		ValueList saved = null;
		if (values != null && shape.adjustValues != null) {
			saved = shape.adjustValues;
			shape.adjustValues = mergeConstraints(shape, saved, values);
		}
		return saved;
	}

	/**
	 * Undoes replaceConstraints: the merged list is emptied and released, then the saved list goes
	 * back on the geometry. It must receive exactly the list replaceConstraints returned; a null
	 * saved list is a no-op, which matches the case where nothing was swapped.
	 */
	private static void restoreConstraints(ShapeGeometry shape, ValueList saved) {
		if (saved == null)
			return;
		CurrencyData.clearList(shape.adjustValues);
		if (shape.adjustValues != null) {
			shape.adjustValues.release();
			shape.adjustValues = null;
		}
		shape.adjustValues = saved;
	}

	/**
	 * Builds the Path2 outlines of the named preset for the given box, with values overriding
	 * matching adjust values. Returns null for an unknown preset name.
	 */
	public static ValueList solveWithPreset(StringValue s, double width, double height, ArgList values) {
		ValueList result = null;
		ShapeGeometry shape = PresetShapes.getCopyByName(s);
		if (shape != null)
			result = solveWithConstraints(shape, width, height, values);
		if (shape != null)
			shape.release();
		return result;
	}

	/**
	 * Gives the position of the handle named by ref as fractions of the box; ref supplies the
	 * preset index, the handle index and the adjust values in ref.list. Returns null when the
	 * preset index is unknown or the preset has no handle with that index.
	 */
	public static AnchorPoint solveDimension(ConnectorRef ref, double width, double height) {
		AnchorPoint anchor = null;
		ShapeGeometry shape = PresetShapes.getByIndex(ref.index);
		if (shape != null)
			anchor = solveLinked(shape.presetName, ref.anchor.index, ref.list, width, height);
		return anchor;
	}

	/**
	 * Turns an adjust value's name into the integer kind used by Threshold. "hf" is 11, "vf" is
	 * 12, and any other name is read as the number after its first three characters, so "adj3"
	 * gives 3. mergeConstraints turns a kind back into a name.
	 */
	public static int getDimensionType(StringValue s) {
		int type = 0;
		initKeys();
		if (CurrencyData.equalsIgnoreCase3(s, FN_SECOND))
			type = 11;
		else if (CurrencyData.equalsIgnoreCase3(s, FN_THIRD))
			type = 12;
		else {
			// otherwise the number that follows the first three characters
			StringValue suffix = CurrencyData.substringFrom(s, 3);
			// When substringFrom returns null, the type stays 0.
			if (suffix != null) {
				type = suffix.toInt();
				if (suffix != null)
					suffix.release();
			}
		}
		return type;
	}

	/**
	 * Inverse of solveDimension: from the dragged anchor position in ref and the other current
	 * values, works out the adjust values that move the handle there. Returns null for an unknown
	 * preset index. The geometry from getByIndex is not released here; computeDimensionValues
	 * resets it and restores its size before returning.
	 */
	public static ValueList applyDimension(ConnectorRef ref, ValueList values, double width, double height) {
		ShapeGeometry shape = PresetShapes.getByIndex(ref.index);
		return shape == null ? null
				: computeDimensionValues(shape, ref, values, width, height);
	}

	/** Where the ECMA-376 preset shape definitions are read from (Apache POI's copy of the file). */
	private static final String PRESET_DEFINITIONS = "/org/apache/poi/sl/draw/geom/presetShapeDefinitions.xml";

	/**
	 * The XML text of every preset geometry, one element each (its name is the preset name), in
	 * the order of the definitions file. Empty when the file is not on the class path.
	 */
	private static ValueList dimensionTemplate() {
		ValueList names = CurrencyData.newDefault();
		java.io.InputStream in = ConstraintSolver.class.getResourceAsStream(PRESET_DEFINITIONS);
		// A missing resource gives an empty list rather than null, so collectAllDimensions then
		// yields no presets.
		if (in == null)
			return names;
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			// The whole file is buffered before matching because one definition element can span
			// many reads; the loop ends when read reports end of stream.
			byte[] buffer = new byte[65536];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
				bytes.write(buffer, 0, n);
			String text = new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
			// A match starts at a line indented by exactly two spaces that opens a tag, and runs
			// to the first line with the same indent that closes the same name. The backreference
			// enforces the same name, (?s) lets .*? cross lines, and lazy matching stops at the
			// nearest such close. For "\n  <rect>...\n  </rect>", the whole element is the match,
			// and it is trimmed of its leading line break before it is stored.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?s)\\n  <([A-Za-z0-9]+)>.*?\\n  </\\1>").matcher(text);
			while (m.find())
				CurrencyData.addItem(names, new StringValue(m.group().trim()), false);
			in.close();
		} catch (java.io.IOException e) {
			// what was read so far is kept
		}
		return names;
	}

	/** A preset geometry parsed from its definition element. */
	private static ShapeGeometry getSolveState(XmlElement definition) {
		ShapeGeometry shape = new ShapeGeometry();
		shape.parse(definition);
		return shape;
	}

	/**
	 * Parses every preset definition into a new geometry and numbers each by its position in the
	 * file, which is the index getElementIndex reads back. The list of XML texts is emptied and
	 * released before returning; the caller owns the returned geometries.
	 */
	public static ValueList collectAllDimensions() {
		ValueList names = dimensionTemplate();
		ValueList shapes = CurrencyData.newDefault();
		int count = CurrencyData.sizeOf(names);
		for (int j = 0; j < count; j++) {
			StringValue name = CurrencyData.itemAt(names, j);
			XmlDeclaration declaration = ColorUtil.parseDeclaration(name, false);
			// The parsed declaration's endMarker element goes to the XmlElement overload of
			// getSolveState, which builds and parses a fresh geometry.
			ShapeGeometry shape = getSolveState(declaration.endMarker);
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

	/**
	 * Computes one handle's position after applying caller values. Each adjust value whose kind
	 * matches a Threshold takes that value, clamped to the handle's range when it is the handle's
	 * radius or angle reference. The handle offset is then divided by the scale from applyScale to
	 * give fractions of the box. Finally the copy is resized, reset with true and released.
	 */
	private static AnchorPoint solveLinked(StringValue s, int handleIndex, ArgList values, double width, double height) {
		AnchorPoint anchor = null;
		ShapeGeometry shape = PresetShapes.getCopyByName(s);
		if (shape != null && shape.adjustHandles != null && shape.adjustValues != null) {
			shape.resetValues(false);
			int handleCount = CurrencyData.sizeOf(shape.adjustHandles);
			// The loop does not stop at the first handle with the wanted index; if several share
			// it, the last one sets the anchor.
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
						// Each adjust value takes at most one threshold, the first with the same
						// kind, because of the break below.
						for (int t = 0; t < thresholdCount; t++) {
							Threshold threshold = CurrencyData.itemAt(values,
									t);
							if (threshold.kind != type)
								continue;
							// Marking the formula hidden makes evaluateFrom return formula.value
							// as it stands instead of evaluating the formula, which is how a fixed
							// value takes effect.
							formula.hidden = true;
							formula.value = threshold.value;
							// keep the value inside the handle's range
							if (radiusRef != null
									&& CurrencyData.equalsIgnoreCase3(radiusRef.name,
											(StringValue) formula.name)) {
								// Clamp example: with a radius range of 0 to 50000, a threshold of
								// 70000 is stored as 50000 and one of -10 as 0; values inside the
								// range are kept.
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
							break;
						}

					}

					anchor = new AnchorPoint(handleIndex);
					// Offsets are in the scaled geometry's units, so dividing by the scale gives a
					// fraction of the box side. With a 200 by 100 box the scale is 1 by 0.5, and a
					// y offset of 0.25 becomes 0.5.
					double x = handle.getOffsetX() / scaleX.total;
					double y = handle.getOffsetY() / scaleY.total;
					anchor.x = x;
					anchor.y = y;
					// The size is put back inside the loop, and applyScale runs again for any
					// later matching handle, so each one starts from the scaled size.
					shape.setSize(oldWidth, oldHeight);
				}
			}

			shape.resetValues(true);
		}
		if (shape != null)
			shape.release();
		return anchor;
	}

	/**
	 * Solves for the adjust values that place handle ref.anchor.index at ref.anchor's position.
	 * Every other known value is first fixed from values, then the handle's radius and angle
	 * references are searched. XY handles (DataRangeSettings) search each axis separately by
	 * bisection, while polar handles (ArcShape) take radius and angle from the point's offset from
	 * the centre. Each result is a Threshold of the reference's kind, and any other handle type
	 * adds nothing.
	 */
	private static ValueList computeDimensionValues(ShapeGeometry shape, ConnectorRef ref, ValueList values, double width, double height) {
		ValueList result = CurrencyData.newDefault();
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
		// The anchor is held as a fraction of the box, so multiplying by the scale puts it back
		// into the units getOffsetX and getOffsetY report. This undoes the division done in
		// exportDimensions.
		double scaledX = anchorX * scaleX.total;
		double scaledY = anchorY * scaleY.total;
		shape.resetValues(false);
		int handleCount = CurrencyData.sizeOf(shape.adjustHandles);
		for (int k = 0; k < handleCount; k++) {
			ShapeBase4 handle = CurrencyData.itemAt(shape.adjustHandles, k);
			if (handle.index != handleIndex)
				continue;
			int valueCount = CurrencyData.sizeOf(shape.adjustValues);
			for (int v = 0; v < valueCount; v++) {
				NamedFormula formula = CurrencyData.itemAt(shape.adjustValues, v);
				int type = getDimensionType(formula.name);
				int thresholdCount = CurrencyData.sizeOf(values);
				for (int t = 0; t < thresholdCount; t++) {
					Threshold threshold = CurrencyData.itemAt(values, t);
					if (threshold == null)
						continue;
					// Null entries and thresholds whose kind equals the handle index are not
					// applied.
					if (threshold.kind == handleIndex)
						continue;
					if (threshold.kind != type)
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
			// For an XY handle, the radius reference is searched against the x coordinate and the
			// angle reference against the y coordinate, each within the handle's own minimum and
			// maximum.
			if (handle instanceof DataRangeSettings) {
				if (radiusRef != null) {
					int radiusType = getDimensionType(radiusRef.name);
					double radius = findRootAlongX(scaledX, radiusRef, minRadius, maxRadius, handle, shape);
					Threshold radiusValue = new Threshold(radiusType, radius);
					CurrencyData.addItem(result, radiusValue, false);
				}
				if (angleRef != null) {
					int angleType = getDimensionType(angleRef.name);
					double angle = findRootAlongY(scaledY, angleRef, minAngle, maxAngle, handle, shape);
					Threshold angleValue = new Threshold(angleType, angle);
					CurrencyData.addItem(result, angleValue, false);
				}
			} else if (handle instanceof ArcShape) {
				if (radiusRef != null) {
					int radiusType = getDimensionType(radiusRef.name);
					// For a polar handle, both references go through applyAngleConstraint with the
					// same point; the reference's name decides whether a radius or an angle comes
					// back.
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
			// Only the first handle with the matching index is solved.
			break;
		}
		// The reset and resize happen after the loop, so the geometry returns to its former size
		// whether or not a handle matched.
		shape.resetValues(true);
		shape.setSize(oldWidth, oldHeight);
		return result;
	}

	/**
	 * Builds a new adjust value list from caller thresholds. Each threshold becomes a hidden
	 * formula named from its kind and carrying its value; unless the thresholds are at least as
	 * many as the current values, every current formula whose name no threshold took is then
	 * copied in. For example, kind 0 with 5000 becomes "adj" = 5000, and kind 2 with 30000 becomes
	 * "adj2" = 30000. The caller owns the returned list and must clear and release it.
	 */
	private static ValueList mergeConstraints(ShapeGeometry shape, ValueList current, ArgList values) {
		ValueList merged = CurrencyData.newDefault();
		int count = CurrencyData.sizeOf(values);
		for (int j = 0; j < count; j++) {
			StringValue number = null;
			Threshold threshold = CurrencyData.itemAt(values, j);
			if (threshold == null)
				continue;

			// build the formula name from the threshold key
			TextBuffer name = CurrencyData.newBuilder();
			int key = threshold.kind;
			// Kind 0 gives "adj", other kinds below 11 give "adj" plus the number, 11 gives "hf"
			// and 12 gives "vf". A kind above 12 appends nothing and leaves the name empty.
			if (key == 0)
				CurrencyData.appendIfPresent(name, FN_FIRST);
			else
				if (11 > key) {
					CurrencyData.appendIfPresent(name, FN_FIRST);
					number = CurrencyData.formatInt(threshold.kind, 0);
					CurrencyData.appendIfPresent(name, number);
					if (number != null)
						number.release();
				} else if (11 == key)
					CurrencyData.appendIfPresent(name, FN_SECOND);
				else if (12 == key)
					CurrencyData.appendIfPresent(name, FN_THIRD);
			NamedFormula formula = new NamedFormula(shape);
			formula.name = name;
			// Hidden, so evaluateFrom uses the given value directly instead of evaluating a
			// formula.
			formula.hidden = true;
			formula.value = threshold.value;
			CurrencyData.addItem(merged, formula, false);
		}

		// When there are at least as many thresholds as current values, the current list is not
		// consulted at all, even if some names differ. With three current values and three
		// thresholds, the result holds only the three thresholds.
		if (CurrencyData.countOf(current) <= CurrencyData.countOf(merged)) {
			return merged;
		}
		// copy the current formulas that no threshold replaced
		int currentCount = CurrencyData.sizeOf(current);
		for (int c = 0; c < currentCount; c++) {
			NamedFormula existing = CurrencyData.itemAt(current, c);
			boolean found = false;
			int mergedCount = CurrencyData.sizeOf(merged);
			for (int m = 0; m < mergedCount; m++) {
				NamedFormula candidate = CurrencyData.itemAt(merged, m);
				// Skipping names already present keeps one entry per name. Since thresholds come
				// first, they also win the forward adjust-value search in evaluateFrom.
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

	/**
	 * Reads back the value each handle of the named preset feeds. A hidden reference gives its
	 * stored value; otherwise the first argument of its formula counts only when it is a plain
	 * number. Each value is stored with putItem under its kind. An unknown preset gives an empty
	 * list.
	 */
	private static ValueList collectDimensionValues(StringValue s) {
		ValueList result = CurrencyData.newDefault();
		ShapeGeometry shape = getSolveState(s);
		ValueList handles = (shape == null) ? null : shape.adjustHandles;
		int len = CurrencyData.sizeOf(handles);
		int i = 0;
		while (i < len) {
			ShapeBase4 handle = CurrencyData.itemAt(handles, i);
			NamedFormula radiusRef = handle.getRadiusRef();
			NamedFormula angleRef = handle.getAngleRef();
			double value = 0.0;
			boolean found = false;
			if (radiusRef != null) {
				if (radiusRef.hidden) {
					value = radiusRef.value;
					found = true;
				} else {
					// For a formula such as "val 25000" the first argument is "25000" and is
					// taken. A first argument that names a guide is not evaluated, so that
					// reference is left out.
					if (!CurrencyData.isEmptyList(radiusRef.formula.arguments)) {
						StringValue firstArg = CurrencyData.itemAt(radiusRef.formula.arguments, 0);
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
			// found is cleared between the two references, while value keeps the radius value;
			// value is only read again once found is set.
			found = false;
			if (angleRef != null) {
				if (angleRef.hidden) {
					value = angleRef.value;
					found = true;
				} else {
					if (!CurrencyData.isEmptyList(angleRef.formula.arguments)) {
						StringValue firstArg = CurrencyData.itemAt(angleRef.formula.arguments, 0);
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
		// The "hf" and "vf" values, kinds 11 and 12, are added only when some handle value was
		// found. A preset whose handles yield no plain numbers therefore gives an empty list.
		if (CurrencyData.countOf(result) > 0 && shape != null && shape.adjustValues != null) {
			int valueCount = CurrencyData.sizeOf(shape.adjustValues);
			i = 0;
			while (i < valueCount) {
				NamedFormula formula = CurrencyData.itemAt(shape.adjustValues, i);
				if (CurrencyData.equalsIgnoreCase3(formula.name, FN_THIRD) || CurrencyData.equalsIgnoreCase3(formula.name, FN_SECOND)) {
					StringValue firstArg = CurrencyData.itemAt(formula.formula.arguments, 0);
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

	/**
	 * Describes each handle of the geometry as a ConnectorRef holding the preset index, the handle
	 * position as fractions of the box, and the radius and angle values from toDimensionValue.
	 * resetAll chooses resetValues(true) or resetValues(false) before any offset is read. A
	 * geometry with no handles gives an empty list.
	 */
	private static ValueList exportDimensions(ShapeGeometry shape, double width, double height, boolean resetAll) {
		ValueList result = CurrencyData.newDefault();
		if (shape.adjustHandles != null) {
			int shapeIndex = getElementIndex(shape.presetName);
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
				ShapeBase4 handle = CurrencyData.itemAt(shape.adjustHandles, k);
				AnchorPoint anchor = new AnchorPoint(handle.index);
				// A zero width or height makes that scale 0 in applyScale; dividing by it gives an
				// infinite or NaN coordinate rather than an exception.
				double x = handle.getOffsetX() / scaleX.total;
				double y = handle.getOffsetY() / scaleY.total;
				anchor.x = x;
				anchor.y = y;
				ValueList dimensions = CurrencyData.newDefault();
				NamedFormula radiusRef = handle.getRadiusRef();
				if (radiusRef != null) {
					// toDimensionValue returns null when the value is neither cached nor a plain
					// number, and that null is added to the list as is.
					Threshold radius = toDimensionValue(radiusRef);
					CurrencyData.addItem(dimensions, radius, false);
				}
				NamedFormula angleRef = handle.getAngleRef();
				if (angleRef != null) {
					Threshold angle = toDimensionValue(angleRef);
					CurrencyData.addItem(dimensions, angle, false);
				}
				ConnectorRef ref = new ConnectorRef(shapeIndex, anchor, dimensions);
				CurrencyData.addItem(result, ref, false);
				anchor.release();
				if (dimensions != null)
					dimensions.release();
			}

			// The size saved before applyScale is restored, so the geometry keeps its own size.
			shape.setSize(oldWidth, oldHeight);
		}
		return result;
	}

	/**
	 * Lays out the geometry in the given box with caller values merged over its adjust values and
	 * converts its paths. Caller values are merged only when values is non-empty and the geometry
	 * has adjust values; otherwise the preset values are used. The original list and size are put
	 * back, and the merged list is cleared and released, before the paths are returned.
	 */
	private static ValueList solveWithConstraints(ShapeGeometry shape, double width, double height, ArgList values) {
		shape.resetValues(false);
		initKeys();
		double oldWidth = shape.getWidth();
		double oldHeight = shape.getHeight();
		// The scale factors are not kept here; convertToPaths reads the scaled size back through
		// getWidth and getHeight.
		applyScale(shape, width, height, new Accumulator(0.0D), new Accumulator(0.0D));
		ValueList saved = shape.adjustValues;
		ValueList merged = null;
		if (values != null && CurrencyData.countOf(values) > 0 && saved != null) {
			merged = mergeConstraints(shape, saved, values);
			shape.adjustValues = merged;
		}
		ValueList paths = convertToPaths(shape);
		shape.adjustValues = saved;
		CurrencyData.clearList(merged);
		if (merged != null)
			merged.release();
		shape.setSize(oldWidth, oldHeight);
		return paths;
	}

	// Scales the shorter side relative to the longer one.
	private static void applyScale(ShapeGeometry shape, double width, double height, Accumulator outX, Accumulator outY) {
		// Examples: 200 by 100 gives 1 by 0.5, and 100 by 200 gives 0.5 by 1. Equal sides take the
		// else branch and give 1 by 1. A zero side starts at 0 and stays 0, so 0 by 50 gives 0 by
		// 1 and 0 by 0 gives 0 by 0. The factors are also returned through outX and outY for
		// callers that turn offsets back into box fractions.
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

	/**
	 * Packs a handle reference's value as a Threshold of its kind. It uses the cached value when
	 * hidden, otherwise the first formula argument when that is a plain number, and otherwise
	 * returns null.
	 */
	private static Threshold toDimensionValue(NamedFormula ref) {
		int type = getDimensionType(ref.name);
		Threshold value = null;
		if (ref.hidden)
			value = new Threshold(type, ref.value);
		else {
			StringValue firstArg = CurrencyData.itemAt(ref.formula.arguments, 0);
			if (isNumeric(firstArg)) {
				double numericValue = firstArg.toDouble();
				value = new Threshold(type, numericValue);
			}
		}
		return value;
	}

    /**
     * An operator key like those at the top: null until initKeys, and matched by evaluateFunction
     * against the "sin" prefix.
     */
    private static StringValue SIN = null;
    // Bisects the formula value between low and high until the shape's x offset meets the target.
    private static double findRootAlongX(double target, NamedFormula named, double low, double high, ShapeBase4 gdeAttr, ShapeGeometry bounds) {
        // Each probe resets the geometry, then fixes the reference at the probe value and reads
        // the handle's x offset. The two end probes give the range of offsets the search can
        // reach.
        bounds.resetValues(false);
        named.hidden = true;
        named.value = low;
        double minResult = gdeAttr.getOffsetX();
        bounds.resetValues(false);
        named.hidden = true;
        named.value = high;
        double maxResult = gdeAttr.getOffsetX();
        int descending;
        // If the offset falls as the value rises, the two results are swapped so minResult is the
        // smaller offset, and descending records the direction for the search below.
        if (minResult > maxResult) {
            double swap = minResult;
            minResult = maxResult;
            maxResult = swap;
            descending = 1;
        } else {
            descending = 0;
        }
        // A target outside the reachable offsets returns the end whose offset is nearest. Below
        // the range that is low when rising and high when falling; above it, in the last branch,
        // it is high when rising and low when falling.
        if (minResult > target) {
            if (descending == 0) {
                high = low;
            }
        } else if (!(maxResult < target)) {
            // Bisection on [low, upper], with high holding the previous guess. The loop ends when
            // the midpoint stops changing in double precision, or when compareDoublesAtDigits
            // finds the offset equal to the target at 4 digits. A result short of the target in
            // the direction of travel raises low; otherwise upper comes down. Example: a range of
            // 0 to 50000 whose offsets rise linearly from 0 to 0.5, with target 0.25, stops at the
            // first guess, 25000.
            double upper = high;
            double guess;
            while (true) {
                bounds.resetValues(false);
                guess = (upper - low) / 2.0 + low;
                named.hidden = true;
                named.value = guess;
                double result = gdeAttr.getOffsetX();
                if (high == guess || CurrencyData.compareDoublesAtDigits(result, target, 4) == 0) {
                    break;
                }
                if (descending != 0) {
                    if (!(target > result)) {
                        high = guess;
                        low = guess;
                        continue;
                    }
                } else if (target > result) {
                    high = guess;
                    low = guess;
                    continue;
                }
                high = guess;
                upper = guess;
            }
            // The last guess is returned whether the loop ended on a 4-digit match or on the
            // precision test.
            high = guess;
        } else if (descending != 0) {
            high = low;
        }
        // computeDimensionValues follows this with resetValues(true) once all references are
        // solved.
        bounds.resetValues(false);
        return high;
    }
    // Bisects the formula value between low and high until the shape's y offset meets the target.
    private static double findRootAlongY(double target, NamedFormula named, double low, double high, ShapeBase4 gdeAttr, ShapeGeometry bounds) {
        // Same search as findRootAlongX, but reading getOffsetY; the angle reference of an XY
        // handle is solved here against the anchor's y.
        bounds.resetValues(false);
        named.hidden = true;
        named.value = low;
        double minResult = gdeAttr.getOffsetY();
        bounds.resetValues(false);
        named.hidden = true;
        named.value = high;
        double maxResult = gdeAttr.getOffsetY();
        int descending;
        if (minResult > maxResult) {
            double swap = minResult;
            minResult = maxResult;
            maxResult = swap;
            descending = 1;
        } else {
            descending = 0;
        }
        if (minResult > target) {
            if (descending == 0) {
                high = low;
            }
        } else if (!(maxResult < target)) {
            double upper = high;
            double guess;
            while (true) {
                bounds.resetValues(false);
                guess = (upper - low) / 2.0 + low;
                named.hidden = true;
                named.value = guess;
                double result = gdeAttr.getOffsetY();
                if (high == guess || CurrencyData.compareDoublesAtDigits(result, target, 4) == 0) {
                    break;
                }
                if (descending != 0) {
                    if (!(target > result)) {
                        high = guess;
                        low = guess;
                        continue;
                    }
                } else if (target > result) {
                    high = guess;
                    low = guess;
                    continue;
                }
                high = guess;
                upper = guess;
            }
            high = guess;
        } else if (descending != 0) {
            high = low;
        }
        bounds.resetValues(false);
        return high;
    }
    /**
     * Solves a polar handle reference from a point given in the scaled geometry's units. The point
     * becomes fractions of the geometry, measured from the centre at 0.5, 0.5. For the arc's
     * radius reference, the result is maximum minus the distance times 100000, clamped to
     * [minimum, maximum] and raised to 2000 when it lies strictly between 0 and 2000. For the
     * angle reference, the result is the direction in 60000ths of a degree, clamped the same way.
     * A point at the centre, or a name matching neither reference, returns minimum unchanged.
     */
    private static double applyAngleConstraint(double pointX, double pointY, NamedFormula formula, double minimum, double maximum, ArcShape arc, ShapeGeometry geometry) {
        double halfHeight = geometry.getHeight() / 2.0;
        double halfWidth = geometry.getWidth() / 2.0;
        // halfHeight divided by height is 0.5 for any non-zero height, so the centre always sits
        // in the middle; a zero height gives NaN.
        double centerY = halfHeight / geometry.getHeight();
        double centerX = halfWidth / geometry.getWidth();
        double x = pointX / geometry.getWidth();
        double y = pointY / geometry.getHeight();
        double dx = x - centerX;
        double dy = y - centerY;
        if (CurrencyData.equalsIgnoreCase3(formula.name, arc.refRadiusName)) {
            if (0.0 != dx || 0.0 != dy) {
                // With maximum 50000 and minimum 0, dx 0.3 and dy 0.4 lie 0.5 from the centre,
                // which is 50000 units, so the radius is 0. dx 0.49 with dy 0 gives 1000, which
                // the next step raises to 2000.
                double radius = maximum - MathUtil.sqrt(dx * dx + dy * dy) * 100000.0;
                if (minimum > radius) {
                    radius = minimum;
                } else if (maximum <= radius) {
                    radius = maximum;
                }
                // The result is written into minimum, which is the value the method returns.
                minimum = 2000.0 > radius && 0.0 < radius ? 2000.0 : radius;
            }
        } else if (CurrencyData.equalsIgnoreCase3(formula.name, arc.refAngleName) && (0.0 != dx || 0.0 != dy)) {
            double atan2;
            // atan2 is not called when dx is 0: dy above 0 gives π/2 and dy below 0 gives 3π/2.
            // Otherwise a negative dy adds 2π, so every angle lands in [0, 2π).
            if (0.0 == dx) {
                atan2 = 1.570796326794895;
                if (0.0 > dy) {
                    atan2 = 4.712388980384685;
                }
            } else {
                atan2 = MathUtil.atan2(dy, dx);
                if (0.0 > dy) {
                    atan2 += 6.28318530717958;
                }
            }
            // radians to 60000ths of a degree
            double angle = atan2 * 57.29577951308238 * 60000.0;
            // Example: dx 0 and dy 0.2 give π/2, which is 5.4E6; a range of 0 to 2.16E7 keeps it.
            // An angle below minimum leaves minimum as the result.
            if (!(minimum > angle)) {
                if (maximum < angle) {
                    minimum = maximum;
                } else {
                    minimum = angle;
                }
            }
        }
        return minimum;
    }
    /**
     * Turns each path of the geometry into a Path2 whose coordinates are divided by the geometry's
     * size, so the scaled shape maps onto a unit square. With a size of 1 by 0.5, yScale is 2 and
     * a point at y 0.25 becomes 0.5. A path with its own size (sizeSet) keeps its coordinates
     * unscaled. Section types 0 to 5 are close, arc, quadratic, cubic, line and move; any other
     * type is skipped.
     */
    private static ValueList convertToPaths(ShapeGeometry geom) {
        ValueList result = geom.paths;
        double width = geom.getWidth();
        double height = geom.getHeight();
        double xScale = 0.0;
        // A zero or negative size leaves the factor at 0, which collapses that axis to 0 for paths
        // without their own size.
        if (0.0 < width) {
            xScale = 1.0 / width;
        }
        double yScale = 0.0 < height ? 1.0 / height : 0.0;
        ValueList converted = CurrencyData.newDefault();
        int count = CurrencyData.sizeOf(result);
        for (int index = 0; index < count; index++) {
            PathGeometry source = CurrencyData.itemAt(result, index);
            double pathYScale;
            double pathXScale;
            if (!source.sizeSet) {
                pathYScale = yScale;
                pathXScale = xScale;
            } else {
                pathYScale = 1.0;
                pathXScale = 1.0;
            }
            Path2 path2d = new Path2();
            path2d.closed = source.stroke;
            path2d.fillRule = parseBlendMode(source.fill);
            // For an unsized path, dividing by the factor multiplies the path's own width and
            // height by the geometry size; a factor of 0 makes these fields infinite.
            path2d.strokeWidth = source.width / pathXScale;
            path2d.miterLimit = source.height / pathYScale;
            path2d.dashed = source.sizeSet;
            CurrencyData.addItem(converted, path2d, false);
            // Sections are appended in order to the Path2 already added to converted, so its
            // segments follow the path's section list.
            int sectionCount = CurrencyData.sizeOf(source.sections);
            for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
                PathSection section = CurrencyData.itemAt(source.sections, sectionIndex);
                if (section.segmentType == 0) {
                    path2d.close();
                } else if (1 == section.segmentType) {
                    // Get the arc segment from the shape path section
                    ArcSegment arcSegment = CurrencyData.itemAt(section.segments, 0);
                    // Get the arc parameters and scale the radius
                    double radiusX = arcSegment.getRadiusXValue() * pathXScale;
                    // Arc radii are scaled per axis, while the start and sweep angles pass through
                    // as read.
                    double radiusY = arcSegment.getRadiusYValue() * pathYScale;
                    double startAngle = arcSegment.getStartAngle();
                    double sweepAngle = arcSegment.getSweepAngle();
                    // Create the path's arc segment
                    path2d.arcTo(radiusX, radiusY, startAngle, sweepAngle);
                } else if (2 == section.segmentType) {
                    // Get the first and second quad points
                    PointSegment pointA = CurrencyData.itemAt(section.segments, 0);
                    double quadx1 = pointA.getX() * pathXScale;
                    double quady1 = pointA.getY() * pathYScale;
                    PointSegment pointB = CurrencyData.itemAt(section.segments, 1);
                    // Scaled and create the quad point
                    path2d.quadTo(quadx1, quady1, pointB.getX() * pathXScale, pointB.getY() * pathYScale);
                } else if (3 == section.segmentType) {
                    // Get the first, second, third cubic points
                    PointSegment pointA = CurrencyData.itemAt(section.segments, 0);
                    // Cubic sections read two control points and an end point from segments 0, 1
                    // and 2, each axis scaled by its own factor.
                    double cubicx1 = pointA.getX() * pathXScale;
                    double cubicy1 = pointA.getY() * pathYScale;
                    PointSegment pointB = CurrencyData.itemAt(section.segments, 1);
                    double cubicx2 = pointB.getX() * pathXScale;
                    double cubicy2 = pointB.getY() * pathYScale;
                    PointSegment pointC = CurrencyData.itemAt(section.segments, 2);
                    // Scale and create the cubic point
                    path2d.cubicTo(cubicx1, cubicy1, cubicx2, cubicy2, pointC.getX() * pathXScale, pointC.getY() * pathYScale);
                } else if (4 == section.segmentType) {
                    PointSegment pointSegment = CurrencyData.itemAt(section.segments, 0);
                    path2d.lineTo(pointSegment.getX() * pathXScale, pointSegment.getY() * pathYScale);
                } else if (5 == section.segmentType) {
                    PointSegment pointSegment = CurrencyData.itemAt(section.segments, 0);
                    path2d.moveTo(pointSegment.getX() * pathXScale, pointSegment.getY() * pathYScale);
                }
            }
        }
        return converted;
    }
    /**
     * Builds and parses a fresh geometry from an element, the same steps as the XmlElement
     * overload of getSolveState.
     */
    private static ShapeGeometry newBoundsFrom(XmlElement e) {
        ShapeGeometry rect = new ShapeGeometry();
        rect.parse(e);
        return rect;
    }
    /**
     * True when the text is an optional leading sign followed only by digits and dots, such as
     * "-250" or "+.5". Names such as "wd2" and forms such as "1e5" fail. Any mix of digits and
     * dots passes, so this checks characters, not full number syntax.
     */
    private static boolean isNumeric(StringValue param) {
        boolean numeric = false;
        int size = CurrencyData.lengthOf(param);
        for (int index = 0; size > index; index++) {
            char ch = CurrencyData.charAtIndex(param, index);
            if ((index != 0 || ch != '-' && ch != '+') && (ch < '0' || ch > '9') && ch != '.') {
                return numeric;
            }
        }
        numeric = true;
        return numeric;
    }
    /**
     * Evaluates one guide or adjust formula by its operator prefix. "val" takes a plain number or
     * a built-in variable and gives 0 for anything else, without looking up other guides. Every
     * other operator first evaluates up to three arguments through evaluateArguments and combines
     * them. Angles are in 60000ths of a degree; a zero divisor or an unknown prefix leaves the
     * result at 0.
     */
    private static double evaluateFunction(NamedFormula nf, ShapeGeometry shape) {
        FormulaToken token = nf.formula;
        initKeys();
        double returnValue = 0.0;
        Accumulator first = new Accumulator(0.0);
        Accumulator second = new Accumulator(0.0);
        Accumulator third = new Accumulator(0.0);
        Accumulator fourth = new Accumulator(0.0);
        StringValue literal = token.prefix;
        if (CurrencyData.equalsIgnoreCase3(literal, LITERAL_VALUE)) {
            StringValue literalVal = CurrencyData.itemAt(token.arguments, 0);
            if (isNumeric(literalVal)) {
                returnValue = literalVal.toDouble();
            } else {
                Accumulator literalD = new Accumulator(0.0);
                returnValue = lookupVariable(literalVal, shape, literalD) ? literalD.total : 0.0;
            }
        } else {
            evaluateArguments(nf, shape, first, second, third, fourth);
            // A negative or zero argument gives 0 rather than NaN.
            if (CurrencyData.equalsIgnoreCase3(literal, SQRT)) {
                if (0.0 < first.total) {
                    returnValue = MathUtil.sqrt(first.total);
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, ABS)) {
                double litValAbs = first.total;
                returnValue = 0.0 > litValAbs ? litValAbs * -1.0 : litValAbs;
            } else if (CurrencyData.equalsIgnoreCase3(literal, SIN)) {
                // Example: "sin 100 5400000" turns 5400000 into 90 degrees, then π/2, giving 100 ×
                // 1 = 100.
                returnValue = first.total * MathUtil.sin(second.total / 60000.0 * 1.0 / 360.0 * 6.28318530717958);
            } else if (CurrencyData.equalsIgnoreCase3(literal, COS)) {
                returnValue = first.total * MathUtil.cos(second.total / 60000.0 * 1.0 / 360.0 * 6.28318530717958);
            } else if (CurrencyData.equalsIgnoreCase3(literal, ATAN)) {
                double numer = first.total;
                double denom = second.total;
                if (0.0 != denom) {
                    // The "co2" key takes the arc cosine of the ratio and converts it to 60000ths
                    // of a degree: 1 and 2 give 60 degrees, 3600000.
                    returnValue = MathUtil.acos(numer / denom) * 1.0 / 6.28318530717958 * 360.0 * 60000.0;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, TAN)) {
                returnValue = first.total * MathUtil.tan(second.total / 60000.0 * 1.0 / 360.0 * 6.28318530717958);
            } else if (CurrencyData.equalsIgnoreCase3(literal, ATAN2)) {
                // A first argument of 0 gives 0 whatever the second is. Otherwise the angle is
                // atan2 of the second over the first; for example, 1 and 1 give 45 degrees,
                // 2700000.
                if (0.0 != first.total) {
                    double litAtanDenom = first.total;
                    double litAtan = second.total;
                    if (litAtanDenom != 0.0) {
                        returnValue = MathUtil.atan2(litAtan, litAtanDenom) * 1.0 / 6.28318530717958 * 360.0 * 60000.0;
                    }
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, INVERSE_TANGENT_DEG)) {
                double numer = first.total;
                double denom = second.total;
                if (0.0 != denom) {
                    // The "si2" key takes the arc sine of the ratio in the same unit: 1 over 2
                    // gives 30 degrees, 1800000.
                    returnValue = MathUtil.asin(numer / denom) * 1.0 / 6.28318530717958 * 360.0 * 60000.0;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, POINT_DISTANCE)) {
                // The "min" and "max" keys give the smaller and the larger of the first two
                // arguments.
                returnValue = MathUtil.minDouble(second.total, first.total);
            } else if (CurrencyData.equalsIgnoreCase3(literal, POINT_ANGLE)) {
                returnValue = MathUtil.maxDouble(second.total, first.total);
            } else if (CurrencyData.equalsIgnoreCase3(literal, PRODUCT_DIV)) {
                if (0.0 != third.total) {
                    returnValue = first.total * second.total / third.total;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, SUM_MINUS)) {
                // The "+-" key with 5, 3 and 2 gives 6, and the "+/" key below gives (5 + 3) / 2 =
                // 4.
                returnValue = first.total + second.total - third.total;
            } else if (CurrencyData.equalsIgnoreCase3(literal, AVERAGE_DIV)) {
                if (0.0 != third.total) {
                    returnValue = (first.total + second.total) / third.total;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, CONDITIONAL)) {
                // The "?:" key picks the second argument when the first is above 0, else the
                // third, so a first argument of exactly 0 picks the third.
                if (0.0 < first.total) {
                    returnValue = second.total;
                } else {
                    returnValue = third.total;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, CLAMP_MID)) {
                // The "pin" key keeps the second argument inside [first, third]: pin 0 5 10 gives
                // 5, pin 0 15 10 gives 10, and pin 3 1 10 gives 3.
                returnValue = first.total > second.total ? first.total : second.total > third.total ? third.total : second.total;
            } else if (CurrencyData.equalsIgnoreCase3(literal, MULT_COS_ATAN2)) {
                double magnitude = first.total;
                // The "cat2" and "sat2" keys scale the cosine or sine of atan2(third, second) by
                // the first argument; for 10, 3 and 4 that gives 6 and 8.
                returnValue = magnitude * MathUtil.cos(MathUtil.atan2(third.total, second.total));
            } else if (CurrencyData.equalsIgnoreCase3(literal, MULT_SIN_ATAN2)) {
                double magnitude = first.total;
                returnValue = magnitude * MathUtil.sin(MathUtil.atan2(third.total, second.total));
            } else if (CurrencyData.equalsIgnoreCase3(literal, MAGNITUDE_3)) {
                // The "mod" key with 3, 4 and 12 gives 13.
                returnValue = MathUtil.sqrt(first.total * first.total + second.total * second.total + third.total * third.total);
            }
        }
        return returnValue;
    }
    /**
     * Evaluates each argument through evaluateFrom with nf as the origin, so a name resolves only
     * to guides declared before nf. Arguments fill first, second and third in order. A fourth goes
     * to out and ends the loop, so any after it are never evaluated. Missing arguments leave their
     * accumulator at 0.
     */
    private static void evaluateArguments(NamedFormula nf, ShapeGeometry shape, Accumulator first, Accumulator second, Accumulator third, Accumulator out) {
        ValueList arguments = nf.formula.arguments;
        int size = CurrencyData.countOf(arguments);
        for (int i = 0; size > i; i++) {
            StringValue param = CurrencyData.itemAt(arguments, i);
            double value = evaluateFrom(param, nf, shape);
            if (i == 0) {
                first.total = value;
            } else if (1 == i) {
                second.total = value;
            } else if (2 == i) {
                third.total = value;
            } else {
                out.total = value;
                return;
            }
        }
    }
    /**
     * Resolves a built-in variable from the geometry's bounds or a fixed constant, writes it to
     * fallback and returns true. Any other name returns false and leaves fallback untouched, so
     * evaluateFrom moves on to guides and adjust values. With left 0, right 1, top 0 and bottom
     * 0.5: "w" is 1, "h" 0.5, "ss" 0.5, "ls" 1, "hc" 0.5, "wd4" 0.25 and "ssd2" 0.25.
     */
    private static boolean lookupVariable(StringValue reference, ShapeGeometry shape, Accumulator fallback) {
        initKeys();
        boolean key = true;
        if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MIN_Y)) {
            fallback.total = shape.top;
        } else if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MIN_X)) {
            fallback.total = shape.left;
        } else if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MAX_Y)) {
            fallback.total = shape.bottom;
        } else if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MAX_X)) {
            fallback.total = shape.right;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT)) {
            fallback.total = shape.bottom - shape.top;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH)) {
            fallback.total = shape.right - shape.left;
        } else if (CurrencyData.equalsIgnoreCase3(reference, CENTER_X)) {
            fallback.total = (shape.right + shape.left) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top);
        } else if (CurrencyData.equalsIgnoreCase3(reference, ANGLE)) {
            fallback.total = MathUtil.maxDouble(shape.right - shape.left, shape.bottom - shape.top);
        } else if (CurrencyData.equalsIgnoreCase3(reference, CENTER_Y)) {
            fallback.total = (shape.bottom + shape.top) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_10_8M)) {
            // These keys are fixed angles that do not depend on the geometry: "cd8" is 2.7E6 and
            // "3cd4" is 1.62E7.
            fallback.total = 1.08E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_5_4M)) {
            fallback.total = 5.4E6;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_2_7M)) {
            fallback.total = 2.7E6;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_16_2M)) {
            fallback.total = 1.62E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_8_1M)) {
            fallback.total = 8.1E6;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_13_5M)) {
            fallback.total = 1.35E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_18_9M)) {
            fallback.total = 1.89E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_2)) {
            fallback.total = (shape.bottom - shape.top) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_4)) {
            fallback.total = (shape.bottom - shape.top) / 4.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_5)) {
            fallback.total = (shape.bottom - shape.top) / 5.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_6)) {
            fallback.total = (shape.bottom - shape.top) / 6.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_8)) {
            fallback.total = (shape.bottom - shape.top) / 8.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, ConstraintSolver.HEIGHT_DIV_10)) {
            fallback.total = (shape.bottom - shape.top) / 10.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_2)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_4)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 4.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_6)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 6.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_8)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 8.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_16)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 16.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_32)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 32.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_2)) {
            fallback.total = (shape.right - shape.left) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_4)) {
            fallback.total = (shape.right - shape.left) / 4.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_5)) {
            fallback.total = (shape.right - shape.left) / 5.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_6)) {
            fallback.total = (shape.right - shape.left) / 6.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_8)) {
            fallback.total = (shape.right - shape.left) / 8.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_10)) {
            fallback.total = (shape.right - shape.left) / 10.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_12)) {
            fallback.total = (shape.right - shape.left) / 12.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_32)) {
            fallback.total = (shape.right - shape.left) / 32.0;
        } else {
            key = false;
        }
        return key;
    }

    /**
     * Maps a path's fill attribute to a BlendMode constant; an unrecognised name falls back to
     * NORMAL.
     */
    private static int parseBlendMode(StringValue name) {
        int mode = BlendMode.NORMAL;
        if (CurrencyData.equalsIgnoreCase3(name, new StringValue("norm")))
            mode = BlendMode.NORMAL;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("none")))
            mode = BlendMode.NONE;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("lighten")))
            mode = BlendMode.LIGHTEN;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("lightenLess")))
            mode = BlendMode.LIGHTEN_LESS;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("darkenLess")))
            mode = BlendMode.DARKEN_LESS;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("darken")))
            mode = BlendMode.DARKEN;
        return mode;
    }

    // Creates the guide and function keys once.
    public static void initKeys() {
        // A non-null BOUNDS_MIN_Y is taken to mean every key is set, since this block assigns all
        // of them in one pass; no key is reassigned afterwards.
        if (BOUNDS_MIN_Y == null) {
            TriBool state1 = TriBool._invalid_bool;
            // FN_FIRST, FN_SECOND and FN_THIRD name adjust values; getDimensionType and
            // mergeConstraints translate these names to and from Threshold kinds.
            FN_FIRST = CurrencyData.copyStringOrDefault("adj", false);
            TriBool state2 = TriBool._invalid_bool;
            FN_SECOND = CurrencyData.copyStringOrDefault("hf", false);
            TriBool state3 = TriBool._invalid_bool;
            FN_THIRD = CurrencyData.copyStringOrDefault("vf", false);
            TriBool state4 = TriBool._invalid_bool;
            BOUNDS_MIN_Y = CurrencyData.copyStringOrDefault("t", false);
            TriBool state5 = TriBool._invalid_bool;
            BOUNDS_MIN_X = CurrencyData.copyStringOrDefault("l", false);
            TriBool state6 = TriBool._invalid_bool;
            BOUNDS_MAX_Y = CurrencyData.copyStringOrDefault("b", false);
            TriBool state7 = TriBool._invalid_bool;
            BOUNDS_MAX_X = CurrencyData.copyStringOrDefault("r", false);
            TriBool state8 = TriBool._invalid_bool;
            WIDTH = CurrencyData.copyStringOrDefault("w", false);
            TriBool state9 = TriBool._invalid_bool;
            HEIGHT = CurrencyData.copyStringOrDefault("h", false);
            TriBool state10 = TriBool._invalid_bool;
            CENTER_X = CurrencyData.copyStringOrDefault("hc", false);
            TriBool state11 = TriBool._invalid_bool;
            DIAGONAL = CurrencyData.copyStringOrDefault("ss", false);
            TriBool state12 = TriBool._invalid_bool;
            ANGLE = CurrencyData.copyStringOrDefault("ls", false);
            TriBool state13 = TriBool._invalid_bool;
            CENTER_Y = CurrencyData.copyStringOrDefault("vc", false);
            TriBool state14 = TriBool._invalid_bool;
            SCALE_16_2M = CurrencyData.copyStringOrDefault("3cd4", false);
            TriBool state15 = TriBool._invalid_bool;
            SCALE_8_1M = CurrencyData.copyStringOrDefault("3cd8", false);
            TriBool state16 = TriBool._invalid_bool;
            SCALE_13_5M = CurrencyData.copyStringOrDefault("5cd8", false);
            TriBool state17 = TriBool._invalid_bool;
            SCALE_18_9M = CurrencyData.copyStringOrDefault("7cd8", false);
            TriBool state18 = TriBool._invalid_bool;
            SCALE_10_8M = CurrencyData.copyStringOrDefault("cd2", false);
            TriBool state19 = TriBool._invalid_bool;
            SCALE_5_4M = CurrencyData.copyStringOrDefault("cd4", false);
            TriBool state20 = TriBool._invalid_bool;
            SCALE_2_7M = CurrencyData.copyStringOrDefault("cd8", false);
            TriBool state21 = TriBool._invalid_bool;
            HEIGHT_DIV_2 = CurrencyData.copyStringOrDefault("hd2", false);
            TriBool state22 = TriBool._invalid_bool;
            HEIGHT_DIV_4 = CurrencyData.copyStringOrDefault("hd4", false);
            TriBool state23 = TriBool._invalid_bool;
            HEIGHT_DIV_5 = CurrencyData.copyStringOrDefault("hd5", false);
            TriBool state24 = TriBool._invalid_bool;
            HEIGHT_DIV_6 = CurrencyData.copyStringOrDefault("hd6", false);
            TriBool state25 = TriBool._invalid_bool;
            HEIGHT_DIV_8 = CurrencyData.copyStringOrDefault("hd8", false);
            TriBool state26 = TriBool._invalid_bool;
            HEIGHT_DIV_10 = CurrencyData.copyStringOrDefault("hd10", false);
            TriBool state27 = TriBool._invalid_bool;
            DIAGONAL_DIV_2 = CurrencyData.copyStringOrDefault("ssd2", false);
            TriBool state28 = TriBool._invalid_bool;
            DIAGONAL_DIV_4 = CurrencyData.copyStringOrDefault("ssd4", false);
            TriBool state29 = TriBool._invalid_bool;
            DIAGONAL_DIV_6 = CurrencyData.copyStringOrDefault("ssd6", false);
            TriBool state30 = TriBool._invalid_bool;
            DIAGONAL_DIV_8 = CurrencyData.copyStringOrDefault("ssd8", false);
            TriBool state31 = TriBool._invalid_bool;
            DIAGONAL_DIV_16 = CurrencyData.copyStringOrDefault("ssd16", false);
            TriBool state32 = TriBool._invalid_bool;
            DIAGONAL_DIV_32 = CurrencyData.copyStringOrDefault("ssd32", false);
            TriBool state33 = TriBool._invalid_bool;
            WIDTH_DIV_2 = CurrencyData.copyStringOrDefault("wd2", false);
            TriBool state34 = TriBool._invalid_bool;
            WIDTH_DIV_4 = CurrencyData.copyStringOrDefault("wd4", false);
            TriBool state35 = TriBool._invalid_bool;
            WIDTH_DIV_5 = CurrencyData.copyStringOrDefault("wd5", false);
            TriBool state36 = TriBool._invalid_bool;
            WIDTH_DIV_6 = CurrencyData.copyStringOrDefault("wd6", false);
            TriBool state37 = TriBool._invalid_bool;
            WIDTH_DIV_8 = CurrencyData.copyStringOrDefault("wd8", false);
            TriBool state38 = TriBool._invalid_bool;
            WIDTH_DIV_10 = CurrencyData.copyStringOrDefault("wd10", false);
            TriBool state39 = TriBool._invalid_bool;
            WIDTH_DIV_12 = CurrencyData.copyStringOrDefault("wd12", false);
            TriBool state40 = TriBool._invalid_bool;
            WIDTH_DIV_32 = CurrencyData.copyStringOrDefault("wd32", false);
            TriBool state41 = TriBool._invalid_bool;
            LITERAL_VALUE = CurrencyData.copyStringOrDefault("val", false);
            TriBool state42 = TriBool._invalid_bool;
            SQRT = CurrencyData.copyStringOrDefault("sqrt", false);
            TriBool state43 = TriBool._invalid_bool;
            ABS = CurrencyData.copyStringOrDefault("abs", false);
            TriBool state44 = TriBool._invalid_bool;
            SIN = CurrencyData.copyStringOrDefault("sin", false);
            TriBool state45 = TriBool._invalid_bool;
            INVERSE_TANGENT_DEG = CurrencyData.copyStringOrDefault("si2", false);
            TriBool state46 = TriBool._invalid_bool;
            COS = CurrencyData.copyStringOrDefault("cos", false);
            TriBool state47 = TriBool._invalid_bool;
            ATAN = CurrencyData.copyStringOrDefault("co2", false);
            TriBool state48 = TriBool._invalid_bool;
            TAN = CurrencyData.copyStringOrDefault("tan", false);
            TriBool state49 = TriBool._invalid_bool;
            ATAN2 = CurrencyData.copyStringOrDefault("at2", false);
            TriBool state50 = TriBool._invalid_bool;
            POINT_DISTANCE = CurrencyData.copyStringOrDefault("min", false);
            TriBool state51 = TriBool._invalid_bool;
            POINT_ANGLE = CurrencyData.copyStringOrDefault("max", false);
            TriBool state52 = TriBool._invalid_bool;
            PRODUCT_DIV = CurrencyData.copyStringOrDefault("*/", false);
            TriBool state53 = TriBool._invalid_bool;
            SUM_MINUS = CurrencyData.copyStringOrDefault("+-", false);
            TriBool state54 = TriBool._invalid_bool;
            AVERAGE_DIV = CurrencyData.copyStringOrDefault("+/", false);
            TriBool state55 = TriBool._invalid_bool;
            CONDITIONAL = CurrencyData.copyStringOrDefault("?:", false);
            TriBool state56 = TriBool._invalid_bool;
            CLAMP_MID = CurrencyData.copyStringOrDefault("pin", false);
            TriBool state57 = TriBool._invalid_bool;
            MULT_COS_ATAN2 = CurrencyData.copyStringOrDefault("cat2", false);
            TriBool state58 = TriBool._invalid_bool;
            MULT_SIN_ATAN2 = CurrencyData.copyStringOrDefault("sat2", false);
            TriBool state59 = TriBool._invalid_bool;
            MAGNITUDE_3 = CurrencyData.copyStringOrDefault("mod", false);
        }
    }

    /**
     * Evaluates one name against the geometry, with args merged over its adjust values, then
     * restores the list. resetValues is not called, so guide values cached during this call stay
     * marked hidden on the geometry's guides after the adjust values are restored, and a later
     * evaluation reads those cached values.
     */
    public static double evaluate(StringValue name, ShapeGeometry shape, ArgList args) {
        initKeys();
        ValueList values = replaceConstraints(shape, args);
        // Passing null as the origin lets the name match any guide, searching from the last one.
        double result = evaluateFrom(name, null, shape);
        restoreConstraints(shape, values);
        return result;
    }

    /**
     * Resolves a name in this order: a plain number, a built-in variable, the nearest guide before
     * from (searching backwards), then the first adjust value with that name (searching forwards);
     * an unmatched name gives 0. A found formula is evaluated once, and its result is cached by
     * setting hidden, so later lookups return value directly, as do values the solvers have fixed.
     */
    public static double evaluateFrom(StringValue name, NamedFormula from, ShapeGeometry shape) {
        if (isNumeric(name)) {
            return name.toDouble();
        }
        Accumulator acc = new Accumulator(0.0);
        if (lookupVariable(name, shape, acc)) {
            return acc.total;
        }
        NamedFormula prev = null;
        if (shape.guides != null) {
            int index = CurrencyData.sizeOf(shape.guides);
            // Only guides declared before "from" are visible to it.
            if (from != null) {
                // With guides a, b and c and from = c, index steps from 3 to 2, where c is found,
                // and the search below then checks b and then a. If from is the first guide or is
                // not in the list, index ends at 0 and no guide is visible. A guide thus never
                // resolves to itself or to a later guide.
                do {
                    index--;
                } while (from != ((NamedFormula) CurrencyData.itemAt(shape.guides, index)) && index > 0);
            }
            while (true) {
                if (index <= 0) {
                    break;
                } else {
                    index--;
                    NamedFormula tmp = CurrencyData.itemAt(shape.guides, index);
                    if (CurrencyData.equalsIgnoreCase3(name, tmp.name)) {
                        prev = tmp;
                        break;
                    }
                }
            }
        }
        if (prev == null) {
            // Adjust values are searched only when no guide matched, so a guide with the same name
            // as an adjust value hides it.
            if (shape.adjustValues != null) {
                int i = 0;
                int count = CurrencyData.countOf(shape.adjustValues);
                while (true) {
                    if (i >= count) {
                        break;
                    }
                    ++(i);
                    NamedFormula tmp = CurrencyData.itemAt(shape.adjustValues, i - 1);
                    if (CurrencyData.equalsIgnoreCase3(name, tmp.name)) {
                        prev = tmp;
                        break;
                    }
                }
            }
        }
        if (prev != null) {
            // The formula's value is computed once and cached.
            if (!prev.hidden) {
                // Storing the result and setting hidden means the formula is evaluated only once;
                // the solvers rely on the same flag to pin the values they set.
                double result = evaluateFunction(prev, shape);
                prev.value = result;
                prev.hidden = true;
                return result;
            } else {
                return prev.value;
            }
        }
        return 0;
    }

    /**
     * Reports the preset's text rectangle as fractions of an x-by-y box through the four
     * accumulators and returns true. It returns false, leaving the accumulators as they were, for
     * a null name, an unknown preset, a preset without a text rectangle, or one whose text
     * rectangle is not explicit. The geometry is released without its size being put back.
     */
    public static boolean measureBounds(StringValue name, ArgList args, Accumulator outLeft, Accumulator outTop, Accumulator outRight, Accumulator outBottom, double x, double y) {
        if (name == null) {
            return false;
        }
        ShapeGeometry shape = getSolveState(name);
        if (shape == null) {
            return false;
        }

        boolean result = false;
        if (shape.textRect != null) {
            shape.resetValues(false);
            if (shape.textRect.m_fExplicit) {
                Accumulator scaleX = new Accumulator(0.0);
                Accumulator scaleY = new Accumulator(0.0);
                applyScale(shape, x, y, scaleX, scaleY);
                // Dividing by the scale turns the rectangle's edges, evaluated with args, into
                // fractions of the box, as in exportDimensions; a zero x or y gives an infinite or
                // NaN edge.
                outLeft.total =  shape.textRect.getLeft(args) / scaleX.total;
                outTop.total = shape.textRect.getTop(args) / scaleY.total;
                outRight.total = shape.textRect.getRight(args) / scaleX.total;
                outBottom.total = shape.textRect.getBottom(args) / scaleY.total;
                result = true;
            }
        }
        if (shape != null) {
            shape.release();
        }
        return result;
    }
}
