package com.aldano.backend;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, under Robolectric, for libGDX's native library loader: there is no device GL here, and
 * gdx 1.9.10 has no native library for every host (none for Linux arm64), so nothing is loaded.
 * AndroidFragmentApplication (the room's GiftEffectFragment) calls it in its static initializer.
 */
@Implements(GdxNativesLoader.class)
public class ShadowGdxNativesLoader {
    @Implementation
    protected static void load() {
    }
}
