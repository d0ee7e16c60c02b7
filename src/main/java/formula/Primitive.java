package formula;

/**
 * What a record hands out as its header (getPrimitive) and takes back in apply. BorderBase, the
 * 8-byte record header, is the one kind.
 */
abstract class Primitive extends DocumentLayoutHelper {
}
