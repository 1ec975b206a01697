package com.sylario.sdk.net.client;

/**
 * The HTTP methods the SDK's requests use; the name is sent as the request method.
 */
public enum HttpMethod {
    GET, POST
}
