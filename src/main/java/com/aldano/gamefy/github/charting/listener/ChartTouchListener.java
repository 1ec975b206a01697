package com.aldano.gamefy.github.charting.listener;



public class ChartTouchListener {
}
