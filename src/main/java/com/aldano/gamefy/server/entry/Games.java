/*
 * Holds two Game references, one and two, exactly as set, with no checks, and unlike its
 * neighbours it does not implement Serializable.
 */
package com.aldano.gamefy.server.entry;

public class Games {
    private  Game one;

    private  Game two;
    public  Game getOne() {
        return one;
    }
    public  void setOne(Game one) {
        this.one = one;
    }

    public Game getTwo() {
        return two;
    }

    public void setTwo(Game two) {
        this.two = two;
    }

}
