package com.aldano.gamefy.ui.imageselector.loader;



public class FolderLoader {
}
