package formula;

public enum LightRigType {
    _lt_balance,
    _lt_bright_room,
    _lt_chilly,
    _lt_contrasting,
    _lt_flat,
    _lt_flood,
    _lt_freezing,
    _lt_glow,
    _lt_harsh,
    _lt_morning,
    _lt_soft,
    _lt_sunrise,
    _lt_sunset,
    _lt_three_point,
    _lt_two_point;
}
