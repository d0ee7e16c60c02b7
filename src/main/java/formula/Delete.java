/*
 * Reads the val attribute into the public deleted flag through XmlUtils.parseBoolean, then
 * releases the string. deleted is false until parse sets it.
 */
package formula;

final class Delete extends ValueElement2 {
  public boolean deleted = false;

  private Delete(XmlElement element) {
    super(element);
    this.deleted = false;
  }

  @Override
  public final void onReleased() {}

  public static Delete parse(XmlElement element) {
    Delete delete = new Delete(element);
    ValueHolder valueHolder1 = new ValueHolder();
    element.getAttributeValue("val", valueHolder1);
    StringValue stringValue = (StringValue)valueHolder1.take();
    boolean bool = XmlUtils.parseBoolean(stringValue);
    delete.deleted = bool;
    if (stringValue != null) {
      stringValue.release();
    } 
    return delete;
  }
}
