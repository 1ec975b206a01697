/*
 * Serializable holder whose single MSCountEntity carries two lists, one of BankInfoEntity and one
 * of LiveInfoEntity. Each item pairs an int id with a snake_case name string, and the classes only
 * store and return these values.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class BankLiveInfo implements Serializable{

    /**
     * The field name starts with capitals, and its accessors are getMSCount and setMSCount to
     * match.
     */
    private MSCountEntity MSCount;

    public MSCountEntity getMSCount() {
        return MSCount;
    }

    public void setMSCount(MSCountEntity MSCount) {
        this.MSCount = MSCount;
    }

    public static class MSCountEntity implements Serializable{
        private List<BankInfoEntity> BankInfo;
        private List<LiveInfoEntity> LiveInfo;

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show in this
         * object; it is null until set.
         */
        public List<BankInfoEntity> getBankInfo() {
            return BankInfo;
        }

        public void setBankInfo(List<BankInfoEntity> BankInfo) {
            this.BankInfo = BankInfo;
        }

        public List<LiveInfoEntity> getLiveInfo() {
            return LiveInfo;
        }

        public void setLiveInfo(List<LiveInfoEntity> LiveInfo) {
            this.LiveInfo = LiveInfo;
        }

        public static class LiveInfoEntity implements Serializable{

            private int id;
            private String live_type;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLive_type() {
                return live_type;
            }

            public void setLive_type(String live_type) {
                this.live_type = live_type;
            }
        }

        public static class BankInfoEntity implements Serializable{

            private int id;
            private String bank_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }
        }
    }
}
