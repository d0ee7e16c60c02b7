package formula;

/**
 * A picture read from an RTF \pict group: its blip type, the \picscalex/\picscaley scales in
 * percent, the \picwgoal/\pichgoal size in twips and the bytes decoded from its hex data.
 * RtfDocumentWriter.insertImage turns it into a Drawable2.
 */
final class ImageData
  {
	public ImageType type = ImageType._it_unknown;
	public int scaleX = 100;
	public int scaleY = 100;
	public int widthGoal;
	public int heightGoal;
	public byte[] data;

	public void clear()
	  {
		type = ImageType._it_unknown;
		scaleX = 100;
		scaleY = 100;
		widthGoal = 0;
		heightGoal = 0;
		data = null;
	  }
  }
