package formula;

/**
 * An entry of CellStyleRecord's hyperlinks list; hasHyperlink only asks whether one stands at an index.
 */
final class HyperlinkEntry extends DocumentLayoutHelper {
}
