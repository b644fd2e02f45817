package com.ce.android.base.app.util.brand;

/**
 * What sets one brand's app apart from another's: its client, its login flow and which
 * features and variants it shows.
 */
public interface IBrandProperties {

    /** DEFAULT opens sign-in first; HOME_SCREEN_FIRST opens the home screen and signs in from there. */
    enum LoginFlow {
        DEFAULT,
        HOME_SCREEN_FIRST
    }

    String getClientId();

    LoginFlow getLoginFlow();
}
