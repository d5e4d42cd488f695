/*
 * Blends two ARGB colours for Android property animations. Each colour channel is scaled to 0–1,
 * raised to the power 2.2, mixed through ComposeUpdater.interpolate at fraction f, raised back to
 * 1/2.2 and repacked, while alpha is mixed without the power curve. INSTANCE is a shared evaluator
 * that holds no state.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class GammaArgbEvaluator implements TypeEvaluator {
    public static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

    // Interpolates the colour channels in linear space and converts back with gamma 2.2.
    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float f, Object obj, Object obj2) {
        int startColor = ((Integer) obj).intValue();
        // Channels come from shifting and masking with 255: alpha is bits 24–31, red 16–23, green
        // 8–15 and blue 0–7.
        float startAlpha = ((startColor >> 24) & 255) / 255.0f;
        int endColor = ((Integer) obj2).intValue();
        float startRed = (float) Math.pow(((startColor >> 16) & 255) / 255.0f, 2.2d);
        float startGreen = (float) Math.pow(((startColor >> 8) & 255) / 255.0f, 2.2d);
        float startBlue = (float) Math.pow((startColor & 255) / 255.0f, 2.2d);
        float endRed = (float) Math.pow(((endColor >> 16) & 255) / 255.0f, 2.2d);
        float endGreen = (float) Math.pow(((endColor >> 8) & 255) / 255.0f, 2.2d);
        float endBlue = (float) Math.pow((endColor & 255) / 255.0f, 2.2d);
        float alpha = ComposeUpdater.interpolate(((endColor >> 24) & 255) / 255.0f, startAlpha, f, startAlpha);
        float mixedRed = ComposeUpdater.interpolate(endRed, startRed, f, startRed);
        float mixedGreen = ComposeUpdater.interpolate(endGreen, startGreen, f, startGreen);
        float mixedBlue = ComposeUpdater.interpolate(endBlue, startBlue, f, startBlue);
        // 0.4545… is 1/2.2, which undoes the earlier power; if a mixed value is 0.5 the channel
        // becomes round(0.5^(1/2.2) × 255) = round(186.07) = 186, not 128.
        float red = ((float) Math.pow(mixedRed, 0.45454545454545453d)) * 255.0f;
        float green = ((float) Math.pow(mixedGreen, 0.45454545454545453d)) * 255.0f;
        float blue = ((float) Math.pow(mixedBlue, 0.45454545454545453d)) * 255.0f;
        return Integer.valueOf(Math.round(alpha * 255.0f) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue));
    }
}
