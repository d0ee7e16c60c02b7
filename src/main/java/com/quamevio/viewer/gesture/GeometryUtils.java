/*
 * Planar vector helpers for gesture recognition: Euclidean distance, the signed distance of a
 * point from a line, the angle of a vector, and tolerance tests for same or opposite direction.
 * distance underlies crossProductDistance and angle. angle feeds both direction tests, so its sign
 * and range conventions carry through to them. testGeometry checks these conventions with JUnit
 * asserts at a 0.001 tolerance.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class GeometryUtils {
  public static float distance(float x0, float y0, float x1, float y1) {
    return (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
  }

  /**
   * Defines the (positive or negative) distance in pixels of a point away
   * from the infinite line through a and b.
   */
  public static float crossProductDistance(float px, float py, float ax, float ay,
    float bx, float by)
  {
    // The 2D cross product of (b - a) and (p - a), divided by the length from a to b. For p (50,
    // 50), a (0, 0) and b (100, 0) it gives (50*100 - 50*0) / 100 = 50, and p (50, -50) gives -50.
    // Coincident a and b divide by zero.
    return ((py - ay) * (bx - ax) - (px - ax) * (by - ay))
    / distance(ax, ay, bx, by);
  }

  public static float angle(float x0, float y0, float x1, float y1) {
    float dx1 = x1 - x0;
    float dy1 = y1 - y0;
    // acos of the normalized x component gives 0 to pi. The sign flip for positive dy widens the
    // range to -pi..pi, so (1, 0) gives 0, (-1, 0) gives pi, (0, -1) gives pi/2 and (0, 1) gives
    // -pi/2.
    float angle = (float) Math.acos(dx1 / distance(x0, y0, x1, y1));
    if (dy1 > 0) {
      angle = -angle;
    }
    return angle;
  }

  /**
   * Whether the two vectors point in the same direction, within abs_da radians.
   */
  public static boolean isSameDirection(float vx0, float vy0, float vx1,
    float vy1, float x0, float y0, float x1, float y1, float abs_da) {
    float vrad0 = angle(vx0, vy0, vx1, vy1);
    float vrad1 = angle(x0, y0, x1, y1);
    float dif = Math.abs(vrad1 - vrad0);
    // The second test handles wraparound at pi. (-1, 0.1) has an angle of about -3.042 and (-1,
    // -0.1) about 3.042, so dif is about 6.084, but 2*pi - dif is about 0.199.
    return dif < abs_da || 2 * Math.PI - dif < abs_da;
  }

  /**
   * Whether the two vectors point in opposite directions, within abs_da radians.
   */
  public static boolean isOppositeDirection(float vx0, float vy0, float vx1,
    float vy1, float x0, float y0, float x1, float y1, float abs_da) {
    float vrad0 = angle(vx0, vy0, vx1, vy1);
    float vrad1 = angle(x0, y0, x1, y1);
    // No wrap test is needed: dif is near 0 when the angles differ by pi, for example 0.0997 and
    // -3.042, which differ by about 3.142.
    double dif = Math.PI - Math.abs(vrad1 - vrad0);
    return Math.abs(dif) < abs_da;
  }

  public void testGeometry() {
    Assert.assertTrue(0.001f > Math.abs(100 - distance(0, 0, 100, 0)));
    Assert.assertTrue(0.001f > Math.abs(50 - crossProductDistance(50, 50, 0, 0, 100, 0)));
    Assert.assertTrue(0.001f > Math.abs(-50 - crossProductDistance(50, -50, 0, 0, 100, 0)));
    Assert.assertTrue(0.001f > Math.abs(0 - angle(0, 0, 1, 0)));
    Assert.assertTrue(0.001f > Math.abs(Math.PI / 2 - angle(0, 0, 0, -1)));
    Assert.assertTrue(0.001f > Math.abs(Math.PI - angle(0, 0, -1, 0)));
    Assert.assertTrue(0.001f > Math.abs(-Math.PI / 2 - angle(0, 0, 0, 1)));

    angle(0, 0, 1, -0.1f);
    angle(0, 0, 1, 0.1f);
    angle(0, 0, 0.1f, -1);
    angle(0, 0, -0.1f, -1);
    angle(0, 0, -1, 0.1f);
    angle(0, 0, -1, -0.1f);
    angle(0, 0, 0.1f, 1);
    angle(0, 0, -0.1f, 1);
    // About 0.209 radians, just above the roughly 0.199 that separates each tested pair, whose
    // vectors lie 0.1 to either side of an axis.
    float da = 2.1f * angle(0, 0, 1, -0.1f);
    Assert.assertTrue(isSameDirection(0, 0, 1, -0.1f, 0, 0, 1, 0.1f, da));
    Assert.assertTrue(isSameDirection(0, 0, 0.1f, -1, 0, 0, -0.1f, -1, da));
    Assert.assertTrue(isSameDirection(0, 0, -1, 0.1f, 0, 0, -1, -0.1f, da));
    Assert.assertTrue(isSameDirection(0, 0, 0.1f, 1, 0, 0, -0.1f, 1, da));

    Assert.assertFalse(isSameDirection(0, 0, 1, -0.1f, 0, 0, -1, 0.1f, da));
    Assert.assertFalse(isSameDirection(0, 0, 0.1f, -1, 0, 0, -0.1f, 1, da));
    Assert.assertFalse(isSameDirection(0, 0, -1, 0.1f, 0, 0, 1, -0.1f, da));
    Assert.assertFalse(isSameDirection(0, 0, 0.1f, 1, 0, 0, 0.1f, -1, da));

    Assert.assertFalse(isOppositeDirection(0, 0, 1, -0.1f, 0, 0, 1, 0.1f, da));
    Assert.assertFalse(isOppositeDirection(0, 0, 0.1f, -1, 0, 0, -0.1f, -1, da));
    Assert.assertFalse(isOppositeDirection(0, 0, -1, 0.1f, 0, 0, -1, -0.1f, da));
    Assert.assertFalse(isOppositeDirection(0, 0, 0.1f, 1, 0, 0, -0.1f, 1, da));

    Assert.assertTrue(isOppositeDirection(0, 0, 1, -0.1f, 0, 0, -1, 0.1f, da));
    Assert.assertTrue(isOppositeDirection(0, 0, 0.1f, -1, 0, 0, -0.1f, 1, da));
    Assert.assertTrue(isOppositeDirection(0, 0, -1, 0.1f, 0, 0, 1, -0.1f, da));
    Assert.assertTrue(isOppositeDirection(0, 0, 0.1f, 1, 0, 0, 0.1f, -1, da));

    // Swapping each vector's endpoints reverses both vectors, so opposite pairs stay opposite.
    Assert.assertTrue(isOppositeDirection(1, -0.1f, 0, 0, -1, 0.1f, 0, 0, da));
    Assert.assertTrue(isOppositeDirection(0.1f, -1, 0, 0, -0.1f, 1, 0, 0, da));
    Assert.assertTrue(isOppositeDirection(-1, 0.1f, 0, 0, 1, -0.1f, 0, 0, da));
    Assert.assertTrue(isOppositeDirection(0.1f, 1, 0, 0, 0.1f, -1, 0, 0, da));
  }
}
