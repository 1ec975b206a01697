package com.aldano.gamefy.ui.widget.imagepick.bean;



public class ImageItem {
}
