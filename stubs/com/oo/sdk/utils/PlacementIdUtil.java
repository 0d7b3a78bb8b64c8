// Stand-in for the ad framework's placement lookup: one section of the placements file in assets.
package com.oo.sdk.utils;

import android.content.Context;

import com.oo.sdk.config.ConfigParser;

import java.util.Map;

public class PlacementIdUtil {

    public static Map<String, Object> getPlacements(Context context, String platform) {
        return ConfigParser.read(context).get(platform);
    }

    public static Map<String, Object> getOtherPlacements(Context context) {
        return getPlacements(context, "other");
    }
}
