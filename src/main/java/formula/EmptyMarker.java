package formula;

// Marker interface without members.
public interface EmptyMarker {

}
