/*
 * Callbacks reporting login, errors, active-state changes, logout, close and reset.
 */
package app.sdk.listener;

public interface StateListener {

    void onLogin();

    void onError(String errorText);

    void onState(boolean stateActive);

    void onLogout();

    void onClose();

    void onReset();
}
