/*
 * Keeps the arrowhead settings for one end of a target shape's path, with atStart choosing the
 * end. Each setter passes its value to the target's change tracker for that end, when a tracker
 * exists, and then stores it locally. getAngle works out the direction of the path at that end
 * from its first two or last two points, scaled by the target's extents. The settings serialize as
 * the end flag, a short head-type code and two doubles, in that order.
 */
package formula;

public final class PathAngleShape extends ShapeBase3 {
	private boolean atStart = false;
	public ArrowType headType = ArrowType._as_none;
	public double startAdjust = 0.0;
	public double endAdjust = 0.0;

	@Override
	public final void onReleased() {
	}

	public final void setHeadType(ArrowType headType) {
		// With no target the head type is only stored; with one, the tracker is told about the
		// chosen end and the parent is notified.
		if (target != null) {
			Shape2 shape = (Shape2) target;

			ShapePropertyCodec tracker = shape.getChangeTracker();

			if (tracker != null) {
				if (atStart) {
					tracker.setArrowStart(shape, headType);
				} else {
					tracker.setArrowEnd(shape, headType);
				}
			}

			shape.notifyParent();
		}

		this.headType = headType;
	}

	/**
	 * The value goes to the tracker as the arrow length for the end atStart picks; unlike
	 * setHeadType, no parent notification follows.
	 */
	public final void setStartAdjust(double startAdjust) {
		Shape2 shape = (Shape2) target;
		ShapePropertyCodec tracker = shape.getChangeTracker();

		if (tracker != null) {
			if (atStart) {
				tracker.setStartArrowLength(shape, startAdjust);
			} else {
				tracker.setEndArrowLength(shape, startAdjust);
			}
		}

		this.startAdjust = startAdjust;
	}

	/**
	 * The value goes to the tracker as the arrow width for the chosen end.
	 */
	public final void setEndAdjust(double endAdjust) {
		Shape2 shape = (Shape2) target;
		ShapePropertyCodec tracker = shape.getChangeTracker();

		if (tracker != null) {
			if (atStart) {
				tracker.setStartArrowWidth(shape, endAdjust);
			} else {
				tracker.setEndArrowWidth(shape, endAdjust);
			}
		}

		this.endAdjust = endAdjust;
	}

