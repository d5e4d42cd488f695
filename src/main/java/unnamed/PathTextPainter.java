/*
 * Draws text along a Path, filling and then stroking with the host's current paints. It then
 * advances the horizontal offset by the measured width, so consecutive runs continue along the
 * same path.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class PathTextPainter extends TextRunBase {
    public final TextRenderContext host;
    public final Path path;

    public PathTextPainter(TextRenderContext renderer, Path path, float offsetX) {
        super(renderer, offsetX, 0.0F);
        this.host = renderer;
        this.path = path;
    }

    @Override
    public final void drawText(String text) {
        Canvas canvas = (Canvas) host.canvas;
        // When shouldDraw is false nothing is painted, but the offset below still advances, which
        // keeps later runs in place.
        if (host.shouldDraw()) {
            TextPaintState state = (TextPaintState)host.paintState;
            if (state.hasFill) {
                Paint fillPaint = state.fillPaint;
                canvas.drawTextOnPath(text, path, x, y, fillPaint);
            }

            state = (TextPaintState)host.paintState;
            if (state.hasStroke) {
                Paint strokePaint = state.strokePaint;
                canvas.drawTextOnPath(text, path, x, y, strokePaint);
            }
        }

        // The width always comes from the fill paint, even for stroke-only text. For example, a 40
        // px run drawn at x = 10 leaves x = 50.
        x += ((TextPaintState)host.paintState).fillPaint.measureText(text);
    }
}
