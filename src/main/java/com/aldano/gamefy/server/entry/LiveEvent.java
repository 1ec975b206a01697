/*
 * Response wrapper with a status string and a list of DataEntity, each holding a name, a picture,
 * an h5_value string and a long end_time. Nested entries are Serializable, so the list serializes
 * whole.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class LiveEvent implements Serializable {

    private List<DataEntity> data;
    private String status;

    public List<DataEntity> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public static class DataEntity implements Serializable {

        private long end_time;
        private String h5_value;
        private String name;
        private String pic;

        public long getEnd_time() {
            return end_time;
        }

        public String getH5_value() {
            return h5_value;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
