package com.aldano.gamefy.ui.widget.recycler;



public class ScaleLayoutMatchManager {
}
