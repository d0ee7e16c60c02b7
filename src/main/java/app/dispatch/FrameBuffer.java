/*
 * Describes a frame by its width, its height and separate red, green and blue byte planes; the
 * constructor body keeps none of them.
 */
package app.dispatch;

public class FrameBuffer
{
    public FrameBuffer(final int width, final int height, final byte[] redPlane, final byte[] greenPlane, final byte[] bluePlane) {
    }

}
