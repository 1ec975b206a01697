package com.aldano.gamefy.ui.widget.video;



public interface VideoCallback {
}
