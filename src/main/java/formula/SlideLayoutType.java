/*
 * Names slide layouts, from blank through vertical text, numbered 0 to 36 in declaration order.
 * The constructor discards the number it receives, but because each number equals the constant's
 * position in the list, ordinal() returns the same value for every layout.
 */
package formula;

public enum SlideLayoutType {
    SL_LayoutBlank(0),
    SL_LayoutChart(1),
    SL_LayoutChartAndText(2),
    SL_LayoutClipArtAndText(3),
    SL_LayoutClipArtAndVerticalText(4),
    SL_LayoutCustom(5),
    SL_LayoutDiagram(6),
    SL_LayoutFourObjects(7),
    SL_LayoutMediaAndText(8),
    SL_LayoutNone(9),
    SL_LayoutTitleAndObject(10),
    SL_LayoutObjectAndTwoObject(11),
    SL_LayoutObjectAndText(12),
    SL_LayoutObject(13),
    SL_LayoutObjectOverText(14),
    SL_LayoutTitleObjectAndCaption(15),
    SL_LayoutPictureAndCaption(16),
    SL_LayoutSectionHeader(17),
    SL_LayoutTable(18),
    SL_LayoutTitle(19),
    SL_LayoutTitleOnly(20),
    SL_LayoutTwoColumnText(21),
    SL_LayoutTwoObjects(22),
    SL_LayoutTwoObjectsAndObject(23),
    SL_LayoutTwoObjectsAndText(24),
    SL_LayoutTwoObjectsOverText(25),
    SL_LayoutTwoTextAndTwoObjects(26),
    SL_LayoutText(27),
    SL_LayoutTextAndChart(28),
    SL_LayoutTextAndClipArt(29),
    SL_LayoutTextAndMedia(30),
    SL_LayoutTextAndObject(31),
    SL_LayoutTextAndTwoObjects(32),
    SL_LayoutTextOverObject(33),
    SL_LayoutVerticalTitleAndText(34),
    SL_LayoutVerticalTitleAndTextOverChart(35),
    SL_LayoutVerticalText(36);

    private SlideLayoutType(int value) {
    }
}
