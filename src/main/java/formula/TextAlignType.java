package formula;

public enum TextAlignType {
    Tx_ALIGNLeft,
    Tx_ALIGNCenter,
    Tx_ALIGNRight,
    Tx_ALIGNJustify,
    Tx_ALIGNDistributed,
    Tx_ALIGNThaiDistributed,
    Tx_ALIGNJustifyLow;
}
