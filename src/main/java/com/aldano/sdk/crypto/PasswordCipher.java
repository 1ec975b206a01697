package com.aldano.sdk.crypto;

import android.util.Base64;

import com.aldano.sdk.util.LogUtils;
import com.aldano.sdk.util.Md5Utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords before they are sent: AES/CBC/PKCS5Padding, Base64 without line breaks. The
 * key is the MD5 of the app id and the second value; the IV is given, or the first 16 characters
 * of the MD5 of the second value. An empty string means the password could not be encrypted.
 */
public class PasswordCipher {

    public static String encrypt(String password, String appId, String childId) {
        return encrypt(password, Md5Utils.hashString(childId).substring(0, 16), appId, childId);
    }

    public static String encrypt(String password, String initVector, String appId, String secondKey) {
        if (password == null || initVector == null || initVector.length() < 16) {
            return "";
        }
        try {
            byte[] key = Md5Utils.hashString(appId + secondKey).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            byte[] iv = initVector.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.error("encrypt failed", e);
            return "";
        }
    }
}
