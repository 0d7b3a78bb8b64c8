// Stand-in for the ad framework's config: reads assets/ad_placements.json (sections by ad platform,
// plus "other" with the channel, the full-video cool-down in ms and the full-to-reward switch).
package com.oo.sdk.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oo.sdk.utils.PlacementIdUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ConfigParser {

    private static ConfigParser instance;

    private final Map<String, Object> other;

    private ConfigParser(Map<String, Object> other) {
        this.other = other;
    }

    public static ConfigParser getInstance() {
        if (instance == null) {
            instance = new ConfigParser(PlacementIdUtil.getOtherPlacements(RGlobal.getContext()));
        }
        return instance;
    }

    public boolean isSwitchFullRewardAD() {
        return Boolean.TRUE.equals(other.get("switch_full_reward"));
    }

    public long getVideoCoolTime() {
        return ((Number) other.get("video_cool_time")).longValue();
    }

    public static Map<String, Map<String, Object>> read(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("ad_placements.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<Map<String, Map<String, Object>>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
