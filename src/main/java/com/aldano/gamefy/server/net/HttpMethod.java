/*
 * HttpUtils.connected sends GET with the parameters in the query string and any other value as a
 * form POST.
 */
package com.aldano.gamefy.server.net;

public enum HttpMethod {
    GET,
    POST
}
