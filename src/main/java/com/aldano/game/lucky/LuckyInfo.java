/*
 * Holds the prize list that the wheel draws and spins over, plus a unit price. Each Lottery has an
 * id matched by spinToPrize, a label, and an optional icon bitmap; a null bitmap means no icon is
 * drawn.
 */
package com.aldano.game.lucky;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class LuckyInfo implements Serializable {

    public Credits credits;
    public List<Lottery> list;

    public class Credits implements Serializable {
        public int unitprice;
    }

    public class Lottery implements Serializable {
        public int id;
        public String name;
        public String picture;
        public Bitmap bitmap;
    }
}
