/*
 * Collects the a:-prefixed colour transform children of an element, one typed field per child
 * name, plus r, g and b attributes that fill the red, green and blue fields directly. readComplex
 * picks a factory by the child's name and stores what it returns; names it does not know pass to
 * BaseColorElement, and readOption does the same for attributes. Each stored object stays owned
 * here until onReleased releases it and clears the field. Unlike its sibling element classes, it
 * has a public constructor and no static parse method.
 */
package formula;

class ColorTransforms extends BaseColorElement {
	/**
	 * Each field holds the child parsed from the a: element of the same name, for example hue from
	 * a:hue, and stays null until that child is read; red, green and blue can also come from the
	 * r, g and b attributes.
	 */
	public ShapeElement alpha = null;
	public EmptyElement alphaMod = null;
	public Text alphaOff = null;
	public Visible blue = null;
	public ChartTextElement blueMod = null;
	public SimpleChartElement blueOff = null;
	private PlotArea2 comp = null;
	private ChartTextBody gamma = null;
	private PlotLayout gray = null;
	public GroupFill green = null;
	public PropertyNode greenMod = null;
	public StubSection greenOff = null;
	private HueTransform hue = null;
	private TableElementFactory hueMod = null;
	private Frame hueOff = null;
	private Builder inv = null;
	private SelectionTracker invGamma = null;
	public OneShotOperation lum = null;
	public LumModTransform lumMod = null;
	public LumOffTransform lumOff = null;
	public RedTransform red = null;
	public RecordPlaceholder redMod = null;
	public SimpleRecordFactory redOff = null;
	public XmlEncryptionInfo sat = null;
	public ValueLoader satMod = null;
	public FlushTask satOff = null;
	public ToolbarHelper shade = null;
	public BoundRecord tint = null;
	
	/**
	 * Sets every field to null again after the initializers have done so, leaving all transforms
	 * absent until children are read.
	 */
	public ColorTransforms(XmlElement xmlElement) {
		super(xmlElement);

		this.alpha = null;
		this.alphaMod = null;
		this.alphaOff = null;
		this.blue = null;
		this.blueMod = null;
		this.blueOff = null;
		this.comp = null;
		this.gamma = null;
		this.gray = null;
		this.green = null;
		this.greenMod = null;
		this.greenOff = null;
		this.hue = null;
		this.hueMod = null;
		this.hueOff = null;
		this.inv = null;
		this.invGamma = null;
		this.lum = null;
		this.lumMod = null;
		this.lumOff = null;
		this.red = null;
		this.redMod = null;
		this.redOff = null;
		this.sat = null;
		this.satMod = null;
		this.satOff = null;
		this.shade = null;
		this.tint = null;
	}

	/**
	 * Releases each present transform in declaration order and nulls its field, so a repeated call
	 * finds nothing left to release.
	 */
	@Override
	public void onReleased() {
		// The null checks let onReleased run on an object where only some of the children were
		// present.
		if (this.alpha != null) {
			this.alpha.release();
			this.alpha = null;
		}
		
		if (this.alphaMod != null) {
			this.alphaMod.release();
			this.alphaMod = null;
		}
		
		if (this.alphaOff != null) {
			this.alphaOff.release();
			this.alphaOff = null;
		}
		
		if (this.blue != null) {
			this.blue.release();
			this.blue = null;
		}
		
		if (this.blueMod != null) {
			this.blueMod.release();
			this.blueMod = null;
		}
		
		if (this.blueOff != null) {
			this.blueOff.release();
			this.blueOff = null;
		}
		
		if (this.comp != null) {
			this.comp.release();
			this.comp = null;
		}
		
		if (this.gamma != null) {
			this.gamma.release();
			this.gamma = null;
		}
		
		if (this.gray != null) {
			this.gray.release();
			this.gray = null;
		}
		
		if (this.green != null) {
			this.green.release();
			this.green = null;
		}
		
		if (this.greenMod != null) {
			this.greenMod.release();
			this.greenMod = null;
		}
		
		if (this.greenOff != null) {
			this.greenOff.release();
			this.greenOff = null;
		}
		
		if (this.hue != null) {
			this.hue.release();
			this.hue = null;
		}
		
		if (this.hueMod != null) {
			this.hueMod.release();
			this.hueMod = null;
		}
		
		if (this.hueOff != null) {
			this.hueOff.release();
			this.hueOff = null;
		}
		
		if (this.inv != null) {
			this.inv.release();
			this.inv = null;
		}
		
		if (this.invGamma != null) {
			this.invGamma.release();
			this.invGamma = null;
		}
		
		if (this.lum != null) {
			this.lum.release();
			this.lum = null;
		}
		
		if (this.lumMod != null) {
			this.lumMod.release();
			this.lumMod = null;
		}
		
		if (this.lumOff != null) {
			this.lumOff.release();
			this.lumOff = null;
		}
		
		if (this.red != null) {
			this.red.release();
			this.red = null;
		}
		
		if (this.redMod != null) {
			this.redMod.release();
			this.redMod = null;
		}
		
		if (this.redOff != null) {
			this.redOff.release();
			this.redOff = null;
		}
		
		if (this.sat != null) {
			this.sat.release();
			this.sat = null;
		}
		
		if (this.satMod != null) {
			this.satMod.release();
			this.satMod = null;
		}
		
		if (this.satOff != null) {
			this.satOff.release();
			this.satOff = null;
		}
		
		if (this.shade != null) {
			this.shade.release();
			this.shade = null;
		}
		
		if (this.tint != null) {
			this.tint.release();
			this.tint = null;
		}
	}

