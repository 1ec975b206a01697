/*
 * Reads channel information stored as a JSON object in an APK's signing block. getRaw fetches the
 * payload string through PayloadReader, getMap parses it into string pairs, and get separates the
 * channel entry from the rest to build a ChannelInfo. Each step returns null when the step before
 * it yields nothing or when the JSON fails to parse.
 */
package com.meituan.android.walle;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelReader {
    public static final String CHANNEL_KEY = "channel";

    private ChannelReader() {
    }

    public static ChannelInfo get(File apkFile) {
        Map<String, String> pairs = getMap(apkFile);
        String channel;
        ChannelInfo result = null;
        if(pairs != null) {
            channel = pairs.get(CHANNEL_KEY);
            // Removing the channel key leaves only the extra entries in the map given to
            // ChannelInfo; channel is null if the key was absent.
            pairs.remove(CHANNEL_KEY);

            result = new ChannelInfo(channel, pairs);
        }

        return result;
    }

    public static Map<String, String> getMap(File apkFile) {
        String payload = getRaw(apkFile);

        Map<String, String> result = null;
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
                result = null;
            }
        }

        return result;
    }

    // Reads the payload stored under this ID in the APK signing block.
    public static String getRaw(File apkFile) {
        return PayloadReader.getString(apkFile, 1903654775);
    }
}
