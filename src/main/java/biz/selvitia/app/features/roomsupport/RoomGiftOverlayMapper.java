/*
 * Adapts configureKeyframes from RoomGiftVisualsKt$RoomGiftOverlayContent$1$1$1$1 to a Kotlin
 * one-argument function that takes a Compose KeyframesSpecConfig and returns the helper's result.
 */
package biz.selvitia.app.features.roomsupport;

import androidx.compose.animation.core.KeyframesSpec;

import kotlin.jvm.functions.Function1;

public final class RoomGiftOverlayMapper implements Function1 {
    public RoomGiftOverlayMapper() {
    }

    @Override
    public final Object invoke(Object object) {
        KeyframesSpec.KeyframesSpecConfig keyframesSpecConfig = (KeyframesSpec.KeyframesSpecConfig)object;
        return RoomGiftVisualsKt$RoomGiftOverlayContent$1$1$1$1.configureKeyframes(keyframesSpecConfig);
    }
}
