/*
 * Declares a package-private class with no fields or methods.
 */
package com.quamevio.insession;

class EmptyStub {
}
