package formula;

final class LeadingMetrics extends PageMetrics {
    private ImageLayoutInfo source;

    public LeadingMetrics(ImageLayoutInfo leadingImage) {
        source = leadingImage;
    }

    /**
     * Negated offsetY in points; shapes other than PictureShape move 1.5 further, so 36 points
     * gives -37.5.
     */
    @Override
    public final float getMinWidth() {
        ShapeProperties properties = source.source;
        float offset = ImageUtils.inchesToPoints((float)properties.offsetY);
        if (!(properties.propertyWriter.shape instanceof PictureShape)) {
            offset += 1.5f;
        }

        return -offset;
    }

    @Override
    public final float getMinHeight() {
        return 0.0F;
    }

    /**
     * Padding is offsetX converted to points.
     */
    @Override
    public final float getPadding() {
        ShapeProperties properties = source.source;
        return ImageUtils.inchesToPoints((float)properties.offsetX);
    }
}
