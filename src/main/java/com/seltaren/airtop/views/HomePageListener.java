package com.seltaren.airtop.views;

/**
 * Home Page Listener Interface with corresponding views events
 */
public interface HomePageListener {

    /**
     * Enum ViewEvent
     */
    public enum ViewEvent {
        /**
         * Passed to handleViewEvent with optional string extras. CHANGE_VIEW is sent with a
         * ScreenType name.
         */
        AUTH_CODE, SAML_TOKEN, SAML_FAILURE, CHANGE_VIEW, LOGIN, PROGRESS_UPDATE, FAILURE;
    }

    /**
     * Event Handler
     *
     * @param eventObj
     *            view event
     * @param extras
     *            additional info parameters
     */
    void handleViewEvent(ViewEvent eventObj, String... extras);

    /**
     * Called by the host to return to the home page.
     */
    void showHomePage();

	void showSignIn();
}
