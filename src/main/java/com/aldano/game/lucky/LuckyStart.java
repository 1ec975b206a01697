/*
 * A serializable holder for one prize (id, name, picture) and the credit figures unit price and
 * count.
 */
package com.aldano.game.lucky;

import java.io.Serializable;

public class LuckyStart implements Serializable {

    public Lottery lottety;
    public Credits credits;

    public class Lottery implements Serializable {
        public int id;
        public String name;
        public String picture;
    }

    public class Credits implements Serializable {
        public int unitprice;
        public int count;
    }
}
