package formula;

/**
 * Element that holds brightness and contrast text taken from an XML element's options. Instances
 * come only from create, because the constructor is private; create builds one and then calls
 * readAll with the context. readOption keeps the unquoted text for the options named bright and
 * contrast and passes any other option to the base class. Both strings are released in onReleased.
 */
final class ImageAdjustment extends BaseColorElement
{
	private StringValue brightness = null;
	private StringValue contrast = null;

	private ImageAdjustment
		(
		XmlElement xe
		)
	{
	super(xe);

	this.brightness = null;
	this.contrast = null;
	}

	@Override
	public final void onReleased()
	{
	if( this.brightness != null )
		{
		this.brightness.release();
		this.brightness = null;
		}

	if( this.contrast != null )
		{
		this.contrast.release();
		this.contrast = null;
		}
	}

	public static ImageAdjustment create
		(
		XmlElement xe,
		ShapeContext context
		)
	{
	ImageAdjustment ia = new ImageAdjustment(xe);

	ia.readAll(context);

	return ia;
	}

	@Override
	public final boolean readOption
		(
		LiteralValue option,
		ShapeContext context
		)
	{
	boolean read = true;

	if( option.isNamed("bright") )
		this.brightness = option.unquoted(true);
	else
		{
		if( option.isNamed("contrast") )
			this.contrast = option.unquoted(true);
		else
			read = super.readOption(option, context);
		}

	// Returns true for the two names handled here, and otherwise whatever the base class reports.
	return read;
	}
}
