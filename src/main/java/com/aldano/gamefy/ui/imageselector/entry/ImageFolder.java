package com.aldano.gamefy.ui.imageselector.entry;



public class ImageFolder {
}
