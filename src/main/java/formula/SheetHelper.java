package formula;

/**
 * Colours of a package workbook's sheet, as RGBA values.
 */
final class SheetHelper
{
    private SheetHelper()
    {
    }

    /**
     * The theme colours in theme index order (lt1, dk1, lt2, dk2, accent1 to accent6, hlink,
     * folHlink): those of the theme a package workbook is written with (XmlUtils.applyThemeColors).
     */
    private static final int[] THEME_RGB = { 0xFFFFFF, 0x000000, 0xEEECE1, 0x1F497D, 0x4F81BD, 0xC0504D,
            0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x0000FF, 0x800080 };

    /**
     * The colour a colour description (see WorkbookPartFactory.readColorInfo) stands for: an rgb
     * value as it is, an indexed colour from the workbook's palette, a theme colour with its tint,
     * and an automatic colour black. A description with none of these gives -256 (no colour).
     */
    public static int readColorValue(FontStyle font, WorkbookPart palette)
    {
        switch (font.getFontId())
        {
            case 1:
                return font.getColorIndex();
            case 2:
            {
                int theme = font.getScheme();
                if (theme < 0 || theme >= THEME_RGB.length)
                    return -256;
                int rgba = THEME_RGB[theme] << 8 | 0xFF;
                return font.getSize() != 0.0 ? ColorUtil.shade(rgba, font.getSize()) : rgba;
            }
            case 3:
                return palette.getIndexedColor(font.getCharset());
            default:
                return font.isBold() ? 0xFF : font.getColorIndex();
        }
    }
}
