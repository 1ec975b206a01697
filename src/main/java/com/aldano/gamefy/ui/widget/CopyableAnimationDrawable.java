package com.aldano.gamefy.ui.widget;

import android.graphics.drawable.AnimationDrawable;

/**
 * AnimationDrawable whose frames can be handed to several views: getDrawable() gives a new
 * AnimationDrawable with the same frames, durations and one-shot setting, since one drawable
 * instance can only be shown by one view.
 */
public class CopyableAnimationDrawable extends AnimationDrawable {

    public AnimationDrawable getDrawable() {
        AnimationDrawable copy = new AnimationDrawable();
        for (int i = 0; i < getNumberOfFrames(); i++) {
            copy.addFrame(getFrame(i).getConstantState() != null
                    ? getFrame(i).getConstantState().newDrawable() : getFrame(i), getDuration(i));
        }
        copy.setOneShot(isOneShot());
        return copy;
    }
}
