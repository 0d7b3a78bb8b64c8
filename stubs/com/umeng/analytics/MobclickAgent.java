// Stand-in for the analytics SDK's page tracking: the mode is accepted and nothing is sent.
package com.umeng.analytics;

public class MobclickAgent {

    /**
     * Only AUTO here; the real enum also has MANUAL and legacy modes.
     */
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
