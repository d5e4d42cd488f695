/*
 * Binds a float state holder into a three-argument composable lambda taking a ContentScope, a
 * Composer and an Integer of changed flags. Mode 0 renders the card table's scale content, and any
 * other mode renders the media playback progress content; both receive the same state and the
 * unboxed flags.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;

import kotlin.jvm.functions.Function3;

public final class MutableFloatStateComposable implements Function3 {
    public final int mode;
    public final MutableFloatState floatState;

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        int mode = this.mode;
        ContentScope contentScope = (ContentScope) object;
        Composer composer = (Composer) object2;
        int changed = (Integer) object3;
        switch (mode) {
            case 0:
                return CardGameTableKt.cardScaleContent(this.floatState, contentScope, composer, changed);
            default:
                return MediaPlaybackControlsKt.playbackProgressContent(this.floatState, contentScope, composer, changed);
        }
    }

    public MutableFloatStateComposable(MutableFloatState mutableFloatState, int mode) {
        this.mode = mode;
        this.floatState = mutableFloatState;
    }
}
