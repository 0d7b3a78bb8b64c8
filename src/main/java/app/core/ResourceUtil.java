/*
 * Looks up resource ids by name and type at run time, and uses them to load strings, layouts and
 * drawables.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

public final class ResourceUtil {

    public static int getResourceId(Context context, String name, String type) {
        String sdkPackage = "com.meta.h5game";
        // When this app's package name has the prefix and suffix tested here, names are resolved
        // in the fixed package held by sdkPackage rather than in the app's own package.
        if (context.getPackageName().startsWith("com.game233") && context.getPackageName().endsWith(".meta")) {
            return context.getResources().getIdentifier(name, type, sdkPackage);
        }
        // getIdentifier returns 0 for an unknown name, and the loaders below then fail with
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }


    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static String getStringValue(Context context, String name) {
        return context.getString(getResourceId(context, name, "string"));
    }

    public static View inflateLayout(Context context, String name) {
        // With a null root, the layout's root layout parameters are not applied until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(getLayoutId(context, name), null);
    }


    public static String getFormattedString(Context context, String name, Object param) {
        return context.getString(getStringId(context, name), param);
    }


    public static Drawable getDrawable(Context context, String name) {
        int sdk = Build.VERSION.SDK_INT;

        // Context.getDrawable exists from API 21. Older releases use the Resources call, which
        // applies no theme.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(getDrawableId(context, name));
        }
        return context.getResources().getDrawable(getDrawableId(context, name));
    }


}
