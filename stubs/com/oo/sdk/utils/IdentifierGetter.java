// Stand-in for the ad framework's resource lookup by name in the app's package.
package com.oo.sdk.utils;

import android.content.Context;

public class IdentifierGetter {

    public static int getLayoutIndentifier(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getIDIndentifier(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringIdentifier(Context context, String name) {
        return get(context, name, "string");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
