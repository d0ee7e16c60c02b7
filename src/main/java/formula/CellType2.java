package formula;

/**
 * The format of a stored picture. The code is what Drawable2 writes for it; an unknown code reads
 * back as _it_unknown.
 */
public enum CellType2
{
	_it_unknown(0),
	_it_jpeg(1),
	_it_png(2),
	_it_gif(3),
	_it_emf(4),
	_it_wmf(5),
	_it_pict(6),
	_it_dib(7),
	_it_tiff(8);

	public final int code;

	CellType2(int n)
	{
		code = n;
	}

	public static CellType2 fromCode(int n)
	{
		for (CellType2 x : CellType2.values())
		{
			if (x.code == n)
			{
				return x;
			}
		}
		return _it_unknown;
	}
}
