/*
 * A serializable type that declares no fields or methods.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Room implements Serializable {



}
