package com.meituan.android.walle;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class d {
    public static final String a = "channel";

    private d() {
    }

    /**
     * Returns null when the signing block has no payload or the payload isn't valid JSON. The
     * channel may be null if the key is absent.
     */
    public static c a(File apkFile) {
        c channelInfo = null;
        Map pairs = b(apkFile);
        String channel;
        c result = channelInfo;
        if(pairs != null) {
            channel = (String)pairs.get(a);
            // Removing the channel key means the map passed on holds only the extra pairs.
            pairs.remove(a);

            channelInfo = new c(channel, pairs);
            result = channelInfo;
        }

        return result;
    }

    public static Map<String, String> b(File apkFile) {
        Object emptyResult = null;

        String payload = c(apkFile);

        Object result = emptyResult;
        if(payload != null) {
            try {
                JSONObject json = new JSONObject(payload);
                Iterator keys = json.keys();
                HashMap pairs = new HashMap();

                String key;
                while(keys.hasNext()) {
                    key = keys.next().toString();
                    pairs.put(key, json.getString(key));
                }

                result = pairs;
            } catch (JSONException e) {
                e.printStackTrace();
                result = emptyResult;
            }
        }

        return (Map)result;
    }

    // Reads the payload stored under this ID in the APK signing block.
    public static String c(File apkFile) {
        return f.a(apkFile, 1903654775);
    }
}
