package com.aldano.gamefy.utils.cropper;

public class CropImageView {
}
