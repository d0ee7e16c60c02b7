package formula;

/**
 * Single-method hook for rewriting text; ArrayUtils.setConverter installs one, and
 * ArrayUtils.convert applies it.
 */
public interface TextConverter
{
	StringValue convert(StringValue text_in);
}