	/**
	 * Tests the child's name against each transform name in turn; the first match parses the child
	 * with that type's factory, stores it and returns true. A name matching none, such as a:foo,
	 * falls to the superclass, whose result is returned.
	 */
	@Override
	public boolean readComplex(XmlElement xmlElement, ShapeContext context) {
		boolean result = true;
		if (((CharSpan)xmlElement).equalsString("a:alpha")) {
			this.alpha = ShapeElement.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:alphaMod")) {
			this.alphaMod = EmptyElement.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:alphaOff")) {
			this.alphaOff = Text.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:blue")) {
			this.blue = Visible.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:blueMod")) {
			this.blueMod = ChartTextElement.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:blueOff")) {
			this.blueOff = SimpleChartElement.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:comp")) {
			this.comp = PlotArea2.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:gamma")) {
			this.gamma = ChartTextBody.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:gray")) {
			this.gray = PlotLayout.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:green")) {
			this.green = GroupFill.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:greenMod")) {
			this.greenMod = PropertyNode.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:greenOff")) {
			this.greenOff = StubSection.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:hue")) {
			this.hue = HueTransform.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:hueMod")) {
			this.hueMod = TableElementFactory.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:hueOff")) {
			this.hueOff = Frame.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:inv")) {
			this.inv = Builder.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:invGamma")) {
			this.invGamma = SelectionTracker.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:lum")) {
			this.lum = OneShotOperation.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:lumMod")) {
			// Only this branch releases a transform read earlier before parsing the new one, so
			// for a repeated a:lumMod the field ends with the last child and the earlier one is
			// freed; the other branches assign over their field.
			if (this.lumMod != null) {
				this.lumMod.release();
				this.lumMod = null;
			}
			
			if (this.lumMod != null) {
				this.lumMod.release();
				this.lumMod = null;
			}
			
			this.lumMod = LumModTransform.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:lumOff")) {
			this.lumOff = LumOffTransform.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:red")) {
			this.red = RedTransform.parse(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:redMod")) {
			this.redMod = RecordPlaceholder.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:redOff")) {
			this.redOff = SimpleRecordFactory.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:sat")) {
			this.sat = XmlEncryptionInfo.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:satMod")) {
			this.satMod = ValueLoader.load(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:satOff")) {
			this.satOff = FlushTask.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:shade")) {
			this.shade = ToolbarHelper.create(xmlElement, context);
		} else if (((CharSpan)xmlElement).equalsString("a:tint")) {
			this.tint = BoundRecord.parse(xmlElement, context);
		} else {
			// Unknown child names go to BaseColorElement, and its return value is what the caller
			// sees.
			result = super.readComplex(xmlElement, context);
		}

		return result;
	}
	
	/**
	 * Reads the r, g and b attributes: each builds a new RedTransform, GroupFill or Visible on
	 * this element's source, sets its value to the attribute's unquoted text and returns true. Any
	 * other attribute name goes to the superclass.
	 */
	@Override
	public boolean readOption(LiteralValue literalValue, ShapeContext context) {
		boolean result = true;
		if (literalValue.isNamed("r")) {
			// Replaces whatever red held, whether from an a:red child or an earlier r attribute,
			// without releasing it; g and b below behave the same way.
			this.red = new RedTransform(this.source);
			this.red.value = literalValue.unquoted(true);
		} else if (literalValue.isNamed("g")) {
			this.green = new GroupFill(this.source);
			this.green.value = literalValue.unquoted(true);
		} else if (literalValue.isNamed("b")) {
			this.blue = new Visible(this.source);
			this.blue.value = literalValue.unquoted(true);
		} else {
			result = super.readOption(literalValue, context);
		}

		return result;
	}
}
