/*
 * Callback that delivers a single text result.
 */
package app.sdk.listener;

public interface TextCallback {
    void onResult(String messageText);
}
