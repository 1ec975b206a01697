/*
 * Response bean for a combined search. Its data holds one Item that groups match, bbs, article and
 * video lists, reusing GameMatch, Circle and the item classes nested in SearchInfoResult and
 * SearchVideoResult. Reaching a list takes two hops, getData().getData(), and each hop, as well as
 * each list, may be null.
 */
package com.aldano.game.server.entry;

import java.util.List;

public class SearchResult extends ResponseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Public as well as wrapped by accessors, so it can be read or replaced directly; both
         * paths act on the same field.
         */
        public Item data;

        public Item getData() {
            return data;
        }

        public void setData(Item data) {
            this.data = data;
        }

        /**
         * Any of the four lists may be absent and stay null, because nothing here fills in an
         * empty default.
         */
        public static class Item {
            private List<GameMatch> match;
            private List<Circle> bbs;
            private List<SearchInfoResult.Data.Item> articles;
            private List<SearchVideoResult.Data.Item> videos;

            public List<GameMatch> getMatch() {
                return match;
            }

            public void setMatch(List<GameMatch> match) {
                this.match = match;
            }

            public List<Circle> getBbs() {
                return bbs;
            }

            public void setBbs(List<Circle> bbs) {
                this.bbs = bbs;
            }

            public List<SearchInfoResult.Data.Item> getArticles() {
                return articles;
            }

            public void setArticles(List<SearchInfoResult.Data.Item> articles) {
                this.articles = articles;
            }

            public List<SearchVideoResult.Data.Item> getVideos() {
                return videos;
            }

            public void setVideos(List<SearchVideoResult.Data.Item> videos) {
                this.videos = videos;
            }
        }
    }
}
