/*
 * Declares no fields or methods.
 */
package formula;

final class ErrorTypeSwitchMaps {
}
