/*
 * Adds nothing to BaseViewerListener; it only gives that type this name.
 */
package com.quamevio.insession;

public interface ViewerListener extends BaseViewerListener {
}
