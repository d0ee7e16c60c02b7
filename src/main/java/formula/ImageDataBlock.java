/*
 * Empty image type made by createPictureData and used by setFillPattern and drawPictureData.
 */
package formula;

public class ImageDataBlock extends DocumentLayoutHelper {
}
