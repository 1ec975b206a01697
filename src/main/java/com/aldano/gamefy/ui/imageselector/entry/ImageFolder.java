/*
 * Holds a display name with a list of images and a list of videos. FolderLoader fills one of the
 * two lists per folder and leaves the other empty.
 */
package com.aldano.gamefy.ui.imageselector.entry;

import com.aldano.gamefy.server.entry.EntityVideo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of the device's pictures (or videos) as the selector lists it.
 */
public class ImageFolder implements Serializable {

    private String name;
    private ArrayList<Image> images = new ArrayList<>();
    private ArrayList<EntityVideo> videos = new ArrayList<>();

    public ImageFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list and not a copy, and FolderLoader adds to it through this getter.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * There is no setter for videos, so they change only through the list this getter returns.
     */
    public ArrayList<EntityVideo> getVideos() {
        return videos;
    }
}
