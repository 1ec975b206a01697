/*
 * Enumerates three scroll states: stopped, moving up and moving down.
 */
package com.aldano.gamefy.ui.view;

public enum ScrollState {
    STOP, UP, DOWN
}
