package com.aldano.gamefy.github.charting.components;



public class YAxis {
}
