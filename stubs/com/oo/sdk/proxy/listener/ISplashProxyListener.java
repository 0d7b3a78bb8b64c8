// Stand-in for the ad framework's splash listener (nothing calls it).
package com.oo.sdk.proxy.listener;

public interface ISplashProxyListener {
}
