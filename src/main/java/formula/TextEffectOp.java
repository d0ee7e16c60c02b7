package formula;

/** Sets the text effect (the font's vertical position: superscript, subscript, baseline). */
final class TextEffectOp extends ApplyStep {
    private FontVerticalType effect;

    @Override
    public final void onReleased() {
    }

    public TextEffectOp(FontVerticalType effect) {
        this.effect = effect;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getTextOverlay().setVertAlign(effect);
    }
}
