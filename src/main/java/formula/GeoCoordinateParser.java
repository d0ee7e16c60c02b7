/*
 * Reads the lat, lon and rev attributes of an XML element into string fields and passes every
 * other attribute to the parent reader. The constructor is private, so instances come only from
 * create, which runs parse with the shared ShapeContext before returning. readOption deals with
 * one attribute per call. It returns true for the three names it knows and the parent's result for
 * any other. onReleased releases whichever of the three strings were set and nulls them.
 */
package formula;

final class GeoCoordinateParser extends ShapeOptionReader {

	private StringValue latitude = null;
	private StringValue longitude = null;
	private StringValue reverseValue = null;

	private GeoCoordinateParser(XmlElement xmlelement) {
		super(xmlelement);
		latitude = null;
		longitude = null;
		reverseValue = null;
	}

	@Override
	public final void onReleased() {
		if (latitude != null) {
			latitude.release();
			latitude = null;
		}
		if (longitude != null) {
			longitude.release();
			longitude = null;
		}
		if (reverseValue != null) {
			reverseValue.release();
			reverseValue = null;
		}
	}

	public static GeoCoordinateParser create(
			XmlElement xmlelement,
			ShapeContext sharedstate) {
		GeoCoordinateParser geocoordinateparser = new GeoCoordinateParser(
				xmlelement);
		// Parsing is finished before the caller gets the object, so the fields already hold
		// whatever attributes were found.
		geocoordinateparser.parse(sharedstate);
		return geocoordinateparser;
	}

	@Override
	public final boolean readOption(LiteralValue xmlattribute, ShapeContext sharedstate) {
		boolean flag = true;
		if (xmlattribute.hasName("lat")) {
			latitude = xmlattribute.unquoted(true);
		} 
		else if (xmlattribute.hasName("lon")) {
			longitude = xmlattribute.unquoted(true);
		} 
		else if (xmlattribute.hasName("rev")) {
			reverseValue = xmlattribute.unquoted(true);
		} 
		else {
			// Unknown attribute names go to ShapeOptionReader, and its verdict becomes this call's
			// result.
			flag = super.readOption(xmlattribute, sharedstate);
		}
		return flag;
	}
}
