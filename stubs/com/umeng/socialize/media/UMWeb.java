// Stand-in for Umeng share (com.umeng.umsdk:share-core 6.x, which no registry serves): a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        this.url = url;
    }
}
