/*
 * Holds the current user and a list of listeners that notifyUserStateChanged calls in registration
 * order. setUser does not notify on its own.
 */
package com.ixvavel.sixninexiu.login;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.List;

public class UserStateManager {
    private List<UserStateListener> listeners = new ArrayList<UserStateListener>();
    private UserBase user;

    public void setUser(UserBase user) {
        this.user = user;
    }

    public UserBase getUser(){
        return this.user;
    }

    public void addListener(UserStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UserStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyUserStateChanged() {
        // The size is re-read on each pass, so a listener added during notification is also
        // called, and one added twice is called twice.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).IUserStateChanged();
        }
    }
}
