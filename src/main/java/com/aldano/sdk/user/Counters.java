/*
 * Holds three independent int counters behind plain getters and setters; each starts at 0 and no
 * setter checks the value it stores.
 */
package com.aldano.sdk.user;

public class Counters {
    private int firstCount;
    private int secondCount;
    private int thirdCount;

    public int getFirst() {
        return firstCount;
    }

    public void setFirst(int first) {
        this.firstCount = first;
    }

    public int getSecond() {
        return secondCount;
    }

    public void setSecond(int second) {
        this.secondCount = second;
    }

    public int getThird() {
        return thirdCount;
    }

    public void setThird(int third) {
        this.thirdCount = third;
    }
}
