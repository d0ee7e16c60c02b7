/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.pelvaro.mdx;

public final class ProviderMarker
{
}
