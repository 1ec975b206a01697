/*
 * Holds coin records, each with an id, owner uid, coin amount, time and description, in a list
 * that starts empty.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoinsDetail implements Serializable {

    public List<Item> list=new ArrayList<>();

    public class Item{
        public int id;
        public String uid;
        public int coins;
        public long ctime;
        public String desc;
    }

}
