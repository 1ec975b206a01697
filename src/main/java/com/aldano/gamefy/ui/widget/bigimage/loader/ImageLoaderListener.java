package com.aldano.gamefy.ui.widget.bigimage.loader;



public interface ImageLoaderListener {
}
