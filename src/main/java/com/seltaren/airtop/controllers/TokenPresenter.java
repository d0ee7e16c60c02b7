/*
 * Defines a token view's callback receiving a token string, plus methods to add or remove that
 * view.
 */
package com.seltaren.airtop.controllers;

public interface TokenPresenter {
    public interface TokenView {
        void onTokenReceived(String token);
    }

    void addListener(TokenView view);
    void removeListener(TokenView view);
}
