/*
 * A Serializable bean holding the tag list used for filtering videos. Code builds Tag objects
 * through their setters for name, typeId and checked, and setTagList replaces the whole list at
 * once rather than merging into it.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class VideoFilter implements Serializable {

    private List<Tag> tagList;

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public static class Tag implements Serializable {

        private String name;
        private int typeId;
        private boolean checked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
