/*
 * Checks login input locally and returns 200 or the matching LoginErrorCode value.
 */
package com.ixvavel.sixninexiu.login;

import android.annotation.SuppressLint;
import android.text.TextUtils;

@SuppressLint("InlinedApi")
public class LoginValidator{
    //return errorcode or 200 success
    public static int checkLoginCode(String username,String pwd){
        int returnCode = 200;
        // Checks run in order and the first failure wins, e.g. ("abc", "x") gives 4126, not 4127.
        // Both lengths must be 4 to 16 inclusive.
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)){
            returnCode = 4110;
        }else if(username.length() < 4 || username.length() > 16){
            returnCode = 4126;
        }else if(pwd.length() < 4 || pwd.length() > 16){
            returnCode = 4127;
        }
        return returnCode;
    }
    // like checkLoginCode, but a username starting with a digit is rejected with 4126
    public static int checkLoginCodeStrict(String username, String pwd){
        int returnCode = 200;
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)){
            returnCode = 4110;
        }else if(username.length() < 4 || username.length() > 16){
            returnCode = 4126;
        }else if(pwd.length() < 4 || pwd.length() > 16){
            returnCode = 4127;
        }else{
            try{
                // parseInt of the first character succeeds only for a digit. For example, "9abc"
                // gives 4126, while "abc9" lands in the catch and passes.
                Integer.parseInt(username.substring(0,1));
                returnCode = 4126;
            }catch(Exception e){
                returnCode = 200;
            }
        }
        return returnCode;
    }
}
