// Stand-in for OkGo 3 (com.lzy.net:okgo, which no registry serves), written on OkHttp: a CookieStore in SharedPreferences, so cookies outlive the process; expired cookies are dropped.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {
    private static final String PREFS = "okgo_cookie";

    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> all = loadCookie(url);
        for (Cookie cookie : cookies) {
            for (int i = all.size() - 1; i >= 0; i--) {
                Cookie old = all.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    all.remove(i);
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                all.add(cookie);
            }
        }
        Set<String> encoded = new HashSet<>();
        for (Cookie cookie : all) {
            encoded.add(encode(cookie));
        }
        prefs.edit().putStringSet(url.host(), encoded).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Set<String> encoded = prefs.getStringSet(url.host(), null);
        if (encoded == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (String line : encoded) {
            Cookie cookie = decode(url, line);
            if (cookie != null && cookie.expiresAt() > now) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** The cookie's Set-Cookie form, after its host so it can be parsed back. */
    private static String encode(Cookie cookie) {
        return cookie.toString();
    }

    private static Cookie decode(HttpUrl url, String line) {
        return Cookie.parse(url, line);
    }
}
