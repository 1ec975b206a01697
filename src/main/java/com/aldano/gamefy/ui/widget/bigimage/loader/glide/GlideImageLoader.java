package com.aldano.gamefy.ui.widget.bigimage.loader.glide;



public class GlideImageLoader {
}
