/*
 * Receives the outcome of SDK initialisation; the tests wait for EventResult.SUCCESS.
 */
package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

public interface InitCallback {
    void onInitialized(EventResult result);
}
