/*
 * Plain mutable holder: callers read and write the public fields directly, and nothing here checks
 * or clears them.
 */
package ru.velralin.browser.session;

/**
 * State of the current browsing session: incognito mode and the login form last submitted by a
 * page (its action, its page url and the filled values as JSON), which the save password dialog
 * offers to store.
 */
public class SessionSettings {

    public boolean incognito;

    /** Set while incognito may not be switched on, e.g. in child mode. */
    public boolean incognitoDisabled;

    public String actionUrl;
    public String originUrl;
    public String payloadJson;

    /**
     * Returns the same value as the public incognitoDisabled field.
     */
    public boolean isIncognitoDisabled() {
        return incognitoDisabled;
    }
}
