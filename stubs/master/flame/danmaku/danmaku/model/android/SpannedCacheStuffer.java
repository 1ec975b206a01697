// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): a BaseCacheStuffer for plain or Spanned (styled, with images) text, laid out with StaticLayout.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Styled text gets a new StaticLayout on every measure and draw, where the library keeps the
 * layout on the danmaku. Plain text is measured line by line, and a stroke is drawn only for plain
 * text.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        if (text instanceof Spanned) {
            StaticLayout layout = layoutOf(text, paint);
            danmaku.paintWidth = layout.getWidth() + 2 * danmaku.padding;
            danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
            return;
        }
        float width = 0;
        String[] lines = danmaku.lines != null ? danmaku.lines : new String[]{text.toString()};
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = lines.length * (fm.descent - fm.ascent) + 2 * danmaku.padding;
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (danmaku.text instanceof Spanned || paint == null) {
            return;
        }
        String text = lineText != null ? lineText : String.valueOf(danmaku.text);
        canvas.drawText(text, left + danmaku.padding, top + danmaku.padding - paint.ascent(), paint);
    }

    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint,
            boolean fromWorkerThread) {
        if (danmaku.text instanceof Spanned) {
            StaticLayout layout = layoutOf(danmaku.text, paint);
            canvas.save();
            canvas.translate(left + danmaku.padding, top + danmaku.padding);
            layout.draw(canvas);
            canvas.restore();
            return;
        }
        String text = lineText != null ? lineText : String.valueOf(danmaku.text);
        canvas.drawText(text, left + danmaku.padding, top + danmaku.padding - paint.ascent(), paint);
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    private static StaticLayout layoutOf(CharSequence text, TextPaint paint) {
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
