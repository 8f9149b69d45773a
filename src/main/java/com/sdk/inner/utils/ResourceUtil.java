/*
 * Looks up resource ids by name and type in the app's own package, so SDK views, layouts, styles,
 * strings and drawables can be found without generated R constants.
 */
package com.sdk.inner.utils;

import android.content.Context;

/** The app's resources looked up by name (0 when there is none). */
public class ResourceUtil {

    /**
     * getIdentifier returns 0 when no resource has this name and type, so callers must check for 0
     * before using the id.
     */
    private static int getResID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResID(context, name, "id");
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResID(context, name, "layout");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResID(context, name, "style");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResID(context, name, "string");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResID(context, name, "drawable");
    }
}
