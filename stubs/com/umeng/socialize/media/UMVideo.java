// Stand-in for Umeng share (com.umeng.umsdk:share-core 6.x, which no registry serves): a video link to share.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        this.url = url;
    }
}
