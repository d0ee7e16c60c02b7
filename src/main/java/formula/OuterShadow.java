/*
 * Reads the attributes of an outer-shadow XML element into string fields. create builds the reader
 * around an element and runs parse with the owner context. readOption maps each recognised
 * attribute name to its field and stores the unquoted text, and any other name goes to the
 * superclass. onReleased releases every stored string and clears the fields.
 */
package formula;

final class OuterShadow extends ShapeOptionReader {

  /**
   * Each field stays null until its attribute is read, and then holds the text as given, with no
   * numeric conversion.
   */
  private StringValue alignment = null;
  private StringValue blurRadius = null;
  private StringValue direction = null;
  private StringValue distance = null;
  private StringValue endAlpha = null;
  private StringValue endPosition = null;
  private StringValue fadeDirection = null;
  private StringValue skewX = null;
  private StringValue skewY = null;
  private StringValue rotateWithShape = null;
  private StringValue startAlpha = null;
  private StringValue startPosition = null;
  private StringValue scaleX = null;
  private StringValue scaleY = null;


  @Override
  public final void onReleased() {
    // Each field is released and then set to null, so a second call finds nothing left to release.
    if (this.alignment != null) {
      this.alignment.release();
      this.alignment = null;
    }
    if (this.blurRadius != null) {
      this.blurRadius.release();
      this.blurRadius = null;
    }
    if (this.direction != null) {
      this.direction.release();
      this.direction = null;
    }
    if (this.distance != null) {
      this.distance.release();
      this.distance = null;
    }
    if (this.endAlpha != null) {
      this.endAlpha.release();
      this.endAlpha = null;
    }
    if (this.endPosition != null) {
      this.endPosition.release();
      this.endPosition = null;
    }
    if (this.fadeDirection != null) {
      this.fadeDirection.release();
      this.fadeDirection = null;
    }
    if (this.skewX != null) {
      this.skewX.release();
      this.skewX = null;
    }
    if (this.skewY != null) {
      this.skewY.release();
      this.skewY = null;
    }
    if (this.rotateWithShape != null) {
      this.rotateWithShape.release();
      this.rotateWithShape = null;
    }
    if (this.startAlpha != null) {
      this.startAlpha.release();
      this.startAlpha = null;
    }
    if (this.startPosition != null) {
      this.startPosition.release();
      this.startPosition = null;
    }
    if (this.scaleX != null) {
      this.scaleX.release();
      this.scaleX = null;
    }
    if (this.scaleY != null) {
      this.scaleY.release();
      this.scaleY = null;
    }

  }


  /**
   * Private, so instances come only from create, which parses straight after construction.
   */
  private OuterShadow(XmlElement root) {
    super(root);
    this.alignment = null;
    this.blurRadius = null;
    this.direction = null;
    this.distance = null;
    this.endAlpha = null;
    this.endPosition = null;
    this.fadeDirection = null;
    this.skewX = null;
    this.skewY = null;
    this.rotateWithShape = null;
    this.startAlpha = null;
    this.startPosition = null;
    this.scaleX = null;
    this.scaleY = null;
  } // OuterShadow
  
  
  /**
   * The returned object is already parsed. The constructor takes only the element; owner goes to
   * parse.
   */
  public static OuterShadow create(XmlElement root, ShapeContext owner) {
    final OuterShadow shadow = new OuterShadow(root);
    shadow.parse(owner);
    return shadow;
  } // create

  
  @Override
  public final boolean readOption(LiteralValue token, ShapeContext context) {
    boolean done = true;
    // The chain covers fourteen names, for example blurRad for blurRadius and kx for skewX, and
    // done stays true for each of them.
    if (token.nameIs("algn")) {
      this.alignment = token.unquoted(true);
    } else if (token.nameIs("blurRad")) {
      this.blurRadius = token.unquoted(true);
    } else if (token.nameIs("dir")) {
      this.direction = token.unquoted(true);
    } else if (token.nameIs("dist")) {
      this.distance = token.unquoted(true);
    } else if (token.nameIs("endA")) {
      this.endAlpha = token.unquoted(true);
    } else if (token.nameIs("endPos")) {
      this.endPosition = token.unquoted(true);
    } else if (token.nameIs("fadeDir")) {
      this.fadeDirection = token.unquoted(true);
    } else if (token.nameIs("kx")) {
      this.skewX = token.unquoted(true);
    } else if (token.nameIs("ky")) {
      this.skewY = token.unquoted(true);
    } else if (token.nameIs("rotWithShape")) {
      this.rotateWithShape = token.unquoted(true);
    } else if (token.nameIs("stA")) {
      this.startAlpha = token.unquoted(true);
    } else if (token.nameIs("stPos")) {
      this.startPosition = token.unquoted(true);
    } else if (token.nameIs("sx")) {
      this.scaleX = token.unquoted(true);
    } else if (token.nameIs("sy")) {
      this.scaleY = token.unquoted(true);
    } else {
      // An unknown name leaves every field untouched and returns whatever the superclass reports.
      done = super.readOption(token, context);
    }
    return done;
  } // readOption
  
  
}
