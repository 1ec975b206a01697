/*
 * Callback invoked when the shared user state changes.
 */
package com.ixvavel.sixninexiu.login;

public interface UserStateListener {
    void IUserStateChanged();
}
