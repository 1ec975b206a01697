package com.aldano.backend;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in, under Robolectric, for the device's GL behind libGDX's AndroidGraphics (the renderer of
 * the room's GiftEffectFragment). There is no EGL here, so checkGL20 answers that GL ES 2.0 is there.
 * The GL thread never gets a surface, so it never draws and effects stay queued; while no surface
 * was ever created, pause and destroy return at once instead of waiting for a frame from that thread.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @RealObject
    private AndroidGraphics realGraphics;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
        if (reflector(AndroidGraphicsReflector.class, realGraphics).getCreated()) {
            reflector(AndroidGraphicsReflector.class, realGraphics).pause();
        }
    }

    @Implementation
    protected void destroy() {
        if (reflector(AndroidGraphicsReflector.class, realGraphics).getCreated()) {
            reflector(AndroidGraphicsReflector.class, realGraphics).destroy();
        }
    }

    @ForType(AndroidGraphics.class)
    interface AndroidGraphicsReflector {
        @Accessor("created")
        boolean getCreated();

        @Direct
        void pause();

        @Direct
        void destroy();
    }
}
