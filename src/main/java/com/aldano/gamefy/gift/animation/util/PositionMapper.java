package com.aldano.gamefy.gift.animation.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Maps world positions (meters, origin at the screen centre) to screen pixels (origin bottom-left).
 */
public class PositionMapper {

    /**
     * @param x              world x in meters
     * @param y              world y in meters
     * @param size           size of the sprite in meters; the result is its lower-left corner
     * @param pixelsPerMeter scale between world and screen
     */
    public static Vector2 toScreen(float x, float y, Vector2 size, float pixelsPerMeter) {
        float screenX = x * pixelsPerMeter + Gdx.graphics.getWidth() / 2f - size.x * pixelsPerMeter / 2f;
        float screenY = y * pixelsPerMeter + Gdx.graphics.getHeight() / 2f - size.y * pixelsPerMeter / 2f;
        return new Vector2(screenX, screenY);
    }
}
