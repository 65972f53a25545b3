/*
 * Resolves resource IDs by name and type inside the app's own package, so SDK code can find
 * layouts, views and strings without generated R constants.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name at run time.
 */
public class XResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers get
        // that 0 as is.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
