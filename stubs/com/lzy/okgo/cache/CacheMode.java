// Stand-in for OkGo 3 (com.lzy.net:okgo, which no registry serves), written on OkHttp: how a request uses the response cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST
}
