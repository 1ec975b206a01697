/*
 * Empty public class; it holds no fields, constructors or methods.
 */
package com.aldano.gamefy.ui.view;

public class PlaceholderTwo {
}
