/*
 * Callback object whose fixed mode picks what it does. Modes 0 and 1 take a Float slider value and
 * pass it, with the two captured states, to the seek or volume handler. Any other mode treats its
 * argument as a graphics layer and applies the image transform to it. The two-argument constructor
 * always selects mode 2, the transform path. The three-argument one lets the caller choose.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.features.security.ui.VerifiedFullScreenImageKt;

import kotlin.jvm.functions.Function1;

public final class ControlsLambda implements Function1 {
    public final int mode;
    public final MutableFloatState sliderState;
    public final MutableState stateValue;

    public ControlsLambda(MutableFloatState mutableFloatState, MutableState mutableState) {
        this.mode = 2;
        this.sliderState = mutableFloatState;
        this.stateValue = mutableState;
    }

    public ControlsLambda(MutableState mutableState, MutableFloatState mutableFloatState, int mode) {
        this.mode = mode;
        this.stateValue = mutableState;
        this.sliderState = mutableFloatState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return MediaPlaybackControlsKt.onSeekChanged(this.stateValue, this.sliderState, ((Float) obj).floatValue());
            case 1:
                return MediaPlaybackControlsKt.onVolumeChanged(this.stateValue, this.sliderState, ((Float) obj).floatValue());
            default:
                // Only this branch expects a GraphicsLayerScope. Modes 0 and 1 cast the argument
                // to Float, so the argument type must match the mode. The two states are passed in
                // the opposite order from the seek and volume calls.
                GraphicsLayerScope graphicsLayer = (GraphicsLayerScope) obj;
                return VerifiedFullScreenImageKt.applyImageTransform(this.sliderState, this.stateValue, graphicsLayer);
        }
    }
}
