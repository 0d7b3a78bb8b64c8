// Stand-in for the ad framework's insert ad listener.
package com.oo.sdk.proxy.listener;

public interface IInsertProxyListener {
    void onInsertShow();
    void onInsertClick();
    void onInsertClose();
    void onInsertShowFailed(int errCode, String errMsg);
}
