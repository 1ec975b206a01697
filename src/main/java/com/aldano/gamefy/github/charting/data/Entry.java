package com.aldano.gamefy.github.charting.data;



public class Entry {
}
