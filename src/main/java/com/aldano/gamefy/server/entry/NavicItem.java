/*
 * A serializable type declaring no fields or methods.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class NavicItem implements Serializable {
}
