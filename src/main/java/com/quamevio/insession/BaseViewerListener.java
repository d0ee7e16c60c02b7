package com.quamevio.insession;

/**
 * Base of the viewer listeners; it declares no members of its own.
 */
public interface BaseViewerListener {
}
