package com.ixvavel.sixninexiu.http.sylario.callback;

public interface GiftCollectCallback {
}
