/*
 * Serializable holder that nests two counts: the list field wraps a ListEntity, which keeps a
 * CollectionCountEntity and an UnreadCountEntity, each with a single int conunt.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class CollectUnReader implements Serializable{
    /**
     * Reaching a count takes getList() and then getCollectionCount() or getUnreadCount(). Each
     * level is null until set, so an unchecked chain throws NullPointerException.
     */
    private ListEntity list;

    public ListEntity getList() {
        return list;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {
        private CollectionCountEntity collectionCount;
        private UnreadCountEntity unreadCount;

        public CollectionCountEntity getCollectionCount() {
            return collectionCount;
        }

        public void setCollectionCount(CollectionCountEntity collectionCount) {
            this.collectionCount = collectionCount;
        }

        public UnreadCountEntity getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(UnreadCountEntity unreadCount) {
            this.unreadCount = unreadCount;
        }

        /**
         * The two count classes have the same shape but are separate types, so one can't be
         * assigned where the other is expected.
         */
        public static class UnreadCountEntity implements Serializable{

            private int conunt;

            public int getConunt() {
                return conunt;
            }

            public void setConunt(int conunt) {
                this.conunt = conunt;
            }
        }

        public static class CollectionCountEntity implements Serializable{

            private int conunt;

            public int getConunt() {
                return conunt;
            }

            public void setConunt(int conunt) {
                this.conunt = conunt;
            }
        }
    }
}
