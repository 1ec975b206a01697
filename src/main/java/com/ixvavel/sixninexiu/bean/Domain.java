/*
 * Holds two Strings, video_domain and video_flow, and keeps the underscore names in both the
 * fields and the accessors. Values are stored and returned unchanged, with no URL validation.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class Domain implements Serializable {

    private String video_domain;
    private String video_flow;

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }
}
