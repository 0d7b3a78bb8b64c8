// Stand-in for the ad framework's init result listener.
package com.oo.sdk.proxy.listener;

public interface IInitSDKListener {
    void onInitSuccess();
}
