package com.aldano.gamefy.github.charting.listener;



public interface OnChartGestureListener {
}
