/*
 * Holds four strings, content, image, title and url, as a serializable record with plain getters
 * and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ShareInfo implements Serializable {

    /**
     * Each field reads null until its setter runs, so callers building text from them must handle
     * null; string concatenation would insert the word "null".
     */
    private String content;
    private String image;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
