/*
 * A single Function1 around an AnimatedImageDrawable that does one of two jobs, chosen by kind: it
 * builds an animated image view from a Context, or it binds the drawable to an existing ImageView.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimatedImageDrawable;
import android.widget.ImageView;

import biz.selvitia.app.features.scenes.SceneAnimatedWebpKt;

import kotlin.jvm.functions.Function1;

public final class AnimatedWebpCallback implements Function1 {
    public final int kind;
    public final AnimatedImageDrawable drawable;

    public AnimatedWebpCallback(AnimatedImageDrawable animatedImageDrawable, int i) {
        this.kind = i;
        this.drawable = animatedImageDrawable;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only kind 0 builds a view. Every other value falls to the binding branch, so the
        // argument must then be an ImageView or the cast throws.
        switch (this.kind) {
            case 0:
                return SceneAnimatedWebpKt.createAnimatedImageView(this.drawable, (Context) obj);
            default:
                return SceneAnimatedWebpKt.bindDrawableToImageView(this.drawable, (ImageView) obj);
        }
    }
}
