package com.aldano.gamefy.utils;

public class ImageLoader {
}
