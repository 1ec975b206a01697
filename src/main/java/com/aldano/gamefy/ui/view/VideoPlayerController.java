package com.aldano.gamefy.ui.view;



public class VideoPlayerController {
}
