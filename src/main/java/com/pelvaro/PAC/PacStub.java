/*
 * Empty package-private class with no members or behaviour.
 */
package com.pelvaro.PAC;

class PacStub {
}
