/*
 * Two-valued state, either active or inactive, carrying no further data.
 */
package formula;

public enum ActivationState {
	ACTIVE,
	INACTIVE
}
