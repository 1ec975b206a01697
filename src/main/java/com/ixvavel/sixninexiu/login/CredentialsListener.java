/*
 * Callback contract that hands a username and password pair to a listener.
 */
package com.ixvavel.sixninexiu.login;

public interface CredentialsListener {
    void onCredentials(String username,String pwd);
}
