/*
 * Wraps a list of AnchorVideoHot entries in a nested data object. Callers reach the list through
 * getData().getRanklist() and must handle a null at either step, because both read null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoHotDatas implements Serializable {

    private AnchorVideoHotDatasData data;

    public AnchorVideoHotDatasData getData() {
        return data;
    }

    public void setData(AnchorVideoHotDatasData data) {
        this.data = data;
    }

    public static class AnchorVideoHotDatasData implements Serializable {

    
        private List<AnchorVideoHot> ranklist;

        public List<AnchorVideoHot> getRanklist() {
            return ranklist;
        }

        public void setRanklist(List<AnchorVideoHot> ranklist) {
            this.ranklist = ranklist;
        }
}
}
