package com.aldano.gamefy.logic;

public class ImagePickerManager {
}
