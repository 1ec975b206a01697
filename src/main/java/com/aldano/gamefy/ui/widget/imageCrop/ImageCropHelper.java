package com.aldano.gamefy.ui.widget.imageCrop;



public class ImageCropHelper {
}
