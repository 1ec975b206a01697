package com.aldano.gamefy.ui.widget.imagepick.bean;

import java.io.Serializable;

/**
 * A picked picture, as handed between the picker and crop screens: its file path.
 */
public class ImageItem implements Serializable {

    public String path;
}
