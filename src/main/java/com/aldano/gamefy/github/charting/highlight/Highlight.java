package com.aldano.gamefy.github.charting.highlight;



public class Highlight {
}
