package com.aldano.gamefy.ui.widget.imagepick.bean;

import java.io.Serializable;

/**
 * A picked picture, as handed between the picker and crop screens: its file path.
 */
public class ImageItem implements Serializable {

    public String path;

    /** A picture on the server: its address, with isFromNet set. */
    public String url;

    public boolean isFromNet;
}
