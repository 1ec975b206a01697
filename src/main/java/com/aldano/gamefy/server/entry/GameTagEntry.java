/*
 * Groups four lists of Game.Tag, named feature, type, company and status, into one serializable
 * holder. Each setter keeps the caller's list reference and each getter returns it, or null until
 * set.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class GameTagEntry implements Serializable{

    /**
     * Java serialization of this holder also needs Game.Tag and the stored List implementations to
     * be serializable.
     */
    private   List<Game.Tag> feature;
    private   List<Game.Tag> type;
    private   List<Game.Tag> company;
    private   List<Game.Tag> status;

    public List<Game.Tag> getFeature() {
        return feature;
    }

    public void setFeature(List<Game.Tag> feature) {
        this.feature = feature;
    }

    public List<Game.Tag> getCompany() {
        return company;
    }

    public void setCompany(List<Game.Tag> company) {
        this.company = company;
    }

    public List<Game.Tag> getType() {
        return type;
    }

    public void setType(List<Game.Tag> type) {
        this.type = type;
    }

    public List<Game.Tag> getStatus() {
        return status;
    }

    public void setStatus(List<Game.Tag> status) {
        this.status = status;
    }
}
