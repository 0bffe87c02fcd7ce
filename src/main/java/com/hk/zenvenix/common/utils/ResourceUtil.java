package com.hk.zenvenix.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Looks resources up by name in the app's own package. A name that is not found gives the id 0.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    private static int getId(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getLayoutId(String name) {
        return getLayoutId(Utils.getApp(), name);
    }

    /**
     * The id of a view declared with @+id/name.
     */
    public static int getComponentId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /**
     * The text of a string resource; "" when there is none of that name.
     */
    public static String getString(String name) {
        Context context = Utils.getApp();
        int id = getStringId(context, name);
        if (id == 0) {
            return "";
        }
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * The colour value (not the id) of a colour resource; 0 when there is none of that name.
     */
    public static int getColor(String name) {
        Context context = Utils.getApp();
        int id = getId(context, name, "color");
        if (id == 0) {
            return 0;
        }
        try {
            return ContextCompat.getColor(context, id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * The view under root whose id has this name; null when there is none.
     */
    public static View getWidgetView(View root, String idName) {
        if (root == null) {
            return null;
        }
        int id = getComponentId(root.getContext(), idName);
        return id == 0 ? null : root.findViewById(id);
    }
}
