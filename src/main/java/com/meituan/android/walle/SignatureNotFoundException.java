package com.meituan.android.walle;

/**
 * The APK has no signing block (it was signed with v1 only, or is no APK).
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
