/*
 * Looks up the device's last known position when constructed. It checks every enabled location
 * provider and keeps the fix with the smallest reported accuracy radius. putInto writes longitude
 * and latitude as strings. No new fix is requested; only cached last-known locations are read.
 */
package device.info;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.api.service.SessionConfig;
import app.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * @description: 位置相关的字段
 */

public final class LocationInfo {
    public Double longitude;   //经度
    public Double latitude;    //纬度

    public LocationInfo() {
        // These 0.0 defaults stay when no provider has a cached fix, and putInto then writes
        // "0.0".
        longitude = 0.0;
        latitude = 0.0;
        refreshLocation();
    }

    /**
     * 找出最好的位置，作为返回值
     */
    public final Location findBestLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // true restricts the list to enabled providers. An empty list leaves location null.
        List<String> providers = lm.getProviders(true);
        Location location = null;
        for (String tempProviderStr : providers) {
            Location tempLoc = lm.getLastKnownLocation(tempProviderStr);
            if (tempLoc != null) {
                if (location != null) {
                    // A smaller accuracy value is a tighter radius. For example, 20 beats 50. On a
                    // tie the earlier provider's fix is kept.
                    if (tempLoc.getAccuracy() < location.getAccuracy()) {// 精度越小精度越高
                        location = tempLoc;
                    }
                } else {
                    location = tempLoc;
                }
            }
        }
        return location;
    }

    public void refreshLocation() {
        Location location = findBestLocation(SessionConfig.getInstance().getContext());
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        } else {
            // This is logged whenever no enabled provider returned a last known location, whatever
            // the cause.
            Logger.log("No Location Permission ");
        }
    }

    public void putInto(Map<String, Object> map) {
        // String.valueOf on a Double gives decimal text such as "0.0".
        map.put("local_lon", String.valueOf(longitude));     //经度
        map.put("local_lat", String.valueOf(latitude));     //纬度
    }

}
