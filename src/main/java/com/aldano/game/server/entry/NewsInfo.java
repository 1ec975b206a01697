/*
 * Holds a list of news rows, null until assigned, each with ids, status and type ints, timestamps,
 * three separate headpic fields, tags text and click and comment counts; nothing here derives one
 * field from another.
 */
package com.aldano.game.server.entry;

import java.util.List;

public class NewsInfo {

    public List<ListBean> list;

    public class ListBean {

        public long ctime;
        public int checkStatus;
        public String uuid;
        public String headpic2;
        public int aid;
        public String headpic3;
        public int isOnline;
        public String sources;
        public int typeId;
        public int type;
        public int uploadStatus;
        public String title;
        public int formType;
        public int solrtype;
        public long utime;
        public long _version_;
        public int clickNum;
        public String tags;
        public String headpic1;
        public int commentNum;
    }
}
