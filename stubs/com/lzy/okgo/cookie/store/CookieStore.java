// Stand-in for OkGo 3 (com.lzy.net:okgo, which no registry serves), written on OkHttp: where cookies are kept, per host.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
