/*
 * Builds signed request parameters. getSign turns a map into a sorted query-like string that ends
 * in the secret, and MDString hashes that string to uppercase MD5 hex. generationParams puts the
 * hash into the map under "sign", then copies every non-null value, URL-encoded, into an
 * HttpParams. The signature covers the entries present before "sign" is added, while the sent
 * parameters also include "sign" itself.
 */
package com.aldano.gamefy.server.net;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignRequestParams {
    private static SignRequestParams api = null;

    private SignRequestParams() {

    }

    public void init() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static SignRequestParams ins() {
        if (api == null) {
            api = new SignRequestParams();
        }
        return api;
    }

    /**
     * Hashes the UTF-8 bytes of str with MD5 and returns 32 uppercase hex characters; it returns
     * null when no MD5 digest can be obtained.
     */
    public static String MDString(String str) {
        String result = null;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        byte[] srcBytes = null;
        try {
            srcBytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] resultBytes = messageDigest.digest(srcBytes);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < resultBytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, and %02x pads to two
            // digits, so byte 10 becomes "0a" rather than "a" and is later uppercased to "0A".
            int front = resultBytes[i] & 0xFF;
            sb.append(String.format("%02x", front));
        }
        result = sb.toString();

        return result.toUpperCase();
    }

    /**
     * Each kept entry becomes key=encodedValue&, the entries are sorted case-insensitively as
     * whole strings and joined, and "key=" plus the secret is appended; for example {b=2, a=x y}
     * with secret S gives "a=x+y&b=2&key=S".
     */
    public static String getSign(Map<String, Object> map, String secret) {

        ArrayList<String> list = new ArrayList<>();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {

                // Null or blank values are left out of the signed string; generationParams
                // skips null values but still sends blank ones.
                if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString().trim())) {
                    list.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8") + "&");

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int size = list.size();
        String[] arrayToSort = list.toArray(new String[size]);
        Arrays.sort(arrayToSort, String.CASE_INSENSITIVE_ORDER);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(arrayToSort[i]);
        }
        String result = sb.toString();
        result += "key=" + secret;
        return result;
    }


    public static HttpParams generationParams(HashMap<String, Object> params, String secret, boolean isaddkey) {
        if (isaddkey) {
            String sign = MDString(getSign(params, secret));
            // Writes the signature back into the caller's map, so the map passed in is changed and
            // afterwards holds "sign".
            params.put("sign", sign);
        }


        List<String> arrayList = new ArrayList<>();
        arrayList.clear();
        //获取map的键值
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            arrayList.add(entry.getKey());
        }

        HttpParams httpParams = new HttpParams();
        for (String key : arrayList) {
            if (params.get(key) == null) {
                continue;
            }
            try {
                // Each value goes through String.valueOf and URL encoding before it is stored, so
                // "x y" is stored as "x+y".
                httpParams.put(key, URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return httpParams;
    }


}
