package com.aldano.game.screen.entity;

/**
 * A render device that a video can be cast to.
 */
public interface IDevice {

    String getName();
}
