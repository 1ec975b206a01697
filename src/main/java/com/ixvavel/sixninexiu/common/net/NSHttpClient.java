package com.ixvavel.sixninexiu.common.net;

public class NSHttpClient {
}
