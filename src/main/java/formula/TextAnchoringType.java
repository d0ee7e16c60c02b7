package formula;

public enum TextAnchoringType {
    _etat_top,
    _etat_top_centered,
    _etat_middle,
    _etat_middle_centered,
    _etat_bottom,
    _etat_bottom_centered;
}
