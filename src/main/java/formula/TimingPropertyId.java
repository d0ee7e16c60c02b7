/*
 * Maps sparse timing property codes to enum constants; fromValue scans them in declaration order.
 */
package formula;

public enum TimingPropertyId {
	TL_TPID_Display             (2),
	TL_TPID_MasterPos           (5),
	TL_TPID_SlaveType           (6),
	TL_TPID_EffectID            (9),
	TL_TPID_EffectDir           (10),
	TL_TPID_EffectType          (11),
	TL_TPID_AfterEffect         (13),
	TL_TPID_SlideCount          (15),
	TL_TPID_TimeFilter          (16),
	TL_TPID_EventFilter         (17),
	TL_TPID_HideWhenStopped     (18),
	TL_TPID_GroupID             (19),
	TL_TPID_EffectNodeType      (20),
	TL_TPID_PlaceholderNode     (21),
	TL_TPID_MediaVolume         (22),
	TL_TPID_MediaMute           (23),
    TL_TPID_ZoomToFullScreen    (26);
	
	private final int value;
	
	TimingPropertyId(int value) {
		this.value = value;
	}
	
	public static TimingPropertyId fromValue(int value) {
		
        for (TimingPropertyId v : TimingPropertyId.values()) {
            if (v.value == value) return v;
        }
        // Unlisted codes such as 1, 3 or 24 fall back to the display property. After the lookup,
        // such a code cannot be told apart from a real display code.
        return TL_TPID_Display;
    }
}
