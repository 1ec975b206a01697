package com.aldano.gamefy.ui.widget.bigimage;



public class BigImageConfig {
}
