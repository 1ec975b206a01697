package com.aldano.gamefy.github.charting.components;

/**
 * Text drawn in the bottom right corner of a chart; shown while enabled and not empty.
 */
public class Description {

    private boolean enabled = true;
    private String text = "";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
