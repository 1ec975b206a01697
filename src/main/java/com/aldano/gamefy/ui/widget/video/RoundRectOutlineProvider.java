/*
 * Gives views a rounded-rectangle outline of one fixed size, computed from the screen width when
 * the provider is built.
 */
package com.aldano.gamefy.ui.widget.video;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.aldano.gamefy.GamefyApp;
import com.aldano.library.util.PhoneUtil;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RoundRectOutlineProvider extends ViewOutlineProvider {
    private float[] radii = new float[]{0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f};
    private float cornerRadius;
    private int outlineWidth;
    private int outlineHeight;

    public RoundRectOutlineProvider(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // 16:9 outline spanning the screen width minus 20dp
        outlineWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(20, GamefyApp.application);
        outlineHeight = outlineWidth * 9 / 16;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The rectangle ignores the view's own size. Example: a 1080 px screen at density 3 loses
        // 60 px, giving 1020 by 573 after integer division.
        outline.setRoundRect(new Rect(0, 0, outlineWidth, outlineHeight), cornerRadius);
    }
}
