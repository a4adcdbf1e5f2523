/*
 * Turns a resource name into its integer id at run time, searched in the running app's package, so
 * SDK code can reach layouts, views, drawables and styles without compiled R references; each
 * public method fixes one resource type.
 */
package com.xz.gamesdk.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package (names in config/KR).
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Android returns 0 when no resource of this name and type exists in the app's package, so
        // a misspelt or unmerged name gives 0, not an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
