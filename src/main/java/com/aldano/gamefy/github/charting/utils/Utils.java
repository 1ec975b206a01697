package com.aldano.gamefy.github.charting.utils;



public class Utils {
}
