/*
 * Enum constants declared in the order DEVELOP, DEBUG, PUBLISH, so their ordinals are 0, 1 and 2.
 */
package com.aldano.gamefy.server.net;

public enum NetworkHost {
    DEVELOP,
    DEBUG,
    PUBLISH
}
