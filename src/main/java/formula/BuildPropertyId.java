/*
 * Maps integer build property codes to enum constants. fromValue scans the constants in
 * declaration order and returns the first one whose code matches.
 */
package formula;

public enum BuildPropertyId {
	TL_TBPID_UnknownPropertyList        (1),
	TL_TBPID_RuntimeContext             (2),
	TL_TBPID_MotionPathEditRelative     (3),
	TL_TBPID_ColorColorModel            (4),
	TL_TBPID_ColorDirection             (5),
	TL_TBPID_Override                   (6),
	TL_TBPID_PathEditRotationAngle      (7),
	TL_TBPID_PathEditRotationX          (8),
	TL_TBPID_PathEditRotationY          (9),
    TL_TBPID_PointsTypes                (10);

	
	
	private final int value;
	
	BuildPropertyId(int value) {
		this.value = value;
	}
	
	public static BuildPropertyId fromValue(int value) {
		
        for (BuildPropertyId v : BuildPropertyId.values()) {
            if (v.value == value) return v;
        }
        // Any code outside 1 to 10, such as 0 or 11, falls back to the unknown-property-list
        // constant rather than returning null.
        return TL_TBPID_UnknownPropertyList;
    }
	
}
