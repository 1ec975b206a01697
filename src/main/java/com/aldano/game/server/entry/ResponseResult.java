/*
 * Base bean for network responses: it implements Serializable with a fixed serialVersionUID and
 * holds one int status, and subclasses add their own data field. ResultStatus lists the numeric
 * codes that a status may be compared against, and only OK has a stated meaning.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

/**
 * 网络请求返回数据实体基类
 */
public class ResponseResult implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible field changes; changing it
     * makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 7386101989354922441L;

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * that can be used as switch labels; each name gives only its number.
     */
    public interface ResultStatus {
        int OK = 200;
        int STATUS_300 = 300;
        int STATUS_403 = 403;
        int STATUS_404 = 404;
        int STATUS_1001 = 1001;
        int STATUS_1002 = 1002;
        int STATUS_1003 = 1003;
        int STATUS_1004 = 1004;
        int STATUS_1005 = 1005;
        int STATUS_1006 = 1006;
        int STATUS_1007 = 1007;
        int STATUS_1008 = 1008;
        int STATUS_1009 = 1009;
        int STATUS_1010 = 1010;
        int STATUS_1011 = 1011;
        int STATUS_1012 = 1012;
        int STATUS_1013 = 1013;
        int STATUS_1014 = 1014;
        int STATUS_1015 = 1015;
        int STATUS_2001 = 2001;
        int STATUS_2002 = 2002;
        int STATUS_2003 = 2003;
        int STATUS_2004 = 2004;
        int STATUS_2005 = 2005;
        int STATUS_2006 = 2006;
        int STATUS_2007 = 2007;
        int STATUS_4001 = 4001;
        int STATUS_4002 = 4002;
        int STATUS_4003 = 4003;
        int STATUS_4004 = 4004;
        int STATUS_4005 = 4005;
        int STATUS_4006 = 4006;
        int STATUS_5001 = 5001;
        int STATUS_5002 = 5002;
        int STATUS_6001 = 6001;
        int STATUS_6002 = 6002;
        int STATUS_6003 = 6003;
        int STATUS_6004 = 6004;
        int STATUS_6005 = 6005;
        int STATUS_6006 = 6006;
        int STATUS_6007 = 6007;
        int STATUS_6008 = 6008;
    }

    /**
     * Defaults to 0 when unset, and 0 matches no ResultStatus constant, so a missing status never
     * reads as OK.
     */
    private int status;//状态里返回值 200时请求成功

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
