package formula;

/**
 * The key ShapePropertyList.findEntry takes. The base list keeps its entries in table order only,
 * so it finds none by key.
 */
class PropertyKey {
}
