package com.aldano.sdk.util;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK does not depend on the host's R class.
 */
public class ResourceUtils {

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? name : context.getString(id);
    }
}
