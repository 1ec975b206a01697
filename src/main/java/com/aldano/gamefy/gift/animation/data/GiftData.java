package com.aldano.gamefy.gift.animation.data;

/**
 * Per-body state of a falling gift: seconds since it was dropped and its fade alpha (1 to 0).
 */
public class GiftData {

    private float elapsed = 0f;
    private float fade = 1f;

    public float getElapsed() {
        return elapsed;
    }

    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }

    public float getFade() {
        return fade;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }
}
