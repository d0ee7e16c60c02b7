package formula;

final class PrintOptionsAtom extends LineStyle
{
	private PrintWhat printWhat;
	private ColorMode colorMode;
	private byte flagsByte1;
	private byte flagsByte2;
	private byte flagsByte3;

	public PrintOptionsAtom()
	{
		super((byte) 0x1, (char) 0, (char) RecordTypes.RT_PrintOptionsAtom.code);
		printWhat = PrintWhat.PW_Slides;
		colorMode = ColorMode.CM_BlackAndWhite;
		flagsByte1 = '\u0000';
		flagsByte2 = '\u0000';
		flagsByte3 = '\u0000';
	}

	@Override
	public final void onReleased()
	{
	}

	@Override
	public final boolean readBody(ByteArraySource inputStream, IdCounter counter)
	{
		printWhat = PrintWhat.fromValue(CurrencyData.readByte(inputStream) & 255);
		colorMode = ColorMode.fromValue(CurrencyData.readByte(inputStream) & 255);
		flagsByte1 = CurrencyData.readByte(inputStream);
		flagsByte2 = CurrencyData.readByte(inputStream);
		flagsByte3 = CurrencyData.readByte(inputStream);
		return true;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter outputStream, IdCounter counter)
	{
		boolean result = false;

		if (CurrencyData.writeByte(outputStream, (byte) printWhat.value) == true)
		{
			if (CurrencyData.writeByte(outputStream, (byte) colorMode.value) == true)
			{
				if (CurrencyData.writeByte(outputStream, flagsByte1) == true)
				{
					if (CurrencyData.writeByte(outputStream, flagsByte2) == true)
					{
						if (CurrencyData.writeByte(outputStream, flagsByte3) == true)
						{
							result = true;
						}
					}
				}
			}
		}

		return result;
	}
}
