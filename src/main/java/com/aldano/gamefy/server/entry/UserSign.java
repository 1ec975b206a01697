/*
 * A Serializable bean holding a list of sign entries, each a name and an int status; the list
 * stays null until filled and has no setter.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class UserSign implements Serializable {

    private List<SignListEntity> signList;

    public List<SignListEntity> getSignList() {
        return signList;
    }

    public static class SignListEntity implements Serializable {

        private String name;
        private int status;

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }
    }
}
