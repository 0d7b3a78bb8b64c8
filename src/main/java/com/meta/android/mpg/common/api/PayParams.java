/*
 * Handed to the game in onPay; the game answers by filling in its order map.
 */
package com.meta.android.mpg.common.api;

import java.util.HashMap;

public interface PayParams {
    void fill(HashMap<String, String> params);

    void timeout();
}
