package formula;

final class LeadingMetrics extends PageMetrics {
    private ImageLayoutInfo source;

    public LeadingMetrics(ImageLayoutInfo leadingImage) {
        source = leadingImage;
    }

    /**
     * Negated shapeY in points; shapes other than PictureShape move 1.5 further, so 36 points
     * gives -37.5.
     */
    @Override
    public final float getMinWidth() {
        ShapeProperties properties = source.source;
        float offset = ImageUtils.inchesToPoints((float)properties.shapeY);
        if (!(properties.controller.shape instanceof PictureShape)) {
            offset += 1.5f;
        }

        return -offset;
    }

    @Override
    public final float getMinHeight() {
        return 0.0F;
    }

    /**
     * Padding is shapeX converted to points.
     */
    @Override
    public final float getPadding() {
        ShapeProperties properties = source.source;
        return ImageUtils.inchesToPoints((float)properties.shapeX);
    }
}
