/*
 * Receives a command and its data from a peer and returns an authentication state.
 */
package com.quamevio.viewer.Authentication;

public interface AuthHandler {
   AuthState authenticate(String command, String data);
}