	// Direction in degrees of the path's first or last segment, scaled by the shape's bounds.
	public final double getAngle() {
		// With no path, or fewer than two points, the method falls through and returns 0.
		Path2 path = ((Shadow) target).clearBehaviors();

		if (path != null) {
			int count = CurrencyData.countOf(path.points);

			if (count >= 2) {
				double startX = 0.0;
				double startY = 0.0;
				double endX = 0.0;
				double endY = 0.0;
				PathPoint start;
				PathPoint end;
				PathPointType startType;
				PathPointType endType;

				// At the start, the second point is the origin and the first point the tip, so the
				// direction points back out of the path's start; a move-to second point leaves the
				// origin at (0, 0).
				if (atStart) {
					start = path.getPoint(0);
					end = path.getPoint(1);

					endX = start.x;
					endY = start.y;

					switch (end.type) {
					case _ppt_line_to:
						startX = end.x;
						startY = end.y;
						break;
					case _ppt_arc_to:
						startX = end.x;
						startY = end.y;
						break;
					case _ppt_quad_bez_to:
						startX = end.x;
						startY = end.y;
						break;
					case _ppt_cubic_bez_to:
						startX = end.x;
						startY = end.y;
						break;
					}
				} else {
					// At the end, the direction runs from the second-to-last point toward the last
					// one; a quadratic or cubic last point overrides that with coordinates from
					// its own fields, x1/y1 to x2/y2 for a cubic.
					start = path.getPoint(count - 2);
					end = path.getPoint(count - 1);

					startType = start.type;
					endType = end.type;

					switch (startType) {
					case _ppt_line_to:
						startX = start.x;
						startY = start.y;
						break;
					case _ppt_arc_to:
						startX = start.x;
						startY = start.y;
						break;
					case _ppt_quad_bez_to:
						startX = start.x1;
						startY = start.y1;
						break;
					case _ppt_cubic_bez_to:
						startX = start.x2;
						startY = start.y2;
						break;
					case _ppt_move_to:
						startX = start.x;
						startY = start.y;
						break;
					}

					switch (endType) {
					case _ppt_line_to:
						endX = end.x;
						endY = end.y;
						break;
					case _ppt_arc_to:
						endX = end.x;
						endY = end.y;
						break;
					case _ppt_quad_bez_to:
						startX = end.x;
						startY = end.y;
						endX = end.x1;
						endY = end.y1;
						break;
					case _ppt_cubic_bez_to:
						startX = end.x1;
						startY = end.y1;
						endX = end.x2;
						endY = end.y2;
						break;
					}
				}

				Accumulator minX = new Accumulator(0.0);
				Accumulator minY = new Accumulator(0.0);
				Accumulator maxX = new Accumulator(0.0);
				Accumulator maxY = new Accumulator(0.0);

				((Shadow) target).getExtentsInto(minX, minY, maxX, maxY);

				// Each coordinate difference is multiplied by the extent on its own axis; with
				// extents 0..100 in x and 0..50 in y, dx = 1 and dy = 0 give rise 100 and run 0,
				// so the angle is 90.
				double rise = (maxX.total - minX.total) * (endX - startX);

				double run = (endY - startY) * (maxY.total - minY.total);

				// Rise 0 gives 180 for a positive run and 0 otherwise, and run 0 gives 90 or 270.
				// The other quadrants add an arctangent, turned from radians into degrees, to 0,
				// 90, 180 or 270. For example rise 1 and run -1 give atan(1) = π/4, so 45.
				if (rise == 0.0) {
					return run > 0.0 ? 180.0 : 0.0;
				} else if (run == 0.0) {
					return rise > 0.0 ? 90.0 : 270.0;
				} else if (rise > 0.0 && run < 0.0) {
					return MathUtil.atan(rise / -run) * 1.0
							/ (2.0 * 3.14159265358979) * 360.0;
				} else if (rise > 0.0 && run > 0.0) {
					return MathUtil.atan(run / rise) * 1.0
							/ (2.0 * 3.14159265358979) * 360.0 + 90.0;
				} else if (rise < 0.0 && run > 0.0) {
					return MathUtil.atan(-rise / run) * 1.0
							/ (2.0 * 3.14159265358979) * 360.0 + 180.0;
				} else {
					return MathUtil.atan((-run) / (-rise)) * 1.0
							/ (2.0 * 3.14159265358979) * 360.0 + 270.0;
				}
			}
		}

		return 0.0;
	}

	@Override
	public final ShapeBase3 copy() {
		// Only the end flag and head type carry over; the copy's startAdjust and endAdjust keep
		// the constructor's 0.2.
		PathAngleShape shape = new PathAngleShape((Shadow) target, atStart);

		copyHeadTo(shape);

		return shape;
	}

	private void copyHeadTo(PathAngleShape obj) {
		obj.headType = headType;
	}

	@Override
	public final int getKind() {
		return 19;
	}

	@Override
	public final boolean read(DataReader reader, SlideContext context) {
		// The read order matches write: end flag, head-type code as a short, then the two doubles.
		atStart = CurrencyData.readBoolean(reader);
		headType = ArrowType
				.fromCode(CurrencyData.readShort(reader));
		startAdjust = CurrencyData.readDouble(reader);
		endAdjust = CurrencyData.readDouble(reader);

		return true;
	}

	@Override
	public final boolean write(BinaryOutput writer, SlideContext context) {
		return CurrencyData.writeBoolean(writer, atStart)
				&& CurrencyData.writeShort(writer, (short) (headType.code))
				&& CurrencyData.writeDouble(writer, startAdjust)
				&& CurrencyData.writeDouble(writer, endAdjust);
	}

	public PathAngleShape(Shape2 target, boolean atStart) {
		super(target);
		this.atStart = atStart;
		headType = ArrowType._as_none;
		// Both adjustments start at 0.2 and the head type at none.
		startAdjust = 0.2;
		endAdjust = 0.2;
	}
}
