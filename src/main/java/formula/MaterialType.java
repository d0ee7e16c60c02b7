package formula;

public enum MaterialType {
    _mt_clear,
    _mt_dark_edge,
    _mt_flat,
    _mt_matte,
    _mt_metal,
    _mt_plastic,
    _mt_powder,
    _mt_soft_edge,
    _mt_translucent_powder,
    _mt_warm_matte;
}
