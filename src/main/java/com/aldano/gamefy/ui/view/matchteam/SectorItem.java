package com.aldano.gamefy.ui.view.matchteam;

/**
 * One arc of a DrawView ring: from startAngle to endAngle in degrees (0 is three o'clock, growing
 * clockwise), drawn in the colour whose #RRGGBB text is the name.
 */
public class SectorItem {

    private int startAngle;
    private int endAngle;
    private String name;

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
