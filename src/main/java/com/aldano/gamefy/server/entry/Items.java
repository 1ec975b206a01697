/*
 * Groups a title with a list of Pentry entries, each carrying content, remark, type, position and
 * size. getItems chooses between two list fields, so a list given through setPentryList only shows
 * when items is null.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Items implements Serializable {

    private List<Pentry> items;
    private List<Pentry> pentryList;
    private String title;

    public List<Pentry> getItems() {
        // items wins whenever it is non-null, even when empty: with items = [] and pentryList
        // holding two entries, this returns the empty list; when both are null it returns null.
        return items != null ? items : pentryList;
    }

    public void setPentryList(List<Pentry> pentryList) {
        this.pentryList = pentryList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Pentry implements Serializable {

        private String content;
        private String remark;
        private int type;
        private int position;
        private String size;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
