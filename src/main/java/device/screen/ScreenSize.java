package device.screen;

/**
 * The size of the device's screen in pixels.
 */
public class ScreenSize {
    public final int width;
    public final int height;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
