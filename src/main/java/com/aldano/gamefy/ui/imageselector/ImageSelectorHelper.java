package com.aldano.gamefy.ui.imageselector;



public class ImageSelectorHelper {
}
