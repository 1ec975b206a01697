package com.aldano.gamefy.github.charting.components;

/**
 * The horizontal axis of a chart, along its bottom.
 */
public class XAxis extends AxisBase {
}
