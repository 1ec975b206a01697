/*
 * Groups integer constants into nested holders: states 1 to 3, errors 1024*1024+1 = 1048577 and
 * 1048578, and results 2097153 to 2097156, so no two groups overlap. Two single-method listener
 * interfaces each receive one such code.
 */
package com.aldano.sdk.core;

public class MessageCodes {
    public class StateCodes {
        public static final int STATE_IDLE = 0x01;
        public static final int STATE_LOADING = 0x02;
        public static final int STATE_DONE = 0x03;
    }

    public class ErrorCodes {
        public static final int ERROR_NETWORK = 1024 * 1024 + 1;
        public static final int ERROR_SERVER = 1024 * 1024 + 2;
    }

    public class ResultCodes {
        public static final int LOGIN_CODE = 1024 * 1024 * 2 + 1;
        public static final int REGISTER_CODE = 1024 * 1024 * 2 + 2;
        public static final int RESET_CODE = 1024 * 1024 * 2 + 3;
        public static final int BIND_CODE = 1024 * 1024 * 2 + 4;

    }

    public interface StatusListener {
        void onCode(int code);
    }

    public interface CodeListener {
        void onCode(int code);
    }

}
